/*
 * Presenter for the wallet screen that sends three back-end calls through the shared request
 * helper, each tagged with the wallet page route, and passes results back to the attached
 * WalletView. Each public method first fetches the view and its Context, and returns without doing
 * anything when either is missing, so calls made after the view detaches are dropped.
 * loadWalletInfo delivers a WalletInfo to the view. notifyHomeRefresh refreshes the user profile
 * and then broadcasts a local refresh intent for the home screen. withdraw reloads the wallet,
 * then asks the server for a route to open.
 */
package com.jm.jiedian.activities.usercenter.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jm.jiedian.pojo.WalletInfo;
import com.jm.jiedian.pojo.WithDraw;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.token.TokenUtils;

public class WalletPresenter extends BasePresenter<WalletView> {

  /**
   * 加载钱包信息
   */
  public void loadWalletInfo() {
    // The view is held in a final local, so the callbacks below use this same instance rather than
    // calling getView again when the response arrives.
    final WalletView view = getView();
    if (view == null) {
      return;
    }
    final Context context = view.getContext();
    if (context == null) {
      return;
    }
    // Only a header is set on this request; unlike the withdrawal result request, no body map is
    // attached.
    BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
    baseRequestEntity.setHeader(null, "UserCenter", "Wallet.homeV2");
    JMHttpRequest
        .request(context, "sharepower://page/my_wallet", baseRequestEntity, WalletInfo.class, true, new
            JMHttpRequest.INetworkListener() {
              @Override
              public void onSuccess(@Nullable BaseResponseEntity baseResponseEntity) {
                // Either the response or its parsed body may be null; in both cases the view is
                // left as it was and nothing is shown.
                if (baseResponseEntity != null && baseResponseEntity.bodyEntity != null) {
                  WalletInfo walletInfo = (WalletInfo) baseResponseEntity.bodyEntity;
                  view.showWalletInfo(walletInfo);
                }
              }

              @Override
              public void onError(int code, ErrorResponseEntity entity) {
                // A failure is only logged with the API name, code and message; the view is not
                // told, so it keeps whatever it last displayed.
                Logger.error("api =Wallet.homeV2;code =" + code + "; msg ="
                    + entity.errorMsg);
              }
            });

  }

  /**
   * 更新用户信息后通知主页刷新
   */
  public void notifyHomeRefresh() {
    final WalletView view = getView();
    if (view == null) {
      return;
    }
    final Context context = view.getContext();
    if (context == null) {
      return;
    }
    // The home-refresh broadcast depends on this user info fetch succeeding; on error the empty
    // callback means no broadcast and no log.
    TokenUtils.getUserInfo(context, "sharepower://page/my_wallet", new TokenUtils.UserInfoCallback
        () {
      @Override
      public void onSuccess() {
        // LocalBroadcastManager delivers only inside this app process, and only to receivers
        // registered for exactly this action string.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
            "com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
      }

      @Override
      public void onError(int code, ErrorResponseEntity entity) {

      }
    });

  }

  /**
   * 刷新钱包信息并请求提现，成功后打开返回的页面
   */
  public void withdraw() {
    // loadWalletInfo makes its own request with its own view and Context checks, so every
    // withdrawal attempt also refreshes the displayed wallet info.
    loadWalletInfo();
    final WalletView view = getView();
    if (view == null) {
      return;
    }
    final Context context = view.getContext();
    if (context == null) {
      return;
    }
    BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
    baseRequestEntity.setHeader(null, "UserCenter", "Wallet.withdrawal");
    JMHttpRequest
        .request(context, "sharepower://page/my_wallet", baseRequestEntity, WithDraw.class, true, new
            JMHttpRequest.INetworkListener() {
              @Override
              public void onSuccess(@NonNull BaseResponseEntity baseResponseEntity) {
                // Only a WithDraw body with a non-empty scheme leads anywhere; a null body or an
                // empty scheme ends the flow with no feedback to the user.
                if (baseResponseEntity.bodyEntity != null) {
                  String scheme = ((WithDraw) baseResponseEntity.bodyEntity).scheme;
                  if (!TextUtils.isEmpty(scheme)) {
                    Bundle bundle = new Bundle();
                    // The opened route receives the wallet page route in its extras under the key
                    // "url".
                    bundle.putString("url", "sharepower://page/my_wallet");
                    RouteBuilder.create(scheme).addExtras2(bundle).open(context);
                  }

                }
              }

              @Override
              public void onError(int code, @NonNull ErrorResponseEntity entity) {
                // As with the wallet load, the error is only logged and the view gets no message.
                Logger.error("api =Wallet.withdrawal;code =" + code + "; msg ="
                    + entity.errorMsg);
              }
            });

  }


}
