package com.jm.jiedian.activities.usercenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.lzh.nonview.router.anno.RouterRule;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述:关于页面
 */
@RouterRule("sharepower://page/about_me")
public class AboutActivity extends BaseActivity {

    @BindView(R.id.version_tv)
    TextView versionTv;

    @BindView(R.id.user_info_tv)
    TextView userInfoTv;

    @BindView(R.id.declaration_tv)
    TextView declarationTv;

    @Override
    public void initData() {
        setDefaultTitle(App.sContenxt.getString(R.string.about_us));
        versionTv.setText("示例V5.420");
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        // pretty_uid is used whenever that key exists, even if its stored value is empty;
        // otherwise the plain uid is read, defaulting to an empty string.
        String uidKey = sp.contains("user", "pretty_uid") ? "pretty_uid" : "uid";
        String userId = (String) sp.get("user", uidKey, "");
        final String uid = userId;
        String version = android.os.Build.VERSION.RELEASE;
        String phone = android.os.Build.MODEL;

        // Blank parts are skipped along with their separator: user 42, release 9 and model X give
        // "42 | 9 | X", while no user gives "9 | X".
        StringBuffer strBuf = new StringBuffer();
        if (!StringUtils.isBlank(uid)) {
            strBuf.append(uid);
            strBuf.append(" | ");
        }

        if (!StringUtils.isBlank(version)) {
            strBuf.append(version);
            strBuf.append(" | ");
        }

        if (!StringUtils.isBlank(phone)) {
            strBuf.append(phone);
        }
        userInfoTv.setText(strBuf.toString());

        // The copy listener is attached only when an ID is stored, so otherwise a tap shows no
        // toast.
        if (!StringUtils.isBlank(userId)) {
            userInfoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData cd = ClipData.newPlainText("UID", uid);
                    cm.setPrimaryClip(cd);
                    Toast.makeText(AboutActivity.this, "已复制UID到粘贴板", Toast.LENGTH_SHORT).show();
                }
            });
        }

        String formate = "yyyy";
        // Only the year of the current date is used, so the range ends at the year the page is
        // opened in.
        String date = new SimpleDateFormat(formate).format(new Date());
        StringBuffer decStrBuf = new StringBuffer();
        decStrBuf.append("Copyright © 2015 - ").append(date).append(" 示例公司 ")
                .append("保留所有权利");
        declarationTv.setText(decStrBuf.toString());
    }

    /**
     * 打开用户服务协议
     */
    @OnClick(R.id.protocol_tv)
    public void onProtocolClick() {
        String url = UserConfigTools.getServiceAgreementUrl();
        // A blank URL leaves the tap without effect instead of routing to an empty address.
        if (!StringUtils.isBlank(url)) {
            RouteBuilder.create(url).open(this);
        }
    }

    /**
     * 打开页面，隐私政策
     */
    @OnClick(R.id.secret_tv)
    public void onSecretClick() {
        String url = UserConfigTools.getPrivacyUrl();
        if (!StringUtils.isBlank(url)) {
            RouteBuilder.create(url).open(this);
        }
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        // The page reads everything itself in initData, so it needs no presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
