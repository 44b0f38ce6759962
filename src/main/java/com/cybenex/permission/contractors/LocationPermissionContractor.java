package com.cybenex.permission.contractors;

/**
 * Contractor Class For LocationPermissionActivity which has all necessary methods
 * which can be used by View and Presenter classes
 */
public interface LocationPermissionContractor {
    /**
     * Actions the activity forwards to the presenter.
     */
    interface Presenter {
        void onAllow();

        void onSkip();
    }

    /**
     * Callbacks the presenter makes back into the activity.
     */
    interface View {
        void onSkip();
    }
}
