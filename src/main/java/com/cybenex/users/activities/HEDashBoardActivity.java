/*
 * Builds the screen once in onCreate (layout, image loader, blue toolbar titled with the profile
 * string, one click listener for six entries). Every onResume then refills the user's name, title,
 * picture and unread count. onClick maps the tapped view's id to the screen to start and adds the
 * same content type extra whichever screen it is.
 */
package com.cybenex.users.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.badges.activities.HEUnlockedBagesActivity;
import com.cybenex.content.activities.HEYourStoriesList;
import com.cybenex.notifications.activities.NotificationActivity;
import com.cybenex.rewards.activities.HEClaimedRewards;
import com.cybenex.settings.activities.HEEditProfileActivity;
import com.cybenex.settings.activities.HESettingsActivity;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;

/**
 * The signed-in user's own page (a profile link to oneself, the "dashboard" menu, the profile
 * pop-up): their picture, name and title as stored, and the ways to what is theirs: claimed
 * rewards, earned badges, their stories, their notifications (with the unread count), their
 * profile and the settings.
 */
public class HEDashBoardActivity extends HEBaseAppCompatActivity implements View.OnClickListener {

    /**
     * Kept from onCreate so that each onResume can hand the same view to getNotificationCount.
     */
    private TextView tvNotificationCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Runs before any onResume, so it is in place when the profile picture is set there.
        JalleRel.initImageLoader(this);
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), getString(R.string.my_profile));
        tvNotificationCount = (TextView) findViewById(R.id.tvNotificationCount);
        // Each of these six views reports to onClick below, and no other view reaches it, which is
        // what lets the last else stand for settings.
        for (int id : new int[]{R.id.tvClaimedRewards, R.id.tvBadges, R.id.tvStories, R.id.rlNotifications, R.id.tvEditProfile, R.id.tvSettings}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Reads the stored user again on each return to the screen, so a change to it shows without
     * recreating the activity; with no stored user, the name, title and picture keep what the
     * layout has.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HEUserData user = PreferenceHelper.getUserPreferences();
        if (user != null) {
            String name = Utilities.getName(user.getFirstName(), user.getLastName());
            ((TextView) findViewById(R.id.tvUserName)).setText(name);
            ((TextView) findViewById(R.id.tvUserTitle)).setText(user.getTitle());
            ((UserProfileImageView) findViewById(R.id.ivUser)).setUser(name, user.getProfileImage());
        }
        // Asked on every resume, whether or not a user is stored.
        JalleRel.getNotificationCount(this, tvNotificationCount);
    }

    /**
     * Left empty: this screen takes no action when a permission is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Class<?> screen;
        if (id == R.id.tvClaimedRewards) {
            screen = HEClaimedRewards.class;
        } else if (id == R.id.tvBadges) {
            screen = HEUnlockedBagesActivity.class;
        } else if (id == R.id.tvStories) {
            screen = HEYourStoriesList.class;
        } else if (id == R.id.rlNotifications) {
            screen = NotificationActivity.class;
        } else if (id == R.id.tvEditProfile) {
            screen = HEEditProfileActivity.class;
        } else {
            screen = HESettingsActivity.class;
        }
        // The user's stories are posted as "news" (PostStoryPresenter's default type).
        startActivity(new Intent(this, screen).putExtra("CONTENT_TYPE", "news"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and the item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
