/*
 * A footer bar for one feed row that shows like, comment, share, in-app share, attachment and idea
 * controls for a ContentItem and routes their taps. setData binds an item and row index; it sets
 * which controls are visible and attaches click handlers that open comment, idea, attachment or
 * PDF screens. A like tap sends a request to flip the like state on a worker thread, and the
 * listener callbacks return to the UI thread. Like results and share results go to the hosting
 * HomeActivity, MainScreen or GlobalSearchActivity. The view keeps an Activity, the bound item and
 * the row index, and the click handlers use all three.
 */
package com.cybenex.unifiedfeed.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.activities.HomeActivity;
import com.cybenex.app.activities.MainScreen;
import com.cybenex.content.activities.HEAttachmentListActivity;
import com.cybenex.content.activities.HEContentCommentsActivity;
import com.cybenex.content.activities.HEContentListActivity;
import com.cybenex.content.jsonmodels.ContentAttachment;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.globalSearch.activities.GlobalSearchActivity;
import com.cybenex.pdfviewpager.activities.PDFViewPagerActivity;
import com.cybenex.share.listeners.TrackShareLinkListener;
import com.cybenex.socialfeed.dialogs.HEDialogLikes;
import com.cybenex.unifiedfeed.listeners.ContentLikeListener;
import com.cybenex.unifiedfeed.usecases.ContentLikeUsecase;
import com.cybenex.util.HEUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own share-link and like listener, so callbacks land on this instance and use
 * whatever contentItem and indexes it holds at that moment.
 */
public class ContentFooterView extends RelativeLayout implements TrackShareLinkListener, ContentLikeListener {
    /**
     * Stays null if the view was inflated from a non-Activity Context, and init dereferences it at
     * once, so the view needs an Activity host.
     */
    private Activity context;
    private ImageView ivLike, ivShare, ivComment, ivAttachment, ivIdea, ivInternalShare;
    private RelativeLayout llComment;
    private RelativeLayout rlIdea;
    private TextView tvCommentCount, tvLikeCount, tvIdeaCount;
    /**
     * Set only by setData with a non-null item; the share and like callbacks read this field, not
     * the item captured by the click listeners.
     */
    private ContentItem contentItem;

    /**
     * Created when a share-link request starts and dismissed when it finishes, so both callbacks
     * operate on the same dialog.
     */
    private ProgressDialog heProgressIndicator;
    /**
     * Adapter position from the latest setData; a recycled view overwrites it on every rebind.
     */
    private int rowIndex;

    /**
     * Rebuilt on each bind that has a nonzero like count, so the dialog always targets the
     * currently bound item's id.
     */
    private HEDialogLikes heDialogLikes;

    public ContentFooterView(Context context) {
        super(context);
        setContext(context);
        init();

    }

