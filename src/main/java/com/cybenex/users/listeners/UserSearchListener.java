package com.cybenex.users.listeners;

import com.jallerel.network.jsonmodels.Result;

/**
 * 
 * Used to show the information about the user search.
 * 
 */
public interface UserSearchListener {

    /**
     * Notifies the listener if loading the users finished successfully.
     * 
     * @param aResult
     *            object which contains status of request.
     */
    public void onFinishSuccessfulLoadingUsers(Result aResult);

    /**
     * Notifies the listener if the users fail to load.
     * 
     * @param aResult
     *            object which contains status of request.
     */
    public void onFinishInvalidLoadingUsers(Result aResult);

    /**
     * Notifies the listener if the users started to load.
     */
    public void onStartLoadingUsers();
}
