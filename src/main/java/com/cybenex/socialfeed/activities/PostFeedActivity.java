/*
 * Builds and sends one social post from an editor screen. onCreate reads the intent to choose
 * between a new post and an edit, between a fixed channel and a channel list loaded through
 * JalleRel.getDynamicMenus, and to pick up any shared media. Media live in two lists: keptMedia
 * holds what the edited post already had, and pickedMedia holds new local files. showMedia redraws
 * both lists whenever either one changes. A mention token starts a user search on a background
 * thread, and its answer reaches the editor on the UI thread. Done runs post(), which uploads any
 * new files first; send() then posts the JSON on a worker thread and finishes with the saved post
 * as the result.
 */
package com.cybenex.socialfeed.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.menus.jsonmodels.HEMenuData;
import com.cybenex.menus.jsonmodels.SocialChannels;
import com.cybenex.menus.listeners.DynamicMenuListener;
import com.cybenex.socialfeed.adapter.CustomSuggestionsListBuilder;
import com.cybenex.socialfeed.adapter.SocialChannelAdapter;
import com.cybenex.socialfeed.customview.views.RichEditText;
import com.cybenex.socialfeed.customview.views.RichEditorCommentView;
import com.cybenex.socialfeed.listeners.ChannelSelectionListener;
import com.cybenex.socialfeed.models.FeedData;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.socialfeed.suggestions.SuggestionsResult;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.socialfeed.tokenization.interfaces.QueryTokenReceiver;
import com.cybenex.users.jsonmodels.LeadersResult;
import com.cybenex.users.listeners.UserSearchListener;
import com.cybenex.users.usecases.HEGetSearchUsersUsecase;
import com.cybenex.util.HEUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerel.album.AlbumFile;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.network.ShareIntentData;
import com.jallerel.network.awss3fileupload.S3FileUploaderNew;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.SignedURLData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A new social post, or the author's post edited (isSocialFeedEdit with extra_social_feed): its
 * text, with @mentions offered from the user search, and up to MAX_MEDIA_UPLOAD_COUNT_ON_SOCIAL_FEED
 * pictures and videos, picked or shared in from another app (ExtraParamsResult), into a channel:
 * the one it was opened for (extra_social_channel), or one chosen among the channels the user may
 * post to. The new media go up through S3FileUploaderNew's signed URLs; the post goes to
 * FEED_POST_PATTERN (UPDATE_FEED_POST_PATTERN when edited) and comes back to the caller as
 * ExtraParamsResult, with socialFeedPosition for an edited row.
 */
