/*
 * Scan screen that opens the camera preview, hands decoding to CaptureHandler and routes each
 * decoded text by flag and action. The camera opens only when the surface exists and the activity
 * is resumed. Either surfaceCreated or onResume posts openCamera 100 ms later and checks resumed
 * again before opening. onPause stops the capture handler and closes the driver. Text goes to a JS
 * callback slot in DataManager when flag is "1", to a broadcast when it is "2", and otherwise to
 * ScanPresenter.requestCodeInfo followed by a delayed scan restart. Images picked from storage are
 * decoded on a single-thread executor, and the outcome is reported on the main thread through
 * ScanHandler.
 */
package com.jm.jiedian.activities.zxing;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.Result;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.zxing.camera.CameraManager;
import com.jm.jiedian.activities.zxing.decode.BitmapDecodeTask;
import com.jm.jiedian.activities.zxing.decode.CameraErrorDialog;
import com.jm.jiedian.activities.zxing.decode.CaptureHandler;
import com.jm.jiedian.activities.zxing.decode.DecodeListener;
import com.jm.jiedian.activities.zxing.view.QrCodeFinderView;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.entity.JSCallbackRsp;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.PermissionHelper;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same screen answers to three URI schemes.
 */
@RouterRule({"sharepower://page/qrcode", "jiedian://page/qrcode", "jiedianzmxy://page/qrcode"})
public class QrCodeActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, ScanView {

