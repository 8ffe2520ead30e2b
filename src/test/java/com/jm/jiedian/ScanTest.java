/*
 * Runs the scan screen from the app's start: openScan routes a URL from the launched screen, logs
 * in when given a mobile number, and returns the QrCodeActivity. The DeviceCamera shadow replaces
 * Camera.open and the one-shot preview callback, so the app gets frames only when a test calls
 * frame. startCamera fires the preview surface's callbacks so the app opens the camera, and show
 * then builds an NV21 frame holding a QR code at the app's framing rect. Because frame reads the
 * opened camera and the framing rect, startCamera must come before show. The statics opened and
 * broken are shared by the shadow and the tests, and reset clears them after each test.
 */
package com.jm.jiedian;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jm.jiedian.activities.DeveloperOptionsActivity;
import com.jm.jiedian.activities.zxing.QrCodeActivity;
import com.jm.jiedian.activities.zxing.camera.CameraManager;
import com.lzh.nonview.router.Router;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.token.TokenUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan screen from the app's start: a route opens it as home's scan button does, the device's
 * camera (Robolectric's, with a torch and NV21 preview as phones have) shows it frames holding QR
 * codes made here, and the app follows what the backend stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanTest.DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /**
     * The routed URLs asserted below carry this code's last path segment as device_id.
     */
    static final String STATION = "http://qr.example.net/station/ST0042A1";

    /**
     * The phone's back camera: opens unless it is broken; a one-shot preview callback gets one
     * frame and is then dropped, as on a phone.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Set by open and read by the static helpers; stays null until the app opens the camera.
         */
        static Camera opened;
        /**
         * When true, open throws as an unavailable camera does; tests set it before the scan
         * screen opens.
         */
        static boolean broken;

        /**
         * The real Camera behind this shadow, handed back to the app's callback with each frame.
         */
        @RealObject
        Camera camera;
        /**
         * The callback waiting for a frame; null means the app is not waiting. Volatile so that a
         * value set on another thread is seen.
         */
        volatile Camera.PreviewCallback oneShot;

        @Implementation
        protected static Camera open() {
            if (broken) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Builds the camera on Robolectric's shadow, then gives it preview sizes, a torch
            // flash mode and the NV21 format, so the app's setup and the torch toggle find what a
            // phone offers.
            Camera camera = ShadowCamera.open();
            Camera.Parameters parameters = camera.getParameters();
            ShadowCamera.ShadowParameters shadowParameters = Shadow.extract(parameters);
            shadowParameters.initSupportedPreviewSizes();
            shadowParameters.setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            opened = camera;
            return camera;
        }

        @Implementation
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            oneShot = callback;
        }

        /**
         * Needs opened to be set, that is, the app has already opened the camera.
         */
        static DeviceCamera device() {
            return Shadow.extract(opened);
        }

        /** Whether the app waits for a preview frame. */
        static boolean armed() {
            return opened != null && device().oneShot != null;
        }

        /**
         * Needs armed() to be true, otherwise there is no callback to call.
         */
        static void frame(byte[] data) {
            DeviceCamera device = device();
            Camera.PreviewCallback callback = device.oneShot;
            // Cleared before the call, so a callback that re-arms during onPreviewFrame keeps its
            // new registration and armed() turns true again, as the blank-frame test relies on.
            device.oneShot = null;
            callback.onPreviewFrame(data, device.camera);
        }
    }

    /** The gallery: the picked image's row, with its file path in column 1 as MediaStore has it. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the album test before the provider is registered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection and selection and returns one row, with the picked
            // file's path under _data.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            cursor.addRow(new Object[]{1, path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The app stays in memory between tests: its camera is let go as leaving the screen does. */
    @After
    public void reset() {
        // The CameraManager singleton outlives the activity, so its driver is closed here to let
        // the camera go before the next test.
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().closeDriver();
        }
        DeviceCamera.opened = null;
        // Cleared so that a broken camera set by one test does not reach the next.
        DeviceCamera.broken = false;
    }

    @Test
    public void scanToBorrowJumpsToTheScannedStation() throws Exception {
        QrCodeActivity scan = openScan("sharepower://page/qrcode?action=borrow", "13800000001");
        assertEquals("扫码借充电宝", scan.barTitleView.getText().toString());
        startCamera(scan);

        // A frame with no code: the app asks the camera for the next one.
        DeviceCamera.frame(frame(scan, null));
        assertTrue(waitFor(DeviceCamera::armed, 5000));
        show(scan, STATION);
        assertEquals("sharepower://page/device_info?device_id=ST0042A1", routed(5000));
    }

    @Test
    public void anotherCodeGetsTheServersDialogAndScanningGoesOn() throws Exception {
        QrCodeActivity scan = openScan("sharepower://page/qrcode?action=borrow", "13800000002");
        startCamera(scan);
        // Text that is not a station code gets the server's dialog; cancelling it must re-arm the
        // camera.
        show(scan, "just some text");
        assertTrue(waitFor(() -> AppRunner.describe(scan).contains("这不是充电站的二维码"), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.cancel();
        assertTrue(waitFor(() -> DeviceCamera.armed(), 5000));
    }

    @Test
    public void scanToReturnGivesTheBankBackAtTheStation() throws Exception {
        QrCodeActivity scan = openScan("sharepower://page/qrcode?action=return", "13800000003");
        // A return needs an open order for the logged-in uid, so one is created after login.
        AppRunner.backend().orders.open(DataManager.getInstance().uid, "ST0000001", "1", "1");
        assertEquals("扫码还充电宝", scan.barTitleView.getText().toString());
        startCamera(scan);
        show(scan, STATION);
        // The return notice comes first (RentTest follows the whole return).
        assertEquals("sharepower://page/rentback_home?device_id=ST0042A1", routed(5000));
    }

    @Test
    public void webPagesGetTheCodeThroughTheirJsCallback() throws Exception {
        // On this jsbridge route the page title comes from page_title, and the result goes to
        // DataManager's codeCallbackRsp with code 0.
        QrCodeActivity scan = openScan("sharepower://jsbridge/qrcode?callback=onScanned&page_title=" + Uri.encode("扫一扫"), null);
        assertEquals("扫一扫", scan.barTitleView.getText().toString());
        startCamera(scan);
        show(scan, "ORDER-77");
        assertTrue(waitFor(scan::isFinishing, 5000));
        assertEquals(0, DataManager.getInstance().codeCallbackRsp.code);
        assertEquals("ORDER-77", DataManager.getInstance().codeCallbackRsp.data);
    }

    @Test
    public void faultReportsGetTheCodeAsBroadcast() throws Exception {
        // With flag=2 the result leaves as a broadcast whose action is "2", and the screen
        // finishes.
        QrCodeActivity scan = openScan("sharepower://page/qrcode?flag=2&page_title=" + Uri.encode("扫码报障"), null);
        startCamera(scan);
        show(scan, STATION);
        assertTrue(waitFor(scan::isFinishing, 5000));
        Intent sent = null;
        // Keeps the last matching broadcast if more than one was sent.
        for (Intent intent : shadowOf(AppRunner.app()).getBroadcastIntents()) {
            if ("2".equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertNotNull(sent);
        assertEquals(STATION, sent.getStringExtra("result"));
    }

    @Test
    public void albumImageIsDecoded() throws Exception {
        QrCodeActivity scan = openScan("sharepower://page/qrcode?action=borrow", null);
        File file = new File(AppRunner.app().getCacheDir(), "station.png");
        // A 600-pixel code is saved as PNG; Gallery returns its path, and the activity result
        // stands for the user's pick from the album.
        Bitmap bitmap = qr(STATION, 600);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = file.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Intent picked = new Intent().setData(Uri.parse("content://gallery.test/images/1"));
        shadowOf(scan).callOnActivityResult(0, Activity.RESULT_OK, picked);
        assertTrue(waitFor(() -> STATION.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void torchAndFinderFollowTheCamera() throws Exception {
        QrCodeActivity scan = openScan("sharepower://page/qrcode?action=borrow", null);
        // The id is looked up by its name at run time.
        int finder = scan.getResources().getIdentifier("qr_code_view_finder", "id", scan.getPackageName());
        assertTrue(scan.findViewById(finder).getVisibility() != android.view.View.VISIBLE);
        startCamera(scan);
        assertEquals(android.view.View.VISIBLE, scan.findViewById(finder).getVisibility());

        // Each tap flips the opened camera's flash mode between torch and off, and the label
        // follows.
        scan.openFlashLight.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, DeviceCamera.opened.getParameters().getFlashMode());
        assertEquals("关闭手电筒", scan.open_flash_tv.getText().toString());
        scan.openFlashLight.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, DeviceCamera.opened.getParameters().getFlashMode());
        assertEquals("打开手电筒", scan.open_flash_tv.getText().toString());
    }

    @Test
    public void cameraThatCannotOpenShowsTheErrorDialog() throws Exception {
        // The camera fails and the permission is not granted, so creating the surface makes the
        // app ask for it.
        DeviceCamera.broken = true;
        QrCodeActivity scan = openScan("sharepower://page/qrcode?action=borrow", null);
        createSurface(scan);
        // The app asks for the camera permission; the user denies it for good.
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the work the denial posted, which shows the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppRunner.describe(scan).contains("扫码不可用"));
    }

    @Test
    public void busyCameraWithThePermissionShowsTheErrorDialog() throws Exception {
        // With the permission granted, the app goes straight to open, which throws.
        DeviceCamera.broken = true;
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.CAMERA);
        QrCodeActivity scan = openScan("sharepower://page/qrcode?action=borrow", null);
        createSurface(scan);
        assertTrue(AppRunner.describe(scan).contains("扫码不可用"));
    }

    @Test
    public void fourTapsOnTheTitleOpenDeveloperOptions() throws Exception {
        QrCodeActivity scan = openScan("sharepower://page/qrcode?action=borrow", null);
        // The looper is idled after each tap so the app handles every tap before the next one.
        for (int i = 0; i < 4; i++) {
            scan.barTitleView.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Activity options = new AppRunner().next(2000);
        assertTrue(options instanceof DeveloperOptionsActivity);
    }

    // ---- the user and the device ----

    /** Logs in by SMS code as the login screen does. */
    static void login(Activity activity, String mobile) {
        BaseRequestEntity sms = new BaseRequestEntity();
        sms.setHeader(null, "UserCenter", "Mobile.smsVerifyCode", "");
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", mobile);
        sms.setBody(body);
        // Stays null until an answer arrives, then true or false.
        Boolean[] sent = new Boolean[1];
        JMHttpRequest.request(activity, null, sms, null, true, listener(sent));
        // Passes only if the request answered in time and succeeded; an error reply fails the test
        // here.
        assertTrue(waitFor(() -> sent[0] != null, 5000) && sent[0]);
        Map<String, Object> params = new HashMap<>();
        params.put("login_type", "mobile");
        params.put("mobile", mobile);
        // The code is taken from the backend, which issued it for this mobile number.
        params.put("code", AppRunner.backend().smsCode(mobile));
        Boolean[] done = new Boolean[1];
        TokenUtils.requestToken(activity, params, listener(done));
        assertTrue(waitFor(() -> done[0] != null, 5000) && done[0]);
    }

    /** Puts whether the request succeeded into result[0]. */
    static JMHttpRequest.INetworkListener listener(Boolean[] result) {
        // Writes true on success and false on error into result[0], so a caller can tell an answer
        // from no answer.
        return new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity entity) {
                result[0] = true;
            }

            @Override
            public void onError(int code, ErrorResponseEntity entity) {
                result[0] = false;
            }
        };
    }

    /**
     * Starts the app, logs in with mobile unless it is null, and opens url through the app's
     * router, as home's scan button does.
     */
    static QrCodeActivity openScan(String url, String mobile) {
        AppRunner runner = AppRunner.start();
        Activity from = runner.launch();
        if (mobile != null) {
            login(from, mobile);
        }
        RouteBuilder.create(url).open(from);
        // The router starts the scan screen; next picks up that intent within 2 s.
        Activity opened = runner.next(2000);
        assertTrue(String.valueOf(opened), opened instanceof QrCodeActivity);
        return (QrCodeActivity) opened;
    }

    static void createSurface(QrCodeActivity scan) {
        int id = scan.getResources().getIdentifier("qr_code_preview_view", "id", scan.getPackageName());
        SurfaceView preview = scan.findViewById(id);
        SurfaceHolder holder = preview.getHolder();
        // The fake surface holder never creates a surface by itself; calling every registered
        // surfaceCreated is what makes the app open the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Moves the clock 100 ms so work the app posted while opening the camera runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The surface comes up, the camera opens and asks for its first frame. */
    static void startCamera(QrCodeActivity scan) {
        createSurface(scan);
        assertNotNull(DeviceCamera.opened);
        // The app's first setOneShotPreviewCallback arrives after opening, so this waits for it.
        assertTrue(waitFor(() -> DeviceCamera.armed(), 5000));
    }

    /** The camera sees a QR code holding text. */
    static void show(QrCodeActivity scan, String text) {
        DeviceCamera.frame(frame(scan, text));
    }

    /**
     * An NV21 preview frame of the camera's size: white, with a QR code of text (none if null)
     * where the app's framing rect falls once it turns the frame upright.
     */
    static byte[] frame(QrCodeActivity scan, String text) {
        Camera.Size size = DeviceCamera.opened.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // The upright image is height pixels wide and width rows tall, indexed y * height + x, and
        // starts all white (255).
        byte[] upright = new byte[width * height];
        java.util.Arrays.fill(upright, (byte) 255);
        if (text != null) {
            Rect rect = CameraManager.getInstance().getFramingRectInPreview();
            // The code is kept square, with the shorter side of the framing rect, so it fits
            // inside.
            int side = Math.min(rect.width(), rect.height());
            BitMatrix matrix = matrix(text, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (matrix.get(x, y)) {
                        // Dark modules become luminance 0, placed from the rect's top-left corner
                        // in upright coordinates.
                        upright[(rect.top + y) * height + rect.left + x] = 0;
                    }
                }
            }
        }
        // The app turns frames a quarter clockwise: upright (x, y) is frame (y, height - 1 - x).
        byte[] frame = new byte[width * height * 3 / 2];
        // The Y plane is fully overwritten below; the 128s left after it form the chroma half of
        // NV21 and carry no colour.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < height; x++) {
                // With a 4 x 3 frame the upright image is 3 wide: upright (0, 0) goes to frame row
                // 2, column 0, the bottom-left, which a quarter clockwise turn brings back to the
                // top-left.
                frame[(height - 1 - x) * width + y] = upright[y * height + x];
            }
        }
        return frame;
    }

    static BitMatrix matrix(String text, int side) {
        try {
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        } catch (Exception e) {
            // Any encoding failure is rethrown unchecked so the helper can be used inside lambdas.
            throw new IllegalStateException(e);
        }
    }

    static Bitmap qr(String text, int side) {
        BitMatrix matrix = matrix(text, side);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Dark modules become opaque black and the rest opaque white, so the saved PNG
                // decodes as a plain QR code.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    /**
     * The url that the app routed to next: the started screen's, or, while that screen is not in
     * the build, the url the router found no screen for.
     */
    static String routed(long timeoutMs) {
        String[] url = new String[1];
        // Checked every step until the timeout; url[0] stays null if neither case shows up.
        waitFor(() -> {
            Intent started = shadowOf(AppRunner.app()).getNextStartedActivity();
            // getNextStartedActivity takes each intent off the queue, so an intent without the
            // router's raw URI is dropped.
            if (started != null && started.getParcelableExtra(Router.RAW_URI) != null) {
                url[0] = started.getParcelableExtra(Router.RAW_URI).toString();
                return true;
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // The URL is what follows that log prefix; the first matching log entry wins.
                if (item.msg != null && item.msg.startsWith("No route found for ")) {
                    url[0] = item.msg.substring("No route found for ".length());
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return url[0];
    }

    /** AppRunner.waitFor, with the main looper's clock going forward too (for delayed work). */
    static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return AppRunner.waitFor(() -> {
            // Moves the clock 20 ms before each check, so delayed app work can run while this
            // waits.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, timeoutMs);
    }
}
