/*
 * Maps ChatMessageArch rows to and from SQLite by column position: MESSAGE_COLUMNS fixes the
 * order, the insert and update queries are built from it, and bindChatMessageArch binds in that
 * same order, so a change to one must be mirrored in the others. Reads go through queryList, which
 * binds the arguments, runs the query and turns each row into an entity with the column-name
 * readers; queryOne takes the first of those. The paged and LiveData variants rerun their query
 * when Room reports the table changed. Writes go through Room's insertion and update adapters, a
 * shared delete statement or execute.
 */
package com.jallerel.chat.arch;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.paging.LivePagedListProvider;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.jallerel.chat.model.ChatGroupUser;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.MessageAttachment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room DAO for the ChatMessageArch table, written by hand in the form Room generates. The static
 * helpers bind and read the embedded sender, receiver and attachment columns, which
 * ChatListDAO_Impl shares. Every write runs in its own transaction.
 */
@SuppressWarnings("unchecked")
public class ChatDAO_Impl implements ChatDAO {
  /**
   * A template for the 18 columns of one embedded ChatSearchUser; %1$s is the prefix, so "to_"
   * yields `to_userName`, and the nested group user's columns become `to_from_userID` and so on.
   */
  static final String USER_COLUMNS = "`%1$suserName`,`%1$slastName`,`%1$suserID`,`%1$sfirstName`,`%1$sprofileImage`,`%1$smentionType`,`%1$sroomId`,`%1$shubId`,`%1$sisGroup`,`%1$sname`,`%1$sisChecked`,`%1$stype`,`%1$sfrom_userID`,`%1$sfrom_roomId`,`%1$sfrom_firstName`,`%1$sfrom_hubId`,`%1$sfrom_lastName`,`%1$sfrom_name`";

  /**
   * Nine message columns, then the receiver's 18, the sender's 18 and eight attachment columns: 9
   * + 18 + 18 + 8 = 53, which must equal MESSAGE_COLUMN_COUNT.
   */
  static final String MESSAGE_COLUMNS = "`roomType`,`type`,`message`,`status`,`message_sent_date`,`msgId`,`localDBId`,`notification`,`messageIsDeleted`,"
      + String.format(USER_COLUMNS, "to_") + "," + String.format(USER_COLUMNS, "from_")
      + ",`isVideo`,`isUploading`,`isUploadComplete`,`isErrorOccured`,`uploadedPercentage`,`previewImage`,`url`,`caption`";

  /** The 53 columns of one message, after the table's own leading columns. */
  static final int MESSAGE_COLUMN_COUNT = 53;

  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfChatMessageArch;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChatMessageArch;

  /**
   * Reused across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChatMessages;

  public ChatDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMessageArch = new EntityInsertionAdapter<ChatMessageArch>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ChatMessageArch`(`_id`," + MESSAGE_COLUMNS + ") VALUES (nullif(?, 0)" + placeholders(MESSAGE_COLUMN_COUNT) + ")";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageArch value) {
        bindChatMessageArch(stmt, value);
      }
    };
    this.__updateAdapterOfChatMessageArch = new EntityDeletionOrUpdateAdapter<ChatMessageArch>(__db) {
      @Override
      public String createQuery() {
        // Turning each "`," into "` = ?," gives "`_id` = ?,`roomType` = ?,…"; the last column has
        // no comma after it, so " = ?" is appended for it, making 54 SET placeholders.
        return "UPDATE OR REPLACE `ChatMessageArch` SET " + ("`_id`," + MESSAGE_COLUMNS).replace("`,", "` = ?,") + " = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageArch value) {
        bindChatMessageArch(stmt, value);
        // The SET part takes indexes 1 to 54, so the WHERE _id is index 53 + 2 = 55.
        stmt.bindLong(MESSAGE_COLUMN_COUNT + 2, value.get_id());
      }
    };
    this.__preparedStmtOfDeleteChatMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from ChatMessageArch";
      }
    };
  }

  /**
   * Each placeholder carries a leading comma so the result can follow an earlier value: 3 gives
   * ",?,?,?" and 0 gives an empty string.
   */
  static String placeholders(int count) {
    final StringBuilder _builder = new StringBuilder();
    for (int i = 0; i < count; i++) {
      _builder.append(",?");
    }
    return _builder.toString();
  }

