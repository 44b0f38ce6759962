/*
 * Shows the header of a social feed post: the author's name, avatar and elapsed time, the post's
 * first social channel, and a popup menu for delete, edit or flag. The constructors resolve the
 * hosting Activity, which also serves as the OnUnifiedFeedChangeListener, and then inflate the
 * layout. setData binds one post and its row position. Delete and flag go through a
 * SocialFeedInteractionDialog, which calls back into this view's listener methods; these show a
 * progress dialog on start, dismiss it on finish, and on success report the row index and action
 * to the host activity. Edit instead starts PostFeedActivity for a result.
 */
package com.cybenex.unifiedfeed.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.activities.HomeActivity;
import com.cybenex.app.activities.MainScreen;
import com.cybenex.globalSearch.activities.GlobalSearchActivity;
import com.cybenex.menus.jsonmodels.SocialChannels;
import com.cybenex.socialfeed.activities.HashFeedActivity;
import com.cybenex.socialfeed.activities.PostFeedActivity;
import com.cybenex.socialfeed.activities.SocialFeedActivity;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.unifiedfeed.dialogs.SocialFeedInteractionDialog;
import com.cybenex.unifiedfeed.listeners.OnUnifiedFeedChangeListener;
import com.cybenex.unifiedfeed.listeners.SocialFeedDeleteListener;
import com.cybenex.unifiedfeed.listeners.SocialFeedFlagListener;
import com.cybenex.util.HEUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Implements both listener interfaces so that it can pass itself to SocialFeedInteractionDialog
 * for either action.
 */
public class SocialFeedHeaderView extends RelativeLayout implements SocialFeedDeleteListener, SocialFeedFlagListener {
    private TextView tvTimeElapsed, tvUsername;
    private UserProfileImageView userProfileImageView;
    private TextView tvSocialChannelTitle;
    private UserProfileImageView ivSocialChannelImage;
    OnUnifiedFeedChangeListener onUnifiedFeedChangeListener;
    private ImageView ivPopupMenu;
    /**
     * Hosting Activity resolved in setContext. It is used for inflation, Glide, toasts, dialogs
     * and startActivityForResult, and its runtime type decides the avatar margins and whether the
     * channel block is handled.
     */
    Activity context;
    /**
     * Position from the last setData. The callbacks and the edit item read it when they fire, so
     * it refers to the row this view holds at that moment.
     */
    private int rowIndex;
    /**
     * Shared by a start callback, which creates and shows the dialog, and the matching finish
     * callback, which dismisses it, so a start is expected before its finish.
     */
    private ProgressDialog heProgressIndicator;
    private RelativeLayout rlUser;
    private RelativeLayout rlSocialChannel;

    /**
     * Each constructor runs setContext before init, because init inflates through the resolved
     * Activity.
     */
    public SocialFeedHeaderView(Context context) {
        super(context);
        setContext(context);
        init();
    }

