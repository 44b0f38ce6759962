package com.cybenex.interactions.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.adapter.InteractionLeaderboardAdapter;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.usecases.HEGetLeaderBoardUsecase;
import com.cybenex.users.jsonmodels.LeaderBoardResult;
import com.cybenex.users.listeners.LeaderListener;
import com.cybenex.util.HEUtils;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * An interaction's leaderboard: the users who took part, best score first
 * (INTERACTION_LEADERBOARD_PATTERN, HEGetLeaderBoardUsecase), the first three on the podium as on
 * HETopUsersActivity and the rest listed from rank 4, pulled down to refresh. Opened with
 * the interaction itself, it offers the interaction's other results (summary, submissions) through
 * its actions dialog.
 */
public class HEInteractionLeaderBoardActivity extends HEBaseAppCompatActivity implements LeaderListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String EXTRA_INTERACTION_ID = "INTERACTION_ID";
    private static final String EXTRA_LABEL = "LABEL";
    private static final String EXTRA_INTERACTION = "INTERACTION";

    private static final int[][] PODIUM = {{R.id.rlFirstRank, R.id.ivFirstRank, R.id.tvFirstRankUser},
            {R.id.rlSecondRank, R.id.ivSecondRank, R.id.tvSecondRankUser}, {R.id.rlThirdRank, R.id.ivThirdRank, R.id.tvThirdRankUser}};

    private final ArrayList<HEUserData> leaders = new ArrayList<>();
    private final ArrayList<HEUserData> listed = new ArrayList<>();
    private InteractionLeaderboardAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyText;
    private int interactionId;

    public static void StartActivity(Context context, int interactionId, String title) {
        Intent intent = new Intent(context, HEInteractionLeaderBoardActivity.class);
        intent.putExtra(EXTRA_INTERACTION_ID, interactionId);
        intent.putExtra(EXTRA_LABEL, title);
        context.startActivity(intent);
    }

    /** The flag that the actions dialog passes (always false) asks for nothing more. */
    public static void StartActivity(Context context, int interactionId, boolean isFromLeaderBoard, String title) {
        StartActivity(context, interactionId, title);
    }

    public static void StartActivity(Context context, int interactionId, Interaction interaction, boolean isFromLeaderBoard) {
        Intent intent = new Intent(context, HEInteractionLeaderBoardActivity.class);
        intent.putExtra(EXTRA_INTERACTION_ID, interactionId);
        intent.putExtra(EXTRA_LABEL, interaction.getTitle());
        intent.putExtra(EXTRA_INTERACTION, interaction);
        context.startActivity(intent);
    }

    public static void StartActivity(Context context, int interactionId, InteractionsSurveyData surveyData, boolean isFromLeaderBoard) {
        Intent intent = new Intent(context, HEInteractionLeaderBoardActivity.class);
        intent.putExtra(EXTRA_INTERACTION_ID, interactionId);
        intent.putExtra(EXTRA_LABEL, surveyData.getTitle());
        intent.putExtra(EXTRA_INTERACTION, surveyData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_leaderboard);
        JalleRel.initImageLoader(this);
        interactionId = getIntent().getIntExtra(EXTRA_INTERACTION_ID, 0);
        String title = getIntent().getStringExtra(EXTRA_LABEL);
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), title == null ? "" : title);
        emptyText = (TextView) findViewById(R.id.emptyText);
        emptyText.setText(R.string.no_data_found);
        RecyclerView rvLeaderBoard = (RecyclerView) findViewById(R.id.rvLeaderBoard);
        rvLeaderBoard.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InteractionLeaderboardAdapter(this, listed);
        rvLeaderBoard.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        getLeaders();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public void onRefresh() {
        getLeaders();
    }

    private void getLeaders() {
        if (!HttpURLConnectionManager.IsNetAvailable(this)) {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        final HEGetLeaderBoardUsecase usecase = new HEGetLeaderBoardUsecase();
        usecase.setListener(this);
        final String url = HttpURLConnectionManager.buildGetURL(MessageFormat.format(
                PreferenceHelper.INTERACTION_LEADERBOARD_PATTERN, String.valueOf(interactionId)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                usecase.getLeaders(url);
            }
        }).start();
    }

    @Override
    public void onStartGetLeaders() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onFinishSuccessfullGetLeaders(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                LeaderBoardResult leaderBoardResult = (LeaderBoardResult) result.getExtras("ExtraParamsResult");
                leaders.clear();
                if (leaderBoardResult.getData() != null) {
                    leaders.addAll(leaderBoardResult.getData());
                }
                findViewById(R.id.llLeaderboardTopLayout).setVisibility(leaders.isEmpty() ? View.GONE : View.VISIBLE);
                for (int i = 0; i < PODIUM.length; i++) {
                    findViewById(PODIUM[i][0]).setVisibility(i < leaders.size() ? View.VISIBLE : View.INVISIBLE);
                    if (i < leaders.size()) {
                        final HEUserData user = leaders.get(i);
                        ((UserProfileImageView) findViewById(PODIUM[i][1])).setUser(Utilities.getName(user.getFirstName(), user.getLastName()), user.profileImageUrlFromID());
                        ((TextView) findViewById(PODIUM[i][2])).setText(Utilities.getUserName(user.getFirstName(), user.getLastName()));
                        findViewById(PODIUM[i][0]).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HEUtils.goToProfileScreen(HEInteractionLeaderBoardActivity.this, user.getUserId(), user.profileImageUrlFromID(), true);
                            }
                        });
                    }
                }
                listed.clear();
                listed.addAll(leaders.subList(Math.min(3, leaders.size()), leaders.size()));
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(leaders.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onFinishInvalidGetLeaders(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                emptyText.setVisibility(leaders.isEmpty() ? View.VISIBLE : View.GONE);
                Toast.makeText(HEInteractionLeaderBoardActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().hasExtra(EXTRA_INTERACTION)) {
            getMenuInflater().inflate(R.menu.menu_interaction_actions, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_interaction_actions) {
            Object interaction = getIntent().getParcelableExtra(EXTRA_INTERACTION);
            String parent = HEInteractionLeaderBoardActivity.class.getName();
            InteractionActionsDialog dialog = interaction instanceof Interaction
                    ? new InteractionActionsDialog(this, (Interaction) interaction, true, parent)
                    : new InteractionActionsDialog(this, (InteractionsSurveyData) interaction, true, parent);
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }
}
