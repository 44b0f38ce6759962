/*
 * Collects the fixed strings that parts of the SDK share: Intent extra keys, broadcast action
 * names, color setting keys, content type names, deep link letters and activity type names. A
 * sender and a receiver agree only when both use the same constant, so the string values
 * themselves must stay unchanged once data has been stored or sent with them.
 */
package com.jallerel.network.utils;

/**
 * Contains Constants Related to General SDK
 */
public class StringConstant {

    /**
     * Compared by exact string, so the hyphen and lower case are part of the value.
     */
    public static final String APP_UPDATE_TYPE_INTERNAL_BRANDED = "branded-internal";
    /**
     * Deep link kinds are single letters, and each letter appears once in this group.
     */
    public static final String DEEP_LINK_CONTENT = "c";
    public static final String DEEP_LINK_USER = "u";
    public static final String DEEP_LINK_INTERACTION = "i";
    public static final String DEEP_LINK_REWARDS = "r";
    public static final String DEEP_LINK_SOCIALFEED = "s";
    /**
     * A value, not a key; EXTRA_SOURCE below is the key under which such a value travels.
     */
    public static final String SOURCE = "all";
    /**
     * Keys for color settings; each value is the lower-case form of its constant's name.
     */
    public static final String HOME_BACKGROUND_COLOR = "home_background_color";
    public static final String MENU_BACKGROUND_COLOR = "menu_background_color";
    public static final String MENU_LABEL_FOREGROUND_COLOR = "menu_label_foreground_color";
    public static final String MENU_LABEL_BACKGROUND_COLOR = "menu_label_background_color";
    public static final String SUBMENU_HEADER_FOREGROUND_COLOR = "submenu_header_foreground_color";
    public static final String SUBMENU_HEADER_BACKGROUND_COLOR = "submenu_header_background_color";
    public static final String SUBMENU_FOREGROUND_COLOR = "submenu_foreground_color";
    public static final String SUBMENU_BACKGROUND_COLOR = "submenu_background_color";
    /**
     * Broadcast action names. The values spell "object" in full even though the constant names do
     * not.
     */
    public static final String CONTENT_OJECT_UPDATE_ACTION = "content_object_update_action";
    public static final String INTERACTION_OJECT_UPDATE_ACTION = "interaction_object_update_action";
    public static final String SOCIAL_FEED_OJECT_UPDATE_ACTION = "social_feed_object_update_action";
    public static final String SOCIAL_FEED_CHANNEL_SUBSCRIBE_ACTION = "social_feed_channel_subscribe_action";
    /**
     * A bare int with no unit attached here; its meaning depends on the code that reads it.
     */
    public static final int SCROLL_OFFSET = 500;
    /**
     * Intent extra keys. Most have an "extra_" prefix, but some do not, so always use the constant
     * rather than rebuilding the string.
     */
    public static final String EXTRA_CONTENT_ITEM = "extra_content_item";
    public static final String EXTRA_CATEGORIES = "extra_categories";
    public static final String EXTRA_CONTENT_ID = "extra_content_id";
    /**
     * The key is "CONTENT_TYPE" in upper case, which differs from the "extra_" style of its
     * neighbors.
     */
    public static final String EXTRA_CONTENT_TYPE = "CONTENT_TYPE";
    public static final String EXTRA_ALLOW_USER_TO_SELECT_CATEGORY = "extra_allowUserToSelectCategory";
    public static final String EXTRA_SELECTED_INTERACTION_ID = "SELECTED_INTERACTION_ID";
    public static final String EXTRA_APP_REFERRAL = "extra_app_referral";
    /**
     * "TAGS" has no prefix, so it could collide with an extra of the same name added by other
     * code.
     */
    public static final String EXTRA_TAGS = "TAGS";
    public static final String EXTRA_SURVEY_DATA = "SURVEY_DATA_RESULT";
    public static final String EXTRA_INTERACTION_ID = "extra_interaction_id";
    public static final String EXTRA_INTERACTION_OBJ = "extra_interaction_object";
    public static final String EXTRA_INTERACTION_ACTION = "extra_interaction_action";
    public static final String EXTRA_CONTENT_ACTION = "extra_content_action";
    public static final String EXTRA_SURVEYDATA_OBJ = "extra_surveydata_object";
    public static final String EXTRA_HTML_TEXT = "extra_html_text";
    public static final String EXTRA_HTML_TEXT_URLS = "extra_html_text_url";
    public static final String EXTRA_INTERACTION_TITLE = "extra_interaction_title";
    /**
     * The key "SOURCE" is separate from the value SOURCE ("all") defined above.
     */
    public static final String EXTRA_SOURCE = "SOURCE";
    public static final String EXTRA_SEGMENTED = "SEGMENTED";
    public static final String EXTRA_CONTENT_SORT = "extra_content_sort";
    public static final String EXTRA_SOCIAL_CHANNEL = "extra_social_channel";
    public static final String EXTRA_SOCIAL_FEED = "extra_social_feed";
    public static final String EXTRA_SOCIAL_FEED_ID = "extra_social_feed_id";
    public static final String EXTRA_SOCIAL_FEED_ACTION = "extra_social_feed_action";
    public static final String EXTRA_MENU_DATA = "extra_menu_data";
    public static final String EXTRA_PARAM_PROBLEM_ID = "PROBLEM_ID";
    public static final String EXTRA_ISFROM_RESULT = "extra_isfrom_result";
    public static final String EXTRA_ISFROM_LEADERBOARD = "extra_isfrom_leaderboard";
    public static final String EXTRA_LABEL = "extra_label";
    public static final String EXTRA_CONTENT_COMMENT_COUNT = "extra_content_comment_count";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_PROBLEM_ID = "extra_problem_id";
    /**
     * The value ends in "_action" although the name does not, so go by the value when matching
     * keys.
     */
    public static final String EXTRA_SOCIAL_FEED_COMMENTS_COUNT = "extra_social_feed_comments_count_action";
    public static final String EXTRA_HINT_TEXT = "extra_hint_text";
    /**
     * A preference key, not an Intent extra, despite sitting among them.
     */
    public static final String PREFERENCE_CATEGORIES = "categories";
    public static final String EXTRA_IS_FROM_UNIFIED_FEED = "IS_FROM_UNIFIED_FEED";
    /**
     * Content type names, all lower case; everything except "general" is plural.
     */
    public static final String GENERAL_CONTENT_TYPE = "general";
    public static final String PRODUCT_CONTENT_TYPE = "products";
    public static final String IDEA_CONTENT_TYPE = "ideas";
    public static final String PROBLEMS_CONTENT_TYPE = "problems";
    public static final String NEWS_CONTENT_TYPE = "news";
    public static final String EVENTS_CONTENT_TYPE = "events";
    /**
     * Broadcast action string for app updates; it has no prefix, unlike the update actions above.
     */
    public static final String BROADCAST_ACTION_APP_UPDATE = "app_update";
    public static final String EXTRA_USER_ID = "extra_user_id";
    /**
     * Camel-case keys, unlike the snake_case extras around them.
     */
    public static final String IS_DISPLAY_MESSAGE_ON_PROFILE = "isDisplayMessageOnProfile";
    public static final String IS_DISPLAY_USER_POST = "isDisplayUserPost";
    public static final String EXTRA_IS_GLOBAL_POST = "extra_is_global_post";
    /**
     * Activity type names in lower-case hyphenated form, matching the style of beacon-exit in
     * HEConstants.
     */
    public static final String ACTIVITY_LOGIN = "login";
    public static final String ACTIVITY_SIGN_UP = "sign-up";
    public static final String ACTIVITY_APP_OPEN = "app-open";
    public static final String ACTIVITY_VIEW_CONTENT = "view-content";
    public static final String ACTIVITY_INTERNAL_SHARE_VIEW = "internal-share-view";
    public static final String ACTIVITY_SHARE = "share";
    public static final String ACTIVITY_APP_EXIT = "app-exit";
    public static final String ACTIVITY_VIEW_VIDEO = "view-video";
    public static final String ACTIVITY_VIEW_LINK = "view-link";
    public static final String ACTIVITY_VIEW_CONTENT_LIST = "view-content-list";
    public static final String ACTIVITY_SOCIALFEED_VIEW = "social-feed-view";
    public static final String ACTIVITY_SOCIALFEED_VIDEO_VIEW = "social-feed-video-view";
    public static final String ACTIVITY_APP_SHARE = "app-share";

}
