// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm, play-services-gcm: not served):
// HELoginActivity only declares a field of this type and calls none of its members.
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {

    private GoogleCloudMessaging() {
    }
}
