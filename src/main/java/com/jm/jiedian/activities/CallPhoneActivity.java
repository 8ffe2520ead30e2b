package com.jm.jiedian.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jm.jiedian.R;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

/**
 * desc    : sharepower://action/tel 智能跳转拨号盘
 */
@RouterRule("sharepower://action/tel")
public class CallPhoneActivity extends BaseActivity {
    @Arg
    public String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_phone;
    }

    @Override
    public void initData() {
        // When phone is null or empty nothing is launched and this activity stays open.
        if (!TextUtils.isEmpty(phone)) {
            // ACTION_DIAL only pre-fills the number in the dialer; it does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    @Nullable
    public BasePresenter createPresenter() {
        // This screen has no presenter.
        return null;
    }
}
