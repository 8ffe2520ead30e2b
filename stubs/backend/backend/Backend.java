/*
 * Stand-in for the app's backend, which is not served: the real server commands the charging
 * stations, so it is not rebuilt. This is a small local server on the test side that answers each
 * api the app posts to <base>/index.php with a well-formed reply built from the request, serves the
 * few static files those replies point at (/static/...), and serves the app's WebSocket on a second
 * port. State (users, issued tokens, SMS codes) is kept in memory for the life of the server.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class Backend {

    /** Answers one api: gets the request's header and body and the caller's session. */
    public interface Handler {
        Reply handle(JSONObject header, JSONObject body, Session session);
    }

    /** Who is calling: uid is null unless header.access_token is one this server accepts. */
    public static final class Session {
        public final String uid;
        public final String accessToken;
        /** The Host the app used, so urls in replies point back at this server. */
        public final String host;

        Session(String uid, String accessToken, String host) {
            this.uid = uid;
            this.accessToken = accessToken;
            this.host = host;
        }
    }

    /** One reply: header.code/action/message/url, the body and extra. Only code 0 is success. */
    public static final class Reply {
        public int code;
        public String action;
        public String message;
        public String url;
        public Object body;
        public Object extra;

        public static Reply ok(Object body) {
            Reply reply = new Reply();
            reply.body = body;
            return reply;
        }

        public static Reply error(int code, String message) {
            Reply reply = new Reply();
            reply.code = code;
            reply.message = message;
            return reply;
        }
    }

    static final class User {
        final String uid;
        final String mobile;
        final String nickName;

        User(String uid, String mobile) {
            this.uid = uid;
            this.mobile = mobile;
            this.nickName = "用户" + mobile.substring(mobile.length() - 4);
        }
    }

    /** Access token no longer accepted: the app refreshes it once and retries. */
    public static final int CODE_ACCESS_TOKEN_EXPIRED = 1001;
    /** Refresh token not issued: the app goes to login. */
    public static final int CODE_REFRESH_TOKEN_INVALID = 1002;

    /** api name as sent in header.api ("Service.api") to its handler. */
    public final Map<String, Handler> registry = new HashMap<>();
    /** Rental orders, shared by the borrow, return and order apis. */
    public final Orders orders = new Orders();
    /** apis answered only with an accepted access token; others get 1001. */
    final Set<String> loginApis = new HashSet<>();

    final Map<String, User> usersByUid = new HashMap<>();
    final Map<String, User> usersByMobile = new HashMap<>();
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Random random = new Random();
    final AtomicInteger ids = new AtomicInteger(10000);

    private final Map<String, Reply> forcedActions = new HashMap<>();

    private HttpServer http;
    private HttpServer https;
    private ExecutorService executor;
    private Ws ws;

    public Backend() {
        Apis.register(this);
        H5Apis.register(this);
        LoginApis.register(this);
        OrderApis.register(this);
        ScanApis.register(this);
        HomeApis.register(this);
        MoneyApis.register(this);
        ProfileApis.register(this);
        RentApis.register(this);
        WifiApis.register(this);
        HelpApis.register(this);
        UpdateApis.register(this);
        PushApis.register(this);
    }

    /** Registers handler for api; with login, callers without an accepted access token get 1001. */
    public void register(String api, boolean login, Handler handler) {
        registry.put(api, handler);
        if (login) {
            loginApis.add(api);
        }
    }

    public void start(int port) throws IOException, InterruptedException {
        ws = new Ws(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        ws.setReuseAddr(true);
        ws.start();
        ws.started.await();

        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/index.php", this::serveApi);
        http.createContext("/static/", this::serveStatic);
        http.createContext("/h5/", H5Apis::serve);
        http.createContext("/apk/", UpdateApis::serve);
        http.setExecutor(executor);
        http.start();
        https = MapSearchApis.start(443, executor);
        // The log host (logs.example) shares the HTTPS listener.
        https.createContext("/upload", LogApis::upload);
    }

    public void stop() throws IOException, InterruptedException {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            http = null;
        }
        if (ws != null) {
            ws.stop(1000);
            ws = null;
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return ws.getPort();
    }

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend();
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.err.println("backend: http on 127.0.0.1:" + backend.httpPort()
                + ", WebSocket on 127.0.0.1:" + backend.wsPort());
        new CountDownLatch(1).await();
    }

    // ---- test hooks ----

    /** From now on accessToken gets 1001 on apis that need login (its refresh token still works). */
    public synchronized void expireAccessToken(String accessToken) {
        accessTokens.remove(accessToken);
    }

    /**
     * The next reply to api carries header.action (toast, jump, dialog or stopService) with
     * message and url. body replaces the normal body when given; for dialog it is the dialog
     * object (DialogBean's fields), sent as {"dialog": body}, for stopService it is InformBean's
     * fields. Without a body, dialog gets a one-button dialog showing message, and stopService an
     * end_time one hour ahead and url page/stopService.
     */
    public synchronized void forceNextAction(String api, String action, String message, String url, Object body) {
        Reply forced = new Reply();
        forced.action = action;
        forced.message = message;
        forced.url = url;
        if ("dialog".equals(action)) {
            Object dialog = body;
            if (dialog == null) {
                JSONObject button = new JSONObject();
                button.put("text", "知道了");
                button.put("scheme", url);
                JSONObject bean = new JSONObject();
                bean.put("type", "1");
                bean.put("title", message);
                bean.put("description", message);
                JSONArray buttons = new JSONArray();
                buttons.add(button);
                bean.put("button", buttons);
                dialog = bean;
            }
            JSONObject wrapped = new JSONObject();
            wrapped.put("dialog", dialog);
            forced.body = wrapped;
        } else if ("stopService".equals(action)) {
            if (body == null) {
                JSONObject inform = new JSONObject();
                inform.put("end_time", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
                body = inform;
            }
            forced.body = body;
            if (forced.url == null) {
                forced.url = "sharepower://page/stopService";
            }
        } else {
            forced.body = body;
        }
        forcedActions.put(api, forced);
    }

    /** The SMS code last issued to mobile by Mobile.smsVerifyCode (a real one goes by SMS). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Sends {header:{type}, body} to every connected WebSocket client. */
    public void push(String type, Object body) {
        ws.broadcast(wsMessage(type, body));
    }

    /** Sends message to the WebSocket clients whose bind header carried an access token of uid. */
    synchronized void sendTo(String uid, String message) {
        for (WebSocket conn : ws.getConnections()) {
            String token = conn.getAttachment();
            if (conn.isOpen() && token != null && uid.equals(accessTokens.get(token))) {
                conn.send(message);
            }
        }
    }

    // ---- state used by the apis ----

    synchronized User userByMobile(String mobile) {
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User(String.valueOf(ids.incrementAndGet()), mobile);
            usersByMobile.put(mobile, user);
            usersByUid.put(user.uid, user);
        }
        return user;
    }

    /** Issues a new access/refresh token pair for uid: TokenBean's fields. */
    synchronized JSONObject issueTokens(String uid) {
        String accessToken = "at" + UUID.randomUUID().toString().replace("-", "");
        String refreshToken = "rt" + UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(accessToken, uid);
        refreshTokens.put(refreshToken, uid);
        JSONObject token = new JSONObject();
        token.put("uid", uid);
        token.put("pretty_uid", "U" + uid);
        token.put("access_token", accessToken);
        token.put("refresh_token", refreshToken);
        return token;
    }

    // ---- HTTP ----

    private void serveApi(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject header = request != null && request.getJSONObject("header") != null ? request.getJSONObject("header") : new JSONObject();
        JSONObject body = request != null && request.getJSONObject("body") != null ? request.getJSONObject("body") : new JSONObject();
        String api = header.getString("api");
        String token = header.getString("access_token");
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + httpPort();
        }

        Reply reply;
        Session session;
        synchronized (this) {
            session = new Session(token == null ? null : accessTokens.get(token), token, host);
            Handler handler = registry.get(api);
            if (loginApis.contains(api) && session.uid == null) {
                reply = Reply.error(CODE_ACCESS_TOKEN_EXPIRED, "access_token 已失效");
            } else if (handler == null) {
                System.err.println("backend: no handler for api " + api + ", answering {}");
                reply = Reply.ok(new JSONObject());
            } else {
                reply = handler.handle(header, body, session);
            }
            Reply forced = forcedActions.remove(api);
            if (forced != null) {
                reply.action = forced.action;
                reply.message = forced.message;
                reply.url = forced.url;
                if (forced.body != null) {
                    reply.body = forced.body;
                }
            }
        }

        Map<String, Object> replyHeader = new LinkedHashMap<>();
        replyHeader.put("type", header.getString("type"));
        replyHeader.put("service", header.getString("service"));
        replyHeader.put("api", api);
        replyHeader.put("msg_id", header.getString("msg_id"));
        replyHeader.put("access_token", session.uid != null ? token : "");
        replyHeader.put("code", reply.code);
        replyHeader.put("action", reply.action);
        replyHeader.put("message", reply.message);
        replyHeader.put("url", reply.url);
        replyHeader.put("server_time", String.valueOf(System.currentTimeMillis() / 1000));
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("header", replyHeader);
        envelope.put("body", reply.body != null ? reply.body : new JSONObject());
        envelope.put("extra", reply.extra != null ? reply.extra : new JSONObject());
        send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** launch.png / avatar.png (generated images), launch.mp4, and *.html pages. */
    private void serveStatic(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/static/".length());
        if (name.endsWith(".png")) {
            boolean launch = name.startsWith("launch");
            send(exchange, 200, "image/png", png(launch ? 540 : 106, launch ? 810 : 106));
        } else if (name.endsWith(".mp4")) {
            send(exchange, 200, "video/mp4", mp4Header());
        } else if (name.endsWith(".html")) {
            String title = name.substring(0, name.length() - ".html".length());
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0x1E, 0x88, 0xE5), 0, height, new Color(0x43, 0xA0, 0x47)));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An MP4 file's leading ftyp box: enough for the app's proxy cache to fetch the launch video. */
    private static byte[] mp4Header() {
        byte[] box = new byte[24];
        box[3] = 24;
        System.arraycopy("ftypisom".getBytes(StandardCharsets.US_ASCII), 0, box, 4, 8);
        box[14] = 2;
        System.arraycopy("isommp41".getBytes(StandardCharsets.US_ASCII), 0, box, 16, 8);
        return box;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- WebSocket ----

    static String wsMessage(String type, Object body) {
        JSONObject header = new JSONObject();
        header.put("type", type);
        header.put("code", 0);
        JSONObject message = new JSONObject();
        message.put("header", header);
        message.put("body", body != null ? body : new JSONObject());
        return message.toJSONString();
    }

    /** The app's WebSocket: greets each client with its sessionId; takes pings and bind headers. */
    static final class Ws extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        final AtomicInteger sessions = new AtomicInteger();

        Ws(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            JSONObject body = new JSONObject();
            body.put("sessionId", "ws" + sessions.incrementAndGet());
            conn.send(wsMessage("sessionId", body));
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // "ping" keeps the link alive; the other message is the app's bind header carrying
            // its access token and sessionId: the connection is the token's user's from then on.
            // Neither needs an answer.
            if (message.startsWith("{")) {
                JSONObject header = JSON.parseObject(message).getJSONObject("header");
                if (header != null) {
                    conn.setAttachment(header.getString("access_token"));
                }
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.err.println("backend: WebSocket error: " + ex);
        }
    }
}
