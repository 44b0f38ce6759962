/*
 * Shows a yes/no confirmation that cannot be cancelled. It is sized to 90% of the screen width and
 * titled for flagging or deleting the post with id feedId. onCreate builds the two use cases and
 * gives them the header view as their listener, then fills the shared alert layout. Both buttons
 * dismiss the dialog. After dismissing, "yes" sends the matching request on a new thread. The
 * dialog handles no response itself, and the buttons only work once onCreate has run, meaning the
 * dialog has been shown.
 */
package com.cybenex.unifiedfeed.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.unifiedfeed.usecases.SocialFeedDeleteUsecase;
import com.cybenex.unifiedfeed.usecases.SocialFeedFlagUsecase;
import com.cybenex.unifiedfeed.views.SocialFeedHeaderView;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to delete or flag the social feeds.
 */
public class SocialFeedInteractionDialog extends Dialog {

    Button btnCancel, btnContinue, btnSingleOk, remindLaterBtn;
    Typeface helviticaFont;
    LinearLayout llOkCancel;
    TextView tvNotificationTitle, tvNotificationText;
    /**
     * Used for strings, the font and the window manager; getScreenWidth depends on it during
     * onCreate.
     */
    Activity context;
    SocialFeedDeleteUsecase socialFeedDeleteUsecase;
    SocialFeedFlagUsecase socialFeedFlagUsecase;
    /**
     * type selects flag (SOCIAL_FEED_FLAG) or delete. feedId is appended to the request URL as-is.
     */
    int feedId = 0, type;
    /**
     * Given to both use cases as their listener, so the results of a flag or delete request go to
     * it rather than to this dialog.
     */
    SocialFeedHeaderView socialFeedHeaderView;

    /**
     * Constructor for SocialFeedInteractionDialog
     */
    public SocialFeedInteractionDialog(Activity context, int feedId, int type, SocialFeedHeaderView socialFeedHeaderView) {
        super(context);
        setContext(context);
        this.type = type;
        this.socialFeedHeaderView = socialFeedHeaderView;
        this.feedId = feedId;
    }

    /**
     * Preparing the context.
     */
    private void setContext(Context context) {
        try {
            if (context instanceof Activity) {
                this.context = (Activity) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.he_custom_alert_dialog);
        // Back presses and outside taps do not close it, so only the No and Yes buttons end the
        // dialog.
        this.setCancelable(false);
        // The width is truncated to whole pixels, e.g. a 1079 px screen gives 971.1 and then 971.
        getWindow().setLayout((int) (getScreenWidth() * 0.90), WindowManager.LayoutParams.WRAP_CONTENT);
        // New use cases are made on each onCreate and wired to the header view before any button
        // can trigger a request.
        socialFeedDeleteUsecase = new SocialFeedDeleteUsecase();
        socialFeedDeleteUsecase.setListener(socialFeedHeaderView);
        socialFeedFlagUsecase = new SocialFeedFlagUsecase();
        socialFeedFlagUsecase.setListener(socialFeedHeaderView);
        findViews();
        setViews();
    }


    /**
     * Get the screen width to show the custom dialog.
     */
    public int getScreenWidth() {
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        return width;
    }

    /**
     * Get the screen height to show the custom dialog.
     */
    public int getScreenHeight() {
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        int height = size.y;
        return height;
    }

    /**
     * initializing Views.
     **/
    private void findViews() {
        // The layout is a general alert with several buttons; only the single-OK button is hidden
        // here, and the others keep the visibility the layout gives them.
        helviticaFont = JalleRel.getHelveticaNeueMedium(context);
        tvNotificationTitle = (TextView) findViewById(R.id.tvTitle);
        tvNotificationText = (TextView) findViewById(R.id.tvDescription);
        llOkCancel = (LinearLayout) findViewById(R.id.llOkCancel);
        btnSingleOk = (Button) findViewById(R.id.btnSingleOk);
        remindLaterBtn = (Button) findViewById(R.id.btnRemindLater);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnContinue = (Button) findViewById(R.id.btnOk);

        tvNotificationTitle.setTypeface(helviticaFont);
        tvNotificationText.setTypeface(helviticaFont);
        btnSingleOk.setTypeface(helviticaFont);
        remindLaterBtn.setTypeface(helviticaFont);
        btnCancel.setTypeface(helviticaFont);
        btnContinue.setTypeface(helviticaFont);

        btnSingleOk.setVisibility(View.GONE);
    }


    /**
     * Setting values to Views.
     **/
    private void setViews() {
        // SOCIAL_FEED_FLAG means the post is being flagged; anything else deletes it
        if (type == PreferenceHelper.SOCIAL_FEED_FLAG) {
            tvNotificationTitle.setText(context.getString(R.string.flag));
            tvNotificationText.setText(context.getString(R.string.flag_post));
        } else {
            tvNotificationTitle.setText(context.getString(R.string.delete));
            tvNotificationText.setText(context.getString(R.string.delete_post));
        }
        // No and Yes map to btnCancel and btnContinue.
        btnCancel.setText(context.getString(R.string.no));
        btnContinue.setText(context.getString(R.string.yes));


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without sending any request.
                dismiss();
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both branches dismiss first, so the dialog is gone before the background request
                // starts.
                if (type == PreferenceHelper.SOCIAL_FEED_FLAG) {
                    dismiss();
                    flagFeed();
                } else {
                    dismiss();
                    deleteFeed();
                }

            }
        });

    }

    /**
     * This method is called to delete the particular social feed.
     */
    private void deleteFeed() {
        // The request is built and sent on a new thread, off the main thread; the URL is the
        // pattern with "/" and the id appended, e.g. feedId 42 gives ".../42".
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = HttpURLConnectionManager.buildURL(PreferenceHelper.FEED_POST_PATTERN);
                url = url + "/" + feedId;
                socialFeedDeleteUsecase.deleteFeed(url);
            }
        }).start();

    }

    /**
     * This method is called to flag the particular social feed.
     */
    private void flagFeed() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // MessageFormat fills the URL pattern's placeholders; feedId is passed as text
                    // so that no number grouping is applied, e.g. 1234 stays "1234" rather than
                    // "1,234".
                    String url = HttpURLConnectionManager.buildURL(PreferenceHelper.FEED_FLAG_URL);
                    url = MessageFormat.format(url, feedId + "");
                    JSONObject jsonObject = new JSONObject();
                    // The request body is the JSON object {"flaged":true}.
                    jsonObject.put("flaged", true);
                    socialFeedFlagUsecase.flagFeed(url, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

}
