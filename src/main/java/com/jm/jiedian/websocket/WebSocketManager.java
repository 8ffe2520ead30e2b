/*
 * Lazily created singleton that connects the app to the WebSocket service through WSActivityHelper
 * and hands each received message string to the inherited WSDispatcher. connect registers a
 * receiver and handler, starts the service and subscribes sessionIdObserver. When a session id
 * response arrives, it is stored and the access token is sent again. disconnect unregisters,
 * clears observers and drops the singleton, so the next getInstance builds a fresh one. With
 * ENABLE_WS off, a do-nothing subclass is built instead.
 */
package com.jm.jiedian.websocket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.jm.jiedian.App;
import com.jm.jiedian.pojo.WSRequestHeader;
import com.jm.jiedian.pojo.WSSessionIdRsp;
import com.jm.jiedian.push.WSDispatcher;
import com.jm.jiedian.websocket.messages.MessageReceiver;
import com.jm.jiedian.websocket.messages.ResponseObserver;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.network.ResponseHeaderEntity;

import selrelor.android.jmwebsocketsdk.IMessageHandler;
import selrelor.android.jmwebsocketsdk.WSService;

public class WebSocketManager<V extends BaseRsp> extends WSDispatcher<V> {
    final static String logTag = WSService.TAG;

    @Nullable
    static WebSocketManager instance = null;

    WSSessionIdRsp sessionIdRsp;

    @Nullable
    MessageReceiver messageReceiver = null;
    @Nullable
    IMessageHandler messageHandler = null;

    WebSocketManager() {
    }


    @Nullable
    public static synchronized WebSocketManager getInstance() {
        // The flag is read only when no instance exists, so a change to it takes effect only after
        // disconnect clears instance.
        if (null == instance) {
            instance = Constant.STATISTICS.ENABLE_WS ? new WebSocketManager() : new NoOpWebSocketManager();
        }

        return instance;
    }

    public void connect(@NonNull Context context, String accessToken) {
        // Kept in a field so disconnect can remove this same handler from the receiver.
        messageHandler = new IMessageHandler() {
            @Override
            public <T extends BaseRsp> void handleMessage(String message) {
                Log.d(logTag, "handleMessage:" + message);
                WebSocketManager.super.dispatchMessage(message);
            }
        };

        // The receiver is registered before the service starts, so messages broadcast right after
        // start already have a listener.
        messageReceiver = WSActivityHelper.addMessageReceiver(context, messageHandler);
        WSActivityHelper.startService(context, accessToken);

        registerObserver(sessionIdObserver);
    }

    public void refreshAccessToken(@NonNull Context context, String accessToken) {
        Log.d(WSService.TAG, "sendAcceessToken");
        WSActivityHelper.refreashToken(context, accessToken);
    }

    public void resetConnection(@NonNull Context context, String accessToken) {
        WSActivityHelper.resetConnection(context, accessToken);
    }

    /**
     * This does not stop WSService; WSActivityHelper.stopWSService does that.
     */
    public void disconnect(@NonNull Context context) {
        WSActivityHelper.removeMessageReceiver(context, messageHandler, messageReceiver);
        observers.clear();

        instance = null;
    }

    public String getSessionId() {
        // Returns "" until a session id response with a non-null id has been stored.
        return null == sessionIdRsp || null == sessionIdRsp.sessionId ? "" : sessionIdRsp.sessionId;
    }

    @NonNull
    ResponseObserver<WSSessionIdRsp> sessionIdObserver = new ResponseObserver<WSSessionIdRsp>() {
        @Override
        public void onResponse(@NonNull WSSessionIdRsp wsSessionIdRsp, ResponseHeaderEntity headerEntity) {
            // Stores the response, then sends a freshly built access-token header to the service
            // using App.sContenxt rather than the context given to connect.
            sessionIdRsp = wsSessionIdRsp;
            Log.d(logTag, "SessionIdObserver onMsg:" + wsSessionIdRsp.toString());
            refreshAccessToken(App.sContenxt, new WSRequestHeader().updateAccessToken().toJSONString());
        }

        @NonNull
        @Override
        public Class<WSSessionIdRsp> getResponseClass() {
            return WSSessionIdRsp.class;
        }

        @Override
        public String getKey() {
            return "sessionId";
        }
    };

    /**
     * The overrides are empty, so no receiver, service or observer is set up; disconnect still
     * clears instance.
     */
    static class NoOpWebSocketManager<W extends BaseRsp> extends WebSocketManager<W> {
        @Override
        public void refreshAccessToken(Context context, String accessToken) {

        }

        @Override
        public void resetConnection(Context context, String appVersion) {

        }

        @Override
        public void connect(Context context, String appVersion) {

        }

        @Override
        public void disconnect(Context context) {
            instance = null;
        }
    }
}
