/*
 * Base screen for the MVP layer: it injects routed arguments, builds a shared toolbar layout,
 * styles the status bar and forwards lifecycle events to a presenter manager. onCreate runs in a
 * fixed order: register with ActivitiesManager, apply the theme, fill @Arg fields from the intent,
 * run initBeforeLayout, set the layout, bind views, style the status bar, create the manager and
 * attach the presenter, then run initTitle, initData and the presenter callbacks. Later callbacks
 * use the same manager, save and restore the @Arg fields through Parceler, open pending jump links
 * on resume, and record red-point reads per user in shared preferences.
 */
package com.selrelor.baselib.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.R;
import com.selrelor.baselib.entity.UserInfo;
import com.selrelor.baselib.i.UploadManager;
import com.selrelor.baselib.mvp.view.ProgressListener;
import com.selrelor.baselib.mvp.view.ProgressMvpView;
import com.selrelor.baselib.mvp.dispatch.PresenterManager;
import com.selrelor.baselib.mvp.dispatch.PresenterManagerImpl;
import com.selrelor.baselib.network.JumpBean;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.PageStatistics;
import com.selrelor.baselib.statistics.SensorBaseActivity;
import com.selrelor.baselib.tools.ActivityLifecycleTracker;
import com.selrelor.baselib.tools.InputUtils;
import com.selrelor.baselib.tools.SchemaUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.extras.RouteBundleExtras;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity<P extends BasePresenter> extends SensorBaseActivity implements MvpView, ProgressListener {
    @LayoutRes
    protected abstract int getLayoutId();
    /**
     * Filled lazily by getPresenter and cached, so createPresenter runs at most once per activity
     * instance.
     */
    P presenter = null;
    PresenterManager presenterDelegate;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    /**
     * When true, dispatchTouchEvent no longer hides the soft keyboard on touches outside the
     * focused edit text.
     */
    boolean keyboardHideDisabled = false;
    /**
     * When true, onResume finishes the activity if no access token is stored, instead of
     * refreshing presenters.
     */
    boolean needLogin = false;
    private ProgressMvpView loadingView;

    /**
     * page_title 页面默认标题
     * uri,Uri,  page链接
     * extras, 额外参数
     */

    @Arg
    protected String pop_root;//(是否回首页,"1"回首页)
    @Arg
    protected RouteBundleExtras extras;
    @Arg
    protected Uri uri;
    @Arg
    protected String redpoint_type;
    @Arg
    protected String page_title;
    /**
     * Injected under the router's raw URI key instead of the field name, so the injector reads and
     * writes that key.
     */
    @Arg("_ROUTER_RAW_URI_KEY_")
    Uri rawUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any other setup, so finishAll can reach this activity from the start.
        ActivitiesManager.getInstance().addActivity(this);
        setTheme(R.style.BaseTheme);
        // Arguments must be injected before initBeforeLayout, the layout and initTitle, because
        // initTitle reads page_title.
        Parceler.toEntity(this, getIntent());
        loadingView = new ProgressMvpView(this);
        initBeforeLayout();
        // Goes through the override below, which wraps the layout in the shared coordinator layout
        // unless useRawContentView returns true.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        getFaultDesc();
        // The manager must exist before attachPresenters, which calls addPresenters and attachView
        // on it.
        presenterDelegate = PresenterManagerImpl.create();
        attachPresenters(getPresenter());
        // Runs after setContentView, because setTitle only works once setupToolbar has installed
        // the support action bar.
        initTitle();
        initData();
        // Presenters receive the launching intent before their onCreate.
        presenterDelegate.onNewIntent(getIntent());
        presenterDelegate.onCreate(savedInstanceState);
    }

    public boolean isStatusBarEnabled() {
        return true;
    }


    /**
     * Lets content draw under the status bar. On API 21 and up the bar is made transparent, with
     * dark icons from API 23 when isLightStatusBar is true. On API 19 and 20 the
     * translucent-status flag is set. Below 19, or when isStatusBarEnabled is false, nothing
     * changes.
     */
    private void getFaultDesc() {
        if (!isStatusBarEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上才生效
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 22, for example, the light-status flag is left out even if
                // isLightStatusBar returns true, leaving only the fullscreen-layout and stable
                // flags.
                int flagColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLightStatusBar() ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.getDecorView().setSystemUiVisibility(flagColor);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {//5.0-
                //设置请求透明状态栏
                WindowManager.LayoutParams winParams = window.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                window.setAttributes(winParams);
            }
        }
    }

    public boolean isLightStatusBar() {
        return true;
    }

    /**
     * Reads the framework's internal status_bar_height dimension by reflection and converts it to
     * pixels; any failure is printed and -1 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * @decription toolbar设置顶部padding，避免沉侵式状态栏遮盖
     */
    public void adjustToolbarPadding() {
        // Fits-system-windows is turned off so the system does not inset the bar again. The status
        // bar height is added to the existing top padding, so 0 becomes 63 on a 63-pixel bar, and
        // each call adds it once more.
        LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setFitsSystemWindows(false);
        toolbarLayout.setPadding(toolbarLayout.getPaddingLeft(), toolbarLayout.getPaddingTop() + getStatusBarHeight(this)
                , toolbarLayout.getPaddingRight(), toolbarLayout.getPaddingBottom());
    }


    /**
     * @decription 执行在layout inflate之前的方法
     */
    public void initBeforeLayout() {

    }

    protected void initTitle() {
        // Only a routed page_title overrides the title; without one, the title set elsewhere
        // stays.
        if (!TextUtils.isEmpty(page_title)) {
            setTitle(page_title);
        }

    }

    public abstract void initData();

    @Override
    public void setContentView(int layoutResID) {
        // By default the shared activity_common layout is set and the screen's layout is added
        // inside its coordinator. A missing toolbar makes setupToolbar throw; that error is
        // dropped, and getSupportActionBar then stays null, so setTitle and the right-title
        // getters do nothing.
        if (!useRawContentView()) {
            super.setContentView(R.layout.activity_common);
            inflateContent(layoutResID);
            try {
                setupToolbar("", true);
            } catch (Exception e) {
            }
        } else {
            super.setContentView(layoutResID);
        }
    }

    protected boolean useRawContentView() {
        return false;
    }

    public boolean needShowRedPoint() {
        try {
            // The value under key redpoint_type in the "user" preferences is a JSON array of user
            // ids that have already seen the red point.
            String json = (String) SharedPreferencesHelper.getInstance().get("user", redpoint_type, "");
            if (StringUtils.isBlank(json)) {
                // Nothing stored yet means no user has read it, so the red point is shown; a parse
                // failure falls through and hides it.
                return true;
            } else {
                List<String> list = JSON.parseArray(json, String.class);
                return !(list.contains(DataManager.getInstance().uid));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Appends the current uid to the read list at most once and writes it back; parse errors
     * propagate, and only a failed write is caught.
     */
    public void markRedPointRead() {
        List<String> list;
        String json = (String) SharedPreferencesHelper.getInstance().get("user", redpoint_type, "");
        if (StringUtils.isBlank(json)) {
            list = new ArrayList<>();
        } else {
            list = JSON.parseArray(json, String.class);
        }
        if (!list.contains(DataManager.getInstance().uid)) {
            list.add(DataManager.getInstance().uid);
            try {
                SharedPreferencesHelper.getInstance().put("user", redpoint_type, JSON.toJSONString(list));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public boolean resumeRoute() {
        return openRouteUri(null);
    }

    public boolean openRouteUri(Object object) {
        if (uri == null || StringUtils.isBlank(uri.toString())) {
            return false;
        }
        if (null != object && object instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) object;
            if (!userInfo.isMenuEmpty()) {
                for (UserInfo.MenuListBean menuListBean : userInfo.menu_list) {
                    if (menuListBean != null && !StringUtils.isBlank(menuListBean.scheme) && menuListBean.scheme.split("\\?")[0].contains(uri.toString().split("\\?")[0])) {
                        this.uri = Uri.parse(menuListBean.scheme);
                        if (menuListBean.red_point != null && !StringUtils.isBlank(menuListBean.red_point.type)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("redpoint_type", menuListBean.red_point.type);
                            extras.addExtras(bundle);
                        }
                        break;
                    }
                }
            }
        }
        Router.resume(uri,extras).open(BaseActivity.this);
        // uri and extras are cleared after opening, so a second resumeRoute or openRouteUri
        // returns false.
        uri = null;
        extras = null;
        return true;
    }

    public void hideNavigationIcon(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
    }

    /**
     * The hasShadow flag is what enables the home-as-up button; the built-in title is hidden so
     * toolbar_title shows the text instead.
     */
    private void setupToolbar(CharSequence title, boolean hasShadow) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(hasShadow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private View contentView;

    void inflateContent(int layoutResID) {
        // The layout set just before must contain layout_coordinator; without it an
        // IllegalArgumentException is thrown.
        CoordinatorLayout coordinator = (CoordinatorLayout) findViewById(R.id.layout_coordinator);
        if (coordinator == null || !(coordinator instanceof CoordinatorLayout)) {
            throw new IllegalArgumentException("CoordinatorLayout must be root");
        }
        contentView = getLayoutInflater().inflate(layoutResID, null);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The scrolling-view behavior places the content below the app bar in the coordinator
        // rather than underneath it.
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        coordinator.addView(contentView, params);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Without an action bar (raw content view or failed toolbar setup) the title is left as it
        // is.
        if (getSupportActionBar() == null) return;
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(float percent) {
        if (getSupportActionBar() == null) return;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) return;
        View view = toolbar.findViewById(R.id.toolbar_title);
        if (view == null) return;
        // percent is used directly as the title's alpha, so 0 hides the title and 1 shows it
        // fully.
        view.setAlpha(percent);
    }

    public TextView getRightTitle() {
        TextView tv = null;
        if (getSupportActionBar() != null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                tv = (TextView) toolbar.findViewById(R.id.toolbar_right_title);
            }
        }
        return tv;
    }

    public ImageView getRightImage() {
        ImageView iv = null;
        if (getSupportActionBar() != null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                iv = (ImageView) toolbar.findViewById(R.id.toolbar_right_iv);
            }
        }
        return iv;
    }

    public boolean isTranslucent() {
        return false;
    }

    public String getCustomTitle() {
        return null;
    }


    public void setKeyboardHideDisabled(boolean disabled) {
        this.keyboardHideDisabled = disabled;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    abstract public P createPresenter();

    public void attachPresenters(BasePresenter... presenter) {
        presenterDelegate.addPresenters(presenter);
        presenterDelegate.attachView(this);
    }

    public P getPresenter() {
        // Returns the cached presenter; a null result from createPresenter is not cached, so it
        // would be requested again on the next call.
        if (presenter != null) return presenter;
        presenter = createPresenter();
        return presenter;
    }

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.hideLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenterDelegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen that needs login closes itself on resume when the access token is blank;
        // otherwise presenters are asked to refresh.
        if (needLogin && StringUtils.isBlank(DataManager.getInstance().accessToken)) {
            finish();
        } else {
            presenterDelegate.refreshAndRetry();
        }

    }


    //处理待跳转的链接

    public static void handleJump(Context context, boolean isIgnorForeground) {
        // Acts only for a non-finishing Activity with a pending jump. Unless isIgnorForeground is
        // true, the app must also be in the foreground. The URL is decoded once as UTF-8 and falls
        // back to the raw string if decoding fails. Any body goes along under "urlSchemeBody".
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        DataManager manager = DataManager.getInstance();
        if (!manager.isJumpNull()) {
            if (!isIgnorForeground && !ActivityLifecycleTracker.isForeground()) {
                return;
            }
            JumpBean bean = manager.getJumpBean();
            if (!TextUtils.isEmpty(bean.url)) {
                Bundle bundle = new Bundle();
                if (bean.body != null) {
                    bundle.putSerializable("urlSchemeBody", bean.body);
                }
                String url = bean.url;
                try {
                    url = URLDecoder.decode(bean.url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                RouteBuilder.create(url).addExtras2(bundle).open(context);
            }
        }
    }

    //后台状态
    public boolean inBackground = false;

    @Override
    protected void onPause() {
        super.onPause();
        presenterDelegate.onPause();
        // Half a second after pausing, backgroundChecker sets inBackground if the app as a whole
        // is no longer in the foreground.
        handler.postDelayed(backgroundChecker, 500);
    }

    /**
     * Created when the activity is constructed, on that thread's looper; onDestroy clears its
     * queue.
     */
    Handler handler = new Handler();

    Runnable backgroundChecker = new Runnable() {
        @Override
        public void run() {
            if (!ActivityLifecycleTracker.isForeground()) {
                inBackground = true;
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Pending jump links open on every resume, whether or not the app is reported as
        // foreground.
        handleJump(this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenterDelegate.checkNetwork();
        // Pending logs are uploaded only when stopping this screen leaves the app in the
        // background.
        if (!ActivityLifecycleTracker.isForeground()) {
            UploadManager.getInstance().uploadPendingLogs();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenterDelegate.onDestroy();
        ActivitiesManager.getInstance().removeActivity(this);
        // Drops a pending backgroundChecker so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenterDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showToast(@NonNull String toast) {
        loadingView.showToast(toast);
    }


    public
    <V extends View> V findView(int id) {
        // Unchecked cast: the type comes from the caller's assignment, and a mismatch fails there
        // with ClassCastException.
        return (V) findViewById(id);
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    public void setDefaultTitle(String title) {
        // A routed page_title always wins over this default.
        if (TextUtils.isEmpty(page_title)) {
            setTitle(title);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        findViewById(R.id.toolbar_bottom_line).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String getPageTitle() {
        // Fallback order is the routed page_title, then the activity title, then the app name
        // string.
        return !TextUtils.isEmpty(page_title) ? page_title
                : !TextUtils.isEmpty(getTitle()) ? getTitle().toString() : getString(R.string.appName);
    }

    public void clearTitle() {
        setTitle("");
        setBottomLineVisible(false);
    }

    @Override
    public BaseActivity getActivity2() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, and any error is ignored, so touch dispatch always reaches
        // super.
        if (!keyboardHideDisabled && ev.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                View view = getCurrentFocus();
                if (InputUtils.isTouchOutsideEditText(view, ev)) {
                    InputUtils.hideSoftInput(this);
                }
            } catch (Exception e) {

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The @Arg fields are written before super saves state, so the bundle carries them for
        // onRestoreInstanceState.
        Parceler.toBundle(this, bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Reads the fields back after super restores views, overwriting values injected from the
        // intent in onCreate.
        Parceler.toEntity(this, bundle);
    }

    @Override
    public void onBackPressed(){
        // pop_root "1" sends the user to the home route and closes this screen; otherwise errors
        // from the default back handling are printed and ignored.
        if ("1".equals(pop_root)) {
            RouteBuilder.create("sharepower://page/home").open(this);
            finish();
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public PageStatistics createStatistics(String url) {
        return SchemaUtils.parseStatisticsSchema(url);
    }

    /**
     * These message and load callbacks do nothing here; subclasses override the ones they need.
     */
    public void onSuccess2(String message) {

    }

    public void onError2(String message) {}

    public void onWarning(String message) {

    }

    public void onInfo2(String message) {

    }

    public void onDebug(String message) {

    }

    public void onMessage(String message) {

    }

    public void onShowTip(String message) {

    }

    public void onHideTip(String message) {

    }

    public void onLoadComplete(String url, String title, boolean success) {

    }
}
