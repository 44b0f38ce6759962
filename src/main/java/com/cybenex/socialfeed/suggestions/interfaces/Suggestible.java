package com.cybenex.socialfeed.suggestions.interfaces;

import android.os.Parcelable;

/**
 * The Interface Suggestible.
 *
 * represents an object that can be offered as a suggestion
 */
public interface Suggestible extends Parcelable {

    /**
     * @return the primary text to be shown.
     */
    String getPrimaryText();

    /**
     * @return the id that uniquely identifies this suggestible object.
     */
    int getSuggestibleId();
    /**
     * URL or path of the image shown next to the primary text.
     */
    String getProfileImage();
    }
