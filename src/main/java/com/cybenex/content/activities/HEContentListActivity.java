/*
 * onCreate reads the extras, builds both lists, and creates the presenter, which sets up the
 * toolbar, the problem header and the sort selection before page 1 is requested. The presenter
 * answers through the View callbacks, which mostly post to the UI thread. Paging state lives in
 * page, loading and hasNextPage: reaching the bottom appends a null placeholder and asks for the
 * next page, and showIdeaList or showError removes that placeholder. Search keeps its own list and
 * adapter; each edit of the search box goes to the presenter, showSearchList swaps the search list
 * in, and hideSearchList brings the main list back.
 */
package com.cybenex.content.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.content.Presenters.IdeaListPresenter;
import com.cybenex.content.adapter.ProblemsAndIdeaContentAdapter;
import com.cybenex.content.contractor.IdeaListContractor;
import com.cybenex.content.jsonmodels.Category;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.content.jsonmodels.Data;
import com.cybenex.content.views.IdeaView;
import com.cybenex.customview.MenuActionButtonListener;
import com.cybenex.customview.MultipleFloatingActionButtons;
import com.cybenex.unifiedfeed.models.Sort;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;

import java.util.ArrayList;

/**
 * A content list (news, events, problems, the ideas for a problem, ...) as a menu, a campaign or
 * a problem opens it: the server's items of the type, source and categories given, a page at a
 * time, sorted by date, comments or likes from the sort button, searched from the search box. A row
 * opens the item's details; a problem's idea icon opens its ideas.
 */
public class HEContentListActivity extends HEBaseConnectivity implements IdeaListContractor.View, MenuActionButtonListener {

    /**
     * Option ids given to the sort button; onSubActionClick maps them to the sort strings "date",
     * "comments" and "likes".
     */
    private static final int SORT_DATE = 4;
    private static final int SORT_COMMENTS = 5;
    private static final int SORT_LIKES = 6;

    private IdeaListPresenter presenter;
    private String contentType;
    private String source;
    /**
     * The sort string sent to the server; it defaults to "date" and changes with the sort button.
     */
    private String sort;
    /**
     * Comma-joined category ids, or null when no categories were passed.
     */
    private String categories;
    /**
     * -1 unless the list shows a problem's ideas.
     */
    private int problemId = -1;
    private ContentItem problem;
    /**
     * The page most recently requested; it is set before each request so that showIdeaList can
     * tell page 1 (replace the list) from later pages (append).
     */
    private int page = 1;
    /**
     * Taken from the reply's pagination; without pagination it is false and scrolling loads
     * nothing more.
     */
    private boolean hasNextPage;
    /**
     * True from loadPage until a reply or an error arrives, so a fast scroll cannot request the
     * same page twice.
     */
    private boolean loading;

