/*
 * Callbacks for an add-activity request: start, then success with a result and message ID, or
 * error text.
 */
package com.jallerel.network.listeners;

import com.jallerel.network.jsonmodels.AddActivityResult;

public interface AddActivityListener
{
    public void onStartAddActivity();

    public void onSuccessfulAddActivity(AddActivityResult result, int messageID);

    public void onErrorAddActivity(String errorMessage);

}
