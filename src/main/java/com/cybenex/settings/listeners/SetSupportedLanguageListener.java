/*
 * Callbacks for setting a language: start, then finish or error with a Result.
 */
package com.cybenex.settings.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface SetSupportedLanguageListener{

	public void onStartSetLanguage();
	public void onFinishSetLanguage(Result result);
	public void onErrorSetLanguage(Result result);
	
}
