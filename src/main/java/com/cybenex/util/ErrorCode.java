/*
 * Holds numeric error codes 1 to 6, each paired by name with a message string, as public static
 * fields that any caller can read or reassign.
 */
package com.cybenex.util;

public class ErrorCode {

    /**
     * Codes are plain ints rather than an enum, so callers compare them with ==.
     */
    public static int HE_HTTP_ERROR = 1;
    public static int HE_CONNECTION_ERROR = 2;
    public static int HE_JSON_PARSE_ERROR = 3;
    public static int HE_INVALID_INPUT_ERROR = 4;
    public static int HE_LOGIN_ERROR = 5;
    public static int HE_NOT_LOGIN_ERROR = 6;

    public static String HE_HTTP_ERROR_MESSAGE = "Error while executing HTTP request!";
    public static String HE_CONNECTION_ERROR_MESSAGE = "";
    public static String HE_JSON_PARSE_ERROR_MESSAGE = "Error while parsing the json!";
    public static String HE_INVALID_INPUT_ERROR_MESSAGE = "";
    public static String HE_LOGIN_ERROR_MESSAGE = "Error while Login! Please try again.";
    public static String HE_NOT_LOGIN_ERROR_MESSAGE = "Please Login to use this functionality...!";


}
