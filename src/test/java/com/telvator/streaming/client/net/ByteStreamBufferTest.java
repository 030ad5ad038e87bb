/*
 * Checks that bytes written on one thread are read in order on another, and how a timed read fills
 * its array across separate writes.
 */
package com.telvator.streaming.client.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ByteStreamBufferTest {

    @Test
    public void bytesWrittenOnOneThreadAreReadInOrderOnAnother() throws Exception {
        ByteStreamBuffer buffer = new ByteStreamBuffer();
        Thread writer = new Thread(() -> {
            try {
                buffer.write(new byte[] { 9, 1, 2, 3 }, 1, 3);
                Thread.sleep(50);
                buffer.write(new byte[] { 4, 5 }, 0, 2);
                buffer.write(new byte[] { 6 }, 0, 1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        writer.start();

        byte[] first = new byte[4];
        // Only 3 bytes arrive before the writer's 50 ms sleep, so the read waits for the next
        // write and takes 4 from it, leaving 5 queued.
        assertEquals(4, buffer.read(first, 5, TimeUnit.SECONDS));
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, first);
        writer.join();

        // The tail of a split chunk comes first, then the reader gives up when nothing more comes.
        byte[] rest = new byte[4];
        assertEquals(2, buffer.read(rest, 100, TimeUnit.MILLISECONDS));
        assertArrayEquals(new byte[] { 5, 6, 0, 0 }, rest);
        // Nothing is left, so the read returns 0 once its timeout passes and rest keeps its
        // earlier bytes.
        assertEquals(0, buffer.read(rest, 100, TimeUnit.MILLISECONDS));
    }
}
