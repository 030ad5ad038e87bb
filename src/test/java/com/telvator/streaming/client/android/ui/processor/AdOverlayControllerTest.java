/*
 * Checks how playad commands from the page are handled. A well-formed request that finds no ad is
 * reported as ad_absent and leaves the ad layout hidden and empty. A request with malformed
 * parameters fails with -8, and any request made while offline fails with -9.
 */
package com.telvator.streaming.client.android.ui.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telvator.streaming.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AdOverlayControllerTest {

    @Test
    public void anAdIsAskedForAndTheAbsentAdReportedAndBadRequestsAreRefused() throws Exception {
        AppHost.override("network.WaitTimeToBroadcastStatusChange=50|network.maxReachabilityTrial=1");
        AppHost host = AppHost.listening();

        // The parameters are URL-encoded JSON, and a valid request with no ad to show leads to a
        // single ad_absent call.
        host.send("bfg://playad?channel=preroll&top=0&left=0&width=640&height=480&parameters=%7B%22placement%22%3A%22preroll%22%7D");
        assertTrue(host.waitFor(() -> AppHost.pageCalls("ad_absent").size() == 1, 15000));
        assertEquals(View.GONE, host.activity.findViewById(R.id.adLayout).getVisibility());
        assertEquals(0, host.activity.getAdLayout().getChildCount());

        // Non-JSON parameters fail the request with -8.
        host.send("bfg://playad?channel=preroll&parameters=not-json");
        assertTrue(host.waitFor(() -> AppHost.pageCalls("sessionFailed").size() == 1, 15000));
        assertTrue(AppHost.pageCalls("sessionFailed").get(0).contains("'errorCode':'-8'"));
        // A non-numeric top also fails with -8, even when the parameters are valid.
        host.send("bfg://playad?channel=preroll&top=abc&parameters=%7B%7D");
        assertTrue(host.waitFor(() -> AppHost.pageCalls("sessionFailed").size() == 2, 15000));
        assertTrue(AppHost.pageCalls("sessionFailed").get(1).contains("'errorCode':'-8'"));

        // Taking the network away before the request makes it fail with -9.
        AppHost.changeNetwork(-1);
        assertTrue(host.waitFor(() -> AppHost.pageCalls("networkStatus").size() == 1, 15000));
        host.send("bfg://playad?channel=preroll&parameters=%7B%7D");
        assertTrue(host.waitFor(() -> AppHost.pageCalls("sessionFailed").size() == 3, 15000));
        assertTrue(AppHost.pageCalls("sessionFailed").get(2).contains("'errorCode':'-9'"));
        // The ad_absent count staying at one shows the offline request never asked for an ad.
        assertEquals(1, AppHost.pageCalls("ad_absent").size());
    }
}
