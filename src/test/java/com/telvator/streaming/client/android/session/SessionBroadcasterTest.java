/*
 * Drives one host through three sessions against a stub game server and checks how server events
 * surface. A state message reaches the page, and an idle warning shows a dialog whose OK is
 * reported to the page. A disconnect request, an idle disconnect and a server stop each end a
 * session with its own error code. The page call lists accumulate across sessions, so each step
 * checks the next index.
 */
package com.telvator.streaming.client.android.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.telvator.streaming.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SessionBroadcasterTest {

    @Test
    public void serverEventsReachThePageAndTheScreenAndEndTheSession() throws Exception {
        GameServer server = AppHost.gameServer();
        AppHost host = AppHost.listening();
        host.play();

        // State 2 must reach the page as HIDE_LOADING_SCREEN.
        server.sendState(2);
        assertTrue(host.waitFor(() -> AppHost.pageCalls("stateCommand").size() == 1, 15000));
        assertTrue(AppHost.pageCalls("stateCommand").get(0).contains("'stateCode':'HIDE_LOADING_SCREEN'"));

        server.sendIdleWarning();
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you still there?", ((TextView) dialog.findViewById(R.id.TextViewTitle)).getText().toString());
        // Pressing OK must be reported to the page as a click event.
        dialog.findViewById(R.id.OKButton).performClick();
        assertTrue(AppHost.pageCalls("clickEvent").get(0).contains("'action':'IdleDisconnectWarningResume'"));

        server.requestDisconnect(16);
        assertTrue(host.waitFor(() -> AppHost.pageCalls("sessionStopped").size() == 1, 20000));
        assertTrue(AppHost.pageCalls("sessionStopped").get(0).contains("'errorCode':'STR7013'"));
        assertNull(host.activity.getGameOverlay());

        // Each remaining end case needs a fresh session; the stopped list keeps the earlier call,
        // so this case waits for a second entry.
        host.play();
        server.sendIdleDisconnect();
        assertTrue(host.waitFor(() -> AppHost.pageCalls("sessionStopped").size() == 2, 20000));
        assertTrue(AppHost.pageCalls("sessionStopped").get(1).contains("'errorCode':'STR7010'"));

        host.play();
        // Losing the server counts as a failure rather than a stop, and it still removes the
        // overlay.
        server.stop();
        assertTrue(host.waitFor(() -> AppHost.pageCalls("sessionFailed").size() == 1, 20000));
        assertTrue(AppHost.pageCalls("sessionFailed").get(0).contains("'errorCode':'STR7004'"));
        assertNull(host.activity.getGameOverlay());
    }
}