  private static void bindChatMessageArch(SupportSQLiteStatement stmt, ChatMessageArch value) {
    stmt.bindLong(1, value.get_id());
    // Index 1 is _id; the nine message columns take 2 to 10, the receiver 11 to 28, the sender 29
    // to 46 and the attachment 47 to 54.
    int i = 2;
    bindString(stmt, i++, value.getRoomType());
    bindString(stmt, i++, value.getType());
    bindString(stmt, i++, value.getMessage());
    stmt.bindLong(i++, value.getStatus());
    bindString(stmt, i++, value.getSentDate());
    bindString(stmt, i++, value.getId());
    bindString(stmt, i++, value.getLocalDBId());
    stmt.bindLong(i++, value.isNotification() ? 1 : 0);
    stmt.bindLong(i++, value.isMessageIsDeleted() ? 1 : 0);
    i = bindUser(stmt, i, value.getTo());
    i = bindUser(stmt, i, value.getFrom());
    bindAttachment(stmt, i, value.getAttachment());
  }

  /**
   * A null string is bound as SQL NULL rather than passed to bindString.
   */
  static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /** Binds the 18 columns of an embedded ChatSearchUser from index; returns the next index. */
  static int bindUser(SupportSQLiteStatement stmt, int i, ChatSearchUser user) {
    // A null user still advances the index by 18 with NULLs so later columns stay in place;
    // readUser then sees them all NULL and returns null.
    if (user == null) {
      for (int end = i + 18; i < end; i++) {
        stmt.bindNull(i);
      }
      return i;
    }
    bindString(stmt, i++, user.getUserName());
    bindString(stmt, i++, user.getLastName());
    stmt.bindLong(i++, user.getUserID());
    bindString(stmt, i++, user.getFirstName());
    bindString(stmt, i++, user.getProfileImage());
    stmt.bindLong(i++, user.getMentionType());
    bindString(stmt, i++, user.getRoomId());
    stmt.bindLong(i++, user.getHubId());
    stmt.bindLong(i++, user.isGroup() ? 1 : 0);
    bindString(stmt, i++, user.getName());
    stmt.bindLong(i++, user.isChecked() ? 1 : 0);
    stmt.bindLong(i++, user.getType());
    final ChatGroupUser groupUser = user.getUser();
    // Without a nested group user its six from_ columns are NULL, so readUser leaves that user
    // unset.
    if (groupUser == null) {
      for (int end = i + 6; i < end; i++) {
        stmt.bindNull(i);
      }
      return i;
    }
    stmt.bindLong(i++, groupUser.getUserID());
    bindString(stmt, i++, groupUser.getRoomId());
    bindString(stmt, i++, groupUser.getFirstName());
    bindString(stmt, i++, groupUser.getHubId());
    bindString(stmt, i++, groupUser.getLastName());
    bindString(stmt, i++, groupUser.getName());
    return i;
  }

  /** Binds the 8 attachment columns from index. */
  static void bindAttachment(SupportSQLiteStatement stmt, int i, MessageAttachment attachment) {
    // Eight NULLs here are read back by readAttachment as a null attachment.
    if (attachment == null) {
      for (int end = i + 8; i < end; i++) {
        stmt.bindNull(i);
      }
      return;
    }
    stmt.bindLong(i++, attachment.isVideo() ? 1 : 0);
    stmt.bindLong(i++, attachment.isUploading() ? 1 : 0);
    stmt.bindLong(i++, attachment.isUploadComplete() ? 1 : 0);
    stmt.bindLong(i++, attachment.isErrorOccured() ? 1 : 0);
    stmt.bindLong(i++, attachment.getUploadedPercentage());
    bindString(stmt, i++, attachment.getPreviewImage());
    bindString(stmt, i++, attachment.getUrl());
    bindString(stmt, i, attachment.getCaption());
  }

