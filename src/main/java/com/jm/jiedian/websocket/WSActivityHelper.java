/*
 * Builds the Intents that start and steer WSService, the background WebSocket service, and
 * registers the broadcast receiver that brings its incoming messages back. The socket URL and
 * heartbeat interval are read once, when the class loads, from the user config, and every command
 * carries the URL. Connect, token refresh and reset also carry the access token and interval.
 * Every command after the first start goes out under the same SENDMSG action, as a status-command
 * message type whose payload is a ConnectionCommand name.
 */
package com.jm.jiedian.websocket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jm.jiedian.websocket.messages.MessageReceiver;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.selrelor.baselib.entity.WsInitConfig;

import selrelor.android.jmwebsocketsdk.ConnectionCommand;
import selrelor.android.jmwebsocketsdk.IMessageHandler;
import selrelor.android.jmwebsocketsdk.WSService;

public class WSActivityHelper {
    /**
     * Stays "" when no WsInitConfig was stored at class load, and startService then does nothing.
     */
    public static String WS_URL = "";
    public static String WS_INTERVAL = "";

    static {
        WsInitConfig wsInitConfig = UserConfigTools.getWsInitConfig();
        if (null != wsInitConfig) {
            WS_URL = wsInitConfig.socketUrl;
            WS_INTERVAL = wsInitConfig.heartbeatTime;
        }
    }

    public static void startService(@NonNull Context context, String accessToken) {
        // Both values are required before the service is started; with either one missing, the
        // call is silently dropped.
        if (TextUtils.isEmpty(WS_URL) || TextUtils.isEmpty(WS_INTERVAL)) {
            return;
        }
        Intent serviceIntent = new Intent(context, WSService.class);
        serviceIntent.setAction("com.jm.android.ws.service.WS.SENDMSG");
        serviceIntent.putExtra("ws.host", WS_URL);
        serviceIntent.putExtra("ws.access_token", accessToken);
        serviceIntent.putExtra("ws.interval", WS_INTERVAL);
        context.startService(serviceIntent);
    }

    /**
     * Unlike startService, this sends the command even when WS_URL or WS_INTERVAL is empty.
     */
    public static void resetConnection(@NonNull Context context, String accessToken) {
        Intent serviceIntent = new Intent(context, WSService.class);
        serviceIntent.setAction("com.jm.android.ws.service.WS.SENDMSG");
        serviceIntent.putExtra("ws.host", WS_URL);
        serviceIntent.putExtra("ws.access_token", accessToken);
        serviceIntent.putExtra("ws.interval", WS_INTERVAL);
        serviceIntent.putExtra("com.jm.android.ws.service.WS.SENDMSG_MSG_TYPE", "com.jm.android.ws.service.WS.STATUS_COMMAND");
        serviceIntent.putExtra("com.jm.android.ws.service.WS.SENDMSG_MSG", ConnectionCommand.RESET_CONNECTION.name());
        context.startService(serviceIntent);
    }

    public static void refreashToken(@NonNull Context context, String accessToken) {
        Intent serviceIntent = new Intent(context, WSService.class);
        serviceIntent.setAction("com.jm.android.ws.service.WS.SENDMSG");
        serviceIntent.putExtra("ws.host", WS_URL);
        serviceIntent.putExtra("ws.access_token", accessToken);
        serviceIntent.putExtra("ws.interval", WS_INTERVAL);
        serviceIntent.putExtra("com.jm.android.ws.service.WS.SENDMSG_MSG_TYPE", "com.jm.android.ws.service.WS.STATUS_COMMAND");
        serviceIntent.putExtra("com.jm.android.ws.service.WS.SENDMSG_MSG", ConnectionCommand.REFRESH_ACCESS_TOKEN.name());
        context.startService(serviceIntent);
    }

    /**
     * Carries no access token or interval, only the host and the close command.
     */
    public static void stopWSService(@NonNull Context context) {
        Intent serviceIntent = new Intent(context, WSService.class);
        serviceIntent.setAction("com.jm.android.ws.service.WS.SENDMSG");
        serviceIntent.putExtra("ws.host", WS_URL);
        serviceIntent.putExtra("com.jm.android.ws.service.WS.SENDMSG_MSG_TYPE", "com.jm.android.ws.service.WS.STATUS_COMMAND");
        serviceIntent.putExtra("com.jm.android.ws.service.WS.SENDMSG_MSG", ConnectionCommand.CLOSE_CONNECTION.name());
        context.startService(serviceIntent);
    }

    /**
     * Each call registers a new receiver for the MSGRECVD broadcast. Callers must keep the
     * returned receiver and pass it to removeMessageReceiver.
     */
    @NonNull
    public static MessageReceiver addMessageReceiver(@NonNull Context context, IMessageHandler iMessageHandler) {
        MessageReceiver messageReceiver = new MessageReceiver();
        messageReceiver.addHandler(iMessageHandler);
        IntentFilter intentFilter = new IntentFilter("com.jm.android.ws.service.WS.MSGRECVD");
        context.registerReceiver(messageReceiver, intentFilter);
        return messageReceiver;
    }

    /**
     * A null receiver does nothing. Errors from unregistering, such as the
     * IllegalArgumentException for a receiver that is not registered, are printed and swallowed.
     */
    public static void removeMessageReceiver(@NonNull Context context, IMessageHandler iMessageHandler, @Nullable MessageReceiver messageReceiver) {
        if (null != messageReceiver) {
            try {
                messageReceiver.removeHandler(iMessageHandler);
                context.unregisterReceiver(messageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
