/*
 * Shows MediaDataForCaption items from the intent in a ViewPager, starting at a requested page,
 * with a zoom-out transition and a current/total title. When captions are enabled, the done button
 * returns the list object that was handed to SwipeAdapter as an OK result. The home button
 * finishes without setting a result. Intent data must be read before initView, since the adapter,
 * the done button's visibility and the start page all depend on it.
 */
package com.jallerel.network.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;

import com.jallerel.network.R;
import com.jallerel.network.adapters.SwipeAdapter;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.models.MediaDataForCaption;
import com.jallerel.network.utils.CustomTypefaceSpan;
import com.jallerel.network.utils.HESdkStyleSheet;

import java.util.ArrayList;

public class SwipeMediaCaptionActivity extends HEBaseAppCompatActivity {
    private FloatingActionButton fabDone;
    /**
     * A value of -1 means no start page was requested, so the pager stays on its first page.
     */
    private int poistion = -1;
    private String TAG = SwipeMediaCaptionActivity.class.getSimpleName();
    private Toolbar toolbar;
    ArrayList<MediaDataForCaption> feedItems;
    private int currentPage = 0;
    /**
     * Defaults to true when the intent lacks the isCaptionSHow extra.
     */
    private boolean isShowCaptionView = true;
    private SwipeAdapter swipeAdapter;
    private ViewPager viewPager;

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        public void onPageSelected(int position) {
            // The page index is stored before the title is rebuilt, because getActivityTitle reads
            // currentPage.
            currentPage = position;
            setActivityTitle();
        }

    }

    private PageListener pageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caption_media);
        setHomeEnabled(false);
        getIntentData();
        initView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // No setResult is called on this path, so the caller receives Activity.RESULT_CANCELED
            // with no data.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void closeActivity() {
        Intent intent = new Intent();
        // Returned under the same key it was read from, so the caller gets back the list it sent.
        intent.putExtra("ExtraParamsResult", feedItems);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void getIntentData() {
        if (getIntent() != null) {
            // May be null if the extra is missing, in which case getActivityTitle returns an empty
            // title.
            feedItems = getIntent().getParcelableArrayListExtra("ExtraParamsResult");
            poistion = getIntent().getIntExtra("POSITION", -1);
            isShowCaptionView = getIntent().getBooleanExtra("isCaptionSHow", true);
        }
    }

    private void initView() {
        toolbar = findViewById(R.id.app_bar);
        viewPager = findViewById(R.id.viewPager);
        fabDone = findViewById(R.id.fabDone);
        if (isShowCaptionView)
            fabDone.setVisibility(View.VISIBLE);
        else
            fabDone.setVisibility(View.GONE);
        fabDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        swipeAdapter = new SwipeAdapter(this, feedItems, isShowCaptionView);
        viewPager.setAdapter(swipeAdapter);
        pageListener = new PageListener();
        viewPager.setOnPageChangeListener(pageListener);
        if (poistion != -1) {
            // The listener is already attached, so a jump to a page other than the current one
            // fires onPageSelected and updates the title.
            viewPager.setCurrentItem(poistion);
        }
        setStyleAndFont();
    }


    private void setStyleAndFont() {
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, getActivityTitle());


    }

    private void setActivityTitle() {
        SpannableStringBuilder SS = new SpannableStringBuilder(getActivityTitle());
        // The span covers the whole title, from 0 to its length.
        SS.setSpan(new CustomTypefaceSpan(this, "fonts/roboto_light.ttf"), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
    }

    private String getActivityTitle() {
        String count = "";
        if (feedItems != null && feedItems.size() > 0)
            count = currentPage + 1 + "/" + feedItems.size();
        return count;
    }


    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // The scale falls with distance from the center but is clamped at MIN_SCALE;
                // position 0.1 gives 0.9, and position 0.5 gives max(0.85, 0.5) = 0.85. With
                // height 1000 and scale 0.9, vertMargin is 50.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;

                // Pages to the left are shifted right and pages to the right are shifted left,
                // pulling shrunken neighbors toward the center.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // Alpha maps scale linearly from MIN_SCALE to 1 onto MIN_ALPHA to 1; scale 0.85
                // gives 0.5, and scale 0.9 gives 0.5 + (0.05/0.15) × 0.5 ≈ 0.67.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
