/*
 * Shows a vertical list of media items passed in the launching intent and lets the user leave by
 * overscrolling past a threshold, with the toolbar fading as it is pulled. onIntent packs the
 * list, name, start position, posted flag and feed id into extras and starts this screen with a
 * shared-element transition. onCreate reads those extras back before building any views, because
 * initView depends on them. Tapping a row opens DragToDismissActivity on that item. Leaving either
 * hands the list back as a result or runs the reverse transition, depending on isPosted.
 */
package com.jallerel.network.dragtodismiss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.jallerel.network.R;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.utils.HESdkStyleSheet;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

public class DragToDismissListActivity extends HEBaseConnectivity {

    private LinearLayoutManager linearLayoutManager;
    private DragToDismissListAdapter mediaListAdapter;
    private ArrayList<MediaData> mediaDataList;
    /**
     * -1 means no start position was given, so the list is not scrolled on open.
     */
    private int mediaPosition = -1;
    private IOverScrollDecor mVertOverScrollEffect;
    private RecyclerView rvMedia;
    private Toolbar toolbar;
    private int feedId;
    private String firstName;
    /**
     * Decides the toolbar title, whether rows show a remove icon, and how back exits; it stays
     * false when the intent has no list extra.
     */
    private boolean isPosted;

    /**
     * view becomes the shared element under the R.string.transition name. IS_POSTED is always
     * written as true here, so screens opened through this method take the posted path.
     */
    public static void onIntent(Activity context, ArrayList<MediaData> mediaLIst, int feedId, String name, int pos, View view) {
        Intent intent = new Intent(context, DragToDismissListActivity.class);
        intent.putExtra("ExtraParamsResult", mediaLIst);
        intent.putExtra("FIRST_NAME", name);
        intent.putExtra("POSITION", pos);
        intent.putExtra("IS_POSTED", true);
        intent.putExtra("FEEDID", feedId);

        String transitionName = context.getString(R.string.transition);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, transitionName);
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_to_dismiss_list);
        // Must run before initView, which reads the list, name, position and flag filled in here.
        getIntentData();
        setHomeEnabled(false);
        initView();
    }
    @Override
    public void reloadData() {
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }


    private void getIntentData() {
        // Without the list extra every field keeps its default: a null list, position -1, isPosted
        // false and feedId 0.
        if (getIntent() != null && getIntent().hasExtra("ExtraParamsResult")) {
            mediaDataList = getIntent().getParcelableArrayListExtra("ExtraParamsResult");
            firstName = getIntent().getStringExtra("FIRST_NAME");
            mediaPosition = getIntent().getIntExtra("POSITION", -1);
            isPosted = getIntent().getBooleanExtra("IS_POSTED", false);
            feedId = getIntent().getIntExtra("FEEDID", -1);
        }

    }

    private void initView() {
        RelativeLayout rootView=(RelativeLayout)findViewById(R.id.root);
        // Makes the root move as one unit during the activity transition instead of animating its
        // children separately.
        rootView.setTransitionGroup(true);
        linearLayoutManager = new LinearLayoutManager(this);
        mediaListAdapter = new DragToDismissListAdapter(this, mediaDataList, isPosted);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // Posted screens use the formatted user_Post string around firstName; otherwise firstName
        // alone is the title.
        if (isPosted) {
            HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getString(R.string.user_Post, firstName));
        } else {
            HESdkStyleSheet.setNavigationBarBlue(this, toolbar, firstName);
        }


        rvMedia = (RecyclerView) findViewById(R.id.rvMedia);
        rvMedia.setLayoutManager(linearLayoutManager);
        rvMedia.setAdapter(mediaListAdapter);

        if (mediaPosition != -1) {
            rvMedia.scrollToPosition(mediaPosition);
        }

        // Reports no movement flags and refuses moves and swipes, so the callback handed to the
        // overscroll adapter never lets a row be dragged or swiped.
        ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };
        mVertOverScrollEffect = new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(rvMedia, itemTouchHelperCallback));
        mVertOverScrollEffect.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                Log.e("offset", ": " + Math.abs(offset));
                // Fade the toolbar while overscrolling and close once dragged far enough
                toolbar.setAlpha(1.0f - ( offset /100f));
                if (Math.abs(offset) > 180) {
                    supportFinishAfterTransition();
                }

            }
        });
        mediaListAdapter.setOnItemClickListener(new DragToDismissListAdapter.OnItemClickListener() {
            @Override
            public void onMediaClick(MediaData mediaData, int postion) {

                // The clicked row's view becomes the shared element. The full list and feedId are
                // passed along so the detail screen opens at that position.
                RecyclerView.ViewHolder holder = rvMedia.findViewHolderForAdapterPosition(postion);
                DragToDismissActivity.onIntent(DragToDismissListActivity.this, mediaDataList, feedId, postion,holder.itemView);
            }

            @Override
            public void onMediaRemove(int postion) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home runs the same exit as back, and super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Unposted lists are returned to the caller under UPDATED_MEDIA_LIST with RESULT_OK and
        // closed without the shared-element return; posted lists only play the reverse transition.
        if (!isPosted) {
            Intent intent = new Intent();
            intent.putExtra("UPDATED_MEDIA_LIST", mediaDataList);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            supportFinishAfterTransition();
        }

    }
}
