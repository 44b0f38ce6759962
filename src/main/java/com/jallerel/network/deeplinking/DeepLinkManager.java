package com.jallerel.network.deeplinking;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;

import java.util.ArrayList;
import java.util.Set;

/**
 * Handled the deep linking calls on all the activities
 */
public class DeepLinkManager {
    /**
     * Holds information form Uri (id).
     *
     * @param uri shared Uri.
     * @return id.
     */
    public static Integer getInternalShareId(Uri uri) {
        // -1 is returned when the uri is null or has no query parameters.
        Integer id = -1;
        Set<String> args;
        if (uri != null) {
            args = uri.getQueryParameterNames();
            String paramNames[] = args.toArray(new String[0]);
            ArrayList<Integer> paramValue = new ArrayList<Integer>();
            // Get the deep link query params.
            for (int i = 0; i < paramNames.length; i++) {
                try {
                    // Query values that are not integers are stored as -1 and do not throw.
                    paramValue.add(Integer.parseInt(uri.getQueryParameter(paramNames[i])));
                } catch (Exception ex) {
                    paramValue.add(-1);
                }
            }
            // Only the first query parameter is used. For example, "?c=42" gives 42. A uri with no
            // query parameters keeps the -1.
            if (!paramValue.isEmpty()) {
                id = paramValue.get(0);
            }
        }
        return id;
    }

    /**
     * Holds information form Uri ( type).
     *
     * @param uri shared Uri.
     * @return type.
     */
    public static String getInternalShareType(Uri uri) {
        String type = "";
        Set<String> args;
        if (uri != null) {
            args = uri.getQueryParameterNames();
            String paramNames[] = args.toArray(new String[0]);
            ArrayList<Integer> paramValue = new ArrayList<Integer>();
            // Get the deep link query params.
            for (int i = 0; i < paramNames.length; i++) {
                try {
                    paramValue.add(Integer.parseInt(uri.getQueryParameter(paramNames[i])));
                } catch (Exception ex) {
                    paramValue.add(-1);
                }
            }
            // The first query parameter's name is the type. For example, "?c=42" gives "c". A uri
            // with no parameters keeps the empty type.
            if (paramNames.length > 0) {
                type = paramNames[0];
            }
        }
        return type;
    }

    /**
     * Call the specific deeplink intent on the respective activity.
     *
     * @param activity               Object of the activity.
     * @param uri                    shared Uri.
     * @param isForInternalSharing,  true - start interaction normally
     *                               false - start interaction as transparent
     */
    public static void callDeepLinkIntent(Activity activity, Uri uri,
                                          boolean isForInternalSharing) {
        // The flag is set even when the uri is null and nothing is navigated.
        PreferenceHelper.isPerformingAction = true;
        Set<String> args;
        if (uri != null) {
            args = uri.getQueryParameterNames();
            String paramNames[] = args.toArray(new String[0]);
            ArrayList<Integer> paramValue = new ArrayList<Integer>();

            // Get the deep link query params.
            for (int i = 0; i < paramNames.length; i++) {
                try {
                    paramValue.add(Integer.parseInt(uri.getQueryParameter(paramNames[i])));
                } catch (Exception ex) {
                    paramValue.add(-1);
                }
            }
            {
                // The first parameter name is the node type and its value is the id, so "?i=15"
                // routes to interaction 15.
                navigateToDeepLink(activity, paramNames[0], paramValue.get(0)
                        , isForInternalSharing);
            }
        }
    }

    /**
     * Call the specific deeplink intent on the respective activity.
     *
     * @param activity               Object of the activity.
     * @param url                    shared Url.
     * @param isForInternalSharing,  true - start interaction normally
     *                               false - start interaction as transparent
     */
    public static void callDeepLinkIntent(Activity activity
            , String url, boolean isForInternalSharing) {
        if (url != null) {
            // Last path segment has the form "<prefix>-<type letter><id>".
            String temp = url.substring(url.lastIndexOf("/") + 1, url.length());
            String[] str = temp.split("-");
            String deepLinkQueryParamName;
            Integer id = -1;
            try {
                // If the segment has no "-" or a non-numeric id, this throws and the catch opens
                // the fallback interaction with -1.
                deepLinkQueryParamName = str[1];
                String deepLinkType = deepLinkQueryParamName.substring(0, 1).toLowerCase();
                id = Integer.parseInt(deepLinkQueryParamName.substring(1,
                        deepLinkQueryParamName.length()));
                // The single-letter type is never empty here, because substring(0, 1) on an empty
                // string throws first.
                if (!TextUtils.isEmpty(deepLinkType)) {
                    navigateToDeepLink(activity, deepLinkType, id, isForInternalSharing);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.callInteraction(activity, -1);
            }
        } else {
            Utilities.callInteraction(activity, -1);
        }
    }

    private static String mType;
    private static Integer mId;

    /**
     * Route the intent to individual Nodes.
     *
     * @param activity               Object of the activity.
     * @param type,                  Which node ? i = Interaction, c = Content, s = SocialFeed,
     *                               r = Reward, u = Profile
     * @param id,                    ID of the node.
     * @param isForInternalSharing,  true - start interaction normally,
     *                               false - start interaction as transparent
     */
    private static void navigateToDeepLink(final Activity activity
            , final String type, final Integer id, boolean isForInternalSharing) {
        // The last routed type and id are kept in static fields so getType and getId can read them
        // later. Each call overwrites them.
        mType = type;
        mId = id;
        // The switch throws NullPointerException if type is null. Unknown types open the fallback
        // interaction with id -1.
        switch (type) {
            case "i":
            case "interaction":
                if (isForInternalSharing) {
                    Utilities.callInteraction(activity, id);
                } else {
                    Utilities.callInteractionTransparent(activity, id);
                }
                break;
            case "c":
            case "content":
                Utilities.callContentDetails(activity, id);
                break;
            case "s":
            case "socialfeed":
                Utilities.callSocialFeedDetails(activity, id);
                break;
            case "r":
                Utilities.callReward(activity, id);
                break;
            case "u":
            case "profile":
                HEUserData heUserData = PreferenceHelper.getUserPreferences();
                // When the id matches the stored user id, the own profile opens. Otherwise another
                // user's profile opens.
                if (id.intValue() == heUserData.getUserId()) {
                    Utilities.callSelfProfile(activity, id);
                } else {
                    Utilities.callUserProfile(activity, id);
                }
                break;
            default:
                Utilities.callInteraction(activity, -1);
                break;
        }
    }

    public static String getType() {
        return mType;
    }

    public static Integer getId() {
        return mId;
    }
}
