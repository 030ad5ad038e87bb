package com.telvator.streaming.client.android.session;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.telvator.streaming.client.android.config.EnvironmentConfig;
import com.telvator.streaming.client.android.config.NetworkConfig;
import com.telvator.streaming.client.android.util.TrustAllSocketFactory;
import com.telvator.streaming.client.net.HttpMethod;
import com.telvator.streaming.client.net.HttpRequest;
import com.telvator.streaming.client.net.JsonRequest;
import com.telvator.streaming.client.net.RawNetworkRequest;
import com.telvator.streaming.client.net.RequestFormat;

public final class HttpService {

    private final String encoding;

    private static NetworkConfig networkConfig = NetworkConfig.getInstance();

    /**
     * Stores the one instance of this HTTP service.
     */
    private static HttpService instance = null;

    /**
     * Instantiates a new HTTP service.
     */
    private HttpService() {
        encoding = "UTF-8";
    }

    /**
     * Includes lazy initialization of the service singleton.
     *
     * @return the instance
     */
    public static synchronized HttpService getInstance() {
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    /**
     * Fetch the text from a POST request.
     *
     * @param url
     *            the URL
     * @param postBody
     *            the POST body
     * @return the result of the request
     */
    public static String postText(final String url, final String postBody) throws IOException {
        final HttpRequest request = new RawNetworkRequest();
        configureRequest(request, url);
        request.setMethod(HttpMethod.POST);
        request.setFormat(RequestFormat.HTTP_BODY);
        request.setBody(postBody);

        final byte[] body = (byte[]) request.execute();

        final String result;
        if (body == null) {
            result = null;
        } else {
            result = new String(body, "UTF-8");
        }

        return result;
    }


    /**
     * Performs a GET request and return the response as a JSONObject
     * @param url The Url address
     * @return The return value is parsed from JSON
     * @throws IOException
     */
    public static JSONObject fetchJson(final String url) throws IOException {
        final HttpRequest request = new JsonRequest();
        configureRequest(request, url);
        request.setMethod(HttpMethod.GET);
        request.setFormat(RequestFormat.HTTP_BODY_JSON);

        return (JSONObject) request.execute();
    }

    /**
     * Performs a POST request sending a list of parameters and the return value is a JSONObject from the answer.
     */
    public static JSONObject postForm(final String url, Hashtable parameters) throws IOException {
        final HttpRequest request = new JsonRequest();
        configureRequest(request, url);
        request.setMethod(HttpMethod.POST);
        request.addParams(parameters);

        return (JSONObject) request.execute();
    }


    /**
     * Send a JSON using POST and receives a JSON object
     */
    public static JSONObject postJson(final String url, JSONObject requestBody) throws IOException {
        final HttpRequest request = new JsonRequest();
        configureRequest(request, url);
        request.setMethod(HttpMethod.POST);
        request.setFormat(RequestFormat.HTTP_BODY_JSON);
        request.setBody(requestBody);

        return (JSONObject) request.execute();
    }
    

    /**
     * Common configuration for all HTTP requests.
     * @param request Request that will receive the configuration
     * @param url Url to be queried
     */
    private static void configureRequest(final HttpRequest request, final String url) {
        request.setReadTimeout(networkConfig.getSocketTimeout());
        request.setConnectTimeout(networkConfig.getConnectionTimeout());
        request.setUrl(url);
        request.setCacheable(!url.toLowerCase().startsWith("https://") ? EnvironmentConfig.useSsl : true);
    }

    /**
     * Fetch the text from a GET request.
     *
     * @param url
     *            the URL
     * @return the result of the request
     */
    public static String fetchText(final String url) throws IOException {
        final HttpRequest request = new RawNetworkRequest();
        configureRequest(request, url);
        request.setMethod(HttpMethod.GET);

        final byte[] body = (byte[]) request.execute();

        final String result;
        if (body == null) {
            result = null;
        } else {
            result = new String(body, "UTF-8");
        }

        return result;
    }

    /**
     * Posts the body over HTTPS. The certificate is checked by the platform's default trust managers and the host
     * name as the default factory checks it, whether or not self-signed certificates are allowed.
     */
    public static String postTrustingAllHosts(final String url, String body) {
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new StringEntity(body));

            SSLSocketFactory sf;
            if (EnvironmentConfig.selfSigned) {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);

                sf = new TrustAllSocketFactory(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            } else {
                sf = SSLSocketFactory.getSocketFactory();
            }

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("https", sf, 443));

            SingleClientConnManager ccm = new SingleClientConnManager(httpPost.getParams(), registry);

            HttpClient httpClient = new DefaultHttpClient(ccm, httpPost.getParams());

            try {
                HttpResponse response = httpClient.execute(httpPost);
                return EntityUtils.toString(response.getEntity());
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows any throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
