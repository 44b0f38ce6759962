/*
 * Gathers the error messages shown to users and the numeric codes for each kind of failure. A code
 * and its message are linked only by their shared name.
 */
package com.jallerel.network.utils;

/**
 * Contains Constants Related to Errors
 */
public class ErrorCode {

    public static final String HE_SOCKET_TIME_OUT_ERROR_MESSAGE = "Looks like there is an issue with your connectivity. Please try again.";
    public static final String HE_UNAUTHORISED_ERROR_MESSAGE = "UnAuthorized Error";
    /**
     * The codes are 1 through 6 and 9, all distinct but not in numeric order. They are not final,
     * so they are read at run time rather than inlined into callers.
     */
    public static int HE_HTTP_ERROR = 1;
    public static int HE_CONNECTION_ERROR = 2;
    public static int HE_JSON_PARSE_ERROR = 3;
    public static int HE_LOGIN_ERROR = 5;
    public static int HE_NOT_LOGIN_ERROR = 6;
    public static int HE_SOCKET_TIMEOUT_ERROR = 9;
    public static int HE_NO_INTERNET_CONNECTION_ERROR = 4;
    /**
     * Holds 503, the HTTP status for Service Unavailable, even though the name says message.
     */
    public static int HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE = 503;
    public static String HE_HTTP_ERROR_MESSAGE = "Error while executing HTTP request!";
    public static String HE_CONNECTION_ERROR_MESSAGE = "Looks like there is an issue with your connectivity.";
    public static String HE_JSON_PARSE_ERROR_MESSAGE = "Error while parsing the json!";
    public static String HE_INVALID_INPUT_ERROR_MESSAGE = "";
    public static String HE_LOGIN_ERROR_MESSAGE = "Error while Login! Please try again.";
    public static String HE_NOT_LOGIN_ERROR_MESSAGE = "Please Login to use this functionality...!";

}
