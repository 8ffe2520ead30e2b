package selrelor.android.jmwebsocketsdk;

import com.selrelor.baselib.entity.BaseRsp;

/**
 * Takes each WebSocket message text that WSService broadcasts.
 */
public interface IMessageHandler {
    <T extends BaseRsp> void handleMessage(String message);
}
