/*
 * Adds the filters, the GIF flag and the camera settings to the grid picker builder. startAlbum is
 * the single launch path for the image, video and album wrappers. It stores the filters and
 * callbacks in AlbumActivity's static fields and puts the remaining settings into the intent. Each
 * subclass calls it with its own function, choice mode and limit.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.jallerel.album.Action;
import com.jallerel.album.AlbumFile;
import com.jallerel.album.Filter;
import com.jallerel.album.app.album.AlbumActivity;

import java.util.ArrayList;

/**
 * Builder of the image and video pickers: adds the camera settings, the filters and whether
 * GIFs show among images.
 */
public abstract class BasicChoiceAlbumWrapper<Returner extends BasicChoiceAlbumWrapper, Result, Cancel, Checked>
        extends BasicChoiceWrapper<Returner, Result, Cancel, Checked> {

    boolean mHasCamera;
    int mQuality = 1;
    long mLimitDuration = Long.MAX_VALUE;
    long mLimitBytes = Long.MAX_VALUE;
    /**
     * Whether GIFs are listed among images. It is sent as KEY_INPUT_ALLOW_GIF.
     */
    boolean mAllowGif;
    Filter<Long> mSizeFilter;
    Filter<String> mMimeTypeFilter;
    Filter<Long> mDurationFilter;

    BasicChoiceAlbumWrapper(Context context) {
        super(context);
    }

    public Returner allowGIF(boolean allowGif) {
        this.mAllowGif = allowGif;
        return (Returner) this;
    }

    public Returner filterSize(Filter<Long> filter) {
        this.mSizeFilter = filter;
        return (Returner) this;
    }

    public Returner filterMimeType(Filter<String> filter) {
        this.mMimeTypeFilter = filter;
        return (Returner) this;
    }

    public Returner filterDuration(Filter<Long> filter) {
        this.mDurationFilter = filter;
        return (Returner) this;
    }

    /**
     * Starts AlbumActivity with the settings every image/video/album builder shares.
     */
    void startAlbum(int function, int choiceMode, int limitCount) {
        // Filters and callbacks can't go into an intent, so they are handed over through static
        // fields. Any later startAlbum call overwrites them.
        AlbumActivity.sSizeFilter = mSizeFilter;
        AlbumActivity.sMimeFilter = mMimeTypeFilter;
        AlbumActivity.sDurationFilter = mDurationFilter;
        // Every subclass shown declares its Result as ArrayList<AlbumFile> and its Cancel as
        // String, which is what these casts expect.
        AlbumActivity.sResult = (Action<ArrayList<AlbumFile>>) mResult;
        AlbumActivity.sCancel = (Action<String>) mCancel;

        Intent intent = new Intent(mContext, AlbumActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", mWidget);
        // The extra is left out entirely when no list was set, so the screen sees no key instead
        // of a null list.
        if (mChecked != null) {
            intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", (ArrayList<? extends Parcelable>) mChecked);
        }
        // The callers use function 0 for images, 1 for videos and 2 for both. Choice mode 1 is
        // multiple and 2 is single.
        intent.putExtra("KEY_INPUT_FUNCTION", function);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", choiceMode);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
        intent.putExtra("KEY_INPUT_ALLOW_CAMERA", mHasCamera);
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", limitCount);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);
        intent.putExtra("KEY_INPUT_ALLOW_CAPTION", mHasCaption);
        intent.putExtra("KEY_INPUT_ALLOW_EDIT", mHasEditable);
        intent.putExtra("KEY_INPUT_ALLOW_COMPRESSION", mCompression);
        intent.putExtra("KEY_INPUT_ALLOW_GIF", mAllowGif);
        mContext.startActivity(intent);
    }
}
