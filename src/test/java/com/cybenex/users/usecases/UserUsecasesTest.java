/*
 * Calls the user usecases directly, with each listener recorded by a Recorder, and reads the
 * result from the recorded ExtraParamsResult extra or from the name of the last callback. URLs are
 * built by HttpURLConnectionManager from relative paths and query maps. One query map is reused
 * and changed between the search and the group list. The assertions read the recorder straight
 * after each call, with no wait.
 */
package com.cybenex.users.usecases;

import com.cybenex.Recorder;
import com.cybenex.content.jsonmodels.UserGroupResults;
import com.cybenex.users.jsonmodels.LeadersResult;
import com.cybenex.users.listeners.LeaderListener;
import com.cybenex.users.listeners.UserListener;
import com.cybenex.users.listeners.UserSearchListener;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.jsonmodels.UserDataList;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The user's own profile, another user's, the search, the group list and the leaders, as the user screens call them. */
public class UserUsecasesTest extends BackendTestBase {

    @Test
    public void profilesSearchGroupListAndLeaders() {
        Recorder user = new Recorder();
        HEUserTaskUsecase userUsecase = new HEUserTaskUsecase();
        userUsecase.setListener(user.as(UserListener.class));
        // user/get answers with Alice's profile and user/2 with Bob's.
        userUsecase.getUserDetails(HttpURLConnectionManager.buildGetURL("user/get"));
        assertEquals("Alice", user.<UserDataList>extra("ExtraParamsResult").getUserData().getFirstName());
        userUsecase.getUserDetails(HttpURLConnectionManager.buildGetURL("user/2"));
        assertEquals("Bob", user.<UserDataList>extra("ExtraParamsResult").getUserData().getFirstName());
        // An unknown id makes the usecase report onFinishInvalidLoadingUserTask instead of a
        // result.
        userUsecase.getUserDetails(HttpURLConnectionManager.buildGetURL("user/99"));
        assertEquals("onFinishInvalidLoadingUserTask", user.last());

        Map<String, String> query = new HashMap<>();
        query.put("groups", "Engineering");
        // The filter narrows the Engineering group to names matching bob, which leaves one user.
        query.put("filter", "bob");
        Recorder search = new Recorder();
        HEGetSearchUsersUsecase searchUsecase = new HEGetSearchUsersUsecase();
        searchUsecase.setListener(search.as(UserSearchListener.class));
        searchUsecase.getUsers(HttpURLConnectionManager.buildGetURL(PreferenceHelper.SEARCH_USERS, query));
        List<HEUserData> found = search.<LeadersResult>extra("ExtraParamsResult").getLeadersData();
        assertEquals(1, found.size());
        assertEquals("Bob", found.get(0).getFirstName());

        // Without the filter and with page 1, the same map asks for the first page of the whole
        // group: Bob, then Carol.
        query.remove("filter");
        query.put("page", "1");
        Recorder group = new Recorder();
        HEGetUserGroups groupUsecase = new HEGetUserGroups();
        groupUsecase.setListener(group.as(LeaderListener.class));
        groupUsecase.getUsetGroups(HttpURLConnectionManager.buildGetURL(PreferenceHelper.USER_DEVELOPERS_PATTERN, query));
        List<HEUserData> engineers = group.<UserGroupResults>extra("ExtraParamsResult").getData().getItems();
        assertEquals("Bob", engineers.get(0).getFirstName());
        assertEquals("Carol", engineers.get(1).getFirstName());

        // Unsegmented leaders put Carol first; segmented ones return only Alice.
        assertEquals("Carol", leaders(false).get(0).getFirstName());
        List<HEUserData> myGroup = leaders(true);
        assertEquals(1, myGroup.size());
        assertEquals("Alice", myGroup.get(0).getFirstName());
    }

    /**
     * Fetches the leaders with segmented sent as the text true or false, because the query map
     * holds strings and "" + segmented gives that text.
     */
    private static List<HEUserData> leaders(boolean segmented) {
        Recorder leaders = new Recorder();
        HEGetLeadersUsecase usecase = new HEGetLeadersUsecase();
        usecase.setListener(leaders.as(LeaderListener.class));
        Map<String, String> query = new HashMap<>();
        query.put("segmented", "" + segmented);
        usecase.getLeaders(HttpURLConnectionManager.buildGetURL("leaders", query));
        return leaders.<LeadersResult>extra("ExtraParamsResult").getLeadersData();
    }
}
