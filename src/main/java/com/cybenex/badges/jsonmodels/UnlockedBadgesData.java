/*
 * Holds one unlocked badge parsed by Gson from JSON, with each field taken from the key in its
 * annotation, and makes it Parcelable so it can cross Android component boundaries. Its fields
 * match those of ClaimBadges, but the parcel order differs: here image comes before expiresDate
 * and title, so a parcel written by one class cannot be read by the other.
 */
package com.cybenex.badges.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UnlockedBadgesData implements Parcelable
{
    @SerializedName("canExpire")
    private boolean canExpire;

    @SerializedName("image")
    private String image;

    @SerializedName("expiresDate")
    private String expiresDate;

    @SerializedName("title")
    private String title;

    @SerializedName("unlockMessage")
    private String unlockMessage;

    @SerializedName("id")
    private int id;

    public UnlockedBadgesData()
    {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the canExpire byte, image,
     * expiresDate, title, unlockMessage, then id. Changing one side without the other shifts every
     * later field.
     */
    protected UnlockedBadgesData(Parcel in)
    {
        canExpire = in.readByte() != 0;
        image = in.readString();
        expiresDate = in.readString();
        title = in.readString();
        unlockMessage = in.readString();
        id = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // True is written as 1 and false as 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (canExpire ? 1 : 0));
        dest.writeString(image);
        dest.writeString(expiresDate);
        dest.writeString(title);
        dest.writeString(unlockMessage);
        dest.writeInt(id);
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size arrays of them.
     */
    public static final Creator<UnlockedBadgesData> CREATOR = new Creator<UnlockedBadgesData>()
    {
        @Override
        public UnlockedBadgesData createFromParcel(Parcel in)
        {
            return new UnlockedBadgesData(in);
        }

        @Override
        public UnlockedBadgesData[] newArray(int size)
        {
            return new UnlockedBadgesData[size];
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

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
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