    /**
     * While a further page loads, the list ends with a null entry; the reply or error callback
     * removes it.
     */
    private final ArrayList<ContentItem> items = new ArrayList<>();
    private final ArrayList<ContentItem> searchItems = new ArrayList<>();
    private ProblemsAndIdeaContentAdapter adapter;
    private ProblemsAndIdeaContentAdapter searchAdapter;
    private RecyclerView rvContent;
    private RecyclerView rvSearch;
    private EditText etSearch;
    private TextView tvEmpty;
    private IdeaView problemView;
    private MultipleFloatingActionButtons sortButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);
        readExtras();
        initViews();
        // The presenter receives the problem item from the intent, which may be null.
        presenter = new IdeaListPresenter(this, problem);
        presenter.loadToolBar();
        presenter.checkProblem(problemId);
        presenter.setSortFilter(sort);
        loadPage(1);
    }

    private void readExtras() {
        Intent intent = getIntent();
        contentType = intent.getStringExtra("CONTENT_TYPE");
        source = intent.getStringExtra("SOURCE");
        // A missing or empty sort extra falls back to "date".
        sort = TextUtils.isEmpty(intent.getStringExtra("extra_content_sort")) ? "date" : intent.getStringExtra("extra_content_sort");
        problemId = intent.getIntExtra("extra_problem_id", -1);
        problem = intent.getParcelableExtra("extra_content_item");
        ArrayList<Category> categoryList = intent.getParcelableArrayListExtra("extra_categories");
        if (categoryList != null && !categoryList.isEmpty()) {
            StringBuilder ids = new StringBuilder();
            for (Category category : categoryList) {
                // Category ids 3 and 7 join as "3,7".
                ids.append(ids.length() == 0 ? "" : ",").append(category.getId());
            }
            categories = ids.toString();
        }
    }

    private void initViews() {
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        rvSearch = (RecyclerView) findViewById(R.id.rvSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        problemView = (IdeaView) findViewById(R.id.viewProblem);
        sortButton = (MultipleFloatingActionButtons) findViewById(R.id.sortButton);
        ArrayList<Sort> sortOptions = new ArrayList<>();
        sortOptions.add(new Sort(SORT_DATE, getString(R.string.sort_date), 0));
        sortOptions.add(new Sort(SORT_COMMENTS, getString(R.string.sort_comments), 0));
        sortOptions.add(new Sort(SORT_LIKES, getString(R.string.sort_likes), 0));
        sortButton.setSortOptions(sortOptions);
        sortButton.setActionButtonListener(this);

        adapter = new ProblemsAndIdeaContentAdapter(this, items);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter);
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list reaches its bottom. For example,
                // with page 2 loaded, more pages available and no load running, a null placeholder
                // is appended and page 3 is requested.
                if (!recyclerView.canScrollVertically(1) && hasNextPage && !loading) {
                    items.add(null);
                    adapter.notifyItemInserted(items.size() - 1);
                    loadPage(page + 1);
                }
            }
        });
        searchAdapter = new ProblemsAndIdeaContentAdapter(this, searchItems);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.setAdapter(searchAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends the trimmed query for page 1; search results are never paged.
                presenter.getSearchedList(s.toString().trim(), 1, contentType, source, problemId, categories);
            }
        });
    }

    private void loadPage(int pageIndex) {
        // Both fields are set before the presenter is called, so a quick reply already sees the
        // new page.
        loading = true;
        page = pageIndex;
        presenter.getIdeaList(pageIndex, contentType, source, problemId, sort, categories);
    }

    @Override
    public void reloadData() {
        // Reloading always restarts at the first page.
        loadPage(1);
    }

    @Override
    public void onPermissionsGranted(int requestcode) {
    }

    // ---- IdeaListContractor.View ----

    @Override
    public void setDateWiseSort() {
        selectSort(SORT_DATE);
    }

    @Override
    public void setCommentsWiseSort() {
        selectSort(SORT_COMMENTS);
    }

    @Override
    public void setLikesWiseSort() {
        selectSort(SORT_LIKES);
    }

    private void selectSort(int sortType) {
        // Only marks the option on the button; no data is loaded here.
        sortButton.setDefaultSelected(sortType);
    }

    @Override
    public void showFeaturedList(Data data) {
        // Featured items are shown in the same way as an ordinary page.
        showIdeaList(data);
    }

    @Override
    public void showIdeaList(final Data data) {
        // The presenter may call this off the UI thread, so the list is changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // The loading placeholder is removed before new items are added, so it never sits
                // in the middle of the list.
                if (!items.isEmpty() && items.get(items.size() - 1) == null) {
                    items.remove(items.size() - 1);
                }
                // Page 1 replaces the list; later pages append, so a second page of 10 items after
                // a first of 10 leaves 20 entries.
                if (page == 1) {
                    items.clear();
                }
                if (data.getItems() != null) {
                    items.addAll(data.getItems());
                }
                hasNextPage = data.getPagination() != null && data.getPagination().isNext();
                adapter.notifyDataSetChanged();
                // The empty text is shown only when there are no items and the search list is
                // hidden.
                tvEmpty.setVisibility(items.isEmpty() && rvSearch.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void showSearchList(final Data data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each search reply replaces the previous results.
                searchItems.clear();
                if (data.getItems() != null) {
                    searchItems.addAll(data.getItems());
                }
                searchAdapter.notifyDataSetChanged();
                rvSearch.setVisibility(View.VISIBLE);
                rvContent.setVisibility(View.GONE);
                // Shows the empty text when the search found nothing.
                tvEmpty.setVisibility(searchItems.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void beforeSearch() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears any earlier empty or error text while a search runs.
                tvEmpty.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showSearchError(final Result result) {
        showError(result);
    }

    /** Too short a query to search: the search list shows nothing yet. */
    @Override
    public void showEmptySearch() {
        // Unlike the other callbacks, this one changes views on the calling thread without posting
        // to the UI thread.
        searchItems.clear();
        searchAdapter.notifyDataSetChanged();
        rvSearch.setVisibility(View.VISIBLE);
        rvContent.setVisibility(View.GONE);
    }

    @Override
    public void hideSearchList() {
        rvSearch.setVisibility(View.GONE);
        rvContent.setVisibility(View.VISIBLE);
        // Back on the main list, the empty text depends only on its items.
        tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The base class's loading state covers the screen while the presenter works.
                setCurrentViewState(VIEW_STATE.LOADING);
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCurrentViewState(VIEW_STATE.NORMAL);
            }
        });
    }

    @Override
    public void showError(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // A failed next-page load removes its placeholder and steps page back. If page 3
                // fails, page becomes 2, and the next scroll to the bottom asks for page 3 again.
                if (!items.isEmpty() && items.get(items.size() - 1) == null) {
                    items.remove(items.size() - 1);
                    // After the removal, items.size() equals the placeholder's former index.
                    adapter.notifyItemRemoved(items.size());
                    page--;
                }
                tvEmpty.setVisibility(View.VISIBLE);
                // The server's message is shown, or no_content when the message is empty.
                tvEmpty.setText(TextUtils.isEmpty(result.getMessage()) ? getString(R.string.no_content) : result.getMessage());
            }
        });
    }

    @Override
    public void showProblem(ContentItem contentItem) {
        // Fills the problem header with the problem item and -1 as the position.
        problemView.setData(contentItem, -1);
    }

    @Override
    public void hideProblem() {
        problemView.setVisibility(View.GONE);
    }

    /** A problem's ideas are headed by the problem. */
    @Override
    public void setStyleToProblem() {
        problemView.setVisibility(View.VISIBLE);
    }

    @Override
    public void goToIdeaList(ContentItem item) {
        // Opens this same screen for the problem's ideas: type "ideas", source "all", the
        // problem's id and item, and the ideas label.
        Intent ideaIntent = new Intent(this, HEContentListActivity.class);
        ideaIntent.putExtra("extra_problem_id", item.getId());
        ideaIntent.putExtra("CONTENT_TYPE", "ideas");
        ideaIntent.putExtra("SOURCE", "all");
        ideaIntent.putExtra("extra_content_item", item);
        ideaIntent.putExtra("LABEL", getString(R.string.content_ideas));
        startActivity(ideaIntent);
    }

    @Override
    public void goToContentDetail(ContentItem item, int position) {
        Intent intent = new Intent();
        // The details screen is started by the class name stored in
        // PreferenceHelper.CONTENT_DETAILS, with only the item's id.
        intent.setClassName(this, PreferenceHelper.CONTENT_DETAILS);
        intent.putExtra("CONTENT_ID", item.getId());
        startActivity(intent);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        // The LABEL extra titles the toolbar; an empty title is used when it is missing.
        String label = getIntent().getStringExtra("LABEL");
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, label == null ? "" : label);
    }

    /** This screen shows no help overlay. */
    @Override
    public void showHelpOverlay() {
    }

    @Override
    public void hideHelpOverlay() {
    }

    // ---- the sort button ----

    @Override
    public void onMainActionClick() {
    }

    @Override
    public void onSubActionClick(int sortType) {
        // SORT_COMMENTS maps to "comments", SORT_LIKES to "likes", and any other id to "date"; the
        // presenter is told the new sort and the list restarts at page 1.
        sort = sortType == SORT_COMMENTS ? "comments" : sortType == SORT_LIKES ? "likes" : "date";
        presenter.setSortFilter(sort);
        loadPage(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
