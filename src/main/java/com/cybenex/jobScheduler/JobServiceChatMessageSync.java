package com.cybenex.jobScheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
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
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;

import java.util.List;

/**
 * Sends unsent chat messages while logged in; text messages go through SendMessagesUsecase, whose
 * callbacks finish or reschedule the job.
 */
public class JobServiceChatMessageSync extends JobService implements SendMessagesListener, GetChatListReadyCallbackForBackGround {

    private ChatRepository chatRepository;

    private HEUserData heUserData;


    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Asynchronously do the work
        this.jobParameters = jobParameters;

        // When logged out the job ends at once without rescheduling.
        if(PreferenceHelper.LOGGED_IN_VAL){
            uploadMessages(jobParameters);
        }else{
            finishJob(jobParameters);
        }
        // Always true: the job stays open until a callback or the logged-out branch calls
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

    /**
     * Kept as a field because the send callbacks arrive later without the parameters.
     */
    JobParameters jobParameters;//for keeping job parameter for rescheduling job


    /**
     * upload the unsent messages to server
     *
     * @param jobParameters = jobParameters
     */
    private void uploadMessages(final JobParameters jobParameters) {
        try {
            if (chatRepository == null) {
                chatRepository = new ChatRepository(this);
            }
            /*
           Repository initialised in UI thread
            */
            heUserData = PreferenceHelper.getUserPreferences();
            // Both queries report back through the callbacks below; the user id is converted to a
            // string.
            chatRepository.getUnUnsentMessagesForBg(heUserData.getUserId() + "", JobServiceChatMessageSync.this);//get messages list;
            chatRepository.getUnUnsentMediaMessagesForBg(heUserData.getUserId() + "", JobServiceChatMessageSync.this);//get messages list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish the job and ask the scheduler to run it again
     *
     * @param jobParameters
     */
    private void rescheduleJob(JobParameters jobParameters) {
        // Guards against callbacks arriving before onStartJob stored the parameters.
        if (jobParameters != null) {
            jobFinished(jobParameters, true);
        }
    }

    /**
     * finish job
     *
     * @param jobParameters
     */
    private void finishJob(JobParameters jobParameters) {
        if (jobParameters != null) {
            jobFinished(jobParameters, false);
        }
    }

    @Override
    public void unSentMessagesReady(final List<ChatMessageArch> unsentMessageList) {
        /*
        Send message list to server;
         */
        String url = ChatApiUrl.buildURLForChat(ChatApiUrl.SEND_MESSAGES);
        String jsonString = "";

        if (unsentMessageList != null && !unsentMessageList.isEmpty()) {
            jsonString = HEChatDatabaseUtils.getUnsentMessageJSONString(unsentMessageList);
            Utilities.v("SEND MESSAGES URL", url);

            // Skipped while the chat screen is active or the JSON is empty; no callback then
            // fires, so the job is finished here.
            if (!Utilities.isChatActivity(this) && (!TextUtils.isEmpty(jsonString))) {
                SendMessagesUsecase sendMessagesUsecase = new SendMessagesUsecase(url, jsonString, this);
                sendMessagesUsecase.start();
            } else {
                finishJob(jobParameters);
            }
        } else {
            finishJob(jobParameters);
        }
    }

    @Override
    public void unSentMediaMessagesReady(final List<ChatMessageArch> unsentMessageList) {
        if (unsentMessageList != null && !unsentMessageList.isEmpty()) {
            // Media messages are handed off here; this path never finishes the job.
            ChatUtils.sendUnsentMediaMessages(this, unsentMessageList);
        }
    }

    @Override
    public void onStartSendingMessages() {
    }

    @Override
    public void onFinishSuccessfullSendingMessages(Result result) {

        Utilities.v("SendMessagesInBackground", "onFinishSuccessfullSendingMessages");
        try {
            if (result.isTrue()) {
                SendMessageResult dto = (SendMessageResult) result.getExtras("ExtraParamsResult");
                // The job finishes only when the response holds at least one acknowledgement; an
                // empty ack list reschedules it.
                if (dto != null && dto.isStatus() && dto.getData() != null && dto.getData().size() > 0) {
                    for (ChatSendMessageAck message : dto.getData()) {
                        if (message != null && message.isStatus()) {
                            // Only acknowledgements with a true status update the local message
                            // state.
                            chatRepository.updateMessageStatus(message);
                        }
                    }
                    finishJob(jobParameters);
                } else {
                    rescheduleJob(jobParameters);
                }
            } else {
                rescheduleJob(jobParameters);
            }
        } catch (Exception ex) {
            /*
             * Exception Occurred during sending messages...reschedule the job again.
             *
             */
            ex.printStackTrace();
            // Any failure while applying acknowledgements reschedules the job so the messages are
            // retried.
            rescheduleJob(jobParameters);
        }
    }

    @Override
    public void onFinishInvalidSendingMessagess(Result result) {
        //invalid result...scheduled the job
        rescheduleJob(jobParameters);
    }


}