    public static int requestCodePick = 100;
    // Filled by the injector from the launch bundle; initData2 replaces null or empty with
    // "borrow", and onNewIntent can overwrite it.
    @Arg
    @Nullable
    public String action;
    @BindView(R.id.toolbar_back)
    public ImageView barBack;
    @BindView(R.id.toolbar_title)
    public TextView barTitleView;
    @BindView(R.id.toolbar_right)
    public TextView barRightView;
    @BindView(R.id.open_flash_light)
    public ImageView openFlashLight;
    @BindView(R.id.open_flash_tv)
    public TextView open_flash_tv;
    // Non-null only from a successful openCamera until the next onPause; resetScan and
    // getCaptureHelper see null while the camera is closed.
    @Nullable
    CaptureHandler captureHelper;
    QrCodeFinderView finderView;
    SurfaceView previewView;
    View flashLayout;
    // True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
    // the camera directly and waiting for the surface callback.
    boolean surfaceReady;
    // Checked inside the delayed open runnables, so a post that lands after onPause does not open
    // the camera.
    boolean resumed;
    /**
     * 外部传入的标识：
     * "1" 扫码结果通过 JS 回调返回
     * "2" 扫码结果通过广播返回
     * 两者都显示传入的页面标题并隐藏右侧按钮
     */
    @Arg
    public String flag;
    // Set true on every resume, and vibrate2 only vibrates while it is true.
    boolean shouldVibrate;
    ImageView flashLightImage;
    TextView flashLightText;
    Executor executor;
    Handler mainHandler;
    final CameraErrorDialog scanHelper = new CameraErrorDialog();
    // True means the torch is off and the next tap on the flash button turns it on; turnFlashOn
    // sets it false, and jumpToPage sets it back to true.
    boolean flashOn = true;
    // Once playFlashAnimation sets this, later calls do not start the animation again.
    private boolean flashAnimating = false;
    // Restarts decoding 1800 ms after a code is sent to the presenter. While a CommonDialog is
    // visible, it reschedules itself for another 1800 ms instead, so scanning resumes only once
    // the dialog is gone. onDestroy removes any pending run.
    private Runnable scanRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (!CommonDialog.visible) {
                resetScan();
            } else {
                if (flashLightImage != null) {
                    flashLightImage.postDelayed(this, 1800);
                }
            }
        }
    };

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // The presenter is a new ScanPresenter built by getFaultDesc.
        return getFaultDesc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // initViews looks up the preview and flash views. initData2 then sets up the camera
        // manager, executor, handler and toolbar from action and flag.
        initViews();
        initData2();
    }

    @NonNull
    public ScanPresenter getFaultDesc() {
        return new ScanPresenter();
    }

    void initViews() {
        if (isStatusBarEnabled()) {
            // 为顶部栏留出状态栏的高度
            RelativeLayout mRelativeLayout = findViewById(R.id.top_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelativeLayout.getLayoutParams();
            // The status bar height is added to the existing margin; for example, a 24 px bar on a
            // 0 margin gives 24.
            layoutParams.topMargin += getStatusBarHeight(getContext());
        }

        flashLightImage = findViewById(R.id.qr_code_iv_flash_light);
        flashLightText = findViewById(R.id.qr_code_tv_flash_light);
        finderView = findViewById(R.id.qr_code_view_finder);
        previewView = findViewById(R.id.qr_code_preview_view);
        flashLayout = findViewById(R.id.qr_code_ll_flash_light);
        // Starting false makes the first onResume register for surface callbacks instead of
        // opening the camera.
        surfaceReady = false;
        openFlashLight.setOnClickListener(this);
    }

    void initData2() {
        // Must run before the CameraManager.getInstance calls in openCamera, onPause and the torch
        // methods.
        CameraManager.initialize();
        // A single thread, so picked-image decodes run one after another off the main thread.
        executor = Executors.newSingleThreadExecutor();
        // Decode callbacks post to this handler so their results are handled on the main thread.
        mainHandler = new ScanHandler(this);
        // Null or empty becomes "borrow". A value other than "borrow" or "return" leaves the title
        // and help button as they are.
        if (TextUtils.isEmpty(action)) {
            action = "borrow";
        }
        if ("borrow".equals(action)) {
            barTitleView.setText(App.sContenxt.getString(R.string.leased_charging_treasure));
            String borrowHelp = UserConfigTools.getBorrowHelp();
            if (TextUtils.isEmpty(borrowHelp) || !borrowHelp.contains("sharepower://")) {
                barRightView.setVisibility(View.GONE);
            }
            barRightView.setText(App.sContenxt.getString(R.string.help));
        } else if ("return".equals(action)) {
            barTitleView.setText(App.sContenxt.getString(R.string.return_charging_treasure));
            String returnHelp = UserConfigTools.getReturnHelp();
            if (TextUtils.isEmpty(returnHelp) || !returnHelp.contains("sharepower://")) {
                barRightView.setVisibility(View.GONE);
            }
            barRightView.setText(App.sContenxt.getString(R.string.help));
        }
        barBack.setOnClickListener(this);
        barRightView.setOnClickListener(this);
        initTitle();
        if ("1".equals(flag) || "2".equals(flag)) {
            barTitleView.setText(page_title);
            barRightView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // If the surface survived the pause, the camera is opened 100 ms later when still resumed.
        // Otherwise the activity registers as surface callback, and surfaceCreated opens it.
        final SurfaceHolder holder = previewView.getHolder();
        if (surfaceReady) {
            previewView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resumed) {
                        openCamera(holder);
                    }
                }
            }, 100);
        } else {
            holder.addCallback(this);
            // Selects the push-buffer surface type.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // jumpToPage switches the torch off. Any exception from it is printed and resume
        // continues.
        try {
            jumpToPage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the flash button to its off state, whatever setTorch reported.
        shouldVibrate = true;
        flashOn = true;
        openFlashLight.setImageResource(R.drawable.flash_light_off);
        open_flash_tv.setText(App.sContenxt.getString(R.string.turn_on_the_flashlight));
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Decoding is stopped before the driver closes. Dropping the handler lets openCamera build
        // a new one on the next open.
        if (captureHelper != null) {
            captureHelper.quitSynchronously();
            captureHelper = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending scan restart so it cannot run after the activity is gone.
        if (flashLightImage != null) {
            flashLightImage.removeCallbacks(scanRetryRunnable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code;
    }

    // Vibrates first whether or not a code was found. A null result shows the failure message and
    // restarts decoding.
    public void onScanResult(@Nullable Result result) {
        vibrate2();
        if (result == null) {
            scanHelper.showIdentifyFailed();
            resetScan();
        } else {
            handleResult(result.getText());
        }
    }

    void openCamera(final SurfaceHolder holder) {
        try {
            // An IOException ends the screen and records code 32 for a JS caller. A
            // RuntimeException is treated as a permission problem, or a busy camera when the
            // permission is granted.
            CameraManager.getInstance().openDriver(holder);
            // A successful open dismisses any camera error dialog still on screen.
            if (scanHelper.dialog != null) {
                scanHelper.dialog.dismiss();
            }
        } catch (IOException ioe) {
            ToastUtils.show(App.sContenxt.getString(R.string.open_camera_error));
            DataManager.getInstance().codeCallbackRsp = new JSCallbackRsp(32, null, App.sContenxt.getString(R.string.open_camera_error));
            finish();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // On Android M and later, a missing camera permission is requested and the open
                // retried on grant. Earlier versions, and a camera that fails with the permission
                // granted (busy), go straight to the error dialog.
                PermissionHelper.requestCameraPermission(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Retries with the same holder once permission is granted.
                        openCamera(holder);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.show("请开启相机权限才能正常使用");
                    }

                    @Override
                    public void onNeverAskAgain(Context context) {
                        // Skips showing the dialog when the activity is already finishing.
                        if (isFinishing()) {
                            return;
                        }
                        scanHelper.show(QrCodeActivity.this, "1".equals(flag) || "2".equals(flag));
                    }
                });
            } else {
                scanHelper.show(this, "1".equals(flag) || "2".equals(flag));
            }
            return;
        }
        // The preview and finder become visible, and the placeholder background is hidden, only
        // after the driver opened without error.
        finderView.setVisibility(View.VISIBLE);
        previewView.setVisibility(View.VISIBLE);
        findViewById(R.id.qr_code_view_background).setVisibility(View.GONE);

        // An existing handler is kept. After onPause has nulled it, a new one is created.
        if (captureHelper == null) {
            captureHelper = new CaptureHandler(this);
        }
    }

    @Override
    public void resetScan() {
        // Does nothing while the camera is closed.
        if (captureHelper != null) {
            captureHelper.restartPreviewAndDecode();
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The flag keeps repeated callbacks from scheduling more than one open. The 100 ms delay
        // and resumed check match the path in onResume.
        if (!surfaceReady) {
            surfaceReady = true;
            previewView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resumed) {
                        openCamera(holder);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing this makes the next onResume wait for surfaceCreated instead of opening at
        // once.
        surfaceReady = false;
    }

    // Returns null while the camera is closed.
    @Nullable
    public Handler getCaptureHelper() {
        return captureHelper;
    }

    // Vibrates for 200 ms when shouldVibrate is set.
    void vibrate2() {
        if (shouldVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.open_flash_light:
                // flashOn true means the torch is off, so a tap turns it on; otherwise the tap
                // turns it off.
                if (flashOn) {
                    turnFlashOn();
                } else {
                    jumpToPage();
                }
                break;
            case R.id.toolbar_right:
                // Opens the help link configured for the current mode. Any other action does
                // nothing.
                if ("borrow".equals(action)) {
                    RouteBuilder.create(UserConfigTools.getBorrowHelp()).open(this);
                } else if ("return".equals(action)) {
                    RouteBuilder.create(UserConfigTools.getReturnHelp()).open(this);
                }
                break;
        }
    }

    /**
     * 点击标题，交给 presenter 处理进入开发页面
     */
    @OnClick(R.id.toolbar_title)
    public void gotoDev() {
        ((ScanPresenter) getPresenter()).onRapidTap(this);
    }

    // flashOn and the button's icon and text change only when setTorch reports success.
    public void turnFlashOn() {
        if (CameraManager.getInstance().setTorch(true)) {
            flashOn = false;
            openFlashLight.setImageResource(R.drawable.flash_light_on);
            open_flash_tv.setText(App.sContenxt.getString(R.string.turn_off_the_flashlight));
        }
    }

    // Turns the torch off. Only on success does it restore the off icon and text and set flashOn,
    // so the next tap turns the torch on.
    @Override
    public void jumpToPage() {
        if (CameraManager.getInstance().setTorch(false)) {
            flashOn = true;
            openFlashLight.setImageResource(R.drawable.flash_light_off);
            open_flash_tv.setText(App.sContenxt.getString(R.string.turn_on_the_flashlight));
        }
    }

    // The flag is tested on the calling thread, while the animation itself is started on the UI
    // thread.
    public void playFlashAnimation() {
        if (!flashAnimating) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flashAnimating = true;
                    AnimatorSet setter = (AnimatorSet) AnimatorInflater.loadAnimator(QrCodeActivity.this, R.animator.flash_light_open_anim);
                    setter.setTarget(openFlashLight);
                    setter.start();
                }
            });
        }
    }

    // Empty text counts as a failed read. Non-empty text goes to the JS slot with code 0 for flag
    // "1", or to a broadcast for flag "2", and either way the screen then closes. Otherwise the
    // text goes to the presenter, and the screen stays open.
    void handleResult(String rawText) {
        if (TextUtils.isEmpty(rawText)) {
            scanHelper.showIdentifyFailed();
            resetScan();
        } else {
            if ("1".equals(flag)) {
                DataManager.getInstance().codeCallbackRsp = new JSCallbackRsp(0, rawText, null);
                finish();
            } else if ("2".equals(flag)) {
                // The broadcast action is "2", and the scanned text travels in the "result" extra.
                Intent intent = new Intent("2");
                intent.putExtra("result", rawText);
                sendBroadcast(intent);
                finish();
            } else {
                if ("borrow".equals(action)) {
                    // Passing a null receiver returns the last sticky battery intent without
                    // registering anything.
                    Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    if (batteryStatus != null) {
                        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                        if (scale != 0) {
                            JSONObject result = new JSONObject();
                            // Level as a fraction of scale; for example, level 45 with scale 100
                            // gives 0.45. The whole step is skipped when scale is 0.
                            double batteryLevel = (level * 1.0 / scale);
                            try {
                                result.put("batteryLevel", batteryLevel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            StatisticsTracker.track("batteryLevelWhenBorrow", result);
                        }
                    }
                }
                ((ScanPresenter) getPresenter()).requestCodeInfo(rawText, action);
                flashLightImage.postDelayed(scanRetryRunnable, 1800);
            }
        }
    }

    @Override
    protected boolean useRawContentView() {
        return true;
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    // A new launch that carries an action reruns initData2 for that mode. An intent without
    // extras, or without an action, changes nothing. flag is not read again here.
    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.getString("action") != null) {
            action = bundle.getString("action");
            initData2();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After normal back handling, a flag "1" caller gets code 31 with the user-cancel message.
        if ("1".equals(flag)) {
            DataManager.getInstance().codeCallbackRsp = new JSCallbackRsp(31, null, App.sContenxt.getString(R.string.user_cancel_scan_code));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 0 is a picked image, and request 1 closes the screen. Results other than
        // RESULT_OK are ignored before this point.
        switch (requestCode) {
            case 0:
                Uri uri = data.getData();
                ContentResolver resolver = getContentResolver();
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // Takes column 1 of the first row as the image path. An empty path is not
                    // decoded.
                    String path = cursor.getString(1);
                    cursor.close();
                    if (executor != null && !TextUtils.isEmpty(path)) {
                        // The decode runs on the executor thread, and its outcome arrives through
                        // decodeCallback.
                        executor.execute(new BitmapDecodeTask(path, decodeCallback));
                    }
                }
                break;
            case 1:
                finish();
                break;
            default:
                break;
        }
    }

    // Rewinds the player to the start when playback completes, so it can be played again.
    final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(@NonNull MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    @NonNull
    DecodeListener decodeCallback = new DecodeListener() {

        @Override
        public void onSuccess(Result result) {
            Message message = mainHandler.obtainMessage(1);
            message.obj = result;
            message.sendToTarget();
        }

        @Override
        public void onError(int code, String msg) {
            mainHandler.sendEmptyMessage(2);
        }
    };

    // Static, and holds the activity only through a WeakReference, so a queued message does not
    // keep a destroyed activity in memory.
    static class ScanHandler extends Handler {

        @NonNull
        CameraErrorDialog scanHelper = new CameraErrorDialog();

        /**
         * Cleared by the garbage collector once the activity is no longer strongly reachable.
         */
        WeakReference<QrCodeActivity> activityRef;

        public ScanHandler(QrCodeActivity a) {
            activityRef = new WeakReference<>(a);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // May be null if the activity was collected; it is passed on as is.
            QrCodeActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    Result result = (Result) msg.obj;
                    if (result == null) {
                        // A null result and an error (message 2) are handled the same way, while a
                        // found text is shown as a toast by this handler's own CameraErrorDialog.
                        scanHelper.release(activity);
                    } else {
                        handleText(result.getText());
                    }
                    break;
                case 2:
                    scanHelper.release(activity);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        void handleText(String text) {
            scanHelper.showToast(text);
        }
    }
}
