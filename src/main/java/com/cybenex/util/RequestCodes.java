/*
 * Defines fixed integer request codes named for image picking, permissions, HTML text, finishing
 * and content updates; all eight values are distinct.
 */
package com.cybenex.util;

public class RequestCodes {

    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 1;
    public static final int REQUEST_NOTIFICATION_PERMISSION = 19;
    public static final int REQUEST_FOR_FINISH = 999;

    public static final int REQUEST_HTML_TEXT = 501;
    public static final int REQUEST_LOCATION_PERMISSION = 11;


    public static final int REQUEST_CONTENT_LIKE = 14;
    public static final int REQUEST_CONTENT_DETAIL_UPDATE = 15;
    public static final int REQUEST_FEATURED_CONTENT_DETAIL_UPDATE = 16;
}
