// Stand-in for Firebase's instance id (com.google.firebase.iid, not served): the push service is
// not rebuilt. It hands out this install's device token, which the app registers with its server.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "device-token-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The same token for the life of the process. */
    public String getToken() {
        return token;
    }
}
