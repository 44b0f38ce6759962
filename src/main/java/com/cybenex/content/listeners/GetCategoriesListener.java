/*
 * Start, success and failure callbacks for fetching categories; outcomes carry the Result.
 */
package com.cybenex.content.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface GetCategoriesListener {

    public void onStartGetCategories();

    public void onFinishSuccessGetCategories(Result result);

    public void onFailGetCategories(Result result);

}
