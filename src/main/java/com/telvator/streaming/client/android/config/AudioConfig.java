/*
 * Holds six integer audio stream settings that are read once from a JSON object through
 * ValueParser, with the third argument of each call as the fallback value. The object cannot be
 * changed after construction. equals and hashCode both cover all six fields, so two configs built
 * from the same values compare and hash alike.
 */
package com.telvator.streaming.client.android.config;

import org.json.JSONObject;

import com.telvator.streaming.client.android.util.ValueParser;

public final class AudioConfig {

    private final int compressedSize;
    private final int maxBufferLength;
    private final int channels;
    private final int sampleFrequency;
    private final int frameSize;
    private final int clipToLength;

    /**
     * Keys are snake_case; for example, frame_size falls back to 256 and clip_to_length falls back
     * to 1024.
     */
    public AudioConfig(final JSONObject jsonObject) {
        compressedSize = ValueParser.getInt(jsonObject, "compressed_size", 21);
        maxBufferLength = ValueParser.getInt(jsonObject, "max_buffer_length", 30000);
        channels = ValueParser.getInt(jsonObject, "channels", 1);
        sampleFrequency = ValueParser.getInt(jsonObject, "sample_frequency", 30000);
        frameSize = ValueParser.getInt(jsonObject, "frame_size", 256);
        clipToLength = ValueParser.getInt(jsonObject, "clip_to_length", 1024);
    }

    public final int getCompressedSize() {
        return compressedSize;
    }

    public final int getMaxBufferLength() {
        return maxBufferLength;
    }

    public final int getChannels() {
        return channels;
    }

    public final int getSampleFrequency() {
        return sampleFrequency;
    }

    public final int getFrameSize() {
        return frameSize;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean isEqual = false;

        // Identity is checked first as a shortcut; comparing with getClass rather than instanceof
        // gives the same result here because the class is final.
        if (this == obj) {
            isEqual = true;
        } else if (obj == null) {
            isEqual = false;
        } else if (getClass() != obj.getClass()) {
            isEqual = false;
        } else {
            final AudioConfig other = (AudioConfig) obj;

            // Fields are compared one at a time, and the first mismatch settles the result as
            // false; the result is true only when all six fields match.
            if (maxBufferLength != other.maxBufferLength) {
                isEqual = false;
            } else if (clipToLength != other.clipToLength) {
                isEqual = false;
            } else if (frameSize != other.frameSize) {
                isEqual = false;
            } else if (compressedSize != other.compressedSize) {
                isEqual = false;
            } else if (sampleFrequency != other.sampleFrequency) {
                isEqual = false;
            } else if (channels != other.channels) {
                isEqual = false;
            } else {
                isEqual = true;
            }
        }

        return isEqual;
    }

    public final int getClipToLength() {
        return clipToLength;
    }

    @Override
    public final int hashCode() {
        // Combines the same six fields that equals compares, so equal objects always get equal
        // hashes; int overflow wraps silently, which is acceptable for a hash value.
        final int prime = 31;
        int result = 1;
        result = prime * result + maxBufferLength;
        result = prime * result + clipToLength;
        result = prime * result + frameSize;
        result = prime * result + compressedSize;
        result = prime * result + sampleFrequency;
        result = prime * result + channels;
        return result;
    }

}
