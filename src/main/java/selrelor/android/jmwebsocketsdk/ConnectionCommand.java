package selrelor.android.jmwebsocketsdk;

/**
 * Commands sent to WSService by name in a WS_COMMAND intent.
 */
public enum ConnectionCommand {
    RESET_CONNECTION,
    REFRESH_ACCESS_TOKEN,
    CLOSE_CONNECTION
}
