package selrelor.android.jmwebsocketsdk;

import com.selrelor.baselib.entity.BaseRsp;

/**
 * Takes each message text that WSService received and broadcast.
 */
public interface IMessageHandler {
    <T extends BaseRsp> void handleMessage(String message);
}
