/*
 * Drives an idea list screen: it fetches paged content lists and text searches, then forwards
 * results, errors and progress to the IdeaListContractor view. getIdeaList and
 * getSearchProblemsAndIdeas each build a query URL on a new thread and hand it to
 * ContentListUsecase or HEContentSearchUsecase. The presenter registers itself as listener for
 * both, so their callbacks come back to the matching show or error methods. getSearchedList stores
 * the search text in strSearch, and the search thread reads it later, so getSearchedList must run
 * first.
 */
package com.cybenex.content.Presenters;

import android.text.TextUtils;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.cybenex.content.contractor.IdeaListContractor;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.content.jsonmodels.ContentResult;
import com.cybenex.content.listeners.ContentListListener;
import com.cybenex.content.listeners.HEContentSearchListener;
import com.cybenex.content.usecases.ContentListUsecase;
import com.cybenex.content.usecases.HEContentSearchUsecase;

import java.util.HashMap;
import java.util.Map;

public class IdeaListPresenter implements IdeaListContractor.Presenter, ContentListListener,  HEContentSearchListener {

    private IdeaListContractor.View view;
    private ContentListUsecase contentListUsecase;
    private HEContentSearchUsecase contentSearchUsecase;
    /**
     * Holds the last query given to getSearchedList; it is empty until then and is read from the
     * search thread.
     */
    private String strSearch = "";
    /**
     * The problem that checkProblem shows; it is fixed at construction.
     */
    private ContentItem contentItem;

    public IdeaListPresenter(IdeaListContractor.View view, ContentItem contentItem) {
        this.view = view;
        this.contentItem = contentItem;
        contentListUsecase = new ContentListUsecase();
        contentListUsecase.setListener(this);
        contentSearchUsecase = new HEContentSearchUsecase();
        contentSearchUsecase.setListener(this);
    }

    @Override
    public void loadHelpOverLay() {
        view.showHelpOverlay();
    }

    @Override
    public void hideHelpOverlay() {
        view.hideHelpOverlay();
        // Stores true under contentoverlay, so the overlay's dismissal is kept in preferences.
        PreferenceHelper.setPreferenceValue(view.getContext(), "contentoverlay", true);
    }

    @Override
    public void loadToolBar() {
        view.showToolBar();
    }

    @Override
    public void checkProblem(int problemId) {
        // -1 means no problem is attached; any other id shows the item given at construction, not
        // one looked up by that id.
        if (problemId == -1) {
            view.hideProblem();
        } else {
            view.setStyleToProblem();
            view.showProblem(contentItem);
        }
    }

    @Override
    public void getIdeaList(final int pageIndex, final String contentType, final String source, final int problemId, final String sort, final String categories) {
        // The request is started on a new thread, so getIdeaList returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getUrl(pageIndex, contentType, source, problemId, sort, categories);
                contentListUsecase.getContentList(url);
            }
        }).start();
    }


    /**
     * Builds the content list URL. page, type and sort always go in, with sort defaulting to date;
     * problemId goes in only when it is not -1, and source and categoryID only when non-empty. For
     * example, page 2, type idea, empty source, problemId -1, null sort and categories 5 give
     * page=2, type=idea, sort=date, categoryID=5. Any exception yields an empty URL.
     */
    private String getUrl(int page, String contentType, String source, int problemId, String sort, String categories) {
        String url = "";
        try {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("type", contentType);
            if (!TextUtils.isEmpty(sort)) {
                params.put("sort", sort);
            } else {
                params.put("sort", "date");
            }
            if (problemId != -1) {
                params.put("problemId", "" + problemId);
            }
            if (!TextUtils.isEmpty(source)) {
                params.put("source", source);
            }
            if (!TextUtils.isEmpty(categories)) {
                params.put("categoryID", categories);
            }
            url = HttpURLConnectionManager.buildGetURL("content", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void onStartGetContentList() {
        view.showProgressDialog();
    }

    @Override
    public void onFinishSuccessfullContentList(Result result) {
        view.dismissProgressDialog();
        // The parsed list sits under the ExtraParamsResult extra; when its data is null, the only
        // visible change is the dismissed progress dialog.
        ContentResult contentResult = (ContentResult) result.getExtras("ExtraParamsResult");
        if (contentResult.getData() != null)
            view.showIdeaList(contentResult.getData());
    }

    @Override
    public void onFailContentList(Result result) {
        view.dismissProgressDialog();
        view.showError(result);
    }

    @Override
    public void getSearchedList(String query, int page, String contantType, String source, int problemId, String categories) {
        strSearch = query;
        // Length rule: 0 hides the search list, 1 or 2 characters show the empty search state
        // without a request, and 3 or more start a search. For example, "ab" shows the empty state
        // and "abc" searches.
        if (query.length() == 0) {
            view.hideSearchList();
        } else if (query.length() > 2) {
            view.beforeSearch();
            getSearchProblemsAndIdeas(page, contantType, source, problemId, categories);
        } else {
            view.showEmptySearch();
        }
    }

    @Override
    public void setSortFilter(String sort) {
        // Matching ignores case; any value other than date, comments or likes changes nothing.
        if (sort.equalsIgnoreCase("date")) {
            view.setDateWiseSort();
        } else if (sort.equalsIgnoreCase("comments")) {
            view.setCommentsWiseSort();
        } else if (sort.equalsIgnoreCase("likes")) {
            view.setLikesWiseSort();
        }
    }

    @Override
    public void getSearchProblemsAndIdeas(final int pageIndex, final String contantType, final String source, final int problemId, final String categories) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                try {
                    // Uses strSearch rather than a parameter, so the query is whatever
                    // getSearchedList last stored.
                    url = createUrlForSearch(pageIndex, strSearch, contantType, source, problemId, categories);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                contentSearchUsecase.searchContent(url);
            }
        }).start();
    }

    /**
     * Works like getUrl but against content/search, with filter set to the query. type is left out
     * when empty and no sort is sent. Any exception yields an empty URL.
     */
    private String createUrlForSearch(int index, String filter, String contantType, String source, int problemId, String categories) {
        String url = "";
        try {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + index);
            params.put("filter", filter);
            if (!TextUtils.isEmpty(categories)) {
                params.put("categoryID", categories);
            }
            if (!TextUtils.isEmpty(contantType)) {
                params.put("type", contantType);
            }
            if (problemId != -1) {
                params.put("problemId", "" + problemId);
            }
            if (!TextUtils.isEmpty(source)) {
                params.put("source", source);
            }
            url = HttpURLConnectionManager.buildGetURL("content/search", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void onStartLoadingContent() {
        view.showProgressDialog();
    }

    @Override
    public void onFinishSuccessfulLoadingContent(Result result) {
        view.dismissProgressDialog();
        // Uses the same extra key as the list path, but the results go to the search list instead.
        ContentResult contentResult = (ContentResult) result.getExtras("ExtraParamsResult");
        if (contentResult.getData() != null)
            view.showSearchList(contentResult.getData());
    }

    @Override
    public void onFinishInvalidLoadingContent(Result result) {
        view.dismissProgressDialog();
        view.showSearchError(result);
    }


}
