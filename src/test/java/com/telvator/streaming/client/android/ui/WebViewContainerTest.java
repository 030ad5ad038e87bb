/*
 * Checks the launcher activity at start-up. It loads the portal from the stub services with the
 * app's user agent, and it hides the splash and progress views once the page has loaded. After
 * posting a device id it stores the id and sends it to the page in an init call once the page
 * names its listener.
 */
package com.telvator.streaming.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.telvator.streaming.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WebViewContainerTest {

    @Test
    public void launcherConnectsLoadsThePortalAndGreetsThePageWithTheDeviceId() throws Exception {
        AppHost host = AppHost.launch(null);
        String base = AppHost.services().base();

        // With no intent the launch opens WebViewContainer itself, and its root layout is shown.
        assertEquals(WebViewContainer.class, host.activity.getClass());
        assertTrue(host.activity.findViewById(R.id.rootLayout).isShown());
        assertTrue(host.waitFor(() -> AppHost.pageLoads.contains(base + "/portal"), 20000));
        assertTrue(AppHost.services().log.contains("web: GET / -> 200"));
        assertTrue(host.webView.getSettings().getUserAgentString().contains("BigFish/6.4 (Android"));
        assertEquals(View.GONE, host.activity.findViewById(R.id.splash).getVisibility());
        assertEquals(View.INVISIBLE, host.activity.findViewById(R.id.progressBar).getVisibility());

        // The stored id is read only after the POST to /udid has succeeded.
        assertTrue(host.waitFor(() -> AppHost.services().log.contains("web: POST /udid -> 200"), 15000));
        String id = host.activity.getSharedPreferences("general", Context.MODE_PRIVATE).getString("__BFGUDID__", null);
        // Naming the gateway listener makes the app call it with an init message that carries the
        // stored id.
        host.send("bfg://jslistener?fn=gateway");
        assertTrue(host.waitFor(() -> AppHost.pageCalls.contains(
                "javascript: gateway('init', {'bfgudid':'" + id + "', 'type':'init'});"), 15000));
    }
}
