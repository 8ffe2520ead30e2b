/*
 * Runs a WebSocket client as an Android service. Start intents carry the server URL, heartbeat
 * interval and access token; initWSClient keeps these and builds a WSClient, and handleStart
 * connects it and handles publish intents. WSClient reports back through the IWSCallback methods,
 * which log status changes, drop the client on failure and rebroadcast incoming text as
 * WS_MSG_RECEIVED_INTENT. A MSG_PING message on mPingHandler reschedules itself, sends "ping"
 * every keepAliveSeconds and, once the client has been dropped, rebuilds and reconnects it through
 * sendCommand and doStart(null). A connectivity receiver drops the client when the network goes
 * and restarts it when the network returns.
 */
package selrelor.android.jmwebsocketsdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.selrelor.baselib.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.handshake.ServerHandshake;

public class WSService extends Service implements Handler.Callback, IWSCallback {
    public static final String INTENT_URL = "ws.host";
    public static final String INTENT_HEART_INTERVAL = "ws.interval";
    public static final String INTENT_ACCESS_TOKEN = "ws.access_token";
    static final int MSG_PING = 100;
    /*************SEND INTENT*******************************************/
    public final static String WS_COMMAND = "com.jm.android.ws.service.WS.STATUS_COMMAND";
    public static final String WS_PUBLISH_MSG_INTENT = "com.jm.android.ws.service.WS.SENDMSG";
    public static final String WS_PUBLISH_MSG = "com.jm.android.ws.service.WS.SENDMSG_MSG";
    public static final String WS_PUBLISH_MSG_TYPE = "com.jm.android.ws.service.WS.SENDMSG_MSG_TYPE";
    public final static String WS_MSG_RECEIVED_INTENT = "com.jm.android.ws.service.WS.MSGRECVD";
    public final static String WS_MSG_RECEIVED_MSG = "com.jm.android.ws.service.WS.MSGRECVD_MSG";
    public static final String TAG = "WSService";
    /**
     * Kept across starts: a later intent replaces the URL only with a non-empty value, and
     * doStart(null) reuses it to rebuild the client.
     */
    String mParam_BrokerHostName = "";
    /**
     * Heartbeat period in seconds; handleMessage multiplies it by 1000, so the default of 30 gives
     * a 30000 ms delay.
     */
    int keepAliveSeconds = 30;
    String mAccessToken = "";
    WSClient mWsClient = null;
    /**
     * Handler.Callback is this service, so each MSG_PING lands in handleMessage on the thread that
     * built the service.
     */
    Handler mPingHandler = new Handler(this);

