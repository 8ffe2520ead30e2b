// TEMPORARY dev scaffold of wt-scan, NOT to be committed: the WebSocket is brought in by another helper.
package selrelor.android.jmwebsocketsdk;

public class WSService {
    public static final String TAG = "WSService";
}
