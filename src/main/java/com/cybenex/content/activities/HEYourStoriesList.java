/*
 * Shows a paged, pull-to-refresh list of stories the user submitted, loading each page from the
 * content API in the background and opening a story's details when its row is tapped. The activity
 * builds a request URL from the content type, optional tags and the current page, and a GrabURL
 * task fetches and parses it before handing the items to displayDetails for the adapter. Reaching
 * the list's end after a touch scroll requests the next page, but only when the previous response
 * reported a next page and no load is in flight. Swipe-to-refresh replaces the adapter and starts
 * again at page one.
 */
package com.cybenex.content.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.HEProgressIndicator;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.content.jsonmodels.ContentResult;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class HEYourStoriesList extends HEBaseConnectivity implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;
    /**
     * Backing list handed to the adapter's ArrayAdapter superclass; it supplies the row count, so
     * it must grow together with the adapter's own contentItems list.
     */
    ArrayList<ContentItem> newsList;
    private String tags;
    private String contentType;
    ProgressDialog heProgressIndicator;
    /**
     * Set true when a scroll load is requested and on the worker thread when a fetch starts, and
     * reset only by displayDetails, which
     * blocks scroll-triggered loads until a page of items arrives.
     */
    boolean loadingMore = false;
    MyCustomAdapter dataAdapter = null;
    private Typeface helvetica;
    SwipeRefreshLayout swipeLayout;

    String url;
    /**
     * Page requested next; starts at 1 and advances only after a page with items is shown, so the
     * first scroll to the end asks for page 2.
     */
    int page_no = 1;
    /**
     * Becomes true on the first touch scroll, so the end-of-list check in onScroll cannot fire
     * from the initial layout alone.
     */
    private boolean flag;
    /**
     * Copied from the last response's pagination next flag; while false, onScroll builds the URL
     * but sends no request.
     */
    private boolean isLoadMore = false;
    /**
     * Cleared by onRefresh so a swipe refresh shows only the swipe spinner rather than the
     * progress dialog as well.
     */
    private boolean showProgress = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_your_stories_list);
        ActionBar actionBar = getSupportActionBar();

        // Enabling Up / Back navigation
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_bar_back);
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // Setting toolbar title
        actionBar.setTitle(getString(R.string.your_stories));

        // Extras must be read before setUpViews, which builds the first URL from contentType; a
        // missing CONTENT_TYPE extra leaves it null, and String.replace throws on a null
        // replacement.
        if (getIntent().getExtras() != null) {
            tags = getIntent().getExtras().getString("TAGS");
            contentType = getIntent().getExtras().getString("CONTENT_TYPE");
        }
        helvetica = JalleRel.getHelveticaNeueMedium(this);
        setUpViews();
    }

    @Override
    public void reloadData() {
        grabURL(url);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }


    private void setUpViews() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.listView);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(HEYourStoriesList.this);
        newsList = new ArrayList<>();
        // The adapter takes the same newsList instance, so the adapter's count follows what
        // displayDetails appends to it.
        dataAdapter = new MyCustomAdapter(this, R.layout.he_row_your_stories, newsList);
        listView.setAdapter(dataAdapter);
        listView.setTextFilterEnabled(true);

        listView.setOnScrollListener(this);

        // The template's {type} and {page} placeholders are filled in; for example with
        // contentType "news" and page_no 1 these become "news" and "1".
        url = ProcessApi.buildUrl("content?type={type}&page={page}&problemId={problemId}","");
        url = url.replace("{type}", contentType);
        url = url.replace("{page}", "" + page_no);

        // With no tags, the whole "&tags={tags}" parameter is removed rather than left holding a
        // literal placeholder.
        if (tags != null && !tags.equals("")) {
            url = url.replace("{tags}", tags);
        } else {
            url = url.replace("&tags={tags}", "");
        }
        // The user source parameter restricts results to user content, and the unused problemId
        // parameter is removed from the template.
        url = url + "&source=" + "user";
        url = url.replace("&problemId={problemId}", "");
        grabURL(url);

    }

    public void grabURL(String url) {
        new GrabURL(url).execute();
    }

    private void displayDetails(ContentResult contentResult) {

        // Each item is appended both to newsList, which sets the row count, and through the
        // overridden add to the adapter's contentItems, which getView reads, keeping positions in
        // the two lists aligned.
        if (contentResult.getData().getItems() != null || contentResult.getData().getItems().size() != 0) {
            for (int i = 0; i < contentResult.getData().getItems().size(); i++) {
                ContentItem collectionItems = contentResult.getData().getItems().get(i);
                newsList.add(collectionItems);
                dataAdapter.add(collectionItems);
            }
            dataAdapter.notifyDataSetChanged();
            loadingMore = false;
            // Loading is unblocked and the page counter advanced only here, after items were
            // shown, so an empty page leaves page_no unchanged.
            page_no++;
        } else {
            ListView listView = (ListView) findViewById(R.id.listView);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            flag = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 10, 5 visible and 15 total gives lastItem 15, which equals
        // the total, so the next page is requested.
        final int lastItem = firstVisibleItem + visibleItemCount;
        if (flag && lastItem == totalItemCount) {
            if (!loadingMore) {

                url = ProcessApi.buildUrl("content?type={type}&page={page}&problemId={problemId}","");
                url = url.replace("{type}", contentType);
                url = url.replace("{page}", "" + page_no);
                if (tags != null && !tags.equals("")) {
                    url = url.replace("{tags}", tags);
                } else {
                    url = url.replace("&tags={tags}", "");
                }
                url = url + "&source=" + "user";
                url = url.replace("&problemId={problemId}", "");
                // The URL is rebuilt from the current page_no even when no request follows, so
                // reloadData later re-sends this newest URL.
                if (isLoadMore) {
                    loadingMore = true;
                    grabURL(url);
                }
            }
        }

        // Swipe-to-refresh is enabled only while the first row's top is at or below the list's top
        // edge; a child count of zero counts as position 0, which also enables it.
        int topRowVerticalPosition =
                (listView == null || listView.getChildCount() == 0) ?
                        0 : listView.getChildAt(0).getTop();
        swipeLayout.setEnabled(topRowVerticalPosition >= 0);
    }

    /**
     * Fetches one page on a worker thread and keeps the parsed response in contentResult for
     * onPostExecute to read on the UI thread.
     */
    private class GrabURL extends AsyncTask<Void, Void, com.jallerel.network.jsonmodels.Result> {
        private String jsonToPost;
        private String URL;
        private ContentResult contentResult;

        public GrabURL(String URL) {
            this.URL = URL;
        }


        @Override
        protected void onPreExecute() {
            // The view enters the loading state before every request; onPostExecute changes it
            // only in the branches that set another state.
            setCurrentViewState(VIEW_STATE.LOADING);
            if (showProgress) {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEYourStoriesList.this);
            }

            super.onPreExecute();
        }

        @Override
        protected com.jallerel.network.jsonmodels.Result doInBackground(Void... params) {
            // The load is also marked in flight here, before the network call, for requests not
            // started from onScroll.
            loadingMore = true;
            com.jallerel.network.jsonmodels.Result aSIResult = new com.jallerel.network.jsonmodels.Result();
            try {
                // Each stage must report success before the next runs: the HTTP GET, then JSON
                // parsing, then the server's own status flag, whose message is copied into the
                // result when it reports failure.
                aSIResult = HttpURLConnectionManager.executeGet(URL);
                if (aSIResult.isTrue()) {
                    aSIResult = deserializeJson(aSIResult);
                    if (aSIResult.isTrue()) {
                        contentResult = (ContentResult) aSIResult.getExtras("ExtraParamsResult");
                        if (!contentResult.isStatus()) {
                            aSIResult.setStatus(false);
                            aSIResult.setMessage(contentResult.getMessage());
                        }
                    } else {
                        aSIResult.setStatus(false);
                    }
                } else {
                    aSIResult.setStatus(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                aSIResult.setStatus(false);
                aSIResult.setMessage(e.getMessage());
            }
            return aSIResult;
        }

        // True when the parsed response carries at least one item
        private boolean hasItems() {
            return contentResult != null && contentResult.getData() != null
                    && contentResult.getData().getItems() != null
                    && contentResult.getData().getItems().size() != 0;
        }

        @Override
        protected void onPostExecute(com.jallerel.network.jsonmodels.Result result) {
            super.onPostExecute(result);
            // The dialog is dismissed and the swipe spinner stopped on every outcome, before the
            // result is examined.
            HEUtils.DismissProgressIndicator(heProgressIndicator, HEYourStoriesList.this);
            swipeLayout.setRefreshing(false);

            if (result.isTrue()) {
                if (contentResult.getData() != null) {
                    if ((contentResult.getData().getPagination() != null)) {
                        // Pagination decides whether scrolling may load further pages; without
                        // pagination data the previous flag stays.
                        isLoadMore = contentResult.getData().getPagination().isNext();
                    }
                    if (contentResult.getData().getItems() != null && contentResult.getData().getItems().size() > 0) {
                        displayDetails(contentResult);
                        setCurrentViewState(VIEW_STATE.NORMAL);
                    } else {
                        // An empty page shows the empty state only when nothing was loaded before;
                        // if earlier pages exist, the list stays visible in the normal state.
                        if (newsList != null && newsList.isEmpty()) {
                            setCurrentViewState(VIEW_STATE.EMPTY);
                            setConnectivityError(getString(R.string.stories_not_available));
                        }else{
                            setCurrentViewState(VIEW_STATE.NORMAL);
                        }
                    }
                } else {
                    // Error code -1 shows the authentication dialog; of the other codes, only a
                    // socket timeout or no connection changes the view state, and any other code
                    // leaves it in the loading state.
                    if (result.getErrorCode() == -1) {
                        JalleRel.showAuthenticationErrorDialog(HEYourStoriesList.this, result.getMessage());
                    } else if (hasItems()) {
                        // Do nothing
                    } else if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                        setCurrentViewState(VIEW_STATE.ERROR_DATA);
                        setConnectivityError(result.getMessage());
                    } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                        setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                        setConnectivityError(result.getMessage());
                    }
                }
            } else {
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HEYourStoriesList.this, result.getMessage());
                } else if (hasItems()) {
                    // Do nothing
                } else if (result.getErrorCode() == ErrorCode.HE_SOCKET_TIMEOUT_ERROR) {
                    setCurrentViewState(VIEW_STATE.ERROR_DATA);
                    setConnectivityError(result.getMessage());
                } else if (result.getErrorCode() == ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR) {
                    setCurrentViewState(VIEW_STATE.ERROR_CONNECTIVITY);
                    setConnectivityError(result.getMessage());
                } else {
                    setCurrentViewState(VIEW_STATE.ERROR_DATA);
                    setConnectivityError(result.getMessage());
                }
            }
        }

        /**
         * Reads the raw response text from the "NewResult" extra and stores the Gson-parsed
         * ContentResult under "ExtraParamsResult", where doInBackground expects it.
         */
        private com.jallerel.network.jsonmodels.Result deserializeJson(com.jallerel.network.jsonmodels.Result aSIResult) {
            Gson gson = new Gson();
            String jsonToParse = (String) aSIResult.getExtras("NewResult");
            try {
                ContentResult contentResult = gson.fromJson(jsonToParse, ContentResult.class);
                aSIResult.setStatus(true);
                aSIResult.putExtras("ExtraParamsResult", contentResult);
            } catch (JsonSyntaxException e) {
                // Malformed JSON marks the result failed and keeps the parser's message for the
                // error display.
                aSIResult.setStatus(false);
                aSIResult.setMessage(e.getMessage());
            }
            return aSIResult;
        }
    }

    private class MyCustomAdapter extends ArrayAdapter<ContentItem> {

        DisplayImageOptions options;

        /**
         * Rows are read from this separate list, copied from newsList when the adapter is created;
         * it grows only through the overridden add.
         */
        private ArrayList<ContentItem> contentItems;

        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<ContentItem> newsList) {

            super(context, textViewResourceId, newsList);
            this.contentItems = new ArrayList<>();
            this.contentItems.addAll(newsList);

        }

        private class ViewHolder {
            ImageView imageView;
            TextView userText, title, caption, description;
        }

        @Override
        public void add(ContentItem news) {
            contentItems.add(news);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Images are cached in memory and on disk, downsampled by powers of two to fit the
            // view, and decoded as ARGB_8888.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer()).build();

            // Recycled rows reuse the ViewHolder kept in their tag; only newly inflated rows look
            // up views and set the typeface.
            if (convertView == null) {

                // Get a new instance of the row layout view
                LayoutInflater vi = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                convertView = vi.inflate(R.layout.he_row_your_stories, null);

                // Hold the view objects in an object,
                // so they don't need to be re-fetched
                holder = new MyCustomAdapter.ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.img);
                holder.caption = (TextView) convertView.findViewById(R.id.captionText);
                holder.userText = (TextView) convertView.findViewById(R.id.userText);
                holder.description = (TextView) convertView.findViewById(R.id.descText);
                holder.title = (TextView) convertView.findViewById(R.id.titleText);
                holder.caption.setTypeface(helvetica);
                holder.description.setTypeface(helvetica);
                holder.title.setTypeface(helvetica);

                // Cache the view objects in the tag,
                // so they can be re-accessed later
                convertView.setTag(holder);

            } else {
                holder = (MyCustomAdapter.ViewHolder) convertView.getTag();
            }

            holder.userText.setVisibility(View.VISIBLE);

            // Get the current item
            final ContentItem result = contentItems.get(position);

            // Text, caption, image and author are filled only for the "news" content type; for
            // other types a recycled row keeps its earlier contents.
            if (contentType != null && contentType.equals("news")) {

                holder.title.setText(result.getTitle());
                holder.description.setText(result.getDescription());
                // An empty or null caption clears the caption view's text.
                if (result.getCaption() != null && !result.getCaption().equals("")) {
                    holder.caption.setText(result.getCaption());
                } else {
                    holder.caption.setText("");
                }
                ImageLoader.getInstance().displayImage(result.getImage(), holder.imageView, options);
                String userName;
                // With both names the author reads "First Last"; with either name missing, only
                // the first name is used.
                if (result.getUser().getFirstName() != null && result.getUser().getLastName() != null) {
                    userName = result.getUser().getFirstName() + " " + result.getUser().getLastName();
                } else {
                    userName = result.getUser().getFirstName();
                }
                // setText replaces the text already in the view.
                holder.userText.setText(userName);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HEYourStoriesList.this, HEContentDetailsActivity.class);
                    // The tapped row's item id is passed as CONTENT_ID to the details activity.
                    intent.putExtra("CONTENT_ID", contentItems.get(position).getId());
                    startActivity(intent);
                }
            });


            return convertView;
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The toolbar back arrow closes the screen like the back key, and the item is
                // still passed to the superclass.
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh: reload the list from the first page
        newsList = new ArrayList<>();
        dataAdapter = new MyCustomAdapter(this, R.layout.he_row_your_stories, newsList);
        listView.setAdapter(dataAdapter);
        page_no = 1;
        url = ProcessApi.buildUrl("content?type={type}&page={page}&problemId={problemId}","");
        url = url.replace("{type}", contentType);
        url = url.replace("{page}", "" + page_no);
        // Unlike setUpViews, this URL is built without handling the tags placeholder.
        url = url + "&source=" + "user";
        url = url.replace("&problemId={problemId}", "");
        showProgress = false;
        grabURL(url);
    }
}
