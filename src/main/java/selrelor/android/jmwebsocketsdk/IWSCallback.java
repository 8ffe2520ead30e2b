package selrelor.android.jmwebsocketsdk;

import org.java_websocket.handshake.ServerHandshake;

/**
 * What WSClient reports to its owner.
 */
public interface IWSCallback {
    void onConnectOpen(ServerHandshake handshakedata);

    void onMessageArrived(String message);

    void onConnectionLost(int code, String reason, boolean remote);

    void onConnectError(Throwable e);
}
