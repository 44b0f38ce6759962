/*
 * Renders the footer of a social feed post and handles its actions: like, viewing who liked it,
 * opening the comments and sharing to chat. setData draws the comment count and like state,
 * previewing the expected result while a like request is loading, and rebinds every click handler
 * to the current post and position. Tapping like tells the hosting Activity to flip the icon
 * through OnUnifiedFeedChangeListener, then sends the request on a new thread through
 * SocialFeedLikeUsecase. The use case reports back to this view, which moves to the UI thread,
 * notifies the host and the static detail listener, or reverts the icon and shows the error.
 * setContext must run before init, since every later step uses the resolved Activity.
 */
package com.cybenex.unifiedfeed.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.socialfeed.activities.SocialFeedDetailActivity;
import com.cybenex.socialfeed.dialogs.HEDialogLikes;
import com.cybenex.socialfeed.models.LikedUser;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.unifiedfeed.listeners.OnUnifiedFeedChangeListener;
import com.cybenex.unifiedfeed.listeners.SocialFeedLikeListener;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserData;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserResult;
import com.cybenex.unifiedfeed.usecases.SocialFeedLikeUsecase;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The view is its own SocialFeedLikeListener, so each use case it starts calls back into this
 * instance.
 */
public class SocialFeedFooterView extends RelativeLayout implements SocialFeedLikeListener {

    private View view;
    private HEDialogLikes heDialogLikes;
    private TextView tvLike, tvComment;
    private ImageView ivLike, ivComment,ivInternalShare;
    private SocialFeedLikeUsecase socialFeedLikeUsecase;
    private OnUnifiedFeedChangeListener onUnifiedFeedChangeListener;
    /**
     * The Activity resolved from the constructor context, used for inflation, dialogs, toasts,
     * navigation and runOnUiThread.
     */
    private Activity context;

    /**
     * All three constructors resolve the Activity first, because init inflates through it.
     */
    public SocialFeedFooterView(Context context) {
        super(context);
        setContext(context);
        init();
    }

