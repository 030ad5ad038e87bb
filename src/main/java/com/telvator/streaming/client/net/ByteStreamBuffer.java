/*
 * Byte chunks pass from a writer to a reader through a TimedQueue. write queues a slice of the
 * caller's array. read drains chunks into the target array until it is full or the deadline
 * passes. When a chunk is larger than the space left, its unread tail goes back through putBack so
 * those bytes are not lost. available counts bytes written but not yet read, and the optional
 * DecayingMoments samplers receive each read's byte count and the buffered total after each write.
 */
package com.telvator.streaming.client.net;

import com.telvator.streaming.client.common.util.ArrayUtil;
import com.telvator.streaming.client.common.util.TimedQueue;
import com.telvator.streaming.client.core.util.DecayingMoments;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ByteStreamBuffer 
{
    private TimedQueue buffer = new TimedQueue();
    private int available = 0;
    private DecayingMoments drainListener;
    private DecayingMoments fillListener;
    private final Object lock = new Object();

    public int read(byte[] data, long timeout, TimeUnit unit ) throws InterruptedException 
    {
        int      read = 0;
        // The deadline is computed once, so the timeout bounds the whole read, not each poll.
        long nanoTimeout = System.nanoTime() + unit.toNanos(timeout);

        TimeUnit nanos = TimeUnit.NANOSECONDS;

        synchronized (lock) {

            while ( read < data.length )
            {
                long remaining = nanoTimeout - System.nanoTime();

                byte[] chunk = (byte[])buffer.poll(remaining,nanos);

                // A null chunk means the wait ran out; the read returns what it has so far, which
                // may be fewer than data.length bytes or zero.
                if ( chunk == null ) { break; }

                // Example: with data.length 10, read 6 and an 8-byte chunk, 4 bytes are copied,
                // the last 4 are put back, and read becomes 10, ending the loop.
                if ( (read+chunk.length) > data.length)
                {
                    //more chunk than we need
                    final int copyLength = (data.length - read);

                    //copy just what we need
                    System.arraycopy(chunk,0,data,read,copyLength);

                    //put remainder of chunk back in
                    final byte[] remaining_data = ArrayUtil.copyOfRange(chunk,copyLength,chunk.length);

                    buffer.putBack(remaining_data);

                    read+= copyLength;
                }
                else
                {
                    //all of chunk
                    System.arraycopy(chunk,0, data,read,chunk.length);
                    read+= chunk.length;
                }
            }
        }

        // Only bytes actually delivered are subtracted, so a partial read leaves the rest counted.
        available-=read;

        if (drainListener!=null) { drainListener.addSample(read); }

        return read;
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        byte[] data = ArrayUtil.copyOfRange(b,off,off+len);

        buffer.add(data);

        // Counts len bytes, matching the slice taken from b, so off+len must not exceed b.length.
        available+=len;

        if (fillListener!=null) { fillListener.addSample(available); }
    }
}
