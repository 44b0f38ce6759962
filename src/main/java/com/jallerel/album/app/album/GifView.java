/*
 * GIF-picker view for a Contract.GifPresenter. The constructor finds the toolbar, list and loading
 * layer and requests the menu. setupViews colors the system bars and toolbar, builds a fixed
 * three-column GifAdapter grid and sends cell taps to the presenter. Cells arrive through
 * notifyDataSetChanged(List), which gives the adapter a new list of album files. bindAlbumFolder
 * only redraws and scrolls to the top. The done item exists only after onCreateOptionsMenu runs,
 * and setCompleteDisplay relies on it.
 */
package com.jallerel.album.app.album;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.AlbumFolder;
import com.jallerel.album.DocFile;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.impl.OnItemClickListener;
import com.jallerel.album.util.AlbumUtils;
import com.jallerel.album.util.ColorUtil;
import com.jallerel.album.util.SystemBar;

import java.util.List;

/**
 * View of the gif picker: the toolbar with its done item, the list of files (GifAdapter) and the
 * loading layer. A row tap goes to the presenter's tryCheckItem, done to onComplete.
 */
public class GifView extends Contract.GifView {

    private final Activity mActivity;
    private final Widget mWidget;
    private final Toolbar mToolbar;
    private final RecyclerView mRecyclerView;
    private final LinearLayout mLayoutLoading;
    private MenuItem mCompleteMenu;
    private GifAdapter mAdapter;

    public GifView(Activity activity, Widget widget, Contract.GifPresenter presenter) {
        super(activity, widget, presenter);
        this.mActivity = activity;
        this.mWidget = widget;
        this.mToolbar = activity.findViewById(R.id.toolbar);
        this.mRecyclerView = activity.findViewById(R.id.recycler_view);
        this.mLayoutLoading = activity.findViewById(R.id.layout_loading);
        // Requests the menu so that onCreateOptionsMenu sets mCompleteMenu.
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreateOptionsMenu(Menu menu) {
        // Cleared first so a repeated call does not add a second done item.
        menu.clear();
        getMenuInflater().inflate(R.menu.album_menu_selected_list, menu);
        mCompleteMenu = menu.findItem(R.id.album_menu_done);
        // The tick icon takes the title color to match the toolbar text.
        mCompleteMenu.setIcon(ColorUtil.getColoredDrawable(mActivity, R.drawable.ic_tick_icon, mWidget.getTitleColor()));
    }

    @Override
    protected void onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.album_menu_done) getPresenter().onComplete();
    }

    @Override
    public void setupViews(Widget widget) {
        SystemBar.setNavigationBarColor(mActivity, widget.getNavigationBarColor());
        SystemBar.setStatusBarColor(mActivity, widget.getStatusBarColor());
        Drawable navigationIcon = getDrawable(R.drawable.album_ic_back_white);
        AlbumUtils.setDrawableTint(navigationIcon, widget.getTitleColor());
        setHomeAsUpIndicator(navigationIcon);
        mToolbar.setBackgroundColor(widget.getToolBarColor());

        // Always 3 columns here. This grid takes no column-count option.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Without an item animator, notifyItem redraws cells without the change animation.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new GifAdapter(getContext(), widget);
        mAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the cell's index in the adapter's current file list.
                getPresenter().tryCheckItem(position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Setting the same adapter again makes the grid rebind its cells after a configuration
        // change.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindAlbumFolder(AlbumFolder albumFolder) {
        // The folder argument is not read. The cells come only from notifyDataSetChanged(List).
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void notifyItem(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void setCheckedCount(int count) {
    }

    @Override
    public void setCompleteDisplay(boolean display) {
        mCompleteMenu.setVisible(display);
    }

    @Override
    public void setLoadingDisplay(boolean display) {
        mLayoutLoading.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyDataSetChanged(List<AlbumFile> files) {
        // The adapter gets the new list, and a full redraw follows because any cell may have
        // changed.
        mAdapter.setAlbumFiles(files);
        mAdapter.notifyDataSetChanged();
    }
}