    @Override
    public void onCreate() {
        super.onCreate();
        changeStatus(ConnectionStatus.INITIAL);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        doStart(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a null intent or a CLOSE_CONNECTION command yields true and START_NOT_STICKY; every
        // other result, including an exception, yields START_REDELIVER_INTENT.
        boolean returnValue;
        try {
            if (intent == null) {
                stopSelf();
                returnValue = true;
            } else {
                returnValue = doStart(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onStartCommand: intent=" + intent + ", flags=" + flags + ", startId=" + startId + ", stopservice");

            stopSelf();
            returnValue = false;
        }
        return returnValue ? Service.START_NOT_STICKY : Service.START_REDELIVER_INTENT;
    }

    boolean doStart(Intent intent) {
        // initWSClient must run first so that handleStart finds the client and
        // REFRESH_ACCESS_TOKEN sends the token from this same intent.
        initWSClient(intent);
        return handleStart(intent);
    }

    boolean handleStart(Intent intent) {
        // Null when no URL has ever been given or the URL failed to parse.
        if (mWsClient == null) {
            Log.d(TAG, "handleStart: mWsClient = null,return");
            stopSelf();
            return false;
        }

        if (!isConnected()) {
            changeStatus(ConnectionStatus.CONNECTING);

            if (isNetworkConnected()) {
                connectWSServer();
            } else {
                changeStatus(ConnectionStatus.NOTCONNECTED_WAITINGFORINTERNET);
            }
        }
        // Registered once per service life; disconnectWSConnection clears the field so a later
        // start can register it again.
        if (mNetConnReceiver == null) {
            mNetConnReceiver = new NetworkConnectionIntentReceiver();
            registerReceiver(mNetConnReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }

        return handleStartAction(intent);
    }

    boolean handleStartAction(Intent intent) {

        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return false;
        }
        if (intent.getAction().equalsIgnoreCase(WS_PUBLISH_MSG_INTENT)) {
            return handlePublishMessageIntent(intent);
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Pending pings are removed first, otherwise a queued ping could call doStart(null) and
        // rebuild the client after teardown.
        mPingHandler.removeCallbacksAndMessages(null);
        // Only unregisters the connectivity receiver; closing the client is left to
        // clearSocketClient.
        disconnectWSConnection();
        clearSocketClient();
        super.onDestroy();
    }

    /******************************************receive**********************************/

    class NetworkConnectionIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Losing the network drops the client; when the network returns and no client exists,
            // doStart(null) rebuilds it from the stored URL and connects.
            if (!isNetworkConnected()) {
                clearSocketClient();
            } else {
                if (mWsClient == null)
                    doStart(null);
            }

        }
    }

    void broadcastReceivedMessage(String message) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(WS_MSG_RECEIVED_INTENT);
        broadcastIntent.putExtra(WS_MSG_RECEIVED_MSG, message);
        sendBroadcast(broadcastIntent);
    }

    /******************************SocketCallback************************************/
    @Override
    public void onConnectionLost(int code, String reason, boolean remote) {
        // Without a network the client is kept, because the connectivity receiver clears it; with
        // a network it is dropped here and the next ping rebuilds it.
        if (!isNetworkConnected()) {
            changeStatus(ConnectionStatus.NOTCONNECTED_WAITINGFORINTERNET);
        } else {
            changeStatus(ConnectionStatus.NOTCONNECTED_UNKNOWNREASON);
            clearSocketClient();
        }
    }

    @Override
    public void onMessageArrived(String message) {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the message is rebroadcast.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WS");
        wakeLock.acquire();
        try {
            broadcastReceivedMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the lock is released even when broadcasting throws, since any
        // Exception is caught above.
        wakeLock.release();
    }

    @Override
    public void onConnectError(Throwable e) {
        clearSocketClient();
        changeStatus(ConnectionStatus.NOTCONNECTED_UNKNOWNREASON);
        if (e != null)
            Logger.error(TAG, "onConnectError cause:" + e.getMessage());
    }

    @Override
    public void onConnectOpen(ServerHandshake handshakedata) {
        changeStatus(ConnectionStatus.CONNECTED);
        // Starts the heartbeat loop at once, then sends the access token as the first message;
        // sendCommand skips it when empty.
        mPingHandler.sendEmptyMessage(MSG_PING);
        sendCommand(mAccessToken);
    }

    void initWSClient(Intent intent) {
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra(INTENT_URL)))
                mParam_BrokerHostName = intent.getStringExtra(INTENT_URL);

            // Only all-digit strings are parsed; anything else keeps the previous interval.
            if (!TextUtils.isEmpty(intent.getStringExtra(INTENT_HEART_INTERVAL)) && TextUtils.isDigitsOnly(intent.getStringExtra(INTENT_HEART_INTERVAL)))
                keepAliveSeconds = Integer.valueOf(intent.getStringExtra(INTENT_HEART_INTERVAL));

            if (intent.getStringExtra(INTENT_ACCESS_TOKEN) != null)
                mAccessToken = intent.getStringExtra(INTENT_ACCESS_TOKEN);
        }

        // The access token itself is never written to the log.
        Log.d(TAG, "parseIntent: mParam_BrokerHostName:" + mParam_BrokerHostName + ",interval:" + keepAliveSeconds + ",ak:" + (TextUtils.isEmpty(mAccessToken) ? "empty" : "set"));

        // An existing client is reused, so a new URL in this intent takes effect only after
        // clearSocketClient has set the client to null.
        if (mWsClient != null) {
            return;
        }

