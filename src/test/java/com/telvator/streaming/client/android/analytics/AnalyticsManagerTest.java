/*
 * Launches the app with an overridden analytics key and checks the exact order of events, session
 * starts and session ends that reach the analytics agent.
 */
package com.telvator.streaming.client.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;
import com.telvator.streaming.client.android.ui.WebViewContainer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Test
    public void theInstallSessionsAndTheDeviceIdReachTheAgentWithTheConfiguredKey() throws Exception {
        AppHost.override("flurry.apiKey=test-key");
        AppHost host = AppHost.launch(null);
        // Waits up to 20 seconds for the device-id event, which the expected list puts after the
        // install event and the first session start.
        assertTrue(host.waitFor(() -> FlurryAgent.getEvents().contains("event BFGUDIDFetched"), 20000));
        // The second activity's setup, pause and stop run before the comparison, so calls from
        // that lifecycle belong to the expected sequence.
        Robolectric.buildActivity(WebViewContainer.class).setup().pause().stop();

        assertEquals(List.of("event Install", "session start test-key", "event BFGUDIDFetched", "session start test-key",
                "session end"), FlurryAgent.getEvents());
    }
}
