/*
 * Checks from end to end that touches on the game surface become mouse messages at the stub
 * server, scaled to the server size. The last part checks that three-finger taps report menu and
 * keyboard gestures to the page. AppHost's tap, drag and advance drive the surface, and waitFor
 * polls the server log until the messages arrive.
 */
package com.telvator.streaming.client.android.ui.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class InputProcessorTest {

    @Test
    public void tapsAndDragsOnTheGameBecomeClicksAndCursorMovesAndGesturesOpenTheMenuAndKeyboard() throws Exception {
        GameServer server = AppHost.gameServer();
        AppHost host = AppHost.listening();
        host.play();

        // The surface is 320x470 and the server 640x480: x doubles, y grows by 480/470.
        host.tap(1, 100, 50);
        // In the expected log, tap with 1 gives button 1 and tap with 2 gives button 3.
        host.tap(2, 100, 50);
        host.drag(100, 100, 40, 60);
        List<String> input = List.of("game: MOUSE_DOWN button=1 x=200 y=51", "game: MOUSE_UP button=1 x=200 y=51",
                "game: MOUSE_DOWN button=3 x=300 y=51", "game: MOUSE_UP button=3 x=300 y=51",
                "game: MOUSE_MOVE x=380 y=163");
        // Waiting for the count first means a slow message cannot make the comparison that follows
        // fail.
        assertTrue(host.waitFor(() -> server.log.stream().filter(l -> l.startsWith("game: MOUSE")).count() == input.size(), 15000));
        assertEquals(input, server.log.stream().filter(l -> l.startsWith("game: MOUSE")).collect(Collectors.toList()));

        // A three-finger tap and a 400 ms pause are followed by two taps 100 ms apart, and the
        // page then gets ShowMenuByGesture and ToggleKeyboardByGesture.
        host.tap(3, 50, 50);
        host.advance(400);
        host.tap(3, 50, 50);
        host.advance(100);
        host.tap(3, 50, 50);
        host.advance(400);
        assertEquals(List.of("ShowMenuByGesture", "ToggleKeyboardByGesture"), AppHost.pageCalls("clickEvent").stream()
                .map(c -> c.replaceAll(".*'action':'(\\w+)'.*", "$1")).collect(Collectors.toList()));
    }
}
