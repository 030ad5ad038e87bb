/*
 * Checks that the app-rating prompt runs once, on the first page load, and not again when another
 * page loads or the activity reconnects.
 */
package com.telvator.streaming.client.android.ui.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.apptentive.android.sdk.Apptentive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WebSessionProcessorTest {

    @Test
    public void theRatingPromptRunsOnTheFirstPageLoadOnly() throws Exception {
        AppHost host = AppHost.launch(null);
        String portal = AppHost.services().base() + "/portal";
        assertTrue(host.waitFor(() -> AppHost.pageLoads.size() == 1, 20000));
        assertEquals(1, Apptentive.getRatingModule().getRuns());

        // The help page and the reconnect raise the load count to three, but the run count stays
        // at one.
        host.send(portal + "/help");
        host.activity.reconnect();
        assertTrue(host.waitFor(() -> AppHost.pageLoads.size() == 3, 20000));
        host.settle();
        assertEquals(1, Apptentive.getRatingModule().getRuns());
    }
}