  /** True when every named column of the row is NULL: Room then leaves the embedded object null. */
  static boolean allNull(Cursor cursor, String... columns) {
    for (String column : columns) {
      if (!cursor.isNull(cursor.getColumnIndexOrThrow(column))) {
        return false;
      }
    }
    return true;
  }

  /**
   * getColumnIndexOrThrow throws IllegalArgumentException when the query did not select the
   * column, so the readers need a full row such as SELECT *.
   */
  private static int getInt(Cursor cursor, String column) {
    return cursor.getInt(cursor.getColumnIndexOrThrow(column));
  }

  private static String getString(Cursor cursor, String column) {
    return cursor.getString(cursor.getColumnIndexOrThrow(column));
  }

  /**
   * p is the column prefix, "to_" or "from_" as the entity converter passes it.
   */
  static ChatSearchUser readUser(Cursor cursor, String p) {
    if (allNull(cursor, p + "userName", p + "lastName", p + "userID", p + "firstName", p + "profileImage", p + "mentionType",
        p + "roomId", p + "hubId", p + "isGroup", p + "name", p + "isChecked", p + "type", p + "from_userID",
        p + "from_roomId", p + "from_firstName", p + "from_hubId", p + "from_lastName", p + "from_name")) {
      return null;
    }
    final ChatSearchUser _user = new ChatSearchUser();
    _user.setUserName(getString(cursor, p + "userName"));
    _user.setLastName(getString(cursor, p + "lastName"));
    _user.setUserID(getInt(cursor, p + "userID"));
    _user.setFirstName(getString(cursor, p + "firstName"));
    _user.setProfileImage(getString(cursor, p + "profileImage"));
    _user.setMentionType(getInt(cursor, p + "mentionType"));
    _user.setRoomId(getString(cursor, p + "roomId"));
    _user.setHubId(getInt(cursor, p + "hubId"));
    _user.setGroup(getInt(cursor, p + "isGroup") != 0);
    _user.setName(getString(cursor, p + "name"));
    _user.setChecked(getInt(cursor, p + "isChecked") != 0);
    _user.setType(getInt(cursor, p + "type"));
    // The nested group user's columns carry a second prefix, so for p "to_" they read
    // to_from_userID and so on; it is set only when one of them is non-NULL.
    final String g = p + "from_";
    if (!allNull(cursor, g + "userID", g + "roomId", g + "firstName", g + "hubId", g + "lastName", g + "name")) {
      final ChatGroupUser _groupUser = new ChatGroupUser();
      _groupUser.setUserID(getInt(cursor, g + "userID"));
      _groupUser.setRoomId(getString(cursor, g + "roomId"));
      _groupUser.setFirstName(getString(cursor, g + "firstName"));
      _groupUser.setHubId(getString(cursor, g + "hubId"));
      _groupUser.setLastName(getString(cursor, g + "lastName"));
      _groupUser.setName(getString(cursor, g + "name"));
      _user.setUser(_groupUser);
    }
    return _user;
  }

  static MessageAttachment readAttachment(Cursor cursor) {
    if (allNull(cursor, "isVideo", "isUploading", "isUploadComplete", "isErrorOccured", "uploadedPercentage", "previewImage", "url", "caption")) {
      return null;
    }
    final MessageAttachment _attachment = new MessageAttachment();
    _attachment.setVideo(getInt(cursor, "isVideo") != 0);
    _attachment.setUploading(getInt(cursor, "isUploading") != 0);
    _attachment.setUploadComplete(getInt(cursor, "isUploadComplete") != 0);
    _attachment.setErrorOccured(getInt(cursor, "isErrorOccured") != 0);
    _attachment.setUploadedPercentage(getInt(cursor, "uploadedPercentage"));
    _attachment.setPreviewImage(getString(cursor, "previewImage"));
    _attachment.setUrl(getString(cursor, "url"));
    _attachment.setCaption(getString(cursor, "caption"));
    return _attachment;
  }

