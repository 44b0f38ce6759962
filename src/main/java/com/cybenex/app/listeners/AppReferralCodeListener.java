/*
 * Callbacks for the start, success and failure of fetching an app referral code.
 */
package com.cybenex.app.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface AppReferralCodeListener {
    void onStartGetAppReferralCode();

    void onSuccessAppReferralCode(Result result);

    void onFailureAppReferralCode(Result result);
}
