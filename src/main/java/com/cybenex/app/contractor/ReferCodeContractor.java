/*
 * Defines the contract between the referral-code screen and its presenter. The presenter reads the
 * referral data and tells the view what to show, and the view passes taps on the code and on the
 * share button back to the presenter.
 */
package com.cybenex.app.contractor;

import android.content.Context;

public interface ReferCodeContractor {
    interface View {
        void init();

        void displayToolbar(String toolbarTitle);

        void displayReferralCode(String code);

        void copyToClipboard();

        void openShareDialog(String shareDescription);

        void displayDescription(String description);

        void displayDialog();

        void dismissDialog();
    }

    interface Presenter {
        void initView();

        void loadToolbar();

        void showView();

        void onReferralCodeClick();

        void onSharCodeClick(Context context);

        String createShareDescription(Context context);

        void addShareActivity(Context context);
    }
}
