package selrelor.android.jmwebsocketsdk;

/**
 * Commands sent to WSService by name in the publish intent instead of a message to the server.
 */
public enum ConnectionCommand {
    RESET_CONNECTION,
    REFRESH_ACCESS_TOKEN,
    CLOSE_CONNECTION
}
