/*
 * Gson model for the reply to a content action, with the updated content item under "data" on top
 * of the fields inherited from BaseResult. It is Parcelable, and this class's writeToParcel and
 * Parcel constructor move only the content item, in one matching step.
 */
package com.cybenex.content.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jallerel.network.jsonmodels.BaseResult;

public class ContentItemFlagLikeResult extends BaseResult  implements Parcelable{

   @SerializedName("data")
   private ContentItem contentItemData;

   protected ContentItemFlagLikeResult(Parcel in) {
      // Must stay in step with writeToParcel. Only the content item is read here.
      contentItemData = in.readParcelable(ContentItem.class.getClassLoader());
   }

   public static final Creator<ContentItemFlagLikeResult> CREATOR = new Creator<ContentItemFlagLikeResult>() {
      @Override
      public ContentItemFlagLikeResult createFromParcel(Parcel in) {
         return new ContentItemFlagLikeResult(in);
      }

      @Override
      public ContentItemFlagLikeResult[] newArray(int size) {
         return new ContentItemFlagLikeResult[size];
      }
   };

   public ContentItemFlagLikeResult() {

   }

   public ContentItem getContentItemData() {
      return contentItemData;
   }

   public void setContentItemData(ContentItem contentItemData) {
      this.contentItemData = contentItemData;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeParcelable(contentItemData, flags);
   }
}
