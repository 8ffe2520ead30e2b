// TEMPORARY dev scaffold of wt-scan, NOT to be committed: the WebSocket is brought in by another helper.
package com.jm.jiedian.websocket;

public class WSActivityHelper {
    public static void stopWSService(android.content.Context context) {
    }
}
