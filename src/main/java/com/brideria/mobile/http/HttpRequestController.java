/*
 * Keeps one process-wide Volley RequestQueue that the request classes add to. getController
 * creates it lazily under a class lock, and the constructor builds the queue over a HurlStack with
 * the socket factory from createSslSocketFactory, then starts it. Requests are cancelled by string
 * tag, and destroy clears the singleton so the next getController builds a fresh queue.
 */
package com.brideria.mobile.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brideria.mobile.MainApplication;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpRequestController {

	private static HttpRequestController mController;

	private RequestQueue mRequestQueue;

	public HttpRequestController() {
		// The public constructor also replaces the singleton, so constructing an instance directly
		// makes it the one getController returns.
		mController = this;
		try {
			mRequestQueue = Volley.newRequestQueue(MainApplication.application, new HurlStack(null, createSslSocketFactory()));

		}catch (Exception e){
			e.printStackTrace();
		}
		mRequestQueue.start();
	}

	// singleton pattern
	public static HttpRequestController getController() {
		synchronized (HttpRequestController.class) {
			if (mController == null) {
				mController = new HttpRequestController();
			}

		}

		return mController;
	}

	/**
	 * Wraps the default TLS socket factory in Tls12SocketFactory and installs it as the default
	 * for every HttpsURLConnection as well as returning it for the HurlStack. On either exception
	 * it returns null, and HurlStack then applies no custom factory.
	 */
	private static SSLSocketFactory createSslSocketFactory() {
		SSLSocketFactory original, tls12;
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// platform default trust managers verify the server certificate chain
			sc.init(null, null, new SecureRandom());
			original = sc.getSocketFactory();
			tls12 = new Tls12SocketFactory(original);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls12);
			return tls12;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void addRequest(Request request) {
		if (mRequestQueue != null) {
			mRequestQueue.add(request);
		}
	}

	/**
	 * Cancels every queued request whose tag matches cacelTag, ignoring case; an empty tag cancels
	 * nothing.
	 */
	public void cacelRequest(final String cacelTag) {
		if (mRequestQueue == null || cacelTag.equals("")) {
			return;
		}

		mRequestQueue.cancelAll(
				new RequestQueue.RequestFilter() {
					public boolean apply(Request<?> request) {
						String tag = (String) request.getTag();
						return tag.equalsIgnoreCase(cacelTag);
					}
				});
	}

	public void destroy() {
		mController = null;
		mRequestQueue.stop();
		mRequestQueue = null;
	}
}
