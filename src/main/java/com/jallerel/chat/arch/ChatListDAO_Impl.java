/*
 * Stores and reads conversation rows in the ChatListMessages table through Room. Writes go through
 * two adapters that share bindChatListMessages, which flattens a row, its ChatDataValue and the
 * nested ChatMessage into numbered parameters. Reads go through
 * __entityCursorConverter_ChatListMessages, which rebuilds the same object tree from named
 * columns. Each insert, update and delete runs in its own transaction on __db. getChatList returns
 * LiveData that queries again whenever Room's invalidation tracker reports a change to the table,
 * and the paged queries leave that job to LimitOffsetDataSource.
 */
package com.jallerel.chat.arch;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.paging.LivePagedListProvider;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.jallerel.chat.model.ChatDataValue;
import com.jallerel.chat.model.ChatListMessages;
import com.jallerel.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.jallerel.chat.arch.ChatDAO_Impl.MESSAGE_COLUMNS;
import static com.jallerel.chat.arch.ChatDAO_Impl.MESSAGE_COLUMN_COUNT;
import static com.jallerel.chat.arch.ChatDAO_Impl.bindArgs;
import static com.jallerel.chat.arch.ChatDAO_Impl.bindAttachment;
import static com.jallerel.chat.arch.ChatDAO_Impl.bindString;
import static com.jallerel.chat.arch.ChatDAO_Impl.bindUser;

/**
 * Room DAO for the ChatListMessages table (one row per conversation, with its latest message and
 * unread count), written by hand in the form Room generates. Every column is nullable here: a row
 * without a ChatDataValue stores NULLs and reads back without one.
 */
