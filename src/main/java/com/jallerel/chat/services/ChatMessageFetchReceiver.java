/*
 * Reacts to a broadcast by queuing the background job that sends unsent chat messages, but only
 * when a network is available and the user is logged in; otherwise the broadcast is ignored.
 */
package com.jallerel.chat.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

public class ChatMessageFetchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (HttpURLConnectionManager.IsNetAvailable(context) && PreferenceHelper.LOGGED_IN_VAL) {
            Intent mIntent = new Intent(context, SendMessagesInBackground.class);
            SendMessagesInBackground.enqueueWork(context, mIntent);
        }
    }
}
