package com.jm.jiedian.activities.usercenter.coupon;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jm.jiedian.pojo.CardListBean;
import com.jm.jiedian.pojo.CouponInfoBean;
import com.jm.jiedian.pojo.CouponListBean;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CouponPresenter extends BasePresenter<CouponView> {
  /**
   * The page number and type (sent as "label") select which list page to fetch, and the response
   * is parsed into CouponListBean. Without a context the listener gets onError(-111, ...) at once,
   * so callers still get a callback.
   */
  public void loadCouponList(int page, @NonNull String type, JMHttpRequest.INetworkListener listener) {
    Context context = getContext();
    if (context == null) {
      if (listener != null) {
        listener.onError(-111, new ErrorResponseEntity(""));
      }
      return;
    }
    BaseRequestEntity entity = new BaseRequestEntity();
    entity.setHeader("map", "CouponService", "Coupon.userCouponList");
    Map<String, Object> body = new HashMap<>();
    body.put("label", type);
    body.put("page", page);
    entity.setBody(body);
    JMHttpRequest.request(context, "sharepower://page/coupon", entity, CouponListBean.class, true, listener);
  }

  /**
   * Same as loadCouponList, but calls CouponV2.userCardList and parses into CardListBean.
   */
  public void loadCardList(int page, @NonNull String type, JMHttpRequest.INetworkListener listener) {
    Context context = getContext();
    if (context == null) {
      if (listener != null) {
        listener.onError(-111, new ErrorResponseEntity(""));
      }
      return;
    }
    BaseRequestEntity entity = new BaseRequestEntity();
    entity.setHeader("map", "CouponService", "CouponV2.userCardList");
    Map<String, Object> body = new HashMap<>();
    body.put("label", type);
    body.put("page", page);
    entity.setBody(body);
    JMHttpRequest.request(context, "sharepower://page/coupon", entity, CardListBean.class, true, listener);
  }

  /**
   * Unlike the list loaders, this returns without calling the listener when the view or context is
   * missing, so the listener gets no callback in that case. The response is parsed into
   * CouponInfoBean.
   */
  public void applyPromoCode(String promoCode, JMHttpRequest.INetworkListener listener) {
    CouponView view = getView();
    Context context = getContext();
    if (view == null || context == null) {
      return;
    }
    BaseRequestEntity entity = new BaseRequestEntity();
    entity.setHeader("", "UserCenter", "PromoCode.applyUserPromoCode");
    Map<String, Object> body = new HashMap<>();
    body.put("code", promoCode);
    entity.setBody(body);
    JMHttpRequest.request(context, "sharepower://page/coupon", entity, CouponInfoBean.class, true, listener);
  }
}
