package com.cybenex.globalSearch.activities;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.autolinklibrary.AutoLinkMode;
import com.cybenex.autolinklibrary.AutoLinkOnClickListener;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.content.jsonmodels.ContentItemFlagLikeResult;
import com.cybenex.globalSearch.contractor.GlobalSearchContractor;
import com.cybenex.globalSearch.presenter.GlobalSearchPresenter;
import com.cybenex.socialfeed.activities.HashFeedActivity;
import com.cybenex.unifiedfeed.adapters.UnifiedFeedAdapter;
import com.cybenex.unifiedfeed.listeners.ContentSharListener;
import com.cybenex.unifiedfeed.listeners.OnUnifiedFeedChangeListener;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserData;
import com.cybenex.unifiedfeed.models.SocialFeedLikeUserResult;
import com.cybenex.unifiedfeed.models.UnifiedFeed;
import com.cybenex.util.HEUtils;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.usecase.HEAddActivityUseCase;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;

import java.util.ArrayList;

/**
 * Searches content, interactions and social posts together (GlobalSearchPresenter, search): the
 * results show as the unified feed's rows, a page more at the end of the list. Under three
 * characters the hint stays; a result is liked, shared (with a trackable link, recorded as a
 * share), opened and its #tags followed as in home's feed.
 */
public class GlobalSearchActivity extends HEBaseAppCompatActivity implements GlobalSearchContractor.View,
        OnUnifiedFeedChangeListener, ContentSharListener, AutoLinkOnClickListener, AddActivityListener {

    private static final int REQUEST_SHARE = 12;

    private final ArrayList<UnifiedFeed> results = new ArrayList<>();
    private GlobalSearchPresenter presenter;
    private UnifiedFeedAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView tvSearchInfo;
    private View transparentView;
    private ProgressDialog heProgressIndicator;
    private int pageIndex = 1;
    private boolean loadingMore;
    private int shareLinkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        JalleRel.initImageLoader(this);
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), "");
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        tvSearchInfo = (TextView) findViewById(R.id.tvSearchInfo);
        transparentView = findViewById(R.id.transparentView);
        RecyclerView rvSearch = (RecyclerView) findViewById(R.id.rvSearch);
        layoutManager = new LinearLayoutManager(this);
        rvSearch.setLayoutManager(layoutManager);
        adapter = new UnifiedFeedAdapter(this, results);
        rvSearch.setAdapter(adapter);
        rvSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A trailing null is the loading row: there is a next page.
                if (dy > 0 && !results.isEmpty() && results.get(results.size() - 1) == null && !presenter.isThreadAlive()
                        && layoutManager.findLastVisibleItemPosition() >= results.size() - 1) {
                    loadingMore = true;
                    presenter.getGlobalSearch(++pageIndex);
                }
            }
        });
        presenter = new GlobalSearchPresenter(this);
        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loadingMore = false;
                pageIndex = 1;
                presenter.submitQuery(s.toString().trim());
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public void showInitialSearchView() {
        transparentView.setVisibility(View.GONE);
        results.clear();
        adapter.notifyDataSetChanged();
        tvSearchInfo.setText(R.string.search_info);
        tvSearchInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchList(ArrayList<UnifiedFeed> nodes) {
        transparentView.setVisibility(View.GONE);
        tvSearchInfo.setVisibility(View.GONE);
        if (!loadingMore) {
            results.clear();
        }
        results.addAll(nodes);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addProgressWheel() {
        results.add(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeProgressWheel() {
        if (!results.isEmpty() && results.get(results.size() - 1) == null) {
            results.remove(results.size() - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmptyView() {
        transparentView.setVisibility(View.GONE);
        if (!loadingMore) {
            results.clear();
            adapter.notifyDataSetChanged();
            tvSearchInfo.setText(R.string.no_result_found);
            tvSearchInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(Result result) {
        Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void dismissProgressDialog() {
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
    }

    @Override
    public void showProgressDialog() {
        if (!loadingMore) {
            HEUtils.ShowProgressIndicator(heProgressIndicator, this);
        }
    }

    @Override
    public void showTransparentView() {
        results.clear();
        adapter.notifyDataSetChanged();
        tvSearchInfo.setVisibility(View.GONE);
        transparentView.setVisibility(View.VISIBLE);
    }

    /** A row's social like, delete or flag, or a content like, as the server answered it. */
    @Override
    public void onUnifiedFeedChange(int position, int action, Result result) {
        if (position < 0 || position >= results.size() || results.get(position) == null || !result.isTrue()) {
            return;
        }
        UnifiedFeed item = results.get(position);
        if (action == PreferenceHelper.SOCIAL_FEED_LIKE) {
            SocialFeedLikeUserData data = ((SocialFeedLikeUserResult) result.getExtras("ExtraParamsResult")).getData();
            item.getSocialFeedPostData().setLikeCount(data.getLikeCount());
            item.getSocialFeedPostData().setLiked(data.isLiked());
            item.getSocialFeedPostData().setLoading(false);
        } else if (action == PreferenceHelper.SOCIAL_FEED_DELETE) {
            results.remove(position);
        } else if (action == PreferenceHelper.SOCIAL_FEED_FLAG) {
            item.getSocialFeedPostData().setFlagged(true);
            Toast.makeText(this, getString(R.string.post_flagged), Toast.LENGTH_SHORT).show();
        } else if (action == PreferenceHelper.CONTENT_LIKE) {
            item.setContentItem(((ContentItemFlagLikeResult) result.getExtras("new_Key")).getContentItemData());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateLikeIcon(int position, int action, boolean liked, boolean isLoading) {
        if (action == PreferenceHelper.SOCIAL_FEED_LIKE && position >= 0 && position < results.size() && results.get(position) != null) {
            results.get(position).getSocialFeedPostData().setLiked(liked);
            results.get(position).getSocialFeedPostData().setLoading(isLoading);
            adapter.notifyItemChanged(position);
        }
    }

    /** The trackable link is ready: shared outside the app, then recorded as a share. */
    @Override
    public void onContentShare(int shareLinkId, ContentItem contentItem, String shareLink) {
        if (contentItem == null) {
            return;
        }
        this.shareLinkId = shareLinkId;
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, contentItem.getTitle() + " " + shareLink);
        startActivityForResult(Intent.createChooser(share, getString(R.string.share_via)), REQUEST_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            new HEAddActivityUseCase(this, this, "share", 0, shareLinkId, "", "", R.string.shared_message).start();
        }
    }

    @Override
    public void onStartAddActivity() {
    }

    @Override
    public void onSuccessfulAddActivity(AddActivityResult addActivityData, int messageID) {
        Toast.makeText(this, getString(messageID), Toast.LENGTH_SHORT).show();
        if (addActivityData.getCampaign() != null && addActivityData.getCampaign().isActionExists()) {
            JalleRel.showAction(this, addActivityData.getCampaign());
        }
    }

    @Override
    public void onErrorAddActivity(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
        if (!TextUtils.isEmpty(matchedText)) {
            Intent intent = new Intent(this, HashFeedActivity.class);
            intent.putExtra("LABEL", matchedText);
            intent.putExtra("HASHTAG", matchedText);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
