/*
 * Signals a global search starting, then ending as successful or invalid with a Result.
 */
package com.cybenex.globalSearch.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface GlobalSearchListener {

    void onStartGlobalSearch();

    void onFinishSuccessfulGlobalSearch(Result result);

    void onFinishInvalidGlobalSearch(Result result);

}
