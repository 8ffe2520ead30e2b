/*
 * Shows an error result page whose icon, title, description and report button come from routed
 * arguments that the injector places in the @Arg fields. initData fills the views from those
 * fields. Tapping the report button shows a loading state and posts a delayed message. When that
 * message arrives, the handler swaps in a configured page chosen by type and turns the button into
 * a link to the home page. The pending message is dropped in onDestroy.
 */
package com.jm.jiedian.activities;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.baselib.entity.ErrorPageInit;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

/**
 * 通用的异常页
 */
@RouterRule({"sharepower://page/error_result", "jiedian://page/error_result", "jiedianzmxy://page/error_result"})
public class ExceptionActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.result_icon)
    public ImageView resultIconView;
    @BindView(R.id.result_title)
    public TextView resultTitle;
    @BindView(R.id.result_sub_title)
    public TextView resultSubTitle;
    @BindView(R.id.post_error_btn)
    public Button postErrorBtn;

    // 异常图片的uri
    @Arg
    protected String icon_url;
    // 异常标题
    @Arg
    protected String error_title;
    // 异常描述
    @Arg
    protected String error_desc;
    // 异常类型 return-归还异常 borrow-借出异常 etc...
    @Arg
    protected String type;
    // 为"1"时显示上报按钮
    @Arg
    protected String report_error;

    // Only messages with what == 1, as posted by onClick, are acted on; any other code is ignored.
    @NonNull
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                hideLoading();
                showErrorPage();
            }
        }
    };

    @Override
    public void initData() {
        // Empty or null fields leave the layout's own content in place, and the icon falls back to
        // service_error_icon if loading fails.
        if (!TextUtils.isEmpty(icon_url)) {
            ImageLoaderManager.getInstance().displayImage(this, icon_url, ImageOptions.create().error(R.drawable
                    .service_error_icon).scaleType("center_crop"), resultIconView);
        }
        setDefaultTitle(App.sContenxt.getString(R.string.abnormality));
        if (!TextUtils.isEmpty(error_title)) {
            resultTitle.setText(error_title);
        }
        if (!TextUtils.isEmpty(error_desc)) {
            resultSubTitle.setText(error_desc);
        }
        // 显示上报按钮
        if ("1".equals(report_error)) {
            // Only the exact string "1" shows the button; null, "0" or "true" leave it untouched
            // and without this listener.
            postErrorBtn.setVisibility(View.VISIBLE);
            postErrorBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.post_error_btn) {
            showLoading();
            // Message 1 arrives after 3000 ms and makes the handler hide the loading state and
            // call showErrorPage.
            messageHandler.sendEmptyMessageDelayed(1, 3000L);
        }
    }

    void showErrorPage() {
        // pageInit stays null for any type other than "return" or "borrow"; then the texts from
        // initData remain and only the button changes.
        ErrorPageInit pageInit = null;
        if ("return".equals(type)) { // 归还失败，页面恢复后的页面展示
            pageInit = UserConfigTools.getReturnErrorPage();
        } else if ("borrow".equals(type)) { // 借出失败，页面恢复后的页面展示
            pageInit = UserConfigTools.getBorrowErrorPage();
        }
        if (null != pageInit) {
            if (!TextUtils.isEmpty(pageInit.page_title)) {
                setTitle(pageInit.page_title);
            }
            if (!TextUtils.isEmpty(pageInit.error_title)) {
                resultTitle.setText(pageInit.error_title);
            }
            if (!TextUtils.isEmpty(pageInit.error_desc)) {
                resultSubTitle.setText(pageInit.error_desc);
            }
            if (!TextUtils.isEmpty(pageInit.pic)) {
                // The configured picture uses fit_center, unlike the center_crop used for the
                // routed icon in initData.
                ImageLoaderManager.getInstance().displayImage(this, pageInit.pic, ImageOptions.create().error(R
                        .drawable.service_error_icon).scaleType("fit_center"), resultIconView);
            }
        }
        postErrorBtn.setText(App.sContenxt.getString(R.string.i_know));
        // Replacing the listener means a second tap opens the home route instead of starting
        // another report.
        postErrorBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteBuilder.create("sharepower://page/home").open(ExceptionActivity.this);
                    }
                }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exception;
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed message so showErrorPage cannot run against the views of a destroyed
        // activity.
        messageHandler.removeCallbacksAndMessages(null);
    }

}
