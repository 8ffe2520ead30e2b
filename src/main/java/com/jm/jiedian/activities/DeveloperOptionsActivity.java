/*
 * Builds a developer screen at runtime: initData fills the bound container with rows of device,
 * build, push and account details and with switches for stored settings, each a SetItemLayout
 * added in order. Switch handlers write a flag into the static Constant fields and into the
 * "settings" preferences. The debug, polling and WS switches, and any pick in the environment
 * dialog, then call refreshEnvironment. That posts a five-second countdown to handler2, which
 * re-posts itself each second and at zero finishes every tracked activity and exits the process,
 * while cached launch data is cleared on a TaskExecutor thread. handler2 also shows a test
 * notification when the AK row is tapped.
 */
package com.jm.jiedian.activities;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.igexin.sdk.PushManager;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.home.HomeActivity;
import com.jm.jiedian.activities.home.map2.MapStyleFiles;
import com.jm.jiedian.activities.splash.SplashActivity;
import com.jm.jiedian.websocket.WSActivityHelper;
import com.jm.jiedian.widget.SetItemLayout;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.mvp.ActivitiesManager;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.ServiceFactory;
import com.selrelor.baselib.tools.PackageUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.TaskExecutor;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import selrelor.android.jmwebsocketsdk.WSService;

public class DeveloperOptionsActivity extends BaseActivity {

    /**
     * Request code for the test notification's PendingIntent; with one fixed code and
     * FLAG_UPDATE_CURRENT, each new notification reuses the same pending intent and replaces its
     * extras.
     */
    public static int notificationRequestCode = 121112;
    /**
     * Static, and pre-incremented before each notify, so the first test notification in the
     * process uses id 611 and each later one gets a new id instead of replacing the last.
     */
    public static int notificationId = 610;
    /**
     * Position in environmentNames of the stored backend, read from settings/environment with a
     * default of 1, the second entry.
     */
    int environmentIndex;

    /**
     * Last countdown toast, kept so the next tick can cancel it before showing its own.
     */
    Toast toast;

    /**
     * Assigned only on API 24 and above, where the HTTPS capture row is built; it stays null on
     * older devices, which onDebugSwitch checks.
     */
    SetItemLayout httpCaptureItem;

    @BindView(R.id.set_container)
    LinearLayout mSetContainer;

    /**
     * The dialog stores the tapped position as the environment index, and initData reads that
     * index back as a position here, so reordering entries changes which name a stored index
     * shows.
     */
    @NonNull
    String[] environmentNames = {"测试环境", "线上环境", "深圳测试环境",
            "PUB1环境", "PUB2环境", "PUB3环境", "QA环境", "TX环境"};

    /**
     * Only onEnvironmentSelected sets this, and only when the index actually changes; the switches
     * leave it false.
     */
    boolean environmentChanged = false;

    /** 倒计时退出APP的handler */
    @Nullable
    Handler handler2 = new Handler(new Handler.Callback() {

        // Message 0x1001 carries the remaining seconds in arg1, and 0x1002 shows the test
        // notification. Returning false passes the message on to the Handler's own handleMessage,
        // which is not overridden here and does nothing.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1001:
                    int duration = msg.arg1;
                    if (duration == 0) { //退出APP
                        // At zero, every activity tracked by ActivitiesManager is finished and the
                        // process ends, so static Constant flags changed on this screen outlive it
                        // only through what was written to preferences.
                        ActivitiesManager.getInstance().finishAll();
                        System.exit(0);
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(DeveloperOptionsActivity.this
                                , "环境已变更,正在退出APP:" + duration + "s"
                                , Toast.LENGTH_SHORT);
                        toast.show();

                        // Once environmentChanged is set it stays true, so logout runs on every
                        // tick of the countdown, not just once.
                        if (environmentChanged) {
                            HomeActivity.logout(DeveloperOptionsActivity.this);
                        }

                        // A new Message is built rather than reusing msg, because the Looper
                        // recycles msg after this callback returns. Sending arg1 minus one after
                        // 1000 ms gives, from refreshEnvironment's 5, toasts for 5, 4, 3, 2 and 1,
                        // then the exit at 0.
                        Message message = new Message();
                        message.what = 0x1001;
                        message.arg1 = duration - 1;
                        handler2.sendMessageDelayed(message, 1000);
                    }
                    break;
                case 0x1002:
                    showTestNotification();
                    break;
            }
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_developer_options;
    }

