/*
 * Checks that the page's messages go to the JavaScript function it named most recently in a
 * jslistener command.
 */
package com.telvator.streaming.client.android.web;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class JsListenerTest {

    @Test
    public void messagesGoToTheGatewayThePageNamedLast() throws Exception {
        AppHost host = AppHost.launch(null);
        assertTrue(host.waitFor(() -> AppHost.pageLoads.size() > 0, 20000));

        host.send("bfg://jslistener?fn=first");
        assertTrue(host.waitFor(() -> AppHost.pageCalls.stream().anyMatch(c -> c.startsWith("javascript: first('init'")), 15000));
        host.send("bfg://jslistener?fn=second");
        assertTrue(host.waitFor(() -> AppHost.pageCalls.stream().anyMatch(c -> c.startsWith("javascript: second('init'")), 15000));
        // An unknown command is reported to second, and nothing reaches first.
        host.send("bfg://nosuchcommand");
        assertTrue(host.waitFor(() -> AppHost.pageCalls.stream().anyMatch(c -> c.startsWith("javascript: second('sessionFailed'")), 15000));
        assertTrue(AppHost.pageCalls.stream().noneMatch(c -> c.startsWith("javascript: first('sessionFailed'")));
    }
}
