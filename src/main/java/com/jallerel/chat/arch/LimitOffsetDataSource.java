package com.jallerel.chat.arch;

import android.arch.paging.DataSource;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.Set;

/**
 * Paged source that the DAO implementations hand out for their LivePagedListProvider queries: it
 * counts the query's rows and reads a range with LIMIT and OFFSET, and it is invalidated when its
 * table changes, so the provider reads the table again.
 */
abstract class LimitOffsetDataSource<T> extends DataSource<Integer, T> {
  private final RoomDatabase __db;
  private final String __sql;
  private final String[] __args;
  // Held here because the tracker keeps only a weak reference.
  private final InvalidationTracker.Observer __observer;

  LimitOffsetDataSource(RoomDatabase db, String table, String sql, String... args) {
    __db = db;
    __sql = sql;
    __args = args;
    __observer = new InvalidationTracker.Observer(table) {
      @Override
      public void onInvalidated(@NonNull Set<String> tables) {
        invalidate();
      }
    };
    db.getInvalidationTracker().addWeakObserver(__observer);
  }

  protected abstract List<T> convertRows(Cursor cursor);

  @Override
  public int countItems() {
    final RoomSQLiteQuery _statement = acquire("SELECT COUNT(*) FROM ( " + __sql + " )", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<T> loadRange(int startPosition, int count) {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM ( " + __sql + " ) LIMIT ? OFFSET ?", 2);
    _statement.bindLong(__args.length + 1, count);
    _statement.bindLong(__args.length + 2, startPosition);
    final Cursor _cursor = __db.query(_statement);
    try {
      return convertRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private RoomSQLiteQuery acquire(String sql, int extra) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, __args.length + extra);
    for (int i = 0; i < __args.length; i++) {
      if (__args[i] == null) {
        _statement.bindNull(i + 1);
      } else {
        _statement.bindString(i + 1, __args[i]);
      }
    }
    return _statement;
  }
}
