/*
 * A group conversation's details, opened from the conversation's toolbar with the group as
 * "CHAT_USER": its name, image and participants from the server (groupInfo); renaming it
 * (updateGroup); adding participants through GroupContactsActivity (GROUP_USERS, GROUP_ID); the
 * admin removes a participant with a long press (removeParticipant); leaving the group
 * (leaveGroup), after which the screen closes with RESULT_OK.
 */
package com.jallerel.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.R;
import com.jallerel.chat.adapter.GroupDetailsAdapter;
import com.jallerel.chat.application.ChatApplication;
import com.jallerel.chat.listeners.ChatGroupEditListener;
import com.jallerel.chat.listeners.GroupInfoListener;
import com.jallerel.chat.listeners.LeaveChatGroupListener;
import com.jallerel.chat.model.ChatGroupEditData;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.GroupInfoResult;
import com.jallerel.chat.usecases.GetChatGroupInfoUsecase;
import com.jallerel.chat.usecases.HEChatGroupEditUsecase;
import com.jallerel.chat.usecases.HELeaveChatGroupUsecase;
import com.jallerel.network.connectivity.HEBaseConnectivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.listeners.OnItemLognClickListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GroupDetailsActivity extends HEBaseConnectivity implements GroupInfoListener, LeaveChatGroupListener, ChatGroupEditListener {

    private static final int ADD_PARTICIPANTS = 2;
    private ChatSearchUser chatUser;
    private ProgressDialog progressIndicator;
    private ArrayList<ChatSearchUser> participants = new ArrayList<>();
    private RecyclerView rvParticipants;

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
        rvParticipants = (RecyclerView) findViewById(R.id.rvParticipants);
        rvParticipants.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.tvSaveName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = ((EditText) findViewById(R.id.etGroupName)).getText().toString().trim();
                if (name.isEmpty()) {
                    return;
                }
                final HEChatGroupEditUsecase usecase = new HEChatGroupEditUsecase();
                usecase.setListener(GroupDetailsActivity.this);
                run(new Runnable() {
                    @Override
                    public void run() {
                        usecase.startEditingGroup(ChatApiUrl.buildURLForChat(ChatApiUrl.EDIT_GROUP_INFO_URL), groupJson("name", name));
                    }
                });
            }
        });
        findViewById(R.id.tvAddParticipants).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupDetailsActivity.this, GroupContactsActivity.class);
                intent.putExtra("GROUP_NAME", chatUser.getName());
                intent.putExtra("GROUP_ID", chatUser.getRoomId());
                intent.putParcelableArrayListExtra("GROUP_USERS", participants);
                startActivityForResult(intent, ADD_PARTICIPANTS);
            }
        });
        reloadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PARTICIPANTS && resultCode == RESULT_OK) {
            reloadData();
        }
    }

    private String groupJson() {
        return groupJson(null, null);
    }

    /** {"groupId": the group's room id}, with one more key when given. */
    private String groupJson(String key, Object value) {
        try {
            JSONObject json = new JSONObject().put("groupId", chatUser.getRoomId());
            if (key != null) {
                json.put(key, value);
            }
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** The admin removes a participant; the list is then reloaded from the server. */
    private void removeParticipant(final ChatSearchUser user) {
        final HELeaveChatGroupUsecase usecase = new HELeaveChatGroupUsecase();
        usecase.setListener(new LeaveChatGroupListener() {
            @Override
            public void onStartLeavingGroup() {
            }

            @Override
            public void onSuccessfullLeavingGroup(Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                });
            }

            @Override
            public void onErrorLeavingGroup(Result result) {
                GroupDetailsActivity.this.onErrorLeavingGroup(result);
            }
        });
        run(new Runnable() {
            @Override
            public void run() {
                usecase.startLeavingGroup(ChatApiUrl.buildURLForChat(ChatApiUrl.REMOVE_FROM_GROUP), groupJson("userId", user.getUserID()));
            }
        });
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
    public void onFinishSuccessfullLoadingInfo(final GroupInfoResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressIndicator.dismiss();
                chatUser.setName(result.getName());
                ((TextView) findViewById(R.id.tvGroupName)).setText(result.getName());
                participants = result.getParticipants();
                ChatSearchUser owner = new ChatSearchUser();
                owner.setUserID(result.getAdmin());
                final boolean isAdmin = result.getAdmin() == PreferenceHelper.getUserPreferences().getId();
                GroupDetailsAdapter adapter = new GroupDetailsAdapter(GroupDetailsActivity.this, participants, owner);
                adapter.setOnLongClick(new OnItemLognClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }

                    @Override
                    public void onLongClick(int position) {
                        ChatSearchUser user = participants.get(position);
                        if (isAdmin && user.getUserID() != result.getAdmin()) {
                            removeParticipant(user);
                        }
                    }
                });
                rvParticipants.setAdapter(adapter);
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

    @Override
    public void onStartEditingGroup() {
    }

    @Override
    public void onSuccessfullEditingGroup(final ChatGroupEditData data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressIndicator.dismiss();
                chatUser.setName(data.getName());
                ((TextView) findViewById(R.id.tvGroupName)).setText(data.getName());
            }
        });
    }

    @Override
    public void onErrorEditingGroup(Result result) {
        onErrorLeavingGroup(result);
    }
}
