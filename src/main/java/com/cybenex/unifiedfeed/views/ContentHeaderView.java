/*
 * Inflates a content-header layout into this RelativeLayout and binds one ContentItem to it: an
 * optional image or video thumbnail, a title, caption, date, author row and an expandable short
 * description. Callers pass the item and its list position to setData, which first arranges the
 * media area and the text margins and then fills the text widgets; a recycling caller can call
 * clearViewAfterRecycle to drop the previous image. Taps lead either to a video player, after a
 * "view-video" activity is reported, or to the content detail screen, which receives the stored
 * rowIndex and fields of the item. Each constructor resolves an Activity from its Context first,
 * because inflation, string lookups, Toasts and every startActivity call go through it.
 */
package com.cybenex.unifiedfeed.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.customview.AspectRatioImageViewWithFixedWidth;
import com.cybenex.socialfeed.listeners.ViewMoreClickListener;
import com.cybenex.socialfeed.view.ExpandableTextView;
import com.cybenex.util.DateFormattingUtils;
import com.cybenex.util.HEUtils;

public class ContentHeaderView extends RelativeLayout implements ViewMoreClickListener {


    /**
     * Activity unwrapped from the constructor's Context, or null when the wrapper chain holds
     * none.
     */
    Activity context;
    View view;
    private TextView tvTitle, tvCaption, tvUserName, tvDate;
    private UserProfileImageView userProfileImageView;
    private RelativeLayout rlCenter, rlTitleDateCaption, imgRL;
    private LinearLayout rlUser;
    private ExpandableTextView expandableTextView;
    /**
     * Item read by onViewMoreClick; showContentText sets it to null when the item has no short
     * description, which is also the case where this view is not registered as the view-more
     * listener.
     */
    private ContentItem contentItem;
    private ImageView playButton;
    private AspectRatioImageViewWithFixedWidth aspectRatioImageViewWithFixedWidth;
    /**
     * Collapse state per position handed to ExpandableTextView.setText; it is created once per
     * instance in init, so it only holds positions this instance has bound.
     */
    private SparseBooleanArray mCollapsedStatus;

    /**
     * Position from the last setData call, sent to the detail screen as the "POSITION" extra.
     */
    int rowIndex;

    public ContentHeaderView(Context context) {
        super(context);
        setContext(context);
        init();
    }

