package com.cybenex.permission.contractors;

/**
 * Contractor Class For NotificationPermissionActivity which has all necessary methods
 * which can be used by View and Presenter classes
 */
public interface NotificationPermissionContractor {
    /**
     * startAnimation takes any View. The activity passes its header text view.
     */
    interface Presenter {
        void startAnimation(android.view.View tv);

        void onAllow();

        void onSkip();
    }

    /**
     * Callbacks the presenter makes back into the activity.
     */
    interface View {

        void onAllow();

        void onSkip();
    }
}
