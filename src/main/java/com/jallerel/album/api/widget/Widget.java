/*
 * Holds how a picker screen looks, built once through Builder and carried in the screen's intent
 * as a Parcelable. A Builder from newDarkBuilder starts with dark style and default colours. Its
 * setters change the title and three of the colours, and build copies the current values into a
 * new Widget. The parcel constructor reads the six fields in the order writeToParcel writes them.
 */
package com.jallerel.album.api.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The look of a picker screen (title, bar colours, style), passed to the screen in its intent.
 * Style 2 is dark (light text on coloured bars); style 1 is light (dark icons).
 */
public class Widget implements Parcelable {

    /**
     * Values stored in mUiStyle and returned by getUiStyle.
     */
    public static final int STYLE_LIGHT = 1;
    public static final int STYLE_DARK = 2;

    private int mUiStyle;
    private String mTitle;
    private int mTitleColor;
    private int mToolBarColor;
    private int mStatusBarColor;
    private int mNavigationBarColor;

    /**
     * The only way to build a Widget apart from a parcel. It copies every value from the builder.
     */
    private Widget(Builder builder) {
        mUiStyle = builder.mUiStyle;
        mTitle = builder.mTitle;
        mTitleColor = builder.mTitleColor;
        mToolBarColor = builder.mToolBarColor;
        mStatusBarColor = builder.mStatusBarColor;
        mNavigationBarColor = builder.mNavigationBarColor;
    }

    /**
     * Starts a builder in STYLE_DARK. The context is passed on to the builder.
     */
    public static Builder newDarkBuilder(Context context) {
        return new Builder(context, STYLE_DARK);
    }

    public int getUiStyle() { return mUiStyle; }
    public String getTitle() { return mTitle; }
    public int getTitleColor() { return mTitleColor; }
    public int getToolBarColor() { return mToolBarColor; }
    public int getStatusBarColor() { return mStatusBarColor; }
    public int getNavigationBarColor() { return mNavigationBarColor; }

    /**
     * Reads style, title, title colour, toolbar, status bar and navigation bar colours. This must
     * match writeToParcel exactly.
     */
    protected Widget(Parcel in) {
        mUiStyle = in.readInt();
        mTitle = in.readString();
        mTitleColor = in.readInt();
        mToolBarColor = in.readInt();
        mStatusBarColor = in.readInt();
        mNavigationBarColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout the constructor reads back.
        dest.writeInt(mUiStyle);
        dest.writeString(mTitle);
        dest.writeInt(mTitleColor);
        dest.writeInt(mToolBarColor);
        dest.writeInt(mStatusBarColor);
        dest.writeInt(mNavigationBarColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Widget> CREATOR = new Creator<Widget>() {
        @Override
        public Widget createFromParcel(Parcel in) {
            return new Widget(in);
        }

        @Override
        public Widget[] newArray(int size) {
            return new Widget[size];
        }
    };

    public static class Builder {

        /**
         * Fixed when the builder is created, so the setters below can't change the style.
         */
        private final int mUiStyle;
        private String mTitle;
        /**
         * Until a setter changes them, the title is null, the title text is white, the toolbar and
         * status bar use the two parsed colours and the navigation bar is black.
         */
        private int mTitleColor = Color.WHITE;
        private int mToolBarColor = Color.parseColor("#1565c0");
        private int mStatusBarColor = Color.parseColor("#0d47a1");
        /**
         * The builder has no setter for this colour, so it stays black.
         */
        private int mNavigationBarColor = Color.BLACK;

        private Builder(Context context, int style) {
            mUiStyle = style;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder titleColor(int color) {
            mTitleColor = color;
            return this;
        }

        public Builder toolBarColor(int color) {
            mToolBarColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            mStatusBarColor = color;
            return this;
        }

        /**
         * Each call makes a new Widget from the current values, so one builder can produce several
         * variants.
         */
        public Widget build() {
            return new Widget(this);
        }
    }
}
