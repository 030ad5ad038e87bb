package com.telvator.streaming.client.decoder;

/**
 * The listener interface for receiving events associated with the video decoder thread.
 */
public interface DecoderListener
{
   /**
    * This method is invoked when the decoder thread has finished.
    */
   void onFinished();

   /**
    * This method is invoked when the decoder thread encounters a fatal error.
    */
   void onError();
}
