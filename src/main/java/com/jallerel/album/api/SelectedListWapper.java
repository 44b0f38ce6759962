/*
 * Launches SelcetedListActivity over a caller-supplied AlbumFile list, with caption, edit,
 * compression and edit-mode flags, a start position and a caller-chosen choice mode. The checked
 * list is handed over twice: as a parcelable extra, and as a plain reference stored in
 * AlbumActivity's static mCheckedList. Through that static field, changes reach the caller's own
 * list object.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.app.album.AlbumActivity;
import com.jallerel.album.app.album.SelcetedListActivity;

import java.util.ArrayList;

public class SelectedListWapper extends BasicChoiceWrapper<SelectedListWapper,
        ArrayList<AlbumFile>, String, ArrayList<AlbumFile>> {

    public SelectedListWapper(Context context) {
        super(context);
    }


    public final SelectedListWapper checkedList(ArrayList<AlbumFile> checked) {
        mChecked = checked;
        return this;
    }

    public final SelectedListWapper editMode(boolean editMode) {
        mEditMode = editMode;
        return this;
    }

    /**
     * Any int becomes KEY_INPUT_CHOICE_MODE unchecked; the other wrappers use 1 and 2.
     */
    public final SelectedListWapper multiSelection(int selectionMode) {
        mSelectionMode = selectionMode;
        return this;
    }


    @Override public void start() {

        SelcetedListActivity.sResult = mResult;
        SelcetedListActivity.sCancel = mCancel;

        // Passing a null list here also clears AlbumActivity's static reference.
        AlbumActivity.mCheckedList = mChecked;
        Intent intent = new Intent(mContext, SelcetedListActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", mWidget);
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", (ArrayList<?
                extends Parcelable>) mChecked);
        intent.putExtra("KEY_INPUT_FUNCTION", 2);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", mSelectionMode);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
        intent.putExtra("KEY_INPUT_ALLOW_CAPTION", mHasCaption);
        intent.putExtra("KEY_INPUT_ALLOW_EDIT", mHasEditable);
        intent.putExtra("KEY_INPUT_ALLOW_COMPRESSION", mCompression);
        intent.putExtra("KEY_INPUT_EDIT_MODE", mEditMode);
        // mCurrentPosition is inherited and has no setter in this class, so it carries whatever
        // the base class holds.
        intent.putExtra("KEY_INPUT_CURRENT_POSITION", mCurrentPosition);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);
        mContext.startActivity(intent);
    }
}
