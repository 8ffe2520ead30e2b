/*
 * Handles callbacks from the Getui push SDK's GTIntentService. A pass-through message is
 * acknowledged back to the SDK. Its payload bytes are then turned into a string, normalised by
 * PushReceiver.PayloadParser and shown through PushReceiver.showNotification, the same path
 * PushReceiver uses for broadcast deliveries. A new client id is written into the static
 * PushReceiver.clientId, and LoginPresenter.updateGetuiConnection is told whether an access token
 * is present. Command results are routed by action code to private handlers that only log, and the
 * remaining callbacks only log.
 */
package com.jm.jiedian.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.jm.jiedian.activities.usercenter.login.LoginPresenter;
import com.selrelor.baselib.DataManager;

public class DemoIntentService extends GTIntentService {

    private static final String TAG = DemoIntentService.class.getSimpleName();

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 透传消息
        String appid = msg.getAppid();
        // The task and message ids identify this delivery in the receipt sent below. That receipt
        // goes out before the payload is inspected, so it is sent even when the payload is null.
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid +
            "\npkg = " + pkg + "\ncid = " + cid);

        // A missing payload is only logged, so no notification appears for it.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);
            // The parser returns valid JSON unchanged and rewrites brace-and-equals text such as
            // {a=1} into JSON. showNotification then reads its fields and keeps its defaults if
            // the result does not parse.
            String ext = new PushReceiver.PayloadParser(data).parse();
            PushReceiver.showNotification(context, ext);
        }
    }


    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Stored in a static field of PushReceiver, so the id stays available after this callback
        // returns; each new id replaces the previous one.
        PushReceiver.clientId = clientid;
        // The flag is true only when DataManager holds a non-null, non-empty access token.
        LoginPresenter.updateGetuiConnection(!TextUtils.isEmpty(DataManager.getInstance().accessToken), context);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // The action code picks the message subclass to cast to. An action outside the four codes
        // below is ignored, and each cast assumes the SDK sends the matching subclass for that
        // code.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            onSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            onBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            onUnbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            onFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() +
                "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName() +
                "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() +
                "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName() +
                "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * Like the alias handlers below, this only logs the serial number and result code.
     */
    private void onSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "settag result sn = " + sn + ", code = " + code;
        Log.d(TAG, text);
    }

    private void onBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        String text = "bindAlias result sn = " + sn + ", code = " + code;
        Log.d(TAG, text);
    }

    private void onUnbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        String text = "unbindAlias result sn = " + sn + ", code = " + code;
        Log.d(TAG, text);
    }

    /**
     * The log line reuses the onReceiveCommandResult label, so feedback results appear under that
     * name in the log.
     */
    private void onFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

}
