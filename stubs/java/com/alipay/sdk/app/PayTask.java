// Stand-in for the Alipay SDK's PayTask, which is not used here: paying needs Alipay's app or its
// web cashier, neither of which runs on this machine. Payment services are not rebuilt: the user
// closes the cashier without paying (resultStatus 6001), so the app's own unpaid path runs. Only a
// test may set userPays to see the paid path; the result then carries the order's out_trade_no and
// total_amount taken from the order string the app passes in.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set by tests only: the user completes the payment in the cashier. */
    public static volatile boolean userPays = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the SDK's call; answers with the map keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!userPays) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
            return result;
        }
        JSONObject order = bizContent(orderInfo);
        JSONObject response = new JSONObject(true);
        response.put("code", "10000");
        response.put("msg", "Success");
        response.put("out_trade_no", order.getString("out_trade_no"));
        response.put("total_amount", order.getString("total_amount"));
        response.put("trade_no", "T" + System.currentTimeMillis());
        JSONObject reply = new JSONObject(true);
        reply.put("alipay_trade_app_pay_response", response);
        reply.put("sign_type", "RSA2");
        result.put("resultStatus", "9000");
        result.put("result", reply.toJSONString());
        result.put("memo", "");
        return result;
    }

    /** The biz_content JSON of an order string "k=v&...&biz_content=...". */
    static JSONObject bizContent(String orderInfo) {
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && "biz_content".equals(pair.substring(0, eq))) {
                    try {
                        return JSON.parseObject(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (Exception e) {
                        return new JSONObject();
                    }
                }
            }
        }
        return new JSONObject();
    }
}
