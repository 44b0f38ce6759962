/*
 * Holds one badge as received in JSON, with Gson filling each field from the key named in its
 * annotation, and lets it pass between Android components as a Parcelable. The parcel constructor
 * and writeToParcel must read and write the six fields in the same order and types. CREATOR is the
 * entry Android uses to rebuild instances from a parcel.
 */
package com.cybenex.badges.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClaimBadges implements Parcelable
{
    @SerializedName("canExpire")
    private boolean canExpire;

    @SerializedName("expiresDate")
    private String expiresDate;

    @SerializedName("title")
    private String title;

    @SerializedName("image")
    private String image;

    @SerializedName("unlockMessage")
    private String unlockMessage;

    @SerializedName("id")
    private int id;

    /**
     * No-argument constructor that Gson can use when it builds instances from JSON.
     */
    public ClaimBadges()
    {}

    protected ClaimBadges(Parcel in)
    {
        // The boolean travels as a single byte: writeToParcel stores 1 for true and 0 for false,
        // and any nonzero byte reads back as true.
        canExpire = in.readByte() != 0;
        expiresDate = in.readString();
        title = in.readString();
        image = in.readString();
        unlockMessage = in.readString();
        id = in.readInt();
    }

    @Override
    public int describeContents()
    {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte((byte) (canExpire ? 1 : 0));
        dest.writeString(expiresDate);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(unlockMessage);
        dest.writeInt(id);
    }

    public static final Creator<ClaimBadges> CREATOR = new Creator<ClaimBadges>()
    {
        @Override
        public ClaimBadges createFromParcel(Parcel in)
        {
            return new ClaimBadges(in);
        }

        @Override
        public ClaimBadges[] newArray(int size)
        {
            // Only allocates the array; its slots stay null.
            return new ClaimBadges[size];
        }
    };

    public boolean isCanExpire()
    {
        return canExpire;
    }

    public void setCanExpire(boolean canExpire)
    {
        this.canExpire = canExpire;
    }

    public String getExpiresDate()
    {
        return expiresDate;
    }

    public void setExpiresDate(String expiresDate)
    {
        this.expiresDate = expiresDate;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getUnlockMessage()
    {
        return unlockMessage;
    }

    public void setUnlockMessage(String unlockMessage)
    {
        this.unlockMessage = unlockMessage;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

}
