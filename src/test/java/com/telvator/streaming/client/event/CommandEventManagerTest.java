/*
 * Checks the shared command event manager in two ways. Bytes dispatched to it reach only the
 * listener registered for their decoder. A disconnect request from the server makes a control
 * channel close with that request's reason once its connection drops. The manager is a
 * process-wide singleton, so both tests go through one instance.
 */
package com.telvator.streaming.client.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvator.streaming.client.config.ConnectionConfig;
import com.telvator.streaming.client.config.SessionConfig;
import com.telvator.streaming.client.control.ControlChannel;
import com.telvator.streaming.client.control.ControlChannelCallbacks;
import com.telvator.streaming.client.control.ControlTransport;
import com.telvator.streaming.client.errors.StreamErrorCode;
import com.telvator.streaming.client.event.impl.LaunchResponseEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.After;
import org.junit.Test;

public class CommandEventManagerTest {

    private final CommandEventManager manager = CommandEventManager.getInstance();

    @After
    public void clearEvents() {
        manager.clear();
    }

    @Test
    public void launchResponseReachesItsListenerWithTheVideoPort() {
        List<ServerEvent> events = new ArrayList<ServerEvent>();
        manager.registerDecoder(LaunchResponseEvent.INSTANCE, events::add);

        manager.dispatch(ChannelBuffers.wrappedBuffer(new byte[] { (byte) 0xC9, 0x1F, (byte) 0x90 }));
        // A code without a decoder reaches no one.
        manager.dispatch(ChannelBuffers.wrappedBuffer(new byte[] { (byte) 0xCA, 4 }));

        assertEquals(1, events.size());
        // 8080 is 0x1F90, the two bytes after the first one taken high byte first.
        assertEquals(8080, ((LaunchResponseEvent) events.get(0)).getStatus());
    }

    @Test
    public void requestDisconnectClosesTheControlChannelWithTheServersReason() {
        ControlChannel channel = new ControlChannel(new SessionConfig(), new ConnectionConfig(),
                new ControlTransport(null, false));
        List<StreamErrorCode> closed = new ArrayList<StreamErrorCode>();
        // The proxy stands in for ControlChannelCallbacks, records only the first argument of
        // onClose and returns null for every other call.
        channel.stateMachine.addListener(Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { ControlChannelCallbacks.class }, (proxy, method, args) -> {
                    if (method.getName().equals("onClose")) {
                        closed.add((StreamErrorCode) args[0]);
                    }
                    return null;
                }));

        manager.dispatch(ChannelBuffers.wrappedBuffer(new byte[] { (byte) 0xCE, 0, 12 }));
        // The dispatch alone must not close the channel; the close and its reason come only with
        // onDisconnected.
        assertTrue(closed.isEmpty());
        channel.onDisconnected();

        assertEquals(List.of(StreamErrorCode.IdleDisconnect), closed);
    }
}
