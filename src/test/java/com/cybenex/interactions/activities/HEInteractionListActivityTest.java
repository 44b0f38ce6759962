package com.cybenex.interactions.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.unifiedfeed.views.InteractionHeaderView;
import com.cybenex.unifiedfeed.views.InteractionOverlayView;
import com.google.gson.Gson;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interactions list: the server's interactions as cards; starting one fetches its definition
 * and opens its welcome message, whose start button opens the survey.
 */
public class HEInteractionListActivityTest extends BackendTestBase {

    static List<String> titles(RecyclerView list) {
        layOut(list, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsInteractionsAndOpensOneThroughItsWelcome() throws Exception {
        HEInteractionListActivity screen = Robolectric.buildActivity(HEInteractionListActivity.class,
                new Intent().putExtra("LABEL", "Interactions")).setup().get();
        RecyclerView list = screen.findViewById(R.id.lvInteractions);
        await(() -> list.getAdapter() != null);
        assertEquals(5, titles(list).size());
        // The help overlay pictures the first card, here one without a banner; bound again to one
        // with a banner, as after a refresh, it shows the banner's block.
        InteractionOverlayView overlay = screen.findViewById(R.id.interactionOverLayView);
        assertEquals(View.GONE, overlay.findViewById(R.id.imgRL).getVisibility());
        overlay.setData(new Gson().fromJson("{\"id\":9,\"title\":\"Tour\",\"banner\":\"https://localhost/files/tour.png\"}", Interaction.class), true);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.imgRL).getVisibility());
        // An incentive without a type shows neither points nor a reward, on the overlay and on a feed card.
        Interaction untyped = new Gson().fromJson("{\"id\":10,\"title\":\"Poll\",\"incentive\":{\"points\":5}}", Interaction.class);
        overlay.setData(untyped, true);
        assertEquals(View.GONE, overlay.findViewById(R.id.tvPoints).getVisibility());
        InteractionHeaderView card = new InteractionHeaderView(screen, null);
        card.setData(untyped, 0);
        assertEquals(View.GONE, card.findViewById(R.id.tvPoints).getVisibility());
        int office = titles(list).indexOf("Office survey");
        list.getChildAt(office).findViewById(R.id.llStart).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HEInteractionWelcomeActivity.class.getName(), started[0].getComponent().getClassName());

        HEInteractionWelcomeActivity welcome = Robolectric.buildActivity(HEInteractionWelcomeActivity.class, started[0]).setup().get();
        assertEquals("Two quick questions.", ((TextView) welcome.findViewById(R.id.survey_welcome_message)).getText().toString());
        welcome.findViewById(R.id.btn_start_new_survey).performClick();
        Intent survey = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HESurveyActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals(1, survey.getIntExtra("SELECTED_INTERACTION_ID", 0));
    }
}
