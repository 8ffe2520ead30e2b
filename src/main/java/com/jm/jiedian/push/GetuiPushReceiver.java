/*
 * Receives broadcasts from the igexin push SDK and turns pass-through payloads into system
 * notifications. onReceive acknowledges the message and feeds the payload to PushPayloadParser,
 * which rewrites key=value text into JSON. It then passes the result to showNotification. That
 * method reads title, description, ticker and a URL-encoded link, asks shouldShowNotification
 * whether to post, and posts a notification that opens HomeActivity with the link. All
 * notifications share the static notifyId counter.
 */
package com.jm.jiedian.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.home.HomeActivity;

import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推
 */
public class GetuiPushReceiver extends BroadcastReceiver {

    public static String emptyDefault = "";
    /**
     * Base request code; each notification adds its own id, so each keeps its own PendingIntent.
     */
    public static int notifyRequestCode = 121112;
    /**
     * Incremented before each post, so the first notification gets id 611 and request code 121112
     * + 611 = 121723.
     */
    public static int notifyId = 610;

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Log.d("getui", "onReceive intent:" + intent.getAction() + ", bundle:" + bundleToString(bundle));
            // Only action 10001 is handled; any other action, or an intent with no extras, is
            // ignored.
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传（payload）数据
                    String taskId = bundle.getString("taskid");
                    String messageId = bundle.getString("messageid");
                    // Feedback goes out before the payload is read, so it is sent even when the
                    // payload is missing.
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
                    Log.d("getui", "reuslt：" + result);
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        String data = new String(payload);
                        Log.d("getui", "透传消息：" + data);
                        data = new PushPayloadParser(data).normalizeJson();
                        showNotification(context, data);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Builds one key=value line per extra for logging; a null Bundle gives an empty string.
     */
    String bundleToString(@Nullable Bundle bundle) {
        StringBuilder bundleContent = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                bundleContent.append(key).append("=").append(bundle.get(key)).append("\n");
            }
        }
        return bundleContent.toString();
    }

    static class PushPayloadParser {
        String payload = "";

        public PushPayloadParser(String payload) {
            this.payload = payload;
        }

        /**
         * JSON passes through unchanged; other text is rewritten step by step. For example, {
         * title = Hi, description = Go } becomes {title=Hi,description=Go}. The comma and equals
         * steps then insert quoted separators, and the brace steps add the outer quotes, giving
         * {"title":"Hi","description":"Go"}.
         */
        public String normalizeJson() {
            String result = "";
            if (isJson()) {
                result = this.payload;
            } else {
                // Strips every whitespace character, including those inside values, so Hi there
                // becomes Hithere.
                result = Pattern.compile("\\s*|\t|\r|\n").matcher(payload).replaceAll("");
                result = regexReplace("\\s*,\\s*", result, "\",\"");
                result = regexReplace("\\s*=\\s*", result, "\":\"");
                result = regexReplace("\\s*\\{\\s*", result, "{\"");
                result = regexReplace("\\s*}\\s*", result, "\"}");
                Log.d("getui", "after parse:" + result);
            }
            return result;
        }

        /**
         * True only when org.json parses the whole payload as a JSONObject; a JSON array or plain
         * text counts as not JSON.
         */
        boolean isJson() {
            boolean result = true;

            try {
                new JSONObject(payload);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("getui", "isJson exp:" + e.getMessage());
                result = false;
            }

            return result;
        }

        /**
         * Returns an empty string rather than the input when any argument is empty, so one empty
         * intermediate result makes each later step return empty too.
         */
        String regexReplace(@NonNull String regex, @NonNull String input, String replacement) {
            String result = "";

            if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(input) && !TextUtils.isEmpty(replacement)) {
                result = Pattern.compile(regex).matcher(input).replaceAll(replacement);
            }

            return result;
        }
    }

    /**
     * Shows by default and hides only when is_show_in_app=0 is found and the app is in the
     * foreground. A value of 1, a missing key, or no digits after the equals sign (split leaves
     * one part) all show. A space after the equals sign leaves " 0", whose parse throws and is
     * caught, so that case shows too.
     */
    static boolean shouldShowNotification(@NonNull String data, @NonNull Context context) {
        boolean result = true;
        if (!TextUtils.isEmpty(data)) {
            Matcher matcher = Pattern.compile("\\bis_show_in_app\\s*=\\s*\\d*").matcher(data);
            if (matcher.find()) {
                String kv = matcher.group();
                Log.d("getui", "kv:" + kv);
                String values[] = kv.split("=");
                if (values.length >= 2) {
                    try {
                        result = !(Integer.valueOf(values[1]) == 0 && isAppInForeground(context));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * True only when a running process named com.jm.jiedian has foreground importance; a null
     * process list gives false.
     */
    static boolean isAppInForeground(@NonNull Context context) {

        boolean result = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (null != procInfos) {
            // 枚举进程
            for (ActivityManager.RunningAppProcessInfo appProcInfo : procInfos) {
                if (appProcInfo.processName.equals("com.jm.jiedian")
                        && appProcInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Starts with the app name as title and ticker and a home-page link. Once the message parses
     * as JSON, optString replaces each of these with an empty string when its key is absent.
     */
    public static void showNotification(@NonNull Context context, String message) {
        String appName = context.getString(R.string.appName);
        String title = appName;
        String description = "";
        String turnTo = "sharepower://page/home";
        String tickerText = appName;

        if (!TextUtils.isEmpty(message)) {

            try {
                JSONObject jsonObject = new JSONObject(message);
                turnTo = jsonObject.optString("jumeipushkey");
                title = jsonObject.optString("title");
                description = jsonObject.optString("description");
                tickerText = jsonObject.optString("ticker");

                // Only a non-empty link is URL-decoded. If decoding throws, the catch leaves
                // turnTo still encoded while title, description and ticker stay as already set.
                turnTo = TextUtils.isEmpty(turnTo) ? turnTo : URLDecoder.decode(turnTo, "utf-8");

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("getui", "onCustomMessageReceived:" + e.getMessage());
            }
        }

        // The visibility check scans the decoded link, not the whole message, for is_show_in_app.
        if (shouldShowNotification(turnTo, context)) {
            // 创建通知栏管理工具
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("jumeipushkey", turnTo);

            // The request code includes the notification id, so each notification keeps its own
            // link.
            notifyId++;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyRequestCode + notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            //1.创建一个通知(必须设置属性)
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher).setTicker(tickerText)
                    .setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(
                    description).setAutoCancel(true).setContentIntent(pendingIntent);
            //2.上面步骤中的build方法只有JellyBean版本（Android 4.1）以上的版本才能使用，所以需要加版本判断
            Notification notification = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? builder.getNotification()
                    : builder.build();
            //3.设置声音
            notification.defaults |= Notification.DEFAULT_SOUND;
            //4.把通知发动到通知栏
            notificationManager.notify(notifyId, notification);
        }
    }
}
