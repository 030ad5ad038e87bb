/*
 * Checks that a TCP data receiver, driven by an NIO processor on its own thread, reports
 * completion to its state listeners when the peer closes the connection without sending data.
 */
package com.telvator.streaming.client.net;

import static org.junit.Assert.assertTrue;

import com.telvator.streaming.client.component.ComponentType;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TcpDataReceiverTest {

    @Test
    public void theReceiverCompletesWhenItsPeerClosesTheStream() throws Exception {
        NioProcessor processor = new NioProcessor();
        new Thread(processor).start();
        CountDownLatch completed = new CountDownLatch(1);
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TcpDataReceiver receiver = new TcpDataReceiver("127.0.0.1", peer.getLocalPort(), new ByteStreamBuffer(),
                    ComponentType.VIDEO_TRANSPORT) {
                @Override
                public void onConnected() {
                }
            };
            receiver.getState().addListener(new CompletionListener() {
                // An error is ignored here, so a failed connection shows up only as the latch
                // timing out.
                public void onError(Throwable e) {
                }
                public void onComplete() {
                    completed.countDown();
                }
            });
            receiver.connect(processor);
            // accept waits for the receiver's connection; closing it at once gives the receiver
            // end of stream.
            peer.accept().close();

            assertTrue(completed.await(5, TimeUnit.SECONDS));
        } finally {
            processor.stop();
        }
    }
}
