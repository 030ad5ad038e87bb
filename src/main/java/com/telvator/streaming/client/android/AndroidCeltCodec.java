package com.telvator.streaming.client.android;

import android.util.Log;

import com.telvator.streaming.client.android.util.AndroidSystemProperties;
import com.telvator.streaming.client.android.util.Logger;
import com.telvator.streaming.client.errors.pipeline.PacketDecoder;
import com.telvator.streaming.client.config.AudioConfig;

import java.util.Arrays;

/**
 * Audio packet decoder backed by the native CELT library. The enabled flag is static, so a load or
 * link failure in one instance turns decoding off for every instance, and those instances then
 * output silence.
 */
public class AndroidCeltCodec implements PacketDecoder
{

	 // Can be overridden by the bfgstreaming.audio.enabled system property
    public static boolean enabled = true;

		// Whether the native library is loaded
	 private static volatile boolean libraryLoaded = false;

	// Whether the decoder is currently suspended.
	private boolean suspended = false;

   // Whether the decoder has been released.
   private boolean released = true;

   // The frame size, also the length of the sample buffer.
	private final int frameSize;

	// The size of the compressed frames.
	private final int compressedSize;

	// The sample frequency.
	private final int sampleFrequency;

	// A reusable buffer for decoding audio samples for playback.
	protected final short[] samples;

	// Enable the Celt codec if requested.
	static
	{
		// The property defaults to the current value, so an absent property leaves the flag
		// unchanged.
		boolean useCeltCodec = AndroidSystemProperties.getBoolean("bfgstreaming.audio.enabled", enabled);
		if (useCeltCodec != enabled)
		{
			enabled = useCeltCodec;
		}
	}

	public AndroidCeltCodec(final AudioConfig audioConfig)
	{
		frameSize = audioConfig.getFrameSize();
		compressedSize = audioConfig.getCompressedSize();
		sampleFrequency = audioConfig.getSampleFrequency();
		samples = new short[frameSize];
		loadNativeLibrary();
		try
		{
			// No need to initialize the codec if it is disabled.
			if (enabled)
			{
				// Only a successful native initialization clears released; otherwise close() has
				// nothing to free.
				initializeCeltDecoder(frameSize, compressedSize, sampleFrequency, 1);
            this.released = false;
			}
		}
		catch (UnsatisfiedLinkError exc)
		{
			// A missing native entry point disables the codec for all instances instead of failing
			// construction.
			enabled = false;
		}
	}

	 /**
    * Load the native library in a thread-safe fashion.
    */
   private static synchronized void loadNativeLibrary()
   {
      try
      {
         if (enabled && !libraryLoaded)
         {
            System.loadLibrary("celt_decoder");
            libraryLoaded = true;
         }
      }
      catch (Throwable t)
      {
         Logger.log(Log.ERROR, "AndroidCeltCodec", "Could not load native library", t);
         enabled = false;
      }
   }

	 @Override
   public final Object decode(final byte[] buffer)
   {
		if (enabled && !suspended)
		{
			celtDecode(buffer, samples);
		}
		else
		{
			Arrays.fill(samples, (short) 0); // fill with 0's if the codec has been disabled
		}
      // The same array is returned on every call, so the caller must use or copy it before the
      // next decode.
      return samples;
   }

   @Override
   public final void close()
   {
      if (enabled && !this.released)
      {
         freeCeltDecoder();
         this.released = true;
      }
   }

	static native void initializeCeltDecoder(int sampleSize, int compressedSize, int sampleFrequency, int channels);

	static native void freeCeltDecoder();

	/**
	 * The native CELT decoder. Decodes a compressed frame into the given sample buffer.
	 *
	 * @param data - the data to decode
	 * @param out - the buffer receiving the decoded samples
	 */
	static native void celtDecode(byte[] data, short[] out);
}
