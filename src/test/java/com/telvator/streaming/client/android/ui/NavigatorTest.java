/*
 * Checks back navigation in the portal WebView. Back walks through the pages visited in turn but
 * skips the login page, and loading the login page leaves no history to go back to.
 */
package com.telvator.streaming.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    @Test
    public void backGoesThroughThePagesVisitedButNeverToTheLoginPage() throws Exception {
        AppHost host = AppHost.launch(null);
        String portal = AppHost.services().base() + "/portal";
        assertTrue(host.waitFor(() -> AppHost.pageLoads.contains(portal), 20000));
        // Each page is sent and awaited in turn so the history order is /a, /login, /b.
        for (String page : new String[] { "/a", "/login", "/b" }) {
            host.send(portal + page);
            assertTrue(host.waitFor(() -> AppHost.pageLoads.contains(portal + page), 15000));
        }
        host.settle();

        // Back from /b lands on /a, passing over /login.
        host.activity.onBackPressed();
        host.settle();
        assertEquals(portal + "/a", AppHost.pageLoads.get(AppHost.pageLoads.size() - 1));
        host.activity.onBackPressed();
        host.settle();
        // A second back reaches the portal, and nothing is left in the history.
        assertEquals(portal, AppHost.pageLoads.get(AppHost.pageLoads.size() - 1));
        assertFalse(host.webView.canGoBack());

        // Loading /login with the portal behind it still leaves canGoBack false.
        host.send(portal + "/login");
        host.settle();
        assertFalse(host.webView.canGoBack());
    }
}
