/*
 * Sets the app language with a PUT of caller-supplied JSON and reports to the listener that
 * getListener returns. setLanguage makes the request and parses the reply inline, calling the
 * listener directly: onStartSetLanguage first, then onFinishSetLanguage or onErrorSetLanguage.
 */
package com.cybenex.settings.usecases;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.usecase.AbstractUseCase;
import com.cybenex.settings.listeners.SetSupportedLanguageListener;
import com.cybenex.settings.models.LanguageResult;

public class SetSupportedLanguageUsecase extends AbstractUseCase<SetSupportedLanguageListener> {

	private LanguageResult languageResult;

	public void setLanguage(String url, String languageJsonObject) {
		Result result = new Result();
		getListener().onStartSetLanguage();
		// Make the api call to set the language
		try {
			result = HttpURLConnectionManager.executePut(url, languageJsonObject);
			if (result.isTrue()) {
				result = deserializJson(result);
				if (result.isTrue()) {
					languageResult = (LanguageResult) result.getExtras("ExtraParamsResult");
					// A parsed reply is not enough: the server's own status must also be true, or
					// its message is reported as an error.
					if (languageResult.isStatus()) {
						getListener().onFinishSetLanguage(result);
					} else {
						result.setStatus(false);
						result.setMessage(languageResult.getMessage());
						getListener().onErrorSetLanguage(result);
					}
				} else {
					getListener().onErrorSetLanguage(result);
				}
			} else {
				getListener().onErrorSetLanguage(result);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onErrorSetLanguage(result);

		}

	}

	public Result deserializJson(Result result) {

		Gson gson = new Gson();
		String data = (String) result.getExtras("NewResult");

		try {

			LanguageResult dto = gson.fromJson(data, LanguageResult.class);
			// Success here only means the JSON parsed; setLanguage then checks the
			// LanguageResult's own status.
			result.setStatus(true);
			result.putExtras("ExtraParamsResult", dto);

		} catch (JsonSyntaxException e) {
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}

		return result;
	}
}
