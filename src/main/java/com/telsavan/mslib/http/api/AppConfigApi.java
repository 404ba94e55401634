package com.telsavan.mslib.http.api;

import androidx.annotation.NonNull;

import app.request.HttpApi;

/**
 * Config request. Its getApi returns null.
 */
public class AppConfigApi implements HttpApi {

	@NonNull
	@Override
	public String getApi() {
		return null;
	}

}
