// Stand-in for the image cropper library (com.jallerel.cropper, not served): only the members
// that the picker calls, written from those callers. CropImageActivity really crops the picture.
package com.jallerel.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builder of the crop screen and the result it returns (request code 203, extra
 * "CROP_IMAGE_EXTRA_RESULT").
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_TOOLBAR_COLOR = "CROP_IMAGE_EXTRA_TOOLBAR_COLOR";
    static final String EXTRA_STATUSBAR_COLOR = "CROP_IMAGE_EXTRA_STATUSBAR_COLOR";
    static final String EXTRA_TEXT_COLOR = "CROP_IMAGE_EXTRA_TEXT_COLOR";
    static final String EXTRA_PADDING_RATIO = "CROP_IMAGE_EXTRA_PADDING_RATIO";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static final class ActivityBuilder {

        private final Intent mIntent = new Intent();

        private ActivityBuilder(Uri source) {
            mIntent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setToolbarColor(int color) {
            mIntent.putExtra(EXTRA_TOOLBAR_COLOR, color);
            return this;
        }

        public ActivityBuilder setStatusbarColor(int color) {
            mIntent.putExtra(EXTRA_STATUSBAR_COLOR, color);
            return this;
        }

        public ActivityBuilder setTextColor(int color) {
            mIntent.putExtra(EXTRA_TEXT_COLOR, color);
            return this;
        }

        /**
         * The first crop window leaves this share of the picture's width and height free on each side.
         */
        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            mIntent.putExtra(EXTRA_PADDING_RATIO, ratio);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(mIntent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * What the crop screen returns: the Uri of the cropped picture.
     */
    public static final class ActivityResult implements Parcelable {

        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mUri, flags);
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
