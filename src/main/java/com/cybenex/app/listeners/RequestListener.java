/*
 * Callbacks for a request's start, its success, or its failure with a message.
 */
package com.cybenex.app.listeners;

public interface RequestListener {
    void onStartRequest();

    void onFinishSuccessfullRequest();

    void onFinishInvalidRequest(String errorMessage);
}
