package com.telvator.streaming.client.android;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.telvator.streaming.client.errors.pipeline.AudioPlayerThread;
import com.telvator.streaming.client.errors.pipeline.RingBuffer;
import com.telvator.streaming.client.config.AudioConfig;

/**
 * The audio player.
 */
public final class AudioPlayer extends AudioPlayerThread
{
   // The Android {@link AudioTrack} device.
   private final AudioTrack track;

   private boolean stopped = true;

   /**
    * Constructor.
    *
    * @param audioConfig The audio configuration information.
    * @param buffer The buffer handed to the player thread.
    */
   public AudioPlayer(final AudioConfig audioConfig, final RingBuffer buffer)
   {
      super(buffer);
      final int sampleRate = audioConfig.getSampleFrequency();
      // The track is sized to the platform minimum for 16-bit PCM at this rate, using the same
      // channel layout as the track itself.
      final int trackSize = AudioTrack.getMinBufferSize(sampleRate,
            channelConfigFor(audioConfig), AudioFormat.ENCODING_PCM_16BIT);

      this.track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
            channelConfigFor(audioConfig), AudioFormat.ENCODING_PCM_16BIT,
            trackSize, AudioTrack.MODE_STREAM);

      // Playback starts here, so samples written from the player thread are heard as soon as they
      // arrive.
      this.track.play();
      this.stopped = false;
   }

   /**
    * Get the channel configuration for {@link AudioTrack}.
    *
    * @param audioConfig The audio configuration information.
    * @return The channel configuration for this audio track.
    */
   private static int channelConfigFor(final AudioConfig audioConfig)
   {
      return (audioConfig.getChannels() == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
   }

   @Override
   public final void onThreadExit()
   {
      // Guarded so the track is flushed, stopped and released only once.
      if (!this.stopped)
      {
         this.track.flush();
         this.track.stop();
         this.track.release();
         this.stopped = true;
      }
   }

   @Override
   protected final void play(final Object obj)
   {
      // Expects a short[] of 16-bit samples; any other type throws ClassCastException. Writes
      // after onThreadExit are dropped.
      final short[] samples = (short[]) obj;
      if (!this.stopped)
      {
         this.track.write(samples, 0, samples.length);
      }
   }
}
