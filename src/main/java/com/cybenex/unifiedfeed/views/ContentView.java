/*
 * Shows one feed post as a row: the post's rich text, a grid of its media and a line of clickable
 * tagged-user names. setData stores the post and row index and rebinds all three parts. The names
 * line is built on a background AsyncTask, and any task left over from the previous bind is
 * cancelled first. Media taps, "view more" taps and name taps open the video player, the
 * drag-to-dismiss viewers, the detail screen or a profile. All of them use the Activity held in
 * the context field.
 */
package com.cybenex.unifiedfeed.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.album.app.album.data.VideoPlayerActivity;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.dragtodismiss.DragToDismissActivity;
import com.jallerel.network.dragtodismiss.DragToDismissListActivity;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.autolinklibrary.LinkTouchMovementMethod;
import com.cybenex.autolinklibrary.TouchableSpan;
import com.cybenex.socialfeed.activities.SocialFeedDetailActivity;
import com.cybenex.socialfeed.listeners.MediaInteractionListener;
import com.cybenex.socialfeed.listeners.ViewMoreClickListener;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.socialfeed.view.AsymmetricView;
import com.cybenex.socialfeed.view.ExpandableTextView;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;

/**
 * ContentView class is responsible for showing the social feed post in recycler view.
 * It mainly contains post description and media view to show it in asymmetric view.
 * Tagged user name will be at very bottom in text view.
 */

public class ContentView extends RelativeLayout implements MediaInteractionListener, ViewMoreClickListener {
    /**
     * The unwrapped Activity found by setContext. It inflates the layout, resolves colors and
     * strings, and starts every screen this view opens.
     */
    Activity context;
    /**
     * Row position from the latest setData; only used as the POSITION extra of the detail screen.
     */
    private int rowIndex;
    public static final String TYPE = "SOCIAL_FEED";

    private AsymmetricView asymmetricView;
    /**
     * inflate with a non-null root attaches the layout to this view and returns that root, so this
     * refers to the ContentView itself.
     */
    View view;

    private ExpandableTextView expandableTextView;
    private TextView tvPostUser;
    private SocialFeedPostData socialFeedPostData;
    /**
     * Created once in init and passed with the row position to every setText call, so it outlives
     * single binds of recycled rows.
     */
    private SparseBooleanArray mCollapsedStatus;
    /**
     * Task building the names line for the post bound last; kept so the next bind can cancel it.
     */
    private TaggedUserAsync taggedUserAsync;

    /**
     * Each constructor calls setContext before init, because init needs the Activity to get the
     * inflater.
     */
    public ContentView(Context context) {
        super(context);
        setContext(context);
        init();
    }

    public AsymmetricView getAsymmetricView() {
        return asymmetricView;
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        init();
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        init();
    }

    /**
     * This method will clear the media view data after view gets recycled.
     */
    public void clearViewAsymmetric() {
        // The media view is looked up in init, so this only skips the call if the layout lacks
        // that view.
        if (asymmetricView != null) {
            asymmetricView.clearMediaViewAfterRecycle();
        }
    }

