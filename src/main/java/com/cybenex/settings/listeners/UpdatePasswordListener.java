/*
 * Callbacks for an account update: start, then success or error, each carrying a Result.
 */
package com.cybenex.settings.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface UpdatePasswordListener{

	public void onStartUpdatingPassword();
	public void onFinishSuccessfullUpdatingPassword(Result result);
	public void onErrorUpdatingPassword(Result result);
	
}
