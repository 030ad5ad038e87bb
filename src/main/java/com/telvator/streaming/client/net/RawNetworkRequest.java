/*
 * Sends one HTTP GET or POST built from the inherited request settings and returns the response
 * body as bytes. fetch calls sendRequest, which builds a fresh client, has buildRequest turn the
 * parameters, body and format into an HttpGet or HttpPost, runs it, and reads the body with
 * readResponseBody. resolveUri is the one place where a cacheable http URL is switched to https,
 * and it feeds the request, the log lines and toString alike. Elapsed times come from a negated
 * start time added to the end time.
 */
package com.telvator.streaming.client.net;

import com.telvator.streaming.client.core.util.ClassLogger;
import com.telvator.streaming.client.core.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Executes the request with Apache HttpClient and returns the raw response body. Each call builds
 * a new client and connection manager, and shuts the manager down when it is done.
 */
public class RawNetworkRequest extends HttpRequest {

	static final ClassLogger log = new ClassLogger(RawNetworkRequest.class);

	public RawNetworkRequest() {
	}

	public RawNetworkRequest(HttpRequest parent) {
		super(parent);
	}

	/**
	 * Reads the whole entity into memory and always closes the stream. A failure while closing is
	 * only logged, so it cannot replace the body or an earlier read exception. Returns null when
	 * there is no entity (such as a 204 answer) or the entity gives no stream.
	 */
	private static byte[] readResponseBody(HttpResponse response) throws IOException {
		final InputStream stream = response.getEntity() != null ? response.getEntity().getContent() : null;
		if (stream == null) {
			return null;
		}
		try {
			return StreamUtils.toByteArray(stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				RawNetworkRequest.log.info(e, "RawNetworkRequest: Error closing stream");
			}
		}
	}

	/**
	 * The http-to-https switch only applies when the request is cacheable; other schemes and
	 * non-cacheable requests pass through unchanged.
	 */
	private URI resolveUri(String url) throws URISyntaxException {
		URI uri = new URI(url); // converts the string into a URI
		if (this.isCacheable() && "http".equalsIgnoreCase(uri.getScheme())) { // change scheme from
																				// http to https
			uri = new URI("https", uri.getSchemeSpecificPart(), uri.getFragment());
		}
		return uri;
	}

	/**
	 * Builds a new registry, params and connection manager on every call, so no connections or
	 * settings are shared between requests.
	 */
	private byte[] sendRequest() throws IOException {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", new PlainSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		HttpParams httpParams = new BasicHttpParams();
		// A timeout of zero or less leaves the library default in place instead of setting it.
		if (this.connectTimeout > 0) {
			HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
		}
		if (this.readTimeout > 0) {
			HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
		}
		ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, registry);
		HttpClient client = new DefaultHttpClient(cm, httpParams);

		HttpRequestBase httpRequest;
		// URI errors are rethrown unchecked as IllegalStateException, while an IOException from
		// execution or reading propagates to the caller.
		try {
			httpRequest = buildRequest();
		} catch (URISyntaxException e1) {
			throw new IllegalStateException("Error preparing request", e1);
		}

		// log how long server took to respond
		long now = -System.currentTimeMillis();
		// Resolved separately from the request so the log shows the base URL without the query
		// string built for GET.
		String urlToLog;
		try {
			urlToLog = buildUrlString();
		} catch (URISyntaxException e1) {
			throw new IllegalStateException("Error preparing request", e1);
		}
		RawNetworkRequest.log.verbose("RawNetworkRequest: Requesting %s", urlToLog);

