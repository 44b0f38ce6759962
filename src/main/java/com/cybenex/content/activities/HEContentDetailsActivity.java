/*
 * onCreate binds the views and reads CONTENT_ID, then getContentDetails fetches the item on a
 * worker thread and hands it to the UI thread, where showContent fills the screen and stores it in
 * contentItem. Until that field is set, onClick ignores every tap, so nothing acts on a missing
 * item. A like is sent by ContentLikeUsecase on a worker thread, and its success callback replaces
 * contentItem with the server's copy before the footer is redrawn and home is told. Sharing runs
 * in three steps: JalleRel.shareLink reports a trackable link id, the chooser opens, and
 * onActivityResult records the share with that id. The static commentCount is set by showContent,
 * may be changed by the comments screen, and is shown again on every resume.
 */
package com.cybenex.content.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.content.jsonmodels.ContentAttachment;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.content.jsonmodels.ContentItemFlagLikeResult;
import com.cybenex.customview.AspectRatioImageViewWithFixedWidth;
import com.cybenex.pdfviewpager.activities.PDFViewPagerActivity;
import com.cybenex.share.listeners.TrackShareLinkListener;
import com.cybenex.socialfeed.dialogs.HEDialogLikes;
import com.cybenex.unifiedfeed.listeners.ContentLikeListener;
import com.cybenex.unifiedfeed.usecases.ContentLikeUsecase;
import com.cybenex.util.HEUtils;
import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.google.gson.Gson;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.usecase.HEAddActivityUseCase;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;

import android.app.ProgressDialog;

import java.util.ArrayList;

/**
 * A content item (news, event, story, problem, idea...), opened by its id (CONTENT_ID) from the
 * feeds, lists, campaigns, the scanner and deep links: its picture or video, title, caption, date
 * and text, fetched from GET_CONTENT_DETAIL; its attachments (one opens at once, several list);
 * like and unlike (content/{id}/like) with who liked it; its comments (the count that the comments
 * screen keeps in commentCount); and, when the item may be shared, a trackable link shared outside
 * the app and recorded as a share. Home hears of a like, and of an item seen for the first time.
 */
