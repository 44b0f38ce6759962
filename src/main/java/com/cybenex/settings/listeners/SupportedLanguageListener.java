/*
 * Callbacks for fetching languages: start, then finish or error with a Result.
 */
package com.cybenex.settings.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface SupportedLanguageListener {

	public void onStartGetLanguages();
	public void onFinishGetLanguages(Result result);
	public void onErrorGetLanguages(Result result);
	
}
