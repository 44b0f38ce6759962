/*
 * Adapts an Android EGL14 context to the library's IEglContext interface and exposes the wrapped
 * native object.
 */
package com.netcompss.android;

import android.opengl.EGL14;
import android.opengl.EGLContext;

import com.netcompss.android.domain.domain.IEglContext;
import com.netcompss.android.domain.domain.IWrapper;

public class EGLContextWrapper implements IWrapper<EGLContext>, IEglContext {

    private EGLContext eglContext;

    public EGLContextWrapper(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    @Override
    public EGLContext getNativeObject() {
        return this.eglContext;
    }

    /**
     * Ignores the held context and wraps the EGL14 context current on the calling thread, which is
     * EGL_NO_CONTEXT if none is bound.
     */
    @Override
    public IEglContext getCurrentContext() {
        return new EGLContextWrapper(EGL14.eglGetCurrentContext());
    }
}
