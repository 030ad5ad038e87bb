/*
 * Launches the app at a local port with nothing listening. It checks that the network error dialog
 * shows code -1, that dismissing the dialog leaves the activity running, and that no page was
 * loaded.
 */
package com.telvator.streaming.client.android.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.telvator.streaming.client.android.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void anUnreachableServiceShowsTheNetworkErrorAndTheAppStaysUp() throws Exception {
        // Binding port 0 picks a free port; closing the socket at once leaves it unbound, so
        // connections to it are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Sets the override before launch so this run uses a single reachability trial.
        AppHost.override("network.maxReachabilityTrial=1");
        AppHost host = AppHost.launch("http://127.0.0.1:" + closedPort);

        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Network Error", ((TextView) dialog.findViewById(R.id.TextViewTitle)).getText().toString());
        assertEquals("Error Code: -1", ((TextView) dialog.findViewById(R.id.textViewErrorCode)).getText().toString());

        dialog.findViewById(R.id.OKButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(host.activity.isFinishing());
        // No page load shows the failure stopped the app before any page was requested.
        assertTrue(AppHost.pageLoads.isEmpty());
    }
}
