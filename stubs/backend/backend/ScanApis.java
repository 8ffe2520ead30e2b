/*
 * The scan apis of the backend stand-in (see Backend): what a scanned code is, and giving a power
 * bank back at the scanned station. Station codes are urls that name the station: its id is the
 * device_id or id query parameter, or else the url's last path segment.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend.Reply;

final class ScanApis {

    private ScanApis() {
    }

    static void register(Backend backend) {
        // CodeInfo: a station code for a borrow jumps to the station's page; for a return it
        // carries the station's device_id, which the app gives back at. Any other code gets a
        // dialog saying so.
        backend.register("YQRCode.getQRCodeInfo", true, (header, body, session) -> {
            String url = body.getString("url");
            String deviceId = deviceId(url);
            JSONObject info = new JSONObject();
            info.put("req", url);
            if (deviceId == null) {
                info.put("dialog", RentApis.dialog("无法识别", "这不是充电站的二维码，请扫描充电站上的二维码", "知道了", ""));
                return Reply.ok(info);
            }
            info.put("device_id", deviceId);
            if ("return".equals(body.getString("action"))) {
                return Reply.ok(info);
            }
            Reply reply = Reply.ok(info);
            reply.action = "jump";
            reply.url = "sharepower://page/device_info?device_id=" + deviceId;
            return reply;
        });

        // ReturnBattery: opens a return of the caller's order at the station and jumps to the
        // page that waits for it; the order keeps the return's trans_id.
        if (!backend.registry.containsKey("YBattery.giveBack")) {
            AtomicInteger trans = new AtomicInteger(1);
            backend.register("YBattery.giveBack", true, (header, body, session) -> {
                String deviceId = body.getString("device_id");
                JSONObject order = backend.orders.active(session.uid);
                if (order == null) {
                    Reply reply = Reply.error(1, "您当前没有进行中的订单");
                    reply.action = "toast";
                    return reply;
                }
                String transId = String.format("TR%08d", trans.getAndIncrement());
                order.put("trans_id", transId);
                order.put("return_device_id", deviceId);
                JSONObject result = new JSONObject();
                result.put("user_order_id", order.getString("order_id"));
                result.put("device_type", "station");
                result.put("timeout", "300");
                result.put("slot_seq", "1");
                JSONArray slots = new JSONArray();
                slots.add(1);
                result.put("available_slots", slots);
                result.put("tips", "请将充电宝插入亮灯的卡槽");
                Reply reply = Reply.ok(result);
                reply.action = "jump";
                reply.url = "sharepower://page/return_wait?device_id=" + deviceId + "&trans_id=" + transId;
                return reply;
            });
        }
    }

    /** The station id that the url names, or null when it names none. */
    static String deviceId(String url) {
        URI uri;
        try {
            uri = URI.create(url);
        } catch (RuntimeException e) {
            return null;
        }
        if (uri.getScheme() == null || !uri.getScheme().startsWith("http")) {
            return null;
        }
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && ("device_id".equals(kv[0]) || "id".equals(kv[0])) && kv[1].matches("[A-Za-z0-9]+")) {
                    return kv[1];
                }
            }
        }
        String path = uri.getPath();
        String last = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        return last.matches("[A-Za-z0-9]{6,}") ? last : null;
    }
}
