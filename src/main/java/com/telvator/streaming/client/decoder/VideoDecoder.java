package com.telvator.streaming.client.decoder;

import com.telvator.streaming.client.errors.StreamErrorCode;
import com.telvator.streaming.client.component.ComponentType;
import com.telvator.streaming.client.component.Pair;
import com.telvator.streaming.client.control.ControlChannel;
import com.telvator.streaming.client.net.ByteStreamBuffer;
import com.telvator.streaming.client.core.util.ClassLogger;
import com.telvator.streaming.client.core.util.EventDispatcher;
import com.telvator.streaming.client.core.util.LifecycleState;
import com.telvator.streaming.client.core.util.RunnableTask;
import com.telvator.streaming.client.core.util.ThrottleTimer;
import com.telvator.streaming.client.core.util.ValueWaiter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * This class handles decoding of all video frames received.
 */
public class VideoDecoder implements RunnableTask
{
   private static final ClassLogger LOG = new ClassLogger(VideoDecoder.class);

   /**
    * Recorded by run() so that a second call to run() on the same instance is refused.
    */
   private Thread thread;
   // Set to true to gracefully stop this thread
   private volatile boolean stopped = false;
   public final EventDispatcher listeners = new EventDispatcher(LOG, DecoderListener.class, new DecoderListener[0]);
   private final ValueWaiter state = new ValueWaiter();
   private final Pair reporter = new Pair(ComponentType.VIDEO_DECODER, this);
   private ControlChannel connection = null;
   /**
    * Start of the current run of empty reads, taken from System.nanoTime(); 0 means no silence is
    * being timed.
    */
   private long silenceStartNanos = 0;
   /**
    * A disconnect is reported only once the silence exceeds this limit, so exactly 15000 ms of
    * silence does not trigger it.
    */
   private long timeoutMillis = 15000;
   private final ByteStreamBuffer source;
   private final FrameDecoder decoder;

   /**
    * Constructs a video decoder instance, using the input ByteStreamBuffer for reading encoded data
    * which is decoded using the FrameDecoder.
    * @param source ByteStreamBuffer
    * @param decoder FrameDecoder
    * @param connection ControlChannel
    */
   public VideoDecoder(ByteStreamBuffer source, FrameDecoder decoder, ControlChannel connection)
   {
      // The state goes to Starting here, to Started when run() begins and to Closed when run()
      // ends, including after a fatal error.
      this.state.set(LifecycleState.Starting);
      this.source = source;
      this.decoder = decoder;
      this.connection = connection;
   }

   /**
    * Request a graceful shutdown of this thread, intended to be called from another thread.
    */
   public final void stop()
   {
      this.stopped = true;
   }


   /**
    * Gets the ValueWaiter which is updated as thread state changes.
    * @return state - ValueWaiter
    */
   public final ValueWaiter getState()
   {
      return this.state;
   }

   /**
    * Continually reads encoded data from video stream and decodes until a shutdown is requested.
    */
   @Override
   public void run()
   {
      // Claiming the thread under the lock makes run() single use: a second call from any thread
      // throws instead of reading the same source twice.
      synchronized (this)
      {
         if (this.thread != null)
         {
            throw new RuntimeException("Already started!");
         }

         this.thread = Thread.currentThread();
      }
      LOG.debug("VideoDecoder: Video decoder thread started");

      this.state.set(LifecycleState.Started);

      ThrottleTimer ioTimer = new ThrottleTimer(TimeUnit.MILLISECONDS);

      // Byte array used to copy compressed data from stream to frame decoder
      byte compressedData[] = new byte[50000];

      // The same 50000-byte array is reused for every read and handed to decodeFrame, so the
      // decoder must finish with its contents before the next read overwrites them.
      try
      {
         while (!this.stopped)
         {
            try
            {
               // wait a max of 5ms so that we can check for a stop request and log current wait stats
               int numberOfBytes = this.source.read(compressedData, 5L, TimeUnit.MILLISECONDS);
               long delay = ioTimer.elapsedMillis();
               if (delay > 0)
               {
                  LOG.debug("VideoDecoder: Video IO gap: %sms", delay);
               }

               if (numberOfBytes <= 0)
               {
                  long currentTimeNanos = System.nanoTime();
                  if (this.silenceStartNanos == 0)
                  {
                     this.silenceStartNanos = currentTimeNanos;
                  }

                  // Example: if the first empty read came 15002 ms ago, 15002 exceeds 15000 and
                  // the loss is reported. The clock then restarts, so continued silence reports
                  // again after another 15 s.
                  long timeSinceLastPacketNanos = currentTimeNanos - this.silenceStartNanos;
                  long timeSinceLastPacketMillis = TimeUnit.NANOSECONDS.toMillis(timeSinceLastPacketNanos);
                  if (this.timeoutMillis < timeSinceLastPacketMillis)
                  {
                     // No data received within the timeout: report the connection as lost.
                     this.connection.setDisconnectReason(StreamErrorCode.NetworkConnectionLost);
                     this.connection.onDisconnected();
                     // Reset the silenceStartNanos so that the same silence does not report the loss again.
                     silenceStartNanos = 0;
                  }
               }

               // Only concerned about decoding good packets.
               if (numberOfBytes > 0)
               {
                  // We have a good packet, restart our timeout check
                  this.silenceStartNanos = 0;
                  this.decoder.decodeFrame(compressedData, numberOfBytes);
               }
            }
            catch (Throwable exc)
            {
               // IO exception, maybe the stream was closed. Which is ok.
               if (!(exc instanceof IOException))
               {
                  // Only IOException is tolerated, and the loop keeps reading after it; anything
                  // else leaves the loop through the outer handler.
                  throw exc;
               }

               LOG.error(exc, "VideoDecoder: Exception in video thread");
            }
         }
      }
      catch (Throwable exc)
      {
         // Listeners get onError here and then, through the finally block, onFinished as well.
         LOG.error(exc, "VideoDecoder: Fatal Error in video thread");
         ((DecoderListener) this.listeners.getProxy()).onError();
         return;
      }
      finally
      {
         try
         {
            // Failures while releasing are swallowed so that onFinished and the Closed state are
            // still reached.
            this.decoder.release();
         }
         catch (Exception exc)
         {
           // ignore clean up errors
         }

         LOG.debug("VideoDecoder: Video decoder thread finished");
         ((DecoderListener) this.listeners.getProxy()).onFinished();
         this.state.set(LifecycleState.Closed);
      }
   }
}
