/*
 * Builds API URLs, attaches a fixed set of client headers, and runs blocking GET, POST, PUT and
 * DELETE requests over HttpURLConnection, folding each outcome into a Result. Each execute method
 * opens a plain connection when the URL protocol is exactly "http" and otherwise casts to
 * HttpsURLConnection. It then calls setHttpHeaders or setHttpsHeaders before connect(), because
 * request properties can't be changed once a connection is open. The status code becomes a status
 * flag, an error code and a localized message read through PreferenceHelper.context, and any
 * response body is stored under the "NewResult" extra. Hosts, credentials and header values all
 * come from static PreferenceHelper fields read at the moment of each call.
 */
package com.jallerel.network.processapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.jallerel.chat.ChatPreferences.ChatApiUrl;
import com.jallerel.network.HENetworkApp;
import com.jallerel.network.R;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.ErrorCode;
import com.jallerel.network.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpURLConnectionManager
{
    private static final String TAG = "HttpURLConnectionManager";

    /**
     * Read once, when the class is initialized, from the external storage directory. It is not
     * refreshed if storage changes later in the process.
     */
    static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Public and non-final, but subpath below is computed from it during class initialization, so
     * assigning a new dirName later does not change subpath.
     */
    public static String dirName = "Hub";
    /**
     * Joins path and dirName with "/"; for example, if path were "/storage/emulated/0" this yields
     * "/storage/emulated/0/Hub".
     */
    private static String subpath = path + "/" + dirName;

    /**
     * Starts at 28 * 24 * 60 * 60 = 2,419,200 seconds (28 days). setHttpHeaders overwrites it with
     * 600 the first time it builds GET headers while offline, and nothing in this class sets it
     * back.
     */
    private static int maxStale =  28 * 24 * 60 * 60;

    /**
     * Reports whether the active network is connected or connecting. It returns false when there
     * is no active network and also when anything throws, such as a null context, so callers never
     * receive an exception from it.
     */
    public static boolean IsNetAvailable(Context context)
    {
        boolean status = false;
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means no default network is up, which is treated as offline.
            // The non-null result is then asked whether it is connected or still connecting.
            if (cm.getActiveNetworkInfo() != null)
            {
                status = cm.getActiveNetworkInfo().isConnectedOrConnecting();
            }
            else
            {
                status = false;
            }
        }
        catch (Exception e)
        {
            // Any failure, including a NullPointerException from a null context or a missing
            // connectivity service, is printed and reported as offline rather than propagated.
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * builds a complete url from the passed strings using the hostname as a prefix
     * also uses the file separator string in the pathString
     */
    public static String buildURL(String... pathString)
    {
        // HOSTNAME and APISERVERHOSTVAL are joined with nothing between them, so any scheme or
        // separator has to be part of those values themselves.
        String uri = "";
        // File.separator is "/" on Android, so each argument becomes one path segment. For
        // example, buildURL("users", "42") gives HOSTNAME + APISERVERHOSTVAL + "/users/42", and no
        // arguments give just the base. Segments are concatenated as given, with no
        // percent-encoding.
        String FS = File.separator;
        uri += PreferenceHelper.HOSTNAME + PreferenceHelper.APISERVERHOSTVAL;
        for (String pstr : pathString)
        {
            uri += FS + pstr;
        }
        return uri;
    }

    public static String buildGetURL(String path)
    {
        Uri.Builder builder = new Uri.Builder()
              .scheme ("https")
              .authority(PreferenceHelper.APISERVERHOSTVAL)
              .appendEncodedPath(path);

        String url = builder.build().toString();
        return url;
    }

    public static String buildURLForChat(String path)
    {
        Uri.Builder builder = new Uri.Builder()
              .scheme ("https")
              .authority(ChatApiUrl.CHAT_BASE_URL)
              .appendEncodedPath(path);

        String url = builder.build().toString();
        return url;
    }

    public static String buildGetURL(String path, Map<String,String> params)
    {
        // Same base as buildGetURL(path); the map entries are then added as query parameters.
        // appendQueryParameter percent-encodes both key and value, so callers pass raw text.
        Uri.Builder builder = new Uri.Builder()
              .scheme ("https")
              .authority(PreferenceHelper.APISERVERHOSTVAL)
              .appendEncodedPath(path);
        // Parameter order follows the map's own iteration order. For example, a LinkedHashMap of
        // q="a b" then page="2" yields "?q=a%20b&page=2". A null map throws NullPointerException
        // at keySet(), and an empty map adds no query string.
        Set<String> keys = params.keySet();
        Iterator<String> i = keys.iterator();
        while (i.hasNext()){
            String key = i.next();
            String value = params.get(key);
            builder.appendQueryParameter(key, value);
        }
        String url = builder.build().toString();
        return url;
    }

    public static String buildInteractionURL(String... pathString)
    {
        // Same joining rule as buildURL, but starting from INTERACTION_RESULT_URL. For example,
        // buildInteractionURL("a", "b") returns INTERACTION_RESULT_URL + "/a/b", with no encoding
        // of the segments.
        String uri = "";
        String FS = File.separator;
        uri += PreferenceHelper.INTERACTION_RESULT_URL;
        for (String pstr : pathString)
        {
            uri += FS + pstr;
        }
        return uri;
    }

    public static String generateAuthorizationString()
    {
        // Forms the "username:password" text used for HTTP Basic authentication from the
        // PreferenceHelper values. The colon is always present, so even empty credentials produce
        // a non-empty input to encode.
        String authString = PreferenceHelper.USERNAME_VAL+":"+PreferenceHelper.PASSWORD_VAL;
        // getBytes() uses the platform default charset, which is UTF-8 on Android. NO_WRAP keeps
        // the Base64 output on one line; without it the encoder appends a newline, which would
        // corrupt the Authorization header value.
        byte[] authEncBytes = Base64.encode(authString.getBytes(), Base64.NO_WRAP);
        String authStringEnc = new String(authEncBytes);
        return authStringEnc;
    }

    public static Result executeGet(String url)
    {
        // Declared outside the try so the finally block can disconnect it; both the plain and
        // HTTPS branches assign it.
        HttpURLConnection httpGet = null;
        // Returned on every path. Branches that don't touch it, such as a malformed URL, return it
        // exactly as the Result constructor left it.
        Result result = new Result();
        Utilities.v("Date: " + Utilities.getDateWithMilliSec() + "\nURL", url);
        Utilities.appendLog("Date: " + Utilities.getDateWithMilliSec() + "\nUrl:" + url);
        String responseJson = "";
        try
        {
            // Only spaces are escaped. For example, ".../search?q=red shoes" becomes
            // ".../search?q=red%20shoes"; other reserved characters must already be encoded by the
            // caller, because new URL does not encode anything.
            String s = url.replace(" ", "%20");

            URL sourceURL = new URL(s);
            // An exact "http" protocol selects a plain connection; every other protocol takes the
            // else branch, which casts the connection to HttpsURLConnection.
            if (sourceURL != null && sourceURL.getProtocol().equals("http"))
            {
                httpGet = (HttpURLConnection) sourceURL.openConnection();
                httpGet.setRequestMethod("GET");
                // Headers must be set before connect(); calling setRequestProperty after the
                // connection is open throws IllegalStateException. Passing true adds the
                // connectivity-dependent Cache-Control directive.
                setHttpHeaders(httpGet, true);
                // 30 * 60 * 1000 = 1,800,000 ms for both the connect and the read phase. A stalled
                // server can therefore block the calling thread for up to 30 minutes per phase
                // before SocketTimeoutException is raised.
                httpGet.setConnectTimeout(30 * 60 * 1000);//30mins
                httpGet.setReadTimeout(30 * 60 * 1000);//30mins
                httpGet.connect();
                // getResponseCode sends the request if needed and reads the status line; the
                // branches below turn that code into the Result.
                int statusCode = httpGet.getResponseCode();
                if (statusCode == 200)
                {
                    // The body is read as a string and stored under "NewResult". The else branch
                    // marks the call as failed with the literal message "Entity is null" and an
                    // empty body.
                    if (httpGet.getInputStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpGet.getInputStream());
                        result.setStatus(true);
                        result.setMessage(PreferenceHelper.context.getString(R.string.SUCCESS));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setMessage("Entity is null");
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 401)
                {
                    // A 401 that carries an error body is reported with status true and errorCode
                    // -1. Callers must check the error code, not just the status, to detect an
                    // unauthorized response. Without a body the status is false.
                    if (httpGet.getErrorStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpGet.getErrorStream());
                        result.setStatus(true);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 502 || statusCode == 503)
                {
                    // 502 and 503 share one error code and message. No body is read, so
                    // "NewResult" is the empty string.
                    result.setStatus(false);
                    result.setErrorCode(ErrorCode.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE);
                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE));
                    result.putExtras("NewResult", responseJson);
                }
                else
                {
                    // For any other status the result depends on connectivity. If offline, it
                    // carries the no-internet error code and no "NewResult" extra; if online, it
                    // carries a generic message. Every path here reads messages from
                    // PreferenceHelper.context, so that field must be non-null.
                    if(PreferenceHelper.context != null && !IsNetAvailable(PreferenceHelper.context)) {
                        result.setStatus(false);
                        result.setErrorCode(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                    } else{
                        result.setStatus(false);
                        // The plain-http branch uses the WENT_WRONG string here, while the HTTPS
                        // branch below uses the connection-error string for the same case.
                        result.setMessage(PreferenceHelper.context.getString(R.string.WENT_WRONG));
                        result.putExtras("NewResult", responseJson);
                    }
                }
            }
            else
            {

                // Assigning the HTTPS connection to httpGet as well lets the single finally block
                // disconnect whichever kind was opened.
                HttpsURLConnection httpsGet = (HttpsURLConnection) sourceURL.openConnection();
                httpGet = httpsGet;
                httpsGet.setRequestMethod("GET");
                // Uses the HTTPS header builder, which also writes each header to the log and uses
                // "only-if-cached" when offline.
                setHttpsHeaders(httpsGet, true);
                httpsGet.setConnectTimeout(30 * 60 * 1000);//30mins
                httpsGet.setReadTimeout(30 * 60 * 1000);//30mins
                httpsGet.connect();
                // Same status mapping as the plain-http branch: 200 success, 401 unauthorized with
                // errorCode -1, 502/503 bad gateway, and anything else checked against
                // connectivity.
                int statusCode = httpsGet.getResponseCode();
                if (statusCode == 200)
                {
                    if (httpsGet.getInputStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpsGet.getInputStream());
                        result.setStatus(true);
                        result.setMessage(PreferenceHelper.context.getString(R.string.SUCCESS));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setMessage("Entity is null");
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 401)
                {
                    if (httpsGet.getErrorStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpsGet.getErrorStream());
                        result.setStatus(true);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 502 || statusCode == 503)
                {
                    result.setStatus(false);
                    result.setErrorCode(ErrorCode.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE);
                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE));
                    result.putExtras("NewResult", responseJson);
                }
                else
                {
                    if(PreferenceHelper.context != null && !IsNetAvailable(PreferenceHelper.context)) {
                        result.setStatus(false);
                        result.setErrorCode(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                    } else{
                        result.setStatus(false);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }
            }


        }
        catch (MalformedURLException e)
        {
            // A malformed URL is only printed; the Result keeps its constructed defaults with no
            // message or error code set here.
            e.printStackTrace();
        }
        catch (java.net.SocketTimeoutException e)
        {
            // SocketTimeoutException extends IOException, so this clause has to come before the
            // IOException clause to give timeouts their own code. Java rejects a subclass catch
            // placed after its superclass.
            result.setStatus(false);
            result.setErrorCode(ErrorCode.HE_SOCKET_TIMEOUT_ERROR);
            result.setMessage(PreferenceHelper.context.getString(R.string.HE_SOCKET_TIME_OUT_ERROR_MESSAGE));
            result.putExtras("NewResult", responseJson);
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            // UnsupportedEncodingException is also an IOException subclass and is caught ahead of
            // it. It is only printed, and the Result is left unset.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            // Every other I/O failure, such as a refused connection or an unknown host, is
            // reported as no internet connection, with whatever body had been read (normally
            // empty).
            result.setStatus(false);
            result.setErrorCode(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR);
            result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
            result.putExtras("NewResult", responseJson);
            e.printStackTrace();
        }
        finally
        {
            // Runs after success or failure alike. httpGet stays null only when the exception
            // happened before openConnection returned.
            if (httpGet != null)
            {
                httpGet.disconnect();
            }
        }
        return result;

    }

    /**
     * Applies the shared request headers to a plain-http connection and must run before connect().
     * executeGet and executeDelete pass isGet=true to get cache directives; executePost and
     * executePut pass false and disable caching themselves.
     */
    private static void setHttpHeaders(HttpURLConnection http, boolean isGet)
    {
        if (isGet)
        {
            // When online, max-age=0 asks any cache to revalidate, so fresh data is fetched. When
            // offline, max-stale lets a cached copy up to 600 seconds past expiry be used, and
            // setUseCaches(true) allows an installed response cache to serve it.
            if (IsNetAvailable(HENetworkApp.getContext()))
            {
                http.addRequestProperty("Cache-Control", "max-age=0");
            }
            else
            {
                // Writes the shared static field, so the initial 28-day value is replaced by 600
                // for the rest of the process and for every later offline request.
                maxStale=600;
                http.addRequestProperty("Cache-Control", "max-stale=" + maxStale);
                http.setUseCaches(true);
            }
        }

        // Each call re-encodes the current credentials. Because the encoded text always includes
        // the colon, the result is non-empty and the Basic Authorization header is always set.
        if (generateAuthorizationString() != null && !generateAuthorizationString().equals(""))
        {
            http.setRequestProperty("Authorization", "Basic " + generateAuthorizationString());
        }
        // When the session id is null or empty, the userID header is omitted rather than sent
        // empty. The same rule applies to Device_ID and timeZone below.
        if (PreferenceHelper.USER_SESSION_ID_VAL != null && !PreferenceHelper.USER_SESSION_ID_VAL.equals(""))
        {
            http.setRequestProperty("userID", PreferenceHelper.USER_SESSION_ID_VAL);
            Utilities.v("USER ID: ", PreferenceHelper.USER_SESSION_ID_VAL);
        }
        // Content-Type is always application/json, including for GET and DELETE requests that
        // carry no body.
        http.setRequestProperty("Content-Type", "application/json");
        if (PreferenceHelper.DEVICE_ID_VAL != null && !PreferenceHelper.DEVICE_ID_VAL.equals(""))
        {
            http.setRequestProperty("Device_ID", PreferenceHelper.DEVICE_ID_VAL);
            Utilities.v("DEVICE ID: ", PreferenceHelper.DEVICE_ID_VAL);
        }

        if (PreferenceHelper.TIME_ZONE_VAL != null && !PreferenceHelper.TIME_ZONE_VAL.equals(""))
        {
            http.setRequestProperty("timeZone", PreferenceHelper.TIME_ZONE_VAL);
            Utilities.v("TIME ZONE VAL", PreferenceHelper.TIME_ZONE_VAL);
        }
        // Device_Type and OS_Version are always sent; OS_Version is the user-visible release
        // string from Build.VERSION.RELEASE.
        http.setRequestProperty("Device_Type", "Android");

        http.setRequestProperty("OS_Version", Build.VERSION.RELEASE);
        Utilities.v("OS_Version", Build.VERSION.RELEASE);

        // A coordinate of exactly 0 is treated as unknown and not sent, so a real latitude or
        // longitude of 0.0 looks the same as no position. The values are logged whether or not
        // they were sent.
        if (PreferenceHelper.LATITUDE_VAL != 0)
        {
            http.setRequestProperty("Lat", "" + PreferenceHelper.LATITUDE_VAL);
        }
        Utilities.v("HEADER LAT", "" + PreferenceHelper.LATITUDE_VAL);
        if (PreferenceHelper.LONGITUDE_VAL != 0)
        {
            http.setRequestProperty("Lng", "" + PreferenceHelper.LONGITUDE_VAL);
        }
        Utilities.v("HEADER LONG", "" + PreferenceHelper.LONGITUDE_VAL);
        // he_locale is always set. If LANGUAGE_CODE is a null reference, the "" + concatenation
        // sends the text "null".
        http.setRequestProperty("he_locale", "" + PreferenceHelper.LANGUAGE_CODE);

        // The header value is name + "_" + version; for example, name "2.4.1" and version 57 give
        // "2.4.1_57". It is omitted unless the version is above 0 and the name is non-empty. The
        // log line prints the two parts in the opposite order.
        if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME))
        {
            http.setRequestProperty("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
            Utilities.v("Version_Build: ", PreferenceHelper.APP_BUILD_VERSION + "_" + PreferenceHelper.APP_BUILD_NAME);
        }

        // TextUtils.isEmpty covers both null and "", so the tracker header is sent only when there
        // is an actual value.
        if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID)) {
            http.setRequestProperty("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
            Utilities.v("activityTrackerID: ", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
        }
    }

    private static void setHttpsHeaders(HttpsURLConnection https, boolean isGet)
    {
        // Builds the same header set as setHttpHeaders for HTTPS connections. Each header is also
        // written through Utilities.appendLog between the start and end marker lines.
        Utilities.appendLog("==============  Headers Started ==================");
        if (isGet)
        {
            if (IsNetAvailable(HENetworkApp.getContext()))
            {
                https.addRequestProperty("Cache-Control", "max-age=0");
            }
            else
            {
                // Unlike the plain-http variant, offline GETs ask for "only-if-cached" and
                // maxStale is left untouched. Under HTTP caching rules, a cache without a stored
                // copy answers 504, which none of the callers handles as a separate status.
                https.addRequestProperty("Cache-Control", "only-if-cached");
                https.setUseCaches(true);
            }
            Utilities.appendLog("Cache-Control:max-age=0");
        }

        // Only the words "Authorization: Basic" are logged, not the encoded credentials.
        if (generateAuthorizationString() != null && !generateAuthorizationString().equals(""))
        {
            https.setRequestProperty("Authorization", "Basic " + generateAuthorizationString());
            Utilities.appendLog("Authorization: Basic");
        }
        if (PreferenceHelper.USER_SESSION_ID_VAL != null && !PreferenceHelper.USER_SESSION_ID_VAL.equals(""))
        {
            https.setRequestProperty("userID", PreferenceHelper.USER_SESSION_ID_VAL);
            Utilities.v("USER ID: ", PreferenceHelper.USER_SESSION_ID_VAL);
            Utilities.appendLog("USER ID: " + PreferenceHelper.USER_SESSION_ID_VAL);
        }
        https.setRequestProperty("Content-Type", "application/json");
        Utilities.appendLog("Content-Type: application/json");
        if (PreferenceHelper.DEVICE_ID_VAL != null && !PreferenceHelper.DEVICE_ID_VAL.equals(""))
        {
            https.setRequestProperty("Device_ID", PreferenceHelper.DEVICE_ID_VAL);
            Utilities.v("DEVICE ID: ", PreferenceHelper.DEVICE_ID_VAL);
            Utilities.appendLog("DEVICE ID: " + PreferenceHelper.DEVICE_ID_VAL);
        }

        https.setRequestProperty("OS_Version", Build.VERSION.RELEASE);
        Utilities.v("OS_Version", Build.VERSION.RELEASE);
        Utilities.appendLog("OS_Version: " + Build.VERSION.RELEASE);

        if (PreferenceHelper.TIME_ZONE_VAL != null && !PreferenceHelper.TIME_ZONE_VAL.equals(""))
        {
            https.setRequestProperty("timeZone", PreferenceHelper.TIME_ZONE_VAL);
            Utilities.appendLog("timeZone: " + PreferenceHelper.TIME_ZONE_VAL);
        }
        https.setRequestProperty("Device_Type", "Android");
        Utilities.appendLog("Device_Type: Android");
        // Same zero-means-absent rule for Lat and Lng as in setHttpHeaders, but here a value is
        // logged only when it is actually sent.
        if (PreferenceHelper.LATITUDE_VAL != 0)
        {
            https.setRequestProperty("Lat", "" + PreferenceHelper.LATITUDE_VAL);
            Utilities.appendLog("Lat" + PreferenceHelper.LATITUDE_VAL);
        }
        if (PreferenceHelper.LONGITUDE_VAL != 0)
        {
            https.setRequestProperty("Lng", "" + PreferenceHelper.LONGITUDE_VAL);
            Utilities.appendLog("Lng:" + PreferenceHelper.LONGITUDE_VAL);
        }
        https.setRequestProperty("he_locale", "" + PreferenceHelper.LANGUAGE_CODE);
        Utilities.appendLog("he_locale:" + PreferenceHelper.LANGUAGE_CODE);
        // Same Version_Build rule as the plain-http variant: name + "_" + version, sent only when
        // the version is above 0 and the name is non-empty.
        if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME))
        {
            https.setRequestProperty("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
            Utilities.v("Version_Build: ", PreferenceHelper.APP_BUILD_VERSION + "_" + PreferenceHelper.APP_BUILD_NAME);
            Utilities.appendLog("Version_Build: " + PreferenceHelper.APP_BUILD_VERSION + "_" + PreferenceHelper.APP_BUILD_NAME);
        }

        if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID)) {
            https.setRequestProperty("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
            Utilities.v("activityTrackerID: ", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
            Utilities.appendLog("activityTrackerID: " + PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
        }
        Utilities.appendLog("==============  Headers Ended ==================");
    }

    public static Result executePost(String url, String jsonToPost)
    {
        // Only one of these two is assigned, depending on the protocol; finally checks both.
        HttpURLConnection httpPost = null;
        HttpsURLConnection httpsPost = null;
        Result result = new Result();
        String responseJson = "";
        Utilities.v("URL", url);
        Utilities.appendLog("Date: " + Utilities.getDateWithMilliSec() + "\nUrl:" + url + "\nInput JSON: " + jsonToPost);
        try
        {
            // Unlike executeGet, spaces are not escaped here, so the caller must pass a fully
            // encoded URL.
            URL streamURL = new URL(url);
            if (streamURL != null && streamURL.getProtocol().equals("http"))
            {
                httpPost = (HttpURLConnection) streamURL.openConnection();
                httpPost.setRequestMethod("POST");
                // isGet=false skips the Cache-Control directives, and setUseCaches(false) keeps
                // POST responses out of any response cache.
                setHttpHeaders(httpPost, false);
                httpPost.setUseCaches(false);
                httpPost.addRequestProperty("Accept", "application/json");
                // setDoOutput(true) must precede getOutputStream; otherwise HttpURLConnection
                // throws ProtocolException instead of giving a body stream.
                httpPost.setDoOutput(true);
                httpPost.setDoInput(true);
                httpPost.setConnectTimeout(30 * 60 * 1000);//30mins
                httpPost.setReadTimeout(30 * 60 * 1000);//30mins

                // The connection is opened first; the body is then written through
                // getOutputStream, and the status is read only after the body has been flushed.
                httpPost.connect();
                /**
                 *  write request here..
                 */
                OutputStream stream = httpPost.getOutputStream();
                // getBytes() encodes with the platform default charset, UTF-8 on Android. No
                // Content-Length is set here, so the connection decides how to frame the body.
                stream.write(jsonToPost.getBytes());
                stream.flush();
                System.out.println(httpPost.getResponseCode());
                // This second getResponseCode call returns the status already read by the print
                // statement above, without sending the request again.
                int statusCode = httpPost.getResponseCode();
                stream.close();
                if (statusCode == 200)
                {
                    if (httpPost.getInputStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpPost.getInputStream());
                        result.setStatus(true);
                        result.setMessage(PreferenceHelper.context.getString(R.string.SUCCESS));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("post response json", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setMessage("Entity is null");
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 401 || statusCode == 501)
                {
                    // For 401 and 501 with an error body, the status is true, errorCode is -1, and
                    // the message is the body's "message" field when it parses and is non-empty.
                    // For example, {"message":"Session expired"} uses that text, while "{}" or a
                    // non-JSON body falls back to the unauthorized string.
                    if (httpPost.getErrorStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpPost.getErrorStream());
                        result.setStatus(true);
                        result.setErrorCode(-1);

                        if (!TextUtils.isEmpty(responseJson))
                        {
                            try
                            {
                                JSONObject jObject = new JSONObject(responseJson);
                                // getString throws JSONException when the key is absent, which
                                // leads to the catch below and the default unauthorized message.
                                String msg = jObject.getString("message");
                                if (!TextUtils.isEmpty(msg))
                                {
                                    result.setMessage(msg);
                                }
                                else
                                {
                                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                            }
                        }
                        else
                        {
                            result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        }
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }

                else if (statusCode == 502 || statusCode == 503)
                {
                    // 502 and 503 carry the bad-gateway code with an empty "NewResult", as in
                    // executeGet.
                    result.setStatus(false);
                    result.setErrorCode(ErrorCode.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE);
                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE));
                    result.putExtras("NewResult", responseJson);
                }
                else
                {
                    // Offline gives the no-internet code with no "NewResult" extra; online gives
                    // the connection-error message and an empty body.
                    if (PreferenceHelper.context != null && !IsNetAvailable(PreferenceHelper.context))
                    {
                        result.setStatus(false);
                        result.setErrorCode(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }
            }
            else

            {
                httpsPost = (HttpsURLConnection) streamURL.openConnection();
                httpsPost.setRequestMethod("POST");
                // The HTTPS path follows the same order: headers, caching off, Accept, output
                // enabled, timeouts, then connect and write the body.
                setHttpsHeaders(httpsPost, false);
                httpsPost.setUseCaches(false);
                httpsPost.addRequestProperty("Accept", "application/json");
                httpsPost.setDoOutput(true);
                httpsPost.setDoInput(true);
                httpsPost.setConnectTimeout(30 * 60 * 1000);//30mins
                httpsPost.setReadTimeout(30 * 60 * 1000);//30mins

                httpsPost.connect();
                /**
                 *  write request here..
                 */
                OutputStream stream = httpsPost.getOutputStream();
                stream.write(jsonToPost.getBytes());
                stream.flush();
                System.out.println(httpsPost.getResponseCode());
                int statusCode = httpsPost.getResponseCode();
                stream.close();
                if (statusCode == 200)
                {
                    if (httpsPost.getInputStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpsPost.getInputStream());
                        result.setStatus(true);
                        result.setMessage(PreferenceHelper.context.getString(R.string.SUCCESS));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("post response json", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setMessage("Entity is null");
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 401 || statusCode == 501)
                {
                    if (httpsPost.getErrorStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpsPost.getErrorStream());
                        result.setStatus(true);
                        result.setErrorCode(-1);

                        if (!TextUtils.isEmpty(responseJson))
                        {
                            try
                            {
                                JSONObject jObject = new JSONObject(responseJson);
                                String msg = jObject.getString("message");
                                if (!TextUtils.isEmpty(msg))
                                {
                                    result.setMessage(msg);
                                }
                                else
                                {
                                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                            }
                        }
                        else
                        {
                            result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        }
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }

                else if (statusCode == 502 || statusCode == 503)
                {
                    result.setStatus(false);
                    result.setErrorCode(ErrorCode.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE);
                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE));
                    result.putExtras("NewResult", responseJson);
                }
                else
                {
                    if (PreferenceHelper.context != null && !IsNetAvailable(PreferenceHelper.context))
                    {
                        result.setStatus(false);
                        result.setErrorCode(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                    }
                    else
                    {
                        result.setStatus(false);
                        // Only in the HTTPS POST branch: for an unlisted status while online, the
                        // error body is read and, if present, the result switches to status true
                        // with errorCode -1 and the server's message. For example, a 400 with
                        // {"message":"Invalid email"} returns status true, errorCode -1 and
                        // "Invalid email". With no error body, the status stays false.
                        if (httpsPost != null && httpsPost.getErrorStream() != null)
                        {
                            responseJson = Utilities.convertStreamToString(httpsPost.getErrorStream());
                            result.setStatus(true);
                            result.setErrorCode(-1);

                            if (!TextUtils.isEmpty(responseJson))
                            {
                                try
                                {
                                    JSONObject jObject = new JSONObject(responseJson);
                                    String msg = jObject.getString("message");
                                    if (!TextUtils.isEmpty(msg))
                                    {
                                        result.setMessage(msg);
                                    }
                                    else
                                    {
                                        // An empty or missing "message" falls back to the
                                        // connection-error string here, not the unauthorized one
                                        // used for 401/501.
                                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                                }
                            }
                            else
                            {
                                result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                            }

                        }
                        // "NewResult" holds the error body when one was read; otherwise it is the
                        // empty string.
                        result.putExtras("NewResult", responseJson);
                    }
                }
            }

        }
        catch (MalformedURLException e)
        {
            // Only printed; the returned Result keeps its constructed defaults.
            e.printStackTrace();
        }
        catch (java.net.SocketTimeoutException e)
        {
            // Listed before IOException for the same subclass reason as in executeGet; a timeout
            // gets its own code and message.
            result.setStatus(false);
            result.setErrorCode(ErrorCode.HE_SOCKET_TIMEOUT_ERROR);
            result.setMessage(PreferenceHelper.context.getString(R.string.HE_SOCKET_TIME_OUT_ERROR_MESSAGE));
            result.putExtras("NewResult", responseJson);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            // Other I/O failures, including those while writing the body, are reported as no
            // internet connection.
            result.setStatus(false);
            result.setErrorCode(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR);
            result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
            result.putExtras("NewResult", responseJson);
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // Catches anything the clauses above don't. Examples are a ClassCastException for a
            // URL whose protocol is neither http nor https, or a NullPointerException from a null
            // jsonToPost; both are reported as no internet connection.
            result.setStatus(false);
            result.setErrorCode(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR);
            result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
            result.putExtras("NewResult", responseJson);
            e.printStackTrace();
        }
        finally
        {
            // Whichever connection was opened is disconnected here, whether the request succeeded
            // or threw.
            if (httpPost != null)
            {
                httpPost.disconnect();
            }

            if (httpsPost != null)
            {
                httpsPost.disconnect();
            }
        }
        return result;
    }

    public static Result executePut(String url, String jsonToPut)
    {
        // Sends jsonToPut with PUT. The flow matches executePost, but only 401 counts as
        // unauthorized, its message is always the fixed string, and no error body is read for
        // other statuses.
        HttpURLConnection httpPut = null;
        HttpsURLConnection httpsPut = null;
        Result result = new Result();
        String responseJson = "";
        // As in executePost, the URL is used as given, with no escaping of spaces.
        Utilities.v("URL", url);
        try
        {
            URL streamURL = new URL(url);
            if (streamURL != null && streamURL.getProtocol().equals("http"))
            {
                httpPut = (HttpURLConnection) streamURL.openConnection();
                httpPut.setRequestMethod("PUT");
                // isGet=false: no Cache-Control directive is added, and caching is turned off on
                // the next line.
                setHttpHeaders(httpPut, false);
                httpPut.setUseCaches(false);
                httpPut.addRequestProperty("Accept", "application/json");
                httpPut.setDoOutput(true);
                httpPut.setDoInput(true);
                httpPut.setConnectTimeout(30 * 60 * 1000);//30mins
                httpPut.setReadTimeout(30 * 60 * 1000);//30mins
                httpPut.connect();
                /**
                 *  write request here..
                 */
                OutputStream stream = httpPut.getOutputStream();
                // The body is encoded with the platform default charset; the status is read only
                // after it has been written and flushed.
                stream.write(jsonToPut.getBytes());
                stream.flush();
                System.out.println(httpPut.getResponseCode());
                int statusCode = httpPut.getResponseCode();
                stream.close();
                if (statusCode == 200)
                {
                    if (httpPut.getInputStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpPut.getInputStream());
                        result.setStatus(true);
                        result.setMessage(PreferenceHelper.context.getString(R.string.SUCCESS));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("put response json", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setMessage("Entity is null");
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 401)
                {
                    // A 401 with an error body sets status true and errorCode -1 but always uses
                    // the fixed unauthorized message; the body is kept only in "NewResult".
                    if (httpPut.getErrorStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpPut.getErrorStream());
                        result.setStatus(true);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }

                else if (statusCode == 502 || statusCode == 503)
                {
                    result.setStatus(false);
                    result.setErrorCode(ErrorCode.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE);
                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE));
                    result.putExtras("NewResult", responseJson);
                }

                else
                {
                    // Offline gives the no-internet code; online gives the connection-error
                    // message with status false and an empty body.
                    if(PreferenceHelper.context != null && !IsNetAvailable(PreferenceHelper.context)) {
                        result.setStatus(false);
                        result.setErrorCode(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                    } else{
                        result.setStatus(false);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }
            }
            else
            {
                httpsPut = (HttpsURLConnection) streamURL.openConnection();
                httpsPut.setRequestMethod("PUT");
                setHttpsHeaders(httpsPut, false);
                httpsPut.setUseCaches(false);
                httpsPut.addRequestProperty("Accept", "application/json");
                httpsPut.setDoOutput(true);
                httpsPut.setDoInput(true);
                httpsPut.setConnectTimeout(30 * 60 * 1000);//30mins
                // The HTTPS read timeout here is 10 * 1000 = 10,000 ms, while the plain-http
                // branch waits 1,800,000 ms. A server slower than 10 seconds over HTTPS produces
                // the socket-timeout result.
                httpsPut.setReadTimeout(10 * 1000);//10sec
                httpsPut.connect();
                /**
                 *  write request here..
                 */
                OutputStream stream = httpsPut.getOutputStream();
                stream.write(jsonToPut.getBytes());
                stream.flush();
                System.out.println(httpsPut.getResponseCode());
                int statusCode = httpsPut.getResponseCode();
                stream.close();
                if (statusCode == 200)
                {
                    if (httpsPut.getInputStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpsPut.getInputStream());
                        result.setStatus(true);
                        result.setMessage(PreferenceHelper.context.getString(R.string.SUCCESS));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("put response json", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setMessage("Entity is null");
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 401)
                {
                    // Same 401 handling as the plain-http PUT branch: status true and errorCode -1
                    // only when an error body exists.
                    if (httpsPut.getErrorStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpsPut.getErrorStream());
                        result.setStatus(true);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }

                else if (statusCode == 502 || statusCode == 503)
                {
                    result.setStatus(false);
                    result.setErrorCode(ErrorCode.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE);
                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE));
                    result.putExtras("NewResult", responseJson);
                }

                else
                {
                    if(PreferenceHelper.context != null && !IsNetAvailable(PreferenceHelper.context)) {
                        result.setStatus(false);
                        result.setErrorCode(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                    } else{
                        result.setStatus(false);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (java.net.SocketTimeoutException e)
        {
            // Timeouts, including the 10-second HTTPS read limit above, produce the socket-timeout
            // code and message.
            result.setStatus(false);
            result.setErrorCode(ErrorCode.HE_SOCKET_TIMEOUT_ERROR);
            result.setMessage(PreferenceHelper.context.getString(R.string.HE_SOCKET_TIME_OUT_ERROR_MESSAGE));
            result.putExtras("NewResult", responseJson);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            // Other I/O failures are reported as no internet connection with an empty "NewResult".
            result.setStatus(false);
            result.setErrorCode(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR);
            result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
            result.putExtras("NewResult", responseJson);
            e.printStackTrace();
        }
        finally
        {
            // Both variables are checked because only the one matching the protocol was assigned.
            if (httpPut != null)
            {
                httpPut.disconnect();
            }
            if (httpsPut != null)
            {
                httpsPut.disconnect();
            }
        }
        return result;
    }

    public static Result executeDelete(String url)
    {
        // Sends a DELETE with no request body. Only one of the two connections is assigned,
        // depending on the protocol.
        HttpURLConnection httpDelete = null;
        HttpsURLConnection httpsDelete = null;
        Result result = new Result();
        String responseJson = "";
        try
        {
            URL sourceURL = new URL(url);
            if (sourceURL != null && sourceURL.getProtocol().equals("http"))
            {
                httpDelete = (HttpURLConnection) sourceURL.openConnection();
                httpDelete.setRequestMethod("DELETE");
                // Passing true reuses the GET header path, so connectivity-dependent Cache-Control
                // directives are added. An offline DELETE over plain http therefore also sets
                // maxStale to 600.
                setHttpHeaders(httpDelete, true);
                httpDelete.setConnectTimeout(30 * 60 * 1000);//30mins
                // The read timeout is 10,000 ms on both branches, while the connect timeout stays
                // at 1,800,000 ms.
                httpDelete.setReadTimeout(10 * 1000);//10sec
                httpDelete.connect();

                int statusCode = httpDelete.getResponseCode();
                if (statusCode == 200)
                {
                    if (httpDelete.getInputStream() != null)
                    {
                        // On 200 the body is stored under "NewResult" with status true, exactly as
                        // in executeGet.
                        responseJson = Utilities.convertStreamToString(httpDelete.getInputStream());
                        result.setStatus(true);
                        result.setMessage(PreferenceHelper.context.getString(R.string.SUCCESS));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setMessage("Entity is null");
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 401)
                {
                    if (httpDelete.getErrorStream() != null)
                    {
                        // A 401 with an error body sets status true and errorCode -1, so callers
                        // must inspect the error code to tell it apart from success.
                        responseJson = Utilities.convertStreamToString(httpDelete.getErrorStream());
                        result.setStatus(true);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 502 || statusCode == 503)
                {
                    result.setStatus(false);
                    result.setErrorCode(ErrorCode.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE);
                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE));
                    result.putExtras("NewResult", responseJson);
                }
                else
                {
                    // Unlike the other methods, there is no connectivity check here. For example,
                    // a 404 returns status false with the connection-error message, no error code
                    // set by this method, and an empty "NewResult".
                    result.setStatus(false);
                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                    result.putExtras("NewResult", responseJson);
                }
            }
            else
            {
                httpsDelete = (HttpsURLConnection) sourceURL.openConnection();
                httpsDelete.setRequestMethod("DELETE");
                // HTTPS DELETE also passes isGet=true, so an offline device sends
                // "only-if-cached".
                setHttpsHeaders(httpsDelete, true);
                httpsDelete.setConnectTimeout(30 * 60 * 1000);//30mins
                httpsDelete.setReadTimeout(10 * 1000);//10sec
                httpsDelete.connect();

                int statusCode = httpsDelete.getResponseCode();
                if (statusCode == 200)
                {
                    if (httpsDelete.getInputStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpsDelete.getInputStream());
                        result.setStatus(true);
                        result.setMessage(PreferenceHelper.context.getString(R.string.SUCCESS));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setMessage("Entity is null");
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 401)
                {
                    if (httpsDelete.getErrorStream() != null)
                    {
                        responseJson = Utilities.convertStreamToString(httpsDelete.getErrorStream());
                        result.setStatus(true);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);

                        Utilities.i("api call", responseJson);
                    }
                    else
                    {
                        result.setStatus(false);
                        result.setErrorCode(-1);
                        result.setMessage(PreferenceHelper.context.getString(R.string.HE_UNAUTHORISED_ERROR_MESSAGE));
                        result.putExtras("NewResult", responseJson);
                    }
                }
                else if (statusCode == 502 || statusCode == 503)
                {
                    result.setStatus(false);
                    result.setErrorCode(ErrorCode.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE);
                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE));
                    result.putExtras("NewResult", responseJson);
                }
                else
                {
                    // Same fallback as the plain-http branch: any unlisted status gives status
                    // false and the connection-error message, with no connectivity check.
                    result.setStatus(false);
                    result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
                    result.putExtras("NewResult", responseJson);
                }
            }

        }
        catch (MalformedURLException e)
        {
            // Only printed; the Result keeps its constructed defaults.
            e.printStackTrace();
        }
        catch (java.net.SocketTimeoutException e)
        {
            // Ordered before IOException so that timeouts keep their own error code and message.
            result.setStatus(false);
            result.setErrorCode(ErrorCode.HE_SOCKET_TIMEOUT_ERROR);
            result.setMessage(PreferenceHelper.context.getString(R.string.HE_SOCKET_TIME_OUT_ERROR_MESSAGE));
            result.putExtras("NewResult", responseJson);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            // Every remaining I/O failure is reported as no internet connection.
            result.setStatus(false);
            result.setErrorCode(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR);
            result.setMessage(PreferenceHelper.context.getString(R.string.HE_CONNECTION_ERROR_MESSAGE));
            result.putExtras("NewResult", responseJson);
            e.printStackTrace();
        }
        finally
        {
            // Disconnects whichever connection was opened; both are null if the URL could not be
            // parsed.
            if (httpDelete != null)
            {
                httpDelete.disconnect();
            }
            if (httpsDelete != null)
            {
                httpsDelete.disconnect();
            }
        }
        return result;
    }
}
