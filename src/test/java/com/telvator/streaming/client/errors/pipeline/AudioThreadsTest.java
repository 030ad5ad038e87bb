/*
 * Checks that an audio decoder thread and an audio player thread, sharing one packet pool, obey a
 * stop that comes before they run: each run returns and leaves its lifecycle state Closed.
 */
package com.telvator.streaming.client.errors.pipeline;

import static org.junit.Assert.assertTrue;

import com.telvator.streaming.client.config.AudioConfig;
import com.telvator.streaming.client.core.util.LifecycleState;
import com.telvator.streaming.client.net.ByteStreamBuffer;

import org.junit.Test;

public class AudioThreadsTest {

    @Test
    public void decoderAndPlayerStoppedBeforeTheyRunEndAtOnce() {
        RingBuffer pool = new ShortPacketPool(256);
        AudioDecoderThread decoder = new AudioDecoderThread(new AudioConfig(), new ByteStreamBuffer(), new PacketDecoder() {
            public Object decode(byte[] data) {
                return new short[256];
            }
            public void close() {
            }
        }, pool);
        AudioPlayerThread player = new AudioPlayerThread(pool) {
            @Override
            protected void play(Object buffer) {
            }
        };

        decoder.stop();
        player.stop();
        // run is called on the test thread rather than on a started thread, so the test can only
        // finish if each run returns after the earlier stop.
        decoder.run();
        player.run();

        assertTrue(decoder.getState().matches(LifecycleState.Closed));
        assertTrue(player.getState().matches(LifecycleState.Closed));
    }
}
