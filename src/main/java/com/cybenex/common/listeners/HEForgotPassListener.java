package com.cybenex.common.listeners;

/**
 * Interface for forgot password listener
 */
public interface HEForgotPassListener {

    /**
     * Cal back function when forgot password starts submitting data
     */
    void onStartSubmitting();

    /**
     * Call back function when forgot password fails
     */
    void onFinishInvalid();

    /**
     * Call back function when forgot password is successfull
     */
    void onFinishSuccessfull();
}
