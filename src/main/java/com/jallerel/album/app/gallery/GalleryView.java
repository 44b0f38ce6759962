/*
 * Drives the gallery preview screen as the view side of a presenter contract. It binds the
 * activity's views, sends pager, caption, strip and menu events to the presenter, and carries out
 * the presenter's display calls. Menu state is rebuilt through invalidateOptionsMenu whenever the
 * media type, editability or file list changes, so onCreateOptionsMenu always reads the current
 * mMediaType, hasEditable and albumFiles. setupViews must run before bindData, which needs
 * mAdapter, and bindData must run before setCaption, which needs the pager adapter. Captions move
 * between the edit field and each AlbumFile as the pager is dragged and settles.
 */
package com.jallerel.album.app.gallery;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.app.album.SelectedListAdapter;
import com.jallerel.album.impl.OnCheckedClickListener;
import com.jallerel.album.impl.OnItemClickListener;
import com.jallerel.album.util.AlbumUtils;
import com.jallerel.album.util.ColorUtil;
import com.jallerel.album.util.SystemBar;
import com.jallerel.album.util.Utils;
import com.jallerel.album.widget.ColorProgressBar;
import com.jallerel.album.widget.HeightWrappingViewPager;

import java.util.ArrayList;

/**
 *
 * Gallery view implementation.
 *
 * @param <Data> data to adapter.
 */
public class GalleryView<Data> extends Contract.GalleryView<Data> implements View.OnClickListener {

    private Activity mActivity;
    private Widget mWidget;

    private Toolbar mToolbar;
    private HeightWrappingViewPager mViewPager;
    private LinearLayout mLayoutBottom;
    private TextView mTvDuration;
    private EditText mEdtCaption;

    private FrameLayout mLayoutLayer;
    private LinearLayout mLayoutLoading;
    private ColorProgressBar mProgressBar;

    private final RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    private AppCompatCheckBox mCheckBox;
    /**
     * Set by setupViews; lets onCreateOptionsMenu show the crop item for media types other than
     * TYPE_GIF.
     */
    private boolean hasEditable;

    private SelectedListAdapter mAdapter;

    private MenuItem mCropMenu;
    private MenuItem mDeleteMenu;
    private MenuItem mDoneMenu;
    /**
     * Media type from setMediaType; TYPE_VIDEO selects the video crop icon and cutVideo, TYPE_GIF
     * hides crop, and any other value uses image cropping.
     */
    private int mMediaType;

    /**
     * Files bound in bindData; only read to decide whether the delete item is shown.
     */
    private ArrayList<AlbumFile> albumFiles;

    /**
     * Constructor.
     *
     * @param activity activity on use.
     * @param widget album widget.
     * @param presenter presenter.
     */
    public GalleryView(Activity activity, Widget widget, Contract.GalleryPresenter presenter) {
        // Views are looked up in the activity's content, so the activity must have set its layout
        // before this constructor runs, or the layer lookup below yields null.
        super(activity, widget, presenter);

        mWidget = widget;
        mActivity = activity;
        mToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        mViewPager = (HeightWrappingViewPager) activity.findViewById(R.id.view_pager);

        mLayoutBottom = (LinearLayout) activity.findViewById(R.id.layout_bottom);
        mTvDuration = (TextView) activity.findViewById(R.id.tv_duration);
        mEdtCaption = (EditText) activity.findViewById(R.id.edtCaption);

        mLayoutLayer = (FrameLayout) activity.findViewById(R.id.layout_layer);
        mLayoutLoading = (LinearLayout) activity.findViewById(R.id.layout_loading);
        mProgressBar = (ColorProgressBar) activity.findViewById(R.id.progress_bar);

        // Giving the layer a click listener makes it clickable, so taps on it are taken by onClick
        // and do not reach views beneath it.
        mLayoutLayer.setOnClickListener(this);
        mRecyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    @Override
    public void setLoadingDisplay(boolean display) {
        mLayoutLoading.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated invalidateOptionsMenu calls from stacking duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.album_menu_crop, menu);
        mCropMenu = menu.findItem(R.id.album_menu_crop);                // Image or Video Crop.
        mDeleteMenu = menu.findItem(R.id.album_menu_delete);            // Select Delete.
        mDoneMenu = menu.findItem(R.id.album_menu_done);                // Select Done.

        // With a widget the icons are tinted to its title color; without one the untinted
        // drawables are used.
        if(mWidget != null){
            mDeleteMenu.setIcon(ColorUtil.getColoredDrawable(mActivity, R.drawable.ic_delete_icon, mWidget.getTitleColor()));
            mDoneMenu.setIcon(ColorUtil.getColoredDrawable(mActivity, R.drawable.ic_tick_icon, mWidget.getTitleColor()));
        }else{
            mDeleteMenu.setIcon(R.drawable.ic_delete_icon);
            mDoneMenu.setIcon(R.drawable.ic_tick_icon);
        }

        if(mMediaType == AlbumFile.TYPE_VIDEO){
            if (mWidget != null) {
                mCropMenu.setIcon(ColorUtil.getColoredDrawable(mActivity, R.drawable.album_ic_crop_video_icon,
                    mWidget.getTitleColor()));
            }else{
                mCropMenu.setIcon(R.drawable.album_ic_crop_video_icon);
            }
        }else{
            if (mWidget != null) {
                mCropMenu.setIcon(ColorUtil.getColoredDrawable(mActivity, R.drawable.album_ic_crop_icon,
                    mWidget.getTitleColor()));
            }else{
                mCropMenu.setIcon(R.drawable.album_ic_crop_icon);
            }
        }

        // Crop is hidden for TYPE_GIF whatever hasEditable says; for other types it appears only
        // when editing was enabled in setupViews.
        if(mMediaType == AlbumFile.TYPE_GIF){
            mCropMenu.setVisible(false);
        }else if(hasEditable){
            mCropMenu.setVisible(true);
        }else {
            mCropMenu.setVisible(false);
        }

        // Delete shows only with at least two files; a null list or one of size 1 keeps it hidden.
        if(albumFiles != null && albumFiles.size() > 1){
            mDeleteMenu.setVisible(true);
        }else{
            mDeleteMenu.setVisible(false);
        }
    }

