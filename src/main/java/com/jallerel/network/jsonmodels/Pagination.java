/*
 * Gson sets the two fields from a list reply, or a screen sets them through the setters; the
 * parcel code writes the page number as an int and the next flag as one byte, and reads them back
 * in the same order.
 */
package com.jallerel.network.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Paging state sent with a list: the page just returned and whether a next page exists.
 */
public class Pagination implements Parcelable {
    @SerializedName("currentPage")
    private int currentPage;
    /**
     * A reply that leaves out "next" leaves this false, which reads as no further page.
     */
    @SerializedName("next")
    private boolean next;

    public Pagination() {
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentPage);
        dest.writeByte((byte) (this.next ? 1 : 0));
    }

    protected Pagination(Parcel in) {
        this.currentPage = in.readInt();
        this.next = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Pagination> CREATOR = new Parcelable.Creator<Pagination>() {
        @Override
        public Pagination createFromParcel(Parcel source) {
            return new Pagination(source);
        }

        @Override
        public Pagination[] newArray(int size) {
            return new Pagination[size];
        }
    };
}
