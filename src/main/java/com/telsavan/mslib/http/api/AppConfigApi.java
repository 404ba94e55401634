/*
 * Request descriptor for the HTTP library that implements only the endpoint-path hook.
 */
package com.telsavan.mslib.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;

public class AppConfigApi implements IRequestApi {

	@NonNull
	@Override
	public String getApi() {
		return null;
	}

}