    @Override
    protected void onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.album_menu_done){        // complete!
            getPresenter().complete();
        }else if(id == R.id.album_menu_delete){        // delete!
            getPresenter().delete();
        }else if (id == R.id.album_menu_crop) {
            // TYPE_VIDEO goes straight to cutVideo without hiding the keyboard.
            if(mMediaType == AlbumFile.TYPE_VIDEO){
                getPresenter().cutVideo();
            }else{
                // The keyboard is hidden before cropping; the nested checks then see the crop id
                // with a type other than TYPE_VIDEO and call cropImage.
                Utils.hideKeyboard(mActivity);

                if(id == R.id.album_menu_done){        // complete!
                    getPresenter().complete();
                }else if(id == R.id.album_menu_delete){        // delete!
                    getPresenter().delete();
                }else if (id == R.id.album_menu_crop) {
                    if(mMediaType == AlbumFile.TYPE_VIDEO){
                        getPresenter().cutVideo();
                    }else{
                        getPresenter().cropImage();
                    }
                }
            }
        }
    }

    @Override
    public void setupViews(boolean hasCaption, boolean hasEditable) {
        // Stored before the invalidateOptionsMenu call at the end, which reapplies crop visibility
        // from it.
        this.hasEditable = hasEditable;

        SystemBar.setNavigationBarColor(mActivity, mWidget.getNavigationBarColor());
        int statusBarColor = mWidget.getStatusBarColor();
        // The light style asks for dark status-bar text; if the system refuses, a black status bar
        // replaces the widget color, and the back arrow is tinted dark either way.
        if (mWidget.getUiStyle() == Widget.STYLE_LIGHT) {
            if (SystemBar.setStatusBarDarkFont(mActivity, true)) {
                SystemBar.setStatusBarColor(mActivity, statusBarColor);
            }else {
                SystemBar.setStatusBarColor(mActivity, getColor(R.color.albumColorPrimaryBlack));
            }

            Drawable navigationIcon = getDrawable(R.drawable.album_ic_back_white);
            AlbumUtils.setDrawableTint(navigationIcon, getColor(R.color.albumIconDark));
            setHomeAsUpIndicator(navigationIcon);

            // Reads the crop item's current icon, so with the light style the options menu must
            // already have been created when this runs.
            Drawable cropIcon = mCropMenu.getIcon();
            AlbumUtils.setDrawableTint(cropIcon, getColor(R.color.albumIconDark));
            mCropMenu.setIcon(cropIcon);

        } else {
            SystemBar.setStatusBarColor(mActivity, statusBarColor);
            setHomeAsUpIndicator(R.drawable.album_ic_back_white);
        }

        mToolbar.setBackgroundColor(mWidget.getToolBarColor());

        if(hasCaption){
            mEdtCaption.setVisibility(View.VISIBLE);
            // A scrolling movement method lets long captions scroll inside the field.
            mEdtCaption.setMovementMethod(new ScrollingMovementMethod());
        }else{
            mEdtCaption.setVisibility(View.GONE);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                getPresenter().onCurrentChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Dragging saves the caption of the page being left while it is still the current
                // item; settling then loads the caption of the page that becomes current.
                if(state == ViewPager.SCROLL_STATE_SETTLING){
                    getPresenter().onDisplayCaption(mViewPager.getCurrentItem());
                }else if(state == ViewPager.SCROLL_STATE_DRAGGING){
                    getPresenter().onSetCation(mViewPager.getCurrentItem());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        mEdtCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // leave empty.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // leave empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is saved to the current page; the setText calls in displayCaption
                // also arrive here.
                getPresenter().onSetCation(mViewPager.getCurrentItem());
            }
        });

        mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // With no item animator, the full notifyDataSetChanged refreshes in setCurrentItem redraw
        // the strip without change animations.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new SelectedListAdapter(getContext(), mWidget);
        // The add and checked callbacks are empty, so only item taps on the strip reach the
        // presenter.
        mAdapter.setAddClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Leave empty.
            }
        });

        mAdapter.setCheckedClickListener(new OnCheckedClickListener() {
            @Override
            public void onCheckedClick(int selectedPosition, int listPosition) {
                // Leave empty.
            }
        });

        mAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getPresenter().onSelectedItemClick(position);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // Re-runs onCreateOptionsMenu so crop visibility reflects the hasEditable just stored.
        invalidateOptionsMenu();
    }

    @Override
    public void bindData(int choiceMode, PreviewAdapter<Data> dataAdapter, ArrayList<AlbumFile> albumFiles) {
        // Kept for onCreateOptionsMenu, which the following invalidate re-runs to update delete
        // visibility.
        this.albumFiles = albumFiles;
        invalidateOptionsMenu();
        mViewPager.setAdapter(dataAdapter);
        mAdapter.setAlbumFiles(albumFiles);
        mAdapter.notifyDataSetChanged();

        // Choice mode 1 shows the thumbnail strip; any other mode hides it.
        if(choiceMode == 1){
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCurrentItem(int position) {
        // Keeps the pager page, the strip highlight and the strip scroll on the same position; the
        // strip is fully redrawn so the old highlight clears.
        mViewPager.setCurrentItem(position);
        mAdapter.setSelectedPosition(position);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(position);
    }

    @Override
    public void setDurationDisplay(boolean display) {
        mTvDuration.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCaption(int position, AlbumFile albumFile) {

        // Copies the field text into the file, refreshes the pager pages so they show it, then
        // reports the same text to the presenter; the pager adapter must already have been set by
        // bindData.
        albumFile.setCaption(mEdtCaption.getText().toString());
        mViewPager.getAdapter().notifyDataSetChanged();
        getPresenter().notifyCationChanged(position, mEdtCaption.getText().toString());
    }

    @Override
    public void displayCaption(AlbumFile albumFile) {
        // Puts the cursor after the caption's last character; a null or empty caption clears the
        // field.
        if(!TextUtils.isEmpty(albumFile.getCaption())){
            mEdtCaption.setText(albumFile.getCaption());
            mEdtCaption.setSelection(albumFile.getCaption().length());
        }else{
            mEdtCaption.setText("");
        }
    }

    @Override
    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
        // Rebuilds the menu so the crop icon and visibility follow the new type.
        invalidateOptionsMenu();
    }

    @Override
    public void setDuration(AlbumFile albumFile) {
        // An edited duration above zero takes precedence; with an edited value of 0 the original
        // duration is shown.
        if (albumFile.getEditedDuration() > 0) {
            mTvDuration.setText(AlbumUtils.convertDuration(albumFile.getEditedDuration()));
        } else {
            mTvDuration.setText(AlbumUtils.convertDuration(albumFile.getDuration()));
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Leave empty.
    }

    @Override
    public void setBottomDisplay(boolean display) {
        // Toggles the selected-file strip, the same view bindData shows or hides by choice mode.
        mRecyclerView.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLayerDisplay(boolean display) {
        mLayoutLayer.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCompleteText(String completeText) {
        // Leave empty.
    }

    @Override
    public void onClick(View v) {
        // Layer taps arrive here and end without any action.
        if(v == mCheckBox){
            getPresenter().onCheckedChanged();
        }else if(v == mLayoutLayer){
            // Leave empty.
        }
    }
}