public class PostFeedActivity extends HEBaseAppCompatActivity implements ChannelSelectionListener, DynamicMenuListener,
        HEPickerManager.HEPickerListener<AlbumFile>, S3FileUploaderNew.S3UploaderListener, QueryTokenReceiver, UserSearchListener {

    /**
     * Suggestion bucket name: onQueryReceived returns it at once to announce results, and
     * showUsers later delivers the people under the same name.
     */
    private static final String PERSON_BUCKET = "people-database";

    /**
     * Filled only by onFinishSuccessfullDynamicMenu and shared by reference with channelAdapter,
     * so notifyDataSetChanged after a change is enough; at most one entry is selected.
     */
    private final ArrayList<SocialChannels> channels = new ArrayList<>();
    /**
     * New local files, not yet uploaded. Together with keptMedia their count never goes past
     * MAX_MEDIA_UPLOAD_COUNT_ON_SOCIAL_FEED through addMedia or onCallbacks.
     */
    private final ArrayList<AlbumFile> pickedMedia = new ArrayList<>();
    /**
     * Media the edited post already had; send() writes them back as their Gson JSON instead of
     * uploading them again.
     */
    private final ArrayList<MediaData> keptMedia = new ArrayList<>();
    private SocialChannelAdapter channelAdapter;
    /**
     * Non-null only when the intent named a channel with a non-zero id; then channelId uses it,
     * the list is never loaded and channelAdapter stays null.
     */
    private SocialChannels fixedChannel;
    /**
     * Non-null in edit mode; it picks the title and the update URL in send().
     */
    private SocialFeedPostData editedPost;
    private RichEditorCommentView editor;
    private RichEditText etPostText;
    private LinearLayout llMedia;
    private ProgressDialog heProgressIndicator;
    /**
     * The latest token from onQueryReceived; volatile so a value written on the UI thread is
     * visible to a thread that later reads it.
     */
    private volatile QueryToken queryToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_feed);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        editor = (RichEditorCommentView) findViewById(R.id.editor);
        editor.setQueryTokenReceiver(this);
        editor.setSuggestionsListBuilder(new CustomSuggestionsListBuilder());
        etPostText = (RichEditText) findViewById(R.id.etPostText);
        llMedia = (LinearLayout) findViewById(R.id.llMedia);
        findViewById(R.id.tvAddMedia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMedia();
            }
        });

        // In edit mode the text and existing media come from the passed post, and the media go to
        // keptMedia, not pickedMedia, so they skip the S3 upload.
        if (getIntent().getBooleanExtra(PreferenceHelper.EXTRA_PARAM_SOCIAL_FEED_EDIT, false)) {
            editedPost = getIntent().getParcelableExtra("extra_social_feed");
            etPostText.setText(editedPost.getPostText());
            if (editedPost.getMediaDatas() != null) {
                keptMedia.addAll(editedPost.getMediaDatas());
            }
        }
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar),
                getString(editedPost != null ? R.string.edit_post : R.string.new_post));

        // A channel with id 0 counts as none: fixedChannel is reset to null and the horizontal
        // chooser is filled from the dynamic menus instead.
        fixedChannel = getIntent().getParcelableExtra("extra_social_channel");
        if (fixedChannel != null && fixedChannel.getSocialChannelId() != 0) {
            ((TextView) findViewById(R.id.tvChannel)).setText(fixedChannel.getName());
            findViewById(R.id.rvChannels).setVisibility(View.GONE);
        } else {
            fixedChannel = null;
            RecyclerView rvChannels = (RecyclerView) findViewById(R.id.rvChannels);
            rvChannels.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            channelAdapter = new SocialChannelAdapter(this, channels);
            rvChannels.setAdapter(channelAdapter);
            JalleRel.getDynamicMenus(this, this);
        }

        // Shared media arrive as ShareIntentData; the picker helper turns them into AlbumFiles and
        // hands them to onCallbacks(PICKER_TYPE, ...), where the count limit applies.
        ShareIntentData shared = getIntent().getParcelableExtra("ExtraParamsResult");
        if (shared != null) {
            if (Intent.ACTION_SEND_MULTIPLE.equals(shared.getAction())) {
                HEPickerManager.handleShareIntentMultiple(this, shared, this);
            } else {
                HEPickerManager.handleShareIntentSingle(this, shared, this);
            }
        }
        // Draws the kept media of an edited post; media that arrive later redraw through
        // onCallbacks.
        showMedia();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    // ---- channels ----

    @Override
    public void onStartDynamicMenu() {
    }

    /** The channels the user may post to: public ones and the ones they are in; the first is chosen. */
    @Override
    public void onFinishSuccessfullDynamicMenu(HEMenuData heMenuData) {
        // Only public or subscribed channels are listed. setSelected(channels.isEmpty()) is true
        // only for the first one added. Example: A public, B neither, C subscribed gives [A, C]
        // with A selected.
        channels.clear();
        if (heMenuData.getArlsSocialChannels() != null) {
            for (SocialChannels channel : heMenuData.getArlsSocialChannels()) {
                if (channel.isPublic() || channel.isSubscribed()) {
                    channel.setSelected(channels.isEmpty());
                    channels.add(channel);
                }
            }
        }
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishInvalidDynamicMenu(Result heInvalidResult) {
        Toast.makeText(this, heInvalidResult.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChannelSelected(int position) {
        // Selection is exclusive: each row's flag becomes whether its index equals position, so
        // channelId finds exactly that channel.
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).setSelected(i == position);
        }
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the fixed channel's id, else the selected channel's id, else 0. post() reads 0 as
     * "no channel chosen", as happens before the menus load or when no channel qualifies.
     */
    private int channelId() {
        if (fixedChannel != null) {
            return fixedChannel.getSocialChannelId();
        }
        for (SocialChannels channel : channels) {
            if (channel.isSelected()) {
                return channel.getSocialChannelId();
            }
        }
        return 0;
    }

    // ---- media ----

    private void addMedia() {
        // Free slots left. Example: with a limit of 5, 2 picked and 1 kept leave room 2; at 0 or
        // below a toast shows and the gallery stays shut.
        int room = PreferenceHelper.MAX_MEDIA_UPLOAD_COUNT_ON_SOCIAL_FEED - pickedMedia.size() - keptMedia.size();
        if (room <= 0) {
            Toast.makeText(this, getString(R.string.media_item_limit, PreferenceHelper.MAX_MEDIA_UPLOAD_COUNT_ON_SOCIAL_FEED), Toast.LENGTH_SHORT).show();
            return;
        }
        // room only decides whether the gallery opens; any surplus the user selects is trimmed in
        // onCallbacks.
        HEPickerManager.openGallery(this, true, false, false, Utilities.getAppColorsInHashMap(this), this);
    }

    /** Picked or shared pictures and videos, as many as the post still takes. */
    @Override
    public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList<AlbumFile> result) {
        // Files are taken in order until picked plus kept reaches the limit; the rest are dropped
        // with one toast. Example: limit 5, 4 held, 3 chosen adds the first only.
        for (AlbumFile file : result) {
            if (pickedMedia.size() + keptMedia.size() >= PreferenceHelper.MAX_MEDIA_UPLOAD_COUNT_ON_SOCIAL_FEED) {
                Toast.makeText(this, getString(R.string.media_item_limit, PreferenceHelper.MAX_MEDIA_UPLOAD_COUNT_ON_SOCIAL_FEED), Toast.LENGTH_SHORT).show();
                break;
            }
            pickedMedia.add(file);
        }
        showMedia();
    }

    private void showMedia() {
        llMedia.removeAllViews();
        // 72 dp in pixels. Example: density 2.0 gives 144 px square thumbnails.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (MediaData media : keptMedia) {
            addThumbnail(media.getImageUrl(), size, media, null);
        }
        for (AlbumFile file : pickedMedia) {
            // A video uses its thumbnail path when it has one, otherwise the file path itself;
            // pictures always use the file path.
            addThumbnail(file.getMediaType() == AlbumFile.TYPE_VIDEO && file.getThumbPath() != null ? file.getThumbPath() : file.getPath(),
                    size, null, file);
        }
    }

    /** A picture of the post; tapping it takes it out. */
    private void addThumbnail(String path, int size, final MediaData kept, final AlbumFile picked) {
        ImageView thumbnail = new ImageView(this);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setContentDescription(getString(R.string.remove_media));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(4, 4, 4, 4);
        llMedia.addView(thumbnail, params);
        // Glide loads either a remote URL (kept media) or a local path (picked media), with the
        // placeholder shown until it arrives.
        Glide.with(this).load(path).placeholder(R.drawable.content_placeholder).into(thumbnail);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keptMedia.remove(kept);
                pickedMedia.remove(picked);
                showMedia();
            }
        });
    }

    /**
     * A reported cancel only hides the progress indicator; text, media and channel stay as they
     * were, so the user can retry.
     */
    @Override
    public void onCancel(String message) {
        HEUtils.DismissProgressIndicator(heProgressIndicator, this);
    }

    // ---- mentions ----

    @Override
    public List<String> onQueryReceived(@NonNull final QueryToken queryToken) {
        // The anonymous listener below passes the captured token, not the field, so each answer is
        // paired with the query that asked for it.
        this.queryToken = queryToken;
        final HEGetSearchUsersUsecase usecase = new HEGetSearchUsersUsecase();
        usecase.setListener(new UserSearchListener() {
            @Override
            public void onStartLoadingUsers() {
            }

            @Override
            public void onFinishSuccessfulLoadingUsers(Result result) {
                showUsers(result, queryToken);
            }

            @Override
            public void onFinishInvalidLoadingUsers(Result result) {
            }
        });
        final HashMap<String, String> params = new HashMap<>();
        // Drops the token's first character. Example: "@ann" becomes the filter "ann".
        params.put("filter", queryToken.getTokenString().substring(1));
        // The HTTP search runs off the UI thread, and this method returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                usecase.getUsers(HttpURLConnectionManager.buildGetURL("user/search", params));
            }
        }).start();
        List<String> buckets = new ArrayList<>();
        buckets.add(PERSON_BUCKET);
        return buckets;
    }

    @Override
    public void onStartLoadingUsers() {
    }

    /**
     * This is the activity's own listener method, and it pairs results with the latest stored
     * token.
     */
    @Override
    public void onFinishSuccessfulLoadingUsers(Result result) {
        showUsers(result, queryToken);
    }

    private void showUsers(Result result, final QueryToken token) {
        // The users come as a LeadersResult under "ExtraParamsResult". Work moves to the UI thread
        // because the editor is a view; missing data shows no suggestions.
        final LeadersResult users = (LeadersResult) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (users == null || users.getLeadersData() == null) {
                    return;
                }
                List<Person> people = new ArrayList<>();
                for (HEUserData user : users.getLeadersData()) {
                    people.add(new Person(user.getFirstName(), user.getLastName(), user.getUserId(), user.getImage()));
                }
                editor.onReceiveSuggestionsResult(new SuggestionsResult(token, people), PERSON_BUCKET);
            }
        });
    }

    @Override
    public void onFinishInvalidLoadingUsers(Result result) {
    }

    // ---- posting ----

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home leaves without posting. Done goes through post(), which checks its rules before
        // anything is sent.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_done) {
            post();
        }
        return super.onOptionsItemSelected(item);
    }

    private void post() {
        // Checks run in order: nothing to post (whitespace-only text and no media), no channel (id
        // 0), no network. An edit that keeps only its old media still counts as having content.
        if (etPostText.getText().toString().trim().isEmpty() && pickedMedia.isEmpty() && keptMedia.isEmpty()) {
            Toast.makeText(this, getString(R.string.post_empty), Toast.LENGTH_SHORT).show();
        } else if (channelId() == 0) {
            Toast.makeText(this, getString(R.string.choose_channel), Toast.LENGTH_SHORT).show();
        } else if (!HttpURLConnectionManager.IsNetAvailable(this)) {
            Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        } else if (pickedMedia.isEmpty()) {
            // With no new files the S3 step is skipped and send gets an empty list.
            send(new ArrayList<SignedURLData>());
        } else {
            // Uploads the picked files; the signed URLs come back through onCallbacks(List) below,
            // which calls send.
            S3FileUploaderNew.getInstance().uploadFilesToS3(this, pickedMedia, this);
        }
    }

    /** The new media are up: the post goes out with them. */
    @Override
    public void onCallbacks(List<SignedURLData> signedURLs) {
        send(signedURLs);
    }

    private void send(List<SignedURLData> uploaded) {
        final JsonObject body = new JsonObject();
        body.addProperty("postText", etPostText.getPostText().toString().trim());
        body.addProperty("rawPostText", etPostText.getRawText().toString().trim());
        // Computed again at send time, so it reflects the latest chooser selection or the fixed
        // channel.
        body.addProperty("socialChannelId", channelId());
        Gson gson = new Gson();
        JsonArray media = new JsonArray();
        for (MediaData kept : keptMedia) {
            media.add(gson.toJsonTree(kept));
        }
        for (SignedURLData file : uploaded) {
            // Keeps only the part before the first "?", dropping the signing query. Example:
            // "…/a.jpg?sig=1" becomes "…/a.jpg".
            String url = file.getSignedUrl().split("\\?")[0];
            JsonObject item = new JsonObject();
            // A mime type starting with "video" (e.g. "video/mp4") stores the URL as videoUrl;
            // anything else, null included, stores it as imageUrl.
            boolean video = file.getMimeType() != null && file.getMimeType().startsWith("video");
            item.addProperty("video", video);
            item.addProperty(video ? "videoUrl" : "imageUrl", url);
            media.add(item);
        }
        body.add("media", media);
        JsonArray tagged = new JsonArray();
        // Each mention the RichEditText finds in the text becomes a taggedUsers entry with its
        // user id and mention type.
        for (ChatSearchUser user : etPostText.getMentionedUsersFromPostText()) {
            JsonObject mention = new JsonObject();
            mention.addProperty("userID", user.getUserID());
            mention.addProperty("mentionType", user.getType());
            tagged.add(mention);
        }
        body.add("taggedUsers", tagged);
        // New posts go to FEED_POST_PATTERN; edits format the post's id into
        // UPDATE_FEED_POST_PATTERN with MessageFormat.
        final String url = editedPost == null ? HttpURLConnectionManager.buildURL(PreferenceHelper.FEED_POST_PATTERN)
                : HttpURLConnectionManager.buildURL(MessageFormat.format(PreferenceHelper.UPDATE_FEED_POST_PATTERN, String.valueOf(editedPost.getId())));
        // Shown before the worker starts; the UI runnable dismisses it on every outcome, before
        // checking success.
        HEUtils.ShowProgressIndicator(heProgressIndicator, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = HttpURLConnectionManager.executePost(url, body.toString());
                SocialFeedPostData saved = null;
                // A saved post exists only when the request succeeds, the body has status true
                // with data, and data's feed list is non-empty; its first entry is taken.
                if (result.isTrue()) {
                    JsonObject answer = new JsonParser().parse((String) result.getExtras("NewResult")).getAsJsonObject();
                    if (answer.get("status").getAsBoolean() && answer.has("data")) {
                        FeedData data = new Gson().fromJson(answer.get("data"), FeedData.class);
                        if (data.getFeedList() != null && !data.getFeedList().isEmpty()) {
                            saved = data.getFeedList().get(0);
                        }
                    } else if (answer.has("message")) {
                        // On a false status the server's message replaces the result's message, so
                        // the toast below shows it.
                        result.setMessage(answer.get("message").getAsString());
                    }
                }
                // Final copy of saved so the UI runnable can capture it.
                final SocialFeedPostData post = saved;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HEUtils.DismissProgressIndicator(heProgressIndicator, PostFeedActivity.this);
                        if (post == null) {
                            Toast.makeText(PostFeedActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Builds the post's rich text on the UI thread before it is handed back.
                        post.createRichText(PostFeedActivity.this);
                        Toast.makeText(PostFeedActivity.this, getString(R.string.post_submitted_successfully), Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        data.putExtra("ExtraParamsResult", post);
                        // The incoming row position is passed back unchanged, or -1 when the
                        // caller gave none, as for a new post.
                        data.putExtra(PreferenceHelper.EXTRA_PARAM_SOCIAL_FEED_ITEM_POSITION,
                                getIntent().getIntExtra(PreferenceHelper.EXTRA_PARAM_SOCIAL_FEED_ITEM_POSITION, -1));
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }).start();
    }
}
