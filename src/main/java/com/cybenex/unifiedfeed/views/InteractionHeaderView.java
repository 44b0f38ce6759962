/*
 * Shows one interaction as a feed header card: a banner image, a title, a points or reward badge
 * and an anonymous marker, and it opens the interaction when the title is tapped. The host calls
 * setData to bind an Interaction. A tap either shows an already-submitted dialog or, when the
 * network is up, starts a worker thread that requests the survey through HESurveyUsecase with this
 * view as the listener. The usecase reports back through the three GetSurveyDetailInfoListener
 * callbacks, which share the progress dialog and interactionId fields and move to the main thread
 * through the hosting Activity before starting the next screen.
 */
package com.cybenex.unifiedfeed.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.AspectImageViewDetailsViews;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.activities.HEInteractionSingleView;
import com.cybenex.interactions.activities.HEInteractionWelcomeActivity;
import com.cybenex.interactions.activities.HEScavengerHuntScannerActivity;
import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.usecases.HESurveyUsecase;
import com.cybenex.util.HEUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionHeaderView extends RelativeLayout implements GetSurveyDetailInfoListener {


    /**
     * This is stored only when an Activity is found behind the view's context; otherwise it stays
     * null. In that case init() still works, but later calls fail, including
     * runOnUiThread and startActivity.
     */
    private Activity context;
    private TextView tvTitle;
    private TextView tvPoints;
    private ImageView ivRewards, ivAnonymous;
    /**
     * The interaction from the latest setData call. The title click listener reads this field at
     * tap time, so a later bind changes which interaction a tap opens.
     */
    private Interaction data;
    /**
     * Copied from data on each title tap, then used both to build the request URL and as an extra
     * for whichever screen opens next.
     */
    private int interactionId;
    private String surveyUrl;
    /**
     * Created on the worker thread for each request and set back to null on the main thread when
     * either finish callback runs.
     */
    private HESurveyUsecase surveyUsecase;
    private InteractionsSurevyResult surveyDataResult;
    /**
     * Assigned in onStartLoadingSurvey. Both finish callbacks pass whatever this holds to the
     * dismiss helper.
     */
    private ProgressDialog heProgressIndicator;
    private AspectImageViewDetailsViews ivFeedImage;
    /**
     * Loaded once in init and applied only to the submitted dialog's text and buttons.
     */
    private Typeface tfDesc, tfButton;
    private LinearLayout llBoottom;
    private RelativeLayout imgRL;
    private View view;
    /**
     * These incentive type names are compared case-insensitively in both setData overloads.
     */
    public static final String REWARD = "reward";
    public static final String POINT = "point";
    public static final String NONE = "none";

    static {
        // Runs once, when the class is loaded, and applies to the whole process rather than to
        // each view.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Each constructor resolves the Activity before init runs, because the later methods use that
     * Activity rather than getContext().
     */
    public  InteractionHeaderView(Context context) {
        super(context);
        setContext(context);
        init();
    }


    public InteractionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        init();
    }

    public InteractionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        init();
    }

    /**
     * Wrapper contexts are unwrapped to find their Activity. The cast is guarded by instanceof, so
     * a context with no Activity behind it is silently ignored rather than throwing here.
     */
    private void setContext(Context context) {
        try {
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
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
        // Passing this as the root attaches the layout's children to this RelativeLayout and
        // returns this view. The view field and the lookups below therefore search the same tree.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.view_interaction_header, this);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvPoints = (TextView) view.findViewById(R.id.tvPoints);
        ivFeedImage = (AspectImageViewDetailsViews)view.findViewById(R.id.ivFeedImage);
        imgRL =  (RelativeLayout)view.findViewById(R.id.imgRL);
        llBoottom =(LinearLayout) view.findViewById(R.id.llBottom);
        // The points icon is loaded through AppCompatResources and placed to the left of the
        // points text at its intrinsic size.
        Drawable leftDrawable = AppCompatResources.getDrawable(getContext(),R.drawable.ic_points);
        tvPoints.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,null,null,null);
        ivRewards = (ImageView) view.findViewById(R.id.ivRewards);
        ivAnonymous = (ImageView) view.findViewById(R.id.ivAnonymous);

        // Both typefaces are fetched once here, so the dialog built later does not load fonts on
        // each tap.
        tfDesc = HESdkStyleSheet.getRequiredFonts(getContext(), "fonts/roboto_light.ttf");
        tfButton = HESdkStyleSheet.getRequiredFonts(getContext(), "fonts/roboto_regular.ttf");
    }

    public void setData(com.cybenex.interactions.jsonmodels.Interaction interaction, int position) {
        data = interaction;
        if (data != null) {
            // With a banner, the title is positioned below the image container and the bottom row
            // below the title. Only the left margins pass through dpToPx; the other margin values
            // are given as plain pixel numbers.
            if (!TextUtils.isEmpty(data.getBanner())) {
                setImage(data.getBanner());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(HEUtils.dpToPx(5,context), 5, 5, 5);
                params.addRule(RelativeLayout.BELOW, R.id.imgRL);
                tvTitle.setLayoutParams(params);
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                tvTitle.setMaxLines(2);
                tvTitle.invalidate();

                RelativeLayout.LayoutParams paramsCenterView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsCenterView.setMargins(HEUtils.dpToPx(5,context), 0, 0, 0);
                paramsCenterView.addRule(RelativeLayout.BELOW, R.id.tvTitle);
                llBoottom.setLayoutParams(paramsCenterView);
                llBoottom.invalidate();
            }
            else {
                // Without a banner, the image container is hidden and the title gets no BELOW
                // rule. It therefore sits at the top of this layout with a 40dp left margin and a
                // 40-pixel top margin.
                imgRL.setVisibility(GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(HEUtils.dpToPx(40,context), 40, 0, 0);
                tvTitle.setLayoutParams(params);
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                tvTitle.setMaxLines(2);
                tvTitle.invalidate();

                RelativeLayout.LayoutParams paramsCenterView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsCenterView.setMargins(HEUtils.dpToPx(10,context), 0, 0, 0);
                paramsCenterView.addRule(RelativeLayout.BELOW, R.id.tvTitle);
                llBoottom.setLayoutParams(paramsCenterView);
                llBoottom.invalidate();
            }
            // A null or empty title leaves whatever text tvTitle already showed, for example text
            // from an earlier bind of this view.
            if (!TextUtils.isEmpty(data.getTitle())) {
                tvTitle.setText(data.getTitle());
            }

            // The incentive type is matched case-insensitively against "point" or "reward"; an
            // incentive with no type matches neither. The points text is the number
            // followed by the short-form suffix, for example 50 becomes "50" plus that suffix.
            if (data.getIncentives() != null && POINT.equalsIgnoreCase(data.getIncentives().getType())) {
                tvPoints.setVisibility(VISIBLE);
                tvPoints.setText(String.valueOf(interaction.getIncentives().getPoints())+ context.getString(R.string.points_short_form));
                ivRewards.setVisibility(GONE);
            }
            else if (interaction.getIncentives() != null && REWARD.equalsIgnoreCase(interaction.getIncentives().getType())) {
                ivRewards.setVisibility(VISIBLE);
                tvPoints.setVisibility(GONE);
            }
            else {
                tvPoints.setVisibility(GONE);
                ivRewards.setVisibility(GONE);
            }

            // The anonymous marker mirrors the interaction's anonymous-submission flag on every
            // bind, so a reused view never keeps a stale marker.
            if(data.isAnonymousSubmission())
                ivAnonymous.setVisibility(VISIBLE);
            else
                ivAnonymous.setVisibility(GONE);

            // Each bind replaces the previous listener. The id is written to the shared static
            // PreferenceHelper field before any check, so it changes even when the dialog or the
            // no-network toast ends up being shown.
            tvTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    interactionId = data.getId();
                    PreferenceHelper.SELECTED_INTERACTION_ID = interactionId;
                    // A tap is blocked only when the interaction is both show-once and already
                    // submitted. The message is the localized prefix followed by the quoted title
                    // and a full stop, for example the prefix then "Quiz".
                    if(data.isShowOnlyOnce()&&data.isSubmitted()){
                        String messageContent = context.getString(R.string.you_have_submitted) + "\"" + data.getTitle() + "\".";
                        showSubmittedAlertDialog(messageContent);
                    }
                    else{
                        // Without a connection, no thread is started and only a long toast
                        // appears. The tap can simply be repeated later.
                        if (HttpURLConnectionManager.IsNetAvailable(context)) {
                            loadSurvey();
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds exactly like the two-argument setData, except for layout. With a banner, the title
     * gets no margins at all. Without one, the title keeps its left padding, gets 10dp of top and
     * bottom padding, and flag picks its top margin: 0 when true and 40 when false.
     */
    public void setData(com.cybenex.interactions.jsonmodels.Interaction interaction, int position,boolean flag) {
        data = interaction;
        if (data != null) {
            if (!TextUtils.isEmpty(data.getBanner())) {
                setImage(data.getBanner());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.imgRL);
                tvTitle.setLayoutParams(params);
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                tvTitle.setMaxLines(2);
                tvTitle.invalidate();

                RelativeLayout.LayoutParams paramsCenterView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsCenterView.setMargins(HEUtils.dpToPx(5,context), 0, 0, 0);
                paramsCenterView.addRule(RelativeLayout.BELOW, R.id.tvTitle);
                llBoottom.setLayoutParams(paramsCenterView);
                llBoottom.invalidate();
            }
            else {
                imgRL.setVisibility(GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(flag==true)
                {
                    params.setMargins( HEUtils.dpToPx(40,context), 0, 0, 0);
                }
                else
                {
                    params.setMargins(HEUtils.dpToPx(40,context), 40, 0, 0);
                }
                tvTitle.setLayoutParams(params);
                tvTitle.setPadding(tvTitle.getPaddingLeft(), HEUtils.dpToPx(10,context), 0, HEUtils.dpToPx(10,context));
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                tvTitle.setMaxLines(2);
                tvTitle.invalidate();

                RelativeLayout.LayoutParams paramsCenterView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(flag==true)
                {
                    params.setMargins( 0, 0, 0, 0);
                }
                else
                {
                    params.setMargins(HEUtils.dpToPx(40,context), 40, 0, 0);
                }

                // Whatever flag is, the bottom row always gets a 10dp left margin and sits below
                // the title.
                paramsCenterView.setMargins(HEUtils.dpToPx(10,context), 0, 0, 0);
                paramsCenterView.addRule(RelativeLayout.BELOW, R.id.tvTitle);
                llBoottom.setLayoutParams(paramsCenterView);
                llBoottom.invalidate();
            }
            if (!TextUtils.isEmpty(data.getTitle())) {
                tvTitle.setText(data.getTitle());
            }

            if (data.getIncentives() != null && POINT.equalsIgnoreCase(data.getIncentives().getType())) {
                tvPoints.setVisibility(VISIBLE);
                tvPoints.setText(String.valueOf(interaction.getIncentives().getPoints())+ context.getString(R.string.points_short_form));
                ivRewards.setVisibility(GONE);
            }
            else if (interaction.getIncentives() != null && REWARD.equalsIgnoreCase(interaction.getIncentives().getType())) {
                ivRewards.setVisibility(VISIBLE);
                tvPoints.setVisibility(GONE);
            }
            else {
                tvPoints.setVisibility(GONE);
                ivRewards.setVisibility(GONE);
            }

            if(data.isAnonymousSubmission())
                ivAnonymous.setVisibility(VISIBLE);
            else
                ivAnonymous.setVisibility(GONE);

            tvTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    interactionId = data.getId();
                    PreferenceHelper.SELECTED_INTERACTION_ID = interactionId;
                    if(data.isShowOnlyOnce()&&data.isSubmitted()){
                        String messageContent = context.getString(R.string.you_have_submitted) + "\"" + data.getTitle() + "\".";
                        showSubmittedAlertDialog(messageContent);
                    }
                    else{
                        if (HttpURLConnectionManager.IsNetAvailable(context)) {
                            loadSurvey();
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Both setData overloads call this only after checking that the banner is non-empty.
     * thumbnail(0.1f) asks Glide to show a tenth-size copy of the same image while the full image
     * loads.
     */
    private void setImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imgRL.setVisibility(VISIBLE);
            Glide.with(context)
                    .load(imageUrl)
                    .thumbnail(0.1f)
                    .into(ivFeedImage);
        } else {
            // Clears any previous image and collapses the container, so the layout leaves no gap
            // for it.
            ivFeedImage.setImageDrawable(null);
            imgRL.setVisibility(GONE);
        }
    }

    private void showSubmittedAlertDialog(String notificationText) {
        // Inflating with a null root leaves the layout unattached, so the dialog, not this view,
        // becomes its parent through setView.
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.he_notification_list_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setView(promptsView);
        TextView tvNotificationTitle = (TextView) promptsView.findViewById(R.id.tvTitle);
        tvNotificationTitle.setText(context.getString(R.string.submitted));
        TextView tvNotificationText = (TextView) promptsView.findViewById(R.id.tvDescription);
        tvNotificationText.setText(notificationText);

        LinearLayout llDismissContinue = (LinearLayout) promptsView.findViewById(R.id.llDismissContinue);
        LinearLayout llOkButton = (LinearLayout) promptsView.findViewById(R.id.llOkButton);
        Button remindLaterBtn = (Button) promptsView.findViewById(R.id.btnRemindLater);
        Button dismissBtn = (Button) promptsView.findViewById(R.id.btnDismiss);
        Button continueBtn = (Button) promptsView.findViewById(R.id.btnContinue);
        final Button okBtn = (Button) promptsView.findViewById(R.id.btnOk);
        tvNotificationText.setTypeface(tfDesc);
        remindLaterBtn.setTypeface(tfButton);
        dismissBtn.setTypeface(tfButton);
        continueBtn.setTypeface(tfButton);
        okBtn.setTypeface(tfButton);
        // The shared notification layout holds two button rows. Here only the OK row is shown and
        // the dismiss-and-continue row is hidden, even though all four buttons get the typeface.
        llOkButton.setVisibility(VISIBLE);
        llDismissContinue.setVisibility(GONE);
        final AlertDialog dialog = alertDialogBuilder.create();
        // The listener is attached after create, so that it can cancel this exact dialog instance.
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void loadSurvey()
    {
        // The interaction id replaces the placeholder in the built template. For example, id 42
        // gives a URL ending in interaction/42.
        surveyUrl = HttpURLConnectionManager.buildURL("interaction/{InnteractionID}");
        surveyUrl=surveyUrl.replace("{InnteractionID}",""+interactionId);
        // getSurvey is called from a new thread instead of the main thread. The callbacks below
        // therefore post all UI work through the Activity's runOnUiThread, which runs it at once
        // if the caller is already on the main thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonToPost = createJson();
                surveyUsecase = new HESurveyUsecase();
                surveyUsecase.setListener(InteractionHeaderView.this);
                surveyUsecase.getSurvey(jsonToPost, surveyUrl);
            }
        });
        t.start();
    }
    /**
     * Builds the request body {"rewardID":0}, the same for every interaction. The catch exists
     * only because put declares the checked JSONException.
     */
    public String createJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rewardID", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onStartLoadingSurvey() {
        // Creates and shows the progress dialog on the main thread. The dialog is kept in
        // heProgressIndicator so that whichever finish callback runs can dismiss it.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                heProgressIndicator=HEProgressIndicator.getPregressIndicator(context);
                HEUtils.ShowProgressIndicator(heProgressIndicator,context);
            }
        });
    }

    @Override
    public void onFinishSuccessfulLoadingSurvey(final Result result) {
        // The result is unpacked on the calling thread, before the post. The type id is stored in
        // the static PreferenceHelper field, which the routing below reads.
        surveyDataResult = (InteractionsSurevyResult)
                result.getExtras("ExtraParamsResult");
        final InteractionsSurveyData surveyData = surveyDataResult.getSurveyData();
        PreferenceHelper.INTERACTION_TYPE_ID=surveyDataResult.getSurveyData().getType().getId();
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The usecase reference is dropped and the progress dialog is dismissed before any
                // new screen starts.
                surveyUsecase = null;
                HEUtils.DismissProgressIndicator( heProgressIndicator ,context);
                // The order of checks decides the route. A welcome message wins over everything
                // else. Otherwise type ids 4 and 5 open the scanner screen, and every other type
                // opens the single-view or the survey screen, depending on isShowQuestionInList.
                if (surveyDataResult.getSurveyData().getWelcomeMessage().isShowMessage()) {
                    Intent intent = new Intent(context, HEInteractionWelcomeActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    intent.putExtra("SELECTED_INTERACTION_ID", interactionId);
                    intent.putExtra("LABEL","");
                    context.startActivity(intent);

                } else if(PreferenceHelper.INTERACTION_TYPE_ID==5||PreferenceHelper.INTERACTION_TYPE_ID==4 ) {
                    // This route sets the static scavenger flag and, unlike the other two routes,
                    // sends no LABEL extra.
                    PreferenceHelper.isScavengerHunt = true;
                    Intent intent = new Intent(context, HEScavengerHuntScannerActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    intent.putExtra("SELECTED_INTERACTION_ID", interactionId);
                    context.startActivity(intent);
                }
                else {
                    Intent intent;
                    // The same survey data and interaction id are passed whichever of the two
                    // screens is chosen.
                    if (surveyData.isShowQuestionInList())
                        intent = new Intent(context, HEInteractionSingleView.class);
                    else
                        intent = new Intent(context, HESurveyActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    intent.putExtra("SELECTED_INTERACTION_ID", interactionId);
                    intent.putExtra("LABEL","");
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onFinishInvalidLoadingSurvey(final Result result) {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The usecase is cleared and the progress dialog dismissed first, so the spinner
                // never stays up behind the error.
                surveyUsecase = null;
                HEUtils.DismissProgressIndicator( heProgressIndicator ,context);
                // An error code of -1 shows the authentication error dialog with the server
                // message. Any other code shows only that message as a long toast.
                if(result.getErrorCode()==-1){

                    JalleRel.showAuthenticationErrorDialog(context, result.getMessage());
                } else {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
