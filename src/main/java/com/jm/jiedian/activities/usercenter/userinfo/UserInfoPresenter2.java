/*
 * Loads the profile, binds a third-party account and uploads a new avatar, each through one
 * JMHttpRequest call tagged with the user info page route. Results go back to the attached
 * UserInfoView2: loadUserInfo hands the parsed UserDetailBean to renderUserDetail, and both the
 * bind and the avatar upload finish by calling loadUserInfo again. Each request is skipped when
 * there is no context, and loading and upload are also skipped when no view is attached. Network
 * errors are swallowed, apart from hiding the loading indicator.
 */
package com.jm.jiedian.activities.usercenter.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.jm.jiedian.pojo.UserDetailBean;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class UserInfoPresenter2 extends BasePresenter<UserInfoView2> {
    public UserInfoPresenter2() {
    }

    /**
     * The header names the UserCenter module and the UserInfo.detailV2 action. The body is parsed
     * as UserDetailBean and rendered only when both response and body are non-null; an error
     * leaves the screen as it was.
     */
    public void loadUserInfo() {
        final UserInfoView2 view = this.getView();
        final Context context = this.getContext();
        if (context != null && view != null) {
            BaseRequestEntity requestEntity = new BaseRequestEntity();
            requestEntity.setHeader("", "UserCenter", "UserInfo.detailV2");
            JMHttpRequest.request(context, "sharepower://page/userinfo_detail", requestEntity, UserDetailBean.class, true, new JMHttpRequest.INetworkListener() {
                @Override
                public void onSuccess(@Nullable BaseResponseEntity response) {
                    if (response != null && response.bodyEntity != null) {
                        view.renderUserDetail((UserDetailBean) response.bodyEntity);
                    }
                }

                @Override
                public void onError(int code, ErrorResponseEntity errorEntity) {
                }
            });
        }
    }

    /**
     * Needs only a context, not a view. No response class is passed, and on success it just
     * reloads the profile.
     */
    public void bindThirdAccount(String code, String platform) {
        Map<String, Object> map2;
        Context context = this.getContext();
        if (context != null) {
            BaseRequestEntity requestEntity = new BaseRequestEntity();
            requestEntity.setHeader("", "UserCenter", "UserInfo.bind");
            map2 = new HashMap<>();
            map2.put("code", code);
            map2.put("platform", platform);
            requestEntity.setBody(map2);
            JMHttpRequest.request(context, "sharepower://page/userinfo_detail", requestEntity, null, true, new JMHttpRequest.INetworkListener() {
                @Override
                public void onSuccess(BaseResponseEntity response) {
                    loadUserInfo();
                }

                @Override
                public void onError(int code, ErrorResponseEntity errorEntity) {
                }
            });
        }
    }

    /**
     * Returns quietly when encoding fails, before any loading indicator is shown. After the update
     * succeeds it refreshes the cached user info through TokenUtils, then reloads the profile,
     * broadcasts the home refresh and marks that broadcast to be skipped. Every failure path only
     * hides the indicator.
     */
    public void uploadAvatar(String path) {
        final UserInfoView2 view = this.getView();
        final Context context = this.getContext();
        if (context != null && view != null) {
            String base64 = this.encodeBitmapToBase64(path);
            if (TextUtils.isEmpty(base64)) {
                return;
            }

            view.showLoading();
            BaseRequestEntity requestEntity = new BaseRequestEntity();
            requestEntity.setHeader("", "UserCenter", "UserInfo.update");
            Map<String, Object> map = new HashMap<>();
            map.put("field", "avatar");
            map.put("content", base64);
            requestEntity.setBody(map);
            JMHttpRequest.request(context, "sharepower://page/userinfo_detail", requestEntity, null, new JMHttpRequest.INetworkListener() {
                @Override
                public void onSuccess(BaseResponseEntity response) {
                    // The loading indicator stays up until this second request finishes.
                    TokenUtils.getUserInfo(context, "sharepower://page/userinfo_detail", new TokenUtils.UserInfoCallback() {
                        @Override
                        public void onSuccess() {
                            view.hideLoading();
                            loadUserInfo();
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
                            view.setSkipNextRefresh(true);
                        }

                        @Override
                        public void onError(int code, ErrorResponseEntity errorEntity) {
                            view.hideLoading();
                        }
                    });
                }

                @Override
                public void onError(int code, ErrorResponseEntity errorEntity) {
                    view.hideLoading();
                }
            });
        }
    }

    @Nullable
    String encodeBitmapToBase64(String path) {
        String result = null;

        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
            result = Base64.encodeToString(baos.toByteArray(), 2);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("图片异常，请稍后重试！");
        }

        return result;
    }
}
