/*
 * Checks the chat DAO directly on an in-memory ChatDatabase that allows main-thread queries, built
 * before each test and closed after it. message() builds rows from user 1 in room-1 to user 2 in
 * room-2. The tests cover replacing a row stored again, the background split between unsent text
 * and media still uploading, acknowledgement by local id with delete by server id, and
 * newest-first paging that refreshes on insert. The file's own await idles the main looper in 10
 * ms steps so LiveData and paging callbacks can run.
 */
package com.jallerel.chat.arch;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.paging.PagedList;
import android.arch.persistence.room.Room;
import android.os.Looper;

import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.MessageAttachment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the chat message table that the conversation screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChatDAORulesTest {
    private ChatDatabase db;
    private ChatDAO dao;

    @Before
    public void openDatabase() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ChatDatabase.class)
                .allowMainThreadQueries().build();
        dao = db.IndividualChatDatabase();
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    /**
     * The text is derived from the local id, so local-1 gives "text of local-1"; uploaded sets the
     * attachment's upload flag, which splits the background queries.
     */
    private static ChatMessageArch message(String localId, String serverId, String date, int status, String type, boolean uploaded) {
        ChatMessageArch m = new ChatMessageArch();
        m.setLocalDBId(localId);
        m.setId(serverId);
        m.setSentDate(date);
        m.setStatus(status);
        m.setType(type);
        m.setMessage("text of " + localId);
        ChatSearchUser from = new ChatSearchUser();
        from.setUserID(1);
        from.setRoomId("room-1");
        ChatSearchUser to = new ChatSearchUser();
        to.setUserID(2);
        to.setRoomId("room-2");
        m.setFrom(from);
        m.setTo(to);
        MessageAttachment attachment = new MessageAttachment();
        attachment.setUploadComplete(uploaded);
        m.setAttachment(attachment);
        return m;
    }

    @Test
    public void aMessageStoredAgainWithTheSameServerIdReplacesTheOldRow() {
        dao.addChatMessage(message("local-1", "m-1", "2026-12-01T10:00:00.000Z", 2, "text", false));
        // Same local and server id as the first insert, but with edited text and status 0; exactly
        // one row must remain.
        ChatMessageArch again = message("local-1", "m-1", "2026-12-01T10:00:00.000Z", 0, "text", false);
        again.setMessage("edited");
        dao.addChatMessage(again);

        // Queried by the recipient room, room-2, while the row keeps the sender's room, room-1.
        List<ChatMessageArch> rows = dao.getChatList("room-2");
        assertEquals(1, rows.size());
        assertEquals("edited", rows.get(0).getMessage());
        assertEquals(0, rows.get(0).getStatus());
        assertEquals("room-1", rows.get(0).getFrom().getRoomId());
    }

    @Test
    public void theBackgroundQueriesSplitUnsentTextFromMediaStillUploading() {
        // Insert order differs from date order, so the expected result shows sorting by sent date,
        // oldest first.
        dao.addChatMessageList(Arrays.asList(
                message("t-late", null, "2026-12-01T10:05:00.000Z", 2, "text", false),
                message("t-early", null, "2026-12-01T10:01:00.000Z", 2, "text", false),
                message("sent", "m-9", "2026-12-01T10:00:00.000Z", 0, "text", false),
                message("img-uploading", null, "2026-12-01T10:02:00.000Z", 2, "image", false),
                message("img-uploaded", null, "2026-12-01T10:03:00.000Z", 2, "image", true)));

        List<String> unsent = new ArrayList<>();
        for (ChatMessageArch m : dao.getUnSentMessagesForBg("1", "text")) unsent.add(m.getLocalDBId());
        // Unsent text and images whose upload finished come back together oldest first; the sent
        // message and the image still uploading are left out.
        assertEquals(Arrays.asList("t-early", "img-uploaded", "t-late"), unsent);

        // The media query returns only the unsent image whose upload is not complete.
        List<ChatMessageArch> media = dao.getUnSentMediaMessagesForBg("1", "text");
        assertEquals(1, media.size());
        assertEquals("img-uploading", media.get(0).getLocalDBId());
    }

    @Test
    public void anAcknowledgementFindsItsMessageByLocalIdAndADeleteByServerId() {
        dao.addChatMessage(message("local-5", null, "2026-12-01T09:00:00.000Z", 2, "text", false));
        // The row is found by local-5, the last argument, and gets status 0 and server id m-5,
        // which the next line looks it up by.
        dao.updateMessageStatus(0, "m-5", "2026-12-01T09:00:01.000Z", "local-5");
        assertEquals(0, dao.checkMessageExistOrNotUsingServerId("m-5").getStatus());

        // The row is matched by m-5, and one row changes.
        assertEquals(1, dao.updateDeletedMessageUsingLocalId("text", "This message has been removed.", "m-5", true));
        ChatMessageArch deleted = dao.checkMessageExistOrNotUsingLocalId("local-5");
        assertTrue(deleted.isMessageIsDeleted());
        assertEquals("This message has been removed.", deleted.getMessage());
        // A lookup by the removal text finds nothing, so the text did not end up in the server id
        // column.
        assertNull(dao.checkMessageExistOrNotUsingServerId("This message has been removed."));
    }

    @Test
    public void theConversationPagesNewestFirstAndAStoredMessageComesIn() throws Exception {
        dao.addChatMessage(message("a", "m-a", "2026-12-01T08:00:00.000Z", 0, "text", false));
        dao.addChatMessage(message("b", "m-b", "2026-12-01T09:00:00.000Z", 0, "text", false));
        // Page size 1, no prefetch and placeholders on: the list reports both rows but loads only
        // the first page.
        LiveData<PagedList<ChatMessageArch>> live = dao.getChatMessagesForList("room-2")
                .create(0, new PagedList.Config.Builder().setEnablePlaceholders(true).setPageSize(1).setPrefetchDistance(0).build());
        final List<PagedList<ChatMessageArch>> lists = new ArrayList<>();
        live.observeForever(new Observer<PagedList<ChatMessageArch>>() {
            @Override
            public void onChanged(PagedList<ChatMessageArch> list) {
                lists.add(list);
            }
        });
        await(() -> lists.size() == 1);
        PagedList<ChatMessageArch> first = lists.get(0);
        assertEquals(2, first.size());
        // Newest first, so b, which is later than a, is at index 0.
        assertEquals("b", first.get(0).getLocalDBId());
        // The second page is read when its row is asked for.
        assertNull(first.snapshot().get(1));
        // get on a placeholder asks for its page to load, while snapshot only reads what is
        // already loaded.
        first.get(1);
        await(() -> first.snapshot().get(1) != null);
        assertEquals("a", first.snapshot().get(1).getLocalDBId());

        dao.addChatMessage(message("c", "m-c", "2026-12-01T10:00:00.000Z", 0, "text", false));
        // The insert makes the LiveData emit a second list: 3 rows with c, the newest, first.
        await(() -> lists.size() == 2);
        assertEquals(3, lists.get(1).size());
        assertEquals("c", lists.get(1).get(0).getLocalDBId());
    }

    /**
     * Polls every 10 ms, idling the main looper each time so posted callbacks run, and fails with
     * "timed out" after 10 s.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
