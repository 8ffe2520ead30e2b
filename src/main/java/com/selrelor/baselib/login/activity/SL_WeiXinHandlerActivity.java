package com.selrelor.baselib.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selrelor.baselib.pay.wechat.PreauthListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's replies. The pay-score pre-authorisation that AlipayPayInfo.launchWxPreauth
 * starts comes back here and goes to the callback stored before the request was sent.
 */
public class SL_WeiXinHandlerActivity extends Activity implements IWXAPIEventHandler {
    public static PreauthListener mPreauthCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The pay-score reply carries its result as JSON in extMsg.
        if (baseResp instanceof WXOpenBusinessView.Resp && mPreauthCallback != null) {
            WXOpenBusinessView.Resp resp = (WXOpenBusinessView.Resp) baseResp;
            mPreauthCallback.onPreauthSuccess(resp.extMsg, String.valueOf(resp.errCode));
        }
    }
}
