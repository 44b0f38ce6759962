/*
 * Binds the picker layout to the AlbumActivity presenter. The constructor finds the views and
 * requests the options menu. setupViews builds the grid and wires the adapter's three taps (camera
 * cell, check box and item), while onClick wires the two bottom buttons, all to presenter methods.
 * After that the presenter drives the view: bindAlbumFolder swaps in a folder's files, notifyItem
 * redraws one cell, and the count, loading and done setters update the rest. mCompleteMenu exists
 * only after onCreateOptionsMenu has run, and mAdapter only after setupViews, so the methods that
 * use them depend on that order.
 */
package com.jallerel.album.app.album;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.album.AlbumFolder;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.impl.OnCheckedClickListener;
import com.jallerel.album.impl.OnItemClickListener;
import com.jallerel.album.util.AlbumUtils;
import com.jallerel.album.util.ColorUtil;
import com.jallerel.album.util.SystemBar;

/**
 * View of the image/video grid: toolbar with the done item, the grid (AlbumAdapter), the folder
 * switch and the preview button at the bottom, the loading layer.
 */
public class AlbumView extends Contract.AlbumView implements View.OnClickListener {

    private final Activity mActivity;
    private final Widget mWidget;
    private final Toolbar mToolbar;
    private final RecyclerView mRecyclerView;
    private final TextView mBtnSwitchFolder;
    private final TextView mBtnPreview;
    private final LinearLayout mLayoutLoading;
    /**
     * These three values are handed unchanged to the grid and to AlbumAdapter in setupViews.
     */
    private final int mColumnCount;
    private final boolean mHasCamera;
    private final int mChoiceMode;
    /**
     * Set in onCreateOptionsMenu and used by setCompleteDisplay.
     */
    private MenuItem mCompleteMenu;
    private AlbumAdapter mAdapter;

    public AlbumView(Activity activity, Widget widget, Contract.AlbumPresenter presenter,
                     int columnCount, boolean hasCamera, int choiceMode) {
        super(activity, widget, presenter);
        mActivity = activity;
        mWidget = widget;
        mColumnCount = columnCount;
        mHasCamera = hasCamera;
        mChoiceMode = choiceMode;
        mToolbar = activity.findViewById(R.id.toolbar);
        mRecyclerView = activity.findViewById(R.id.recycler_view);
        mBtnSwitchFolder = activity.findViewById(R.id.btn_switch_dir);
        mBtnPreview = activity.findViewById(R.id.btn_preview);
        mLayoutLoading = activity.findViewById(R.id.layout_loading);
        mBtnSwitchFolder.setOnClickListener(this);
        mBtnPreview.setOnClickListener(this);
        // Requests the menu so that onCreateOptionsMenu fills mCompleteMenu.
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreateOptionsMenu(Menu menu) {
        // Cleared first so a repeated call does not add a second done item.
        menu.clear();
        getMenuInflater().inflate(R.menu.album_menu_selected_list, menu);
        mCompleteMenu = menu.findItem(R.id.album_menu_done);
        // The tick icon is tinted with the title color to match the toolbar text.
        mCompleteMenu.setIcon(ColorUtil.getColoredDrawable(mActivity, R.drawable.ic_tick_icon, mWidget.getTitleColor()));
    }

    @Override
    protected void onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.album_menu_done) getPresenter().complete();
    }

    @Override
    public void setupViews(int toolBarColor, boolean isSingle, int checkedLimit) {
        SystemBar.setStatusBarColor(mActivity, mWidget.getStatusBarColor());
        SystemBar.setNavigationBarColor(mActivity, mWidget.getNavigationBarColor());
        Drawable navigationIcon = getDrawable(R.drawable.album_ic_back_white);
        AlbumUtils.setDrawableTint(navigationIcon, mWidget.getTitleColor());
        setHomeAsUpIndicator(navigationIcon);
        mToolbar.setBackgroundColor(toolBarColor);
        // Single pick has no preview button because a tap completes at once.
        mBtnPreview.setVisibility(isSingle ? View.GONE : View.VISIBLE);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        // Without an item animator, notifyItem redraws cells without the change animation.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new AlbumAdapter(getContext(), mHasCamera, mChoiceMode, mWidget);
        mAdapter.setAddClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getPresenter().clickCamera(view);
            }
        });
        // A check-box tap passes both the grid row and the file's index in the folder. The
        // presenter needs both to redraw cells that were renumbered.
        mAdapter.setCheckedClickListener(new OnCheckedClickListener() {
            @Override
            public void onCheckedClick(int adapterPosition, int position) {
                getPresenter().tryCheckItem(adapterPosition, position);
            }
        });
        // An item tap passes the file's index in the folder to the presenter.
        mAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getPresenter().tryPreviewItem(position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setCheckedCount(int count) {
        // The label is the preview text followed by the count, for example " (3)".
        mBtnPreview.setText(getString(R.string.album_preview) + " (" + count + ")");
    }

    @Override
    public void setLoadingDisplay(boolean display) {
        mLayoutLoading.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindAlbumFolder(AlbumFolder albumFolder) {
        mBtnSwitchFolder.setText(albumFolder.getName());
        mAdapter.setAlbumFiles(albumFolder.getAlbumFiles());
        // The whole list is redrawn and the grid jumps to the top on every folder switch.
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void notifyItem(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void notifyInsertItem(int position) {
        mAdapter.notifyItemInserted(position);
    }

    @Override
    public void setCompleteDisplay(boolean display) {
        mCompleteMenu.setVisible(display);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Setting the same adapter again makes the grid rebind its cells. The column count stays
        // as setupViews set it.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the two bottom buttons are registered with this listener.
        if (v == mBtnSwitchFolder) getPresenter().clickFolderSwitch();
        else if (v == mBtnPreview) getPresenter().tryPreviewChecked();
    }
}
