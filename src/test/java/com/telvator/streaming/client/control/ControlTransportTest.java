/*
 * Checks the control transport without a network. A dynamic proxy stands in for the Netty channel
 * and records each frame written as hex. From that record the tests check the exact handshake and
 * scaled input frames, how single commands encode, that a sender waiting for the connection goes
 * out after the handshake, and that a missing host is reported as a failure. No Robolectric runner
 * is needed here.
 */
package com.telvator.streaming.client.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvator.streaming.client.config.ConnectionConfig;
import com.telvator.streaming.client.config.SessionConfig;
import com.telvator.streaming.client.errors.StreamErrorCode;
import com.telvator.streaming.client.event.CommandEventManager;
import com.telvator.streaming.client.net.control.command.KeyCommand;
import com.telvator.streaming.client.net.control.command.PrefixedTextCommand;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.Channels;
import org.junit.After;
import org.junit.Test;

public class ControlTransportTest {

    /**
     * Holds the hex of each frame in write order, and JUnit makes a new instance, and so a new
     * list, for each test.
     */
    private final List<String> frames = new ArrayList<String>();

    /** A Netty channel that records each frame written to it, as hex. */
    private Channel recordingChannel() {
        return (Channel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Channel.class },
                (proxy, method, args) -> {
                    // Only write is recorded, and every call, write included, returns null.
                    if (method.getName().equals("write")) {
                        frames.add(ChannelBuffers.hexDump((ChannelBuffer) args[0]));
                    }
                    return null;
                });
    }

    @After
    public void clearEvents() {
        // CommandEventManager is a singleton that outlives the test instance, so clearing it keeps
        // one test's events out of the next.
        CommandEventManager.getInstance().clear();
    }

    @Test
    public void handshakeThenScaledInputGoOutAsFramedCommands() {
        ControlTransport transport = new ControlTransport(() -> NetworkState.WIFI, false);
        // Setting the channel field directly sends every write to the recorder, with no socket
        // opened.
        transport.channel = recordingChannel();
        ConnectionConfig connection = new ConnectionConfig().setDeviceId("user").setPlatform("pw")
                .setUserId("tag").setProtocolVersion(8).setVersion("2.0");
        SessionConfig session = new SessionConfig().setServerWidth(1280).setServerHeight(720)
                .setWidth(640).setHeight(360).setFrameRate(30).setMaxRate(2000);

        // startSession writes the first five frames of the handshake, and the forwarder then adds
        // one frame each for down, up and move.
        transport.startSession(connection, session);
        // The input is at 100,50 in a 640x360 session whose server is 1280x720, so both axes are
        // doubled and the three input frames carry the same coordinates.
        InputForwarder forwarder = new InputForwarder(new ControlChannel(session, connection, transport));
        forwarder.onTouchDown(100, 50);
        forwarder.onTouchUp(100, 50);
        forwarder.onMouseMove(100, 50);

        assertEquals(List.of(
                "000996" + "7461670000000000",
                "0003640001",
                "000965" + "0475736572" + "027077",
                "001966" + "050002d0" + "01" + "0000001c" + "1e" + "01" + "000007d0" + "00" + "0280" + "0168" + "ffff" + "0000",
                "000167",
                "000608" + "01" + "00c8" + "0064",
                "000609" + "01" + "00c8" + "0064",
                "000501" + "00c8" + "0064"), frames);
    }

    @Test
    public void commandsCarryTheirOwnTypes() {
        // A key command is encoded with its length, its own type byte and the key text.
        assertEquals("0002" + "06" + "61",
                ChannelBuffers.hexDump(ChannelBuffers.wrappedBuffer(new KeyCommand(MessageType.KEY_DOWN, "a").encode())));
        // The audio channel's keep-alive names the audio channel.
        assertEquals("0a" + "98" + "0008" + "7461670000000000",
                ChannelBuffers.hexDump(ChannelBuffers.wrappedBuffer(new PrefixedTextCommand("tag", 8).encode())));
    }

    /** Records what the transport reports; a connect is reported slowly. */
    private ControlTransportListener recorder(List<String> events) {
        // onConnected sleeps 200 ms, so the connect report finishes late while the waiting sender
        // is still blocked.
        return new ControlTransportListener() {
            public void onConnected() {
                events.add("connected");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            public void onError(Throwable e) { events.add("error " + e.getMessage()); }
            public void onFailure(StreamErrorCode errorCode) { events.add("failure " + errorCode); }
            public void onDisconnected() { events.add("disconnected"); }
        };
    }

    @Test
    public void aSenderWaitingForTheConnectionGoesOutAfterTheHandshake() throws Exception {
        ControlTransport transport = new ControlTransport(() -> NetworkState.WIFI, false);
        List<String> events = new CopyOnWriteArrayList<String>();
        transport.listeners.addListener(recorder(events));
        ConnectionConfig connection = new ConnectionConfig().setDeviceId("user").setPlatform("pw").setVersion("1.0");
        // The send starts before any channel exists, and the 100 ms sleep lets it block before the
        // connection succeeds.
        Thread sender = new Thread(() -> transport.send(new KeyCommand(MessageType.KEY, "a")));
        sender.start();
        Thread.sleep(100);

        // A succeeded future makes ConnectListener hand the recording channel to the transport,
        // which reports connected and writes the handshake.
        new ConnectListener(transport, connection, new SessionConfig()).operationComplete(Channels.succeededFuture(recordingChannel()));
        sender.join(5000);

        assertEquals(List.of("connected"), events);
        // The handshake takes four frames in this test, ending with the same frame as in the first
        // test, and the waiting key comes fifth.
        assertEquals(5, frames.size());
        assertEquals(List.of("000167", "00020561"), frames.subList(3, 5));
    }

    @Test
    public void withoutAHostTheFailureIsReportedAndNothingConnects() {
        ControlTransport transport = new ControlTransport(() -> NetworkState.WIFI, false);
        List<String> events = new CopyOnWriteArrayList<String>();
        transport.listeners.addListener(recorder(events));

        // The empty ConnectionConfig has no control host, so connect reports NoControlChannelHost
        // and does not connect.
        transport.connect(new ConnectionConfig(), new SessionConfig());

        assertEquals(List.of("failure NoControlChannelHost"), events);
        // Because nothing connected, close returns null.
        assertNull(transport.close());
    }
}