  /**
   * Columns are read by name, so their order in the result does not matter, only that each name is
   * present.
   */
  private static ChatMessageArch __entityCursorConverter_ChatMessageArch(Cursor cursor) {
    final ChatMessageArch _item = new ChatMessageArch();
    _item.set_id(getInt(cursor, "_id"));
    _item.setRoomType(getString(cursor, "roomType"));
    _item.setType(getString(cursor, "type"));
    _item.setMessage(getString(cursor, "message"));
    _item.setStatus(getInt(cursor, "status"));
    _item.setSentDate(getString(cursor, "message_sent_date"));
    _item.setId(getString(cursor, "msgId"));
    _item.setLocalDBId(getString(cursor, "localDBId"));
    _item.setNotification(getInt(cursor, "notification") != 0);
    _item.setMessageIsDeleted(getInt(cursor, "messageIsDeleted") != 0);
    _item.setTo(readUser(cursor, "to_"));
    _item.setFrom(readUser(cursor, "from_"));
    _item.setAttachment(readAttachment(cursor));
    return _item;
  }

  /**
   * Moves on from the cursor's current position, so it expects a fresh cursor placed before the
   * first row; the list is presized to the row count.
   */
  private static List<ChatMessageArch> convertRows(Cursor cursor) {
    final List<ChatMessageArch> _result = new ArrayList<ChatMessageArch>(cursor.getCount());
    while (cursor.moveToNext()) {
      _result.add(__entityCursorConverter_ChatMessageArch(cursor));
    }
    return _result;
  }

  /** Binds the arguments in placeholder order: Strings, Integers and Booleans, null as NULL. */
  static void bindArgs(SupportSQLiteProgram stmt, Object... args) {
    // Arguments count from zero but SQLite placeholders from one, hence i + 1.
    for (int i = 0; i < args.length; i++) {
      final Object arg = args[i];
      if (arg == null) {
        stmt.bindNull(i + 1);
      } else if (arg instanceof Integer) {
        stmt.bindLong(i + 1, (Integer) arg);
      } else if (arg instanceof Boolean) {
        stmt.bindLong(i + 1, (Boolean) arg ? 1 : 0);
      } else {
        // Any other object, Strings included, is bound as its toString text.
        stmt.bindString(i + 1, arg.toString());
      }
    }
  }

