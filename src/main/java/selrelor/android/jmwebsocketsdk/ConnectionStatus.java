package selrelor.android.jmwebsocketsdk;

/**
 * States of WSService's connection, logged as they change.
 */
public enum ConnectionStatus {
    INITIAL,
    CONNECTING,
    CONNECTED,
    NOTCONNECTED_WAITINGFORINTERNET,
    NOTCONNECTED_UNKNOWNREASON,
    NOTCONNECTED_NOT_REUSEABLE
}