		try {
			HttpResponse response = client.execute(httpRequest);
			int responseCode = response.getStatusLine().getStatusCode();
			// Any status is accepted; a non-2xx answer is only logged as an error and its body is
			// still read and returned.
			if ((responseCode >= 200) && (responseCode < 300)) {
				// The start time was stored negated, so adding the current time gives the elapsed
				// milliseconds: a start of 1000 and end of 1250 give -1000 + 1250 = 250, logged as
				// 0.250s.
				RawNetworkRequest.log.verbose("RawNetworkRequest: Server responded in %.3fs: %s",
						(now + System.currentTimeMillis()) / 1000.0, urlToLog);
			} else {
				RawNetworkRequest.log.error(
						"RawNetworkRequest: Server responded with status %s in %.3fs: %s", responseCode,
						(now + System.currentTimeMillis()) / 1000.0, urlToLog);
			}
			return readResponseBody(response);
		} finally {
			// Runs after the body has been read or after a failure, releasing the connection in
			// both cases.
			cm.shutdown();
		}
	}

	private String buildUrlString() throws URISyntaxException {
		URI uri = resolveUri(getUrl());
		return uri.toString();
	}

	/**
	 * Works on a copy of the inherited params, so the added entries never change the request's own
	 * table.
	 */
	private HttpRequestBase buildRequest() throws UnsupportedEncodingException, URISyntaxException {

		@SuppressWarnings("unchecked")
		Hashtable<String, Object> paramHash = new Hashtable<String, Object>(this.params);
		// add both the appid and client ver to params sent to server
		paramHash.put("appid", "BIGFISH");
		// Together with the appid entry, these two always present keys overwrite any caller values
		// of the same names and guarantee the parameter table is never empty.
		paramHash.put("client_ver", "6.4");

		HttpRequestBase httpRequest;
		switch (getMethod()) {
		case GET:
			String urlString = getUrl();
			StringBuffer querySB = new StringBuffer();
			String params;
			// Hashtable gives keys in no defined order, so the order of query parameters can
			// differ between runs.
			Enumeration<String> paramsKey = paramHash.keys();
			while (paramsKey.hasMoreElements()) {
				final String key = paramsKey.nextElement();
				try {
					querySB.append(URLEncoder.encode(key, HTTP.UTF_8));
					querySB.append("=");
					Object val = paramHash.get(key);
					// Every parameter value must be a String, or the cast throws
					// ClassCastException.
					querySB.append(URLEncoder.encode((String) val, HTTP.UTF_8));
					querySB.append("&");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(
							"Error encoding parameters with charset " + HTTP.UTF_8, e);
				}
			}
			// Drops the trailing "&"; the buffer is never empty here because the two fixed
			// parameters are always present, giving for example "appid=BIGFISH&client_ver=6.4".
			params = querySB.substring(0, querySB.length() - 1);
			urlString += "?" + params;
			// full uri incluing base and query params
			URI uri = resolveUri(urlString);
			RawNetworkRequest.log.verbose("RawNetworkRequest: To Debug: curl -v %s", uri);
			httpRequest = new HttpGet(uri);
			break;
		case POST:
			// The uri variable was declared in the GET case; switch cases share one scope, so it
			// is only assigned here.
			uri = resolveUri(getUrl());

			// This is just used for debug logging purposes
			StringBuilder postDataOutputForDebug = new StringBuilder();

			HttpPost post = new HttpPost(uri);
			switch (getFormat()) {
			case HTTP_QUERY:
				Enumeration<String> keys = paramHash.keys();
				List<NameValuePair> nvp = new ArrayList<NameValuePair>();
				while (keys.hasMoreElements()) {
					final String key = keys.nextElement();
					final String value = (String) paramHash.get(key);
					// Only append delimiter if we already contain data
					if (postDataOutputForDebug.length() > 0) {
						postDataOutputForDebug.append(" ");
					}
					// This is just used for debug logging purposes
					postDataOutputForDebug.append(String.format("--data-urlencode '%s=%s'", key,
							value));
					nvp.add(new BasicNameValuePair(key, value));
				}
				// Form fields go into the body rather than the URL, and the same pairs are echoed
				// as curl options for the debug log.
				post.setEntity(new UrlEncodedFormEntity(nvp));
				break;
			case HTTP_BODY:
				// With a null body no entity is set, so the POST is sent without content.
				String body = this.body != null ? this.body.toString() : null;
				if (body != null) {
					// Only append delimiter if we already contain data
					if (postDataOutputForDebug.length() > 0) {
						postDataOutputForDebug.append(" ");
					}
					// This is just used for debug logging purposes
					postDataOutputForDebug.append(String.format("-d '%s'", body));
					StringEntity stringEntity = new StringEntity(body);
					post.setEntity(stringEntity);
				}
				break;
			case HTTP_BODY_JSON:
				String postBody = this.body != null ? this.body.toString() : null;
				if (postBody != null) {
					// Only append delimiter if we already contain data
					if (postDataOutputForDebug.length() > 0) {
						postDataOutputForDebug.append(" ");
					}
					// This is just used for debug logging purposes
					postDataOutputForDebug.append(String.format("-d '%s'", postBody));

					StringEntity stringEntity = new StringEntity(postBody);
					postDataOutputForDebug.append(" -H 'Content-Type: application/json'");
					// Only this format sets a JSON content type; HTTP_BODY sends the same string
					// with the entity's default type.
					stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json"));
					post.setEntity(stringEntity);
				}
				break;
			// Any other format fails before anything is sent.
			default:
				throw new RuntimeException("Unsupported HTTP Parameter type: " + getFormat());
			}

			RawNetworkRequest.log.verbose(
					"RawNetworkRequest: To Debug: curl -v -X POST %s %s", postDataOutputForDebug,
					uri);
			httpRequest = post;
			break;
		default:
			throw new RuntimeException("Unsupported HTTP Verb: " + getMethod());
		}
		return httpRequest;
	}

	/**
	 * The generic entry point simply returns the byte array from fetch.
	 */
	@Override
	public final Object execute() throws IOException {
		return fetch();
	}

	/**
	 * Empty and missing bodies both come back as null, so callers need check only for null.
	 */
	public final byte[] fetch() throws IOException {
		RawNetworkRequest.log.verbose("RawNetworkRequest: Starting threadpool task %s", this);
		final long before = -System.currentTimeMillis();
		byte[] bytes = sendRequest();
		if (bytes == null) {
			RawNetworkRequest.log.verbose("RawNetworkRequest: Returned null from %s in %.3fs", this,
					(before + System.currentTimeMillis()) / 1000.0);
		} else {
			RawNetworkRequest.log.verbose("RawNetworkRequest: Returned %s bytes from %s in %.3fs",
					bytes.length, this, (before + System.currentTimeMillis()) / 1000.0);

			// A zero-length body is turned into null after logging, so the log still shows 0
			// bytes.
			if (bytes.length == 0) {
				bytes = null;
			}
		}
		return bytes;
	}

	/**
	 * On a URI error the address is left out, giving text such as "NetworkRequest [GET ]".
	 */
	@Override
	public String toString() {
		final StringBuilder string = new StringBuilder();
		string.append("NetworkRequest [");
		string.append(getMethod());
		string.append(" ");
		try {
			string.append(buildUrlString());
		} catch (URISyntaxException e1) {
			RawNetworkRequest.log.warn("RawNetworkRequest: Could not get filtered URL");
		}
		string.append("]");
		return string.toString();
	}
}
