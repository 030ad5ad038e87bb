/*
 * Sends one game's play URL to a listening host and checks the web calls it causes, in order:
 * decrypt, game config fetch, provision.
 */
package com.telvator.streaming.client.android.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PlayGameCommandTest {

    @Test
    public void playGameDecryptsThePayloadFetchesTheGameConfigAndAsksForARoute() throws Exception {
        AppHost host = AppHost.listening();

        host.send(AppHost.services().playUrl("gem-match"));

        // Provision is the last of the three expected calls, so the test waits for it, up to 15
        // seconds, before comparing.
        assertTrue(host.waitFor(() -> AppHost.services().log.contains("web: POST /provision -> 200"), 15000));
        // Lines with " / ", "/portal" or "/udid" are left out, so the comparison holds only the
        // command's own calls.
        List<String> calls = AppHost.services().log.stream().filter(l -> !l.contains(" / ") && !l.contains("/portal")
                && !l.contains("/udid")).collect(Collectors.toList());
        assertEquals(List.of("web: POST /decrypt -> 200", "web: GET /games/gem-match -> 200", "web: POST /provision -> 200"), calls);
    }
}
