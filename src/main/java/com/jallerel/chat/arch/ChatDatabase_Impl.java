/*
 * Defines the SQLite schema behind the chat database: four tables for chat-list rows, individual
 * chat messages, activity records and notification records. It also builds the open helper that
 * creates, opens and validates that schema, empties it on request, and hands out one lazily built
 * instance of each data-access object. createOpenHelper wires a delegate into RoomOpenHelper,
 * which calls createAllTables on a new file and validateMigration after an upgrade. It also calls
 * onOpen on every open, which stores the database and starts change tracking. The DAO accessors
 * and clearAllTables all depend on that open helper having been created by the RoomDatabase base
 * class first.
 */
package com.jallerel.chat.arch;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.jallerel.chat.activiyTracker.NotificationAddActivityDAO;
import com.jallerel.chat.activiyTracker.NotificationAddActivityDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database class: supplies the schema, change tracking and DAO instances for the abstract
 * ChatDatabase, and keeps one cached DAO of each kind per database object.
 */
public class ChatDatabase_Impl extends ChatDatabase {
  /**
   * Cached list DAO, null until ChatDatabase() first runs; volatile so a thread that skips the
   * lock still sees a fully built instance.
   */
  private volatile ChatListDAO _chatListDAO;

  /**
   * Cached message DAO, filled on the first IndividualChatDatabase() call under the same
   * double-checked scheme.
   */
  private volatile ChatDAO _chatDAO;

