/*
 * X509TrustManager whose checks return without inspecting the chain, so no client or server
 * certificate is rejected. It reports null as its accepted issuers.
 */
package com.telvator.streaming.client.android.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	final TrustAllSocketFactory socketFactory;

	TrustAllManager(TrustAllSocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// Returns null rather than an empty array.
		return null;
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
	 *      java.lang.String)
	 */
	@Override
	public final void checkClientTrusted(X509Certificate[] chain,
			String authType) {
		// accepts any certificate
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
	 *      java.lang.String)
	 */
	@Override
	public final void checkServerTrusted(X509Certificate[] chain,
			String authType) {
		// accepts any certificate
	}
}
