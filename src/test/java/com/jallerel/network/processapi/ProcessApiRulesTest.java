/*
 * Exercises ProcessApi and HttpURLConnectionManager against the BackendTestBase server. The tests
 * cover URL building from the host settings and parsing of the signed-in user. They also cover how
 * a Result is filled for a false body status, an unauthorised reply, an unknown path, no network
 * and a truncated reply. Several tests change static PreferenceHelper fields, such as the user
 * name and API host, before they issue a request.
 */
package com.jallerel.network.processapi;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.CheckIn;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.jsonmodels.UserDataList;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.ErrorCode;

import org.junit.Test;

import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProcessApiRulesTest extends BackendTestBase {

    @Test
    public void urlsAreBuiltFromTheHostSettings() {
        // With an empty id the URL ends at the path name, with no trailing slash.
        assertEquals("https://localhost/tasks/42", ProcessApi.buildUrl("tasks", "42"));
        assertEquals("https://localhost/tasks", ProcessApi.buildUrl("tasks", ""));
        // buildURL joins the name and id with a slash; buildGetURL takes the whole path as given.
        assertEquals("https://localhost/getAllBadgesCount/3", HttpURLConnectionManager.buildURL("getAllBadgesCount", "3"));
        assertEquals("https://localhost/regions/20", HttpURLConnectionManager.buildGetURL("regions/20"));
    }

    @Test
    public void theSignedInUserIsParsedFromTheServer() {
        // A real GET against the server, then parsed; the user list ends up under the new_Key
        // extra.
        Result result = ProcessApi.deserializelUserJson(HttpURLConnectionManager.executeGet(ProcessApi.buildUrl(PreferenceHelper.GET_USER_SDK, "")));
        assertTrue(result.isTrue());
        assertEquals("Alice", ((UserDataList) result.getExtras("new_Key")).getUserData().getFirstName());
    }

    @Test
    public void aFalseStatusInTheBodyFailsWithTheServersMessage() {
        // The transport status is true, but the body's false status wins: the result turns false,
        // takes the body's message, and gets no parsed extra.
        Result result = new Result();
        result.setStatus(true);
        result.putExtras("NewResult", "{\"status\":false,\"message\":\"Campaign over\"}");
        result = ProcessApi.deserializeJson(result, CheckIn.class);
        assertFalse(result.isTrue());
        assertEquals("Campaign over", result.getMessage());
        assertNull(result.getExtras("new_Key"));
    }

    @Test
    public void anUnknownHubIsUnauthorised() {
        // A user name the server does not accept as a hub.
        PreferenceHelper.USERNAME_VAL = "not-a-hub";
        Result result = HttpURLConnectionManager.executeGet(HttpURLConnectionManager.buildGetURL("regions/20"));
        // A 401 with a body is status true with error code -1; parsing its body then fails.
        assertEquals(-1, result.getErrorCode());
        assertFalse(ProcessApi.deserializelGetRegionJson(result).isTrue());
    }

    @Test
    public void aFailedStatusIsAConnectionErrorOrTheServersMessage() {
        // A failed GET carries the generic connection error message, while the failed POST below
        // carries code -1 and the server's own message.
        Result get = HttpURLConnectionManager.executeGet(HttpURLConnectionManager.buildGetURL("no-such-path"));
        assertFalse(get.isTrue());
        assertEquals(ErrorCode.HE_CONNECTION_ERROR_MESSAGE, get.getMessage());

        Result post = HttpURLConnectionManager.executePost(HttpURLConnectionManager.buildURL("no-such-path"), "{}");
        assertEquals(-1, post.getErrorCode());
        assertEquals("No such endpoint: POST no-such-path", post.getMessage());
    }

    @Test
    public void withoutANetworkARequestReportsNoInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, and the host is set under .invalid, a domain reserved never to
        // resolve, so no connection can be made.
        shadowOf(cm).setActiveNetworkInfo(null);
        PreferenceHelper.APISERVERHOSTVAL = "unreachable.invalid";
        Result result = HttpURLConnectionManager.executeGet(HttpURLConnectionManager.buildGetURL("regions/20"));
        assertFalse(result.isTrue());
        assertEquals(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR, result.getErrorCode());
        // IsNetAvailable reads the same connectivity state, so it reports false as well.
        assertFalse(HttpURLConnectionManager.IsNetAvailable(context));
    }

    @Test
    public void aReplyCutOffPartwayIsAConnectionErrorNotASuccess() throws Exception {
        // Port 0 lets the system pick a free port for this one-off server.
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // Reads the request first, then writes a partial reply; the socket closes when
                    // the try block ends.
                    socket.getInputStream().read(new byte[4096]);
                    // The chunk header announces more bytes than follow, and the socket then
                    // closes mid-body, so the JSON is cut off.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "40\r\n{\"status\":true,\"data\":[").getBytes());
                } catch (Exception ignored) {
                }
            }).start();
            // Plain http to the local port, so the request does not use the configured API host.
            Result result = HttpURLConnectionManager.executeGet("http://localhost:" + server.getLocalPort() + "/users");
            assertFalse(result.isTrue());
            // A body that ends early counts as a lost connection and is reported with the
            // no-internet code, not parsed as a success.
            assertEquals(ErrorCode.HE_NO_INTERNET_CONNECTION_ERROR, result.getErrorCode());
        }
    }
}
