package com.jm.jiedian.activities.usercenter.coupon;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.fragment.CardFragment;
import com.jm.jiedian.fragment.CouponFragment;
import com.jm.jiedian.widget.tablayout.CouponTabLayout;
import com.selrelor.baselib.mvp.BaseActivity;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

@RouterRule("sharepower://page/coupon")
public class CouponActivity extends BaseActivity
    implements View.OnClickListener, CouponView {
  /**
   * Filled from the route's bundle by CouponActivity$$Injector.
   */
  @Arg
  String type;
  CouponFragment couponFragment;
  CardFragment cardFragment;
  private TextView couponTv;
  private TextView cardTv;
  private View couponIndicator;
  private View cardIndicator;
  ViewPager contentVp;
  CouponTabLayout titleTl;
  LinearLayout btnLl;
  RelativeLayout contentRl;
  LinearLayout bottomLl;

  @Override
  public CouponPresenter createPresenter() {
    return new CouponPresenter();
  }

  @Override
  public void initData() {
    clearTitle();

    // Fragments are created only while their fields are null. Both get the "unused" source and
    // this activity's presenter, which createPresenter makes a CouponPresenter, so the cast holds.
    if (couponFragment == null) {
      couponFragment = new CouponFragment();
      couponFragment.setSource("unused", (CouponPresenter) getPresenter());
    }
    if (cardFragment == null) {
      cardFragment = CardFragment.Companion.newInstance("unused");
      cardFragment.presenter = (CouponPresenter) getPresenter();
    }
    // Both fragments are added to content_fl with no show or hide, so one is hidden only by the
    // showCouponTab or showCardTab call below.
    getSupportFragmentManager().beginTransaction()
        .add(R.id.content_fl, cardFragment)
        .add(R.id.content_fl, couponFragment)
        .commitAllowingStateLoss();
    couponIndicator = findViewById(R.id.couponIndicator);
    cardIndicator = findViewById(R.id.cardIndicator);
    couponTv = (TextView) findViewById(R.id.tvCoupon);
    cardTv = (TextView) findViewById(R.id.tvCard);
    couponTv.setOnClickListener(this);
    cardTv.setOnClickListener(this);
    // TextUtils.equals accepts a null type, which falls through to the card tab.
    if (TextUtils.equals(type, "coupon")) {
      showCouponTab();
    } else {
      showCardTab();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_coupon;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.tvCard) {
      showCardTab();
    } else if (view.getId() == R.id.tvCoupon) {
      showCouponTab();
    }
  }

  /**
   * The selected label gets #333333 and the other #666666. The coupon tab also asks its fragment
   * to show its action view.
   */
  private void showCouponTab() {
    getSupportFragmentManager().beginTransaction().show(couponFragment).hide(cardFragment).commitAllowingStateLoss();
    cardIndicator.setVisibility(View.GONE);
    couponIndicator.setVisibility(View.VISIBLE);
    couponFragment.showActionView();
    cardTv.setTextColor(Color.parseColor("#666666"));
    couponTv.setTextColor(Color.parseColor("#333333"));
  }

  /**
   * Mirror of showCouponTab, and also hides the coupon fragment's action view.
   */
  private void showCardTab() {
    getSupportFragmentManager().beginTransaction().hide(couponFragment).show(cardFragment).commitAllowingStateLoss();
    cardIndicator.setVisibility(View.VISIBLE);
    couponIndicator.setVisibility(View.GONE);
    couponFragment.hideActionView();
    cardTv.setTextColor(Color.parseColor("#333333"));
    couponTv.setTextColor(Color.parseColor("#666666"));
  }
}
