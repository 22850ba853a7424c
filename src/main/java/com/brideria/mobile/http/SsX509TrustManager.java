/*
 * Implements X509TrustManager: both check methods return without throwing for any chain and auth
 * type, isClientTrusted and isServerTrusted return true, and getAcceptedIssuers returns a shared
 * empty array.
 */
package com.brideria.mobile.http;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SsX509TrustManager implements X509TrustManager {

	private static TrustManager[] trustManagers;
	/**
	 * A single zero-length array, so every call to getAcceptedIssuers returns the same instance.
	 */
	private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[] {};


	public boolean isClientTrusted(X509Certificate[] cert) {
		return (true);
	}

	public boolean isServerTrusted(X509Certificate[] cert) {
		return (true);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return (_AcceptedIssuers);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

	}
}
