/*
 * Shows up to five media tiles by inflating one of five layouts chosen from the list size, and
 * releases their images when a list row is recycled. setImagesInCustomView drops any previous
 * child, hides the view when the list is null or empty, caps the count at five and builds the
 * matching layout, giving each tile its list index and the shared MediaInteractionListener. A lone
 * item is sized from the screen width and its aspect ratio; with six or more items the five-tile
 * layout shows a "+N" overlay that opens the list. clearMediaViewAfterRecycle finds the tiles of
 * whichever layout is present and asks each to drop its images.
 */
package com.cybenex.socialfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.socialfeed.listeners.MediaInteractionListener;
import com.cybenex.socialfeed.models.MediaData;

import java.util.ArrayList;

public class AsymmetricView extends RelativeLayout {

    /**
     * Set by init, which every constructor calls; all layout builders inflate through it.
     */
    LayoutInflater inflater;
    /**
     * Stored as a field because the overlay's click handler reads it after the builders return.
     */
    private MediaInteractionListener mediaInteractionListener;

    /**
     * These constants are item counts matching the switch cases; any count above five is treated
     * as FIVE_VIEW.
     */
    private final int SINGLE_VIEW = 1;
    private final int DOUBLE_VIEW = 2;
    private final int TRIPPLE_VIEW = 3;
    private final int QUADRAL_VIEW = 4;
    private final int FIVE_VIEW = 5;

    public AsymmetricView(Context context) {
        super(context);
        init();
    }

