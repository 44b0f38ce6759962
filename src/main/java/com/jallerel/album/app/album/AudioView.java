/*
 * Connects the audio picking screen to its presenter. It finds the toolbar, list, loading layout,
 * progress bar and floating button in the activity, styles them from the Widget, and sends user
 * actions to the presenter. The done item calls onComplete, the play icon calls onPlayClick, a row
 * tap calls tryCheckItem and the button calls onRecorderClick. The presenter pushes data back
 * through notifyDataSetChanged and notifyItem, which update the AudioAdapter. mAdapter and
 * mLayoutManager exist only after setupViews has run, and setupViews needs mCompleteMenu from
 * onCreateOptionsMenu in the light-style branch, so the menu must be built first.
 */
package com.jallerel.album.app.album;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallerel.album.AlbumFolder;
import com.jallerel.album.AudioFile;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.impl.DoubleClickWrapper;
import com.jallerel.album.impl.OnItemClickListener;
import com.jallerel.album.util.AlbumUtils;
import com.jallerel.album.util.ColorUtil;
import com.jallerel.album.util.SystemBar;
import com.jallerel.album.widget.ColorProgressBar;

import java.util.List;

public class AudioView extends Contract.AudioView implements View.OnClickListener {


    private Activity mActivity;
    private Toolbar mToolbar;
    /**
     * Assigned only in onCreateOptionsMenu; setupViews (light style) and setCompleteDisplay use it
     * and need it to be set.
     */
    private MenuItem mCompleteMenu;

    private final RecyclerView mRecyclerView;
    private LinearLayout mLayoutLoading;
    private ColorProgressBar mProgressBar;

    /**
     * Created in setupViews; onConfigurationChanged reads its first visible position and changes
     * its orientation.
     */
    private LinearLayoutManager mLayoutManager;
    private AudioAdapter mAdapter;
    private FloatingActionButton fab;
    private Widget widget;
    private ImageView ivRecorder;

    public AudioView(Activity activity, Widget widget, Contract.AudioPresenter presenter) {
        super(activity, widget, presenter);

        this.mActivity = activity;
        this.widget = widget;
        this.mToolbar = activity.findViewById(R.id.toolbar);

        this.mToolbar.setOnClickListener(new DoubleClickWrapper(this));

        this.mRecyclerView = activity.findViewById(R.id.recycler_view);
        this.mLayoutLoading = activity.findViewById(R.id.layout_loading);
        this.mProgressBar = activity.findViewById(R.id.progress_bar);


        this.fab = activity.findViewById(R.id.fab);

        // Asks for the menu to be rebuilt, which leads to onCreateOptionsMenu inflating the done
        // item.
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreateOptionsMenu(Menu menu) {
        // Clearing first means repeated invalidations do not stack duplicate done items.
        menu.clear();
        getMenuInflater().inflate(R.menu.album_menu_selected_list, menu);
        mCompleteMenu = menu.findItem(R.id.album_menu_done);

        // With a widget the tick icon is tinted with the title color; without one the plain
        // drawable is used.
        if (widget != null)
            mCompleteMenu.setIcon(ColorUtil.getColoredDrawable(mActivity, R.drawable.ic_tick_icon, widget.getTitleColor()));
        else
            mCompleteMenu.setIcon(R.drawable.ic_tick_icon);
    }

    @Override
    protected void onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the done item is handled; any other menu id is ignored.
        if (id == R.id.album_menu_done) getPresenter().onComplete();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setupViews(Widget widget) {

        SystemBar.setNavigationBarColor(mActivity, widget.getNavigationBarColor());

        int statusBarColor = widget.getStatusBarColor();
        // In the light style the status bar gets dark font. If setStatusBarDarkFont returns false,
        // the fixed albumColorPrimaryBlack is used instead of the widget's status bar color.
        if (widget.getUiStyle() == Widget.STYLE_LIGHT) {
            if (SystemBar.setStatusBarDarkFont(mActivity, true))
                SystemBar.setStatusBarColor(mActivity, statusBarColor);
            else
                SystemBar.setStatusBarColor(mActivity, getColor(R.color.albumColorPrimaryBlack));

            Drawable navigationIcon = getDrawable(R.drawable.album_ic_back_white);
            AlbumUtils.setDrawableTint(navigationIcon, getColor(R.color.albumIconDark));
            setHomeAsUpIndicator(navigationIcon);

            // Re-tints the icon that onCreateOptionsMenu set, so the menu must already exist when
            // this branch runs.
            Drawable completeIcon = mCompleteMenu.getIcon();
            AlbumUtils.setDrawableTint(completeIcon, getColor(R.color.albumIconDark));
            mCompleteMenu.setIcon(completeIcon);
        } else {
            SystemBar.setStatusBarColor(mActivity, statusBarColor);
            setHomeAsUpIndicator(R.drawable.album_ic_back_white);
        }

        mToolbar.setBackgroundColor(widget.getToolBarColor());

        fab.setBackgroundTintList(ColorStateList.valueOf(widget.getToolBarColor()));

        // Starts as a vertical list; onConfigurationChanged can switch the orientation later.
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        getResources().getDimensionPixelSize(R.dimen.album_dp_4);
        // With no item animator, notifyItemChanged after a check toggle redraws the row without a
        // change animation.
        mRecyclerView.setItemAnimator(null);

        mAdapter = new AudioAdapter(getContext(), widget);
        // One listener serves every row and splits by the clicked view's id: ivPlay goes to
        // onPlayClick, and any other view (the row) goes to tryCheckItem.
        mAdapter.setItemClickListener(new OnItemClickListener() {


            @Override
            public void onItemClick(View view, int adapterPosition) {
                if (view.getId() == R.id.ivPlay) {
                    getPresenter().onPlayClick(adapterPosition);
                } else {
                    getPresenter().tryCheckItem(adapterPosition);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onRecorderClick();
            }
        });

    }

    @Override
    public void setLoadingDisplay(boolean display) {
        mLayoutLoading.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The first visible position is saved before the layout changes. Setting the adapter again
        // rebuilds the rows for the new orientation, and the scroll position is then restored. For
        // example, turning to landscape gives HORIZONTAL and keeps the same item first.
        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        mLayoutManager.setOrientation(getOrientation(newConfig));
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager.scrollToPosition(firstVisibleItem);
    }

    /**
     * Portrait maps to VERTICAL and landscape to HORIZONTAL. Any other value, such as
     * ORIENTATION_UNDEFINED, throws an AssertionError.
     */
    private int getOrientation(Configuration config) {
        int orientation;
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                orientation = LinearLayoutManager.VERTICAL;
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                orientation = LinearLayoutManager.HORIZONTAL;
                break;
            }
            default:
                throw new AssertionError("This should not be the case.");
        }
        return orientation;
    }

    @Override
    public void setCompleteDisplay(boolean display) {
        mCompleteMenu.setVisible(display);
    }

    @Override
    public void setRecorderDisplay(boolean display) {
        if (display)
            fab.setVisibility(View.VISIBLE);
        else
            fab.setVisibility(View.GONE);
    }

    @Override
    public void setCheckedCount(int checkedCount) {

    }

    @Override
    public void bindAlbumFolder(AlbumFolder albumFolder) {
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void notifyDataSetChanged(List<AudioFile> audioFiles) {
        // The list must be set before the full refresh, or the adapter would redraw the old data.
        mAdapter.setAudioFiles(audioFiles);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItem(int position) {
        // The position indexes the list last given to the adapter and is used after a single
        // item's check state changes.
        mAdapter.notifyItemChanged(position);
    }
}
