// Stand-in for the media composer library's (com.netcompss, not served) wrapper interface:
// only what the app's wrappers call, written from those callers.
package com.netcompss.android.domain.domain;

/**
 * Something that wraps a platform object.
 */
public interface IWrapper<T> {

    T getNativeObject();
}