    @Override
    @Nullable
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        setDefaultTitle("开发者人员选项");

        final Intent intent = getIntent();
        // The cast assumes the helper returns the stored value with the default's type; with
        // nothing stored the index is 1.
        environmentIndex = (Integer) SharedPreferencesHelper.getInstance().get("settings", "environment", 1);
        final SetItemLayout environmentItem = new SetItemLayout(this);
        environmentItem.setTitle("后台环境");
        environmentItem.showImageItemTip();
        environmentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnvironmentDialog(environmentItem);
            }
        });
        // A stored index outside 0 to 7 would throw ArrayIndexOutOfBoundsException here.
        environmentItem.setSubTitle(environmentNames[environmentIndex]);
        mSetContainer.addView(environmentItem);

        /* 1.手机相关信息 */
        {
            /* 1.1.手机型号 */
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("MODEL");
            if (Build.MODEL != null) {
                setItemLayout.setSubTitle(Build.MODEL);
            }
            mSetContainer.addView(setItemLayout);

        }

        /* 2.GIT这个版本的ID */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("Git Id");
            setItemLayout.setSubTitle(getString(R.string.HG_ID));
            mSetContainer.addView(setItemLayout);
        }

        /* 5.获取APPID,APPKEY */
        String appId = "";
        String appKey = "";
        String appSecret = "";
        try {
            // GET_META_DATA is needed for metaData to be filled. appId is reused by the appid row
            // below. If the lookup throws, appId stays empty and no certificate row is added.
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (null != applicationInfo) {
                appId = applicationInfo.metaData.getString("PUSH_APPID");
                appKey = applicationInfo.metaData.getString("PUSH_APPKEY");
                appSecret = applicationInfo.metaData.getString("PUSH_APPSECRET");

                /* 6.证书版本 */
                {
                    final SetItemLayout setItemLayout = new SetItemLayout(this);
                    setItemLayout.setTitle("push 证书");
                    String version = "未知";
                    ApplicationInfo info = this.getApplicationInfo();
                    // Compares appId with two fixed meta-data values to label the push
                    // certificate; any other value keeps the 未知 label.
                    if (appId.equalsIgnoreCase("YOUR_GETUI_RELEASE_APPID")) {
                        version = "正式";
                    } else if (appId.equalsIgnoreCase("YOUR_GETUI_TEST_APPID")) {
                        version = "测试";
                    }


                    setItemLayout.setSubTitle(version);
                    mSetContainer.addView(setItemLayout);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /* 3.所属哪个渠道 */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("Channel");
            setItemLayout.setSubTitle(PackageUtils.sCachedMarket);
            mSetContainer.addView(setItemLayout);
        }

        /* 6.APPID */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("appid");
            setItemLayout.setSubTitle(appId);
            mSetContainer.addView(setItemLayout);
        }

        /* 6.个推SDK Api版本 */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("Getui Ver");
            setItemLayout.setSubTitle(PushManager.getInstance().getVersion(this));
            mSetContainer.addView(setItemLayout);
        }

        /* 7.个推ClientId */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("Getui Cid");
            setItemLayout.setSubTitle(PushManager.getInstance().getClientid(this));
            mSetContainer.addView(setItemLayout);
            setItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Reads the client id again at click time instead of copying the shown
                    // subtitle, so a cid assigned after the screen opened is still copied.
                    cm.setPrimaryClip(ClipData.newPlainText("cid", PushManager.getInstance().getClientid(DeveloperOptionsActivity.this)));
                    Toast.makeText(DeveloperOptionsActivity.this, "已复制cid到粘贴板", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /* 8.推送服务是否打开 */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("Getui Status");
            setItemLayout.setSubTitle(PushManager.getInstance().isPushTurnedOn(DeveloperOptionsActivity.this) ? "ON" : "OFF");
            mSetContainer.addView(setItemLayout);
        }

        /* 9.获取UID */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("UID");
            // The cast assumes the stored uid is a String; the default is empty when no user is
            // stored.
            setItemLayout.setSubTitle((String) SharedPreferencesHelper.getInstance().get("user", "uid", ""));
            mSetContainer.addView(setItemLayout);
            setItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("UID"
                            , (String) SharedPreferencesHelper.getInstance().get("user", "uid", "")));
                    Toast.makeText(DeveloperOptionsActivity.this, "已复制UID到粘贴板", Toast.LENGTH_SHORT).show();

                }
            });
        }

        /* 10.登录token */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("AK");
            // The full token is captured for the copy action, while the subtitle shows at most its
            // first 12 characters; for example, a 40-character token shows 12 and a 5-character
            // one shows all 5.
            final String s = DataManager.getInstance().accessToken;
            setItemLayout.setSubTitle(s.substring(0, Math.min(s.length(), 12)));
            mSetContainer.addView(setItemLayout);
            setItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("AK", s));
                    Toast.makeText(DeveloperOptionsActivity.this, "已复制AK到粘贴板", Toast.LENGTH_SHORT).show();
                    // Besides copying, this schedules message 0x1002, so the test notification
                    // appears two seconds after the tap.
                    handler2.sendEmptyMessageDelayed(0x1002, 2000);
                }
            });
        }

        /* 11.停止WSSERVICE */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("Stop WSService");
            setItemLayout.setSubTitle("");
            mSetContainer.addView(setItemLayout);
            setItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WSActivityHelper.stopWSService(DeveloperOptionsActivity.this);
                    Toast.makeText(DeveloperOptionsActivity.this, "stop ws", Toast.LENGTH_SHORT).show();

                }
            });
        }

        /*12.BUILD_TIME*/
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("Build Time");
            setItemLayout.setSubTitle(getString(R.string.BUILD_TIME));
            mSetContainer.addView(setItemLayout);
        }

        /* 13.BUILD_JOB_INFO */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("Build Job Info");
            setItemLayout.setSubTitle(getString(R.string.BUILD_JOB_INFO));
            mSetContainer.addView(setItemLayout);
        }

        /* 14.BUILD_BRANCH */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("Build Branch");
            setItemLayout.setSubTitle(getString(R.string.BUILD_BRANCH));
            mSetContainer.addView(setItemLayout);
        }

        if (Build.VERSION.SDK_INT >= 24) {
            /* 15.是否允许Https抓包 */
            {
                final SetItemLayout setItemLayout = httpCaptureItem = new SetItemLayout(this);
                setItemLayout.setTitle("是否允许Https抓包");
                // The switch starts from the stored http_capture value, falling back to the
                // current IS_DEBUG when nothing is stored.
                setItemLayout.showSwitchButton((Boolean) SharedPreferencesHelper.getInstance().get("settings", "http_capture", Constant.ENVIRONMENT.IS_DEBUG)
                        , (buttonView, isChecked) -> onHttpCaptureSwitch(buttonView, isChecked));
                mSetContainer.addView(setItemLayout);
            }
        }

        /*16.是否开启Debug开关*/
        if (!Constant.ENVIRONMENT.IS_DEBUG) {
            {
                // This row is only built when IS_DEBUG is false, so it always starts unchecked.
                final SetItemLayout setItemLayout = new SetItemLayout(this);
                setItemLayout.setTitle("是否开启Debug开关");
                setItemLayout.showSwitchButton(Constant.ENVIRONMENT.IS_DEBUG
                        , (buttonView, isChecked) -> onDebugSwitch(buttonView, isChecked));
                mSetContainer.addView(setItemLayout);
            }
        }


        /*17.是否走轮询借款*/
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle(App.sContenxt.getString(R.string.do_you_want_to_turn_on_the_polling_switch));
            // The initial state comes from the in-memory static flag, which onPollBorrowSwitch
            // keeps equal to settings/poll_borrow; the rows below follow the same pattern with
            // their own keys.
            setItemLayout.showSwitchButton(Constant.STATISTICS.ENABLE_POLL_BORROW
                    , (buttonView, isChecked) -> onPollBorrowSwitch(buttonView, isChecked));
            mSetContainer.addView(setItemLayout);
        }

        /*18.是否走轮询还款*/
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle(App.sContenxt.getString(R.string.do_you_want_to_turn_on_the_return_polling_switch));
            setItemLayout.showSwitchButton(Constant.STATISTICS.ENABLE_POLL_RETURN
                    , (buttonView, isChecked) -> onPollReturnSwitch(buttonView, isChecked));
            mSetContainer.addView(setItemLayout);
        }

        /*19.是否允许WS*/
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("是否打开WS");
            setItemLayout.showSwitchButton(Constant.STATISTICS.ENABLE_WS
                    , (buttonView, isChecked) -> onWsSwitch(buttonView, isChecked));
            mSetContainer.addView(setItemLayout);
        }

        /*20.是否允许ZXING*/
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("是否打开ZXING");
            setItemLayout.showSwitchButton(Constant.STATISTICS.ENABLE_ZXING
                    , (buttonView, isChecked) -> onZxingSwitch(buttonView, isChecked));
            mSetContainer.addView(setItemLayout);
        }

        /*21.是否启用Httpdns */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("是否开启HttpDns");
            setItemLayout.showSwitchButton(Constant.STATISTICS.ENABLE_HTTPDNS
                    , (buttonView, isChecked) -> onHttpDnsSwitch(buttonView, isChecked));
            mSetContainer.addView(setItemLayout);
        }

        /* 22.当前的versioncode */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("versioncode/versionname");
            setItemLayout.setSubTitle("5420/5.420");
            mSetContainer.addView(setItemLayout);
            // Tapping only logs an intent URI through logSplashIntent; nothing is started.
            setItemLayout.setOnClickListener(this::onVersionClick);
        }
        /* 23.adb或acs是否打开 或添加root */
        {
            int[] acsAdbStatus = queryAccessibilityStatus();
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("adb/acs/root");
            // queryAccessibilityStatus returns {accessibility, adb}, so index 1 is printed before
            // index 0 to match the adb/acs title; for example, ADB on, accessibility off and no
            // root shows true/false/false.
            setItemLayout.setSubTitle((acsAdbStatus[1] == 1) + "/" + (acsAdbStatus[0] == 1) + "/" + RootDetector.isDeviceRooted());
            mSetContainer.addView(setItemLayout);
        }

        /* 24.制造人工崩溃 */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("点击即可制造人工崩溃Bug");
            setItemLayout.setOnClickListener(DeveloperOptionsActivity::causeCrash);
            mSetContainer.addView(setItemLayout);
        }

        /* 25.打开WebView */
        {
            final SetItemLayout setItemLayout = new SetItemLayout(this);
            setItemLayout.setTitle("打开WebView");
            setItemLayout.setSubTitle("");
            mSetContainer.addView(setItemLayout);
            // Opens whatever text is first on the clipboard as a route.
            setItemLayout.setOnClickListener(this::onPasteUrlClick);
        }

        /* 29.电量警戒值 */
        {
            // The stored alert seeds both the label and the seek bar; the stored value changes
            // only when the finger is lifted, not on each progress step.
            final int alert = UserConfigTools.getBatteryAlert();

            // Inflated with a null parent, so the XML root's layout_ attributes are ignored and
            // addView later gives the row the container's default layout params.
            final View view = LayoutInflater.from(this).inflate(R.layout.view_battery_alert, null, false);
            TextView textView = view.findViewById(R.id.battery_alert);

            textView.setText(String.format("%s %d", getString(R.string.text_alert_battery), alert));
            SeekBar seekBar = view.findViewById(R.id.seekBar);
            seekBar.setProgress(alert);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Label and stored value both use the final progress; then the battery-change
                    // broadcast is sent.
                    textView.setText(String.format("%s %d", getString(R.string.text_alert_battery), seekBar.getProgress()));
                    UserConfigTools.setBatteryAlert(seekBar.getProgress());

                    getFaultDesc();
                }
            });
            mSetContainer.addView(view);
        }
    }

    /**
     * Stores the choice and then calls ServiceFactory.refreshClient; unlike the debug and polling
     * switches, it does not start the exit countdown.
     */
    private static void onHttpCaptureSwitch(View buttonView, boolean isChecked) {
        SharedPreferencesHelper.getInstance().put("settings", "http_capture", isChecked);
        ServiceFactory.refreshClient();
    }

    /**
     * Updates the static flag and the debuggable preference, then keeps the HTTPS capture switch
     * equal to the new debug value, toggling that row through callSwitchClick when the stored
     * http_capture differs. If http_capture was never stored, its default is the IS_DEBUG value
     * just set, so the values compare equal and nothing is toggled. Finally the exit countdown
     * starts.
     */
    private void onDebugSwitch(View buttonView, boolean isChecked) {
        Constant.ENVIRONMENT.IS_DEBUG = isChecked;
        SharedPreferencesHelper.getInstance().put("settings", "debuggable", isChecked);

        if (null != httpCaptureItem) {
            if (((Boolean) SharedPreferencesHelper.getInstance().get("settings", "http_capture", Constant.ENVIRONMENT.IS_DEBUG)) != isChecked) {
                httpCaptureItem.callSwitchClick();
            }
        }
        refreshEnvironment();
    }

    /**
     * Stores the flag and starts the exit countdown, then forces the debuggable preference to
     * true, so changing this switch leaves debuggable on whatever the debug switch says.
     */
    private void onPollBorrowSwitch(View buttonView, boolean isChecked) {
        Constant.STATISTICS.ENABLE_POLL_BORROW = isChecked;
        SharedPreferencesHelper.getInstance().put("settings", "poll_borrow", isChecked);
        refreshEnvironment();
        SharedPreferencesHelper.getInstance().put("settings", "debuggable", true);
    }

    /**
     * Same sequence as onPollBorrowSwitch for the return-polling flag, including forcing
     * debuggable to true.
     */
    private void onPollReturnSwitch(View buttonView, boolean isChecked) {
        Constant.STATISTICS.ENABLE_POLL_RETURN = isChecked;
        SharedPreferencesHelper.getInstance().put("settings", "poll_return", isChecked);
        refreshEnvironment();
        SharedPreferencesHelper.getInstance().put("settings", "debuggable", true);
    }

    /**
     * Same sequence as onPollBorrowSwitch for the WS flag; the Stop WSService row above is
     * separate and stores nothing.
     */
    private void onWsSwitch(View buttonView, boolean isChecked) {
        Constant.STATISTICS.ENABLE_WS = isChecked;
        SharedPreferencesHelper.getInstance().put("settings", "ws", isChecked);
        refreshEnvironment();
        SharedPreferencesHelper.getInstance().put("settings", "debuggable", true);
    }

    /**
     * Unlike the polling and WS switches, this changes only the static flag and its preference; no
     * countdown starts and debuggable is untouched.
     */
    private static void onZxingSwitch(View buttonView, boolean isChecked) {
        Constant.STATISTICS.ENABLE_ZXING = isChecked;
        SharedPreferencesHelper.getInstance().put("settings", "zxing", isChecked);
    }

    /**
     * Updates the in-memory flag and the stored preference.
     */
    private static void onHttpDnsSwitch(View buttonView, boolean isChecked) {
        // As with onZxingSwitch, no countdown or restart follows.
        Constant.STATISTICS.ENABLE_HTTPDNS = isChecked;
        SharedPreferencesHelper.getInstance().put("settings", "dns_enable", isChecked);
    }

    private void onVersionClick(View v) {
        logSplashIntent();
    }

    /**
     * Dereferences a null String, so a click throws NullPointerException on the main thread.
     */
    private static void causeCrash(View v) {
        String crash = null;
        crash.length();
    }

    private void onPasteUrlClick(View v) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        // 剪贴板为空时不做处理
        if (clipData == null || clipData.getItemCount() == 0 || clipData.getItemAt(0).getText() == null) {
            return;
        }
        ClipData.Item item = clipData.getItemAt(0);
        // The text is first shown as a toast and then handed to RouteBuilder as the route to open
        // from this activity.
        ToastUtils.show(item.getText().toString());
        RouteBuilder.create(item.getText().toString()).open(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // A toast_key extra in the launching intent is shown after the base onCreate has run.
        if (intent.hasExtra("toast_key")) {
            ToastUtils.show(String.format("Toast_key:%s", intent.getStringExtra("toast_key")));
        }
    }

    void showEnvironmentDialog(@NonNull SetItemLayout item) {
        // Only a tap on an entry reaches onEnvironmentSelected; cancelling the dialog changes
        // nothing.
        new AlertDialog.Builder(this)
                .setTitle(App.sContenxt.getString(R.string.environmental_choice))
                .setItems(environmentNames, (dialog, which) -> onEnvironmentSelected(item, dialog, which))
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Tapping the current entry skips saving but still calls refreshEnvironment, so any tap
     * restarts the app. For example, with 1 stored, tapping 1 leaves environmentChanged false and
     * the countdown exits without logging out.
     */
    private void onEnvironmentSelected(SetItemLayout item, DialogInterface dialog, int which) {
        if (environmentIndex != which) {
            SharedPreferencesHelper.getInstance().put("settings", "environment", which);
            item.setSubTitle(environmentNames[which]);
            environmentIndex = which;

            environmentChanged = true;
        }
        refreshEnvironment();
    }


    /**
     * Returns {accessibility setting, ADB setting}. A missing accessibility setting leaves 0 and
     * is logged. The ADB read uses the getInt overload with a default of 0, so it does not throw.
     */
    int[] queryAccessibilityStatus() {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    App.sContenxt.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.d(WSService.TAG, "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.d(WSService.TAG, "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }

        int adbEnabled = Settings.Secure.getInt(
                App.sContenxt.getContentResolver(),
                Settings.Secure.ADB_ENABLED, 0);
        return new int[]{accessibilityEnabled, adbEnabled};
    }

    /**
     * The notification's tap opens HomeActivity with a jumeipushkey route extra. It is built with
     * build() on API 16 and above and getNotification() below that.
     */
    void showTestNotification() {
        /*1.获取一个通知管理器*/
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("jumeipushkey", "sharepower://page/web?url=http://www.baidu.com&_in_app=1");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("状态栏信息")
                .setWhen(System.currentTimeMillis())
                .setContentTitle("标题")
                .setContentText("描述")
                .setAutoCancel(true)//点击状态栏消息之后，自动消除通知
                .setContentIntent(pendingIntent);//点击自动触发
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        // Sound is added after building by OR-ing into defaults, which keeps any defaults the
        // builder already set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        /*3.发送通知*/
        notificationManager.notify(++notificationId, notification);
    }

    /**
     * Builds a push-style intent for SplashActivity and only logs its intent: URI under the
     * GetuiPushReceiver tag; the intent is never started.
     */
    void logSplashIntent() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("title", "充电;吧；");
        intent.putExtra("description", "来吧;街；电");
        intent.putExtra("jumeipushkey", "sharepower://page/web?url=http://www.baidu.com&_in_app=1");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.jm.jiedian");
        Log.d("GetuiPushReceiver", "intentStr = " + intent.toUri(Intent.URI_INTENT_SCHEME));
    }

    /**
     * Starts the five-second countdown through message 0x1001, clears cached launch and ad data on
     * a background thread, and deletes the map style file. The countdown does not wait for the
     * background task.
     */
    void refreshEnvironment() {
        Message message = new Message();
        message.what = 0x1001;
        message.arg1 = 5;
        handler2.sendMessage(message);

        TaskExecutor.getInstance().execute(() -> resetCachedData());

        MapStyleFiles.deleteStyleFile();
    }

    /**
     * Empties the launch images, ad alerts and the launch-image setting after an environment or
     * switch change.
     */
    private void resetCachedData() {
        UserConfigTools.clearLaunchImages();
        UserConfigTools.setAdAlerts(new ArrayList<>());
        UserConfigTools.setShowLaunchImage("");
    }

    /**
     * Reports root when any of three checks succeeds. The checks run in order and stop at the
     * first true, on the thread building the screen, so the third one can launch a process there.
     */
    private static class RootDetector {
        public static boolean isDeviceRooted() {
            return hasTestKeys() || hasSuBinary() || canExecuteSu();
        }

        /**
         * step 1: check this build for test-keys
         */
        private static boolean hasTestKeys() {
            final String tags = android.os.Build.TAGS;
            return tags != null && tags.contains("test-keys");
        }

        /**
         * step 2: check if the su binary exists in certain locations
         */
        private static boolean hasSuBinary() {
            // Any one of these paths existing counts as rooted.
            final String[] paths = {
                    "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                    "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                    "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
            for (String path : paths) {
                if (new File(path).exists()) return true;
            }
            return false;
        }

        /**
         * step 3: try to execute su, if able to get root access
         */
        private static boolean canExecuteSu() {
            // Runs which su, and any output line counts as su being available. Any failure,
            // including a missing which binary, returns false, and the process is destroyed in
            // every case.
            Process process = null;
            try {
                process = Runtime.getRuntime()
                        .exec(new String[]{"/system/xbin/which", "su"});
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                if (in.readLine() != null) return true;
                return false;
            } catch (Throwable t) {
                return false;
            } finally {
                if (process != null) process.destroy();
            }
        }
    }

    private void getFaultDesc() {
        // The intent has no package or component, so any receiver registered for this action
        // string gets it.
        Intent intent = new Intent("action_battery_changed");
        this.sendBroadcast(intent);
    }


}