  private List<ChatMessageArch> queryList(String sql, Object... args) {
    // The pooled query is sized to the argument count, which must equal the number of ? in sql;
    // the cursor is closed and the query returned to the pool even if conversion throws.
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

  private ChatMessageArch queryOne(String sql, Object... args) {
    final List<ChatMessageArch> _result = queryList(sql, args);
    // No matching row gives null; several give the first in query order.
    return _result.isEmpty() ? null : _result.get(0);
  }

  private int execute(String sql, Object... args) {
    // A fresh statement is compiled for each call and bound inside the transaction; the result is
    // the number of rows changed, and a failure to close the statement afterwards is ignored.
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    __db.beginTransaction();
    try {
      bindArgs(_stmt, args);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  /** "?,?,?" for an IN list of the given size (at least one placeholder, as Room writes it). */
  private static String inList(int size) {
    // Room writes at least one placeholder for an empty list, hence max(size, 1); substring(1)
    // drops the leading comma, so 3 gives "?,?,?".
    return placeholders(Math.max(size, 1)).substring(1);
  }

  /** The list arguments, then the type array spread out once for each IN list that names it. */
  private static Object[] withTypes(Object[] leading, String[] type, int times) {
    // For an empty type array one null fills the single placeholder inList writes. With type
    // {"a","b"} and times 2 the result is room, room, user, a, b, a, b: seven values for seven ?.
    final List<Object> _args = new ArrayList<Object>();
    for (Object arg : leading) {
      _args.add(arg);
    }
    for (int t = 0; t < times; t++) {
      if (type.length == 0) {
        _args.add(null);
      }
      for (String value : type) {
        _args.add(value);
      }
    }
    return _args.toArray();
  }

  @Override
  public LivePagedListProvider<Integer, ChatMessageArch> getChatMessagesForList(final String to_roomId) {
    // Each data source the provider makes pages the same query, newest first, with both room
    // placeholders bound to the one ID.
    return new LivePagedListProvider<Integer, ChatMessageArch>() {
      @Override
      protected DataSource<Integer, ChatMessageArch> createDataSource() {
        return new LimitOffsetDataSource<ChatMessageArch>(__db, "ChatMessageArch",
            "SELECT * FROM ChatMessageArch where ChatMessageArch.to_roomId= ? OR ChatMessageArch.from_roomId= ? ORDER BY message_sent_date DESC",
            to_roomId, to_roomId) {
          @Override
          protected List<ChatMessageArch> convertRows(Cursor cursor) {
            return ChatDAO_Impl.convertRows(cursor);
          }
        };
      }
    };
  }

  @Override
  public List<ChatMessageArch> getChatList(String to_roomId) {
    return queryList("SELECT * FROM ChatMessageArch where ChatMessageArch.to_roomId= ? OR ChatMessageArch.from_roomId= ? ORDER BY message_sent_date DESC",
        to_roomId, to_roomId);
  }

  @Override
  public LiveData<List<ChatMessageArch>> getChatMessages(final String to_roomId) {
    return new ComputableLiveData<List<ChatMessageArch>>() {
      // Held in a field because the tracker keeps only a weak reference; the field keeps the
      // observer alive as long as this LiveData.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ChatMessageArch> compute() {
        // Registered on the first compute only, so later recomputes do not add it again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ChatMessageArch") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // A change to ChatMessageArch marks the result stale, and ComputableLiveData then
              // calls compute again and posts the new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Matches rows whose to_roomId and from_roomId both equal the ID, in no set order.
        return queryList("select * from ChatMessageArch where to_roomId= ? AND from_roomId= ?", to_roomId, to_roomId);
      }
    }.getLiveData();
  }

  @Override
  public ChatMessageArch checkMessageExistOrNotUsingLocalId(String id) {
    return queryOne("select * From ChatMessageArch where localDBId=?", id);
  }

  @Override
  public ChatMessageArch checkMessageExistOrNotUsingServerId(String id) {
    return queryOne("select * From ChatMessageArch where msgId=?", id);
  }

  @Override
  public long addChatMessage(ChatMessageArch person) {
    __db.beginTransaction();
    try {
      // With INSERT OR REPLACE, a row with the same key is replaced; the row ID of the written row
      // is returned.
      long _result = __insertionAdapterOfChatMessageArch.insertAndReturnId(person);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addChatMessageList(List<ChatMessageArch> person) {
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure part way through rolls all of it
      // back.
      __insertionAdapterOfChatMessageArch.insert(person);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateChatMessage(ChatMessageArch person) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the entity into the UPDATE and returns the rows changed, 0 when no row has
      // its _id.
      _total += __updateAdapterOfChatMessageArch.handle(person);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateChatMessages(List<ChatMessageArch> person) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Sums the rows changed over the whole list in one transaction.
      _total += __updateAdapterOfChatMessageArch.handleMultiple(person);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChatMessages() {
    // Acquired before the transaction and released after it ends, so the next call can reuse the
    // shared statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatMessages.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChatMessages.release(_stmt);
    }
  }

  @Override
  public int updateChatMessageStatus(int status, String msgId) {
    return execute("UPDATE ChatMessageArch SET status = ?  WHERE msgId = ?", status, msgId);
  }

  @Override
  public String getLastMessageDate(String to_roomId) {
    // Only the date column is selected, so it is read at index 0; with no row for the room the
    // result is null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select message_sent_date From ChatMessageArch where to_roomId= ?  ORDER BY message_sent_date  DESC LIMIT 1", 1);
    bindArgs(_statement, to_roomId);
    final Cursor _cursor = __db.query(_statement);
    try {
      return _cursor.moveToFirst() ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateMessageStatus(int status, String msgId, String message_sent_date, String localDBId) {
    // Finds the row by its local ID and writes the given status, msgId and date onto it.
    execute("Update ChatMessageArch SET status=?,msgId=?,message_sent_date=? WHERE ChatMessageArch.localDBId=?",
        status, msgId, message_sent_date, localDBId);
  }

  @Override
  public List<ChatMessageArch> getUnSentMessages(String to_roomId, String from_userId, String[] type) {
    // Both IN lists share the same placeholder string, and the type values are bound once for each
    // of them.
    final String _in = inList(type.length);
    return queryList("SELECT * FROM ChatMessageArch where (((ChatMessageArch.to_roomId= ? OR ChatMessageArch.from_roomId= ?) AND status=2) AND (from_userId=? AND ((type IN (" + _in + ")) OR ((type NOT IN (" + _in + ")) AND isUploadComplete=1)))) ORDER BY message_sent_date ASC",
        withTypes(new Object[] {to_roomId, to_roomId, from_userId}, type, 2));
  }

  @Override
  public List<ChatMessageArch> getUnSentMessagesForBg(String from_userId, String type) {
    // The one type is bound twice: rows of that type qualify directly, others only once
    // isUploadComplete is 1; oldest first.
    return queryList("SELECT * FROM ChatMessageArch where ((ChatMessageArch.from_userId= ? AND status=2) AND (type=? OR (type!=? AND isUploadComplete=1))) ORDER BY message_sent_date ASC",
        from_userId, type, type);
  }

  @Override
  public List<ChatMessageArch> getUnSentMediaMessages(String to_roomId, String from_userId, String[] type) {
    // Rows whose type is outside the list and whose upload is not complete; times is 1 because the
    // list appears once.
    return queryList("SELECT * FROM ChatMessageArch where (((ChatMessageArch.to_roomId= ? OR ChatMessageArch.from_roomId= ?) AND status=2) AND (from_userId=? AND ((type NOT IN(" + inList(type.length) + ")) AND isUploadComplete=0))) ORDER BY message_sent_date ASC",
        withTypes(new Object[] {to_roomId, to_roomId, from_userId}, type, 1));
  }

  @Override
  public List<ChatMessageArch> getUnSentMediaMessagesForBg(String from_userId, String type) {
    // The single-type form: rows of any other type whose upload is not complete.
    return queryList("SELECT * FROM ChatMessageArch where ((ChatMessageArch.from_userId= ? AND status=2) AND  (NOT(type=?) AND isUploadComplete=0)) ORDER BY message_sent_date ASC",
        from_userId, type);
  }

  @Override
  public List<ChatMessageArch> getUnReadMessages(String to_roomId, String from_userId) {
    // Rows with status 0 from this user in the room, oldest first.
    return queryList("SELECT * FROM ChatMessageArch where (((ChatMessageArch.to_roomId= ? OR ChatMessageArch.from_roomId= ?) AND status=0)AND from_userId=?) ORDER BY message_sent_date ASC",
        to_roomId, to_roomId, from_userId);
  }

  @Override
  public void updateDeletedMessage(String updatedMsg, String msgId) {
    // Rewrites only the message text of the row with this msgId.
    execute("Update ChatMessageArch SET message=? where ChatMessageArch.msgId = ?", updatedMsg, msgId);
  }

  @Override
  public int updateDeletedMessageUsingLocalId(String type, String updatedMsg, String msgId, boolean isDeleted) {
    // bindArgs binds the Boolean isDeleted as 1 or 0; the row is matched on msgId and the count of
    // changed rows is returned.
    return execute("Update ChatMessageArch SET type=?, messageIsDeleted = ?,message=? where ChatMessageArch.msgId = ?",
        type, isDeleted, updatedMsg, msgId);
  }

  @Override
  public void updateMultipleDeletedMessage(String updatedMsg, String msgId) {
    // Changes the message text of rows matched by msgId, the same statement updateDeletedMessage
    // runs.
    execute("Update ChatMessageArch SET message=? where ChatMessageArch.msgId = ?", updatedMsg, msgId);
  }
}
