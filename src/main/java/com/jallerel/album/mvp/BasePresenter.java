/*
 * Presenter contract that is a lifecycle owner and can also close its screen.
 */
package com.jallerel.album.mvp;

import android.arch.lifecycle.LifecycleOwner;

public interface BasePresenter extends LifecycleOwner, Bye {
}
