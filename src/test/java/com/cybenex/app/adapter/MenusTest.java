/*
 * Loads the server's menu data once through the dynamic menu use case and renders it in three
 * lists: the grid, the horizontal quick-launch row and the action sheet. Each list is laid out
 * large enough for every row to exist as a child, so rows are read by index and clicked directly.
 * For each list the test checks a label, a badge text where the list shows one, and that a click
 * reaches the listener with the menu, its position or its index.
 */
package com.cybenex.app.adapter;

import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.Recorder;
import com.cybenex.common.adapters.HEActionSheetAdatper;
import com.cybenex.common.listeners.OnMenuClickListener;
import com.cybenex.common.listeners.OnMenuClickListenerNew;
import com.cybenex.common.view.ActionSheetDialog;
import com.cybenex.interactions.listeners.HEActionSheetListener;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.jsonmodels.HEMenus;
import com.cybenex.menus.listeners.DynamicMenuListener;
import com.cybenex.menus.usecases.HEDynamicMenuUsecase;
import com.jallerel.network.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The server's menus (getAppConfiguration) in the grid, the quick-launch row and an action sheet:
 * each shows the menus' labels and badges, and hands the chosen one to its listener.
 */
public class MenusTest extends BackendTestBase {

    /**
     * Wraps the adapter in a vertical RecyclerView and lays it out at a size of 5000, so every
     * menu row is bound and reachable through getChildAt.
     */
    private static RecyclerView list(AppCompatActivity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        layOut(list, 5000);
        return list;
    }

    /**
     * Reads the text of the TextView with the given id inside a row, as a String for comparison.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void menusShowTheServersItemsAndHandOnTheChosenOne() throws Exception {
        Recorder menus = new Recorder();
        new HEDynamicMenuUsecase(menus.as(DynamicMenuListener.class)).start();
        await(menus::done);
        HEMenuData data = menus.arg(0);
        // 120 tests the badge cap: the grid shows it as 99+. The first menu gets no badge in this
        // test, and its badge view is hidden.
        data.getArlsHEMenus().get(1).setBadgeNumber(120);
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        MenuAdapter grid = new MenuAdapter(home, data.getArlsHEMenus(), data.getMenuStyle());
        HEMenus[] chosen = new HEMenus[1];
        // The cast fixes the lambda's target type to OnMenuClickListener; the array holder lets
        // the lambda write a result the test can read afterwards.
        grid.SetOnMenuClickListener((OnMenuClickListener) (view, item, style) -> chosen[0] = item);
        RecyclerView gridList = list(home, grid);
        View stories = gridList.getChildAt(1);
        assertEquals("STORIES", text(stories, R.id.tvMenu));
        assertEquals("99+", text(stories, R.id.tvBadgeNumber));
        assertEquals(View.GONE, gridList.getChildAt(0).findViewById(R.id.tvBadgeNumber).getVisibility());
        stories.performClick();
        // Row 1 is STORIES, whose menu id in the server's data is 12, the same id AppUsecasesTest
        // checks.
        assertEquals(12, chosen[0].getMenuId());

        HorizontalMenuAdapter row = new HorizontalMenuAdapter(home, data.getArlsHEMenus(), data.getMenuStyle());
        int[] position = {-1};
        // This listener also receives the clicked position, stored in a one-element array because
        // a lambda can only capture effectively final locals.
        row.SetOnMenuClickListener((OnMenuClickListenerNew) (view, item, style, at) -> position[0] = at);
        RecyclerView rowList = list(home, row);
        assertEquals("REWARDS", text(rowList.getChildAt(3), R.id.textview_menu));
        rowList.getChildAt(3).performClick();
        assertEquals(3, position[0]);

        ArrayList<String> labels = new ArrayList<>();
        for (HEMenus menu : data.getArlsHEMenus()) labels.add(menu.getLabel());
        ActionSheetDialog sheet = new ActionSheetDialog(home);
        sheet.show();
        HEActionSheetAdatper sheetAdapter = new HEActionSheetAdatper(home, labels);
        // position is reused from the row check and still holds 3 here, so a final 2 can only come
        // from the sheet click.
        sheetAdapter.setOnActionSheetMenuClick((HEActionSheetListener) at -> position[0] = at);
        RecyclerView sheetList = sheet.getActionSheetList();
        sheetList.setLayoutManager(new LinearLayoutManager(home));
        sheetList.setAdapter(sheetAdapter);
        layOut(sheetList, 5000);
        View surveys = sheetList.getChildAt(2).findViewById(R.id.tvMenu);
        assertEquals("Surveys", ((TextView) surveys).getText().toString());
        // The tap is built from raw events: an ACTION_DOWN and an ACTION_UP at point 5,5, with the
        // up 50 ms later, dispatched straight to the label view.
        long now = SystemClock.uptimeMillis();
        surveys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        surveys.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(2, position[0]);
    }
}
