/*
 * Checks how the router sorts URLs loaded in the WebView. Pages on the service base stay in the
 * WebView, other sites and urltype=2 links open outside through ACTION_VIEW, urltype=1 keeps a
 * link inside, and bfg commands go to the app. send returns true when the app takes over the URL.
 */
package com.telvator.streaming.client.android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WebMessageRouterTest {

    /**
     * Returns the action and data of the next activity started from the application, or null if
     * none was started.
     */
    private String openedOutside() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void pageLinksStayOtherLinksOpenOutsideAndCommandsGoToTheApp() throws Exception {
        AppHost host = AppHost.launch(null);
        String base = AppHost.services().base();
        assertTrue(host.waitFor(() -> AppHost.pageLoads.size() > 0, 20000));
        host.listen();

        assertFalse(host.send(base + "/portal/help"));
        assertTrue(host.waitFor(() -> AppHost.pageLoads.contains(base + "/portal/help"), 15000));
        // A foreign link with urltype=1 stays in the WebView, and no outside activity starts.
        assertFalse(host.send("http://elsewhere.example/page?urltype=1"));
        assertNull(openedOutside());

        assertTrue(host.send("http://elsewhere.example/page"));
        assertEquals(Intent.ACTION_VIEW + " http://elsewhere.example/page", openedOutside());
        // urltype=2 sends even a page on the base outside.
        assertTrue(host.send(base + "/portal/terms?urltype=2"));
        assertEquals(Intent.ACTION_VIEW + " " + base + "/portal/terms?urltype=2", openedOutside());

        // An unknown command fails with -6 and a session ID of -1.
        assertTrue(host.send("bfg://nosuchcommand"));
        assertTrue(host.waitFor(() -> AppHost.pageCalls("sessionFailed").size() == 1, 15000));
        assertTrue(AppHost.pageCalls("sessionFailed").get(0).startsWith("javascript: gateway('sessionFailed', {'sessionID':-1, 'errorCode':'-6'"));
        // An upper-case scheme is still taken as a command and returns true.
        assertTrue(host.send("BFG://playend"));
        // The condition is never true, so this only waits 500 ms.
        host.waitFor(() -> false, 500);
        // Only the earlier sessionFailed call matches, so playend added no session call to the
        // page.
        assertEquals(1, AppHost.pageCalls("session\\w+").size());
    }
}