    public SocialFeedHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        init();
    }

    public SocialFeedHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        init();
    }

    /**
     * Cancels any pending Glide load on the channel image and empties the view, so a recycled row
     * neither shows nor later receives the previous post's channel image; errors are only printed.
     */
    public void clearViewAsymmetric() {
        try {
            if (ivSocialChannelImage != null) {
                Glide.clear(ivSocialChannelImage);
                ivSocialChannelImage.setImageDrawable(null);
                ivSocialChannelImage.setImageBitmap(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both assignments depend on the context type, after wrapping contexts are unwrapped. If no
     * Activity is behind the context, the context field stays null and init() fails when it
     * inflates. If it does not implement OnUnifiedFeedChangeListener, the cast throws, the error
     * is only printed, and the listener stays null.
     */
    private void setContext(Context context) {
        try {
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                this.context = (Activity) context;
            }
            onUnifiedFeedChangeListener = ((OnUnifiedFeedChangeListener) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates view_socialfeed_header into this layout and caches its children; setData and
     * showPopupMenu depend on these fields being set.
     */
    private void init() {

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_socialfeed_header, this);
        tvTimeElapsed = (TextView) view.findViewById(R.id.tvTimeElapsed);
        tvUsername = (TextView) view.findViewById(R.id.tvUsername);
        tvSocialChannelTitle = (TextView) view.findViewById(R.id.tvSocialChannelTitle);
        ivPopupMenu = (ImageView) view.findViewById(R.id.ivPopupMenu);
        ivSocialChannelImage = (UserProfileImageView) view.findViewById(R.id.ivSocialChannelImage);
        userProfileImageView = (UserProfileImageView) view.findViewById(R.id.ivUser);
        rlUser = (RelativeLayout) view.findViewById(R.id.rlUser);
        rlSocialChannel = (RelativeLayout) view.findViewById(R.id.rlSocialChannel);

        // The avatar gets a fixed 35dp square, with a left margin that depends on the host: 15dp
        // in SocialFeedActivity or HashFeedActivity, 45dp in HomeActivity, MainScreen or
        // GlobalSearchActivity. In any other host these params are built but never applied, so the
        // XML layout stays.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HEUtils.dpToPx(35, context), HEUtils.dpToPx(35, context));
        if (context instanceof SocialFeedActivity || context instanceof HashFeedActivity) {
            params.setMargins(HEUtils.dpToPx(15, context), 0, 0, 0);
            params.addRule(RelativeLayout.START_OF);
            userProfileImageView.setLayoutParams(params);
            userProfileImageView.invalidate();
        } else if (context instanceof HomeActivity || context instanceof MainScreen || context instanceof GlobalSearchActivity) {
            params.setMargins(HEUtils.dpToPx(45, context), 0, 0, 0);
            params.addRule(RelativeLayout.START_OF);
            userProfileImageView.setLayoutParams(params);
            userProfileImageView.invalidate();
        }
    }

    /**
     * Binds one post to this header. The position is kept in rowIndex and later passed back
     * through onUnifiedFeedChange and the edit intent. Any exception, such as missing user data,
     * is printed and clears the elapsed-time text, name, avatar and click handlers, so nothing from
     * an earlier bind is shown or opened.
     */
    public void setData(final SocialFeedPostData socialFeedPostData, int poistion) {

        try {
            rowIndex = poistion;
            tvUsername.setText(socialFeedPostData.getHeUserData().getFirstName() + " " + socialFeedPostData.getHeUserData().getLastName());
            String imageUrl = socialFeedPostData.getHeUserData().profileImageUrlFromID();
            userProfileImageView.setUser(Utilities.getName(socialFeedPostData.getHeUserData().getFirstName(), socialFeedPostData.getHeUserData().getLastName()), imageUrl);

            // The click handlers capture this call's post, so each bind replaces the handlers left
            // by the previous post.
            ivPopupMenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(socialFeedPostData);
                }
            });

            // Name and avatar open the same profile through the user's getId and image URL, while
            // the popup menu compares getUserId instead.
            tvUsername.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HEUtils.goToProfileScreen(context, socialFeedPostData.getHeUserData().getId(), socialFeedPostData.getHeUserData().profileImageUrlFromID(), true);
                }
            });

            userProfileImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HEUtils.goToProfileScreen(context, socialFeedPostData.getHeUserData().getId(), socialFeedPostData.getHeUserData().profileImageUrlFromID(), true);
                }
            });

            // HEUtils builds the elapsed-time label from the post's date.
            String strTime = HEUtils.getDateDifferenceinGMT(context, socialFeedPostData.getPostDate());
            tvTimeElapsed.setText(strTime);

            // The channel block is handled in every host except a SocialFeedActivity that is not
            // showing a single post; in that host its visibility stays as the layout or an earlier
            // bind left it.
            if (!(context instanceof SocialFeedActivity) || SocialFeedActivity.IS_SHOWING_INDIVIDUAL_POST) {
                // Only the first channel in the list is shown and opened; a null or empty list
                // hides the whole block.
                if (socialFeedPostData.getSocialChannelsArrayList() != null && !socialFeedPostData.getSocialChannelsArrayList().isEmpty()) {
                    rlSocialChannel.setVisibility(VISIBLE);

                    tvSocialChannelTitle.setText(socialFeedPostData.getSocialChannelsArrayList().get(0).getName());
                    // An empty image URL hides the image view and leaves only the title. Otherwise
                    // Glide loads the image, showing a tenth-size thumbnail first and the
                    // placeholder until it arrives.
                    if (!TextUtils.isEmpty(socialFeedPostData.getSocialChannelsArrayList().get(0).getImage())) {
                        ivSocialChannelImage.setVisibility(VISIBLE);
                        Glide.with(context)
                                .load(socialFeedPostData.getSocialChannelsArrayList().get(0).getImage())
                                .thumbnail(0.1f)
                                .placeholder(com.jallerel.network.R.drawable.content_placeholder)
                                .into(ivSocialChannelImage);
                    } else {
                        ivSocialChannelImage.setVisibility(GONE);
                    }

                    rlSocialChannel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the feed of that first channel, passing its name and the
                            // channel object to JalleRel.showUserFeeds.
                            JalleRel.showUserFeeds(context, socialFeedPostData.getSocialChannelsArrayList().get(0).getName(), socialFeedPostData.getSocialChannelsArrayList().get(0), "", "", false, true);
                        }
                    });

                } else {
                    rlSocialChannel.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvTimeElapsed.setText("");
            tvUsername.setText("");
            userProfileImageView.setImageDrawable(null);
            ivPopupMenu.setOnClickListener(null);
            tvUsername.setOnClickListener(null);
            userProfileImageView.setOnClickListener(null);
            rlSocialChannel.setOnClickListener(null);
        }
    }


    /**
     * Builds the menu from menu_feed_item with the popupmenustyle theme through a themed wrapper,
     * anchored to the menu icon.
     */
    private void showPopupMenu(final SocialFeedPostData socialFeedPostData) {

        Context wrapper = new ContextThemeWrapper(context, R.style.popupmenustyle);
        PopupMenu popup = new PopupMenu(wrapper, ivPopupMenu);

        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_feed_item, popup.getMenu());

        //forcing the popup to show menu icons via reflection
        try {
            // Looks for a declared field named mPopup, reads its value and calls
            // setForceShowIcon(true) on it. If any step throws, the error is printed and the menu
            // is still shown, because the rest of the method does not depend on this block.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Owner check: if the post's user id equals the signed-in id from HEUtils, delete and edit
        // are visible and flag is hidden; for anyone else only flag is visible. findItem must find
        // all three items, since setVisible is called on each.
        int finalUserId = socialFeedPostData.getHeUserData().getUserId();
        MenuItem deleteMenu = popup.getMenu().findItem(R.id.action_delete);
        MenuItem flagMneu = popup.getMenu().findItem(R.id.action_flag);
        MenuItem editMenu = popup.getMenu().findItem(R.id.action_edit);

        if (finalUserId == HEUtils.getUserId()) {
            deleteMenu.setVisible(true);
            flagMneu.setVisible(false);
            editMenu.setVisible(true);
        } else {
            deleteMenu.setVisible(false);
            flagMneu.setVisible(true);
            editMenu.setVisible(false);
        }

        // The click listener is set right after show(). Taps arrive later on the UI thread, so it
        // is in place before any item can be chosen.
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Delete and flag open the same dialog type with the post id, an action constant
                // and this view as listener, and the dialog's callbacks land in the methods below.
                // Every branch returns true, which marks the click as handled.
                if (item.getItemId() == R.id.action_delete) {
                    SocialFeedInteractionDialog interactionDialog = new SocialFeedInteractionDialog(context, socialFeedPostData.getId(), PreferenceHelper.SOCIAL_FEED_DELETE, SocialFeedHeaderView.this);
                    interactionDialog.show();
                } else if (item.getItemId() == R.id.action_edit) {
                    SocialChannels socialChannels = null;
                    if (socialFeedPostData.getSocialChannelsArrayList() != null && !socialFeedPostData.getSocialChannelsArrayList().isEmpty()) {
                        socialChannels = socialFeedPostData.getSocialChannelsArrayList().get(0);
                    }
                    Intent mpdIntent = new Intent(context, PostFeedActivity.class)
                            .putExtra("extra_social_feed", socialFeedPostData)
                            .putExtra("isSocialFeedEdit", true)
                            .putExtra("socialFeedPosition", rowIndex)
                            .putExtra("extra_social_channel", socialChannels);
                    // SOCIAL_FEED_EDIT_REQUEST and the "socialFeedPosition" extra let the hosting
                    // activity's onActivityResult find the edited row. The channel extra is null
                    // when the post has no channel.
                    context.startActivityForResult(mpdIntent, PreferenceHelper.SOCIAL_FEED_EDIT_REQUEST);
                } else if (item.getItemId() == R.id.action_flag) {
                    // A post that is already flagged gets a toast and no dialog.
                    if (!socialFeedPostData.isFlagged()) {
                        SocialFeedInteractionDialog interactionDialog = new SocialFeedInteractionDialog(context, socialFeedPostData.getId(), PreferenceHelper.SOCIAL_FEED_FLAG, SocialFeedHeaderView.this);
                        interactionDialog.show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.info_msg_already_flaged), Toast.LENGTH_SHORT).show();
                    }
                }

                return true;
            }
        });

    }

    /**
     * Each start callback creates a fresh progress dialog and shows it. runOnUiThread lets these
     * callbacks be called from any thread; it runs the code at once when the caller is already on
     * the UI thread.
     */
    @Override
    public void onStartDeleteSocialFeed() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                heProgressIndicator = HEProgressIndicator.getPregressIndicator(context);
                HEUtils.ShowProgressIndicator(heProgressIndicator, context);
            }
        });
    }

    /**
     * On success the dialog is dismissed and the row index, action and server result go to the
     * host, which can then update its list.
     */
    @Override
    public void onFinishSuccessfullDeleteSocialFeed(final Result result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, context);
                // SOCIAL_FEED_DELETE tells the listener that the row at rowIndex was deleted.
                onUnifiedFeedChangeListener.onUnifiedFeedChange(rowIndex, PreferenceHelper.SOCIAL_FEED_DELETE, result);
            }
        });
    }

    /**
     * A rejected delete dismisses the dialog and toasts the result message, and the row is left
     * unchanged.
     */
    @Override
    public void onFinishInvalidDeleteSocialFeed(final Result result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, context);
                Toast.makeText(context, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStartFlagSocialFeed() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                heProgressIndicator = HEProgressIndicator.getPregressIndicator(context);
                HEUtils.ShowProgressIndicator(heProgressIndicator, context);
            }
        });
    }

    @Override
    public void onFinishSuccessfullFlagSocialFeed(final Result result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, context);
                // SOCIAL_FEED_FLAG tells the listener that the row at rowIndex was flagged.
                onUnifiedFeedChangeListener.onUnifiedFeedChange(rowIndex, PreferenceHelper.SOCIAL_FEED_FLAG, result);
            }
        });
    }

    /**
     * Unlike a rejected delete, a rejected flag shows a toast only when the message is non-empty.
     */
    @Override
    public void onFinishInvalidFlagSocialFeed(final Result result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, context);
                if (!TextUtils.isEmpty(result.getMessage())) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
