/*
 * Stand-in for the streaming service's web services, which can't be had here: one plain HTTP
 * server on 127.0.0.1 that serves the startup config (at its root, where env.initialUrl points),
 * the portal page, each game's config, the provisioner, the decryption of payloads it encrypted
 * itself, and device ids.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

public final class WebServices {
    /** The games it knows: id, then the stream's width and height. */
    private static final Object[][] GAMES = { { "gem-match", 640, 480 }, { "word-hunt", 800, 600 } };

    public final List<String> log = new CopyOnWriteArrayList<String>();
    private final HttpServer server;
    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> deviceIds = new ConcurrentHashMap<String, String>();
    private final Map<String, String> reservations = new ConcurrentHashMap<String, String>();
    private final Map<String, String> logins = new ConcurrentHashMap<String, String>();
    private final AtomicLong sessions = new AtomicLong(1000);
    private volatile int controlPort;
    private volatile int audioPort;

    public WebServices(int port) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        key = generator.generateKey();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Where the provisioner routes games: the game server's control and audio ports. */
    public void routeTo(int controlPort, int audioPort) {
        this.controlPort = controlPort;
        this.audioPort = audioPort;
    }

    /** Whether the provisioner handed out this login and password. */
    public boolean isLogin(String username, String password) {
        return password != null && password.equals(logins.get(username));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer = null;
        String type = "application/json";
        try {
            if (path.equals("/") || path.isEmpty()) {
                answer = new JSONObject().put("webEndpoint", base() + "/portal").put("provisionerURL", base() + "/provision")
                        .put("gameConfigBaseURL", base() + "/games").toString();
            } else if (path.startsWith("/portal")) {
                answer = portal();
                type = "text/html";
            } else if (path.startsWith("/games/")) {
                answer = gameConfig(path.substring("/games/".length()));
            } else if (path.equals("/provision")) {
                answer = provision(new JSONObject(body));
            } else if (path.equals("/decrypt")) {
                answer = decrypt(body);
            } else if (path.equals("/udid")) {
                String device = URLDecoder.decode(form(body, "deviceId"), "UTF-8");
                answer = new JSONObject().put("bfgudid", deviceIds.computeIfAbsent(device, d -> UUID.randomUUID().toString())).toString();
            }
        } catch (Exception e) {
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        int status = answer == null ? (path.equals("/decrypt") || path.equals("/provision") ? 400 : 404) : 200;
        say("web: " + exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private void say(String line) {
        log.add(line);
        System.out.println(line);
    }

    private static String form(String body, String name) {
        for (String pair : body.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    /** The portal: a link for each of the page's commands; each game's payload is encrypted here. */
    private String portal() throws Exception {
        StringBuilder page = new StringBuilder("<html><body><h1>Games</h1>\n<a href=\"bfg://jslistener?fn=gateway\">listen</a>\n");
        for (Object[] game : GAMES) {
            page.append("<a href=\"").append(playUrl((String) game[0])).append("\">play ").append(game[0]).append("</a>\n");
        }
        page.append("<a href=\"bfg://playend\">end</a>\n");
        page.append("<a href=\"bfg://playad?channel=preroll&top=0&left=0&width=640&height=480&parameters=")
                .append(URLEncoder.encode("{\"placement\":\"preroll\"}", "UTF-8")).append("\">ad</a>\n</body></html>\n");
        return page.toString();
    }

    /** A play game URL as the portal gives it, with a new reservation for the game. */
    public String playUrl(String gameId) throws Exception {
        String reservation = UUID.randomUUID().toString();
        reservations.put(reservation, gameId);
        String initInfo = new JSONObject().put("jsCommandListener", "gateway").put("businessUnit", "games")
                .put("width", 640).put("height", 480).put("showTips", true).toString();
        String payload = new JSONObject().put("reservationToken", reservation)
                .put("gameInfo", new JSONObject().put("gameID", gameId).put("title", gameId)).toString();
        return "bfg://playgame?initinfo=" + URLEncoder.encode(initInfo, "UTF-8") + "&payloadinfo=" + encrypt(payload);
    }

    private String gameConfig(String gameId) throws Exception {
        for (Object[] game : GAMES) {
            if (game[0].equals(gameId)) {
                JSONObject audio = new JSONObject().put("compressed_size", 21).put("frame_size", 256)
                        .put("sample_frequency", 16000).put("channels", 1).put("max_buffer_length", 30000).put("clip_to_length", 1024);
                return new JSONObject().put("GAME_ID", gameId).put("MAX_RATE", 2000)
                        .put("VIDEO_SERVER_DIMENSIONS", new JSONObject().put("width", game[1]).put("height", game[2]))
                        .put("AUDIO_CONFIG", new JSONObject().put("WIFI", audio).put("3G", audio)).toString();
            }
        }
        return null;
    }

    /** Routes a reservation it made to the game server, with a login made for this session. */
    private String provision(JSONObject request) throws Exception {
        String reservation = request.getString("reservationToken");
        if (!request.getString("gameID").equals(reservations.get(reservation))) {
            return null;
        }
        String username = "player" + sessions.incrementAndGet();
        String password = Long.toHexString(random.nextLong());
        logins.put(username, password);
        return new JSONObject().put("reservationToken", reservation).put("sessionID", sessions.get())
                .put("entityID", request.getString("gameID")).put("username", username).put("password", password)
                .put("audioGateway", "127.0.0.1").put("audioPort", audioPort).put("videoGateway", "127.0.0.1")
                .put("controlGateway", "127.0.0.1").put("controlPort", controlPort)
                .put("version", 2.0).put("tagLength", 16).put("tag", username).toString();
    }

    private String encrypt(String text) throws Exception {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(ByteBuffer.allocate(12 + sealed.length).put(iv).put(sealed).array());
    }

    /** Opens what it sealed; anything else fails. */
    private String decrypt(String payload) throws Exception {
        byte[] data = Base64.getUrlDecoder().decode(payload.trim());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }
}
