/*
 * Drives the referral-code screen from an AppReferral carried in the launching intent. It pushes
 * the title, the code and an optional description to the view, and builds share text from the
 * referral fields. It also records an "app-share" activity through JalleRel; when that succeeds it
 * closes the view's dialog, and it shows the returned campaign's action when there is one.
 */
package com.cybenex.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.listeners.AddActivityListener;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.app.contractor.ReferCodeContractor;
import com.cybenex.app.model.AppReferral;

public class ReferCodePresenter implements ReferCodeContractor.Presenter {
    private ReferCodeContractor.View view;
    private AppReferral appReferral;

    /**
     * The referral comes from the "extra_app_referral" extra. With a null intent, or without that
     * extra, it stays null.
     */
    public ReferCodePresenter(ReferCodeContractor.View view, Intent intent) {
        this.view = view;
        if (intent != null) {
            appReferral = intent.getParcelableExtra("extra_app_referral");
        }
    }

    @Override
    public void initView() {
        view.init();
    }

    @Override
    public void loadToolbar() {
        view.displayToolbar(appReferral.getTitle());
    }

    @Override
    public void showView() {
        view.displayReferralCode(appReferral.getReferralCode());
        // TextUtils.isEmpty is true for both null and "", so the description is left untouched
        // when there is no referral text.
        if (!TextUtils.isEmpty(appReferral.getReferralText())) {
            view.displayDescription(appReferral.getReferralText());
        }
    }

    @Override
    public void onReferralCodeClick() {
        view.copyToClipboard();
    }

    @Override
    public void onSharCodeClick(Context context) {
        if (appReferral != null) view.openShareDialog(createShareDescription(context));
    }

    @Override
    public String createShareDescription(Context context) {
        // The referral text comes first, then a blank line, then the share_description resource
        // formatted with the URL and then the code as arguments.
        String shareDescription = appReferral.getReferralText()
                + "\n\n"
                + context.getString(R.string.share_description, appReferral.getReferralUrl(), appReferral.getReferralCode());
        return shareDescription;
    }

    @Override
    public void addShareActivity(Context context) {
        addAppShareActivity(context, "app-share", "App Share");
    }

    private void addAppShareActivity(Context context, String activityType, String notes) {
        AddActivityListener addActivityListener = new AddActivityListener() {
            @Override
            public void onStartAddActivity() {
            }

            @Override
            public void onSuccessfulAddActivity(AddActivityResult addActivityData, int messageID) {
                view.dismissDialog();
                // The action is shown only when a campaign came back and it reports an action. The
                // start and error callbacks do nothing.
                if (addActivityData.getCampaign() != null && addActivityData.getCampaign().isActionExists()) {
                    JalleRel.showAction(context, addActivityData.getCampaign());
                }
            }

            @Override
            public void onErrorAddActivity(String errorMessage) {
            }
        };

        JalleRel.addActivity(context, addActivityListener, activityType, notes);
    }


}
