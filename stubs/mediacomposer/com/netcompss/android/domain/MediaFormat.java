// Stand-in for the media composer library's (com.netcompss, not served) base of media formats.
package com.netcompss.android.domain;

/**
 * A track's format, named by its MIME type.
 */
public abstract class MediaFormat {

    protected final String mimeType;

    protected MediaFormat(String mimeType) {
        this.mimeType = mimeType;
    }
}