public class HEContentDetailsActivity extends HEBaseAppCompatActivity implements View.OnClickListener,
        ContentLikeListener, TrackShareLinkListener, AddActivityListener {

    /** The item's comment count, kept by the comments screen as comments are added and deleted. */
    public static int commentCount;

    /**
     * Request code that lets onActivityResult recognise the return from the share chooser; the
     * result code is not read, so the share is recorded however the chooser was left.
     */
    private static final int REQUEST_SHARE = 12;

    /**
     * Null until the details load; after a like it is replaced by the item the server returns.
     */
    private ContentItem contentItem;
    /**
     * The CONTENT_ID extra, or 0 when it is absent; it builds both the details URL and the like
     * URL.
     */
    private int contentId;
    /**
     * Set when the trackable link arrives and read after the chooser returns, so the recorded
     * share refers to that link.
     */
    private int shareLinkId;
    /**
     * Shown while the details or the share link are being fetched.
     */
    private ProgressDialog heProgressIndicator;
    private AspectRatioImageViewWithFixedWidth ivContentImage;
    private ImageView ivPlay;
    private ImageView ivLike;
    private ImageView ivShare;
    private TextView tvTitle;
    private TextView tvCaption;
    private TextView tvDate;
    private TextView tvDescription;
    private TextView tvAttachments;
    private TextView tvLikeCount;
    private TextView tvCommentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_details);
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), "");
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        ivContentImage = (AspectRatioImageViewWithFixedWidth) findViewById(R.id.ivContentImage);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        ivPlay.setContentDescription(getString(R.string.play));
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCaption = (TextView) findViewById(R.id.tvCaption);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        tvAttachments = (TextView) findViewById(R.id.tvAttachments);
        ivLike = (ImageView) findViewById(R.id.ivLike);
        tvLikeCount = (TextView) findViewById(R.id.tvLikeCount);
        tvCommentCount = (TextView) findViewById(R.id.tvCommentCount);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        // The footer's idea and chat-share buttons belong to the feed's rows.
        findViewById(R.id.rlIdea).setVisibility(View.GONE);
        findViewById(R.id.ivInternalShare).setVisibility(View.GONE);
        findViewById(R.id.ivAttachment).setVisibility(View.GONE);
        // One listener serves every tappable view; onClick tells them apart by view id.
        for (View view : new View[]{ivContentImage, ivPlay, tvAttachments, ivLike, tvLikeCount, findViewById(R.id.ivComment), ivShare}) {
            view.setOnClickListener(this);
        }
        // The comments row appears only when PreferenceHelper.isDisplayContentComments is set.
        findViewById(R.id.llComment).setVisibility(PreferenceHelper.isDisplayContentComments ? View.VISIBLE : View.GONE);

        contentId = getIntent().getIntExtra("CONTENT_ID", 0);
        // The request goes out even when contentId fell back to 0.
        getContentDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // commentCount is static and still holds the previous item's value until showContent runs,
        // so it is shown only once this item has loaded; after that, each resume picks up counts
        // changed by the comments screen.
        if (contentItem != null) {
            showCommentCount();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    private void getContentDetails() {
        // With no network a toast is shown and the screen stays empty; nothing retries the request
        // later.
        if (!HttpURLConnectionManager.IsNetAvailable(this)) {
            Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        heProgressIndicator.show();
        // The {experienceId} placeholder in the configured path is replaced with the content id.
        final String url = HttpURLConnectionManager.buildGetURL(
                PreferenceHelper.GET_CONTENT_DETAIL.replace("{experienceId}", String.valueOf(contentId)));
        // The request runs off the UI thread, and every view change is posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = HttpURLConnectionManager.executeGet(url);
                ContentItemFlagLikeResult details = null;
                if (result.isTrue()) {
                    // Only a successful transport result is parsed; its JSON body is held in the
                    // "NewResult" extra.
                    details = new Gson().fromJson((String) result.getExtras("NewResult"), ContentItemFlagLikeResult.class);
                }
                // item stays null on a transport failure, when nothing parses, or when the reply's
                // status is false; in each case the toast shows the transport result's message.
                final ContentItem item = details != null && details.isStatus() ? details.getContentItemData() : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HEUtils.DismissProgressIndicator(heProgressIndicator, HEContentDetailsActivity.this);
                        if (item == null) {
                            Toast.makeText(HEContentDetailsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The IS_VIEWD extra, when given, takes precedence over the server's flag.
                        // For example, with no extra and isViewed() false, CONTENT_READ is
                        // broadcast after the item is shown; showContent runs first so that the
                        // broadcast carries the loaded item.
                        boolean seenBefore = getIntent().getBooleanExtra("IS_VIEWD", item.isViewed());
                        showContent(item);
                        if (!seenBefore) {
                            sendUpdate(PreferenceHelper.CONTENT_READ);
                        }
                    }
                });
            }
        }).start();
    }

    private void showContent(ContentItem item) {
        // Stored first, because showLikes and every tap handler read contentItem.
        contentItem = item;
        // Reset from the server each time an item loads, replacing any count left by an earlier
        // item.
        commentCount = item.getCommentCount();
        if (getSupportActionBar() != null && item.getContentType() != null) {
            getSupportActionBar().setTitle(item.getContentType().getType());
        }
        if (!TextUtils.isEmpty(item.getImage())) {
            ivContentImage.setVisibility(View.VISIBLE);
            // The aspect ratio is set before Glide loads the picture, so the view is sized from
            // the item rather than from the image.
            ivContentImage.setAspectRatio(item.getAspectRatio());
            Glide.with(this).load(item.getImage()).placeholder(R.drawable.content_placeholder).into(ivContentImage);
        } else {
            ivContentImage.setVisibility(View.GONE);
        }
        // The play icon appears only for a video that has a URL; onClick reads this visibility to
        // decide whether tapping the picture plays the video.
        ivPlay.setVisibility(item.getVideo() != null && !TextUtils.isEmpty(item.getVideo().getUrl()) ? View.VISIBLE : View.GONE);
        tvTitle.setText(item.getTitle());
        showText(tvCaption, item.getCaption());
        // The creation date is turned into relative text by HEUtils; an empty date hides the row.
        showText(tvDate, TextUtils.isEmpty(item.getCreatedDate()) ? "" : HEUtils.getDateDifferenceinGMT(this, item.getCreatedDate()));
        // The description is rendered as HTML, and the LinkMovementMethod set in onCreate makes
        // its links tappable.
        tvDescription.setText(TextUtils.isEmpty(item.getDescription()) ? "" : Html.fromHtml(item.getDescription()));
        ArrayList<ContentAttachment> attachments = item.getAttachments();
        if (attachments != null && !attachments.isEmpty()) {
            tvAttachments.setVisibility(View.VISIBLE);
            // A single attachment with a label shows that label (for example "Agenda"); three
            // attachments show the plural string formatted with 3.
            tvAttachments.setText(attachments.size() == 1 && !TextUtils.isEmpty(attachments.get(0).getLabel())
                    ? attachments.get(0).getLabel()
                    : getResources().getQuantityString(R.plurals.plurals_attachment, attachments.size(), attachments.size()));
        } else {
            tvAttachments.setVisibility(View.GONE);
        }
        // The share icon needs both the item's share flag and a non-empty share URL.
        ivShare.setVisibility(item.isShare() && !TextUtils.isEmpty(item.getShareUrl()) ? View.VISIBLE : View.GONE);
        showLikes();
        showCommentCount();
    }

    private static void showText(TextView view, String text) {
        // Hides the view when the text is null or empty, so no blank row takes space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    private void showLikes() {
        ivLike.setImageResource(contentItem.isLiked() ? R.drawable.ic_uf_action_like_active : R.drawable.ic_uf_action_like);
        // A count of 0 hides the like count; otherwise the plural string is formatted with the
        // count.
        tvLikeCount.setVisibility(contentItem.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
        tvLikeCount.setText(getResources().getQuantityString(R.plurals.plurals_like, contentItem.getLikeCount(), contentItem.getLikeCount()));
    }

    private void showCommentCount() {
        tvCommentCount.setVisibility(commentCount == 0 ? View.GONE : View.VISIBLE);
        // Counts above 99 are capped in the text: 120 shows as "99+", and 0 hides the count.
        tvCommentCount.setText(commentCount > 99 ? "99+" : String.valueOf(commentCount));
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before the details load are ignored.
        if (contentItem == null) {
            return;
        }
        int id = view.getId();
        // Tapping the picture plays the video only while the play icon is shown; otherwise a
        // picture tap does nothing.
        if (id == R.id.ivPlay || (id == R.id.ivContentImage && ivPlay.getVisibility() == View.VISIBLE)) {
            startActivity(new Intent(this, PlayerActivity.class).setData(Uri.parse(contentItem.getVideo().getUrl()))
                    .putExtra("content_type", 3));
        } else if (id == R.id.tvAttachments) {
            openAttachments();
        } else if (id == R.id.ivLike) {
            like();
        } else if (id == R.id.tvLikeCount) {
            // Lists who liked this item.
            new HEDialogLikes(this, contentId, true).show();
        } else if (id == R.id.ivComment) {
            Intent intent = new Intent(this, HEContentCommentsActivity.class);
            // POSITION is passed on unchanged (-1 when absent), and the item is marked as viewed
            // for the comments screen.
            intent.putExtra("POSITION", getIntent().getIntExtra("POSITION", -1));
            intent.putExtra("CONTENT_IMG", contentItem.getImage());
            intent.putExtra("CONTENT_ID", contentId);
            intent.putExtra("CONTENT_TITLE", contentItem.getTitle());
            intent.putExtra("IS_VIEWED", true);
            intent.putExtra("IS_FROM_UNIFIED_FEED", getIntent().getBooleanExtra("IS_FROM_UNIFIED_FEED", false));
            startActivity(intent);
        } else if (id == R.id.ivShare) {
            // This activity is the listener, so the share-link callbacks below receive the result.
            JalleRel.shareLink(this, contentItem, this);
        }
    }

    private void openAttachments() {
        ArrayList<ContentAttachment> attachments = contentItem.getAttachments();
        // Reached only through tvAttachments, which is visible only when the list is non-empty, so
        // get(0) below always has an element; more than one attachment opens the list screen.
        if (attachments.size() > 1) {
            Intent intent = new Intent(this, HEAttachmentListActivity.class);
            intent.putExtra("ATTACHMENTS", attachments);
            intent.putExtra("SHARE", contentItem.isCanDownloadAttachment());
            startActivity(intent);
            return;
        }
        String url = attachments.get(0).getPath();
        String label = attachments.get(0).getLabel();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, getString(R.string.url_not_found), Toast.LENGTH_SHORT).show();
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            // Utilities decides whether the URL goes to the PDF viewer; anything else opens in the
            // in-app web view, with downloading allowed only when the item permits it.
            if (Utilities.checkToShowPdfViewer(url)) {
                PDFViewPagerActivity.StartACtivity(this, url, label);
            } else {
                JalleRel.openWebViewBrowser(this, url, TextUtils.isEmpty(label) ? "" : label, true, contentItem.isCanDownloadAttachment());
            }
        }
    }

    private void like() {
        final String url = ProcessApi.buildUrl("content/" + contentId + "/like", "");
        // Asks for the opposite of the current state: with isLiked() false the body is
        // {"like":true}. The footer changes only when the server answers.
        final String json = "{\"like\":" + !contentItem.isLiked() + "}";
        final ContentLikeUsecase usecase = new ContentLikeUsecase();
        usecase.setListener(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                usecase.likeContent(url, json);
            }
        }).start();
    }

    @Override
    public void onStartLikeContent() {
    }

    @Override
    public void onFinishSuccessfullLikeContent(final Result result) {
        // The use case may call back on its worker thread, so the view work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The server's copy replaces the local item, so the like state and count come from
                // the reply; a null item leaves the screen unchanged.
                ContentItem liked = ((ContentItemFlagLikeResult) result.getExtras("new_Key")).getContentItemData();
                if (liked != null) {
                    contentItem = liked;
                    showLikes();
                    sendUpdate(PreferenceHelper.CONTENT_LIKE);
                }
            }
        });
    }

    @Override
    public void onFinishInvalidLikeContent(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the server's message; the like state shown stays as it was.
                Toast.makeText(HEContentDetailsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Tells home of the item as it now is: a like, liked or unliked; a read, seen for the first time. */
    private void sendUpdate(int action) {
        // A local broadcast that carries the action, the id and the current item, so receivers can
        // update their copy.
        Intent intent = new Intent("content_object_update_action");
        intent.putExtra("extra_content_action", action);
        intent.putExtra("extra_content_id", contentId);
        intent.putExtra("extra_content_item", contentItem);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onStartgetTrackableShareLinks() {
        // The progress dialog covers the wait for the trackable link.
        HEUtils.ShowProgressIndicator(heProgressIndicator, this);
    }

    @Override
    public void onFinishSuccessfulgetTrackableShareLinks(int shareLinkId, String shareLink) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
        this.shareLinkId = shareLinkId;
        // The shared text is the title, a space, then the link; the link id is saved before the
        // chooser opens.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, contentItem.getTitle() + " " + shareLink);
        startActivityForResult(Intent.createChooser(share, getString(R.string.share_via)), REQUEST_SHARE);
    }

    @Override
    public void onFinishUnSuccessfulgetTrackableShareLinks(String message) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the chooser returns, a "share" activity is recorded with the saved link id, and
        // shared_message is the text shown on success.
        if (requestCode == REQUEST_SHARE) {
            new HEAddActivityUseCase(this, this, "share", 0, shareLinkId, "", "", R.string.shared_message).start();
        }
    }

    @Override
    public void onStartAddActivity() {
    }

    @Override
    public void onSuccessfulAddActivity(AddActivityResult addActivityData, int messageID) {
        // messageID is the string resource passed to the use case (shared_message here).
        Toast.makeText(this, getString(messageID), Toast.LENGTH_SHORT).show();
        // When the reply carries a campaign with an action, JalleRel shows that action.
        if (addActivityData.getCampaign() != null && addActivityData.getCampaign().isActionExists()) {
            JalleRel.showAction(this, addActivityData.getCampaign());
        }
    }

    @Override
    public void onErrorAddActivity(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like Back; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
