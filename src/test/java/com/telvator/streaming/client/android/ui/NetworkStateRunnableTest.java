/*
 * Checks how a running game reacts to network changes that AppHost simulates. Each change is
 * reported to the page as a networkStatus call carrying the from and to states. Losing the network
 * ends the game with a dialog, and the page reloads once the network comes back. On mobile data a
 * second session fails with an unsupported-network error.
 */
package com.telvator.streaming.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.widget.TextView;

import com.telvator.streaming.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateRunnableTest {

    /**
     * Returns the title of the dialog shown most recently.
     */
    private String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextViewTitle)).getText().toString();
    }

    @Test
    public void networkChangesReachThePageEndTheGameAndReconnect() throws Exception {
        GameServer server = AppHost.gameServer();
        // Sets the status broadcast wait to 50 and the reachability trials to one before the host
        // starts.
        AppHost.override("network.WaitTimeToBroadcastStatusChange=50|network.maxReachabilityTrial=1");
        AppHost host = AppHost.listening();
        host.play();

        // -1 means no network: state 1 becomes -1, the "Network Lost" dialog shows and the overlay
        // is removed.
        AppHost.changeNetwork(-1);
        assertTrue(host.waitFor(() -> AppHost.pageCalls("networkStatus").size() == 1, 15000));
        assertTrue(AppHost.pageCalls("networkStatus").get(0).contains("{'fromState':1, 'toState':-1,"));
        assertEquals("Network Lost", dialogTitle());
        assertNull(host.activity.getGameOverlay());

        // The load count is taken before Wi-Fi returns, so a later rise shows the page was
        // reloaded.
        int loads = AppHost.pageLoads.size();
        AppHost.changeNetwork(ConnectivityManager.TYPE_WIFI);
        assertTrue(host.waitFor(() -> AppHost.pageCalls("networkStatus").size() == 2, 15000));
        assertTrue(AppHost.pageCalls("networkStatus").get(1).contains("{'fromState':-1, 'toState':1,"));
        assertTrue(host.waitFor(() -> AppHost.pageLoads.size() > loads, 15000));

        // A second session is started to test mobile data, which is state 0.
        host.listen();
        host.play();
        AppHost.changeNetwork(ConnectivityManager.TYPE_MOBILE);
        assertTrue(host.waitFor(() -> AppHost.pageCalls("networkStatus").size() == 3, 15000));
        assertTrue(AppHost.pageCalls("networkStatus").get(2).contains("{'fromState':1, 'toState':0,"));
        assertEquals("Network", dialogTitle());
        // Mobile data fails the session with -9 and closes the control channel, which has now
        // closed twice across both sessions.
        assertTrue(AppHost.pageCalls("sessionFailed").get(0).contains("'errorCode':'-9', 'errorMessage':'UnsupportedNetworkForStreaming'"));
        assertTrue(host.waitFor(() -> server.log.stream().filter(l -> l.equals("game: control channel closed")).count() == 2, 20000));
    }
}
