package org.a;

import java.net.InetSocketAddress;

/**
 * Interface for a WebSocket connection
 */
public interface a_2 {

    public enum b_2 {
        CLIENT, SERVER
    }

    /**
     * Connection states, declared in order from before connecting to fully closed.
     */
    public enum a_3 {
        NOT_YET_CONNECTED,
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED
    }

    /**
     * Sends the frame to the other endpoint
     *
     * @param frameData The frame to be sent
     */
    void sendFrame(org.a.d.d_2 frameData);


    /**
     * Checks if this WebSocket is currently open
     */
    boolean isOpen();

    InetSocketAddress getLocalSocketAddress();

}
