/*
 * Adapts an Android Surface to the library's ISurfaceWrapper through the generic Wrapper base.
 */
package com.netcompss.android;

import android.view.Surface;

import com.netcompss.android.domain.domain.ISurfaceWrapper;
import com.netcompss.android.domain.domain.Wrapper;

public class SurfaceWrapper extends Wrapper<Surface> implements ISurfaceWrapper {
    /**
     * Package-private, so only classes in com.netcompss.android can create it.
     */
    SurfaceWrapper(Surface surface) {
        super(surface);
    }
}
