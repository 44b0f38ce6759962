package com.jallerel.album;

import android.support.annotation.NonNull;

/**
 * Callback that a picker calls with its result, or with the reason when it is canceled.
 */
public interface Action<T> {

    void onAction(@NonNull T result);
}
