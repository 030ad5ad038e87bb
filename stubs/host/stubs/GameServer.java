/*
 * Stand-in for a game's streaming server, which is not rebuilt here: it speaks the client's
 * protocol as the client's own code implements it (shared/PROTOCOL.md) on 127.0.0.1. The control
 * channel is TLS with a self-signed certificate (stubs/build.sh makes it); it checks the login
 * against what the web services' stand-in handed out, answers INIT_LAUNCH and each DING, and logs
 * every command it receives. The video is H.264 of the size the client asked for, encoded by
 * Debian's ffmpeg; the audio is a tone in whole blocks of the game's compressed size, encoded as
 * the codec stand-in decodes it. Its events are sent when the start or a test asks.
 */
package stubs;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GameServer {
    public final List<String> log = new CopyOnWriteArrayList<String>();
    private final WebServices services;
    private final int compressedSize;
    private final ServerSocket control;
    private final ServerSocket video;
    private final DatagramSocket audio;
    private volatile Socket client;
    private volatile String clientGone = "no client connected yet";
    private volatile int width = 640;
    private volatile int height = 480;
    private volatile SocketAddress audioClient;
    private volatile boolean stopped = false;

    /** Starts on free ports and has the provisioner route games to them. */
    public GameServer(WebServices services, int compressedSize) throws Exception {
        this.services = services;
        this.compressedSize = compressedSize;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("game.keystore", "target/game-server.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        control = tls.getServerSocketFactory().createServerSocket(0, 5, loopback);
        video = new ServerSocket(0, 5, loopback);
        audio = new DatagramSocket(new InetSocketAddress(loopback, 0));
        services.routeTo(control.getLocalPort(), audio.getLocalPort());
        start("game-control", this::acceptControl);
        start("game-video", this::acceptVideo);
        start("game-audio-in", this::receiveAudio);
        start("game-audio-out", this::sendAudio);
    }

    private static void start(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void say(String line) {
        log.add(line);
        System.out.println(line);
    }

    public void stop() throws Exception {
        stopped = true;
        control.close();
        video.close();
        audio.close();
        if (client != null) {
            client.close();
        }
    }

    /** SET_STATE_RESPONSE with a ClientCommand code. */
    public void sendState(int code) throws Exception {
        send(0xCA, (byte) code);
    }

    public void sendIdleWarning() throws Exception {
        send(0xCC);
    }

    public void sendIdleDisconnect() throws Exception {
        send(0xCB);
    }

    /** REQUEST_DISCONNECT with a StreamErrorCode code. */
    public void requestDisconnect(int reason) throws Exception {
        send(0xCE, (byte) (reason >> 8), (byte) reason);
    }

    /** Writes one whole frame at once, as a server does; says why when the client has left. */
    private synchronized void send(int code, byte... payload) throws Exception {
        Socket socket = client;
        if (socket == null || socket.isClosed()) {
            throw new IOException(String.format("cannot send 0x%02X: %s; the page heard %s", code, clientGone,
                    AppHost.pageCalls("session\\w+")));
        }
        ByteBuffer frame = ByteBuffer.allocate(3 + payload.length);
        frame.putShort((short) (payload.length + 1)).put((byte) code).put(payload);
        // The write sends the frame; no flush follows, since the client may already have acted on
        // it and left.
        socket.getOutputStream().write(frame.array());
        say(String.format("game: sent 0x%02X", code));
    }

    private void acceptControl() {
        while (!stopped) {
            try (Socket socket = control.accept()) {
                client = socket;
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[in.readUnsignedShort()];
                    in.readFully(frame);
                    if (!handle(ByteBuffer.wrap(frame))) {
                        break;
                    }
                }
                clientGone = "the control channel ended";
            } catch (Exception e) {
                clientGone = "the control channel ended with " + e;
            }
            audioClient = null;
            if (!stopped) {
                say("game: control channel closed");
            }
        }
    }

    private static String text(ByteBuffer frame, int length) {
        byte[] bytes = new byte[length];
        frame.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8).replace("\0", "");
    }

    /** Logs one command from the client and answers it; false ends the connection. */
    private boolean handle(ByteBuffer frame) throws Exception {
        int code = frame.get() & 0xFF;
        switch (code) {
        case 0x96:
            say("game: CONTROL_CHANNEL_INIT tag=" + text(frame, frame.remaining()));
            break;
        case 0x64:
            say("game: INIT_PROTOCOL_VERSION " + frame.getShort());
            break;
        case 0x65:
            String user = text(frame, frame.get() & 0xFF);
            String password = text(frame, frame.get() & 0xFF);
            if (!services.isLogin(user, password)) {
                say("game: INIT_AUTHENTICATE " + user + " refused");
                send(0x00);
                return false;
            }
            say("game: INIT_AUTHENTICATE " + user + " accepted");
            break;
        case 0x66:
            int serverWidth = frame.getShort() & 0xFFFF;
            int serverHeight = frame.getShort() & 0xFFFF;
            String parameters = String.format("server=%dx%d network=%d codec=%d frameRate=%d celt=%d maxRate=%d crf=%d",
                    serverWidth, serverHeight, frame.get(), frame.getInt(), frame.get(), frame.get(), frame.getInt(), frame.get());
            width = frame.getShort() & 0xFFFF;
            height = frame.getShort() & 0xFFFF;
            say("game: INIT_PARAMETERS " + parameters + String.format(" client=%dx%d bandwidth=%d latency=%d", width, height,
                    frame.getShort() & 0xFFFF, frame.getShort() & 0xFFFF));
            break;
        case 0x67:
            say("game: INIT_LAUNCH");
            send(0xC9, (byte) (video.getLocalPort() >> 8), (byte) video.getLocalPort());
            break;
        case 0x6B:
            say("game: DING");
            send(0xCD);
            break;
        case 0x9B:
            say(String.format("game: QOS_CLIENT_HEALTH %d %d %d %d %d", frame.getShort(), frame.getShort(), frame.getShort(),
                    frame.getShort(), frame.getShort()));
            break;
        case 0x08:
        case 0x09:
            say(String.format("game: %s button=%d x=%d y=%d", code == 0x08 ? "MOUSE_DOWN" : "MOUSE_UP", frame.get(),
                    frame.getShort(), frame.getShort()));
            break;
        case 0x01:
            say(String.format("game: MOUSE_MOVE x=%d y=%d", frame.getShort(), frame.getShort()));
            break;
        case 0x05:
            say("game: KEY " + text(frame, frame.remaining()));
            break;
        default:
            say(String.format("game: command 0x%02X (%d bytes)", code, frame.remaining()));
        }
        return true;
    }

    /** Streams H.264 from Debian's ffmpeg to each video connection until it closes. */
    private void acceptVideo() {
        while (!stopped) {
            try (Socket socket = video.accept()) {
                socket.setSoTimeout(1000);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                try {
                    byte[] init = new byte[in.readUnsignedShort()];
                    in.readFully(init);
                    say("game: VIDEO_CHANNEL_INIT tag=" + text(ByteBuffer.wrap(init, 1, init.length - 1), init.length - 1));
                } catch (SocketTimeoutException e) {
                    // version 1.0 sends no init
                }
                say("game: video " + width + "x" + height + " H.264 to " + socket.getRemoteSocketAddress());
                Process encoder = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-re", "-f", "lavfi", "-i",
                        "testsrc2=size=" + width + "x" + height + ":rate=15", "-c:v", "libx264", "-preset", "ultrafast",
                        "-tune", "zerolatency", "-pix_fmt", "yuv420p", "-g", "15", "-f", "h264", "-")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                try (InputStream frames = encoder.getInputStream(); OutputStream out = socket.getOutputStream()) {
                    frames.transferTo(out);
                } catch (Exception e) {
                    // the client left
                } finally {
                    encoder.destroy();
                }
                say("game: video closed");
            } catch (Exception e) {
                // the server stopped
            }
        }
    }

    /** Each keep-alive names the address the audio goes to. */
    private void receiveAudio() {
        byte[] buffer = new byte[2048];
        while (!stopped) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                audio.receive(packet);
                if (!packet.getSocketAddress().equals(audioClient)) {
                    say("game: audio keep-alive from " + packet.getSocketAddress());
                }
                audioClient = packet.getSocketAddress();
            } catch (Exception e) {
                // the server stopped
            }
        }
    }

    /** A 440 Hz tone: four blocks every 40 ms, each block compressedSize signed 8-bit amplitudes. */
    private void sendAudio() {
        long sample = 0;
        while (!stopped) {
            try {
                Thread.sleep(40);
                SocketAddress to = audioClient;
                if (to != null) {
                    byte[] blocks = new byte[4 * compressedSize];
                    for (int i = 0; i < blocks.length; i++, sample++) {
                        blocks[i] = (byte) (100 * Math.sin(2 * Math.PI * 440 * sample / (compressedSize * 62.5)));
                    }
                    audio.send(new DatagramPacket(blocks, blocks.length, to));
                }
            } catch (Exception e) {
                // the server stopped or the client left
            }
        }
    }
}
