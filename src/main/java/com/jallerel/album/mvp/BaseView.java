/*
 * Stands between a presenter and its activity: resource and context lookups go to the activity,
 * and the toolbar's text, icon and menu are set through the view with id toolbar. When the layout
 * has no such toolbar, every toolbar call does nothing and no click is wired. Menu clicks reach
 * onOptionsItemSelected, and subclasses override the empty hooks to add items and respond to them.
 */
package com.jallerel.album.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;

/**
 * Base of a screen's view: it drives the activity's toolbar (title, navigation icon, its menu,
 * which invalidateOptionsMenu rebuilds at once through onCreateOptionsMenu) and forwards the
 * navigation click to the presenter's bye.
 */
public abstract class BaseView<Presenter extends BasePresenter> {

    private final Activity mActivity;
    private final Presenter mPresenter;
    private final Toolbar mToolbar;

    public BaseView(Activity activity, Widget widget, Presenter presenter) {
        this.mActivity = activity;
        this.mPresenter = presenter;
        // Looked up once, so the activity's content view must already be set when this view is
        // constructed.
        this.mToolbar = activity.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    onOptionsItemSelected(item);
                    // Every item click is reported as handled, whatever the subclass does with it.
                    return true;
                }
            });
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().bye();
                }
            });
        }
    }

    public final Presenter getPresenter() {
        return mPresenter;
    }

    public final Context getContext() {
        return mActivity;
    }

    public final Resources getResources() {
        return mActivity.getResources();
    }

    public final String getString(@StringRes int id) {
        return mActivity.getString(id);
    }

    public final int getColor(@ColorRes int id) {
        // ContextCompat resolves colours and drawables the same way on older platforms that lack
        // the Context methods.
        return ContextCompat.getColor(mActivity, id);
    }

    public final Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(mActivity, id);
    }

    public final MenuInflater getMenuInflater() {
        return mActivity.getMenuInflater();
    }

    public final void invalidateOptionsMenu() {
        // The toolbar's current menu is passed without being cleared here, so any items
        // onCreateOptionsMenu adds go next to those already there.
        if (mToolbar != null) onCreateOptionsMenu(mToolbar.getMenu());
    }

    protected void onCreateOptionsMenu(Menu menu) {
    }

    protected void onOptionsItemSelected(MenuItem item) {
    }

    protected void onPause() {
    }

    public final void setHomeAsUpIndicator(@DrawableRes int icon) {
        setHomeAsUpIndicator(getDrawable(icon));
    }

    public final void setHomeAsUpIndicator(Drawable icon) {
        if (mToolbar != null) mToolbar.setNavigationIcon(icon);
    }

    public final void setTitle(String title) {
        if (mToolbar != null) mToolbar.setTitle(title);
    }

    public final void setTitleColor(int color) {
        if (mToolbar != null) mToolbar.setTitleTextColor(color);
    }

    public final void setSubTitle(String subTitle) {
        if (mToolbar != null) mToolbar.setSubtitle(subTitle);
    }

    public final void setSubTitleColor(int color) {
        if (mToolbar != null) mToolbar.setSubtitleTextColor(color);
    }

    public final void toast(String message) {
        // Both toast overloads use the long duration.
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    public final void toast(@StringRes int message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }
}
