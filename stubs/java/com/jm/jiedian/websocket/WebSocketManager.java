// TEMPORARY scaffold of branch wt-scan, standing in for the real class (src/main/java) that branch wt-home
// brings into the build: DELETE this file when merging wt-home. It only lets the scan screen build without it.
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
