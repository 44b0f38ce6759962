/*
 * Shows locations in a RecyclerView, loading them a page at a time and swapping in a second
 * adapter for search results. loadNextPage asks for page + 1 and is gated by the loading and
 * lastPageEmpty flags; search either restores the full list for an empty query or requests
 * matches. Both go through load, which runs HELocationSearchUsecase on a background executor.
 * Replies come back through showLoaded or onFinishInvalidLoadingLocation, which move to the UI
 * thread before touching lists, flags and views. An item click, reported through
 * OnItemClickListener, opens HELocationDetailsActivity.
 */
package com.cybenex.location.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenex.R;
import com.cybenex.location.adapters.HELocationSearchAdapter;
import com.cybenex.location.adapters.LocationAdapter;
import com.cybenex.location.jsonmodels.LocationOutputModel;
import com.cybenex.location.listeners.HELocationSearchListener;
import com.cybenex.location.usecases.HELocationSearchUsecase;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.Entity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.OnItemClickListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.upload.DefaultExecutorSupplier;
import com.jallerel.network.utils.HESdkStyleSheet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hub's locations, nearest first (the server measures from the position the requests carry),
 * a page at a time as the list is scrolled (GET locationsWithPagination); a search (GET
 * locationSearch) shows its matches instead. A location opens its details.
 */
public class HELocationListActivity extends HEBaseAppCompatActivity implements OnItemClickListener {

    /**
     * Accumulates every page loaded so far; this instance is handed to LocationAdapter and is only
     * appended to, followed by notifyDataSetChanged.
     */
    private final ArrayList<Entity> locations = new ArrayList<>();
    /**
     * Holds the latest search matches, cleared and refilled on each search reply, and handed to
     * HELocationSearchAdapter.
     */
    private final ArrayList<Entity> found = new ArrayList<>();
    private RecyclerView rvLocations;
    private LocationAdapter locationAdapter;
    private HELocationSearchAdapter searchAdapter;
    private TextView tvNoLocations;
    private String title;
    /**
     * Count of pages loaded so far, starting at 0; the next request asks for page + 1, so the
     * first asks for page 1.
     */
    private int page;
    /**
     * loading blocks a page request while any request, search included, is in flight;
     * lastPageEmpty stops paging after an empty page; searching turns off scroll paging and marks
     * search replies as still wanted.
     */
    private boolean loading, lastPageEmpty, searching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_location_list);
        title = getIntent().getStringExtra("LABEL");
        // Falls back to the default screen title when the intent has no LABEL or an empty one; the
        // same title is passed on to the details screen.
        if (TextUtils.isEmpty(title)) title = getString(R.string.activity_locations);
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvNoLocations = findViewById(R.id.tvNoLocations);
        rvLocations = findViewById(R.id.rvLocations);
        rvLocations.setLayoutManager(new LinearLayoutManager(this));
        locationAdapter = new LocationAdapter(this, R.layout.he_location_list_row, locations, this);
        searchAdapter = new HELocationSearchAdapter(this, found);
        rvLocations.setAdapter(locationAdapter);
        // Loads the next page once the list can no longer scroll down; the checks in loadNextPage
        // keep repeated scroll callbacks from sending duplicate requests.
        rvLocations.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!searching && !recyclerView.canScrollVertically(1)) loadNextPage();
            }
        });
        final EditText etSearch = findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning true consumes it,
                // and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(etSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        loadNextPage();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    private void loadNextPage() {
        // Returns without a request while one is in flight, or once an empty page has marked the
        // end of the list.
        if (loading || lastPageEmpty) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page + 1));
        load(HttpURLConnectionManager.buildGetURL(PreferenceHelper.LOCATION, params), false);
    }

    /** An empty query goes back to the list of all locations. */
    private void search(String query) {
        // Any non-empty trimmed query switches to search mode. The flag is set before the request
        // so that showLoaded can drop a reply the user no longer wants.
        searching = !query.isEmpty();
        if (!searching) {
            // Restores the full-list adapter and its empty notice without reloading, since earlier
            // pages are still held in locations.
            rvLocations.setAdapter(locationAdapter);
            showEmpty(locations.isEmpty());
            return;
        }
        try {
            // The query is URL-encoded as UTF-8 and placed in the GET_LOCATION_SEARCH pattern with
            // the fixed argument "1"; true marks the reply as search results.
            load(HttpURLConnectionManager.buildGetURL(MessageFormat.format(PreferenceHelper.GET_LOCATION_SEARCH, "1",
                    URLEncoder.encode(query, "UTF-8"))), true);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Each reply is shown as the kind of request it answers, search or page. */
    private void load(final String url, final boolean searchRequest) {
        // Set on the calling thread before the task is queued, so a second loadNextPage sees it at
        // once; it is cleared in both UI-thread reply handlers.
        loading = true;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                // A new use case and listener are created for each request, and searchLocations
                // serves both kinds of URL; the callbacks switch to the UI thread themselves.
                HELocationSearchUsecase useCase = new HELocationSearchUsecase();
                useCase.setListener(new HELocationSearchListener() {
                    @Override
                    public void onStartLoadingContent() {
                    }

                    @Override
                    public void onFinishSuccessfulLoadingLocation(Result result) {
                        showLoaded(result, searchRequest);
                    }

                    @Override
                    public void onFinishInvalidLoadingLocation(Result result) {
                        HELocationListActivity.this.onFinishInvalidLoadingLocation(result);
                    }
                });
                useCase.searchLocations(url);
            }
        });
    }

    private void showLoaded(final Result result, final boolean searchRequest) {
        // Takes the parsed reply from the result's "ExtraParamsResult" extra before switching
        // threads; the cast assumes the use case stored a LocationOutputModel there.
        final LocationOutputModel model = (LocationOutputModel) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // A missing data list is treated as an empty one, which for a page request ends
                // paging.
                ArrayList<Entity> data = model.getData() == null ? new ArrayList<Entity>() : model.getData();
                if (searchRequest) {
                    // Drops a search reply that arrives after the query was cleared, so it cannot
                    // replace the restored full list; loading has already been reset above.
                    if (!searching) return;
                    found.clear();
                    found.addAll(data);
                    rvLocations.setAdapter(searchAdapter);
                    showEmpty(found.isEmpty());
                } else {
                    // Counts the page even when it is empty. After pages 1 and 2, page is 2; an
                    // empty page 3 sets page to 3 and lastPageEmpty, so page 4 is never requested.
                    page++;
                    lastPageEmpty = data.isEmpty();
                    locations.addAll(data);
                    // Appends to the full list whether or not it is on screen; if a search is
                    // showing, the new rows appear when the query is cleared.
                    locationAdapter.notifyDataSetChanged();
                    showEmpty(locations.isEmpty());
                }
            }
        });
    }

    private void onFinishInvalidLoadingLocation(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // Shows the server's message and only resets loading, so page is unchanged and the
                // same page is requested again on the next scroll to the end.
                Toast.makeText(HELocationListActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showEmpty(boolean empty) {
        tvNoLocations.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(int position, Object item) {
        // Passes the tapped entity under "ExtraParamsResult" and the screen title under "LABEL";
        // the cast assumes the adapter reports Entity items.
        startActivity(new Intent(this, HELocationDetailsActivity.class)
                .putExtra("ExtraParamsResult", (Entity) item).putExtra("LABEL", title));
    }
}
