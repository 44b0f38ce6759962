/*
 * Loads the signed-in user's notifications and lets them be opened or deleted. Loading and
 * deleting run on a background executor through use cases, which report back through this
 * activity's listener methods. Those methods move to the UI thread before they touch the lists.
 * The three lists are changed in place and never reassigned, because the adapter was handed these
 * same objects; each change is followed by notifyDataSetChanged. A long press starts multi-select,
 * taps then toggle rows, and the menu's delete action or a swiped-open row sends the campaign
 * track ids to the server.
 */
package com.cybenex.notifications.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenex.R;
import com.cybenex.notifications.adapters.NotificationListAdapter;
import com.cybenex.notifications.jsonmodels.NotificationItems;
import com.cybenex.notifications.jsonmodels.NotificationResult;
import com.cybenex.notifications.listeners.NotificationDismissListener;
import com.cybenex.notifications.listeners.NotificationListener;
import com.cybenex.notifications.usecases.GetNoticationUseCase;
import com.cybenex.notifications.usecases.NotificationDeleteUseCase;
import com.cybenex.service.HEGetCampaignService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.CampaignTrackingData;
import com.jallerel.network.jsonmodels.CampaignTrackingInfo;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.OnItemClickListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.upload.DefaultExecutorSupplier;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification inbox: the user's notifications (GET notifications), newest first. A tap
 * opens a notification's campaign; a long press starts selecting several, which the delete action
 * removes (POST getCampaign/deleteNotification); a row swiped open is removed on its own.
 */
