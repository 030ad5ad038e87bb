package com.telvator.streaming.client.android.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Provides HTTPS sockets whose server certificates are checked by the
 * platform's default trust managers.
 */
public final class TrustAllSocketFactory extends SSLSocketFactory {
	/**
	 * SSLContext.getInstance throws NoSuchAlgorithmException. The constructor declares it, which
	 * this field initializer requires.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	/**
	 * Constructor method of TrustAllSocketFactory that sets up SSL
	 * Certificate validation with the platform's default trust managers.
	 * 
	 * @param truststore
	 *            KeyStore object containing the trusted certificate entry.
	 * @throws KeyManagementException
	 *             This exception indicates problems with the encryption and
	 *             decryption keys used by the system
	 * 
	 * @throws KeyStoreException
	 *             This exception is thrown if there's a problem accessing the
	 *             KeyStore or with one of the keys
	 * 
	 * @throws NoSuchAlgorithmException
	 *             This exception means that the encryption scheme requested is
	 *             unavailable in this context.
	 * 
	 * @throws UnrecoverableKeyException
	 *             This exception means the specified key could not be recovered
	 */
	public TrustAllSocketFactory(KeyStore truststore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		// The truststore only reaches the superclass. The sockets returned by both createSocket
		// overrides come from sslContext, which is built below from the platform default trust
		// managers.
		super(truststore);
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform default trusted certificates.
		trustManagerFactory.init((KeyStore) null);
		// No key managers means no client certificate is offered. A null SecureRandom lets the
		// provider pick its default.
		this.sslContext.init(null, trustManagerFactory.getTrustManagers(),
				null);
	}

	/**
	 * @see org.apache.http.conn.scheme.LayeredSocketFactory#createSocket(java.net.Socket,
	 *      java.lang.String, int, boolean)
	 */
	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host,
				port, autoClose);
		// The host name is checked as the parent's layered sockets check it.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	/**
	 * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
	 */
	@Override
	public final Socket createSocket() throws IOException {
		return (this.sslContext.getSocketFactory().createSocket());
	}
}
