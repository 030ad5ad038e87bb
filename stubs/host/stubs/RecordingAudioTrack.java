/*
 * Part of the host (Robolectric as Android): the device's audio output, which counts the 16-bit
 * samples the app plays and keeps the last ones.
 */
package stubs;

import android.media.AudioTrack;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class RecordingAudioTrack extends ShadowAudioTrack {
    public static volatile long samplesPlayed = 0;
    public static volatile short[] lastSamples = new short[0];

    @Implementation
    protected int write(short[] audioData, int offsetInShorts, int sizeInShorts) {
        lastSamples = Arrays.copyOfRange(audioData, offsetInShorts, offsetInShorts + sizeInShorts);
        samplesPlayed += sizeInShorts;
        return sizeInShorts;
    }
}
