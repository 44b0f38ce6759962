package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cybenex.R;
import com.jallerel.album.PickerTestBase;
import com.jallerel.luconnect.ShadowTaskStackBuilder;
import com.jallerel.luconnect.activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the server stand-in, then the manifest's launcher, SplashScreen,
 * under Robolectric, following each activity it starts. Signed out: the splash, then the sign-in
 * page (the WebView's part done here: the page's form sent as Alice, the redirect handed to the
 * screen's WebViewClient), then home and a few screens opened from it. Then a deep link to a
 * content item, from the launcher again. Each
 * screen is saved as target/screens/NN-Name.png and its name and visible texts are printed.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTaskStackBuilder.class)
public class StartApp extends PickerTestBase {

    private int screen;

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(443);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreen.class);
            Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
            show(splash);
            // The splash waits three seconds on its own thread before it moves on.
            Activity login = follow();
            await(() -> ((WebView) login.findViewById(R.id.wvLogin)).getUrl() != null);
            show(login);
            signIn(login.findViewById(R.id.wvLogin), "alice@example.com", "alice-pass");

            Activity home = follow();
            RecyclerView menus = home.findViewById(R.id.rvMenus);
            await(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() > 0);
            settle(3000);
            show(home);
            // A few screens from home's menus, each shown, then back to home.
            for (int i = 0; i < Math.min(3, menus.getAdapter().getItemCount()); i++) {
                tapItem(home, R.id.rvMenus, i);
                Activity opened = follow();
                settle(2000);
                show(opened);
                opened.finish();
            }
            home.findViewById(R.id.infoBtn).performClick();
            Activity about = follow();
            settle(1000);
            show(about);
            about.finish();

            // A link to a content item opens it from the launcher.
            Robolectric.buildActivity(SplashScreen.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/share/welcome-c1")).setClass(app, SplashScreen.class)).setup();
            Activity item = follow();
            settle(2000);
            show(item);
        } finally {
            backend.stop();
        }
    }

    /** The sign-in page's part: its form sent with the email and password, the redirect handed to the screen. */
    private void signIn(WebView page, String email, String password) throws Exception {
        String query = new URL(page.getUrl()).getQuery();
        StringBuilder form = new StringBuilder("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
        for (String pair : query.split("&")) form.append('&').append(pair);
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(page.getUrl()), "/auth/login").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String redirect = post.getHeaderField("Location");
        System.out.println("== signed in as " + email + ": " + redirect);
        shadowOf(page).getWebViewClient().onPageFinished(page, redirect);
    }

    /** Lets delayed work (posted runnables, the server's answers) run for the given time. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The intent of the activity started last, once one has been started. */
    private Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds and shows the activity started last, as Android would. */
    private Activity follow() throws InterruptedException {
        Intent intent = next();
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("== started " + type.getSimpleName() + " " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void show(Activity activity) throws IOException {
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    /** Saves the screen as a PNG and prints its name and visible texts. */
    private void show(String name, View root) throws IOException {
        // Lets the next frames (layout after the last change) run before the picture is taken.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, width, root.getMeasuredHeight());
            height = Math.max(1, root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++screen, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + png.getPath() + ")");
        for (String text : texts) System.out.println("   " + text);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