    public ContentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        init();
    }

    public ContentHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        init();
    }

    private void setContext(Context context) {
        try {
            // Unwraps base contexts until an Activity or a non-wrapper is reached, e.g. a theme
            // wrapper around an Activity unwraps once; an application context ends the loop with
            // the field left unset.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity)
                this.context = (Activity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void init() {

        // context is set only when the constructor received an Activity or a wrapper of one; any
        // other Context leaves it null and this line throws, so the view must be inflated from an
        // Activity.
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children to this view, so view refers to this
        // and the lookups below search that hierarchy.
        view = li.inflate(R.layout.view_content_header, this);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvCaption = (TextView) view.findViewById(R.id.tvCaption);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        userProfileImageView = (UserProfileImageView) view.findViewById(R.id.ivUser);
        rlUser = (LinearLayout) view.findViewById(R.id.layoutUser);
        rlCenter = (RelativeLayout) view.findViewById(R.id.rlCenter);
        rlTitleDateCaption = (RelativeLayout) view.findViewById(R.id.rlTitleDateCaption);
        playButton = (ImageView) view.findViewById(R.id.playButton);
        aspectRatioImageViewWithFixedWidth = (AspectRatioImageViewWithFixedWidth) view.findViewById(R.id.ivFeedImage);
        imgRL = (RelativeLayout) view.findViewById(R.id.imgRL);
        mCollapsedStatus = new SparseBooleanArray();
        expandableTextView = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
    }

    /**
     * rowIndex and contentItem are stored even for a null item, and then the widgets keep whatever
     * the previous binding put in them; media is laid out before the text so the margins below
     * depend on it.
     */
    public void setData(final ContentItem contentItem, int position) {
        rowIndex = position;
        this.contentItem = contentItem;
        if (contentItem != null) {
            setImageView(contentItem);
            showContentText(contentItem, position);

        }
    }

    /**
     * Reports a user action through JalleRel.addActivity; on success a campaign action is shown
     * only if the result carries a campaign that has one, on error the message is toasted, and the
     * start callback does nothing.
     */
    private void addActivityLinkAndVideo(String activityType, String activityTitle, String notes, final int addActivityMessage, final Integer points, final Integer relatedId) {
        final AddActivityListener addActivityListener = new AddActivityListener() {
            @Override
            public void onSuccessfulAddActivity(final AddActivityResult addActivityData, int messageID) {

                if(addActivityData.getCampaign() != null && addActivityData.getCampaign().isActionExists()) {
                    JalleRel.showAction(context,addActivityData.getCampaign());
                }
            }

            @Override
            public void onErrorAddActivity(String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStartAddActivity() {

            }
        };
        JalleRel.addActivity(context, addActivityListener, activityType, activityTitle, notes, addActivityMessage, points, relatedId);
    }

    private void setImageView(final ContentItem contentItem) {

        // The media area is hidden only when both the image URL and the video URL are empty; a
        // video without an image still shows the area and play button, although setImage then
        // loads nothing.
        if (TextUtils.isEmpty(contentItem.getImage()) && (contentItem.getVideo() == null || TextUtils.isEmpty(contentItem.getVideo().getUrl()))) {
            imgRL.setVisibility(GONE);

            // Set Left And Top Margin For Title and Other Text
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Only the left margin is converted from dp; the top margin of 40 is passed as raw
            // pixels.
            params.setMargins(HEUtils.dpToPx(40,context), 40, 0, 0);
            rlTitleDateCaption.setLayoutParams(params);
            rlTitleDateCaption.invalidate();

            // Set Left Margin For Text Section
            RelativeLayout.LayoutParams paramsCenterView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsCenterView.setMargins(HEUtils.dpToPx(10,context), 0, 0, 0);
            // rlCenter is anchored below the title block in both branches, so the description
            // section always follows the title, caption and date.
            paramsCenterView.addRule(RelativeLayout.BELOW, R.id.rlTitleDateCaption);
            rlCenter.setLayoutParams(paramsCenterView);
            rlCenter.invalidate();
        } else {
            // The ratio is set before the load so the image view sizes itself for the new item.
            aspectRatioImageViewWithFixedWidth.setAspectRatio(contentItem.getAspectRatio());
            imgRL.setVisibility(VISIBLE);
            setImage(contentItem);

            if (contentItem.getVideo() != null && !TextUtils.isEmpty(contentItem.getVideo().getUrl())) {
                playButton.setVisibility(VISIBLE);
                playButton.setContentDescription(context.getString(R.string.play));
                // Moving the button to the end of its parent's children makes it draw above the
                // thumbnail.
                playButton.bringToFront();
                // The click listener is replaced on every bind, so a reused view never keeps the
                // previous item's target.
                imgRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is reported before the player starts, with 0 points and the
                        // item id as related id; the player receives the video URL as its data.
                        addActivityLinkAndVideo("view-video", "Content", "View Video", R.string.product_content, 0, contentItem.getId());
                        Intent mpdIntent = new Intent(context, PlayerActivity.class)
                                .setData(Uri.parse(contentItem.getVideo().getUrl()))
                                .putExtra("content_type", 3);
                        context.startActivity(mpdIntent);
                    }
                });
            } else {
                playButton.setVisibility(GONE);
                imgRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToContentDetail(contentItem);
                    }
                });
            }

            // With media present, the title block sits below imgRL with a smaller left indent than
            // in the no-media case.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(HEUtils.dpToPx(5,context), 5, 5, 5);
            params.addRule(RelativeLayout.BELOW, R.id.imgRL);
            rlTitleDateCaption.setLayoutParams(params);
            rlTitleDateCaption.invalidate();

            RelativeLayout.LayoutParams paramsCenterView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsCenterView.setMargins(HEUtils.dpToPx(5,context), 0, 0, 0);
            paramsCenterView.addRule(RelativeLayout.BELOW, R.id.rlTitleDateCaption);
            rlCenter.setLayoutParams(paramsCenterView);
            rlCenter.invalidate();
        }
    }

    /**
     * Function to clear view after recycle
     * <p/>
     * This will help to clear the previous image view
     */
    public void clearViewAfterRecycle() {
        try {
            // Glide.clear cancels any pending load into this view so a late result for the
            // previous item does not land in the reused view; the image is then emptied
            // explicitly.
            if (aspectRatioImageViewWithFixedWidth != null) {
                Glide.clear(aspectRatioImageViewWithFixedWidth);
                aspectRatioImageViewWithFixedWidth.setImageDrawable(null);
                aspectRatioImageViewWithFixedWidth.setImageBitmap(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setImage(ContentItem contentItem) {
        if (!TextUtils.isEmpty(contentItem.getImage())) {
            // Bounds are reset to zero before the new aspect ratio is applied and the load starts.
            aspectRatioImageViewWithFixedWidth.layout(0, 0, 0, 0);
            aspectRatioImageViewWithFixedWidth.setAspectRatio(contentItem.getAspectRatio());
            // thumbnail(0.1f) shows a copy at a tenth of the size until the full image arrives,
            // and DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
            Glide.with(context).load(contentItem.getImage()).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(aspectRatioImageViewWithFixedWidth);
        }
    }

    /**
     * Function to fill all content
     */
    private void showContentText(final ContentItem contentItem, int position) {
        // Widgets are shown or hidden on every bind because a reused view may still carry the
        // previous item's visibility.
        rlCenter.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(contentItem.getTitle())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(contentItem.getTitle());
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contentItem.getCaption())) {
            tvCaption.setVisibility(View.VISIBLE);
            tvCaption.setText(contentItem.getCaption());
        } else {
            tvCaption.setVisibility(View.GONE);
        }
        showDate(contentItem);
        // The author row appears only when a user with a non-empty user name exists; tapping it
        // opens the profile screen with the user's id and profile image URL.
        if (contentItem.getUser() != null && !TextUtils.isEmpty(contentItem.getUser().getUserName())) {
            rlUser.setVisibility(View.VISIBLE);
            tvUserName.setText(contentItem.getUser().getUserName());
            userProfileImageView.setUser(Utilities.getName(contentItem.getUser().getFirstName(), contentItem.getUser().getLastName()), contentItem.getUser().profileImageUrlFromID());
            rlUser.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HEUtils.goToProfileScreen(context, contentItem.getUser().getId(), contentItem.getUser().profileImageUrlFromID(), true);
                }
            });
        } else {
            rlUser.setVisibility(View.GONE);
        }

        // The title stays clickable even when hidden for an empty title, though it then cannot be
        // tapped.
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goToContentDetail(contentItem);
            }
        });

        // Short Description
        if (!TextUtils.isEmpty(contentItem.getShortDescriptions())) {
            expandableTextView.setVisibility(View.VISIBLE);
            // position keys the collapse state, so an expanded description stays expanded when the
            // same position is bound again.
            expandableTextView.setText(contentItem.getShortDescriptions(), mCollapsedStatus, position);
            expandableTextView.setViewMoreClickListener(this);
        } else {
            this.contentItem = null;
            expandableTextView.setVisibility(View.GONE);
        }
    }

    private void showDate(ContentItem contentItem){
        try {
            String date = "";

            // Type names are compared case-insensitively; events show their start date, parsed
            // with an ISO-style pattern including a zone offset and shown as time followed by day,
            // month and year.
            if (contentItem.getContentType() != null && contentItem.getContentType().getType().equalsIgnoreCase("events")) {
                if (contentItem.getContentData() != null && !TextUtils.isEmpty(contentItem.getContentData().getStartDate())) {
                    date = DateFormattingUtils.ConvertToDateFromFormat1ToFormat2ForEvent(contentItem.getContentData().getStartDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "hh:mm aaa, dd MMM yyyy");
                }
            } else if (contentItem.getContentType() != null && (!contentItem.getContentType().getType().equalsIgnoreCase("general") && !contentItem.getContentType().getType().equalsIgnoreCase("products"))) {
                // Any type other than events, general and products uses the published date,
                // falling back to the created date; general and products never get a date here.
                if (contentItem.getContentData() != null && !TextUtils.isEmpty(contentItem.getContentData().getPublishedDate())) {
                    date = DateFormattingUtils.getContentDate(contentItem.getContentData().getPublishedDate());
                } else {
                    if (!TextUtils.isEmpty(contentItem.getCreatedDate())) {
                        date = DateFormattingUtils.getContentDate(contentItem.getCreatedDate());
                    }
                }
            }
            
            // getContentType() is dereferenced here without a null check, so a non-empty date with
            // a null content type throws; the surrounding catch then hides tvDate.
            if (!TextUtils.isEmpty(date) && !contentItem.getContentType().getType().equalsIgnoreCase("products")) {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(date);
            } else {
                tvDate.setVisibility(View.GONE);
            }
        } catch (Exception e){
            // A parse or lookup failure only hides the date and leaves the rest of the binding
            // intact.
            e.printStackTrace();
            tvDate.setVisibility(View.GONE);
        }
    }

    /**
     * The detail screen gets the row position, like count, id, viewed flag, an empty tags string
     * and the unified-feed flag; a failure to start it is only printed.
     */
    private void goToContentDetail(ContentItem contentItem) {
        try {
            Intent intent = new Intent(context, HEContentDetailsActivity.class);
            intent.putExtra("POSITION", rowIndex);
            intent.putExtra("LIKE_COUNT", contentItem.getLikeCount());
            intent.putExtra("CONTENT_ID", contentItem.getId());
            intent.putExtra("IS_VIEWD", contentItem.isViewed());
            intent.putExtra("TAGS", "");
            intent.putExtra("IS_FROM_UNIFIED_FEED", true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by ExpandableTextView only after showContentText registered this view, which happens
     * only when a short description exists, so contentItem is the bound item then.
     */
    @Override
    public void onViewMoreClick() {
        goToContentDetail(contentItem);
    }
}
