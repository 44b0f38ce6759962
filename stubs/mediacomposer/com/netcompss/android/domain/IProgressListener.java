// Stand-in for the media composer library's (com.netcompss, not served) progress callbacks.
package com.netcompss.android.domain;

/**
 * What a composer reports while it works: progress is a fraction from 0 to 1.
 */
public interface IProgressListener {
    void onMediaStart();

    void onMediaProgress(float progress);

    void onMediaDone();

    void onMediaPause();

    void onMediaStop();

    void onError(Exception exception);
}
