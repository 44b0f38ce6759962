package com.jallerel.album.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.jallerel.album.Action;
import com.jallerel.album.api.widget.Widget;

/**
 * Base of every picker builder: the context that starts the screen, its look, the result and
 * cancel callbacks and the files that start out checked.
 */
public abstract class BasicAlbumWrapper<Returner extends BasicAlbumWrapper, Result, Cancel, Checked> {

    final Context mContext;
    Action<Result> mResult;
    Action<Cancel> mCancel;
    Widget mWidget;
    Checked mChecked;

    public BasicAlbumWrapper(Context context) {
        this.mContext = context;
        mWidget = Widget.newDarkBuilder(context).build();
    }

    public final Returner widget(@Nullable Widget widget) {
        this.mWidget = widget;
        return (Returner) this;
    }

    public final Returner onResult(Action<Result> result) {
        this.mResult = result;
        return (Returner) this;
    }

    public final Returner onCancel(Action<Cancel> cancel) {
        this.mCancel = cancel;
        return (Returner) this;
    }

    public abstract void start();
}
