package com.jallerel.network.utils;

import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import java.text.MessageFormat;

/** Image addresses on the app's server. */
public class ImageUtils {

    /** The address of a user's profile picture (PreferenceHelper.USER_IMAGE_URL with the user's id). */
    public static String getUserImageUrlFromId(int userId) {
        return HttpURLConnectionManager.buildGetURL(MessageFormat.format(PreferenceHelper.USER_IMAGE_URL, String.valueOf(userId)));
    }
}
