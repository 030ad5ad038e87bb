/*
 * Checks keyboard input during a game session. Typed characters and key events reach the stub
 * server as named key messages, and server states 6 and 7 open and close the soft keyboard. Both
 * the server log and the keyboard shadow are polled through waitFor, because the messages arrive
 * on other threads.
 */
package com.telvator.streaming.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class KeyboardInputHandlerTest {

    @Test
    public void typedTextAndKeysReachTheGameAndTheServerOpensAndClosesTheKeyboard() throws Exception {
        GameServer server = AppHost.gameServer();
        AppHost host = AppHost.listening();
        host.play();
        InputMethodManager keyboard = (InputMethodManager) host.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // State 6 opens the soft keyboard, which must be visible before any text is typed.
        server.sendState(6);
        assertTrue(host.waitFor(() -> shadowOf(keyboard).isSoftInputVisible(), 15000));
        // "!" reaches the game as exclam, and the backspace character reaches it as BackSpace.
        host.type("hi!\b");
        // The keyboard completes the word it is composing: only the new letter goes.
        host.textField().getText().replace(0, 2, "hid");
        // Volume up and a lone shift send nothing, and Q goes as a lowercase q, as the expected
        // list shows.
        host.key(KeyEvent.KEYCODE_VOLUME_UP);
        host.key(KeyEvent.KEYCODE_SHIFT_LEFT);
        host.key(KeyEvent.KEYCODE_Q);
        host.type("\n");
        List<String> keys = List.of("game: KEY h", "game: KEY i", "game: KEY exclam", "game: KEY BackSpace", "game: KEY d",
                "game: KEY q", "game: KEY Return");
        // The test waits until the count matches and then compares the whole ordered list, so a
        // missing key and a key in the wrong order both fail.
        assertTrue(host.waitFor(() -> server.log.stream().filter(l -> l.startsWith("game: KEY")).count() == keys.size(), 15000));
        assertEquals(keys, server.log.stream().filter(l -> l.startsWith("game: KEY")).collect(Collectors.toList()));

        // Opening the keyboard again with 6 shows that state 7 then hides it.
        server.sendState(6);
        assertTrue(host.waitFor(() -> shadowOf(keyboard).isSoftInputVisible(), 15000));
        server.sendState(7);
        assertTrue(host.waitFor(() -> !shadowOf(keyboard).isSoftInputVisible(), 15000));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
