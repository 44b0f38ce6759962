package com.jallerel.network.listeners;

/**
 * Receives feed changes: content and social items arrive as plain Objects, so implementers must
 * cast them themselves.
 */
public interface UnifiedFeedUpdateListeners
{

    void onContentObjectUpdate(Object paramObject);

    void onContentCommentObjectUpdate(int paramInt1, int paramInt2);

    void onSocialFeedObjectAdd(Object paramObject);

    void onSocialFeedObjectUpdate(Object paramObject);

    void onSocialFeedObjectDelete(Object paramObject);

    void onInteractionObjectUpdate(int paramInt);

}
