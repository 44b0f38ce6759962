/*
 * Signs in through the hosted sign-in page that the login activity loads, first with a wrong
 * password and then with the right one. Robolectric's WebView loads nothing and fires no
 * callbacks, so the test does that work itself. The `submit` helper fetches the page and posts its
 * form. The test then passes each redirect URL to the activity's own WebViewClient. The static
 * `PreferenceHelper` fields are both the input the activity reads and the state the test checks
 * afterwards.
 */
package com.cybenex.auth;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybenex.R;
import com.cybenex.app.activities.MainScreen;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in through the hosted page. A WebView loads nothing here, so the test does its part:
 * it fetches the page that the activity asked for, posts the form as the page would, and hands
 * the redirect to the activity's WebViewClient.
 */
public class HELoginActivityTest extends BackendTestBase {

    /** The sign-in page's form, filled and posted: the redirect URL the server answers. */
    private static String submit(String pageUrl, String email, String password) throws Exception {
        // Plain GET of the page URL the activity loaded; the HTML is needed to find the form's
        // hidden fields and its action.
        HttpURLConnection page = (HttpURLConnection) new URL(pageUrl).openConnection();
        String html;
        try (InputStream in = page.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            html = out.toString(StandardCharsets.UTF_8.name());
        }
        // The two visible fields, URL-encoded so that characters such as '@' in the email reach
        // the server unchanged.
        StringBuilder form = new StringBuilder("email=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
        // Hidden inputs are copied into the form only when their attributes appear in exactly the
        // order type, name, value; any other order is not matched.
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) {
            form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        // The page must have an action attribute; the first one found in the HTML is the form's
        // target.
        assertTrue(action.find());
        // The action is resolved against the page URL, so a relative action such as "/auth/login"
        // keeps the page's scheme and host.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(pageUrl), action.group(1)).openConnection();
        // Redirects are not followed, so the 302's Location header, which is the URL the WebView
        // would be sent to next, can be returned to the caller.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    @Test
    public void refusesAWrongPasswordThenSignsInAndGoesHome() throws Exception {
        // Starts with no session, so the value written by a successful sign-in can be told apart
        // from the value before it.
        PreferenceHelper.USER_SESSION_ID_VAL = "";
        // The activity matches incoming URLs against this pattern, taken from the app's string
        // resource.
        PreferenceHelper.LOGIN_URL_PATTERN = context.getString(R.string.login_url);
        HELoginActivity screen = Robolectric.buildActivity(HELoginActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.wvLogin);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        // The activity's first load is the sign-in page with its key in the query; this URL is
        // reused for both posts.
        assertTrue(pageUrl, pageUrl.startsWith("https://localhost/auth/login?key=luconnect-demo-key"));

        // A wrong password: the reason shows and the sign-in page loads again.
        String refused = submit(pageUrl, "alice@example.com", "not-her-pass");
        // Loaded first, so the last loaded URL is the redirect; the check below then proves that
        // the activity loaded the sign-in page again after it.
        web.loadUrl(refused);
        // The two callbacks are called by hand, in the order a WebView fires them.
        client.onPageStarted(web, refused, null);
        client.onPageFinished(web, refused);
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reason.isShowing());
        assertEquals("Wrong email or password", shadowOf(reason).getMessage().toString());
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
        // A refused sign-in leaves the session empty.
        assertEquals("", PreferenceHelper.USER_SESSION_ID_VAL);

        // A failure sent without a reason: an empty notice, and the screen stays.
        String noReason = "https://localhost/auth/done?status=true&d=1";
        // A URL built by hand with a status but no reason text, as a failure that gives no reason
        // would arrive.
        client.onPageStarted(web, noReason, null);
        client.onPageFinished(web, noReason);
        assertEquals("", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());

        // Bob's password: his session, settings and details load, the device registers, home opens.
        String signedIn = submit(pageUrl, "bob@example.com", "bob-pass");
        client.onPageStarted(web, signedIn, null);
        client.onPageFinished(web, signedIn);
        // Sign-in work continues after the callbacks return, so the test waits until the activity
        // finishes.
        await(screen::isFinishing);
        assertEquals("session-bob", PreferenceHelper.USER_SESSION_ID_VAL);
        assertTrue(PreferenceHelper.LOGGED_IN_VAL);
        // The signed-in user is user 2.
        assertEquals(2, PreferenceHelper.LOGGED_USER_ID);
        // Waits until the server holds this device's Firebase token under user 2.
        await(() -> backend.registrations(2).contains(FirebaseInstanceId.getInstance().getToken()));
        // Waits until the server has recorded a "login" activity.
        await(() -> backend.activities().stream().anyMatch(a -> "login".equals(a.get("activityType").getAsString())));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), home.getComponent().getClassName());
    }
}
