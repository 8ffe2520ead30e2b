/*
 * Loads the withdrawal result page data for the two given refund ids and routes the outcome to
 * WithDrawResultView. The request carries both ids in its body map, and the response body is cast
 * to WithDrawInfo. Non-empty data goes to showWithdrawResult, while empty data or a network error
 * becomes a message of type 1. As with the wallet presenter, a missing view or Context stops the
 * call before any request is sent.
 */
package com.jm.jiedian.activities.usercenter.wallet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.WithDrawInfo;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class WithDrawResultPresenter  extends  BasePresenter<WithDrawResultView>{



  /**
   * 加载提现结果页数据
   */
  public void requestWithdrawResult(String onlineId,String offlineId) {
    final WithDrawResultView view = getView();
    if (view == null) {
      return;
    }
    final Context context = view.getContext();
    if (context == null) {
      return;
    }
    BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
    baseRequestEntity
        .setHeader(null, "UserCenter", "Wallet.withdrawalPageV2");
    Map<String, Object> paramsMap = new HashMap<>();
    // Both ids go into the map as given, with no check, so a null id is stored as a null value.
    paramsMap.put("online_refund", onlineId);
    paramsMap.put("offline_refund", offlineId);
    baseRequestEntity.setBody(paramsMap);
    JMHttpRequest
        .request(context, "sharepower://page/withdrawal_result", baseRequestEntity, WithDrawInfo.class, true, new
            JMHttpRequest.INetworkListener() {
              @Override
              public void onSuccess(@Nullable BaseResponseEntity baseResponseEntity) {
                // A null response or a null body shows nothing at all; this differs from the
                // empty-data case, which does show a message.
                if (baseResponseEntity != null && baseResponseEntity.bodyEntity != null) {
                  WithDrawInfo withDrawInfo = (WithDrawInfo) baseResponseEntity.bodyEntity;
                  // isDataEmpty chooses between the result view and the empty-data message; that
                  // message is read from the app-wide context rather than the view's Context.
                  if (!withDrawInfo.isDataEmpty()) {
                    view.showWithdrawResult(withDrawInfo);
                  } else {
                    view.showMessage(1, App.sContenxt.getString(R.string.data_is_empty));
                  }
                }
              }

              @Override
              public void onError(int code, @NonNull ErrorResponseEntity entity) {
                // On error the user sees a fixed network message asking them to retry later, and
                // the failure is also logged.
                view.showMessage(1, "网络不给力,请稍后重试");
                Logger.error("api =Wallet.withdrawalPageV2;code =" + code + "; msg ="
                    + entity.errorMsg);
              }
            });

  }
}
