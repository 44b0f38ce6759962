// Stand-in for the media composer library's (com.netcompss, not served) base wrapper class.
package com.netcompss.android.domain.domain;

/**
 * Holds the wrapped platform object.
 */
public class Wrapper<T> implements IWrapper<T> {

    private final T mNativeObject;

    public Wrapper(T nativeObject) {
        mNativeObject = nativeObject;
    }

    @Override
    public T getNativeObject() {
        return mNativeObject;
    }
}
