/*
 * Tests the in-game overlay in two ways. The first drives a whole session through the AppHost stub
 * and a stub game server: it closes the tips, uses the menu and the full-screen offer, then exits,
 * checking the actions the page receives. The second builds a GameOverlay directly on a
 * DisplayScaler and a ScaleAdapter, with no session, and checks that the size button switches the
 * frame between native and stretched scale.
 */
package com.telvator.streaming.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvator.streaming.client.android.R;
import com.telvator.streaming.client.android.config.SessionInfo;
import com.telvator.streaming.client.android.util.DisplayScaler;
import com.telvator.streaming.client.android.web.AppMessageBroker;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameOverlayTest {

    /**
     * Reduces each recorded clickEvent call to its action name; replaceAll leaves a call that has
     * no action field unchanged.
     */
    private static List<String> clicks() {
        return AppHost.pageCalls("clickEvent").stream().map(c -> c.replaceAll(".*'action':'(\\w+)'.*", "$1"))
                .collect(Collectors.toList());
    }

    @Test
    public void theMenuTogglesShowsTipsOffersTheFullScreenAndExits() throws Exception {
        GameServer server = AppHost.gameServer();
        AppHost host = AppHost.listening();
        host.play();

        // The quick tips show at the start; their check box tells the page, done closes them.
        host.click(R.id.chkUserPreference);
        // The second showTips call, made after the box is ticked, carries tipState false.
        assertTrue(AppHost.pageCalls("showTips").get(1).contains("'tipState':'false'"));
        host.click(R.id.done);
        assertNull(host.activity.findViewById(R.id.chkUserPreference));

        // Three presses alternate the menu, giving ShowMenu, HideMenu and ShowMenu in that order.
        host.click(R.id.menuButton);
        host.click(R.id.menuButton);
        host.click(R.id.menuButton);
        host.click(R.id.tipsButton);
        assertNotNull(host.activity.findViewById(R.id.done));
        host.click(R.id.done);
        assertNull(host.activity.findViewById(R.id.done));

        // Each press of the size button opens the full-screen offer, and its OK and Cancel buttons
        // report different actions.
        host.click(R.id.sizeButton);
        Dialog upsell = ShadowDialog.getLatestDialog();
        assertEquals("Full Screen", ((TextView) upsell.findViewById(R.id.TextViewTitle)).getText().toString());
        upsell.findViewById(R.id.OKButton).performClick();
        host.click(R.id.sizeButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.CancelButton).performClick();
        assertEquals(List.of("ShowMenu", "HideMenu", "ShowMenu", "Help", "FullscreenUpsellOk", "FullscreenUpsellCancel"), clicks());

        // Exit is the seventh click and closes the game's control channel, and the session stops
        // with STR7652 before the overlay is removed.
        host.click(R.id.exitButton);
        assertTrue(host.waitFor(() -> server.log.contains("game: control channel closed"), 20000));
        assertEquals("Exit", clicks().get(6));
        assertTrue(AppHost.pageCalls("sessionStopped").get(0).contains("'errorCode':'STR7652'"));
        assertNull(host.activity.getGameOverlay());
    }

    @Test
    public void sizeDrawsTheFrameAtTheSurfacesCurrentSizeBothWays() {
        // The message broker is given the gateway name and a WebView before the overlay is built.
        AppMessageBroker.init("gateway", new WebView(RuntimeEnvironment.getApplication()));
        // A 640x480 game on a 1280x720 view, joined as GameViewSetupTask joins them: it starts stretched to 960x720.
        DisplayScaler scaler = new DisplayScaler(1280, 720, 640, 480, 1);
        ScaleAdapter viewport = new ScaleAdapter(scaler);
        GameOverlay overlay = new GameOverlay(RuntimeEnvironment.getApplication(), (action, sender) -> false, scaler);
        overlay.setViewport(viewport);
        overlay.applyOverlayLayout(new SessionInfo(Map.of("reservationToken", "r", "jsCommandListener", "gateway",
                "businessUnit", "games", "gameInfo.gameID", "gem-match")));

        // The first press draws the frame at 1:1, and the second goes back to the 1.5 stretch
        // computed above.
        overlay.findViewById(R.id.sizeButton).performClick();
        assertEquals(List.of(1f, 1f), List.of(viewport.scaleX, viewport.scaleY));
        overlay.findViewById(R.id.sizeButton).performClick();
        assertEquals(List.of(1.5f, 1.5f), List.of(viewport.scaleX, viewport.scaleY));
    }
}
