/*
 * Opens the unlocked-badges screen and waits for its grid adapter to fill from the stub server. It
 * checks that the one badge's title is shown. Tapping the badge must open a dialog with that
 * badge's title and text.
 */
package com.cybenex.badges.activities;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.cybenex.R;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** My unlocked badges in a grid; tapping one shows its detail. */
public class HEUnlockedBagesActivityTest extends BackendTestBase {

    @Test
    public void showsMyBadgesAndOnesDetail() throws Exception {
        // The image loader is set up before the screen builds its grid views.
        ChatApplication.initImageLoader(context);
        HEUnlockedBagesActivity screen = Robolectric.buildActivity(HEUnlockedBagesActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gvUnlockedBadges);
        // The adapter is set and filled after an asynchronous fetch; the count is polled until it
        // is above 0.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        TextView title = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvBadgesTitle);
        assertEquals("Early bird", title.getText().toString());

        // A null view is passed because only the position (0) matters to the click handler.
        grid.performItemClick(null, 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Early bird", ((TextView) detail.findViewById(R.id.tvBadgeTitle)).getText().toString());
        assertEquals("You joined in the first week.", ((TextView) detail.findViewById(R.id.tvNotificationText)).getText().toString());
    }
}
