/*
 * Wraps a ByteStreamBuffer so that every write is also copied to a file, while reads go straight
 * to the wrapped buffer. If the file cannot be opened, copying is turned off and writes go only to
 * the wrapped buffer.
 */
package com.telvator.streaming.client.core.util;

import com.telvator.streaming.client.net.ByteStreamBuffer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class TeeDataBuffer extends ByteStreamBuffer {

    final static ClassLogger log = new ClassLogger(TeeDataBuffer.class);

    private final ByteStreamBuffer delegate;
    private final FileOutputStream tee;

    public TeeDataBuffer(ByteStreamBuffer delegate, File teeFile) {
        this.delegate = delegate;
        FileOutputStream teeOutputStream;
        try {
            teeOutputStream = new FileOutputStream(teeFile);
        } catch (FileNotFoundException e) {
            log.debug(e, "FileTreeDataBuffer: Could not setup tee file");
            // A null tee turns copying off instead of failing construction.
            teeOutputStream = null;
        }
        this.tee = teeOutputStream;
    }

    @Override
    public final int read(byte[] dest, long duration, TimeUnit timeUnit) throws InterruptedException {
        return delegate.read(dest, duration, timeUnit);
    }

    @Override
    public final void write(byte[] buffer, int offset, int count) throws IOException {
        if (tee != null) {
            // The file is written and flushed before the delegate, so an IOException here means
            // the wrapped buffer never receives this chunk.
            tee.write(buffer, offset, count);
            tee.flush();
        }
        delegate.write(buffer, offset, count);
    }

}
