/*
 * Callbacks for a profile edit: start, then success or error carrying the Result.
 */
package com.cybenex.settings.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface EditProfileListener{

	public void onStartEditProfile();
	public void onFinishSuccessfullEditingProfile(Result result);
	public void onErrorEditingProfile(Result result);
	
}
