package com.jallerel.album.api;

import android.content.Context;

import com.jallerel.album.Filter;

/**
 * Builder of the list pickers (documents, GIFs, audio): one folder, filters by size and mime type.
 */
public abstract class BasicDocChoiceWrapper<Returner extends BasicDocChoiceWrapper, Result, Cancel, Checked>
        extends BasicAlbumWrapper<Returner, Result, Cancel, Checked> {

    int mColumnCount = 2;
    boolean mFilterVisibility = true;
    Filter<Long> mSizeFilter;
    Filter<String> mMimeTypeFilter;

    BasicDocChoiceWrapper(Context context) {
        super(context);
    }

    public Returner filterSize(Filter<Long> filter) {
        this.mSizeFilter = filter;
        return (Returner) this;
    }

    public Returner filterMimeType(Filter<String> filter) {
        this.mMimeTypeFilter = filter;
        return (Returner) this;
    }
}
