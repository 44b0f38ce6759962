/*
 * Shows one comment in a full-width dialog: the author's avatar, name, relative time and the
 * comment text with tappable hashtags, mentions, URLs, emails and phone numbers. The data comes
 * either from a social feed post or from a content comment. Each constructor sets only one of
 * those, and initView reads the post when it is non-null and the content comment otherwise.
 * onCreate plays a grow-in animation on the window. A touch that no view handles plays the reverse
 * animation and dismisses at its end. Tapping the name or avatar closes the dialog and opens that
 * user's profile.
 */
package com.cybenex.unifiedfeed.dialogs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallerel.network.utils.AlphabetImageView;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.autolinklibrary.AutoLinkMode;
import com.cybenex.autolinklibrary.AutoLinkOnClickListener;
import com.cybenex.autolinklibrary.RichTextView;
import com.cybenex.content.jsonmodels.ContentCommentItems;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Pop-up detail view for a single comment, filled once in onCreate and closed by touch or by a
 * profile tap.
 */
public class CommentDetailDialog extends Dialog {

    AlphabetImageView ivUser;
    RichTextView tvComment;
    TextView tvUser, tvTime;
    DisplayImageOptions options;
    /**
     * Copied from whichever source object is set; the profile click listeners read userId and
     * imageUrl after initView has filled them.
     */
    String fName, lName, comment, imageUrl, commentDate;
    int userId;
    private Context context;
    /**
     * Set only by the content-comment constructor and read only when socialFeedPostData is null.
     */
    ContentCommentItems contentCommentItems;
    /**
     * Milliseconds, shared by the grow-in and shrink-out animations so both take the same time.
     */
    private int ANIMATION_DURATION = 600;
    private SocialFeedPostData socialFeedPostData;

    public CommentDetailDialog(Context context, ContentCommentItems contentCommentItems) {
        super(context);
        this.context = context;
        this.contentCommentItems = contentCommentItems;
    }

    public CommentDetailDialog(Context context, SocialFeedPostData socialFeedPostData) {
        super(context);
        this.context = context;
        this.socialFeedPostData = socialFeedPostData;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView; requesting it afterwards makes
        // Android throw.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.component_comment_details);
        // The animation targets the decor view, so it can start before initView fills the child
        // views.
        startAnimation();
        initView();
        // Called after setContentView so the window spans the screen width while its height
        // follows the content.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        stopAnimation();
        return true;
    }


