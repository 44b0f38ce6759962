/*
 * A group conversation's details, opened from the conversation's toolbar with the group as
 * "CHAT_USER": its name and image, checked with the server (groupInfo), and leaving the group
 * (leaveGroup), after which the screen closes with RESULT_OK.
 */
package com.jallerel.chat.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.R;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.chat.listeners.GroupInfoListener;
import com.jallerel.chat.listeners.LeaveChatGroupListener;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.GroupInfoResult;
import com.jallerel.chat.usecases.GetChatGroupInfoUsecase;
import com.jallerel.chat.usecases.HELeaveChatGroupUsecase;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsActivity extends HEBaseConnectivity implements GroupInfoListener, LeaveChatGroupListener {

    private ChatSearchUser chatUser;
    private ProgressDialog progressIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        setHomeEnabled(false);
        chatUser = getIntent().getParcelableExtra("CHAT_USER");
        progressIndicator = HEProgressIndicator.getPregressIndicator(this);
        ChatApplication.initImageLoader(this);
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), getString(R.string.group_info));
        ((TextView) findViewById(R.id.tvGroupName)).setText(chatUser.getName());
        ((UserProfileImageView) findViewById(R.id.ivGroup)).setUser("", chatUser.getProfileImage(), true);
        findViewById(R.id.tvLeaveGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HELeaveChatGroupUsecase usecase = new HELeaveChatGroupUsecase();
                usecase.setListener(GroupDetailsActivity.this);
                run(new Runnable() {
                    @Override
                    public void run() {
                        usecase.startLeavingGroup(ChatApiUrl.buildURLForChat(ChatApiUrl.LEAVE_GROUP_URL), groupJson());
                    }
                });
            }
        });
        reloadData();
    }

    private String groupJson() {
        try {
            return new JSONObject().put("groupId", chatUser.getRoomId()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private void run(Runnable request) {
        progressIndicator.show();
        new Thread(request).start();
    }

    @Override
    public void reloadData() {
        final GetChatGroupInfoUsecase usecase = new GetChatGroupInfoUsecase();
        usecase.setListener(this);
        run(new Runnable() {
            @Override
            public void run() {
                usecase.getChatGroupInfo(ChatApiUrl.buildURLForChat(ChatApiUrl.GROUP_INFO), groupJson());
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public void onStartLoadingInfo() {
    }

    @Override
    public void onFinishSuccessfullLoadingInfo(GroupInfoResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressIndicator.dismiss();
                setCurrentViewState(VIEW_STATE.NORMAL);
            }
        });
    }

    @Override
    public void onErrorLoadingInfo(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressIndicator.dismiss();
                setConnectivityError(result.getMessage());
                setCurrentViewState(VIEW_STATE.ERROR_DATA);
            }
        });
    }

    @Override
    public void onStartLeavingGroup() {
    }

    @Override
    public void onSuccessfullLeavingGroup(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressIndicator.dismiss();
                Toast.makeText(GroupDetailsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onErrorLeavingGroup(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressIndicator.dismiss();
                Toast.makeText(GroupDetailsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
