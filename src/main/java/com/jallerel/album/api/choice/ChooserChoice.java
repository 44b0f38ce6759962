/*
 * Maps the generic Choice contract onto chooser screens: multipleChoice builds a
 * SelectedListWapper and singleChoice builds a ChoosePickerWrapper. Each is created anew on every
 * call and receives the context stored at construction.
 */
package com.jallerel.album.api.choice;

import android.content.Context;

import com.jallerel.album.api.ChoosePickerWrapper;
import com.jallerel.album.api.SelectedListWapper;

public final class ChooserChoice implements Choice<SelectedListWapper, ChoosePickerWrapper> {

    private Context mContext;

    public ChooserChoice(Context context) {
        this.mContext = context;
    }

    @Override
    public SelectedListWapper multipleChoice() {
        return new SelectedListWapper(mContext);
    }

    @Override
    public ChoosePickerWrapper singleChoice() {
        return new ChoosePickerWrapper(mContext);
    }
}
