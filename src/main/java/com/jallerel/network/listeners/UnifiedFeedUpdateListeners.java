/*
 * Callbacks that carry feed changes: updated content objects, comment counts by ID, social feed
 * adds, updates and deletes, and interaction updates, mostly as untyped Objects.
 */
package com.jallerel.network.listeners;

public interface UnifiedFeedUpdateListeners
{

    void onContentObjectUpdate(Object contentObject);

    void onContentCommentObjectUpdate(int id, int commentCount);

    void onSocialFeedObjectAdd(Object socialFeedObject);

    void onSocialFeedObjectUpdate(Object socialFeedObject);

    void onSocialFeedObjectDelete(Object socialFeedObject);

    void onInteractionObjectUpdate(int interactionID);

}
