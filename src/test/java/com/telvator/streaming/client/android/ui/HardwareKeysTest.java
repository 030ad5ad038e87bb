/*
 * Walks through a game session driven by hardware keys. The app starts with no intent, loads the
 * games page, and AppHost then listens and starts a game. The menu key toggles the game menu and
 * reports to the page, and back ends the session and returns the WebView to the portal page.
 */
package com.telvator.streaming.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HardwareKeysTest {

    @Test
    public void theMenuKeyTogglesTheGameMenuAndBackLeavesTheGame() throws Exception {
        GameServer server = AppHost.gameServer();
        AppHost host = AppHost.launch(null);
        String portal = AppHost.services().base() + "/portal";
        // The test waits for the first load before sending the games page, so the portal sits
        // behind it in the history.
        assertTrue(host.waitFor(() -> AppHost.pageLoads.size() > 0, 20000));
        host.send(portal + "/games");
        assertTrue(host.waitFor(() -> AppHost.pageLoads.contains(portal + "/games"), 15000));
        host.listen();
        host.play();

        // The menu key reports ToggleMenuByHardware and makes exactly one menuPressed call.
        host.key(KeyEvent.KEYCODE_MENU);
        assertTrue(AppHost.pageCalls("clickEvent").get(0).contains("'action':'ToggleMenuByHardware'"));
        assertEquals(1, AppHost.pageCalls("menuPressed").size());
        // The key opened the menu, so toggling it now closes it.
        assertFalse(host.activity.getGameOverlay().toggleMenu());

        // Back ends the session with STR7651, unlike the exit button's STR7652, closes the control
        // channel, removes the overlay and shows the portal again.
        host.activity.onBackPressed();
        assertTrue(host.waitFor(() -> server.log.contains("game: control channel closed"), 20000));
        assertTrue(AppHost.pageCalls("sessionStopped").get(0).contains("'errorCode':'STR7651'"));
        assertNull(host.activity.getGameOverlay());
        assertEquals(portal, AppHost.pageLoads.get(AppHost.pageLoads.size() - 1));
    }
}
