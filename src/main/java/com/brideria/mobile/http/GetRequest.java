/*
 * Issues a GET whose outcome goes to React Native callbacks. The caller sets the headers, the
 * success and error Callbacks and optionally silent mode, then calls the base class's doGet. The
 * reply reaches the callback as JSON text.
 */
package com.brideria.mobile.http;

import com.facebook.react.bridge.Callback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GetRequest extends AbsJsonObjectRequest {

	private Callback success;
	private Callback error;
	private boolean silent = false;
	private JSONObject headerObj = null;

	public GetRequest(String url) {
		super(url);
	}

	public void setHeaderObj(JSONObject headerObj) {
		this.headerObj = headerObj;
	}

	public void setSuccessCallback(Callback success) {
		this.success = success;
	}

	public void setErrorCallback(Callback error) {
		this.error = error;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * Copies each header key with its value converted to a string; if a read fails, the keys
	 * copied before the failure are kept.
	 */
	public Map<String, String> getHeader() {
		Map<String, String> params = new HashMap<String, String>();
		if (headerObj != null) {
			try {
				Iterator<String> iterator = headerObj.keys();
				while(iterator.hasNext()){
					String key = iterator.next();
					params.put(key, headerObj.getString(key));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	@Override
	public void onSuccess(JSONObject response) {
		// Silent mode drops both outcomes. Unlike onError, this path does not null-check the
		// callback, so the success callback must be set before doGet unless the request is silent.
		if (!isSilent()) {
			success.invoke(response.toString());
		}
	}

	@Override
	public void onError(String errorMsg) {
		if (!isSilent()) {
			if (error != null) {
				error.invoke(errorMsg);
			}
		}
	}
}