  /**
   * Cached notification/activity DAO, filled on the first GetNotificationAddActivityDAO() call.
   */
  private volatile NotificationAddActivityDAO _notificationAddActivityDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 10, and the trailing string passed with it must equal
    // the value written into room_master_table by createAllTables. RoomOpenHelper compares the two
    // on open and refuses the file when they differ. Any change to a table therefore needs the
    // version, both copies of that string, the CREATE statements and the expectations in
    // validateMigration changed together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Chat-list table with 56 nullable columns. Its key is chat_id, and without NOT NULL an
        // insert that leaves chat_id null still gets a fresh rowid from AUTOINCREMENT. The same
        // block of column names appears once prefixed to_ and once prefixed from_, each with its
        // own nested from_ group. The two blocks must stay identical in order and type to the map
        // built in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatListMessages` (`id` TEXT, `chat_id` INTEGER PRIMARY KEY AUTOINCREMENT, `message_count` INTEGER, `roomType` TEXT, `type` TEXT, `message` TEXT, `status` INTEGER, `message_sent_date` TEXT, `msgId` TEXT, `localDBId` TEXT, `notification` INTEGER, `messageIsDeleted` INTEGER, `to_userName` TEXT, `to_lastName` TEXT, `to_userID` INTEGER, `to_firstName` TEXT, `to_profileImage` TEXT, `to_mentionType` INTEGER, `to_roomId` TEXT, `to_hubId` INTEGER, `to_isGroup` INTEGER, `to_name` TEXT, `to_isChecked` INTEGER, `to_type` INTEGER, `to_from_userID` INTEGER, `to_from_roomId` TEXT, `to_from_firstName` TEXT, `to_from_hubId` TEXT, `to_from_lastName` TEXT, `to_from_name` TEXT, `from_userName` TEXT, `from_lastName` TEXT, `from_userID` INTEGER, `from_firstName` TEXT, `from_profileImage` TEXT, `from_mentionType` INTEGER, `from_roomId` TEXT, `from_hubId` INTEGER, `from_isGroup` INTEGER, `from_name` TEXT, `from_isChecked` INTEGER, `from_type` INTEGER, `from_from_userID` INTEGER, `from_from_roomId` TEXT, `from_from_firstName` TEXT, `from_from_hubId` TEXT, `from_from_lastName` TEXT, `from_from_name` TEXT, `isVideo` INTEGER, `isUploading` INTEGER, `isUploadComplete` INTEGER, `isErrorOccured` INTEGER, `uploadedPercentage` INTEGER, `previewImage` TEXT, `url` TEXT, `caption` TEXT)");
        // Message table: _id is a non-null autoincrement key, and status, notification and
        // messageIsDeleted are NOT NULL, so an insert that binds null to any of them fails with a
        // constraint error. Apart from the list table's id, chat_id and message_count, the other
        // columns match that table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageArch` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `roomType` TEXT, `type` TEXT, `message` TEXT, `status` INTEGER NOT NULL, `message_sent_date` TEXT, `msgId` TEXT, `localDBId` TEXT, `notification` INTEGER NOT NULL, `messageIsDeleted` INTEGER NOT NULL, `to_userName` TEXT, `to_lastName` TEXT, `to_userID` INTEGER, `to_firstName` TEXT, `to_profileImage` TEXT, `to_mentionType` INTEGER, `to_roomId` TEXT, `to_hubId` INTEGER, `to_isGroup` INTEGER, `to_name` TEXT, `to_isChecked` INTEGER, `to_type` INTEGER, `to_from_userID` INTEGER, `to_from_roomId` TEXT, `to_from_firstName` TEXT, `to_from_hubId` TEXT, `to_from_lastName` TEXT, `to_from_name` TEXT, `from_userName` TEXT, `from_lastName` TEXT, `from_userID` INTEGER, `from_firstName` TEXT, `from_profileImage` TEXT, `from_mentionType` INTEGER, `from_roomId` TEXT, `from_hubId` INTEGER, `from_isGroup` INTEGER, `from_name` TEXT, `from_isChecked` INTEGER, `from_type` INTEGER, `from_from_userID` INTEGER, `from_from_roomId` TEXT, `from_from_firstName` TEXT, `from_from_hubId` TEXT, `from_from_lastName` TEXT, `from_from_name` TEXT, `isVideo` INTEGER, `isUploading` INTEGER, `isUploadComplete` INTEGER, `isErrorOccured` INTEGER, `uploadedPercentage` INTEGER, `previewImage` TEXT, `url` TEXT, `caption` TEXT)");
        // Unique index on msgId, created after its table as it must be. Two rows with the same
        // non-null msgId cannot coexist, but SQLite treats NULLs as distinct, so any number of
        // rows may have a null msgId.
        _db.execSQL("CREATE UNIQUE INDEX `index_ChatMessageArch_msgId` ON `ChatMessageArch` (`msgId`)");
        // Second unique index, on localDBId, with the same rule: duplicates of a non-null value
        // are rejected and nulls are not.
        _db.execSQL("CREATE UNIQUE INDEX `index_ChatMessageArch_localDBId` ON `ChatMessageArch` (`localDBId`)");
        // Activity table: isUploaded and duration are NOT NULL integers, the rest are nullable
        // text; _id autoincrements.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ActivityTrackerModel` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isUploaded` INTEGER NOT NULL, `activityType` TEXT, `relatedId` TEXT, `activityTime` TEXT, `notes` TEXT, `duration` INTEGER NOT NULL, `sessionId` TEXT)");
        // Notification table: notificationId, opened, viewed and uploadStatus are NOT NULL, while
        // the two date-time columns and sessionId may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationTrackerModel` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notificationId` INTEGER NOT NULL, `opened` INTEGER NOT NULL, `openedDateTime` TEXT, `viewed` INTEGER NOT NULL, `viewedDateTime` TEXT, `uploadStatus` INTEGER NOT NULL, `sessionId` TEXT)");
        // Makes notificationId unique, so at most one row exists per notification id; a second
        // insert with the same id conflicts.
        _db.execSQL("CREATE UNIQUE INDEX `index_NotificationTrackerModel_notificationId` ON `NotificationTrackerModel` (`notificationId`)");
        // Bookkeeping table that RoomOpenHelper reads on every open to fetch the stored schema
        // identity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed key, so running this again
        // overwrites the stored identity rather than adding a row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6f76345d6e8d99c3581ace9ae746ec27\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four entity tables and leaves room_master_table, whose row
        // createAllTables then replaces. IF EXISTS lets this run on a file where some tables were
        // never created.
        _db.execSQL("DROP TABLE IF EXISTS `ChatListMessages`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessageArch`");
        _db.execSQL("DROP TABLE IF EXISTS `ActivityTrackerModel`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationTrackerModel`");
      }

      // Runs once, right after createAllTables on a new file, and forwards the event to every
      // callback registered on the database in list order; with no callbacks registered it does
      // nothing.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including the first.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the callbacks run, so a callback that queries through this
        // RoomDatabase finds it already set.
        mDatabase = _db;
        // Invalidation tracking is set up before user callbacks, so writes a callback makes are
        // seen by observers of the four tracked tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after upgrade migrations. For each of the four tables it builds the expected shape
      // and reads the real shape from the file with TableInfo.read, then compares them. Columns,
      // foreign keys and indices all take part, and the first mismatch throws
      // IllegalStateException with both shapes in the message, so opening fails rather than
      // running on a wrong schema.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The constructor argument is only an initial capacity, sized here to the 56 columns of
        // the list table; it limits nothing.
        final HashMap<String, TableInfo.Column> _columnsChatListMessages = new HashMap<String, TableInfo.Column>(56);
        // Each Column takes the name, the declared SQLite type, a not-null flag and the column's
        // position in the primary key, where 0 means not part of the key.
        _columnsChatListMessages.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        // Position 1 marks chat_id as the sole key column. Its not-null flag is false, matching
        // the CREATE statement that omits NOT NULL; if the flag differed, validation would throw
        // for every upgraded file.
        _columnsChatListMessages.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", false, 1));
        _columnsChatListMessages.put("message_count", new TableInfo.Column("message_count", "INTEGER", false, 0));
        _columnsChatListMessages.put("roomType", new TableInfo.Column("roomType", "TEXT", false, 0));
        _columnsChatListMessages.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsChatListMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsChatListMessages.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsChatListMessages.put("message_sent_date", new TableInfo.Column("message_sent_date", "TEXT", false, 0));
        _columnsChatListMessages.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0));
        _columnsChatListMessages.put("localDBId", new TableInfo.Column("localDBId", "TEXT", false, 0));
        _columnsChatListMessages.put("notification", new TableInfo.Column("notification", "INTEGER", false, 0));
        _columnsChatListMessages.put("messageIsDeleted", new TableInfo.Column("messageIsDeleted", "INTEGER", false, 0));
        _columnsChatListMessages.put("to_userName", new TableInfo.Column("to_userName", "TEXT", false, 0));
        _columnsChatListMessages.put("to_lastName", new TableInfo.Column("to_lastName", "TEXT", false, 0));
        _columnsChatListMessages.put("to_userID", new TableInfo.Column("to_userID", "INTEGER", false, 0));
        _columnsChatListMessages.put("to_firstName", new TableInfo.Column("to_firstName", "TEXT", false, 0));
        _columnsChatListMessages.put("to_profileImage", new TableInfo.Column("to_profileImage", "TEXT", false, 0));
        _columnsChatListMessages.put("to_mentionType", new TableInfo.Column("to_mentionType", "INTEGER", false, 0));
        _columnsChatListMessages.put("to_roomId", new TableInfo.Column("to_roomId", "TEXT", false, 0));
        _columnsChatListMessages.put("to_hubId", new TableInfo.Column("to_hubId", "INTEGER", false, 0));
        _columnsChatListMessages.put("to_isGroup", new TableInfo.Column("to_isGroup", "INTEGER", false, 0));
        _columnsChatListMessages.put("to_name", new TableInfo.Column("to_name", "TEXT", false, 0));
        _columnsChatListMessages.put("to_isChecked", new TableInfo.Column("to_isChecked", "INTEGER", false, 0));
        _columnsChatListMessages.put("to_type", new TableInfo.Column("to_type", "INTEGER", false, 0));
        _columnsChatListMessages.put("to_from_userID", new TableInfo.Column("to_from_userID", "INTEGER", false, 0));
        _columnsChatListMessages.put("to_from_roomId", new TableInfo.Column("to_from_roomId", "TEXT", false, 0));
        _columnsChatListMessages.put("to_from_firstName", new TableInfo.Column("to_from_firstName", "TEXT", false, 0));
        _columnsChatListMessages.put("to_from_hubId", new TableInfo.Column("to_from_hubId", "TEXT", false, 0));
        _columnsChatListMessages.put("to_from_lastName", new TableInfo.Column("to_from_lastName", "TEXT", false, 0));
        _columnsChatListMessages.put("to_from_name", new TableInfo.Column("to_from_name", "TEXT", false, 0));
        _columnsChatListMessages.put("from_userName", new TableInfo.Column("from_userName", "TEXT", false, 0));
        _columnsChatListMessages.put("from_lastName", new TableInfo.Column("from_lastName", "TEXT", false, 0));
        _columnsChatListMessages.put("from_userID", new TableInfo.Column("from_userID", "INTEGER", false, 0));
        _columnsChatListMessages.put("from_firstName", new TableInfo.Column("from_firstName", "TEXT", false, 0));
        _columnsChatListMessages.put("from_profileImage", new TableInfo.Column("from_profileImage", "TEXT", false, 0));
        _columnsChatListMessages.put("from_mentionType", new TableInfo.Column("from_mentionType", "INTEGER", false, 0));
        _columnsChatListMessages.put("from_roomId", new TableInfo.Column("from_roomId", "TEXT", false, 0));
        _columnsChatListMessages.put("from_hubId", new TableInfo.Column("from_hubId", "INTEGER", false, 0));
        _columnsChatListMessages.put("from_isGroup", new TableInfo.Column("from_isGroup", "INTEGER", false, 0));
        _columnsChatListMessages.put("from_name", new TableInfo.Column("from_name", "TEXT", false, 0));
        _columnsChatListMessages.put("from_isChecked", new TableInfo.Column("from_isChecked", "INTEGER", false, 0));
        _columnsChatListMessages.put("from_type", new TableInfo.Column("from_type", "INTEGER", false, 0));
        _columnsChatListMessages.put("from_from_userID", new TableInfo.Column("from_from_userID", "INTEGER", false, 0));
        _columnsChatListMessages.put("from_from_roomId", new TableInfo.Column("from_from_roomId", "TEXT", false, 0));
        _columnsChatListMessages.put("from_from_firstName", new TableInfo.Column("from_from_firstName", "TEXT", false, 0));
        _columnsChatListMessages.put("from_from_hubId", new TableInfo.Column("from_from_hubId", "TEXT", false, 0));
        _columnsChatListMessages.put("from_from_lastName", new TableInfo.Column("from_from_lastName", "TEXT", false, 0));
        _columnsChatListMessages.put("from_from_name", new TableInfo.Column("from_from_name", "TEXT", false, 0));
        _columnsChatListMessages.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", false, 0));
        _columnsChatListMessages.put("isUploading", new TableInfo.Column("isUploading", "INTEGER", false, 0));
        _columnsChatListMessages.put("isUploadComplete", new TableInfo.Column("isUploadComplete", "INTEGER", false, 0));
        _columnsChatListMessages.put("isErrorOccured", new TableInfo.Column("isErrorOccured", "INTEGER", false, 0));
        _columnsChatListMessages.put("uploadedPercentage", new TableInfo.Column("uploadedPercentage", "INTEGER", false, 0));
        _columnsChatListMessages.put("previewImage", new TableInfo.Column("previewImage", "TEXT", false, 0));
        _columnsChatListMessages.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsChatListMessages.put("caption", new TableInfo.Column("caption", "TEXT", false, 0));
        // The list table declares no foreign keys or indices, so both expected sets stay empty; an
        // index added to the file by a migration would then make validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatListMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatListMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatListMessages = new TableInfo("ChatListMessages", _columnsChatListMessages, _foreignKeysChatListMessages, _indicesChatListMessages);
        // Reads the table as it exists in the opened file, so the comparison reflects what the
        // migrations actually produced.
        final TableInfo _existingChatListMessages = TableInfo.read(_db, "ChatListMessages");
        // For example, if a migration created the list table without the caption column, the
        // expected map has 56 columns and the file has 55. equals is then false and the exception
        // lists both.
        if (! _infoChatListMessages.equals(_existingChatListMessages)) {
          throw new IllegalStateException("Migration didn't properly handle ChatListMessages(com.jallerel.chat.model.ChatListMessages).\n"
                  + " Expected:\n" + _infoChatListMessages + "\n"
                  + " Found:\n" + _existingChatListMessages);
        }
        // Capacity 54 equals the message table's column count, two fewer than the list table
        // because it lacks id and message_count and uses _id instead of chat_id.
        final HashMap<String, TableInfo.Column> _columnsChatMessageArch = new HashMap<String, TableInfo.Column>(54);
        // _id is both not-null and primary key position 1, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL in the CREATE statement.
        _columnsChatMessageArch.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsChatMessageArch.put("roomType", new TableInfo.Column("roomType", "TEXT", false, 0));
        _columnsChatMessageArch.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsChatMessageArch.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        // status, notification and messageIsDeleted are the message table's only not-null columns
        // besides _id, mirroring their NOT NULL in createAllTables.
        _columnsChatMessageArch.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsChatMessageArch.put("message_sent_date", new TableInfo.Column("message_sent_date", "TEXT", false, 0));
        _columnsChatMessageArch.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0));
        _columnsChatMessageArch.put("localDBId", new TableInfo.Column("localDBId", "TEXT", false, 0));
        _columnsChatMessageArch.put("notification", new TableInfo.Column("notification", "INTEGER", true, 0));
        _columnsChatMessageArch.put("messageIsDeleted", new TableInfo.Column("messageIsDeleted", "INTEGER", true, 0));
        _columnsChatMessageArch.put("to_userName", new TableInfo.Column("to_userName", "TEXT", false, 0));
        _columnsChatMessageArch.put("to_lastName", new TableInfo.Column("to_lastName", "TEXT", false, 0));
        _columnsChatMessageArch.put("to_userID", new TableInfo.Column("to_userID", "INTEGER", false, 0));
        _columnsChatMessageArch.put("to_firstName", new TableInfo.Column("to_firstName", "TEXT", false, 0));
        _columnsChatMessageArch.put("to_profileImage", new TableInfo.Column("to_profileImage", "TEXT", false, 0));
        _columnsChatMessageArch.put("to_mentionType", new TableInfo.Column("to_mentionType", "INTEGER", false, 0));
        _columnsChatMessageArch.put("to_roomId", new TableInfo.Column("to_roomId", "TEXT", false, 0));
        _columnsChatMessageArch.put("to_hubId", new TableInfo.Column("to_hubId", "INTEGER", false, 0));
        _columnsChatMessageArch.put("to_isGroup", new TableInfo.Column("to_isGroup", "INTEGER", false, 0));
        _columnsChatMessageArch.put("to_name", new TableInfo.Column("to_name", "TEXT", false, 0));
        _columnsChatMessageArch.put("to_isChecked", new TableInfo.Column("to_isChecked", "INTEGER", false, 0));
        _columnsChatMessageArch.put("to_type", new TableInfo.Column("to_type", "INTEGER", false, 0));
        _columnsChatMessageArch.put("to_from_userID", new TableInfo.Column("to_from_userID", "INTEGER", false, 0));
        _columnsChatMessageArch.put("to_from_roomId", new TableInfo.Column("to_from_roomId", "TEXT", false, 0));
        _columnsChatMessageArch.put("to_from_firstName", new TableInfo.Column("to_from_firstName", "TEXT", false, 0));
        _columnsChatMessageArch.put("to_from_hubId", new TableInfo.Column("to_from_hubId", "TEXT", false, 0));
        _columnsChatMessageArch.put("to_from_lastName", new TableInfo.Column("to_from_lastName", "TEXT", false, 0));
        _columnsChatMessageArch.put("to_from_name", new TableInfo.Column("to_from_name", "TEXT", false, 0));
        _columnsChatMessageArch.put("from_userName", new TableInfo.Column("from_userName", "TEXT", false, 0));
        _columnsChatMessageArch.put("from_lastName", new TableInfo.Column("from_lastName", "TEXT", false, 0));
        _columnsChatMessageArch.put("from_userID", new TableInfo.Column("from_userID", "INTEGER", false, 0));
        _columnsChatMessageArch.put("from_firstName", new TableInfo.Column("from_firstName", "TEXT", false, 0));
        _columnsChatMessageArch.put("from_profileImage", new TableInfo.Column("from_profileImage", "TEXT", false, 0));
        _columnsChatMessageArch.put("from_mentionType", new TableInfo.Column("from_mentionType", "INTEGER", false, 0));
        _columnsChatMessageArch.put("from_roomId", new TableInfo.Column("from_roomId", "TEXT", false, 0));
        _columnsChatMessageArch.put("from_hubId", new TableInfo.Column("from_hubId", "INTEGER", false, 0));
        _columnsChatMessageArch.put("from_isGroup", new TableInfo.Column("from_isGroup", "INTEGER", false, 0));
        _columnsChatMessageArch.put("from_name", new TableInfo.Column("from_name", "TEXT", false, 0));
        _columnsChatMessageArch.put("from_isChecked", new TableInfo.Column("from_isChecked", "INTEGER", false, 0));
        _columnsChatMessageArch.put("from_type", new TableInfo.Column("from_type", "INTEGER", false, 0));
        _columnsChatMessageArch.put("from_from_userID", new TableInfo.Column("from_from_userID", "INTEGER", false, 0));
        _columnsChatMessageArch.put("from_from_roomId", new TableInfo.Column("from_from_roomId", "TEXT", false, 0));
        _columnsChatMessageArch.put("from_from_firstName", new TableInfo.Column("from_from_firstName", "TEXT", false, 0));
        _columnsChatMessageArch.put("from_from_hubId", new TableInfo.Column("from_from_hubId", "TEXT", false, 0));
        _columnsChatMessageArch.put("from_from_lastName", new TableInfo.Column("from_from_lastName", "TEXT", false, 0));
        _columnsChatMessageArch.put("from_from_name", new TableInfo.Column("from_from_name", "TEXT", false, 0));
        _columnsChatMessageArch.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", false, 0));
        _columnsChatMessageArch.put("isUploading", new TableInfo.Column("isUploading", "INTEGER", false, 0));
        _columnsChatMessageArch.put("isUploadComplete", new TableInfo.Column("isUploadComplete", "INTEGER", false, 0));
        _columnsChatMessageArch.put("isErrorOccured", new TableInfo.Column("isErrorOccured", "INTEGER", false, 0));
        _columnsChatMessageArch.put("uploadedPercentage", new TableInfo.Column("uploadedPercentage", "INTEGER", false, 0));
        _columnsChatMessageArch.put("previewImage", new TableInfo.Column("previewImage", "TEXT", false, 0));
        _columnsChatMessageArch.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsChatMessageArch.put("caption", new TableInfo.Column("caption", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessageArch = new HashSet<TableInfo.ForeignKey>(0);
        // The index set must name both unique indexes exactly as createAllTables does. A migration
        // that created them under other names or without UNIQUE would fail here.
        final HashSet<TableInfo.Index> _indicesChatMessageArch = new HashSet<TableInfo.Index>(2);
        // true marks the index unique, and the list gives its columns in order.
        _indicesChatMessageArch.add(new TableInfo.Index("index_ChatMessageArch_msgId", true, Arrays.asList("msgId")));
        _indicesChatMessageArch.add(new TableInfo.Index("index_ChatMessageArch_localDBId", true, Arrays.asList("localDBId")));
        final TableInfo _infoChatMessageArch = new TableInfo("ChatMessageArch", _columnsChatMessageArch, _foreignKeysChatMessageArch, _indicesChatMessageArch);
        final TableInfo _existingChatMessageArch = TableInfo.read(_db, "ChatMessageArch");
        if (! _infoChatMessageArch.equals(_existingChatMessageArch)) {
          throw new IllegalStateException("Migration didn't properly handle ChatMessageArch(com.jallerel.chat.model.ChatMessageArch).\n"
                  + " Expected:\n" + _infoChatMessageArch + "\n"
                  + " Found:\n" + _existingChatMessageArch);
        }
        // Activity table expectations: eight columns, _id, isUploaded and duration not-null, no
        // foreign keys, no indices.
        final HashMap<String, TableInfo.Column> _columnsActivityTrackerModel = new HashMap<String, TableInfo.Column>(8);
        _columnsActivityTrackerModel.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsActivityTrackerModel.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        _columnsActivityTrackerModel.put("activityType", new TableInfo.Column("activityType", "TEXT", false, 0));
        _columnsActivityTrackerModel.put("relatedId", new TableInfo.Column("relatedId", "TEXT", false, 0));
        _columnsActivityTrackerModel.put("activityTime", new TableInfo.Column("activityTime", "TEXT", false, 0));
        _columnsActivityTrackerModel.put("notes", new TableInfo.Column("notes", "TEXT", false, 0));
        _columnsActivityTrackerModel.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsActivityTrackerModel.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityTrackerModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivityTrackerModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActivityTrackerModel = new TableInfo("ActivityTrackerModel", _columnsActivityTrackerModel, _foreignKeysActivityTrackerModel, _indicesActivityTrackerModel);
        final TableInfo _existingActivityTrackerModel = TableInfo.read(_db, "ActivityTrackerModel");
        if (! _infoActivityTrackerModel.equals(_existingActivityTrackerModel)) {
          throw new IllegalStateException("Migration didn't properly handle ActivityTrackerModel(com.jallerel.chat.activiyTracker.ActivityTrackerModel).\n"
                  + " Expected:\n" + _infoActivityTrackerModel + "\n"
                  + " Found:\n" + _existingActivityTrackerModel);
        }
        // Notification table expectations: eight columns, of which _id, notificationId, opened,
        // viewed and uploadStatus are not-null.
        final HashMap<String, TableInfo.Column> _columnsNotificationTrackerModel = new HashMap<String, TableInfo.Column>(8);
        _columnsNotificationTrackerModel.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsNotificationTrackerModel.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0));
        _columnsNotificationTrackerModel.put("opened", new TableInfo.Column("opened", "INTEGER", true, 0));
        _columnsNotificationTrackerModel.put("openedDateTime", new TableInfo.Column("openedDateTime", "TEXT", false, 0));
        _columnsNotificationTrackerModel.put("viewed", new TableInfo.Column("viewed", "INTEGER", true, 0));
        _columnsNotificationTrackerModel.put("viewedDateTime", new TableInfo.Column("viewedDateTime", "TEXT", false, 0));
        _columnsNotificationTrackerModel.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", true, 0));
        _columnsNotificationTrackerModel.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationTrackerModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationTrackerModel = new HashSet<TableInfo.Index>(1);
        // The single unique index on notificationId has to exist after migration as well, or
        // validation throws.
        _indicesNotificationTrackerModel.add(new TableInfo.Index("index_NotificationTrackerModel_notificationId", true, Arrays.asList("notificationId")));
        final TableInfo _infoNotificationTrackerModel = new TableInfo("NotificationTrackerModel", _columnsNotificationTrackerModel, _foreignKeysNotificationTrackerModel, _indicesNotificationTrackerModel);
        final TableInfo _existingNotificationTrackerModel = TableInfo.read(_db, "NotificationTrackerModel");
        if (! _infoNotificationTrackerModel.equals(_existingNotificationTrackerModel)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationTrackerModel(com.jallerel.chat.activiyTracker.NotificationTrackerModel).\n"
                  + " Expected:\n" + _infoNotificationTrackerModel + "\n"
                  + " Found:\n" + _existingNotificationTrackerModel);
        }
      }
    }, "6f76345d6e8d99c3581ace9ae746ec27");
    // Wraps the RoomOpenHelper callback in a configuration carrying the application context and
    // file name from the database configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper factory from the same configuration builds the actual helper, which RoomDatabase
    // then uses for all reads and writes.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Room 1.1's RoomDatabase asks for this; it empties the four entity tables in one transaction.
    super.assertNotMainThread();
    // Obtaining the writable database can open the file, which may run createAllTables or
    // migrations before the deletes below.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction, so either all tables are emptied or, if any DELETE
      // throws, none are.
      super.beginTransaction();
      // DELETE does not reset SQLite's AUTOINCREMENT counters. If the highest _id ever issued was
      // 120, the next row after clearing still gets 121, not 1.
      _db.execSQL("DELETE FROM `ChatListMessages`");
      _db.execSQL("DELETE FROM `ChatMessageArch`");
      _db.execSQL("DELETE FROM `ActivityTrackerModel`");
      _db.execSQL("DELETE FROM `NotificationTrackerModel`");
      // Only reached when all four deletes succeed; without it endTransaction rolls the deletes
      // back.
      super.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is closed even when a delete throws, which would otherwise
      // leave the connection stuck in an open transaction.
      super.endTransaction();
    }
  }

  /**
   * Change notifications work only for the table names passed here, so a new entity table also
   * needs adding to this list to be observable.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names match those used in createAllTables; a misspelled name here would break the
    // tracker's setup.
    return new InvalidationTracker(this, "ChatListMessages","ChatMessageArch","ActivityTrackerModel","NotificationTrackerModel");
  }

  /**
   * Returns the list DAO, building it on first use with double-checked locking: the unlocked read
   * serves the common case, and the recheck inside the lock stops two racing threads from each
   * building one.
   */
  @Override
  public ChatListDAO ChatDatabase() {
    if (_chatListDAO != null) {
      return _chatListDAO;
    } else {
      synchronized(this) {
        // Rechecks under the lock because another thread may have built the DAO between the first
        // null test and acquiring the monitor.
        if(_chatListDAO == null) {
          _chatListDAO = new ChatListDAO_Impl(this);
        }
        return _chatListDAO;
      }
    }
  }

  /**
   * Same lazy single-instance scheme for the message DAO, sharing this object's monitor with the
   * other two accessors.
   */
  @Override
  public ChatDAO IndividualChatDatabase() {
    if (_chatDAO != null) {
      return _chatDAO;
    } else {
      synchronized(this) {
        if(_chatDAO == null) {
          _chatDAO = new ChatDAO_Impl(this);
        }
        return _chatDAO;
      }
    }
  }

  /**
   * Same lazy scheme for the notification/activity DAO; every call after the first returns the
   * same instance, bound to this database.
   */
  @Override
  public NotificationAddActivityDAO GetNotificationAddActivityDAO() {
    if (_notificationAddActivityDAO != null) {
      return _notificationAddActivityDAO;
    } else {
      synchronized(this) {
        if(_notificationAddActivityDAO == null) {
          _notificationAddActivityDAO = new NotificationAddActivityDAO_Impl(this);
        }
        return _notificationAddActivityDAO;
      }
    }
  }
}
