// Part of the backend stand-in (see Backend): the rental orders that its apis share.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's rental orders: a borrow opens one (device, port, start time), a return closes it
 * (end time, price from the times), and the order screens read them. Keyed by order id.
 */
public class Orders {
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int next = 1;

    public synchronized JSONObject open(String uid, String deviceId, String port, String batteryType) {
        JSONObject order = new JSONObject(true);
        String id = String.format("JD%08d", next++);
        order.put("order_id", id);
        order.put("uid", uid);
        order.put("device_id", deviceId);
        order.put("port", port);
        order.put("battery_type", batteryType);
        order.put("status", "borrowing");
        order.put("borrow_time", System.currentTimeMillis() / 1000L);
        orders.put(id, order);
        return order;
    }

    public synchronized JSONObject close(String orderId, long endTime, String price) {
        JSONObject order = orders.get(orderId);
        if (order != null) {
            order.put("status", "returned");
            order.put("return_time", endTime);
            order.put("price", price);
        }
        return order;
    }

    public synchronized JSONObject get(String orderId) {
        return orders.get(orderId);
    }

    /** The user's orders, newest first. */
    public synchronized List<JSONObject> list(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            if (uid != null && uid.equals(order.getString("uid"))) {
                out.add(0, order);
            }
        }
        return out;
    }

    /** The user's order still borrowing, or null. */
    public synchronized JSONObject active(String uid) {
        for (JSONObject order : list(uid)) {
            if ("borrowing".equals(order.getString("status"))) {
                return order;
            }
        }
        return null;
    }
}
