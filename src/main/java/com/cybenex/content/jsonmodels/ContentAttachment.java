package com.cybenex.content.jsonmodels;

import android.os.Parcel;

/**
 * A content item's attachment (its path and label): the network library's attachment, so a
 * content item's list goes to the download screen and service as it is.
 */
public class ContentAttachment extends com.jallerel.network.downloadmanager.ContentAttachment {

    public ContentAttachment() {
    }

    protected ContentAttachment(Parcel in) {
        super(in);
    }

    public static final Creator<ContentAttachment> CREATOR = new Creator<ContentAttachment>() {
        @Override
        public ContentAttachment createFromParcel(Parcel in) {
            return new ContentAttachment(in);
        }

        @Override
        public ContentAttachment[] newArray(int size) {
            return new ContentAttachment[size];
        }
    };
}
