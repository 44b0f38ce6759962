/*
 * Callbacks for a share-link request: start, success with the id and link, or failure with a
 * message.
 */
package com.cybenex.share.listeners;

public interface TrackShareLinkListener {
    void onStartgetTrackableShareLinks();
    void onFinishSuccessfulgetTrackableShareLinks(int shareLinkId, String shareLink);
    void onFinishUnSuccessfulgetTrackableShareLinks(String Message);
}
