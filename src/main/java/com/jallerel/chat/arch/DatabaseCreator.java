/*
 * Builds the app's Room database for ChatDatabase under the file name "ROOM_DATABASE_JALLEREL",
 * either as one shared instance held in a static field or as a fresh instance per call. Both paths
 * register only the 9-to-10 migration and enable destructive fallback, so an upgrade Room cannot
 * match to a migration rebuilds the tables and drops their rows. SQL strings and two older
 * migrations are kept alongside.
 */
package com.jallerel.chat.arch;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

public class DatabaseCreator {
    public static final String CREATE_TABLE_DEMO_TABLE = "CREATE TABLE DemoTable("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "dateString TEXT "
            + ")";

    public static final String CREATE_TABLE_ADD_ACTIVITIES = "CREATE TABLE ActivityTrackerModel("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "activityType INTEGER,"
            + "relatedID INTEGER,"
            + "isUploaded INTEGER DEFAULT 0,"
            + "dateTime TEXT "
            + ")";

    /**
     * Moves the schema from version 4 to 5 by creating DemoTable.
     */
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(CREATE_TABLE_DEMO_TABLE);
        }
    };

    /**
     * Version 3 to 4 has no schema change, so the body is empty.
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

        }
    };

    /**
     * Adds a nullable text column, so rows already in the table get NULL for it.
     */
    static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE NotificationTrackerModel ADD COLUMN sessionId TEXT");
        }
    };

    private static final Object LOCK = new Object();


    private static ChatDatabase chatDatabase;

    /**
     * Builds the shared instance on the first call and returns it afterwards, so the Context
     * passed on later calls is ignored.
     */
    public synchronized static ChatDatabase getChatDatabase(Context context) {


        if (chatDatabase == null) {
            synchronized (LOCK) {
                if (chatDatabase == null) {
                    chatDatabase = Room.databaseBuilder(context, ChatDatabase.class, "ROOM_DATABASE_JALLEREL")
                            .addMigrations(MIGRATION_9_10)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return chatDatabase;
    }

    public synchronized static ChatDatabase getChatDatabase(Context context, boolean isSingleCopy) {


        if (isSingleCopy) {
            return getChatDatabase(context);
        } else {
            return Room.databaseBuilder(context, ChatDatabase.class, "ROOM_DATABASE_JALLEREL")
                    .addMigrations(MIGRATION_9_10)
                    .fallbackToDestructiveMigration()
                    .build();
        }
    }
}
