/*
 * Hosts a web page given by the routed url in a ProgressWebView and ties its JavaScript callbacks
 * to the activity lifecycle. initData configures the WebView, extends its user agent and loads the
 * url. The base class's callback hooks store callback names in fields, and the lifecycle methods
 * later send them to the page through JsBridgeRouter. Login and code callbacks also wait for a
 * response stored in DataManager. onDestroy sends the destroy callback and then tears the WebView
 * down.
 */
package com.jm.jiedian.activities;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.widget.ImageView;

import butterknife.BindView;

import com.jm.jiedian.R;
import com.jm.jiedian.widget.ProgressWebView;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.WindowResizeHelper;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.router.JsBridgeRouter;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.ActivityLifecycleTracker;
import com.selrelor.baselib.tools.FileUtils;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.web.UrlWebViewClient;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

@RouterRule("sharepower://page/web")
public class WebViewActivity extends BaseActivity {

    @Arg
    public String url;
    @Arg
    public boolean hideStatusBar;

    @BindView(R.id.webView)
    ProgressWebView webView;
    /**
     * Set only when onStop finds the app in the background, so the start callback fires only on
     * return from there, not after another activity merely covered this one.
     */
    private boolean wasStopped = false;

    // js回调
    String loginScript, codeScript, extraScript, resumeScript, pauseScript, destroyScript, stopScript, startScript;

    /**
     * Because this returns false, initData skips the toolbar padding and resize helper.
     */
    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void initData() {
        if (hideStatusBar) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isStatusBarEnabled()) {
            adjustToolbarPadding();
            WindowResizeHelper.attach(this);
        }
        Logger.debug("WebViewActivity", "web url=" + url);
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // A null or empty agent becomes "", so the result is " client_v/5.420 jiedian/5.420";
        // otherwise both tokens are appended to the system agent.
        ua = TextUtils.isEmpty(ua) ? "" : ua;
        ua += " client_v/5.420";
        ua += " jiedian/5.420";
        webSettings.setUserAgentString(ua);

        //设置WebView支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Remote debugging is switched on only above SDK 19 and in the debug environment.
        if (Build.VERSION.SDK_INT > 19 && Constant.ENVIRONMENT.IS_DEBUG) {
            ProgressWebView.setWebContentsDebuggingEnabled(true);//OPEN CHROME DEV TOOL FOR WEB
        }
        // 加载URL地址到当前的webView中
        webView.loadUrl(url);
        // 在当前的webView中跳转到新的url，不然系统会启动一个新的浏览器
        webView.setWebViewClient(new UrlWebViewClient(this));
    }

    /**
     * Each of these hooks only records a callback name: onHideTip feeds loginScript, onWarning
     * codeScript, onShowTip resume, onError2 pause, onSuccess2 stop, onInfo2 start, onDebug
     * destroy, and onMessage extraScript.
     */
    @Override
    public void onHideTip(String cb) {
        loginScript = cb;
    }

    @Override
    public void onWarning(String cb) {
        codeScript = cb;
    }

    @Override
    public void onShowTip(String cb) {
        resumeScript = cb;
    }

    @Override
    public void onError2(String cb) {
        pauseScript = cb;
    }

    @Override
    public void onSuccess2(String cb) {
        stopScript = cb;
    }

    @Override
    public void onInfo2(String cb) {
        startScript = cb;
    }

    @Override
    public void onDebug(String cb) {
        destroyScript = cb;
    }

    /**
     * The custom title is whatever onMessage last stored, and null until then.
     */
    @Override
    public String getCustomTitle() {
        return extraScript;
    }

    @Override
    public void onMessage(String cb) {
        extraScript = cb;
    }

    @Override
    public void onLoadComplete(String cb, String route, boolean needAdd) {
        // Nothing happens without a right image view, not even the callback. needAdd shows the
        // image, and a click is bound only when the route is also non-blank.
        ImageView rightImage = getRightImage();
        if (rightImage != null) {
            rightImage.setVisibility(needAdd ? View.VISIBLE : View.GONE);
            if (!StringUtils.isBlank(cb)) {
                JsBridgeRouter.callbackSender.sendCallback(cb, null, webView);
            }
            if (!StringUtils.isBlank(route) && needAdd) {
                rightImage.setImageResource(R.drawable.share_btn_bg);
                rightImage.setOnClickListener(v -> openRoute(route, v));
            }
        }
    }

    private void openRoute(String route, View v) {
        RouteBuilder.create(route).setWebView(webView).open(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume callback goes out on every resume. Login and code callbacks go out once, when
        // both a name and a stored response exist; both are then cleared so a later resume does
        // not resend them.
        if (!StringUtils.isBlank(resumeScript)) {
            JsBridgeRouter.callbackSender.sendCallback(resumeScript, null, webView);
        }
        DataManager dataManager = DataManager.getInstance();
        if (!StringUtils.isBlank(loginScript) && (dataManager.loginCallbackRsp != null)) {
            JsBridgeRouter.callbackSender.sendCallback(loginScript, dataManager.loginCallbackRsp, webView);
            loginScript = "";
            dataManager.loginCallbackRsp = null;
        }
        if (!StringUtils.isBlank(codeScript) && (dataManager.codeCallbackRsp != null)) {
            JsBridgeRouter.callbackSender.sendCallback(codeScript, dataManager.codeCallbackRsp, webView);
            codeScript = "";
            dataManager.codeCallbackRsp = null;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            // Autoplay without a tap is allowed while resumed and required again in onPause.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No pause callback is sent while finishing; onDestroy sends its own callback instead.
        if (!StringUtils.isBlank(pauseScript) && !isFinishing()) {
            JsBridgeRouter.callbackSender.sendCallback(pauseScript, null, webView);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroy callback is sent before destroyWebView, while the page still exists.
        if (!StringUtils.isBlank(destroyScript)) {
            JsBridgeRouter.callbackSender.sendCallback(destroyScript, null, webView);
        }
        destroyWebView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (wasStopped && !StringUtils.isBlank(startScript)) {
            JsBridgeRouter.callbackSender.sendCallback(startScript, null, webView);
        }
        wasStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 仅在应用切到后台时回调
        if (!ActivityLifecycleTracker.isForeground()) {
            // wasStopped is set even when stopScript is blank, so a start callback registered
            // later still fires on return.
            if (!StringUtils.isBlank(stopScript)) {
                JsBridgeRouter.callbackSender.sendCallback(stopScript, null, webView);
            }
            wasStopped = true;
        }
    }

    void destroyWebView() {
        if (webView != null) {
            // The view is detached from its parent and loading is stopped before destroy; any
            // Throwable from destroy is swallowed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back pops web history unless the current page is the routed url. For example, after
        // navigating from url to another page, back returns to url, and back there closes the
        // activity.
        if (webView.canGoBack()) {
            if (url.equals(webView.getUrl())) {
                super.onBackPressed();
            } else {
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Deletes two WebView database files, then the app cache directory (also the database path set
     * in initData), then all WebStorage data. The database and WebStorage steps are caught
     * separately, so a failure deleting the databases does not skip the later steps.
     */
    public static void clearWebCache(@NonNull Context context) {
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileUtils.deleteRecursively(context.getApplicationContext().getCacheDir().getAbsolutePath());

        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