    /**
     * Grows the whole window from zero size and full transparency to normal over
     * ANIMATION_DURATION; with the default pivot at the view's center it expands from the middle.
     */
    private void startAnimation() {
        View decorView = this.getWindow().getDecorView();
        ObjectAnimator growIn = ObjectAnimator.ofPropertyValuesHolder(decorView,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1f));
        growIn.setDuration(ANIMATION_DURATION);
        growIn.start();
    }

    /**
     * Reverses startAnimation. dismiss runs only from onAnimationEnd, so the dialog stays on
     * screen for the full ANIMATION_DURATION.
     */
    private void stopAnimation() {
        View decorView = this.getWindow().getDecorView();
        ObjectAnimator scaleDown2 = ObjectAnimator.ofPropertyValuesHolder(decorView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.0f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f));
        // Only onAnimationEnd acts; Android also calls it after a cancel, so a cancelled shrink
        // still dismisses the dialog.
        scaleDown2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleDown2.setDuration(ANIMATION_DURATION);
        scaleDown2.start();
    }

    /**
     * Loads fonts, copies the author and comment fields from the active source, then binds the
     * name, comment, avatar and time views. The name text is replaced near the end with a version
     * built only from non-empty name parts.
     */
    private void initView() {

        // All three typefaces come from the same font file; each view gets its own variable.
        Typeface contentCommentUsernameTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        Typeface contentCommentTimeTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");

        Typeface contentCommentTextTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTime.setTypeface(contentCommentTimeTypeface);
        tvTime.setTextAppearance(context, R.style.contentCommentTime);


        // Picks the source: a non-null post wins, otherwise the content comment must be set or
        // these getters fail.
        if (socialFeedPostData != null) {
            fName = socialFeedPostData.getHeUserData().getFirstName();
            lName = socialFeedPostData.getHeUserData().getLastName();
            comment = socialFeedPostData.getComment();
            commentDate = socialFeedPostData.getCommentDate();
            userId = socialFeedPostData.getHeUserData().getId();
            imageUrl = socialFeedPostData.getHeUserData().profileImageUrlFromID();
        } else {
            fName = contentCommentItems.getUser().getFirstName();
            lName = contentCommentItems.getUser().getLastName();
            comment = contentCommentItems.getComment();
            commentDate = contentCommentItems.getDate();
            userId = contentCommentItems.getUser().getId();
            imageUrl = contentCommentItems.getUser().profileImageUrlFromID();
        }
        tvUser = (TextView) findViewById(R.id.tvUser);
        tvUser.setTypeface(contentCommentUsernameTypeface);
        tvUser.setTextAppearance(context, R.style.contentCommentUsername);
        // Provisional text; the end of initView replaces it with the name built from the non-empty
        // parts.
        tvUser.setText(fName + " " + lName);
        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before navigating, so the dialog is closed by the time the profile
                // screen opens.
                dismiss();
                HEUtils.goToProfileScreen(context, userId, imageUrl, true);
            }
        });

        tvComment = (RichTextView) findViewById(R.id.tvComment);
        tvComment.setTypeface(contentCommentTextTypeface);
        tvComment.setTextAppearance(context, R.style.contentCommentText);
        // Turns on link detection for all five kinds; the five colour calls below give every kind
        // the same username colour.
        tvComment.addAutoLinkMode(
                AutoLinkMode.MODE_HASHTAG,
                AutoLinkMode.MODE_MENTION,
                AutoLinkMode.MODE_URL,
                AutoLinkMode.MODE_EMAIL,
                AutoLinkMode.MODE_PHONE
        );
        tvComment.setHashtagModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
        tvComment.setMentionModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
        tvComment.setUrlModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
        tvComment.setEmailModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
        tvComment.setPhoneModeColor(ContextCompat.getColor(context, R.color.contentCommentUsernameColor));
        tvComment.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {

            }
        });

        // Passes the source object along with a type string that tells the rich text view which
        // model it holds.
        if (socialFeedPostData != null) {
            tvComment.setRichTextForComments(socialFeedPostData, "COMMENT");
        } else {
            tvComment.setRichTextForComments(contentCommentItems, "contentcomment");
        }


        ivUser = (AlphabetImageView) findViewById(R.id.ivUser);
        ivUser.setOval(true);
        // Same action as tapping the name: close, then open the author's profile.
        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                HEUtils.goToProfileScreen(context, userId, imageUrl, true);
            }
        });

        // Started, failed and cancelled loads all clear the drawable, so no earlier picture stays
        // in the view; a completed load sets the bitmap only when it is non-null.
        ImageLoader.getInstance().displayImage(imageUrl, ivUser, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ivUser.setImageDrawable(null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ivUser.setImageDrawable(null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                if (loadedImage != null)
                    ivUser.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                ivUser.setImageDrawable(null);
            }
        });

        // Builds the display name from the non-empty parts, e.g. "Ann" and "Lee" give "Ann Lee"
        // with lastName "Lee"; "Ann" and "" give "Ann" with lastName ""; null or empty on both
        // sides gives "" for both.
        String userName = "";
        String lastName = "";
        if (fName != null && lName != null && fName.length() > 0 && lName.length() > 0) {
            userName = fName + " " + lName;
            lastName = lName;
        } else if ((fName != null && fName.length() > 0)) {
            userName = fName;
        } else if (lName != null && lName.length() > 0) {
            userName = userName + " " + lName;
            lastName = lName;
        }
        // Any exception from formatting the date leaves the time view blank instead of ending
        // initView early.
        try {
            String strTime = HEUtils.getDateDifferenceinGMT(context, commentDate);
            tvTime.setText(strTime);
        } catch (Exception e) {
            e.printStackTrace();
            tvTime.setText("");
        }

        // The avatar letter is derived from the same name strings that are shown in tvUser.
        ivUser.setLetter(Utilities.getName(userName, lastName));
        tvUser.setText(userName);


    }
}
