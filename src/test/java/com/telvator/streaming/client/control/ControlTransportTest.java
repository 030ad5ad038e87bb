package com.telvator.streaming.client.control;

import static org.junit.Assert.assertEquals;

import com.telvator.streaming.client.config.ConnectionConfig;
import com.telvator.streaming.client.config.SessionConfig;
import com.telvator.streaming.client.event.CommandEventManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.junit.After;
import org.junit.Test;

public class ControlTransportTest {

    private final List<String> frames = new ArrayList<String>();

    /** A Netty channel that records each frame written to it, as hex. */
    private Channel recordingChannel() {
        return (Channel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Channel.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("write")) {
                        frames.add(ChannelBuffers.hexDump((ChannelBuffer) args[0]));
                    }
                    return null;
                });
    }

    @After
    public void clearEvents() {
        CommandEventManager.getInstance().clear();
    }

    @Test
    public void handshakeThenScaledInputGoOutAsFramedCommands() {
        ControlTransport transport = new ControlTransport(() -> NetworkState.WIFI, false);
        transport.channel = recordingChannel();
        ConnectionConfig connection = new ConnectionConfig().setDeviceId("user").setPlatform("pw")
                .setUserId("tag").setProtocolVersion(8).setVersion("2.0");
        SessionConfig session = new SessionConfig().setServerWidth(1280).setServerHeight(720)
                .setWidth(640).setHeight(360).setFrameRate(30).setMaxRate(2000);

        transport.startSession(connection, session);
        new InputForwarder(new ControlChannel(session, connection, transport)).onTouchDown(100, 50);

        assertEquals(List.of(
                "000996" + "7461670000000000",
                "0003640001",
                "000965" + "0475736572" + "027077",
                "001966" + "050002d0" + "01" + "0000001c" + "1e" + "01" + "000007d0" + "00" + "0280" + "0168" + "ffff" + "0000",
                "000167",
                "000608" + "01" + "00c8" + "0064"), frames);
    }
}
