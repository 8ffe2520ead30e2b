/*
 * Receives broadcasts from the Getui push SDK and turns pass-through payloads into a system
 * notification. A broadcast without extras, or whose action is not an SDK action, only starts the
 * SDK with PushService. For action 10001 it sends a receipt, normalises the payload with
 * PayloadParser and calls showNotification, which DemoIntentService also uses. showNotification
 * reads title, description, ticker and a URL-encoded jump key from the JSON, and opens
 * SplashActivity with that key when the notification is tapped.
 */
package com.jm.jiedian.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.splash.SplashActivity;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    public static String lastPayload = "";
    /**
     * Starts empty and is written by DemoIntentService.onReceiveClientId.
     */
    public static String clientId = "";
    /**
     * Fixed request code for the notification's PendingIntent. With FLAG_UPDATE_CURRENT, each new
     * notification reuses the same PendingIntent and replaces its extras with the newest jump key.
     */
    public static int requestCode = 121112;
    public static int notificationCode = 610;

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        Bundle bundle = intent.getExtras();

        Log.d("getui", "onReceive intent:" + intent.getAction() + ", bundle:" + bundleToString(bundle));

        if (bundle == null || !intent.getAction().startsWith("com.igexin.sdk.action")) {
            PushManager.getInstance().initialize(context, PushService.class);
            Log.d("getui", "start pushervice action:" + intent.getAction());
            return;
        }

        // Only action 10001 is handled. A bundle without an action key reads as 0 and falls to
        // default.
        switch (bundle.getInt("action")) {
            case 10001:

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 透传数据
                byte[] payload = bundle.getByteArray("payload");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                Log.d("getui", "reuslt：" + result);

                // The receipt above is sent even when there is no payload; only the notification
                // is skipped.
                if (payload != null) {
                    String data = new String(payload);
                    Log.d("getui", "透传消息：" + data);
                    String ext = new PayloadParser(data).parse();
                    showNotification(context, ext);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Produces one key=value line per entry, or an empty string for a null bundle; it is used only
     * for logging.
     */
    String bundleToString(@Nullable Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                sb.append(key)
                        .append("=")
                        .append(bundle.get(key))
                        .append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Starts from defaults (app name as title and ticker, empty text, the home page jump key) and
     * overwrites them from the JSON in ext, while an empty ext keeps all defaults. With valid
     * JSON, optString yields empty text for a missing key, so a payload without title or
     * jumeipushkey gives an empty title or empty jump key rather than the default. Empty text
     * falls back to the app name, and an empty ticker falls back to the text. If parsing fails
     * midway, the fields assigned so far are kept.
     */
    public static void showNotification(@NonNull Context context, String ext) {

        String title = context.getString(R.string.appName);
        String text = "";
        String jumeipushkey = "sharepower://page/home";
        String ticker = context.getString(R.string.appName);

        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                jumeipushkey = jsonObject.optString("jumeipushkey");
                title = jsonObject.optString("title");
                text = jsonObject.optString("description");
                if (TextUtils.isEmpty(text)) {
                    text = context.getString(R.string.appName);
                }

                ticker = jsonObject.optString("ticker");
                if (TextUtils.isEmpty(ticker)) {
                    ticker = text;
                }

                if (!TextUtils.isEmpty(jumeipushkey)) {
                    jumeipushkey = URLDecoder.decode(jumeipushkey, "utf-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("getui", "onCustomMessageReceived:" + e.getMessage());
            }
        }

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("jumeipushkey", jumeipushkey);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        new NotificationHelper(context).show(title, text, pendingIntent, ticker);
    }

    static class PayloadParser {
        String payload = "";

        public PayloadParser(String payload) {
            this.payload = payload;
        }

        /**
         * Returns the payload unchanged when it already parses as a JSON object. Otherwise all
         * whitespace is removed and quotes are inserted around every key and value: {a=1, b=2}
         * becomes {a=1,b=2}, then {a=1","b=2}, then {a":"1","b":"2}, then {"a":"1","b":"2}, and
         * finally {"a":"1","b":"2"}. Every value ends up as a string, and keys or values
         * containing commas, equals signs or braces come out split. An empty payload yields an
         * empty string.
         */
        public String parse() {
            if (isJson()) {
                return payload;
            }

            String parse = payload;

            // 将空白字符去除
            parse = Pattern.compile("\\s*").matcher(parse).replaceAll("");
            parse = regexReplace("\\s*,\\s*", parse, "\",\"");
            parse = regexReplace("\\s*=\\s*", parse, "\":\"");
            parse = regexReplace("\\s*\\{\\s*", parse, "{\"");
            parse = regexReplace("\\s*\\}\\s*", parse, "\"}");
            Log.d("getui", "after parse:" + parse);
            return parse;
        }

        /**
         * True only for text that parses as a JSON object; arrays and plain strings count as not
         * JSON.
         */
        boolean isJson() {
            try {
                new JSONObject(payload);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("getui", "isJson exp:" + e.getMessage());
                return false;
            }
        }

        @NonNull
        String regexReplace(@NonNull String regex, @NonNull String source, String replace) {
            if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(source) || TextUtils.isEmpty(replace)) {
                return "";
            }

            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(source);
            return m.replaceAll(replace);
        }
    }
}
