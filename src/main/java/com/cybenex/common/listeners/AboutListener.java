package com.cybenex.common.listeners;

import com.cybenex.common.jsonmodels.HEAboutResult;

/**
 * Interface for About listener
 */
public interface AboutListener {

    /**
     * Call back function when loading about starts
     */
    void onStartLoadingAbout();

    /**
     * Call back function when loading about succeeds
     *
     * @param result Contains the retrieved about data
     */
    void onSuccessfullyLoadingAbout(HEAboutResult result);

    /**
     * Call back function when loading about fail
     * @param result Contains the retrieved about data
     */
    void onErrorLoadingAbout(HEAboutResult result);

}
