package com.cybenex.interactions.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.adapter.IndividualSubmissionAdapter;
import com.cybenex.interactions.jsonmodels.IndividualSubmissionData;
import com.cybenex.interactions.jsonmodels.IndividualSubmissionItems;
import com.cybenex.interactions.jsonmodels.IndividualSubmissionResult;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.IndividualSubmissionListener;
import com.cybenex.interactions.usecases.IndividualSubmissionUsecase;
import com.jallerel.audioplayer.AudioExoPlayerDialog;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HESdkStyleSheet;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An interaction's individual submissions: who answered what and when, newest first
 * (INDIVIDUAL_SUBMISSION_PATTERN, IndividualSubmissionUsecase), a page more each time the list is
 * scrolled to its end. A video answer plays in its row, an audio answer in the audio player.
 */
public class HEIndividualSubmissionActivity extends HEBaseAppCompatActivity implements IndividualSubmissionListener {

    private static final String EXTRA_INTERACTION_ID = "INTERACTION_ID";
    private static final String EXTRA_LABEL = "LABEL";

    private final ArrayList<IndividualSubmissionItems> submissions = new ArrayList<>();
    private IndividualSubmissionAdapter adapter;
    private TextView tvEmpty;
    private int interactionId;
    private int pageIndex = 1;
    private boolean hasNextPage;
    private boolean loading;

    public static void StartActivity(Context context, int interactionId, String title) {
        Intent intent = new Intent(context, HEIndividualSubmissionActivity.class);
        intent.putExtra(EXTRA_INTERACTION_ID, interactionId);
        intent.putExtra(EXTRA_LABEL, title);
        context.startActivity(intent);
    }

    public static void StartActivity(Context context, int interactionId, Interaction interaction, boolean isFromLeaderBoard) {
        StartActivity(context, interactionId, interaction.getTitle());
    }

    public static void StartActivity(Context context, int interactionId, InteractionsSurveyData surveyData, boolean isFromLeaderBoard) {
        StartActivity(context, interactionId, surveyData.getTitle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_submission);
        JalleRel.initImageLoader(this);
        interactionId = getIntent().getIntExtra(EXTRA_INTERACTION_ID, 0);
        String title = getIntent().getStringExtra(EXTRA_LABEL);
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), title == null ? "" : title);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        RecyclerView rvSubmissions = (RecyclerView) findViewById(R.id.rvSubmissions);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSubmissions.setLayoutManager(layoutManager);
        adapter = new IndividualSubmissionAdapter(this, this, submissions);
        rvSubmissions.setAdapter(adapter);
        rvSubmissions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && hasNextPage && !loading
                        && layoutManager.findLastVisibleItemPosition() >= submissions.size() - 1) {
                    pageIndex++;
                    getSubmissions();
                }
            }
        });
        getSubmissions();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    private void getSubmissions() {
        if (!HttpURLConnectionManager.IsNetAvailable(this)) {
            pageIndex = Math.max(1, pageIndex - 1);
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        loading = true;
        final IndividualSubmissionUsecase usecase = new IndividualSubmissionUsecase();
        usecase.setListener(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        final String url = HttpURLConnectionManager.buildGetURL(MessageFormat.format(
                PreferenceHelper.INDIVIDUAL_SUBMISSION_PATTERN, String.valueOf(interactionId)), params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                usecase.getSubmissions(url);
            }
        }).start();
    }

    @Override
    public void onStartLoadingSubmissions() {
    }

    @Override
    public void onFinishSuccessfullLoadingSubmissions(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                IndividualSubmissionData data = ((IndividualSubmissionResult) result.getExtras("ExtraParamsResult")).getData();
                if (data != null && data.getIndividualSubmissionItems() != null) {
                    submissions.addAll(data.getIndividualSubmissionItems());
                }
                hasNextPage = data != null && data.getPagination() != null && data.getPagination().isNext();
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(submissions.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onFinishInvalidLoadingSubmissions(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                pageIndex = Math.max(1, pageIndex - 1);
                tvEmpty.setVisibility(submissions.isEmpty() ? View.VISIBLE : View.GONE);
                Toast.makeText(HEIndividualSubmissionActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void playVideo(String videoPath, VideoView videoView, ImageView playImage) {
        adapter.resetAllVideos();
        playImage.setVisibility(View.GONE);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    public void playAudio(String audioPath) {
        AudioExoPlayerDialog.getInstance(this, audioPath).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
