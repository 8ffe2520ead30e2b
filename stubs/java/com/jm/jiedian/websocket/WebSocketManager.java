// TEMPORARY dev scaffold of wt-scan, NOT to be committed: the WebSocket is brought in by another helper.
package com.jm.jiedian.websocket;

public class WebSocketManager {
    static final WebSocketManager instance = new WebSocketManager();
    public static WebSocketManager getInstance() {
        return instance;
    }
    public String getSessionId() {
        return "";
    }
}
