/*
 * A full-screen pager over a list of MediaData, opened with a shared-element transition from the
 * tapped item. The two static launchers pack the list, the start position and a feed id into the
 * intent. onCreate reads them back, builds a DragToDismissPagerAdapter, jumps to the start page
 * and keeps the toolbar title showing the page number. Dragging a page away and releasing it
 * finishes the screen with the reverse transition.
 */
package com.jallerel.network.dragtodismiss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.jallerel.network.R;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.utils.HESdkStyleSheet;

import java.util.ArrayList;

public class DragToDismissActivity extends HEBaseConnectivity {

    ArrayList<MediaData> feedItems;
    private View root;
    private ViewPager viewPager;
    private DragToDismissPagerAdapter swipeAdapter;
    private int poistion = -1;
    private Toolbar toolbar;
    private int feedId;

    /**
     * Launches with one shared element whose transition name is the transition string plus the
     * position, so each item gets a distinct name.
     */
    public static void onIntent(Activity context, ArrayList<MediaData> mediaLIst, int feedId, int position, View Origi) {
        final Intent myIntent = new Intent(context, DragToDismissActivity.class);
        myIntent.putExtra("ExtraParamsResult", mediaLIst);
        myIntent.putExtra("POSITION", position);
        myIntent.putExtra("FEEDID", feedId);
        String shareName = context.getString(R.string.transition) + position;
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,
                Origi, shareName);

        ActivityCompat.startActivity(context, myIntent, options.toBundle());
    }

    /**
     * Launches with two shared elements, the image and its container, each named from its own
     * string plus the position.
     */
    public static void animateIntent(Activity context, ArrayList<MediaData> mediaLIst, int feedId, int position, View animatedView, View root) {
        final Intent myIntent = new Intent(context, DragToDismissActivity.class);
        myIntent.putExtra("ExtraParamsResult", mediaLIst);
        myIntent.putExtra("POSITION", position);
        myIntent.putExtra("FEEDID", feedId);

        Pair<View, String> fullImage = Pair
                .create(animatedView, context.getString(R.string.transition) + position);
        Pair<View, String> imageContainer = Pair
                .create(root, context.getString(R.string.transition_container) + position);

        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(context, fullImage, imageContainer);

        ActivityCompat.startActivity(context, myIntent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_to_dismiss);
        setHomeEnabled(false);

        // The intent data must be read before initView, which builds the adapter from it.
        getIntentData();
        initView();
    }

    private void getIntentData() {

        if (getIntent() != null) {
            feedItems = getIntent().getParcelableArrayListExtra("ExtraParamsResult");
            // -1 marks a missing position, and initView checks for it.
            poistion = getIntent().getIntExtra("POSITION", -1);
            feedId = getIntent().getIntExtra("FEEDID", -1);
        }

    }

    private void initView() {

        root = findViewById(R.id.root);

        toolbar = (Toolbar) findViewById(R.id.app_bar);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // feedItems comes from the intent and is null if the extra was missing.
        swipeAdapter = new DragToDismissPagerAdapter(this, feedItems, feedId);
        swipeAdapter.setDragListener(new DragToDismissPagerAdapter.SwipeDragListener() {
            @Override
            public void OnDrag() {

            }

            @Override
            public void OnRelease() {
                // Only the release callback does anything: it closes the screen with the
                // shared-element exit transition.
                supportFinishAfterTransition();
            }
        });
        viewPager.setAdapter(swipeAdapter);

        // With no start position the pager stays on its first page, and the title is first set
        // when the pager scrolls.
        if (poistion != -1) {
            viewPager.setCurrentItem(poistion);
            setToolbarTitle(poistion);
        }


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame with the index of the leftmost visible page, so
                // moving from the first to the second page keeps showing the first page's number
                // until the second fills the screen.
                setToolbarTitle(position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("b", "scrolled");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void setToolbarTitle(int poistion) {

        // The number shown is one-based: position 2 in a list of 5 gives 3 and 5 as the
        // image_count arguments.
        String title = getString(R.string.image_count, poistion + 1, feedItems.size());
        HESdkStyleSheet.setNavigationBarTransparent(this, toolbar, title);

    }

    @Override
    public void reloadData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar home button also comes here through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        supportFinishAfterTransition();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
