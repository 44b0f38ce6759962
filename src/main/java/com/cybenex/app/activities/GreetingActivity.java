package com.cybenex.app.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.network.preferences.PreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

/**
 * The time-of-day greeting that MyLifecycleHandler shows when the app comes back from the
 * background: "Good Morning", "Good Afternoon", "Good Evening" or "Hello" with the user's name, on
 * the hub's background and logo, for three seconds. Its hour bands are the ones MyLifecycleHandler
 * picks the greeting by; the time it was shown is saved, so no greeting follows within 120 seconds.
 */
public class GreetingActivity extends AppCompatActivity {

    private static final long GREETING_TIME_MS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting);
        PreferenceHelper.saveGreetingActivityTime(this);
        ((TextView) findViewById(R.id.tvGreetings)).setText(greetingText(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));

        String bgImage = PreferenceHelper.getBackgroundImageUrl(this);
        if (!TextUtils.isEmpty(bgImage)) {
            ChatApplication.initImageLoader(this);
            ImageLoader.getInstance().displayImage(bgImage, (ImageView) findViewById(R.id.ivGreetings));
            ImageLoader.getInstance().displayImage(PreferenceHelper.getLogoImageUrl(this), (ImageView) findViewById(R.id.ivGreetingLogo));
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, GREETING_TIME_MS);
    }

    /** Hours 5 to 10 are morning, 11 to 14 afternoon, 15 to 19 evening, the rest "hello". */
    private String greetingText(int hour) {
        if (hour >= 5 && hour < 11) {
            return getString(R.string.good) + "\n" + getString(R.string.morning) + "\n" + JalleRel.getuserName();
        } else if (hour >= 11 && hour < 15) {
            return getString(R.string.good) + "\n" + getString(R.string.afternoon) + "\n" + JalleRel.getuserName();
        } else if (hour >= 15 && hour < 20) {
            return getString(R.string.good) + "\n" + getString(R.string.evening) + "\n" + JalleRel.getuserName();
        }
        return getString(R.string.hello) + "\n" + JalleRel.getuserName();
    }
}
