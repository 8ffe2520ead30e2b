package com.jm.jiedian.activities.usercenter.coupon;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.fragment.CardFragment;
import com.jm.jiedian.fragment.CouponFragment;
import com.selrelor.baselib.mvp.BaseActivity;
import com.lzh.nonview.router.anno.RouterRule;

@RouterRule("sharepower://page/coupon_expired")
public class ExpiredCouponActivity extends BaseActivity implements View.OnClickListener {
  CouponFragment couponFragment;
  CardFragment cardFragment;

  private TextView couponTv;
  private TextView cardTv;
  private View couponIndicator;
  private View cardIndicator;

  /**
   * initData casts getPresenter() to CouponPresenter, which holds because this returns one.
   */
  @Override
  public CouponPresenter createPresenter() {
    return new CouponPresenter();
  }

  @Override
  public void initData() {
    if (couponFragment == null) {
      couponFragment = new CouponFragment();
      couponFragment.setSource("invalid", (CouponPresenter) getPresenter());
    }
    if (cardFragment == null) {
      cardFragment = CardFragment.Companion.newInstance("expired");
      cardFragment.presenter = (CouponPresenter) getPresenter();
    }
    // Unlike CouponActivity, this first transaction shows the card fragment and hides the coupon
    // one directly.
    getSupportFragmentManager().beginTransaction()
        .add(R.id.expired_fl, cardFragment)
        .add(R.id.expired_fl, couponFragment)
        .show(cardFragment)
        .hide(couponFragment)
        .commitAllowingStateLoss();
    couponIndicator = findViewById(R.id.couponIndicator);
    cardIndicator = findViewById(R.id.cardIndicator);
    couponTv = (TextView) findViewById(R.id.tvCoupon);
    cardTv = (TextView) findViewById(R.id.tvCard);
    couponTv.setOnClickListener(this);
    cardTv.setOnClickListener(this);
    // Only the coupon label is greyed here. The card label's colour and both indicators keep
    // whatever the layout defines until the first click.
    couponTv.setTextColor(Color.parseColor("#666666"));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_expired_coupon;
  }

  /**
   * Same switch as CouponActivity's tab methods, written inline: the selected label gets #333333
   * and the other #666666.
   */
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.tvCard) {
      getSupportFragmentManager().beginTransaction()
          .hide(couponFragment)
          .show(cardFragment)
          .commitAllowingStateLoss();
      cardIndicator.setVisibility(View.VISIBLE);
      couponIndicator.setVisibility(View.GONE);
      couponFragment.hideActionView();
      cardTv.setTextColor(Color.parseColor("#333333"));
      couponTv.setTextColor(Color.parseColor("#666666"));
    } else if (view.getId() == R.id.tvCoupon) {
      getSupportFragmentManager().beginTransaction()
          .show(couponFragment)
          .hide(cardFragment)
          .commitAllowingStateLoss();
      cardIndicator.setVisibility(View.GONE);
      couponIndicator.setVisibility(View.VISIBLE);
      couponFragment.showActionView();
      cardTv.setTextColor(Color.parseColor("#666666"));
      couponTv.setTextColor(Color.parseColor("#333333"));
    }
  }

  /**
   * Empty override, so pointer-capture changes have no effect here.
   */
  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
  }
}
