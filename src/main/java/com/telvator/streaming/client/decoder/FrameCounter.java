package com.telvator.streaming.client.decoder;

/**
 * Interface for retrieving the total number of frames decoded.
 */
public interface FrameCounter
{
   /**
    * This method returns the total number of frames decoded.
    *
    * @return The total number of frames decoded.
    */
   int getCount();
}
