package com.selrelor.h5.container.cache;

/**
 * The server's hybrid status: "0" closes the offline web package entirely.
 */
public class HybridSwitch {
    private static final HybridSwitch instance = new HybridSwitch();
    private volatile String status = "";

    public static HybridSwitch getInstance() {
        return instance;
    }

    public boolean isClosed() {
        return "0".equals(status);
    }

    public void setStatus(String status) {
        this.status = status == null ? "" : status;
    }
}
