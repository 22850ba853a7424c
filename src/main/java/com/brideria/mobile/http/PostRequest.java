/*
 * Issues a POST for React Native callers. The raw string given to setBody is returned by
 * buildParams, which the base class's doPost sends as the request body. Headers are copied from a
 * JSONObject into a map. Success and error reach the callbacks as strings unless silent mode is
 * set.
 */
package com.brideria.mobile.http;

import com.facebook.react.bridge.Callback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PostRequest extends AbsJsonObjectRequest {

	private Callback success;
	private Callback error;
	private boolean silent = false;
	private JSONObject headerObj = null;
	private String body;

	public PostRequest(String url) {
		super(url);
	}

	public void setHeaderObj(JSONObject headerObj) {
		this.headerObj = headerObj;
	}

	public void setBody(String body) {
		this.body = body;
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
	 * Returned unchanged; if setBody was never called this is null, and the POST goes out without
	 * a body.
	 */
	public String buildParams() {
		return body;
	}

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
