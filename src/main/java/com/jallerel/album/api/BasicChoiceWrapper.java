package com.jallerel.album.api;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.IntRange;

import java.util.ArrayList;

/**
 * Builder of the screens that show media in a grid and let the chosen files be previewed, edited
 * and captioned.
 */
public abstract class BasicChoiceWrapper<Returner extends BasicChoiceWrapper, Result, Cancel, Checked>
        extends BasicAlbumWrapper<Returner, Result, Cancel, Checked> {

    int mColumnCount = 2;
    boolean mHasCaption;
    boolean mHasEditable;
    boolean mCompression;
    boolean mEditMode;
    int mSelectionMode = 1;
    int mCurrentPosition;
    boolean mFilterVisibility = true;
    /**
     * Files shared into the app, for the share-intent builder.
     */
    ArrayList<Uri> imageUris;

    BasicChoiceWrapper(Context context) {
        super(context);
    }

    public Returner columnCount(@IntRange(from = 2, to = 4) int count) {
        this.mColumnCount = count;
        return (Returner) this;
    }

    public Returner caption(boolean caption) {
        this.mHasCaption = caption;
        return (Returner) this;
    }

    public Returner editable(boolean editable) {
        this.mHasEditable = editable;
        return (Returner) this;
    }

    public Returner compression(boolean compression) {
        this.mCompression = compression;
        return (Returner) this;
    }

    public Returner currentPosition(int position) {
        this.mCurrentPosition = position;
        return (Returner) this;
    }
}
