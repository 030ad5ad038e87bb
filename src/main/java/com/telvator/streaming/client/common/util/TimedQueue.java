package com.telvator.streaming.client.common.util;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Thread-safe FIFO whose poll waits up to a timeout; an item put back is taken first.
 */
public class TimedQueue extends LinkedBlockingDeque<Object> {

    public void putBack(Object item) {
        addFirst(item);
    }
}
