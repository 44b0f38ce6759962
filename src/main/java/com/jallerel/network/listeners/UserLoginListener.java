/*
 * Callbacks for a login attempt: start, then success with the user data or failure with a message.
 */
package com.jallerel.network.listeners;

import com.jallerel.network.jsonmodels.HEUserData;

public interface UserLoginListener
{
    public void onStartLogIn();

    public void onFinishSuccessfulLogIn(HEUserData user);

    public void onFinishUnSuccessfulLogIn(String message);
}