    /**
     * The context is kept only when it is an Activity or wraps one. For any other Context the field stays null,
     * and the later inflater, color and start-activity calls depend on it.
     */
    private void setContext(Context context) {
        try {
            // Peels wrappers such as a theme wrapper one layer at a time until an Activity or a
            // non-wrapper base is reached; a null base ends the loop too.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                this.context = (Activity) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_unifiedfeed_content, this);
        expandableTextView = view.findViewById(R.id.expand_text_view);
        tvPostUser = view.findViewById(R.id.tvPostUser);

        asymmetricView = (AsymmetricView) findViewById(R.id.asymmetricView);

        mCollapsedStatus = new SparseBooleanArray();
    }

    /**
     * Entry point for each bind; the position is also the key used for the collapsed state of the
     * text.
     */
    public void setData(SocialFeedPostData socialFeedPostData, int position) {
        this.socialFeedPostData = socialFeedPostData;
        rowIndex = position;

        setSocialfeedData(position);
    }

    private void setSocialfeedData(int position) {
        // Once cancel is called, AsyncTask runs onCancelled instead of onPostExecute. A slow task
        // from the old post can then no longer write its names into this recycled row. Passing
        // false lets doInBackground finish, but its result is dropped.
        if (taggedUserAsync != null) {
            taggedUserAsync.cancel(false);
        }
        setSocialFeedMediaView();
        setSocialFeedPostText(position);

        // A null or empty tagged list hides the names line at once and starts no task.
        if (socialFeedPostData.getTaggedUserList() != null && !socialFeedPostData.getTaggedUserList().isEmpty()) {
            tvPostUser.setVisibility(VISIBLE);

            //Clear the old text while the tagged users are built in the background
            tvPostUser.setText("");

            taggedUserAsync = new TaggedUserAsync();
            // The thread pool lets tasks of many rows run side by side instead of queueing on the
            // default serial executor.
            taggedUserAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            tvPostUser.setVisibility(GONE);
        }
    }

    private void setSocialFeedPostText(int position) {
        SpannableStringBuilder spannableStringBuilder = socialFeedPostData.getRichText();
        // TextUtils.isEmpty is true for null as well as zero length, so a post without text hides
        // the text view.
        if (!TextUtils.isEmpty(spannableStringBuilder)) {
            expandableTextView.setVisibility(VISIBLE);
            // This view registers as listener so a "view more" tap comes back to onViewMoreClick.
            expandableTextView.setText(spannableStringBuilder, mCollapsedStatus, position);
            expandableTextView.setViewMoreClickListener(this);
        } else {
            expandableTextView.setVisibility(GONE);
        }
    }

    /**
     * Set media view to asymmetric view
     */
    private void setSocialFeedMediaView() {
        // Media is shown only for a non-null, non-empty list; otherwise the grid is collapsed out
        // of the layout.
        if (socialFeedPostData.getMediaDatas() != null && !socialFeedPostData.getMediaDatas().isEmpty()) {
            asymmetricView.setVisibility(VISIBLE);

            // Bind the media list to the asymmetric view
            asymmetricView.setImagesInCustomView(socialFeedPostData.getMediaDatas(), this);
        } else {
            asymmetricView.setVisibility(GONE);
        }
    }

    /**
     * This method will append tagged users name and that user name is going to be clickable
     *
     * @param userArrayList tagged users
     * @return punctuated string name on basis of tagged users
     */
    private SpannableStringBuilder getUserString(ArrayList<ChatSearchUser> userArrayList) {

        SpannableStringBuilder namesSpanBuilder = new SpannableStringBuilder();
        // A null or empty list gives back an empty builder, never null.
        if (userArrayList != null && userArrayList.size() > 0) {
            for (ChatSearchUser user : userArrayList) {
                // Only users whose type is 1 are listed; others are skipped without adding a
                // separator.
                if (user.getType() == 1) {
                    String strNames;
                    // Every name after the first gets a ", " prefix, and its span covers the
                    // prefix too. For "Ann" then "Bo" the result is "Ann, Bo", and the second span
                    // runs over the four characters ", Bo", which is 2 + 2.
                    if (namesSpanBuilder.length() > 0) {
                        strNames = Utilities.getUserName(user.getFirstName(), user.getLastName());
                        SpannableString spannableString = new SpannableString(", " + strNames);
                        spannableString.setSpan(getSpan(ContextCompat.getColor(context, R.color.contentCommentUsernameColor),
                                user.getUserID(), user.profileImageUrlFromID()), 0, strNames.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        namesSpanBuilder.append(spannableString);
                    } else {
                        strNames = Utilities.getUserName(user.getFirstName(), user.getLastName());
                        SpannableString spannableString = new SpannableString(strNames);
                        spannableString.setSpan(getSpan(ContextCompat.getColor(context, R.color.contentCommentUsernameColor),
                                user.getUserID(), user.profileImageUrlFromID()), 0, strNames.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        namesSpanBuilder.append(spannableString);
                    }
                }
            }
        }
        return namesSpanBuilder;
    }

    /**
     * This method is used to get the clickable span for specified word
     *
     * @param currentColor color of the span
     * @param userId user opened on click
     * @param imageUrl profile image of the user
     * @return span opening the user's profile
     */
    private TouchableSpan getSpan(int currentColor, final int userId, final String imageUrl) {
        // Light gray is passed as the pressed color, next to the normal name color.
        int defaultSelectedColor = Color.LTGRAY;
        return new TouchableSpan(currentColor, defaultSelectedColor, false) {
            public void onClick(View tv) {
                // A tap opens the profile of the user captured for this span, so every name opens
                // its own profile.
                HEUtils.goToProfileScreen(context, userId, imageUrl, true);
            }
        };
    }

    @Override
    public void onMediaClick(int position, View view) {
        try {
            // With exactly one item there are two cases: a single playable video goes to the
            // player, and anything else goes to the drag-to-dismiss viewer.
            if (socialFeedPostData.getMediaDatas() != null && socialFeedPostData.getMediaDatas().size() == 1) {
                // The video counts as playable only when its Android URL is non-empty.
                if (socialFeedPostData.getMediaDatas().get(0).getVideoItem() != null && !TextUtils.isEmpty(socialFeedPostData.getMediaDatas().get(0).getVideoItem().getAndroidUrl())) {
                    //If one video
                    String mediaId = "";
                    // A media id of 0 or less is logged as an empty string.
                    if (socialFeedPostData.getMediaDatas().get(0).getId() > 0) {
                        mediaId = Integer.toString(socialFeedPostData.getMediaDatas().get(0).getId());
                    }
                    // Logs the view with 0 points and the post id as related id before the player
                    // starts.
                    addActivityLinkAndVideo("social-feed-video-view", "social-feed-video-view", mediaId, R.string.social_feed, 0, socialFeedPostData.getId());
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("KEY_INPUT_VIDEO_PATH", socialFeedPostData.getMediaDatas().get(0).getVideoItem().getUrl());
                    context.startActivity(intent);
                } else {
                    // Copies every media item into the viewer's own model, carrying the video flag
                    // and URL only for videos. With one item the list size is 1, so onIntent is
                    // used.
                    ArrayList<com.jallerel.network.dragtodismiss.MediaData> mediaList = new ArrayList<com.jallerel.network.dragtodismiss.MediaData>();
                    for (int i = 0; i < socialFeedPostData.getMediaDatas().size(); i++) {
                        com.jallerel.network.dragtodismiss.MediaData mediaData = new com.jallerel.network.dragtodismiss.MediaData();
                        mediaData.setId(socialFeedPostData.getMediaDatas().get(i).getId());
                        mediaData.setImageUrl(socialFeedPostData.getMediaDatas().get(i).getImageUrl());
                        if (socialFeedPostData.getMediaDatas().get(i).isVideo()) {
                            mediaData.setVideo(true);
                            mediaData.setVideoUrl(socialFeedPostData.getMediaDatas().get(i).getVideoItem().getUrl());
                        }
                        mediaList.add(mediaData);
                    }
                    if (mediaList != null) {
                        if (mediaList.size() > 1) {
                            DragToDismissActivity.animateIntent(context, mediaList, socialFeedPostData.getId(), position, view.findViewById(R.id.mImageView), view.findViewById(R.id.rlFirst));
                        } else {
                            DragToDismissActivity.onIntent(context, mediaList, socialFeedPostData.getId(), position, view);
                        }
                    }
                }
            } else if (socialFeedPostData.getMediaDatas() != null && !socialFeedPostData.getMediaDatas().isEmpty()) {
                // Two or more items: the same copy is made, and animateIntent gets the tapped
                // cell's image and first-cell views, looked up inside the tapped view.
                ArrayList<com.jallerel.network.dragtodismiss.MediaData> mediaList = new ArrayList<com.jallerel.network.dragtodismiss.MediaData>();
                for (int i = 0; i < socialFeedPostData.getMediaDatas().size(); i++) {
                    com.jallerel.network.dragtodismiss.MediaData mediaData = new com.jallerel.network.dragtodismiss.MediaData();
                    mediaData.setId(socialFeedPostData.getMediaDatas().get(i).getId());
                    mediaData.setImageUrl(socialFeedPostData.getMediaDatas().get(i).getImageUrl());
                    if (socialFeedPostData.getMediaDatas().get(i).isVideo()) {
                        mediaData.setVideo(true);
                        mediaData.setVideoUrl(socialFeedPostData.getMediaDatas().get(i).getVideoItem().getUrl());
                    }
                    mediaList.add(mediaData);
                }
                if (mediaList != null) {
                    if (mediaList.size() > 1) {
                        DragToDismissActivity.animateIntent(context, mediaList, socialFeedPostData.getId(), position, view.findViewById(R.id.mImageView), view.findViewById(R.id.rlFirst));
                    } else {
                        DragToDismissActivity.onIntent(context, mediaList, socialFeedPostData.getId(), position, view);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is to handle the addActivity functionality in the social feed,
     */
    private void addActivityLinkAndVideo(String activityType, String activityTitle, String notes, int addActivityMessage, Integer points, Integer relatedId) {
        AddActivityListener addActivityListener = new AddActivityListener() {

            @Override
            public void onSuccessfulAddActivity(AddActivityResult addActivityData, int messageID) {
                // Only a campaign that reports an existing action is shown; a null campaign or no
                // action does nothing.
                if (addActivityData.getCampaign() != null) {
                    if (addActivityData.getCampaign().isActionExists()) {
                        JalleRel.showAction(context, addActivityData.getCampaign());
                    }

                }
            }

            // The start and error callbacks are left empty, so a failed report is not shown to the
            // user.
            @Override
            public void onStartAddActivity() {

            }

            @Override
            public void onErrorAddActivity(String error) {

            }
        };
        // The reply comes back through the listener above.
        JalleRel.addActivity(context, addActivityListener, activityType, activityTitle, notes, addActivityMessage, points, relatedId);
    }

    @Override
    public void goToMediaList(int position) {
        try {
            // The list screen opens only for more than one item; a single item or none does
            // nothing.
            if (socialFeedPostData.getMediaDatas() != null && socialFeedPostData.getMediaDatas().size() > 1) {
                ArrayList<com.jallerel.network.dragtodismiss.MediaData> mediaList = new ArrayList<com.jallerel.network.dragtodismiss.MediaData>();
                for (int i = 0; i < socialFeedPostData.getMediaDatas().size(); i++) {
                    com.jallerel.network.dragtodismiss.MediaData mediaData = new com.jallerel.network.dragtodismiss.MediaData();
                    mediaData.setId(socialFeedPostData.getMediaDatas().get(i).getId());
                    mediaData.setImageUrl(socialFeedPostData.getMediaDatas().get(i).getImageUrl());
                    if (socialFeedPostData.getMediaDatas().get(i).isVideo()) {
                        mediaData.setVideo(true);
                        mediaData.setVideoUrl(socialFeedPostData.getMediaDatas().get(i).getVideoItem().getUrl());
                    }
                    mediaList.add(mediaData);
                }
                // Passes the poster's first name and the grid view together with the copied media
                // list. Any exception on the way, such as from missing poster data, is caught
                // below.
                DragToDismissListActivity.onIntent(context, mediaList, socialFeedPostData.getId(), socialFeedPostData.getHeUserData().getFirstName(), position, asymmetricView);
            }
        } catch (Exception exceptione) {
            exceptione.printStackTrace();
        }
    }

    @Override
    public void onViewMoreClick() {
        // "View more" on the text opens the full post instead of expanding it here.
        goToSocialFeedDetail();
    }

    private void goToSocialFeedDetail() {
        Intent intent = new Intent(context, SocialFeedDetailActivity.class);

        try {
            // The label is empty, while the post object, its id and the stored row index go along
            // to the detail screen.
            intent.putExtra("LABEL", "");
            intent.putExtra("FEED_DATA", socialFeedPostData);
            intent.putExtra("FEED_ID", socialFeedPostData.getId());
            intent.putExtra("POSITION", rowIndex);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the "with" prefix in gray followed by the clickable tagged names. It keeps the post
     * that was bound when it was created.
     */
    class TaggedUserAsync extends AsyncTask<Void, Void, SpannableStringBuilder> {
        /**
         * Captured when the task is created, so a later setData on this view does not change what
         * this task reads.
         */
        private final SocialFeedPostData postData = socialFeedPostData;
        @Override
        protected SpannableStringBuilder doInBackground(Void... aVoid) {
            SpannableStringBuilder resultSpanBuilder = null;
            // Builds the names once to test for emptiness and again to append them. If no user has
            // type 1 the string is empty, the result stays null and onPostExecute hides the line.
            if (!TextUtils.isEmpty(getUserString(postData.getTaggedUserList()))) {
                resultSpanBuilder = new SpannableStringBuilder();
                // The "with" text is colored gray over its whole length before the clickable names
                // follow.
                SpannableString spannableString = new SpannableString(context.getString(R.string.with));
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_common)), 0, spannableString.length(), 0);
                resultSpanBuilder.append(spannableString);
                resultSpanBuilder.append(getUserString(postData.getTaggedUserList()));
            }
            return resultSpanBuilder;
        }

        @Override
        protected void onPostExecute(SpannableStringBuilder s) {
            super.onPostExecute(s);
            //For handling the click event in individual word
            if ((s != null)) {
                tvPostUser.setVisibility(VISIBLE);
                tvPostUser.setText(s);
                // LinkTouchMovementMethod passes touches on the text to the TouchableSpan under
                // the finger, which makes each name clickable.
                tvPostUser.setMovementMethod(new LinkTouchMovementMethod());
            } else {
                // A null result means no listable tagged user, so the line is hidden.
                tvPostUser.setVisibility(GONE);
            }
        }
    }

}