        if (TextUtils.isEmpty(mParam_BrokerHostName)) {
            Log.e(TAG, "initWSClient hostUrl is null, init failed!");
            return;
        }

        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            mWsClient = new WSClient(new URI(mParam_BrokerHostName), this, headers);
            Log.d(TAG, "initWSClient create new socketclient");
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Log.d(TAG, "initWSClient e:" + e.getMessage());
            return;
        }
    }

    boolean connectWSServer() {
        try {
            // The prefix check ignores case; for wss the client is given a socket from the default
            // SSL factory before connecting.
            if (mParam_BrokerHostName.toLowerCase().startsWith("wss:")) {
                 SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                 mWsClient.setSocket(factory.createSocket());
            }
            mWsClient.connect();
            return true;
        } catch (java.lang.IllegalStateException e) {
            // The current client is replaced by a new one built from the stored URL, and an
            // immediate ping restarts the heartbeat loop.
            Log.e(TAG, "connectWSServer()...NOT USABLE" + e);
            clearSocketClient();
            initWSClient(null);
            changeStatus(ConnectionStatus.NOTCONNECTED_NOT_REUSEABLE);
            mPingHandler.sendEmptyMessage(MSG_PING);
        } catch (Exception e) {
            Log.e(TAG, "connectWSServer()...NOTCONNECTED_UNKNOWNREASON" + e);
            changeStatus(ConnectionStatus.NOTCONNECTED_UNKNOWNREASON);
            mPingHandler.sendEmptyMessage(MSG_PING);
        }
        return false;
    }

    NetworkConnectionIntentReceiver mNetConnReceiver;

    void disconnectWSConnection() {
        try {
            if (mNetConnReceiver != null) {
                unregisterReceiver(mNetConnReceiver);
                mNetConnReceiver = null;
            }
        } catch (Exception e) {
            // May have already been unregistered.
            Log.e(TAG, "unregister failed" + e.getMessage());
        }
    }

    boolean isConnected() {
        // Needs both a client and an open connection; a dropped client counts as not connected.
        return mWsClient != null && mWsClient.getConnection().isOpen();
    }

    boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // The active network must exist and be both available and connected.
        if (info == null || !info.isAvailable() || !info.isConnected()) {
            return false;
        } else {
            return true;
        }
    }

    void changeStatus(ConnectionStatus status) {
        // Status is only logged; no field stores it, so nothing can read it back.
        Log.d(TAG, "changeStatus -> " + status.toString());
    }

    /******************************************Publish**********************************/
    boolean handlePublishMessageIntent(Intent intent) {
        boolean isNetworkConnected = isNetworkConnected();
        boolean isConnected = isConnected();
        // Publish intents are dropped with a log entry unless the network and the socket are both
        // up.
        if (isNetworkConnected && isConnected) {
            String msgText = (String) intent
                    .getSerializableExtra(WS_PUBLISH_MSG);
            String msgType = (String) intent
                    .getSerializableExtra(WS_PUBLISH_MSG_TYPE);
            // An empty or missing text is ignored even for commands.
            if (TextUtils.isEmpty(msgText)) return false;
            if (!TextUtils.isEmpty(msgType) && msgType.equals(WS_COMMAND)) {
                // For command intents the text must be a ConnectionCommand constant name; any
                // other text makes valueOf throw IllegalArgumentException, which onStartCommand
                // catches before it stops the service.
                if (ConnectionCommand.valueOf(msgText) == ConnectionCommand.RESET_CONNECTION) {
                    //reset ws connection.
                    clearSocketClient();
                } else if (ConnectionCommand.valueOf(msgText) == ConnectionCommand.REFRESH_ACCESS_TOKEN) {
                    // send new accesstoken to ws server
                    try {
                        // Sends mAccessToken, which doStart has already updated from this intent's
                        // INTENT_ACCESS_TOKEN extra if present.
                        sendCommand(mAccessToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(TAG, "send accesstoken exception, e:" + e.getMessage());
                    }
                } else if (ConnectionCommand.valueOf(msgText) == ConnectionCommand.CLOSE_CONNECTION) {
                    // Stopping the service and removing queued pings keeps the heartbeat from
                    // rebuilding the client.
                    clearSocketClient();
                    stopSelf();
                    mPingHandler.removeMessages(MSG_PING);
                    return true;
                }
            } else {//normal
                if (mWsClient != null) {
                    // Plain messages go to the server as text.
                    mWsClient.send(msgText);
                    return false;
                }
            }
            return false;
        } else {
            Log.e(TAG, "handlePublishMessageIntent: isNetworkConnected()=" + isNetworkConnected + ", isConnected()=" + isConnected);
            return false;
        }
    }

    void sendCommand(String commd) {
        // The access token itself is never written to the log.
        Log.d(TAG, "send commd:" + (mAccessToken.equals(commd) ? "<access token>" : commd));
        // Empty commands, such as an unset access token, are not sent.
        if (TextUtils.isEmpty(commd)) {
            return;
        }
        if (mWsClient != null) {
            mWsClient.send(commd);
        } else {
            // With no client the command is not queued; instead the client is rebuilt and
            // connected, and later messages go through it.
            if (isNetworkConnected())
                doStart(null);
        }
    }


    /******************************************PING**********************************/

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_PING) {
            try {
                sendCommand("ping");
                mPingHandler.removeMessages(MSG_PING);
                // Any older queued ping is removed before the next one is queued, so only one ping
                // stays pending.
                mPingHandler.sendEmptyMessageDelayed(MSG_PING, keepAliveSeconds * 1000);
            } catch (Exception e) {
                // After a failure the client is dropped and the next ping rebuilds and reconnects
                // it.
                Log.e(TAG, "ping failed - WS exception" + e.getMessage());
                e.printStackTrace();
                clearSocketClient();
                mPingHandler.removeMessages(MSG_PING);
                mPingHandler.sendEmptyMessageDelayed(MSG_PING, keepAliveSeconds * 1000);
            }
        }
        return false;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class PingSender extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends an immediate ping outside the regular heartbeat period.
            mPingHandler.sendEmptyMessage(MSG_PING);
        }
    }

    void clearSocketClient() {
        if (mWsClient != null) {
            // Closing before setting the field to null means a later ping or start builds a fresh
            // client; with no client, only the null assignment runs.
            mWsClient.close();
        }
        mWsClient = null;
    }


}
