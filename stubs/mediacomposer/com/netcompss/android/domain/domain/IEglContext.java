// Stand-in for the media composer library's (com.netcompss, not served) EGL context type.
package com.netcompss.android.domain.domain;

/**
 * An EGL context the composer renders with.
 */
public interface IEglContext {

    IEglContext getCurrentContext();
}
