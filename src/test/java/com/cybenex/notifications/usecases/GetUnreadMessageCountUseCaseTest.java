/*
 * Starts GetUnreadMessageCountUseCase with an anonymous listener that keeps only the success
 * result. The test then polls until that result arrives and checks the unread total across the
 * chat seed in ChatTestBase. The use case is launched with start and reports later, so the field
 * is set by the callback and read by the polling loop.
 */
package com.cybenex.notifications.usecases;

import com.cybenex.notifications.jsonmodels.UnreadMessageCountResult;
import com.cybenex.notifications.listeners.UnreadMessageCountListener;
import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.network.jsonmodels.Result;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GetUnreadMessageCountUseCaseTest extends ChatTestBase {

    /**
     * Stays null if only the start or invalid callback fires.
     */
    private UnreadMessageCountResult counted;

    @Test
    public void countsTheUnreadMessagesOfEveryConversation() throws Exception {
        // Alice has not read Bob's last message, nor Carol's and Bob's in the group.
        new GetUnreadMessageCountUseCase(new UnreadMessageCountListener() {
            @Override
            public void onStartGetUnreadMessageCount() {
            }

            @Override
            public void onFinishSuccessfullGetUnreadMessageCount(UnreadMessageCountResult result) {
                counted = result;
            }

            @Override
            public void onFinishInvalidGetUnreadMessageCount(Result result) {
            }
        }, ChatApiUrl.buildURLForChat("unreadmessages"), "{\"userId\":1}").start();
        await(() -> counted != null);
        assertEquals(3, counted.getData());
    }
}
