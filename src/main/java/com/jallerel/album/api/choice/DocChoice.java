/*
 * Produces document selection wrappers by passing the stored context to a new DocMultipleWrapper
 * or DocSingleWrapper on every call, so repeated calls never return the same wrapper.
 */
package com.jallerel.album.api.choice;

import android.content.Context;

import com.jallerel.album.api.DocMultipleWrapper;
import com.jallerel.album.api.DocSingleWrapper;

public class DocChoice implements Choice<DocMultipleWrapper, DocSingleWrapper> {

    private Context mContext;

    public DocChoice(Context context) {
        this.mContext = context;
    }

    @Override
    public DocMultipleWrapper multipleChoice() {
        return new DocMultipleWrapper(mContext);
    }

    @Override
    public DocSingleWrapper singleChoice() {
        return new DocSingleWrapper(mContext);
    }
}
