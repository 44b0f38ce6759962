/*
 * The screen's WebView records the URL it was asked to load but fetches nothing. The test uses
 * that URL, which must carry Alice's session, to fetch the form itself over HTTP, changes only the
 * title, and posts the form back with redirects turned off. The redirect target is then passed to
 * the screen's WebViewClient. The test then checks the toast, that the screen finished, and that
 * the server holds the new title.
 */
package com.cybenex.settings.activities;

import android.webkit.WebView;

import com.cybenex.R;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hosted edit-profile page: a WebView loads nothing here, so the test loads the page the
 * screen asked for, submits its form as the page would, and hands the redirect to the screen's
 * WebViewClient.
 */
public class HEUpdateProfileDetailsTest extends BackendTestBase {

    @Test
    public void savesTheDetailsAndClosesWithTheServersWord() throws Exception {
        // The screen builds its page URL from this static pattern, so it must be set before setup.
        PreferenceHelper.EDIT_PROFILE_URL_PATTERN = context.getString(R.string.edit_profile_url); // as the launcher sets it
        HEUpdateProfileDetails screen = Robolectric.buildActivity(HEUpdateProfileDetails.class).setup().get();
        WebView web = screen.findViewById(R.id.wvUpdateProfile);
        String page = shadowOf(web).getLastLoadedUrl();
        // Passing the URL as the message puts it in the failure report if the session is missing.
        assertTrue(page, page.contains("sessionId=session-alice"));

        HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
        String html = read(get.getInputStream());
        StringBuilder form = new StringBuilder();
        // Matches only inputs whose name attribute comes directly before value. A field written in
        // another order would be left out of the resubmitted form.
        Matcher field = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html);
        while (field.find()) {
            // Every field is echoed back unchanged except title. For example, name="title"
            // value="Designer" becomes title=Lead+designer after encoding.
            String value = field.group(1).equals("title") ? "Lead designer" : field.group(2);
            // An "&" goes only before the second and later pairs. Names match \w+ and need no
            // encoding, but values are encoded.
            form.append(form.length() == 0 ? "" : "&").append(field.group(1)).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        // Resolves the absolute path against the page URL, so the post goes to the same host and
        // port as the page.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(page), "/auth/editProfile").openConnection();
        // Redirects are kept, not followed, so the 302 and its Location header can be read below.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        // Passing the redirect's Location to onPageFinished is what makes the screen show the
        // server's word and close.
        shadowOf(web).getWebViewClient().onPageFinished(web, post.getHeaderField("Location"));

        assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("Lead designer", BackendServer.profile(backend.userBySession("session-alice")).get("title").getAsString());
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }
}