    public ContentFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        init();

    }

    public ContentFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        init();
    }

    /**
     * Only an Activity is kept, because later calls need an Activity (startActivity,
     * runOnUiThread). Wrapping contexts are unwrapped to reach it; any other Context leaves the
     * field null.
     */
    private void setContext(Context context) {
        try {
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                this.context = (Activity) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the footer layout into this view and caches the child views; setContext must
     * already have found an Activity, or the getSystemService call fails.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_content_footer, this);
        ivLike = (ImageView) view.findViewById(R.id.ivLike);

        ivIdea = (ImageView) view.findViewById(R.id.ivIdea);
        ivShare = (ImageView) view.findViewById(R.id.ivShare);
        ivComment = (ImageView) view.findViewById(R.id.ivComment);
        ivAttachment = (ImageView) view.findViewById(R.id.ivAttachment);
        ivInternalShare = (ImageView) view.findViewById(R.id.ivInternalShare);


        rlIdea = (RelativeLayout) view.findViewById(R.id.rlIdea);

        tvCommentCount = (TextView) view.findViewById(R.id.tvCommentCount);
        tvLikeCount = (TextView) view.findViewById(R.id.tvLikeCount);
        tvIdeaCount = (TextView) view.findViewById(R.id.tvIdeaCount);
        llComment = (RelativeLayout) view.findViewById(R.id.llComment);

        // In-app sharing is offered only when the chat module is present; this choice is made once
        // per view, not per bind.
        if (JalleRel.IS_CHAT_MODULE_AVAILABLE()) {
            ivInternalShare.setVisibility(VISIBLE);
        } else {
            ivInternalShare.setVisibility(GONE);
        }
    }


    /**
     * Every visibility choice is set explicitly in both directions because recycled views keep
     * state from earlier items.
     */
    public void setData(final ContentItem contentItem, final int position) {

        rowIndex = position;
        // With a null item only rowIndex changes; visibility, counts and listeners from the
        // previous bind stay as they were.
        if (contentItem != null) {
            this.contentItem = contentItem;
            // The idea control is shown only for content whose type name is "problems", ignoring
            // case; its click opens that problem's idea list.
            if (contentItem.getContentType().getType().equalsIgnoreCase("problems")) {
                rlIdea.setVisibility(VISIBLE);
            } else {
                rlIdea.setVisibility(GONE);
            }
            rlIdea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToIdeaList(contentItem);
                }
            });
            // Sharing needs the item's share flag and also a non-empty share URL; either missing
            // hides the icon.
            if (contentItem.isShare() && contentItem.getShareUrl() != null && !contentItem.getShareUrl().isEmpty()) {
                ivShare.setVisibility(VISIBLE);
            } else {
                ivShare.setVisibility(GONE);
            }
            if (contentItem.getAttachments() != null && !contentItem.getAttachments().isEmpty()) {
                ivAttachment.setVisibility(VISIBLE);
            } else {
                ivAttachment.setVisibility(GONE);
            }
            // A global preference hides the whole comment control; when shown, a zero count hides
            // only the badge.
            if (PreferenceHelper.isDisplayContentComments) {
                llComment.setVisibility(VISIBLE);
                if (contentItem.getCommentCount() != 0) {
                    tvCommentCount.setVisibility(View.VISIBLE);
                    // Counts above 99 are capped, so 150 shows "99+", while 42 and 5 both show
                    // their own value.
                    if (contentItem.getCommentCount() > 9 && contentItem.getCommentCount() > 99) {
                        tvCommentCount.setText("99+");
                    } else if (contentItem.getCommentCount() > 9 && contentItem.getCommentCount() <= 99) {
                        tvCommentCount.setText(String.valueOf(contentItem.getCommentCount()));
                    } else {
                        tvCommentCount.setText(String.valueOf(contentItem.getCommentCount()));
                    }

                } else {
                    tvCommentCount.setVisibility(View.GONE);
                }
            } else {
                llComment.setVisibility(GONE);
            }

            // The icon reflects the server's liked state at bind time; tapping does not change it
            // here, the host refreshes the row after the result.
            if (contentItem.isLiked()) {
                ivLike.setImageResource(R.drawable.ic_uf_action_like_active);
            } else {
                ivLike.setImageResource(R.drawable.ic_uf_action_like);
            }

            if (contentItem.getLikeCount() == 0) {
                tvLikeCount.setVisibility(View.GONE);
            } else {
                heDialogLikes = new HEDialogLikes(context, contentItem.getId(), true);
                tvLikeCount.setVisibility(VISIBLE);
                // The plural form is chosen from the count and the count is also the format
                // argument, so 1 and 3 may use different wording.
                String likeText = context.getResources().getQuantityString(R.plurals.plurals_like, contentItem.getLikeCount(), contentItem.getLikeCount());
                tvLikeCount.setText(likeText);
                tvLikeCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The likers dialog loads from the network, so it opens only when a
                        // connection is reported, and a second tap while it is showing is ignored.
                        if (HttpURLConnectionManager.IsNetAvailable(context)) {
                            if (!heDialogLikes.isShowing()) {
                                heDialogLikes.show();
                            }

                        } else {
                            Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            showIdeaCount(contentItem);
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JalleRel.shareLink(context, contentItem, ContentFooterView.this);
                }
            });
            ivAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Several attachments open a list screen with the download permission as the
                    // SHARE extra; exactly one opens directly; none does nothing.
                    if (contentItem.getAttachments() != null && contentItem.getAttachments().size() > 1) {
                        Intent intent = new Intent(context, HEAttachmentListActivity.class);
                        intent.putExtra("ATTACHMENTS", contentItem.getAttachments());
                        intent.putExtra("SHARE", contentItem.isCanDownloadAttachment());
                        context.startActivity(intent);
                    } else if (contentItem.getAttachments() != null && contentItem.getAttachments().size() == 1) {
                        openAttachment(contentItem.getAttachments().get(0));
                    }
                }
            });
            ivComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToContentComment(contentItem, position);
                }
            });
            // The like handler reads the contentItem field and rowIndex at tap time, not the item
            // captured here.
            ivLike.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    contentLike();
                }
            });

            // Failures from the chat share call are caught and printed so a tap cannot crash the
            // feed.
            ivInternalShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JalleRel.ChatShare(context, contentItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Same cap as comments: 250 ideas show "99+". The icon is moved down by a dimension resource
     * only while the badge is visible, and the offset is reset to 0 when it is hidden.
     */
    private void showIdeaCount(ContentItem contentItem) {
        if (contentItem.getIdeasCount() != 0) {
            adjustIdeaMargin(context.getResources().getDimension(R.dimen.idea_margin_top));
            tvIdeaCount.setVisibility(View.VISIBLE);

            if (contentItem.getIdeasCount() > 99) {
                tvIdeaCount.setText("99+");
            } else {
                tvIdeaCount.setText(String.valueOf(contentItem.getIdeasCount()));
            }
        } else {
            adjustIdeaMargin(0);
            tvIdeaCount.setVisibility(View.GONE);
        }
    }

    private void adjustIdeaMargin(float top) {
        // A fresh WRAP_CONTENT params object replaces the old one, so any RelativeLayout rules
        // that the layout gave ivIdea are not carried over.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) top, 0, 0);
        ivIdea.setLayoutParams(layoutParams);
    }

    /**
     * Null attachments are ignored silently, while an empty path shows a "not found" toast.
     */
    private void openAttachment(ContentAttachment attachment) {
        if (attachment != null) {
            String url = attachment.getPath();
            String label = attachment.getLabel();
            if (url != null && url.length() > 0) {
                if (!url.startsWith("http://")
                        && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                // PDFs open in the in-app pager; other files open in the web view, with an empty
                // title when the label is blank and the item's download permission passed along.
                if (Utilities.checkToShowPdfViewer(url)) {
                    PDFViewPagerActivity.StartACtivity(context, url, label);
                } else {
                    JalleRel.openWebViewBrowser(context, url, TextUtils.isEmpty(label) ? "" : label, true, contentItem.isCanDownloadAttachment());
                }
            } else {
                Toast.makeText(context, context.getString(R.string.url_not_found),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The comments screen is started even for a null item, just without any extras; POSITION lets
     * the caller match a returned result to the row.
     */
    private void goToContentComment(ContentItem contentItem, int position) {
        Intent commentIntent = new Intent(context, HEContentCommentsActivity.class);
        if (contentItem != null) {
            commentIntent.putExtra("POSITION", position);
            commentIntent.putExtra("CONTENT_IMG", contentItem.getImage());
            commentIntent.putExtra("CONTENT_ID", contentItem.getId());
            commentIntent.putExtra("CONTENT_TITLE", contentItem.getTitle());
            commentIntent.putExtra("IS_VIEWED", contentItem.isViewed());
            commentIntent.putExtra("IS_FROM_UNIFIED_FEED", true);

        }
        context.startActivity(commentIntent);
    }

    /**
     * Opens the content list filtered to ideas for this problem id, passing the whole item and a
     * localized label; any failure while starting it is printed, not thrown.
     */
    private void goToIdeaList(ContentItem contentItem) {
        try {
            Intent ideaIntent = new Intent(context, HEContentListActivity.class);
            if (contentItem != null) {
                ideaIntent.putExtra("extra_problem_id", contentItem.getId());
                ideaIntent.putExtra("CONTENT_TYPE", "ideas");
                ideaIntent.putExtra("SOURCE", "all");

                ideaIntent.putExtra("extra_content_item", contentItem);
                ideaIntent.putExtra("LABEL",
                        context.getString(R.string.idea));

            }
            context.startActivity(ideaIntent);
            Log.e("ahjda", "dkf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First callback of a share-link request; it creates the progress dialog that the finish
     * callbacks dismiss.
     */
    @Override
    public void onStartgetTrackableShareLinks() {
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(context);
        HEUtils.ShowProgressIndicator(heProgressIndicator, context);

    }

    /**
     * The trackable link id and URL are forwarded with the bound item to whichever of the three
     * known host types holds this view; any other host gets only the dismissed dialog.
     */
    @Override
    public void onFinishSuccessfulgetTrackableShareLinks(int sharelinkID, String ShareUrl) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, context);
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).onContentShare(sharelinkID, contentItem, ShareUrl);
        } else if (context instanceof MainScreen) {
            ((MainScreen) context).onContentShare(sharelinkID, contentItem, ShareUrl);
        } else if (context instanceof GlobalSearchActivity) {
            ((GlobalSearchActivity) context).onContentShare(sharelinkID, contentItem, ShareUrl);
        }

    }

    /**
     * The server's error text is shown as a long toast after the dialog closes.
     */
    @Override
    public void onFinishUnSuccessfulgetTrackableShareLinks(String error) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, context);
        Toast.makeText(context, error,
                Toast.LENGTH_LONG).show();
    }

    /**
     * ************************CONTENT LIKE/UNLIKE**************************
     **/
    private ContentLikeUsecase contentLikeUsecase;
    /**
     * Copy of rowIndex taken at tap time, so a late reply still names the row that was tapped even
     * if setData rebinds this view to another row meanwhile.
     */
    private int likeRowIndex;

    /* Content Like/Unlike for single */
    private void contentLike() {
        // An item that was never bound gives an empty id and an empty JSON object, and the request
        // is still sent.
        likeRowIndex = rowIndex;
        String json = createJsonForLike();
        String contentID = "";
        if (contentItem != null) {
            contentID = "" + contentItem.getId();
        }
        callContentLikeAPI(contentID, json);
    }

    /* Builds the JSON body that toggles the current like state */
    private String createJsonForLike() {
        JSONObject jsonObject = new JSONObject();
        try {

            // The body asks for the opposite of the current state: a liked item sends
            // {"like":false}, and an unliked one sends {"like":true}.
            if (contentItem != null) {
                if (contentItem.isLiked()) {
                    jsonObject.put("like", false);
                } else {
                    jsonObject.put("like", true);
                }
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* Content Like/Unlike */
    private void callContentLikeAPI(final String contentID, final String jsonParam) {
        // The request runs on a new thread so the UI thread is not blocked; each tap starts its
        // own thread and replaces the use-case field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The id placeholder in the route template is filled by plain text replacement, so
                // id 42 gives a path ending in content/42/like.
                String url = ProcessApi.buildUrl(
                        "content/{id}/like", "");
                url = url.replace("{id}", contentID);
                contentLikeUsecase = new ContentLikeUsecase();
                contentLikeUsecase.setListener(ContentFooterView.this);
                contentLikeUsecase.likeContent(url, jsonParam);
            }
        }).start();

    }

    /**
     * Nothing is shown while a like is in flight; the row changes only after the host applies the
     * result.
     */
    @Override
    public void onStartLikeContent() {

    }

    @Override
    public void onFinishSuccessfullLikeContent(final Result result) {
        // The use case reports on its own thread, so the work hops to the UI thread before
        // touching hosts or toasts.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentLikeUsecase = null;
                // likeRowIndex, the row bound when like was tapped, identifies which row the host
                // should update with the result.
                if (context instanceof HomeActivity) {
                    ((HomeActivity) context).onUnifiedFeedChange(likeRowIndex, PreferenceHelper.CONTENT_LIKE, result);
                } else if (context instanceof MainScreen) {
                    ((MainScreen) context).onUnifiedFeedChange(likeRowIndex, PreferenceHelper.CONTENT_LIKE, result);
                } else if (context instanceof GlobalSearchActivity) {
                    ((GlobalSearchActivity) context).onUnifiedFeedChange(likeRowIndex, PreferenceHelper.CONTENT_LIKE, result);
                }
            }
        });
    }

    /**
     * A rejected like leaves the icon unchanged and only shows the server's message as a short
     * toast.
     */
    @Override
    public void onFinishInvalidLikeContent(final Result result) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentLikeUsecase = null;
                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Request code constants are public and static and are not used elsewhere in this class.
     */
    public static int REQUESTCODE_CONTENT_LIKE = 14;

    public static int REQUESTCODE_CONTENT_COMMENT_COUNT = 13;

    public static int REQUESTCODE_CONTENT_IDEAS = 13;

}
