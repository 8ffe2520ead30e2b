package selrelor.android.jmwebsocketsdk;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Map;

/**
 * The WebSocket client of WSService: passes each event on to its callback.
 */
public class WSClient extends WebSocketClient {
    private final IWSCallback callback;

    public WSClient(URI serverUri, IWSCallback callback, Map<String, String> headers) {
        super(serverUri, new Draft_6455(), headers, 0);
        this.callback = callback;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        callback.onConnectOpen(handshakedata);
    }

    @Override
    public void onMessage(String message) {
        callback.onMessageArrived(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        callback.onConnectionLost(code, reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        callback.onConnectError(ex);
    }
}
