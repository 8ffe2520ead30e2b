/*
 * Shows the result after a phone number is bound: a success title and, when is_activity is the
 * string "1", a coupon block with its text and a fixed note. The three arguments come from the
 * route Bundle through BindSuccActivity$$Injector, and the screen has no presenter.
 */
package com.jm.jiedian.activities.usercenter.bind;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

@RouterRule("sharepower://page/bind_mobile_success")
public class BindSuccActivity extends BaseActivity {
    @BindView(R.id.bind_succ_tv)
    TextView bindSuccTv;
    @BindView(R.id.coupon_ll)
    LinearLayout couponLl;
    @BindView(R.id.coupon_tv)
    TextView couponTv;
    @BindView(R.id.intro_tv)
    TextView introTv;
    @Arg
    String success_title;
    @Arg
    String coupon_text;
    @Arg
    String is_activity;

    @Override
    public void initData() {
        setDefaultTitle(App.sContenxt.getString(R.string.bind_cell_phone_number));
        // A null or empty title becomes empty text.
        bindSuccTv.setText(TextUtils.isEmpty(success_title) ? "":success_title);
        // Only the exact string "1" shows the coupon block, so null, "0" or "true" hide it.
        if("1".equals(is_activity)){
            couponTv.setText(TextUtils.isEmpty(coupon_text) ? "" : coupon_text);
            introTv.setText("说明：优惠券可在\"个人中心\"-\"我的优惠券\"中查看");
            couponLl.setVisibility(View.VISIBLE);
        }else {
            couponLl.setVisibility(View.GONE);
        }

    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        // No presenter is created, since the page only shows its arguments.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_succ;
    }
}
