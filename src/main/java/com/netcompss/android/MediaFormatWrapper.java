/*
 * Adapts an Android MediaFormat to the library's IMediaFormatWrapper through the generic Wrapper
 * base.
 */
package com.netcompss.android;

import android.media.MediaFormat;

import com.netcompss.android.domain.domain.IMediaFormatWrapper;
import com.netcompss.android.domain.domain.Wrapper;

public class MediaFormatWrapper extends Wrapper<MediaFormat> implements IMediaFormatWrapper {
    public MediaFormatWrapper(MediaFormat nativeObject) {
        super(nativeObject);
    }
}
