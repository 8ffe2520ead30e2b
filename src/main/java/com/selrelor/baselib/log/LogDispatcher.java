/*
 * One eagerly created shared instance prints a network log entry through Logger.debug under tag
 * "HTTP", using the entry's toString text.
 */
package com.selrelor.baselib.log;

/**
 * 把网络日志交给 Logger 输出
 */
public class LogDispatcher {
    private static final String TAG = "HTTP";
    private static final LogDispatcher instance = new LogDispatcher();

    public static LogDispatcher getInstance() {
        return instance;
    }

    private LogDispatcher() {
    }

    public void dispatch(LogMessage logMessage) {
        // A null message is dropped without output.
        if (logMessage != null) {
            Logger.debug(TAG, logMessage.toString());
        }
    }
}
