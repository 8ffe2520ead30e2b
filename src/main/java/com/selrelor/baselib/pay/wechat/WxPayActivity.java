/*
 * Base for the translucent activity that the WeChat SDK opens with a payment result; a subclass
 * only supplies the app id. onCreate and onNewIntent pass each incoming intent to
 * IWXAPI.handleIntent, which calls onResp. For pay responses that carry WxPayHandler's marker in
 * extData, onResp sends errCode and errStr as a local ACTION_PAY_RETURN broadcast, where
 * WxPayHandler's receiver picks them up, and the activity then finishes.
 */
package com.selrelor.baselib.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WxPayActivity extends Activity implements IWXAPIEventHandler {

    IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏Activity
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        // The api is created here and reused by onNewIntent.
        api = WXAPIFactory.createWXAPI(this, getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one the
        // activity started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }


    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types fall through, so the activity stays open for them.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp payResp = (PayResp) resp;
            // Only pays whose extData starts with the marker set in WxPayHandler.pay are
            // forwarded. Others are dropped and the activity finishes.
            if (payResp.extData == null || !payResp.extData.startsWith("wx_pay_start_string")) {//不是我们发起的支付
                finish();
                return;
            }
            Intent intent = new Intent(WxPayHandler.ACTION_PAY_RETURN);
            // These extra keys must match the ones read by WxPayHandler.resultReceiver.
            intent.putExtra("EXTRA_RESULT_CODE", resp.errCode);
            intent.putExtra("EXTRA_RESULT_DESC", resp.errStr);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    /**
     * The subclass chooses the app id used to create the IWXAPI.
     */
    protected abstract String getAppId();
}
