package com.jallerel.chat.arch;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.jallerel.chat.activiyTracker.ActivityTrackerModel;
import com.jallerel.chat.activiyTracker.NotificationAddActivityDAO;
import com.jallerel.chat.activiyTracker.NotificationTrackerModel;
import com.jallerel.chat.model.ChatListMessages;
import com.jallerel.chat.model.ChatMessageArch;

/**
 * Schema changes need a new version; with the destructive fallback below, a version change with no
 * migration wipes every table.
 */
@Database(entities = {ChatListMessages.class, ChatMessageArch.class, ActivityTrackerModel.class, NotificationTrackerModel.class}, exportSchema = false, version = 10)
public abstract class ChatDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "ROOM_DATABASE_JALLEREL";
    private static ChatDatabase INSTANCE;

    // Lazy singleton, locked so that only one instance is built at first use.
    // The application context keeps the instance from holding an Activity.
    public static synchronized ChatDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), ChatDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return INSTANCE;
    }

    // Closes the open database and clears the reference; the next getDatabase
    // call builds a new one.
    public static synchronized void destroyInstance() {
        if (INSTANCE != null) {
            INSTANCE.close();
        }
        INSTANCE = null;
    }

    public abstract ChatListDAO ChatDatabase();

    public abstract ChatDAO IndividualChatDatabase();

    public abstract NotificationAddActivityDAO GetNotificationAddActivityDAO();
}
