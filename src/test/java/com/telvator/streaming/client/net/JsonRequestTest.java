/*
 * Runs JsonRequest and HttpService against a local HTTP server whose handler answers by path.
 * /config returns the request's query string as JSON, /echo returns the posted body, /empty gives
 * 204 with no body, and any other path returns text that is not JSON. The server is created before
 * each test and stopped after it, on a port the system picks, which url reads back.
 */
package com.telvator.streaming.client.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.telvator.streaming.client.android.config.EnvironmentConfig;
import com.telvator.streaming.client.android.session.HttpService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {

    private HttpServer server;

    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/empty")) {
                // A length of -1 tells HttpServer to send no body.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
                return;
            }
            byte[] body = path.equals("/echo") ? exchange.getRequestBody().readAllBytes() : (path.equals("/config")
                    ? "{\"query\":\"" + exchange.getRequestURI().getQuery() + "\"}" : "not json")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private Object get(String path) throws IOException {
        return new JsonRequest().setCacheable(false).setUrl(url(path)).execute();
    }

    @Test
    public void fetchesJsonAndTurnsAnotherBodyIntoAnIOException() throws Exception {
        String query = ((JSONObject) get("/config")).getString("query");
        // The query carries parameters that JsonRequest adds itself, and the assertion message
        // shows the whole query if one is missing.
        assertTrue(query, query.contains("appid=BIGFISH") && query.contains("client_ver=6.4"));

        try {
            get("/page");
            fail();
        } catch (IOException e) {
            // A body that fails to parse comes back as an IOException whose cause is the
            // JSONException.
            assertEquals(JSONException.class, e.getCause().getClass());
        }
    }

    @Test
    public void aPlainTextBodyIsPostedAndAnAnswerWithoutContentIsNull() throws Exception {
        // The local server speaks plain HTTP; this static setting stays off for any later test in
        // the same process.
        EnvironmentConfig.useSsl = false;
        assertEquals("payload", HttpService.postText(url("/echo"), "payload"));
        assertNull(HttpService.fetchText(url("/empty")));
    }
}
