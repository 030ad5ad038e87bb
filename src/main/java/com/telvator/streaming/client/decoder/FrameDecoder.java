package com.telvator.streaming.client.decoder;

/**
 * This interface represents an instance of a frame decoder.
 */
public interface FrameDecoder
{
   /**
    * This method releases all resources tied to the frame decoder.
    */
   void release();

   /**
    * This method decodes the data passed to it.
    *
    * @param data The data to be decoded.
    * @param length The length of the data to be decoded.
    */
   void decodeFrame(byte[] data, int length);

   /**
    * This method returns the total number of frames decoded.
    *
    * @return The total number of frames decoded.
    */
   int getFrameCount();
}
