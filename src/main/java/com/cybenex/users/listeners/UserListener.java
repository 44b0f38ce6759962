package com.cybenex.users.listeners;

import com.jallerel.network.jsonmodels.Result;

/**
 * 
 * Used to show the information about the user.
 * 
 */
public interface UserListener {

    /**
     * Notifies the listener if a user task finished successfully.
     * 
     * @param aResult
     *            object which contains status of request.
     */
    public void onFinishSuccessfulLoadingUserTask(Result aResult);

    /**
     * Notifies the listener if a user task fails to load.
     * 
     * @param aResult
     *            object which contains status of request.
     */
    public void onFinishInvalidLoadingUserTask(Result aResult);

    /**
     * Notifies the listener if a user task started to load.
     */
    public void onStartLoadingUserTask();
}
