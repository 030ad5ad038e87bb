/*
 * Plays a game against a stub game server and checks the whole session. On the server side it
 * checks authentication and parameters; on the client, decoded video frames, played audio, a
 * health report and a hidden progress bar. An end sent from the page then closes the control
 * channel and is reported to the page.
 */
package com.telvator.streaming.client.android.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telvator.streaming.client.android.R;
import com.telvator.streaming.client.decoder.FrameDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppHost;
import stubs.GameServer;
import stubs.RecordingAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class GameStreamTest {

    /**
     * Reads the frame count through the session's private videoSurface field; with no session or
     * decoder yet it returns zero, so the wait below can poll from the start.
     */
    private static int framesDecoded() {
        StreamSession session = GameSession.getInstance().getSession();
        FrameDecoder decoder = session == null ? null : ReflectionHelpers.getField(session, "videoSurface");
        return decoder == null ? 0 : decoder.getFrameCount();
    }

    @Test
    public void aGameStreamsVideoAndAudioUntilThePageEndsIt() throws Exception {
        GameServer server = AppHost.gameServer();
        AppHost host = AppHost.listening();
        host.play();
        assertTrue(server.log.contains("game: INIT_AUTHENTICATE player1001 accepted"));
        assertTrue(server.log.stream().anyMatch(l -> l.matches("game: INIT_PARAMETERS server=640x480 network=1 codec=28 .*")));
        // Waits up to 15 seconds for all three at once: more than five frames, more than 256 audio
        // samples and a health report.
        assertTrue(host.waitFor(() -> framesDecoded() > 5 && RecordingAudioTrack.samplesPlayed > 256
                && server.log.stream().anyMatch(l -> l.startsWith("game: QOS_CLIENT_HEALTH")), 15000));
        assertNotEquals(View.VISIBLE, host.activity.findViewById(R.id.progressBar).getVisibility());
        // The tone's blocks come out as 256 samples each, amplitudes scaled from signed bytes.
        assertEquals(256, RecordingAudioTrack.lastSamples.length);
        for (short sample : RecordingAudioTrack.lastSamples) {
            // Together the two checks mean each sample is a byte value from -100 to 100 shifted
            // left by 8 bits; for example 37 becomes 9472.
            assertTrue(sample % 256 == 0 && Math.abs(sample) <= 100 * 256);
        }

        host.send("bfg://playend");
        assertTrue(host.waitFor(() -> server.log.contains("game: control channel closed"), 20000));
        assertTrue(AppHost.pageCalls("sessionStopped").get(0).contains("'errorCode':'STR7651'"));
        // The overlay is cleared once the session has ended.
        assertNull(host.activity.getGameOverlay());
    }
}
