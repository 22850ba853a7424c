/*
 * Wraps a Volley JsonObjectRequest so that a subclass supplies the headers, the optional body and
 * the result handlers. doGet or doPost first asks NetModule whether a network is available, then
 * builds an uncached request that makes a single attempt and adds it to the shared
 * HttpRequestController queue. Volley's replies come back through the two inner listener classes:
 * successes go to onSuccess, and failures go through getErrorMessage to onError as a JSON string.
 * With no network, onNetError reports the same JSON shape and no request is queued.
 */
package com.brideria.mobile.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsJsonObjectRequest {

	/**
	 * Read only when doGet or doPost builds the retry policy, so a change affects only requests
	 * started after it; the default is 10 seconds.
	 */
	private int initialTimeoutMs = 10000;

	private String mUrl = null;
	private SuccessListener mSuccessListener = new SuccessListener();
	private MyErrorListener mErrorListener = new MyErrorListener();

	public AbsJsonObjectRequest(String url) {
		mUrl = url;
	}

	public void setInitialTimeoutMs(int timeoutMs) {
		this.initialTimeoutMs = timeoutMs;
	}

	public int getInitialTimeoutMs() {
		return this.initialTimeoutMs;
	}

	/**
	 * Only -18, the code doGet and doPost pass when NetModule reports no network, produces an
	 * error; any other code is ignored. For -18, onError receives errorCode 10000 (CODE_NO_NET)
	 * with an empty errorInfo.
	 */
	public void onNetError(int errorCode) {
		if (errorCode == -18) {
			JSONObject errorObj = new JSONObject();
			try {
				errorObj.put("errorCode", RequestConstance.ErrorCode.CODE_NO_NET);
				errorObj.put("errorInfo", "");
				onError(errorObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void doGet(String cancelTag) {

		if (!NetModule.getModule().isAvailable()) {
			onNetError(-18);
			return;
		}
		mSuccessListener = new SuccessListener();
		mErrorListener = new MyErrorListener();

		JsonObjectRequest httpGetRequest = new JsonObjectRequest(
				Request.Method.GET, mUrl, null, mSuccessListener,
				mErrorListener) {
			// Volley calls this when it sends the request, so the subclass's getHeader map is read
			// at that moment, not when doGet runs.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getHeader();
			}
		}
				;

		// don't cache
		httpGetRequest.setShouldCache(false);
		httpGetRequest.setTag(cancelTag);
		// The arguments are the initial timeout, zero retries and a backoff multiplier of 1, so a
		// slow request fails after one attempt of initialTimeoutMs and reaches onError as
		// CODE_TIMEOUT.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(this.getInitialTimeoutMs(), 0, 1);
		httpGetRequest.setRetryPolicy(policy);

		HttpRequestController.getController().addRequest(httpGetRequest);
	}

	public void doPost(String cancelTag) {

		if (!NetModule.getModule().isAvailable()) {
			onNetError(-18);
			return;
		}
		JsonObjectRequest httpPostRequest = new JsonObjectRequest(
				Request.Method.POST, mUrl, null, mSuccessListener,
				mErrorListener) {
			// Supplies the body in place of the null JSON object passed to the constructor; the
			// buildParams text is encoded with the platform default charset, and a null result
			// sends no body.
			@Override
			public byte[] getBody() {
				String params = buildParams();
				if (params != null) {
					return params.getBytes();
				}
				return null;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getHeader();
			}
		};

		// don't cache
		httpPostRequest.setShouldCache(false);
		httpPostRequest.setTag(cancelTag);
		DefaultRetryPolicy policy = new DefaultRetryPolicy(this.getInitialTimeoutMs(), 0, 1);
		httpPostRequest.setRetryPolicy(policy);

		HttpRequestController.getController().addRequest(httpPostRequest);
	}

	public abstract Map<String, String> getHeader();

	public abstract void onSuccess(JSONObject response);

	public abstract void onError(String errorMsg);

	/**
	 * errorCode is an int for no-connection and timeout errors, and for an error with no response
	 * (e.g. a parse failure, CODE_SERVER_ERROR), but the HTTP status as a string otherwise, e.g.
	 * "500"; errorInfo carries the error class.
	 */
	private void getErrorMessage(Object error) {
		// Any exception raised while building the object, or thrown from the subclass's onError,
		// is caught and dropped here, so it never propagates back into Volley's callback.
		try {
			JSONObject errorObj = new JSONObject();
			if (error instanceof NoConnectionError) {
				NoConnectionError err = (NoConnectionError) error;

				errorObj.put("errorCode", RequestConstance.ErrorCode.CODE_NO_NET);
				errorObj.put("errorInfo", err.getClass());
				onError(errorObj.toString());

			} else if (error instanceof TimeoutError) {
				TimeoutError err = (TimeoutError) error;

				errorObj.put("errorCode", RequestConstance.ErrorCode.CODE_TIMEOUT);
				errorObj.put("errorInfo", err.getClass());
				onError(errorObj.toString());

			} else {
				VolleyError err = (VolleyError) error;
				errorObj.put("errorCode", err.networkResponse != null ? String.valueOf(err.networkResponse.statusCode)
						: RequestConstance.ErrorCode.CODE_SERVER_ERROR);
				errorObj.put("errorInfo", err.getClass());
				onError(errorObj.toString());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Default body source for doPost: null, so a POST goes out without a body unless a subclass
	 * overrides this.
	 */
	public String buildParams() {
		return null;
	}

	/**
	 * Bridges Volley's error callback to getErrorMessage, which turns the error into JSON for
	 * onError.
	 */
	private class MyErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			getErrorMessage(error);
		}
	}

	/**
	 * Passes the parsed JSON reply straight to the subclass's onSuccess.
	 */
	private class SuccessListener implements Response.Listener<JSONObject> {

		@Override
		public void onResponse(JSONObject response) {
			onSuccess(response);
		}
	}
}
