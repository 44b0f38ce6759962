/*
 * Debounces search input and runs a paged global search off the main thread, then shows the
 * outcome in the view. submitQuery stores the text and reschedules input_finish_checker on the
 * handler; when it fires, handleSearch either picks a view state or calls getGlobalSearch, which
 * builds the URL from the stored query and hands it to GlobalSearchUsecase on a new thread. The
 * use case reports back through the GlobalSearchListener callbacks on that background thread, so
 * each callback posts its view updates to the activity's UI thread. The query field is written by
 * the input path and read by the search thread.
 */
package com.cybenex.globalSearch.presenter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.cybenex.globalSearch.contractor.GlobalSearchContractor;
import com.cybenex.globalSearch.listeners.GlobalSearchListener;
import com.cybenex.globalSearch.usecases.GlobalSearchUsecase;
import com.cybenex.unifiedfeed.models.UnifiedFeed;
import com.cybenex.unifiedfeed.models.UnifiedFeedData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GlobalSearchPresenter implements GlobalSearchContractor.Presenter, GlobalSearchListener {
    private GlobalSearchContractor.View view;
    private GlobalSearchUsecase globalSearchUsecase;
    private Activity context;
    /**
     * Whether the last successful page reported a next page; it keeps its previous value when a
     * result carries no feed data.
     */
    private boolean isLoadMore = false;
    private Integer currentSort;
    private String query;
    /**
     * Most recently started search; handleSearch and isThreadAlive consult it, so the debounce
     * path does not start a second search while this one is alive.
     */
    private Thread searchThread;
    /**
     * Debounce wait in milliseconds between the last edit and the run of input_finish_checker.
     */
    private long delay = 800;
    private long last_text_edit = 0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the presenter, and the checker runs there.
     */
    private Handler handler = new Handler();

    public GlobalSearchPresenter(GlobalSearchContractor.View view) {
        this.view = view;
        this.context = view.getContext();
        this.globalSearchUsecase = new GlobalSearchUsecase();
        // The presenter registers itself so the use case's start and finish callbacks come back to
        // this class.
        this.globalSearchUsecase.setListener(this);
    }

    // Triggers the search once the user has paused typing
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            // The checker is posted delay ms after the last edit, so with delay 800 the threshold
            // is last edit + 300: an edit at 1000 fires near 1800, which is past 1300, and the
            // search proceeds.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                handleSearch();
            }
        }
    };

    @Override
    public void handleSearch() {

        // A null or empty query shows the transparent view, three or more characters search, and
        // one or two characters show the initial view.
        if (TextUtils.isEmpty(query))
            view.showTransparentView();
        else if (query.length() > 2) {
            // A search already in flight defers this call, so a query typed meanwhile is
            // searched once that search has finished.
            if (searchThread == null || !searchThread.isAlive()) {
                // A search started from here always asks for page 1.
                getGlobalSearch(1);
            } else {
                handler.removeCallbacks(input_finish_checker);
                handler.postDelayed(input_finish_checker, delay);
            }
        } else {
            view.showInitialSearchView();
        }
    }


    @Override
    public void submitQuery(String query) {
        this.query = query;
        // Removing the pending checker first restarts the wait on every keystroke, so only the
        // pause after the final edit triggers a search.
        handler.removeCallbacks(input_finish_checker);
        last_text_edit = System.currentTimeMillis();
        handler.postDelayed(input_finish_checker, delay);
    }

    @Override
    public boolean isThreadAlive() {
        if (searchThread != null) {
            return searchThread.isAlive();
        }
        // No search has been started yet.
        return false;
    }


    public void getGlobalSearch(int pageIndex) {

        searchThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The query field is read when the thread runs, not when the thread is
                    // created, so a submitQuery that lands before this line changes what is
                    // searched.
                    String url = createUrlForGlobalSearch(query, pageIndex);
                    // The HTTP call and the parsing run synchronously on this thread; results
                    // arrive through the listener callbacks.
                    globalSearchUsecase.getGlobalSearch(view.getContext(), url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        searchThread.start();
    }

    private String createUrlForGlobalSearch(String filter, int pageIndex) {

        Map<String, String> urlParams = new HashMap<>();

        // The page number is sent as a decimal string, so 1 becomes "1"; the filter is the raw
        // query text.
        urlParams.put("page", "" + pageIndex);
        urlParams.put("filter", filter);

        String url = HttpURLConnectionManager.buildGetURL(PreferenceHelper.GLOBALSEARCH, urlParams);
        return url;
    }

    @Override
    public void onStartGlobalSearch() {

        // Listener callbacks are invoked on the search thread, so the view work is posted to the
        // UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.showProgressDialog();
            }
        });
    }

    @Override
    public void onFinishSuccessfulGlobalSearch(final Result result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.dismissProgressDialog();
                // The use case stores the parsed items under this key; a null here leaves the list
                // null, which leads to the empty view.
                UnifiedFeedData unifiedFeedData = (UnifiedFeedData) result.getExtras("ExtraParamsResult");
                ArrayList<UnifiedFeed> tempArrayList = null;
                if (unifiedFeedData != null) {
                    tempArrayList = unifiedFeedData.getUnifiedFeeds();
                    isLoadMore = unifiedFeedData.getPagination().isNext();
                }
                // The wheel is removed before the list is shown and added back only when more
                // pages remain.
                view.removeProgressWheel();
                if (tempArrayList != null && !tempArrayList.isEmpty()) {
                    view.showSearchList(tempArrayList);
                    if (isLoadMore)
                        view.addProgressWheel();
                } else {
                    view.showEmptyView();
                }
            }
        });
    }

    public void showEmptyView() {
        view.showEmptyView();
    }

    public void showInitialsView() {
        view.showInitialSearchView();
    }

    @Override
    public void onFinishInvalidGlobalSearch(final Result result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.dismissProgressDialog();
                // The error view receives the whole Result, including the message set by the use
                // case.
                view.showError(result);
            }
        });

    }
}
