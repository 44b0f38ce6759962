/*
 * Holds the sorting options, an on/off switch and the chosen sort for a feed; Gson decodes it from
 * JSON and Android passes it between components as a Parcelable. Each Sort in the list is parceled
 * through Sort's own CREATOR, and a nullable current sort is stored with a presence byte in front
 * of it.
 */
package com.cybenex.menus.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.unifiedfeed.models.Sort;

import java.util.ArrayList;

public class UnifiedFeedSort implements Parcelable {

    @SerializedName("sortingOptions")
    private ArrayList<Sort> sortArrayList;

    @SerializedName("sortingEnabled")
    private boolean isSortingEnabled;

    /**
     * Boxed so that the absence of a current sort can be told apart from every int value, zero
     * included.
     */
    @SerializedName("currentSorting")
    private Integer currentSorting;

    public UnifiedFeedSort() {

    }

    protected UnifiedFeedSort(Parcel in) {
        sortArrayList = in.createTypedArrayList(Sort.CREATOR);
        isSortingEnabled = in.readByte() != 0;
        // A presence byte comes first: 0 means null and no int follows, while 1 means an int
        // follows.
        if (in.readByte() == 0) {
            currentSorting = null;
        } else {
            currentSorting = in.readInt();
        }
    }

    public static final Creator<UnifiedFeedSort> CREATOR = new Creator<UnifiedFeedSort>() {
        @Override
        public UnifiedFeedSort createFromParcel(Parcel in) {
            return new UnifiedFeedSort(in);
        }

        @Override
        public UnifiedFeedSort[] newArray(int size) {
            return new UnifiedFeedSort[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sortArrayList);
        dest.writeByte((byte) (isSortingEnabled ? 1 : 0));
        // A Parcel has no null int, so null writes only the byte 0, while e.g. 3 writes the byte 1
        // and then the int 3; the Parcel constructor reads the same pair back.
        if (currentSorting == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(currentSorting);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Sort> getSortArrayList() {
        return sortArrayList;
    }

    public void setSortArrayList(ArrayList<Sort> sortArrayList) {
        this.sortArrayList = sortArrayList;
    }

    public boolean isSortingEnabled() {
        return isSortingEnabled;
    }

    public void setSortingEnabled(boolean sortingEnabled) {
        isSortingEnabled = sortingEnabled;
    }

    public Integer getCurrentSorting() {
        return currentSorting;
    }

    public void setCurrentSorting(Integer currentSorting) {
        this.currentSorting = currentSorting;
    }
}
