package com.selrelor.baselib.login.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.selrelor.baselib.login.content.ShareContentWebPage;
import com.selrelor.baselib.login.type.SsoShareType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page to a WeChat chat or to WeChat Moments. The listener of the running share is
 * kept in {@link #listener} for WeChat's reply.
 */
public class SsoShareManager {

    /**
     * WeChat rejects thumbnails over 32 KB, so the thumbnail is scaled down to this size first.
     */
    private static final int THUMB_SIZE = 150;

    public static ShareStateListener listener;

    /**
     * @param type one of {@link SsoShareType}; only the two WeChat targets are served, any other
     *             is reported as an error
     */
    public static void share(@NonNull Context context, String type, @NonNull ShareContentWebPage content,
                             @NonNull ShareStateListener shareListener) {
        listener = shareListener;
        int scene;
        if (SsoShareType.WEIXIN_FRIEND.equals(type)) {
            scene = SendMessageToWX.Req.WXSceneSession;
        } else if (SsoShareType.WEIXIN_FRIEND_ZONE.equals(type)) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            shareListener.onError(-1, "不支持的分享渠道");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, SsoLoginManager.WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            shareListener.onError(-1, "你尚未安装微信");
            return;
        }
        api.registerApp(SsoLoginManager.WX_APP_ID);

        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(content.getURL()));
        message.title = content.title;
        message.description = content.desc;
        Bitmap thumb = content.getThumbBmp();
        if (thumb != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // The outcome comes back through WeChat's entry activity, which reports to listener.
        if (!api.sendReq(req)) {
            shareListener.onError(-1, "微信分享失败");
        }
    }

    /**
     * Callers override what they need and call super; the bodies here do nothing.
     */
    public abstract static class ShareStateListener {

        public void onSuccess(Object data) {
        }

        public void onCancel() {
        }

        public void onError(int code, String message) {
        }
    }
}
