/*
 * Checks that a codec built while the native libraries are marked unavailable takes decode and
 * release calls without throwing and counts no frames.
 */
package com.telvator.streaming.client.android;

import static org.junit.Assert.assertEquals;

import com.telvator.streaming.client.android.ui.VideoCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidFfmpegCodecTest {

    @Test
    public void aCodecWhoseLibrariesDidNotLoadDecodesNothingInsteadOfFailing() {
        // What the loader leaves when the native libraries cannot be loaded.
        AndroidFfmpegCodec.enabled = false;

        AndroidFfmpegCodec codec = new AndroidFfmpegCodec(new VideoCanvas(), 320, 240);
        codec.decodeFrame(new byte[16], 16);
        codec.release();

        // A count of zero shows the 16-byte input produced no frame.
        assertEquals(0, codec.getFrameCount());
    }
}
