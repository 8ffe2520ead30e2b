package selrelor.android.jmwebsocketsdk;

/**
 * The states WSService logs for its socket.
 */
public enum ConnectionStatus {
    INITIAL,
    CONNECTING,
    CONNECTED,
    NOTCONNECTED_WAITINGFORINTERNET,
    NOTCONNECTED_NOT_REUSEABLE,
    NOTCONNECTED_UNKNOWNREASON
}
