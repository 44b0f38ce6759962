package com.jallerel.chat.databasenew;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared connection to the chat tables for every thread: openDatabase and closeDatabase are
 * counted, and the connection closes when the last user closes it. The application sets it up once
 * with initializeInstance (with a HeChatDBHelperNew).
 */
public class DatabaseManagerNew {
    private static DatabaseManagerNew instance;
    private static SQLiteOpenHelper databaseHelper;

    private int openCounter;
    private SQLiteDatabase database;

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManagerNew();
            databaseHelper = helper;
        }
    }

    public static synchronized DatabaseManagerNew getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManagerNew.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        if (openCounter == 1) {
            database = databaseHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }
}