@SuppressWarnings("unchecked")
public class ChatListDAO_Impl implements ChatListDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfChatListMessages;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChatListMessages;

  public ChatListDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatListMessages = new EntityInsertionAdapter<ChatListMessages>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row with a clashing key replace the stored one. The parameter
        // order must match bindChatListMessages: id, chat_id, message_count, then the message
        // columns in MESSAGE_COLUMNS order.
        return "INSERT OR REPLACE INTO `ChatListMessages`(`id`,`chat_id`,`message_count`," + MESSAGE_COLUMNS + ") VALUES (?,?,?" + ChatDAO_Impl.placeholders(MESSAGE_COLUMN_COUNT) + ")";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatListMessages value) {
        bindChatListMessages(stmt, value);
      }
    };
    this.__updateAdapterOfChatListMessages = new EntityDeletionOrUpdateAdapter<ChatListMessages>(__db) {
      @Override
      public String createQuery() {
        // Turns the column list into assignments by replacing each "`," with "` = ?," and then
        // appending " = ?" for the last column, so "`id`,`chat_id`" becomes "`id` = ?,`chat_id` =
        // ?". Rows are matched by chat_id, not id, and the WHERE value is parameter
        // MESSAGE_COLUMN_COUNT + 4, after the 3 + MESSAGE_COLUMN_COUNT SET values.
        return "UPDATE OR REPLACE `ChatListMessages` SET " + ("`id`,`chat_id`,`message_count`," + MESSAGE_COLUMNS).replace("`,", "` = ?,") + " = ? WHERE `chat_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatListMessages value) {
        bindChatListMessages(stmt, value);
        // A null chat_id binds NULL to the WHERE parameter, and in SQL "`chat_id` = NULL" matches
        // no row, so that update changes nothing.
        if (value.getChat_id() == null) {
          stmt.bindNull(MESSAGE_COLUMN_COUNT + 4);
        } else {
          stmt.bindLong(MESSAGE_COLUMN_COUNT + 4, value.getChat_id());
        }
      }
    };
  }

  /**
   * Binds parameters 1 to 3 + MESSAGE_COLUMN_COUNT, shared by the insert and update adapters, in
   * the column order both of their queries use.
   */
  private static void bindChatListMessages(SupportSQLiteStatement stmt, ChatListMessages value) {
    bindString(stmt, 1, value.getId());
    if (value.getChat_id() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindLong(2, value.getChat_id());
    }
    final ChatDataValue _data = value.getChatDataValue();
    // The message is null both when there is no ChatDataValue and when the ChatDataValue has no
    // message.
    final ChatMessage _message = _data == null ? null : _data.getMessage();
    // A NULL message_count, together with NULL message columns, is what the cursor converter reads
    // back as "no ChatDataValue".
    if (_data == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, _data.getCount());
    }
    int i = 4;
    // With no message, every message column gets NULL. For example, with 20 message columns,
    // parameters 4 to 23 are set to NULL. The early return skips the user and attachment binders.
    if (_message == null) {
      for (int end = i + MESSAGE_COLUMN_COUNT; i < end; i++) {
        stmt.bindNull(i);
      }
      return;
    }
    bindString(stmt, i++, _message.getRoomType());
    bindString(stmt, i++, _message.getType());
    bindString(stmt, i++, _message.getMessage());
    stmt.bindLong(i++, _message.getStatus());
    bindString(stmt, i++, _message.getSentDate());
    bindString(stmt, i++, _message.getId());
    bindString(stmt, i++, _message.getLocalDBId());
    stmt.bindLong(i++, _message.isNotification() ? 1 : 0);
    stmt.bindLong(i++, _message.isMessageIsDeleted() ? 1 : 0);
    // bindUser returns the next free index, so the to_ and from_ column groups follow each other,
    // and bindAttachment fills the rest. The order here must follow MESSAGE_COLUMNS.
    i = bindUser(stmt, i, _message.getTo());
    i = bindUser(stmt, i, _message.getFrom());
    bindAttachment(stmt, i, _message.getAttachment());
  }

  private static ChatListMessages __entityCursorConverter_ChatListMessages(Cursor cursor) {
    final ChatListMessages _item = new ChatListMessages();
    _item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
    final int _chatIdIndex = cursor.getColumnIndexOrThrow("chat_id");
    _item.setChat_id(cursor.isNull(_chatIdIndex) ? null : cursor.getInt(_chatIdIndex));
    // Strips the backticks and splits on commas, so "`roomType`,`type`" becomes ["roomType",
    // "type"], the names checked for an all-NULL message.
    final String[] _messageColumns = MESSAGE_COLUMNS.replace("`", "").split(",");
    final boolean _noMessage = ChatDAO_Impl.allNull(cursor, _messageColumns);
    final int _countIndex = cursor.getColumnIndexOrThrow("message_count");
    // This mirrors the binder: a row written without a ChatDataValue reads back with none.
    if (_noMessage && cursor.isNull(_countIndex)) {
      return _item;
    }
    final ChatDataValue _data = new ChatDataValue();
    _data.setCount(cursor.getInt(_countIndex));
    // A row with a count but only NULL message columns yields a ChatDataValue with no message.
    if (!_noMessage) {
      final ChatMessage _message = new ChatMessage();
      _message.setRoomType(cursor.getString(cursor.getColumnIndexOrThrow("roomType")));
      _message.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
      _message.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
      _message.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
      _message.setSentDate(cursor.getString(cursor.getColumnIndexOrThrow("message_sent_date")));
      _message.setId(cursor.getString(cursor.getColumnIndexOrThrow("msgId")));
      _message.setLocalDBId(cursor.getString(cursor.getColumnIndexOrThrow("localDBId")));
      _message.setNotification(cursor.getInt(cursor.getColumnIndexOrThrow("notification")) != 0);
      _message.setMessageIsDeleted(cursor.getInt(cursor.getColumnIndexOrThrow("messageIsDeleted")) != 0);
      _message.setTo(ChatDAO_Impl.readUser(cursor, "to_"));
      _message.setFrom(ChatDAO_Impl.readUser(cursor, "from_"));
      _message.setAttachment(ChatDAO_Impl.readAttachment(cursor));
      _data.setMessage(_message);
    }
    _item.setChatDataValue(_data);
    return _item;
  }

  /**
   * Reads from the cursor's current position onward. A fresh query cursor starts before the first
   * row, so every row is read.
   */
  private static List<ChatListMessages> convertRows(Cursor cursor) {
    final List<ChatListMessages> _result = new ArrayList<ChatListMessages>(cursor.getCount());
    while (cursor.moveToNext()) {
      _result.add(__entityCursorConverter_ChatListMessages(cursor));
    }
    return _result;
  }

  /**
   * The cursor is closed and the pooled statement released even when converting a row throws.
   */
  private List<ChatListMessages> queryList(String sql, Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bindArgs(_statement, args);
    final Cursor _cursor = __db.query(_statement);
    try {
      return convertRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs one write statement in its own transaction. If binding or executing throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back. Errors from closing the
   * statement are swallowed.
   */
  private void execute(String sql, Object... args) {
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    __db.beginTransaction();
    try {
      bindArgs(_stmt, args);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Each createDataSource call builds a fresh LimitOffsetDataSource over the same SQL and
   * arguments. A data source invalidated by a table change is replaced by a new one that reads the
   * current rows.
   */
  private LivePagedListProvider<Integer, ChatListMessages> pagedQuery(final String sql, final String... args) {
    return new LivePagedListProvider<Integer, ChatListMessages>() {
      @Override
      protected DataSource<Integer, ChatListMessages> createDataSource() {
        return new LimitOffsetDataSource<ChatListMessages>(__db, "ChatListMessages", sql, args) {
          @Override
          protected List<ChatListMessages> convertRows(Cursor cursor) {
            return ChatListDAO_Impl.convertRows(cursor);
          }
        };
      }
    };
  }

  @Override
  public void addChatList(List<ChatListMessages> person) {
    __db.beginTransaction();
    try {
      // All rows are inserted in one transaction, so an exception on any row rolls back the whole
      // list.
      __insertionAdapterOfChatListMessages.insert(person);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addChatListItem(ChatListMessages person) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the SQLite rowid of the inserted or replacing row.
      long _result = __insertionAdapterOfChatListMessages.insertAndReturnId(person);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateChatList(List<ChatListMessages> person) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of rows changed, summed over the list.
      _total += __updateAdapterOfChatListMessages.handleMultiple(person);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateChatListItem(ChatListMessages person) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfChatListMessages.handle(person);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ChatListMessages>> getChatList() {
    return new ComputableLiveData<List<ChatListMessages>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ChatListMessages> compute() {
        // The observer is made and registered on the first compute only. It is held in this field
        // because the tracker keeps only a weak reference. invalidate() makes the LiveData compute
        // the list again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ChatListMessages") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        return queryList("select * from ChatListMessages");
      }
    }.getLiveData();
  }

  @Override
  public ChatListMessages getChatListMessageFromId(String strString) {
    // Only the first match is returned, or null when no row has that to_roomId.
    final List<ChatListMessages> _result = queryList("select * from ChatListMessages where to_roomId= ?", strString);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public LivePagedListProvider<Integer, ChatListMessages> getChatListForSearch(String strString) {
    // The same string is bound to all three LIKE parameters. The caller must supply any %
    // wildcards; without them, LIKE matches only the whole value.
    return pagedQuery("select * from ChatListMessages where from_firstName LIKE ? OR from_lastName LIKE ? OR from_name LIKE ? ORDER BY message_sent_date DESC",
        strString, strString, strString);
  }

  @Override
  public List<ChatListMessages> getChatListOnly() {
    return queryList("SELECT * FROM ChatListMessages ORDER BY message_sent_date DESC");
  }

  @Override
  public LivePagedListProvider<Integer, ChatListMessages> getChatListForList() {
    return pagedQuery("SELECT * FROM ChatListMessages ORDER BY message_sent_date DESC");
  }

  @Override
  public void deleteChatListMessage(String roomID) {
    // Removes every row whose to_roomId matches, not just one.
    execute("delete from ChatListMessages where to_roomId= ?", roomID);
  }

  @Override
  public void deleteChatList() {
    execute("delete from ChatListMessages");
  }

  @Override
  public int getMaxChatListMessageId() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select MAX(chat_id) from ChatListMessages", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // MAX over an empty table still returns one row, holding NULL, so the 0 fallback applies
      // only when the cursor has no row at all.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
