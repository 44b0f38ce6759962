/*
 * Prepares SelcetedListActivity for a list of content Uris rather than AlbumFile objects, sending
 * them under KEY_INPUT_URI_LIST. startIntent builds the Intent and returns it for the caller to
 * launch. start builds an identical Intent and launches it from mContext, so the two must be
 * edited together to keep their extras in step. Both install the activity's static callbacks as
 * they run.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.app.album.SelcetedListActivity;

import java.util.ArrayList;

public class ShareIntentWrapper  extends BasicChoiceWrapper<ShareIntentWrapper,
        ArrayList<AlbumFile>, String, ArrayList<AlbumFile>> {

    public ShareIntentWrapper(Context context) {
        super(context);
    }


    /**
     * Despite the AlbumFile generics, this list holds Uri values and goes into imageUris, not
     * mChecked, so neither build path sends KEY_INPUT_CHECKED_LIST.
     */
    public final ShareIntentWrapper checkedList(ArrayList<Uri> checked) {
        imageUris = checked;
        return this;
    }

    public final ShareIntentWrapper editMode(boolean editMode) {
        mEditMode = editMode;
        return this;
    }

    public final ShareIntentWrapper multiSelection(int selectionMode) {
        mSelectionMode = selectionMode;
        return this;
    }

    public Intent startIntent(){
        // Callbacks are installed even though nothing is launched yet, so building an Intent and
        // never using it still replaces any callbacks another wrapper left in
        // SelcetedListActivity.
        SelcetedListActivity.sResult = mResult;
        SelcetedListActivity.sCancel = mCancel;
        Intent intent = new Intent(mContext, SelcetedListActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", mWidget);
        intent.putParcelableArrayListExtra("KEY_INPUT_URI_LIST", imageUris);
        intent.putExtra("KEY_INPUT_FUNCTION", 2);
        // mSelectionMode is sent as is; multiSelection is its only setter in this class.
        intent.putExtra("KEY_INPUT_CHOICE_MODE", mSelectionMode);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
        intent.putExtra("KEY_INPUT_ALLOW_CAPTION", mHasCaption);
        intent.putExtra("KEY_INPUT_ALLOW_EDIT", mHasEditable);
        intent.putExtra("KEY_INPUT_ALLOW_COMPRESSION", mCompression);
        intent.putExtra("KEY_INPUT_EDIT_MODE", mEditMode);
        intent.putExtra("KEY_INPUT_CURRENT_POSITION", mCurrentPosition);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);

        return intent;
    }
        @Override public void start() {
        SelcetedListActivity.sResult = mResult;
        SelcetedListActivity.sCancel = mCancel;
            Intent intent = new Intent(mContext, SelcetedListActivity.class);
            intent.putExtra("KEY_INPUT_WIDGET", mWidget);
            intent.putParcelableArrayListExtra("KEY_INPUT_URI_LIST", imageUris);
            intent.putExtra("KEY_INPUT_FUNCTION", 2);
            intent.putExtra("KEY_INPUT_CHOICE_MODE", mSelectionMode);
            intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
            intent.putExtra("KEY_INPUT_ALLOW_CAPTION", mHasCaption);
            intent.putExtra("KEY_INPUT_ALLOW_EDIT", mHasEditable);
            intent.putExtra("KEY_INPUT_ALLOW_COMPRESSION", mCompression);
            intent.putExtra("KEY_INPUT_EDIT_MODE", mEditMode);
            intent.putExtra("KEY_INPUT_CURRENT_POSITION", mCurrentPosition);
            intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);
            mContext.startActivity(intent);

    }
}
