/*
 * Signs the user out. onCreate asks the server to unregister the device and resets the token. Both
 * the success and the error callbacks run logout, which clears the stored user info and login
 * state and then opens HELoginActivity in a new task.
 */
package com.cybenex.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.jallerel.network.listeners.HEUnregisterDeviceListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.cybenex.JalleRel;

public class HEUnregisterFromServerActivity extends AppCompatActivity implements HEUnregisterDeviceListener
{
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		sharedPreferences = getSharedPreferences("shared", Context.MODE_PRIVATE);
		JalleRel.unRegisterDeviceFromServer(this, this);
		PreferenceHelper.onResetToken(this);
	}

	public void deleteUserPreferences()
	{
		// commit writes the removal synchronously, so the read below already sees it.
		sharedPreferences.edit().remove("userInfo").commit();
		PreferenceHelper.LOGGED_USER_ID = 0;

		// With the key removed, this returns the "" default, so an empty string is logged.
		String json = sharedPreferences.getString("userInfo", "");
		if (json != null)
		{
			JalleRel.i("Json", json);
		}
	}

	@Override
	public void onStartUnRegisteringDevice()
	{

	}

	@Override
	public void onSuccessfulUnRegisteringDevice()
	{
		logout();
	}

	private void logout()
	{
		deleteUserPreferences();
		PreferenceHelper.LOGGED_IN_VAL = false;
		PreferenceHelper.OnReset(HEUnregisterFromServerActivity.this);
		Intent intent = new Intent(HEUnregisterFromServerActivity.this, HELoginActivity.class);
		// These flags clear the existing task, so Back cannot return to the logged-in screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onErrorUnRegisteringDevice(String errorMessage)
	{
		// A server error still logs the user out locally.
		logout();
	}
}
