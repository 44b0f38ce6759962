package com.jallerel.chat.usecases;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.arch.ChatRepository;
import com.jallerel.chat.arch.DatabaseCreator;
import com.jallerel.chat.arch.GetChatListReadyCallbackForBackGround;
import com.jallerel.chat.databasenew.HEChatDatabaseUtils;
import com.jallerel.chat.listeners.SendMessagesListener;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.ChatSendMessageAck;
import com.jallerel.chat.model.SendMessageResult;
import com.jallerel.network.jsonmodels.Result;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The steps the background sender (SendMessagesInBackground, not joined yet: it needs the media
 * picker through ChatUtils) takes: the unsent rows are read, sent in one batch, and the
 * acknowledgements update the rows.
 */
public class SendMessagesUsecaseTest extends ChatTestBase {

    private <T> T offMain(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void unsentMessagesGoOutInOneBatchAndTheirAcknowledgementsMarkThemSent() throws Exception {
        final ChatRepository repository = new ChatRepository(context);
        ChatMessageArch unsent = new ChatMessageArch();
        unsent.setLocalDBId("bg-1");
        unsent.setType("text");
        unsent.setMessage("Sent while offline");
        unsent.setStatus(2);
        unsent.setSentDate("2026-12-03T08:00:00.000Z");
        ChatSearchUser from = new ChatSearchUser();
        from.setUserID(1);
        from.setRoomId("room-1");
        ChatSearchUser to = new ChatSearchUser();
        to.setUserID(2);
        to.setRoomId("room-2");
        unsent.setFrom(from);
        unsent.setTo(to);
        repository.addChatMessage(unsent);
        final com.jallerel.chat.arch.ChatDAO dao = DatabaseCreator.getChatDatabase(context).IndividualChatDatabase();
        await(() -> call(() -> dao.checkMessageExistOrNotUsingLocalId("bg-1")) != null);

        final AtomicReference<Result> sent = new AtomicReference<>();
        repository.getUnUnsentMessagesForBg("1", new GetChatListReadyCallbackForBackGround() {
            @Override
            public void unSentMessagesReady(List<ChatMessageArch> messages) {
                new SendMessagesUsecase(ChatApiUrl.buildURLForChat(ChatApiUrl.SEND_MESSAGES),
                        HEChatDatabaseUtils.getUnsentMessageJSONString(messages), new SendMessagesListener() {
                    @Override
                    public void onStartSendingMessages() {
                    }

                    @Override
                    public void onFinishSuccessfullSendingMessages(Result result) {
                        for (ChatSendMessageAck ack : ((SendMessageResult) result.getExtras("ExtraParamsResult")).getData()) {
                            repository.updateMessageStatus(ack);
                        }
                        sent.set(result);
                    }

                    @Override
                    public void onFinishInvalidSendingMessagess(Result result) {
                        sent.set(result);
                    }
                }).start();
            }

            @Override
            public void unSentMediaMessagesReady(List<ChatMessageArch> messages) {
            }
        });
        await(() -> sent.get() != null && call(() -> dao.checkMessageExistOrNotUsingLocalId("bg-1")).getStatus() == 0);

        JsonObject stored = null;
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonObject("chat").getAsJsonArray("messages")) {
                if ("bg-1".equals(e.getAsJsonObject().get("localDBId").getAsString())) stored = e.getAsJsonObject();
            }
        }
        assertNotNull(stored);
        assertEquals("room-2", stored.get("to").getAsString());
        assertEquals(stored.get("id").getAsString(), offMain(() -> dao.checkMessageExistOrNotUsingLocalId("bg-1")).getId());
    }

    private <T> T call(Callable<T> query) {
        try {
            return offMain(query);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
