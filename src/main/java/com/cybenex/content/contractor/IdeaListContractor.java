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
         * Loads one page of content of the given type, source, problem and categories, in the
         * given sort.
         */
        void getIdeaList(int pageIndex, String contentType, String source, int problemId, String sort, String categories);
        void setSortFilter(String sortFilter);
        void getSearchedList(String query, int page, String contentType, String source, int problemId, String categories);
        /**
         * Searches problems and ideas together for the current search text, on the given page,
         * within the given type, source, problem and categories.
         */
        void getSearchProblemsAndIdeas(int pageIndex, String contentType, String source, int problemId, String categories);
    }
}
