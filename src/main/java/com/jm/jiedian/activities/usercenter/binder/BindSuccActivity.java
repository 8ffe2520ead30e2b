/*
 * Shows the result of a successful phone binding: the title and coupon text passed in as
 * arguments, and a fixed line that says where coupons can be found. It has no presenter, and
 * initData only fills the three text views.
 */
package com.jm.jiedian.activities.usercenter.binder;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jm.jiedian.R;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.lzh.compiler.parceler.annotation.Arg;

/**
 * 绑定成功界面
 */
public class BindSuccActivity extends BaseActivity {


    @Arg
    String success_title;
    @Arg
    String coupon_text;
    @BindView(R.id.bind_succ_tv)
    TextView bindSuccTv;
    @BindView(R.id.coupon_tv)
    TextView couponTv;
    @BindView(R.id.intro_tv)
    TextView introTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_succ;
    }

    /**
     * A null presenter is returned because this screen makes no requests.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        setTitle("绑定手机号");

        // An empty or null argument shows empty text.
        bindSuccTv.setText(TextUtils.isEmpty(success_title) ? "" : success_title);
        couponTv.setText(TextUtils.isEmpty(coupon_text) ? "" : coupon_text);
        introTv.setText("说明：优惠券可在\"个人中心\"-\"我的优惠券\"中查看");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
