/*
 * Checks the content list screen against the test backend. The open helper starts the screen and
 * waits for its first rows. The titles helper lays out a RecyclerView and reads each attached
 * row's title, so each check compares an ordered list of titles. One test covers category
 * filtering, re-sorting and search. The other follows a problem's idea icon into a second instance
 * of the same screen, which is opened from the intent the icon started.
 */
package com.cybenex.content.activities;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.content.jsonmodels.Category;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A content list from its menu: the server's items of the menu's categories, newest first, sorted
 * again from the sort button, searched from the search box; a problem's idea icon opens the ideas
 * submitted for it, headed by the problem.
 */
public class HEContentListActivityTest extends BackendTestBase {

    /**
     * Collects the visible titles in display order, so any check using it also checks the sort
     * order.
     */
    private static List<String> titles(RecyclerView list) {
        // Only rows attached by layout are children, so the list is laid out first; a row outside
        // the laid-out area would be left out of the result.
        layOut(list, 10000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns only once the adapter holds at least one item, so callers can read rows straight
     * away; a screen that loads nothing would make the wait fail.
     */
    private HEContentListActivity open(Intent intent) throws Exception {
        HEContentListActivity screen = Robolectric.buildActivity(HEContentListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvContent);
        await(() -> list.getAdapter().getItemCount() > 0);
        return screen;
    }

    /**
     * Builds a Category that carries only an id, through its Parcelable CREATOR. The other values
     * written after the id are empty or zero.
     */
    private static Category category(int id) throws Exception {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeInt(id);
        parcel.writeString("");
        parcel.writeByte((byte) 0);
        parcel.writeByte((byte) 0);
        // Rewinds the parcel so createFromParcel reads from the first value written instead of
        // from the end.
        parcel.setDataPosition(0);
        return Category.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void browsesTheMenusCategoriesSortedAndSearched() throws Exception {
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(category(1));
        categories.add(category(2));
        // Categories 1 and 2 with date sorting; the expected order is newest first.
        HEContentListActivity screen = open(new Intent().putExtra("CONTENT_TYPE", "all").putExtra("LABEL", "Stories")
                .putExtra("extra_categories", categories).putExtra("extra_content_sort", "date"));
        RecyclerView list = screen.findViewById(R.id.rvContent);
        assertEquals(List.of("Parking is full", "Winter party", "Welcome to Demo Hub"), titles(list));

        FloatingActionButton sort = screen.findViewById(R.id.fbSort);
        sort.performClick();
        ViewGroup options = screen.findViewById(R.id.rlActionButtonTop);
        // The sort button opens three option rows, and index 2 is the one picked below.
        assertEquals(3, options.getChildCount());
        options.getChildAt(2).findViewById(R.id.rlActionLayout).performClick(); // "Most liked"
        // Re-sorting reloads asynchronously, so the test waits until the first title changes
        // before comparing the whole order.
        await(() -> titles(list).get(0).equals("Welcome to Demo Hub"));
        assertEquals(List.of("Welcome to Demo Hub", "Parking is full", "Winter party"), titles(list));

        ((EditText) screen.findViewById(R.id.etSearch)).setText("party");
        RecyclerView found = screen.findViewById(R.id.rvSearch);
        // Search results appear in a separate list, rvSearch. The main list is then hidden, as the
        // GONE check below confirms.
        await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Winter party"), titles(found));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aProblemOpensItsIdeas() throws Exception {
        HEContentListActivity problems = open(new Intent().putExtra("CONTENT_TYPE", "problems").putExtra("LABEL", "Problems"));
        RecyclerView list = problems.findViewById(R.id.rvContent);
        assertEquals(List.of("Parking is full"), titles(list));
        View row = list.getChildAt(0);
        // A problem's row shows how many ideas it has; here that is one, matching the single idea
        // listed after the click.
        assertEquals("1", ((TextView) row.findViewById(R.id.tvIdeaCount)).getText().toString());

        row.findViewById(R.id.ivIdea).performClick();
        Intent ideasIntent = shadowOf(problems).getNextStartedActivity();
        // The idea icon starts this same activity class, so the started intent is opened through
        // the same helper.
        HEContentListActivity ideas = open(ideasIntent);
        assertEquals(List.of("Bike racks"), titles(ideas.findViewById(R.id.rvContent)));
        // On the ideas screen, the problem is shown above the list in its own header view.
        View problem = ideas.findViewById(R.id.viewProblem);
        assertEquals(View.VISIBLE, problem.getVisibility());
        assertEquals("Parking is full", ((TextView) problem.findViewById(R.id.tvTitle)).getText().toString());
    }
}