public class NotificationActivity extends HEBaseAppCompatActivity
        implements NotificationListener, NotificationDismissListener, OnItemClickListener {

    /**
     * Started by class name through Intent.setClassName, so the target class is found at run time,
     * not at compile time.
     */
    private static final String ACTION_HANDLER_SCREEN = "com.cybenex.pushnotification.ActionHandlerActivity";

    /** While true, taps select rows and rows don't swipe. */
    public static boolean isMultiSelect;

    private final ArrayList<NotificationItems> notificationItems = new ArrayList<>();
    private final ArrayList<NotificationItems> selectedItems = new ArrayList<>();
    /**
     * The items of the most recent delete request, kept until the server replies so they can be
     * removed from the list.
     */
    private final List<NotificationItems> deleting = new ArrayList<>();
    private NotificationListAdapter adapter;
    private TextView tvNoNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_notifications);
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), getString(R.string.notifications));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Resets the static flag so a selection left by an earlier instance doesn't carry into
        // this one.
        isMultiSelect = false;
        tvNoNotifications = findViewById(R.id.tvNoNotifications);
        RecyclerView rvNotifications = findViewById(R.id.rvNotifications);
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationListAdapter(this, notificationItems, selectedItems, this, this);
        rvNotifications.setAdapter(adapter);
        // Touch handling for selection only: taps outside multi-select reach onItemClick through
        // the adapter instead.
        rvNotifications.addOnItemTouchListener(new RecyclerItemClickListener(this, rvNotifications,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // NO_POSITION is skipped because a touch can land while the row's position
                        // is not yet known.
                        if (isMultiSelect && position != RecyclerView.NO_POSITION) toggleSelection(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        if (!isMultiSelect && position != RecyclerView.NO_POSITION) {
                            isMultiSelect = true;
                            toggleSelection(position);
                        }
                    }
                }));
        loadNotifications();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    private void loadNotifications() {
        // The URL is built on the calling thread before the work is handed to the background
        // executor.
        final String url = HttpURLConnectionManager.buildGetURL(PreferenceHelper.GET_NOTIFICATIONS);
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                GetNoticationUseCase useCase = new GetNoticationUseCase();
                useCase.setListener(NotificationActivity.this);
                // Runs the request on the executor's thread; the reply arrives through
                // onFinishSuccessfullGetNotifications or onFinishInvalidGetNotifications on that
                // same thread.
                useCase.getNotifications(url);
            }
        });
    }

    private void toggleSelection(int position) {
        NotificationItems item = notificationItems.get(position);
        // remove returns false when the item wasn't selected, so the item is added instead; this
        // toggles by the item's equals. For example, with only A selected, tapping A removes it
        // and leaves the selection empty.
        if (!selectedItems.remove(item)) selectedItems.add(item);
        // An empty selection ends multi-select, so the next tap opens a notification again.
        if (selectedItems.isEmpty()) isMultiSelect = false;
        adapter.notifyDataSetChanged();
        // Rebuilds the menu so that onCreateOptionsMenu shows or hides the delete action to match
        // isMultiSelect.
        invalidateOptionsMenu();
    }

    /** Asks the server to delete the notifications; they leave the list once it has. */
    private void delete(List<NotificationItems> items) {
        deleting.clear();
        // Replaces any earlier pending set; only these items are removed when the next success
        // callback arrives.
        deleting.addAll(items);
        final JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        // For two items the body becomes {"campaignTrackID":[idA,idB]}, sent as a JSON array even
        // when it holds a single id.
        for (NotificationItems item : items) ids.add(item.getCampaignTrackID());
        body.add("campaignTrackID", ids);
        final String url = HttpURLConnectionManager.buildURL(PreferenceHelper.DELETE_NOTIFICATION);
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                NotificationDeleteUseCase useCase = new NotificationDeleteUseCase();
                useCase.setListener(NotificationActivity.this);
                useCase.deleteNotification(url, body.toString());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notifications, menu);
        menu.findItem(R.id.action_delete).setVisible(isMultiSelect);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // A snapshot of the selection goes to delete; the selection itself is cleared only
            // once the server confirms.
            delete(new ArrayList<>(selectedItems));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so it too first leaves
            // multi-select before it leaves the screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first back press only cancels selection mode; the screen closes only on a back press
        // outside it.
        if (isMultiSelect) {
            isMultiSelect = false;
            selectedItems.clear();
            adapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    /** A tap outside selecting: the notification's campaign opens, as its "Continue" would. */
    @Override
    public void onItemClick(int position, Object item) {
        NotificationItems notification = (NotificationItems) item;
        // Notifications without an action don't react to a tap.
        if (!notification.isActionExists()) return;
        // Only the id, the message and the action flag are filled in; the handler screen gets
        // nothing else from this notification.
        CampaignTrackingInfo info = new CampaignTrackingInfo();
        info.setCampaignTrackID(notification.getCampaignTrackID());
        info.setMessage(notification.getMessage());
        info.setActionExists(true);
        CampaignTrackingData data = new CampaignTrackingData();
        data.setCampaignTrackingInfo(info);
        startActivity(new Intent().setClassName(this, ACTION_HANDLER_SCREEN)
                .putExtra("CAMPAIGN_TRACKING_DATA", data).putExtra("TYPE", HEGetCampaignService.CONTINUE_USER_ACTION));
    }

    @Override
    public void onStartGetNotifications() {
    }

    @Override
    public void onFinishSuccessfullGetNotifications(final NotificationResult notificationResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notificationItems.clear();
                // A reply with no "data" leaves the list empty, so the empty-state text appears.
                if (notificationResult.getData() != null) notificationItems.addAll(notificationResult.getData());
                showList();
            }
        });
    }

    @Override
    public void onFinishInvalidGetNotifications(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NotificationActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                // Even on failure the list view is refreshed so the empty-state text matches the
                // items that are still held.
                showList();
            }
        });
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        // The empty-state text is shown exactly when the list has no items.
        tvNoNotifications.setVisibility(notificationItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStartDeleteNotification() {
    }

    @Override
    public void onFinishSuccessfullDeleteNotification(Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removal is by equals against the pending set, so it works for both a
                // multi-select delete and a single swipe.
                notificationItems.removeAll(deleting);
                selectedItems.clear();
                // Selection mode ends on every successful delete, including one started by a
                // swipe.
                isMultiSelect = false;
                invalidateOptionsMenu();
                showList();
            }
        });
    }

    @Override
    public void onFinishInvalidDeleteNotification(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NotificationActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                // The swiped-open row closes again, showing that its notification was not deleted.
                adapter.closeAllItems();
            }
        });
    }

    /** A row swiped open: that notification is deleted. */
    @Override
    public void onNotificationDismiss(int position) {
        // Positions outside the current list are ignored, since the list may have changed since
        // the row was bound.
        if (position >= 0 && position < notificationItems.size()) {
            List<NotificationItems> one = new ArrayList<>();
            one.add(notificationItems.get(position));
            delete(one);
        }
    }
}
