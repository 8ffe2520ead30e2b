/*
 * The station reports of the backend stand-in (see Backend), told to the app over its WebSocket.
 * A station reports a borrow's battery ejected, or a return's battery taken in, a moment after the
 * borrow or return starts, whether or not the app polls confirmBorrow / confirmReturn; the first of
 * the report and the app's poll that finds it done sends the waiting user's sockets "borrow" or
 * "return" with the jump to the result page, and the owner of an order that another user gave back
 * gets "indexUpdate".
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend.Handler;
import backend.Backend.Reply;
import backend.Backend.Session;

final class PushApis {

    /** How long a station takes to report, after the borrow or return starts. */
    static final long STATION_REPORT_MS = 1500;

    private final Backend backend;
    /** Borrows and returns not yet reported: trans_id to the uid of the user waiting. */
    private final Map<String, String> waiting = new HashMap<>();
    private final ScheduledExecutorService station = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "station-reports");
        thread.setDaemon(true);
        return thread;
    });

    private PushApis(Backend backend) {
        this.backend = backend;
    }

    /** Registered after RentApis: wraps its borrow / giveBack and their confirm apis. */
    static void register(Backend backend) {
        PushApis apis = new PushApis(backend);
        apis.reportFor("YBattery.borrow", "YBattery.confirmBorrow", "borrow");
        apis.reportFor("YBattery.giveBack", "YBattery.confirmReturn", "return");
    }

    private void reportFor(String startApi, String confirmApi, String type) {
        Handler start = backend.registry.get(startApi);
        Handler confirm = backend.registry.get(confirmApi);
        backend.register(startApi, true, (header, body, session) -> {
            Reply reply = start.handle(header, body, session);
            String transId = transId(reply);
            if (transId != null) {
                waiting.put(transId, session.uid);
                JSONObject poll = new JSONObject();
                poll.put("trans_id", transId);
                poll.put("device_id", body.getString("device_id"));
                station.schedule(() -> stationReports(confirm, poll, session, type), STATION_REPORT_MS, TimeUnit.MILLISECONDS);
            }
            return reply;
        });
        backend.register(confirmApi, true, (header, body, session) ->
                reported(confirm.handle(header, body, session), body.getString("trans_id"), type));
    }

    /** The borrow's trans_id (in its body) or the return's (in its wait page url); null for others. */
    private static String transId(Reply reply) {
        if (!"jump".equals(reply.action)) {
            return null;
        }
        if (reply.body instanceof JSONObject && ((JSONObject) reply.body).getString("trans_id") != null) {
            return ((JSONObject) reply.body).getString("trans_id");
        }
        Matcher matcher = Pattern.compile("[?&]trans_id=([^&]+)").matcher(String.valueOf(reply.url));
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The station's report: its transaction is polled as the app would, until it is done. */
    private void stationReports(Handler confirm, JSONObject poll, Session session, String type) {
        synchronized (backend) {
            String transId = poll.getString("trans_id");
            for (int i = 0; i < 3 && waiting.containsKey(transId); i++) {
                reported(confirm.handle(new JSONObject(), poll, session), transId, type);
            }
        }
    }

    /** A confirm reply jumping to the result: tells the sockets once per transaction. */
    private Reply reported(Reply reply, String transId, String type) {
        String uid = "jump".equals(reply.action) ? waiting.remove(transId) : null;
        if (uid == null) {
            return reply;
        }
        JSONObject message = JSON.parseObject(Backend.wsMessage(type, reply.body));
        message.getJSONObject("header").put("action", "jump");
        message.getJSONObject("header").put("url", reply.url);
        backend.sendTo(uid, message.toJSONString());

        Matcher matcher = Pattern.compile("[?&]order_id=([^&]+)").matcher(String.valueOf(reply.url));
        JSONObject order = matcher.find() ? backend.orders.get(matcher.group(1)) : null;
        if ("return".equals(type) && order != null && !uid.equals(order.getString("uid"))) {
            backend.sendTo(order.getString("uid"), Backend.wsMessage("indexUpdate", null));
        }
        return reply;
    }
}
