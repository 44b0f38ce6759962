// Stand-in for Firebase messaging's push message (com.google.firebase.messaging, not served): the
// data of one push, as the app's MyFirebaseMessagingService reads it.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    /** A push carrying these data keys and values (what a test or the start runner sends). */
    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
