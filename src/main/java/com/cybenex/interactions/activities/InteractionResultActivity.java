/*
 * Shows an interaction's consolidated results as a web page. The static StartActivity overloads
 * all reduce to an id and a title placed in the intent. onCreate fills the results path pattern
 * with the id, the user name and the session, and then loads it into a WebView. The page does not
 * depend on which screen opened it.
 */
package com.cybenex.interactions.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HESdkStyleSheet;

import java.text.MessageFormat;

/**
 * An interaction's consolidated results ("summary"): how often each answer was given, the page
 * that the results host serves (PreferenceHelper.INTERACTION_RESULT on INTERACTION_RESULT_URL,
 * for the interaction, the hub's key and the user's session), titled with the interaction. The
 * page is the same whichever screen opens it, the leaderboard included.
 */
public class InteractionResultActivity extends HEBaseAppCompatActivity {

    /**
     * Keys shared by StartActivity and onCreate; both must use the same ones.
     */
    private static final String EXTRA_INTERACTION_ID = "INTERACTION_ID";
    private static final String EXTRA_LABEL = "LABEL";

    public static void StartActivity(Context context, int interactionId, String title) {
        Intent intent = new Intent(context, InteractionResultActivity.class);
        intent.putExtra(EXTRA_INTERACTION_ID, interactionId);
        intent.putExtra(EXTRA_LABEL, title);
        context.startActivity(intent);
    }

    /**
     * The leaderboard flag is accepted but not used; only the interaction's title is taken.
     */
    public static void StartActivity(Context context, int interactionId, Interaction interaction, boolean isFromLeaderBoard) {
        StartActivity(context, interactionId, interaction.getTitle());
    }

    public static void StartActivity(Context context, int interactionId, InteractionsSurveyData surveyData, boolean isFromLeaderBoard) {
        StartActivity(context, interactionId, surveyData.getTitle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_result);
        String title = getIntent().getStringExtra(EXTRA_LABEL);
        // A missing label gives an empty title rather than null.
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), title == null ? "" : title);

        WebView webView = (WebView) findViewById(R.id.wvResult);
        // JavaScript is enabled for the results page.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // MessageFormat fills {0}, {1} and {2} in order. The id goes in as a string, so it is not
        // grouped: 12345 stays "12345" rather than "12,345". A missing id gives "0".
        String path = MessageFormat.format(PreferenceHelper.INTERACTION_RESULT,
                String.valueOf(getIntent().getIntExtra(EXTRA_INTERACTION_ID, 0)),
                PreferenceHelper.USERNAME_VAL, PreferenceHelper.USER_SESSION_ID_VAL);
        webView.loadUrl(HttpURLConnectionManager.buildInteractionURL(path));
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
