/*
 * Stores and reads two kinds of tracking rows in a Room-backed SQLite database.
 * `ActivityTrackerModel` rows carry an `isUploaded` flag that this class moves from 0 to 1, and
 * `NotificationTrackerModel` rows carry an `uploadStatus` that is queried at 0, 1 and 2. The
 * constructor builds the insertion, deletion, update and fixed-statement helpers once, each
 * holding its SQL text, and the interface methods reuse them, binding model fields to numbered
 * placeholders in column order. Each write runs inside a transaction on the shared database, which
 * commits only when the work finishes without an exception. Reads bind their arguments to a pooled
 * query, copy matching cursor rows into new models, then close the cursor and release the query in
 * a finally block.
 */
package com.jallerel.chat.activiyTracker;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class NotificationAddActivityDAO_Impl implements NotificationAddActivityDAO {
  /**
   * Database that the adapters and statements are bound to; each method begins and ends its
   * transaction, or runs its query, through it.
   */
  private final RoomDatabase __db;

  /**
   * Single-row activity insert that skips a row breaking a constraint instead of failing; it backs
   * insertAddActivityItem, which needs the resulting row id.
   */
  private final EntityInsertionAdapter __insertionAdapterOfActivityTrackerModel;

  /**
   * Activity insert used for lists; an existing row that conflicts is deleted and replaced by the
   * incoming one.
   */
  private final EntityInsertionAdapter __insertionAdapterOfActivityTrackerModelReplace;

  /**
   * Notification counterpart of the ignoring insert, used for single inserts that return an id.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNotificationTrackerModel;

  /**
   * Notification counterpart used for lists, replacing conflicting rows.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNotificationTrackerModelReplace;

  /**
   * Delete adapters match rows by `_id` alone, so the other fields of the passed model play no
   * part.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfActivityTrackerModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotificationTrackerModel;

  /**
   * Update adapters rewrite every column of the row whose `_id` equals the model's `_id`; a model
   * whose id is not stored changes nothing and counts as zero.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfActivityTrackerModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfNotificationTrackerModel;

  /**
   * Fixed SQL statements reused across calls through acquire and release; only the targeted
   * activity delete takes arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateActivityTrackersToUploading;

  private final SharedSQLiteStatement __preparedStmtOfDeleteActivityTrackers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteActivityTrackersModel;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationTrackersToUploading;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNotificationTrackers;

  /**
   * Creates each helper once against the given database; the SQL comes from createQuery and is
   * compiled when a helper is first acquired, not here.
   */
  public NotificationAddActivityDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Backs insertAddActivityItem: one row per call, with placeholders bound in the same order as
    // the column list in the query.
    this.__insertionAdapterOfActivityTrackerModel = new EntityInsertionAdapter<ActivityTrackerModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an `_id` of 0 into NULL, so a model with get_id() == 0 inserts NULL,
        // which for an integer primary key lets SQLite pick the key. A model with get_id() == 5
        // inserts 5, and if row 5 exists OR IGNORE skips it.
        return "INSERT OR IGNORE INTO `ActivityTrackerModel`(`_id`,`isUploaded`,`activityType`,`relatedId`,`activityTime`,`notes`,`duration`,`sessionId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityTrackerModel value) {
        // Positions 1 to 8 follow the column list; numeric fields bind directly, while each string
        // field binds SQL NULL when its getter returns null, because bindString rejects null.
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getIsUploaded());
        if (value.getActivityType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActivityType());
        }
        if (value.getRelatedId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRelatedId());
        }
        if (value.getActivityTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getActivityTime());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNotes());
        }
        stmt.bindLong(7, value.getDuration());
        if (value.getSessionId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSessionId());
        }
      }
    };
    // Same binding as the ignoring adapter above, with only the conflict clause different, so a
    // column change must be made here, there and in the update adapter.
    this.__insertionAdapterOfActivityTrackerModelReplace = new EntityInsertionAdapter<ActivityTrackerModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that conflicts, such as one already holding this `_id`,
        // before inserting, so re-inserting a stored model overwrites it; the nullif rule for id 0
        // still applies.
        return "INSERT OR REPLACE INTO `ActivityTrackerModel`(`_id`,`isUploaded`,`activityType`,`relatedId`,`activityTime`,`notes`,`duration`,`sessionId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityTrackerModel value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getIsUploaded());
        if (value.getActivityType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActivityType());
        }
        if (value.getRelatedId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRelatedId());
        }
        if (value.getActivityTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getActivityTime());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNotes());
        }
        stmt.bindLong(7, value.getDuration());
        if (value.getSessionId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSessionId());
        }
      }
    };
    // Notification insert used by insertNotificationItem; the two boolean fields are written as
    // integers because SQLite has no boolean type.
    this.__insertionAdapterOfNotificationTrackerModel = new EntityInsertionAdapter<NotificationTrackerModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `NotificationTrackerModel`(`_id`,`notificationId`,`opened`,`openedDateTime`,`viewed`,`viewedDateTime`,`uploadStatus`,`sessionId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationTrackerModel value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getNotificationId());
        // `opened` true binds 1 and false binds 0; the readers below map any nonzero value back to
        // true.
        final int _tmp;
        _tmp = value.isOpened() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getOpenedDateTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOpenedDateTime());
        }
        final int _tmp_1;
        _tmp_1 = value.isViewed() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getViewedDateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getViewedDateTime());
        }
        // uploadStatus is bound exactly as held in the model; the queries in this class look for
        // the values 0, 1 and 2.
        stmt.bindLong(7, value.getUploadStatus());
        if (value.getSessionId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSessionId());
        }
      }
    };
    // Replacing twin of the notification adapter above, used for list inserts; keep its columns
    // and order in step with it.
    this.__insertionAdapterOfNotificationTrackerModelReplace = new EntityInsertionAdapter<NotificationTrackerModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NotificationTrackerModel`(`_id`,`notificationId`,`opened`,`openedDateTime`,`viewed`,`viewedDateTime`,`uploadStatus`,`sessionId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationTrackerModel value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getNotificationId());
        final int _tmp;
        _tmp = value.isOpened() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getOpenedDateTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOpenedDateTime());
        }
        final int _tmp_1;
        _tmp_1 = value.isViewed() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getViewedDateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getViewedDateTime());
        }
        stmt.bindLong(7, value.getUploadStatus());
        if (value.getSessionId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSessionId());
        }
      }
    };
    // Used by deleteAllActivityTrackers; handleMultiple runs this once per model, binding only its
    // `_id`.
    this.__deletionAdapterOfActivityTrackerModel = new EntityDeletionOrUpdateAdapter<ActivityTrackerModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ActivityTrackerModel` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityTrackerModel value) {
        // A model with `_id` 0, or with an id no longer stored, deletes nothing and raises no
        // error.
        stmt.bindLong(1, value.get_id());
      }
    };
    // Notification delete, also keyed only by `_id`.
    this.__deletionAdapterOfNotificationTrackerModel = new EntityDeletionOrUpdateAdapter<NotificationTrackerModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NotificationTrackerModel` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationTrackerModel value) {
        stmt.bindLong(1, value.get_id());
      }
    };
    // Backs both activity update methods; handle and handleMultiple return the number of rows this
    // statement changed.
    this.__updateAdapterOfActivityTrackerModel = new EntityDeletionOrUpdateAdapter<ActivityTrackerModel>(__db) {
      @Override
      public String createQuery() {
        // `_id` appears twice: position 1 writes back the same value and position 9 selects the
        // row, so the key itself does not change through this path. OR REPLACE removes another row
        // that would clash on a unique column instead of aborting the update.
        return "UPDATE OR REPLACE `ActivityTrackerModel` SET `_id` = ?,`isUploaded` = ?,`activityType` = ?,`relatedId` = ?,`activityTime` = ?,`notes` = ?,`duration` = ?,`sessionId` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityTrackerModel value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getIsUploaded());
        if (value.getActivityType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActivityType());
        }
        if (value.getRelatedId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRelatedId());
        }
        if (value.getActivityTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getActivityTime());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNotes());
        }
        stmt.bindLong(7, value.getDuration());
        if (value.getSessionId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSessionId());
        }
        // Position 9 is the WHERE key; it must be the model's stored `_id`, or no row is touched.
        stmt.bindLong(9, value.get_id());
      }
    };
    // Notification update with the same shape as the activity one: a full-row rewrite keyed by
    // `_id` at positions 1 and 9.
    this.__updateAdapterOfNotificationTrackerModel = new EntityDeletionOrUpdateAdapter<NotificationTrackerModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `NotificationTrackerModel` SET `_id` = ?,`notificationId` = ?,`opened` = ?,`openedDateTime` = ?,`viewed` = ?,`viewedDateTime` = ?,`uploadStatus` = ?,`sessionId` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationTrackerModel value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getNotificationId());
        final int _tmp;
        _tmp = value.isOpened() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getOpenedDateTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOpenedDateTime());
        }
        final int _tmp_1;
        _tmp_1 = value.isViewed() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getViewedDateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getViewedDateTime());
        }
        stmt.bindLong(7, value.getUploadStatus());
        if (value.getSessionId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSessionId());
        }
        stmt.bindLong(9, value.get_id());
      }
    };
    // Moves every activity row with isUploaded 0 to 1 in one statement; rows with any other value
    // stay as they are.
    this.__preparedStmtOfUpdateActivityTrackersToUploading = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "UPDATE ActivityTrackerModel SET isUploaded=1 where isUploaded=0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteActivityTrackers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every activity row, whatever its flag.
        String _query = "DELETE FROM ActivityTrackerModel";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteActivityTrackersModel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes rows whose three text columns all equal the bound values, so several identical
        // rows go together.
        String _query = "DELETE FROM ActivityTrackerModel WHERE activityType=? AND relatedId=? AND activityTime=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNotificationTrackersToUploading = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Moves notification rows from uploadStatus 0 to 1; rows at 1 or 2 are not touched, so
        // afterwards getAllNotificationTrackers returns none of them.
        String _query = "UPDATE NotificationTrackerModel SET uploadStatus=1 where uploadStatus=0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNotificationTrackers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the whole notification table, whatever each row's status.
        String _query = "DELETE FROM NotificationTrackerModel";
        return _query;
      }
    };
  }

  /**
   * Inserts one activity row and returns insertAndReturnId's result. That is the new row id on
   * success, or -1 when OR IGNORE skipped the row, for example when re-inserting a model whose
   * `_id` 7 is already stored.
   */
  @Override
  public long insertAddActivityItem(ActivityTrackerModel chatListMessages) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfActivityTrackerModel.insertAndReturnId(chatListMessages);
      // Marking success before returning makes endTransaction commit; if the insert throws, this
      // line is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both paths, so the transaction is closed even when the insert throws.
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction with replace-on-conflict, so either every row is
   * written or, if one throws, none are; an empty list commits an empty transaction.
   */
  @Override
  public void insertAddActivityItemList(List<ActivityTrackerModel> chatListMessages) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivityTrackerModelReplace.insert(chatListMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Notification counterpart of insertAddActivityItem: returns the new row id, or -1 when a
   * conflict makes OR IGNORE skip the row.
   */
  @Override
  public long insertNotificationItem(NotificationTrackerModel notificationTrackDetails) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfNotificationTrackerModel.insertAndReturnId(notificationTrackDetails);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the list in one transaction, replacing stored rows that conflict, for example on the
   * same `_id`, with the list's values.
   */
  @Override
  public void insertNotificationItemList(
      List<NotificationTrackerModel> notificationTrackDetailList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationTrackerModelReplace.insert(notificationTrackDetailList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each listed activity by `_id` inside one transaction; ids that are not stored are
   * passed over, and a failure part-way rolls back the earlier deletes.
   */
  @Override
  public void deleteAllActivityTrackers(List<ActivityTrackerModel> activityTrackerModels) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfActivityTrackerModel.handleMultiple(activityTrackerModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same as deleteAllActivityTrackers for notification rows: matched by `_id`, with one
   * transaction for the whole list.
   */
  @Override
  public void deleteAllNotificationTrackers(
      List<NotificationTrackerModel> notificationTrackerModels) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfNotificationTrackerModel.handleMultiple(notificationTrackerModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one activity row and returns how many rows changed: 1 when the model's `_id` is
   * stored, 0 otherwise.
   */
  @Override
  public int updateAddActivityItem(ActivityTrackerModel message) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfActivityTrackerModel.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the total rows changed across the list, so three models of which two ids are stored
   * gives 2; all updates commit together or not at all.
   */
  @Override
  public int updateAddActivityList(List<ActivityTrackerModel> message) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfActivityTrackerModel.handleMultiple(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Full-row notification update by `_id`; returns 1 when a stored row matched and 0 otherwise,
   * and inserts nothing for a missing id.
   */
  @Override
  public int updateNotificationItem(NotificationTrackerModel notificationTrackDetails) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfNotificationTrackerModel.handle(notificationTrackDetails);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of updateNotificationItem; the result totals the rows changed across all models, in
   * one transaction.
   */
  @Override
  public int updateNotificationItemList(List<NotificationTrackerModel> notificationTrackDetailList) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfNotificationTrackerModel.handleMultiple(notificationTrackDetailList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Flips activity rows from isUploaded 0 to 1. The statement is acquired before the transaction
   * and released after it ends, so the shared compiled statement can serve the next caller.
   */
  @Override
  public void updateActivityTrackersToUploading() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActivityTrackersToUploading.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing inside finally returns the statement even when the update throws; without it,
      // later calls cannot reuse it.
      __preparedStmtOfUpdateActivityTrackersToUploading.release(_stmt);
    }
  }

  /**
   * Deletes all activity rows, uploaded or not, using the same acquire, transaction and release
   * order as the update above.
   */
  @Override
  public void deleteActivityTrackers() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActivityTrackers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteActivityTrackers.release(_stmt);
    }
  }

  /**
   * Deletes activity rows whose type, related id and time all equal the arguments; every matching
   * row is removed.
   */
  @Override
  public void deleteActivityTrackersModel(String activityType, String relatedId,
      String activityTime) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActivityTrackersModel.acquire();
    __db.beginTransaction();
    try {
      // Arguments bind at positions 1 to 3 in the order of the WHERE clause; the statement is
      // shared, so each call rebinds all three before executing.
      int _argIndex = 1;
      // A null argument binds SQL NULL rather than throwing, but `activityType = NULL` is never
      // true, so the call then deletes nothing.
      if (activityType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, activityType);
      }
      _argIndex = 2;
      if (relatedId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, relatedId);
      }
      _argIndex = 3;
      if (activityTime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, activityTime);
      }
      // The count of deleted rows is discarded here, so the caller cannot tell whether anything
      // matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteActivityTrackersModel.release(_stmt);
    }
  }

  /**
   * Moves notification rows from uploadStatus 0 to 1 in one transaction; rows already at 1 or 2
   * stay.
   */
  @Override
  public void updateNotificationTrackersToUploading() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationTrackersToUploading.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNotificationTrackersToUploading.release(_stmt);
    }
  }

  /**
   * Empties the notification table, with the same acquire, transaction and release pattern as the
   * other fixed statements.
   */
  @Override
  public void deleteNotificationTrackers() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotificationTrackers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNotificationTrackers.release(_stmt);
    }
  }

  /**
   * Returns the first activity row matching type, related id and upload flag, or null when none
   * match. Other matches are ignored, and since the query has no ORDER BY, which row comes first
   * is not fixed.
   */
  @Override
  public ActivityTrackerModel checkAddActivityPresent(String activityType, String relatedId,
      int isUploaded) {
    final String _sql = "SELECT * FROM ActivityTrackerModel where activityType=? AND relatedId=? AND isUploaded=?";
    // The 3 is the number of placeholders; the pooled query goes back to the pool when released in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (activityType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, activityType);
    }
    _argIndex = 2;
    if (relatedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, relatedId);
    }
    _argIndex = 3;
    // The flag is compared as a number, so 0 finds rows not yet flipped by
    // updateActivityTrackersToUploading and 1 finds flipped ones.
    _statement.bindLong(_argIndex, isUploaded);
    // Runs outside a transaction; the finally block below closes the cursor and releases the query
    // even if mapping throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once; getColumnIndexOrThrow throws
      // IllegalArgumentException when the result lacks a column, instead of returning -1.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final int _cursorIndexOfActivityType = _cursor.getColumnIndexOrThrow("activityType");
      final int _cursorIndexOfRelatedId = _cursor.getColumnIndexOrThrow("relatedId");
      final int _cursorIndexOfActivityTime = _cursor.getColumnIndexOrThrow("activityTime");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final ActivityTrackerModel _result;
      // Only the first row is read; moveToFirst returns false for an empty result.
      if(_cursor.moveToFirst()) {
        _result = new ActivityTrackerModel();
        final int _tmp_;
        _tmp_ = _cursor.getInt(_cursorIndexOfId);
        _result.set_id(_tmp_);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUploaded);
        _result.setIsUploaded(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfActivityType);
        _result.setActivityType(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfRelatedId);
        _result.setRelatedId(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfActivityTime);
        _result.setActivityTime(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfNotes);
        _result.setNotes(_tmp_5);
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfDuration);
        _result.setDuration(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfSessionId);
        _result.setSessionId(_tmp_7);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released; after release the query object belongs
      // to the pool and must not be used.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all activity rows whose isUploaded is 0 as new models, or an empty list when there are
   * none; rows already flipped to 1 are left out.
   */
  @Override
  public List<ActivityTrackerModel> getAllActivityTrackers() {
    final String _sql = "SELECT * FROM ActivityTrackerModel where isUploaded=0";
    // No placeholders are needed because the filter value is written into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final int _cursorIndexOfActivityType = _cursor.getColumnIndexOrThrow("activityType");
      final int _cursorIndexOfRelatedId = _cursor.getColumnIndexOrThrow("relatedId");
      final int _cursorIndexOfActivityTime = _cursor.getColumnIndexOrThrow("activityTime");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      // getCount sizes the list to the number of rows up front, so it does not grow while filling.
      final List<ActivityTrackerModel> _result = new ArrayList<ActivityTrackerModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row once and stops
      // after the last.
      while(_cursor.moveToNext()) {
        final ActivityTrackerModel _item;
        _item = new ActivityTrackerModel();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId);
        _item.set_id(_tmp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item.setIsUploaded(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfActivityType);
        _item.setActivityType(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfRelatedId);
        _item.setRelatedId(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfActivityTime);
        _item.setActivityTime(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmp_5);
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmp_7);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first notification row with this notificationId and uploadStatus 0, or null when
   * there is none. It shares its SQL with getUnSentNotificationTrackerModels, which returns all
   * such rows instead.
   */
  @Override
  public NotificationTrackerModel getNotificationTrackerModel(int notificationId) {
    final String _sql = "SELECT * FROM NotificationTrackerModel where notificationId=? AND uploadStatus=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, notificationId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfOpened = _cursor.getColumnIndexOrThrow("opened");
      final int _cursorIndexOfOpenedDateTime = _cursor.getColumnIndexOrThrow("openedDateTime");
      final int _cursorIndexOfViewed = _cursor.getColumnIndexOrThrow("viewed");
      final int _cursorIndexOfViewedDateTime = _cursor.getColumnIndexOrThrow("viewedDateTime");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("uploadStatus");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final NotificationTrackerModel _result;
      if(_cursor.moveToFirst()) {
        _result = new NotificationTrackerModel();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId);
        _result.set_id(_tmp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationId);
        _result.setNotificationId(_tmp_1);
        final boolean _tmp_2;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOpened);
        // Stored integers map to booleans with nonzero as true, so 1 gives true and 0 gives false.
        _tmp_2 = _tmp_3 != 0;
        _result.setOpened(_tmp_2);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfOpenedDateTime);
        _result.setOpenedDateTime(_tmp_4);
        final boolean _tmp_5;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfViewed);
        _tmp_5 = _tmp_6 != 0;
        _result.setViewed(_tmp_5);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfViewedDateTime);
        _result.setViewedDateTime(_tmp_7);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUploadStatus);
        _result.setUploadStatus(_tmp_8);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfSessionId);
        _result.setSessionId(_tmp_9);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every row for this notificationId with uploadStatus 0; an id with no such rows gives an
   * empty list, not null.
   */
  @Override
  public List<NotificationTrackerModel> getUnSentNotificationTrackerModels(int notificationId) {
    final String _sql = "SELECT * FROM NotificationTrackerModel where notificationId=? AND uploadStatus=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, notificationId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfOpened = _cursor.getColumnIndexOrThrow("opened");
      final int _cursorIndexOfOpenedDateTime = _cursor.getColumnIndexOrThrow("openedDateTime");
      final int _cursorIndexOfViewed = _cursor.getColumnIndexOrThrow("viewed");
      final int _cursorIndexOfViewedDateTime = _cursor.getColumnIndexOrThrow("viewedDateTime");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("uploadStatus");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final List<NotificationTrackerModel> _result = new ArrayList<NotificationTrackerModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationTrackerModel _item;
        _item = new NotificationTrackerModel();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId);
        _item.set_id(_tmp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(_tmp_1);
        final boolean _tmp_2;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOpened);
        _tmp_2 = _tmp_3 != 0;
        _item.setOpened(_tmp_2);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfOpenedDateTime);
        _item.setOpenedDateTime(_tmp_4);
        final boolean _tmp_5;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfViewed);
        _tmp_5 = _tmp_6 != 0;
        _item.setViewed(_tmp_5);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfViewedDateTime);
        _item.setViewedDateTime(_tmp_7);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUploadStatus);
        _item.setUploadStatus(_tmp_8);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmp_9);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows for this notificationId at uploadStatus 1, the value that
   * updateNotificationTrackersToUploading sets.
   */
  @Override
  public List<NotificationTrackerModel> getSendingNotificationTrackerModels(int notificationId) {
    final String _sql = "SELECT * FROM NotificationTrackerModel where notificationId=? AND uploadStatus=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, notificationId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfOpened = _cursor.getColumnIndexOrThrow("opened");
      final int _cursorIndexOfOpenedDateTime = _cursor.getColumnIndexOrThrow("openedDateTime");
      final int _cursorIndexOfViewed = _cursor.getColumnIndexOrThrow("viewed");
      final int _cursorIndexOfViewedDateTime = _cursor.getColumnIndexOrThrow("viewedDateTime");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("uploadStatus");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final List<NotificationTrackerModel> _result = new ArrayList<NotificationTrackerModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationTrackerModel _item;
        _item = new NotificationTrackerModel();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId);
        _item.set_id(_tmp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(_tmp_1);
        final boolean _tmp_2;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOpened);
        _tmp_2 = _tmp_3 != 0;
        _item.setOpened(_tmp_2);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfOpenedDateTime);
        _item.setOpenedDateTime(_tmp_4);
        final boolean _tmp_5;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfViewed);
        _tmp_5 = _tmp_6 != 0;
        _item.setViewed(_tmp_5);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfViewedDateTime);
        _item.setViewedDateTime(_tmp_7);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUploadStatus);
        _item.setUploadStatus(_tmp_8);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmp_9);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows for this notificationId at uploadStatus 2; no statement in this class writes 2, so
   * such rows come from models inserted or updated with that status.
   */
  @Override
  public List<NotificationTrackerModel> getSentNotificationTrackerModels(int notificationId) {
    final String _sql = "SELECT * FROM NotificationTrackerModel where notificationId=? AND uploadStatus=2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, notificationId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfOpened = _cursor.getColumnIndexOrThrow("opened");
      final int _cursorIndexOfOpenedDateTime = _cursor.getColumnIndexOrThrow("openedDateTime");
      final int _cursorIndexOfViewed = _cursor.getColumnIndexOrThrow("viewed");
      final int _cursorIndexOfViewedDateTime = _cursor.getColumnIndexOrThrow("viewedDateTime");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("uploadStatus");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final List<NotificationTrackerModel> _result = new ArrayList<NotificationTrackerModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationTrackerModel _item;
        _item = new NotificationTrackerModel();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId);
        _item.set_id(_tmp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(_tmp_1);
        final boolean _tmp_2;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOpened);
        _tmp_2 = _tmp_3 != 0;
        _item.setOpened(_tmp_2);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfOpenedDateTime);
        _item.setOpenedDateTime(_tmp_4);
        final boolean _tmp_5;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfViewed);
        _tmp_5 = _tmp_6 != 0;
        _item.setViewed(_tmp_5);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfViewedDateTime);
        _item.setViewedDateTime(_tmp_7);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUploadStatus);
        _item.setUploadStatus(_tmp_8);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmp_9);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every notification row at uploadStatus 0 across all notification ids, or an empty list
   * when none are pending.
   */
  @Override
  public List<NotificationTrackerModel> getAllNotificationTrackers() {
    final String _sql = "SELECT * FROM NotificationTrackerModel where uploadStatus=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfOpened = _cursor.getColumnIndexOrThrow("opened");
      final int _cursorIndexOfOpenedDateTime = _cursor.getColumnIndexOrThrow("openedDateTime");
      final int _cursorIndexOfViewed = _cursor.getColumnIndexOrThrow("viewed");
      final int _cursorIndexOfViewedDateTime = _cursor.getColumnIndexOrThrow("viewedDateTime");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("uploadStatus");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final List<NotificationTrackerModel> _result = new ArrayList<NotificationTrackerModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationTrackerModel _item;
        _item = new NotificationTrackerModel();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId);
        _item.set_id(_tmp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(_tmp_1);
        final boolean _tmp_2;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOpened);
        _tmp_2 = _tmp_3 != 0;
        _item.setOpened(_tmp_2);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfOpenedDateTime);
        _item.setOpenedDateTime(_tmp_4);
        final boolean _tmp_5;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfViewed);
        _tmp_5 = _tmp_6 != 0;
        _item.setViewed(_tmp_5);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfViewedDateTime);
        _item.setViewedDateTime(_tmp_7);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUploadStatus);
        _item.setUploadStatus(_tmp_8);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmp_9);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
