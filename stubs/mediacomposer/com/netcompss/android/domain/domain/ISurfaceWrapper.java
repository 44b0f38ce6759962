// Stand-in for the media composer library's (com.netcompss, not served) surface type.
package com.netcompss.android.domain.domain;

/**
 * A surface the composer draws frames on.
 */
public interface ISurfaceWrapper {
}