    public SocialFeedFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        init();
    }

    public SocialFeedFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        init();
    }

    /**
     * The hosting context must be an Activity that implements OnUnifiedFeedChangeListener. If the
     * cast fails, the exception is swallowed and the listener stays null. Wrapping contexts are
     * unwrapped first; a context with no Activity behind it leaves the context field null, so
     * init() throws.
     */
    private void setContext(Context context) {
        try {
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                this.context = (Activity) (context);
            }
            this.onUnifiedFeedChangeListener = ((OnUnifiedFeedChangeListener) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The footer layout is attached to this view, and its children are found through the
        // returned view.
        view = mInflater.inflate(R.layout.view_socialfeed_footer, this);
        tvLike = (TextView) view.findViewById(R.id.tvLike);
        tvComment = (TextView) view.findViewById(R.id.tvCommentCount);
        ivLike = (ImageView) view.findViewById(R.id.ivLike);
        ivComment = (ImageView) view.findViewById(R.id.ivComment);
        ivInternalShare = (ImageView) view.findViewById(R.id.ivInternalShare);
        // The share icon is shown only when the chat module is available; its click handler is
        // still bound in setData.
        if(JalleRel.IS_CHAT_MODULE_AVAILABLE()){
            ivInternalShare.setVisibility(VISIBLE);
        }else{
            ivInternalShare.setVisibility(GONE);
        }
    }

    /**
     * Synchronized on this view, so two setData calls on the same footer do not interleave. Each
     * call redraws the counts and like text and replaces all four click listeners and the likes
     * dialog.
     */
    public synchronized void setData(final SocialFeedPostData socialFeedPostData, final int position) {
        showCommentCount(socialFeedPostData);

        // While a like request is loading, the like text is built from a throwaway copy, so the
        // stored post data is never changed here.
        if(socialFeedPostData.isLoading()){
            if(socialFeedPostData.isLiked()){
                ivLike.setImageResource(R.drawable.ic_uf_action_like_active);
                SocialFeedPostData postData=new SocialFeedPostData();
                postData.setLiked(socialFeedPostData.isLiked());
                // For example, a liked post with likeCount 4 and likers [A] previews as count 5
                // with likers [self, A].
                postData.setLikeCount(socialFeedPostData.getLikeCount() + 1);
                // The liked-user list is copied, so the self entry added below stays in the preview.
                postData.setLikedUserData(socialFeedPostData.getLikedUserData() == null ? null : new ArrayList<>(socialFeedPostData.getLikedUserData()));
                if(postData.getLikedUserData()==null){
                    postData.setLikedUserData(new ArrayList<LikedUser>());
                }
                // Self goes at index 0, so the liked-by text is built with the current user first.
                postData.getLikedUserData().add(0,JalleRel.GetSelfAsLikedUser());
                String likedUserString=JalleRel.GetLikedUserString(context,postData);
                if(!TextUtils.isEmpty(likedUserString)){
                    tvLike.setVisibility(VISIBLE);
                    tvLike.setText(likedUserString);
                    tvLike.setContentDescription(likedUserString);
                }else{
                    tvLike.setVisibility(GONE);
                    tvLike.setText("");
                }
            }else{
                ivLike.setImageResource(R.drawable.ic_uf_action_like);

                SocialFeedPostData postData=new SocialFeedPostData();
                postData.setLiked(socialFeedPostData.isLiked());
                // Unliking previews one fewer like, using a copy of the liker list.
                postData.setLikeCount(socialFeedPostData.getLikeCount() - 1);
                postData.setLikedUserData(new ArrayList<>());
                if(socialFeedPostData.getLikedUserData()!=null&&socialFeedPostData.getLikedUserData().size()>0){
                    postData.getLikedUserData().addAll(socialFeedPostData.getLikedUserData());
                }
                if(postData.getLikedUserData()!=null&&!postData.getLikedUserData().isEmpty()){
                    // Self is removed only from a one- or two-entry list, when it matches the
                    // stored user id. For example, [self, A] becomes [A], while a three-entry list
                    // is left as it is.
                    if(postData.getLikedUserData().size()==1&&postData.getLikedUserData().get(0).getUserID()== PreferenceHelper.getUserPreferences().getId()){
                        postData.getLikedUserData().remove(0);
                    }else if(postData.getLikedUserData().size()==2){
                        if(postData.getLikedUserData().get(0).getUserID()== PreferenceHelper.getUserPreferences().getId()){
                            postData.getLikedUserData().remove(0);
                        }else if(postData.getLikedUserData().get(1).getUserID()== PreferenceHelper.getUserPreferences().getId()){
                            postData.getLikedUserData().remove(1);
                        }
                    }
                }

                String likedUserString=JalleRel.GetLikedUserString(context,postData);
                if(!TextUtils.isEmpty(likedUserString)){
                    tvLike.setVisibility(VISIBLE);
                    tvLike.setText(likedUserString);
                    tvLike.setContentDescription(likedUserString);
                }else{
                    tvLike.setVisibility(GONE);
                    tvLike.setText("");
                }
            }

        }else{
            // Outside loading, the text and icon come straight from the stored data; an empty
            // string hides the text and clears it.
            String likedUserString=JalleRel.GetLikedUserString(context,socialFeedPostData);
            if(!TextUtils.isEmpty(likedUserString)){
                tvLike.setVisibility(VISIBLE);
                tvLike.setText(likedUserString);
                tvLike.setContentDescription(likedUserString);
            }else{
                tvLike.setVisibility(GONE);
                tvLike.setText("");
            }


            if(socialFeedPostData.isLiked()){
                ivLike.setImageResource(R.drawable.ic_uf_action_like_active);
            }else{
                ivLike.setImageResource(R.drawable.ic_uf_action_like);
            }
        }

        ivLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while loading. Otherwise the host flips the icon first, with
                // true as the last argument, and only then is the request started.
                if (!socialFeedPostData.isLoading()) {
                    boolean isLiked = likeStateToRequest(socialFeedPostData);
                    onUnifiedFeedChangeListener.updateLikeIcon(position, PreferenceHelper.SOCIAL_FEED_LIKE, isLiked, true);
                    socialFeedLike(socialFeedPostData.getId(), isLiked, position);
                }
            }
        });

        // A new likes dialog is created for each setData, tied to the current post id.
        heDialogLikes = new HEDialogLikes(context, socialFeedPostData.getId());
        tvLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean netAvail = HttpURLConnectionManager.IsNetAvailable(context);
                if (netAvail) {
                    // The dialog opens only when online, not loading and not already showing;
                    // offline taps show a toast instead.
                    if (!socialFeedPostData.isLoading() && !heDialogLikes.isShowing()) {
                        heDialogLikes.show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goToSocialFeedDetail(socialFeedPostData, position);
            }
        });

        ivInternalShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Any exception from the chat share is printed and the tap does nothing more.
                    JalleRel.ChatShare(context,socialFeedPostData);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * A zero count makes the comment text INVISIBLE, so it keeps its space in the layout.
     */
    private void showCommentCount(SocialFeedPostData socialFeedPostData) {
        if (socialFeedPostData.getCommentCount() != 0) {
            tvComment.setVisibility(VISIBLE);

            // Counts above 99 are capped, so 150 shows "99+" and 42 shows "42".
            if (socialFeedPostData.getCommentCount() > 99) {
                tvComment.setText("99+");
            } else {
                tvComment.setText(String.valueOf(socialFeedPostData.getCommentCount()));
            }
        } else {
            tvComment.setVisibility(INVISIBLE);
        }

    }

    /**
     * Returns the opposite of the current liked flag: a liked post requests an unlike and an
     * unliked post requests a like. The argument must be a SocialFeedPostData, or the cast throws.
     */
    private boolean likeStateToRequest(Object socialFeedPostData) {
        boolean isLiked = true;

        if (((SocialFeedPostData) socialFeedPostData).isLiked()) {
            isLiked = false;
        }
        return isLiked;
    }

    /**
     * Opens the detail screen with the post, its id and list position. The first social channel is
     * added only when the list is non-empty. Any exception while building or starting the intent
     * is printed and no screen opens.
     */
    private void goToSocialFeedDetail(SocialFeedPostData socialFeedPostData, int position) {

        Intent intent = new Intent(context, SocialFeedDetailActivity.class);

        try {
            intent.putExtra("LABEL", "");
            intent.putExtra("FEED_DATA", socialFeedPostData);
            intent.putExtra("FEED_ID", socialFeedPostData.getId());
            intent.putExtra("POSITION", position);

            if (socialFeedPostData.getSocialChannelsArrayList() != null && !socialFeedPostData.getSocialChannelsArrayList().isEmpty()) {
                intent.putExtra("extra_social_channel", socialFeedPostData.getSocialChannelsArrayList().get(0));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void socialFeedLike(final int feedId, final boolean isLiked, final int position) {

        // The request is built and sent off the UI thread; results come back through the listener
        // methods below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //build the patern
                String Url = HttpURLConnectionManager.buildURL(PreferenceHelper.FEED_LIKE_PATTERN);

                //ask to replace the items inside {} with array values using MessageFormat class
                Url = MessageFormat.format(Url, feedId + "");

                JSONObject jsonObject = new JSONObject();
                try {
                    // The request body is a single boolean field, for example {"like":true}.
                    jsonObject.put("like", isLiked);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This field is replaced on each click and cleared in the callbacks. Each request
                // works on its own local reference.
                SocialFeedLikeUsecase usecase = new SocialFeedLikeUsecase();
                socialFeedLikeUsecase = usecase;
                usecase.setListener(SocialFeedFooterView.this);
                usecase.likeSocialFeed(Url, jsonObject.toString(), isLiked, feedId, position);

            }
        }).start();
    }

    @Override
    public void onStartSocialFeedLike() {

    }

    @Override
    public void onFinishSuccessfullSocialFeedLike(final Result result, final boolean isLiked, final int feedId, final int position) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                socialFeedLikeUsecase = null;
                // The like data is read from the "ExtraParamsResult" extra. If it is null,
                // setLiked is skipped, but the null value is still passed to the detail listener.
                SocialFeedLikeUserResult socialFeedLikeUserResult = (SocialFeedLikeUserResult) result.getExtras("ExtraParamsResult");
                SocialFeedLikeUserData socialFeedLikeUserData = socialFeedLikeUserResult.getData();
                if (socialFeedLikeUserData != null) {
                    socialFeedLikeUserData.setLiked(isLiked);
                }

                // The host list is updated first, then the static detail listener, which is
                // notified only when one is registered.
                onUnifiedFeedChangeListener.onUnifiedFeedChange(position, PreferenceHelper.SOCIAL_FEED_LIKE, result);
                if(PreferenceHelper.feedDetailListenerListener!=null){
                    PreferenceHelper.feedDetailListenerListener.onUpdate(socialFeedLikeUserData,feedId);
                }
            }
        });
    }

    @Override
    public void onFinishInvalidSocialFeedLike(final Result result, final boolean isLiked, final int position) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                socialFeedLikeUsecase = null;
                onUnifiedFeedChangeListener.updateLikeIcon(position, PreferenceHelper.SOCIAL_FEED_LIKE, !isLiked, false);
                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
