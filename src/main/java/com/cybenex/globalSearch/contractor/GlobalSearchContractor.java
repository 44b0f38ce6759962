package com.cybenex.globalSearch.contractor;

import android.app.Activity;

import com.jallerel.network.jsonmodels.Result;
import com.cybenex.unifiedfeed.models.UnifiedFeed;

import java.util.ArrayList;

/**
 * Pairs the search screen with its presenter; the presenter reaches the screen only through View.
 */
public interface GlobalSearchContractor {
    interface View {
        void showInitialSearchView();

        /**
         * Receives unified feed items to display.
         */
        void showSearchList(ArrayList<UnifiedFeed> nodes);

        //Add progress at bottom of tiles
        void addProgressWheel();

        //Remove progress at bottom of tiles
        void removeProgressWheel();

        // Show empty results text
        void showEmptyView();

        // Show error
        void showError(Result result);

        // Get the selected activity context.
        Activity getContext();

        // Progress dialog off
        void dismissProgressDialog();

        // Show progress dialog
        void showProgressDialog();

        /**
         * Shows a transparent layer over the view.
         */
        void showTransparentView();
    }

    interface Presenter {

        // Init search thread
        void handleSearch();

        // Check if search thread is alive
        boolean isThreadAlive();

        /**
         * Runs a search for the given text.
         */
        void submitQuery(String searchString);
    }
}
