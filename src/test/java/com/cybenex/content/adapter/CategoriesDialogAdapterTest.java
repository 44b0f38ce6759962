/*
 * Checks the category picker's adapter on the backend's real category list. The list is fetched
 * with the same use case the dialog uses, and its result is read from a Recorder. A tap on a row
 * must set the check flag on the category object itself, so a redrawn row shows the tick again.
 */
package com.cybenex.content.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.cybenex.R;
import com.cybenex.Recorder;
import com.cybenex.content.jsonmodels.Category;
import com.cybenex.content.jsonmodels.CategoryResult;
import com.cybenex.content.listeners.GetCategoriesListener;
import com.cybenex.content.usecases.GetCategoriesUseCase;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

/**
 * The category picker's rows (the server's getAllCategory): a tap ticks or unticks a category,
 * and a redrawn row shows the tick that its category holds.
 */
public class CategoriesDialogAdapterTest extends BackendTestBase {

    @Test
    public void aTapTicksACategoryThatStaysTickedWhenRedrawn() {
        // The Recorder stands in for the listener and keeps the arguments of the callbacks it
        // receives, looked up by key.
        Recorder fetched = new Recorder();
        GetCategoriesUseCase usecase = new GetCategoriesUseCase();
        usecase.setListener(fetched.as(GetCategoriesListener.class));
        usecase.getCategories(HttpURLConnectionManager.buildURL(PreferenceHelper.GET_CATEGORIES));
        // The result is read right after the call, so this relies on the use case having reported
        // back before getCategories returns.
        ArrayList<Category> categories = fetched.<CategoryResult>extra("ExtraParamsResult").getData();

        // A plain AppCompatActivity hosts a RecyclerView built in code, so the adapter is tested
        // without the dialog around it.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView rows = new RecyclerView(screen);
        rows.setLayoutManager(new LinearLayoutManager(screen));
        CategoriesDialogAdapter adapter = new CategoriesDialogAdapter(screen, categories);
        rows.setAdapter(adapter);
        layout(rows);
        // Row 1 is the second category; its tick is checked both on the model and on the checkbox.
        View events = rows.getChildAt(1);
        events.findViewById(R.id.rlCategory).performClick();
        assertTrue(categories.get(1).isCheck());
        assertTrue(((CheckBox) events.findViewById(R.id.check_box)).isChecked());

        // Rebinding every row after the tap shows that the tick comes from the category's stored
        // state, not from a reused view.
        adapter.notifyDataSetChanged();
        layout(rows);
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.check_box)).isChecked());
    }

    /**
     * Every layout in this test uses the same area, large enough for all category rows.
     */
    private static void layout(RecyclerView rows) {
        layOut(rows, 2000);
    }
}
