/*
 * Background job that retries sending a logged-in user's unsent chat messages. onHandleWork asks
 * ChatRepository for unsent text messages and unsent media messages by user id. The repository
 * answers through the two callbacks of GetChatListReadyCallbackForBackGround. Text messages are
 * posted as one JSON batch through SendMessagesUsecase, whose listener callbacks update the status
 * of each acknowledged message; media messages are handed to ChatUtils.
 */
package com.jallerel.chat.services;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.arch.ChatRepository;
import com.jallerel.chat.arch.GetChatListReadyCallbackForBackGround;
import com.jallerel.chat.databasenew.HEChatDatabaseUtils;
import com.jallerel.chat.listeners.SendMessagesListener;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatSendMessageAck;
import com.jallerel.chat.model.SendMessageResult;
import com.jallerel.chat.usecases.SendMessagesUsecase;
import com.jallerel.chat.utils.ChatUtils;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;

import java.util.List;

public class SendMessagesInBackground extends JobIntentService implements SendMessagesListener, GetChatListReadyCallbackForBackGround {
    /**
     * Job id for JobIntentService; every enqueue for this class must reuse it.
     */
    private static final int JOB_ID = 113;
    private HEUserData heUserData;

    private ChatRepository chatRepository;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            // Does nothing when logged out, so a job queued earlier sends nothing after logout.
            if (PreferenceHelper.LOGGED_IN_VAL) {
                if (chatRepository == null) {
                    chatRepository = new ChatRepository(this);
                }
                heUserData = PreferenceHelper.getUserPreferences();

                // The user id becomes a string through concatenation. Both queries report back
                // through this object's callback methods.
                chatRepository.getUnUnsentMessagesForBg("" + heUserData.getUserId(), this);
                chatRepository.getUnUnsentMediaMessagesForBg("" + heUserData.getUserId(), this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SendMessagesInBackground.class, JOB_ID, work);
    }

    @Override
    public void onStartSendingMessages() {
        Utilities.v("SendMessagesInBackground", "onStartSendingMessages");
    }

    @Override
    public void onFinishSuccessfullSendingMessages(com.jallerel.network.jsonmodels.Result result) {
        Utilities.v("SendMessagesInBackground", "onFinishSuccessfullSendingMessages");
        try {
            // Only acks with a true status update their stored message. A failed or missing result
            // leaves the messages unsent for a later run.
            if (result.isTrue()) {
                SendMessageResult dto = (SendMessageResult) result.getExtras("ExtraParamsResult");
                if (dto != null && dto.isStatus() && dto.getData() != null && dto.getData().size() > 0) {
                    for (ChatSendMessageAck chatSendMessageAck : dto.getData()) {
                        if (chatSendMessageAck != null && chatSendMessageAck.isStatus()) {
                            chatRepository.updateMessageStatus(chatSendMessageAck);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopSelf();
    }

    @Override
    public void onFinishInvalidSendingMessagess(com.jallerel.network.jsonmodels.Result result) {
        Utilities.v("SendMessagesInBackground", "onFinishInvalidSendingMessagess");
        stopSelf();
    }

    @Override
    public void unSentMessagesReady(List<ChatMessageArch> unsentMessageList) {
        String url = ChatApiUrl.buildURLForChat(ChatApiUrl.SEND_MESSAGES);
        // Nothing is sent when the list is null or empty, or when the built JSON string is empty.
        if (unsentMessageList != null && !unsentMessageList.isEmpty()) {

            String jsonString = HEChatDatabaseUtils
                    .getUnsentMessageJSONString(unsentMessageList);
            Utilities.v("SEND MESSAGES URL", url);

            // Text messages are not sent from here while Utilities.isChatActivity reports true.
            if (!Utilities.isChatActivity(this)) {
                if (!TextUtils.isEmpty(jsonString)) {
                    SendMessagesUsecase sendMessagesUsecase = new SendMessagesUsecase(url,
                            jsonString, this);
                    sendMessagesUsecase.start();
                }
            }
        }
    }

    @Override
    public void unSentMediaMessagesReady(List<ChatMessageArch> unsentMessageList) {
        if (unsentMessageList != null && !unsentMessageList.isEmpty()) {
            ChatUtils.sendUnsentMediaMessages(this, unsentMessageList);
        }
    }
}
