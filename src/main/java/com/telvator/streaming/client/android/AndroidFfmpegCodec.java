/*
 * Decodes compressed video frames through native libraries into one reusable RGB_565 bitmap and
 * draws each decoded frame onto the display surface using the viewport transform. The constructor
 * loads the libraries once per process, initializes the native decoder only while enabled, and
 * marks the instance unreleased. After that, decodeFrame steps and counts frames, and release
 * frees the native decoder at most once. A library load failure clears the shared enabled flag for
 * every instance.
 */
package com.telvator.streaming.client.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.telvator.streaming.client.android.ui.VideoCanvas;
import com.telvator.streaming.client.decoder.FrameDecoder;

public class AndroidFfmpegCodec implements FrameDecoder
{
    public static boolean enabled = true;

    // Whether the native libraries are loaded
 public static volatile boolean libraryLoaded = false;

	 private VideoCanvas display;
	private int frameCount = 0;
	/**
	 * Starts true so release() frees nothing unless the constructor actually initialized the
	 * native decoder.
	 */
	private boolean released = true;

	  // A reusable bitmap for drawing video frames.
   private Bitmap frame;

	public static native void initializeVideoDecoder(int width, int height);
	public static native void freeVideoDecoder();
	public static native boolean stepFrame(int dataSize, byte[] data, Bitmap frame);

	public AndroidFfmpegCodec(final VideoCanvas display, final int width, final int height)
	{
		loadNativeLibraries();
		this.display = display;
		// A codec whose libraries did not load stays disabled: nothing native is initialized,
		// decoded or freed.
		if (enabled)
		{
			initializeVideoDecoder(width, height);
		}
		this.frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// A disabled codec counts as already released, so release() never calls freeVideoDecoder
		// for it.
		this.released = !enabled;
	}


	/**
    * Load the native libraries in a thread-safe fashion.
    */
   private static synchronized void loadNativeLibraries()
   {
      try
      {
         // Checked inside the synchronized method, so concurrent constructors load the libraries
         // only once.
         if (enabled && !libraryLoaded)
         {
            System.loadLibrary("ffmpeg");
            System.loadLibrary("videoFrameExtractor");
			// Set only after both loads succeed; if either throws, enabled becomes false and later
			// calls skip loading.
			libraryLoaded = true;
         }
      }
      catch (Throwable t)
      {
         Log.e("AndroidFfmpegCodec", "Could not load native library", t);
         enabled = false;
      }
   }

   @Override
   public final void release()
   {
      if (!this.released)
      {
         freeVideoDecoder();
         this.released = true;
      }
   }

	 @Override
   public final void decodeFrame(final byte[] data, final int length)
   {
      Canvas canvas = null;
      // Only frames for which stepFrame returns true are counted and drawn.
      if (enabled && stepFrame(length, data, this.frame))
      {
         frameCount++;
         // Draw the decoded frame onto the display surface, applying the viewport transform.
         if (this.display.holder != null && this.display.viewport != null)
         {
            try
            {
               canvas = this.display.holder.lockCanvas(null);
               // Serializes drawing with any other code synchronized on the same holder.
               synchronized (this.display.holder)
               {
                  if (canvas != null)
                  {
                     // The canvas composes these as translate, then scale about the pivot, then
                     // pre-scale. For example, with offset 10, scale 2, pivot 0 and pre-scale 1,
                     // bitmap x=0 lands at x=20.
                     if (this.display.viewport.preScale)
                     {
                        canvas.scale(this.display.viewport.preScaleX, this.display.viewport.preScaleY);
                     }
                     canvas.scale(this.display.viewport.scaleX, this.display.viewport.scaleY,
                           this.display.viewport.pivotX, this.display.viewport.pivotY);
                     canvas.translate(this.display.viewport.offsetX, this.display.viewport.offsetY);
                     canvas.drawBitmap(this.frame, 0.0f, 0.0f, null);
                  }
               }
            }
            finally
            {
               // The canvas is unlocked only if it was obtained, and it is still posted if drawing
               // throws.
               if (canvas != null)
               {
                  this.display.holder.unlockCanvasAndPost(canvas);
               }
            }
         }
      }
   }

   @Override
   public final int getFrameCount()
   {
      return this.frameCount;
   }
}
