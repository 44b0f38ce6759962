/*
 * Callbacks for a trim run: its start, a result URI, cancellation and an error message.
 */
package com.jallerel.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void getResult(Uri uri, boolean nativeCode);

    void cancelAction();

    void onError(String message);
    void onTrimStarted();
}