    public AsymmetricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AsymmetricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only the first child is searched because setImagesInCustomView keeps at most one. Ids absent
     * from the current layout return null and are skipped, and each lookup has its own try so one
     * failure does not stop the remaining tiles from being cleared.
     */
    public void clearMediaViewAfterRecycle(){
        View view = getChildAt(0);
        if(view != null){
            try {
                SingleMediaView singleMediaView = (SingleMediaView)view.findViewById(R.id.singleView);
                if(singleMediaView != null){
                    singleMediaView.clearViewAfterRecycle();
                }
            }catch (Exception e){}
            try {
                MediaView mediaView = (MediaView)view.findViewById(R.id.mediaView);
                if(mediaView != null){
                    mediaView.clearViewAfterRecycle();
                }
            }catch (Exception e){}

            try {
                MediaView mediaView = (MediaView)view.findViewById(R.id.rlFirst);
                if(mediaView != null){
                    mediaView.clearViewAfterRecycle();
                }
            }catch (Exception e){}

            try {
                MediaView mediaView = (MediaView)view.findViewById(R.id.rlSecond);
                if(mediaView != null){
                    mediaView.clearViewAfterRecycle();
                }
            }catch (Exception e){}

            try {
                MediaView mediaView = (MediaView)view.findViewById(R.id.rlThird);
                if(mediaView != null){
                    mediaView.clearViewAfterRecycle();
                }
            }catch (Exception e){}

            try {
                MediaView mediaView = (MediaView)view.findViewById(R.id.rlFourth);
                if(mediaView != null){
                    mediaView.clearViewAfterRecycle();
                }
            }catch (Exception e){}
            try {
                MediaView mediaView = (MediaView)view.findViewById(R.id.rlFive);
                if(mediaView != null){
                    mediaView.clearViewAfterRecycle();
                }
            }catch (Exception e){}
        }
    }
    public void setImagesInCustomView(ArrayList<MediaData> mediaList,MediaInteractionListener mediaInteractionListener) {
        try {
            this.mediaInteractionListener = mediaInteractionListener;

                // A null list is treated the same as an empty one.
                int viewSize = mediaList != null ? mediaList.size() : 0;

                // Removing the old layout first keeps rebinding from stacking layouts inside this
                // view.
                if (getChildCount() > 0) {
                    removeAllViews();
                }

                if (viewSize <= 0) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
                // For example 8 items give size 5 and 3 give 3; with 0 no case matches, so nothing
                // is added and the view stays GONE.
                int size = (viewSize > FIVE_VIEW) ? FIVE_VIEW : viewSize;

                switch (size) {
                    case SINGLE_VIEW:
                        addView(getSingleMediaView(mediaList));
                        break;

                    case DOUBLE_VIEW:
                        addView(getDoubleMediaView(mediaList));
                        break;

                    case TRIPPLE_VIEW:
                        addView(getTrippleMediaView(mediaList));
                        break;

                    case QUADRAL_VIEW:
                        addView(getQuadralMediaView(mediaList));
                        break;

                    case FIVE_VIEW:
                        addView(getFiveMediaView(mediaList));
                        break;
                }

            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Height is width divided by the item's aspect ratio, e.g. width 1080 and ratio 1.5 give 720;
     * an image without a ratio uses integer arithmetic 1080 * 19 / 32 = 641.
     */
    private View getSingleMediaView(ArrayList<MediaData> mediaList) {
        int fullWidth = Utilities.getWidth(getContext());
        double fullHeight = 0;

        if(mediaList.get(0).getFeedImageItem() !=null) {
            Double aspect = mediaList.get(0).getFeedImageItem().getAspectRatio();
            if(aspect != null) {
                fullHeight = fullWidth / mediaList.get(0).getFeedImageItem().getAspectRatio();
            }else{
                fullHeight = fullWidth * 19 / 32;
            }
        }else if(mediaList.get(0).getVideoItem() !=null && mediaList.get(0).getVideoItem().getAspectRatio() != null){
            Double aspect = mediaList.get(0).getVideoItem().getAspectRatio();
            if(aspect != null) {
                fullHeight = fullWidth / mediaList.get(0).getVideoItem().getAspectRatio();
            }else{
                fullHeight = fullWidth * 19 / 32;
            }
        }

        View singleItemView;
        // A zero height means no size could be derived, so the plain MediaView layout is used
        // instead of the fixed-size SingleMediaView.
        if(fullHeight != 0) {
            singleItemView = inflater.inflate(R.layout.view_single_media, null);
            SingleMediaView mediaViewFirst = (SingleMediaView) singleItemView.findViewById(R.id.singleView);
            try {
                // The tile is given its pixel size before the URL is bound.
                mediaViewFirst.addImage(fullWidth, (int)fullHeight);
                mediaViewFirst.setImageUrl(mediaList.get(0), 0);
                mediaViewFirst.setListener(mediaInteractionListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            singleItemView = inflater.inflate(R.layout.single_view_media, null);
            MediaView mediaViewFirst = (MediaView) singleItemView.findViewById(R.id.mediaView);
            mediaViewFirst.setImage(mediaList.get(0), 0);
            mediaViewFirst.setListener(mediaInteractionListener);
        }
        return singleItemView;
    }

    private View getDoubleMediaView(ArrayList<MediaData> mediaList) {
        View doubleItemView = inflater.inflate(R.layout.view_two_media, null);
        MediaView mediaViewFirst = (MediaView) doubleItemView.findViewById(R.id.rlFirst);
        MediaView mediaViewTwo = (MediaView) doubleItemView.findViewById(R.id.rlSecond);

        // The index passed with each item is what the tile reports back on click, so it must match
        // the item's position in mediaList.
        mediaViewFirst.setImage(mediaList.get(0), 0);
        mediaViewTwo.setImage(mediaList.get(1), 1);
        mediaViewFirst.setListener(mediaInteractionListener);
        mediaViewTwo.setListener(mediaInteractionListener);
        return doubleItemView;
    }

    /**
     * Needs at least three items; like the other builders it reads fixed indexes, and the switch
     * above only calls it when the size is exactly three.
     */
    private View getTrippleMediaView(ArrayList<MediaData> mediaList) {
        View trippleItemView = inflater.inflate(R.layout.view_three_media, null);

        MediaView mediaTrippleViewFirst = (MediaView) trippleItemView.findViewById(R.id.rlFirst);
        MediaView mediaTriipleViewTwo = (MediaView) trippleItemView.findViewById(R.id.rlSecond);
        MediaView mediaTriipleViewThird = (MediaView) trippleItemView.findViewById(R.id.rlThird);

        mediaTrippleViewFirst.setImage(mediaList.get(0), 0);
        mediaTriipleViewTwo.setImage(mediaList.get(1), 1);
        mediaTriipleViewThird.setImage(mediaList.get(2), 2);
        mediaTrippleViewFirst.setListener(mediaInteractionListener);
        mediaTriipleViewTwo.setListener(mediaInteractionListener);
        mediaTriipleViewThird.setListener(mediaInteractionListener);

        return trippleItemView;
    }

    private View getQuadralMediaView(ArrayList<MediaData> mediaList) {
        View quadralItemView = inflater.inflate(R.layout.view_four_media, null);

        MediaView mediaQuadralViewFirst = (MediaView) quadralItemView.findViewById(R.id.rlFirst);
        MediaView mediaQuadralViewTwo = (MediaView) quadralItemView.findViewById(R.id.rlSecond);
        MediaView mediaQuadralViewThird = (MediaView) quadralItemView.findViewById(R.id.rlThird);
        MediaView mediaQuadralViewFourth = (MediaView) quadralItemView.findViewById(R.id.rlFourth);

        mediaQuadralViewFirst.setImage(mediaList.get(0), 0);
        mediaQuadralViewTwo.setImage(mediaList.get(1), 1);
        mediaQuadralViewThird.setImage(mediaList.get(2), 2);
        mediaQuadralViewFourth.setImage(mediaList.get(3), 3);

        mediaQuadralViewFirst.setListener(mediaInteractionListener);
        mediaQuadralViewTwo.setListener(mediaInteractionListener);
        mediaQuadralViewThird.setListener(mediaInteractionListener);
        mediaQuadralViewFourth.setListener(mediaInteractionListener);
        return quadralItemView;
    }

    /**
     * Needs at least five items; tiles get indexes 0 to 4 and any further items are represented
     * only by the overlay count.
     */
    private View getFiveMediaView(ArrayList<MediaData> mediaList) {
        View fiveItemView = inflater.inflate(R.layout.view_five_media, null);

        MediaView mediaFiveViewFirst = (MediaView) fiveItemView.findViewById(R.id.rlFirst);
        MediaView mediarlFiveViewTwo = (MediaView) fiveItemView.findViewById(R.id.rlSecond);
        MediaView mediarlFiveViewThird = (MediaView) fiveItemView.findViewById(R.id.rlThird);
        MediaView mediarlFiveViewFourth = (MediaView) fiveItemView.findViewById(R.id.rlFourth);
        MediaView mediarlFiveViewrlFive = (MediaView) fiveItemView.findViewById(R.id.rlFive);

        mediaFiveViewFirst.setImage(mediaList.get(0), 0);
        mediarlFiveViewTwo.setImage(mediaList.get(1), 1);
        mediarlFiveViewThird.setImage(mediaList.get(2), 2);
        mediarlFiveViewFourth.setImage(mediaList.get(3), 3);
        mediarlFiveViewrlFive.setImage(mediaList.get(4), 4);

        mediaFiveViewFirst.setListener(mediaInteractionListener);
        mediarlFiveViewTwo.setListener(mediaInteractionListener);
        mediarlFiveViewThird.setListener(mediaInteractionListener);
        mediarlFiveViewFourth.setListener(mediaInteractionListener);
        mediarlFiveViewrlFive.setListener(mediaInteractionListener);

        RelativeLayout relativeLayout = (RelativeLayout) fiveItemView.findViewById(R.id.rlTransparent);

        // The overlay appears only for six or more items; e.g. 7 items give 7 - 4 = "+3", counting
        // the items from index 4 onward.
        if (mediaList.size() >= 6) {
            int mediaCount = mediaList.size() - 4;
            relativeLayout.setVisibility(VISIBLE);
            TextView textView = (TextView) fiveItemView.findViewById(R.id.tvCount);
            textView.setText("+" + mediaCount);

            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index 4 is where the counted items begin, so the list opens at the fifth
                    // item.
                    mediaInteractionListener.goToMediaList(4);
                }
            });
        } else {
            // With exactly five items every item has its own tile, so the overlay stays hidden.
            relativeLayout.setVisibility(GONE);
        }
        return fiveItemView;
    }

}
