package com.cybenex.content.contractor;

import android.content.Context;

import com.jallerel.network.jsonmodels.Result;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.content.jsonmodels.Data;

/**
 * Contract between the idea list screen and its presenter; the presenter drives the view only
 * through the View methods.
 */
public interface IdeaListContractor {
    interface View{
        void setDateWiseSort();
        void setCommentsWiseSort();
        void setLikesWiseSort();
        void showFeaturedList(Data data);
        void showIdeaList(Data data);
        void showSearchList(Data data);
        void beforeSearch();
        void showSearchError(Result result);
        void showEmptySearch();
        void hideSearchList();
        void showProgressDialog();
        void dismissProgressDialog();
        void showError(Result result);
        void showProblem(ContentItem contentItem);
        void hideProblem();
        void setStyleToProblem();
        void goToIdeaList(ContentItem item);
        void goToContentDetail(ContentItem item, int position);
        Context getContext();
        void showToolBar();
        void showHelpOverlay();
        void hideHelpOverlay();
    }
    interface Presenter{
        void checkProblem(int problemId);
        void loadHelpOverLay();
        void hideHelpOverlay();
        void loadToolBar();
        /**
         * The page number selects which page of results to fetch, and the auth token is passed
         * with each call rather than held by the presenter.
         */
        void getIdeaList(int categoryId, String status, String sortType, int pageNumber, String filter, String mAuthToken);
        void setSortFilter(String sortFilter);
        void getSearchedList(String query, int categoryId, String status, String sortType, int pageNumber, String mAuthToken);
        /**
         * Searches problems and ideas together within one category, using the filter and query
         * text.
         */
        void getSearchProblemsAndIdeas(int categoryId, String filter, String query, int pageNumber, String mAuthToken);
    }
}
