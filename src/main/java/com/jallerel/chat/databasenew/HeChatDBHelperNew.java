/*
 * Opens the app's SQLite database through SQLiteOpenHelper, using the name and version from the
 * constants class. On first open it creates the chat-list and chat tables. When the stored version
 * is older, it drops both tables and creates them again, so an upgrade discards every stored chat
 * row.
 */
package com.jallerel.chat.databasenew;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database-Helper class use for database creation/updation.
 *
 *
 */
public class HeChatDBHelperNew extends SQLiteOpenHelper {

    /**
     * Constructor.
     *
     * @param context Context of calling component.
     */
    public HeChatDBHelperNew(Context context) {
        // A null cursor factory makes SQLite use its default cursor.
        super(context, HEDatabaseConstantsNew.DATABASE_NAME, null, HEDatabaseConstantsNew.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HEDatabaseConstantsNew.CREATE_TABLE_CHAT_LIST);
        db.execSQL(HEDatabaseConstantsNew.CREATE_TABLE_CHAT_MESSAGES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // A failure while dropping is only printed, and the method still goes on to create the
            // tables.
            db.execSQL("DROP TABLE IF EXISTS " + HEDatabaseConstantsNew.TABLE_CHAT);
            db.execSQL("DROP TABLE IF EXISTS "+ HEDatabaseConstantsNew.TABLE_CHAT_LIST);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // SQLiteOpenHelper calls onUpgrade when the stored version is lower than DATABASE_VERSION.
        // For example, a stored 7 against 8 takes this branch and recreates both tables empty.
        if (oldVersion < newVersion) {
            db.execSQL(HEDatabaseConstantsNew.CREATE_TABLE_CHAT_LIST);
            db.execSQL(HEDatabaseConstantsNew.CREATE_TABLE_CHAT_MESSAGES);
        } else {
            db.execSQL("ALTER TABLE" + HEDatabaseConstantsNew.CREATE_TABLE_CHAT_LIST + " ADD COLUMN " + HEDatabaseConstantsNew.MESSAGE_SENDER + " INTEGER DEFAULT 0");
        }
    }
}
