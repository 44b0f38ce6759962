/*
 * A SpannableStringBuilder that also implements Parcelable but carries no state through the
 * parcel: writeToParcel writes nothing and the Parcel constructor reads nothing. An instance
 * rebuilt through CREATOR is therefore an empty builder, with none of the original text or spans.
 */
package com.cybenex.socialfeed.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

public class CustomSpannableStringBuilder extends SpannableStringBuilder implements Parcelable{
    public CustomSpannableStringBuilder(){
        super();
    }
    protected CustomSpannableStringBuilder(Parcel in) {
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<CustomSpannableStringBuilder> CREATOR = new Creator<CustomSpannableStringBuilder>() {
        @Override
        public CustomSpannableStringBuilder createFromParcel(Parcel in) {
            return new CustomSpannableStringBuilder(in);
        }

        @Override
        public CustomSpannableStringBuilder[] newArray(int size) {
            return new CustomSpannableStringBuilder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
