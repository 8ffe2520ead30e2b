/*
 * Runs the launch screen: SplashPresenter supplies a LaunchImage through the SplashView callbacks,
 * and the activity shows it either as a still image or as a video played through a local proxy
 * URL, with a skip label counting down. The countdown ending, the skip label, a player error and a
 * tap on the ad all go through openHome. openHome routes to the home page with the push or ad link
 * and the two injected deep-link arguments, then finishes. The navigating flag set there keeps
 * onPause from sending the player to the background during that hand-off. A user-agreement dialog
 * stores a flag in the "settings" preferences, and onResume only resumes playback once that flag
 * is true. reportLocation is a separate static helper that uploads the device's last known
 * position.
 */
package com.jm.jiedian.activities.splash;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.jm.jiedian.ProxyCacheManager;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.ReportLocationBean;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.LaunchImage;
import com.selrelor.baselib.i.UploadManager;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.NotchUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.kingsoft.media.httpcache.KSYProxyService;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RouterRule("sharepower://page/splash")
public class SplashActivity extends BaseActivity implements SplashView {
    static final String TAG = "SplashActivity";

    @BindView(R.id.splash_img)
    ImageView img;

    @BindView(R.id.splash_jump)
    TextView jump;

    @BindView(R.id.player_texture)
    KSYTextureView mVideoView;
    /**
     * Assigned by initProxyService just before each video is played; it turns the remote video URL
     * into a local proxy URL.
     */
    KSYProxyService proxyService;
    /**
     * Remote URL of the current video, kept so the player can reload it; the 40020 info code does
     * nothing while it is empty.
     */
    String videoUrl = "";
    LaunchImage launchImage;
    /**
     * Set only in openHome; once true, onPause stops moving the player to the background.
     */
    boolean navigating = false;

    /**
     * Filled from the launching bundle by SplashActivity$$Injector and forwarded unchanged to home
     * by openHome.
     */
    @Arg
    protected String from_deep_link_url;

    @Arg
    protected Uri uri;

    /**
     * The listeners are held in fields so initPlayer registers these same instances on the view.
     */
    IMediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> onPlayerError(mp, what, extra);

    IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Only code 40020 causes an action, a reload of videoUrl; every other code is only
            // logged, and the method returns false in every case.
            switch (what) {
                case 50001:
                    Logger.debug(TAG, "Succeed to reload video.");
                    return false;

                case 40020:
                    if (mVideoView != null && !TextUtils.isEmpty(videoUrl)) {
                        mVideoView.reload(videoUrl, false);
                    }
                    return false;

                case 3:
                    Logger.debug(TAG, "Video Rendering Start");
                    break;

                case 701:
                    Logger.debug(TAG, "Buffering Start.");
                    break;

                case 702:
                    Logger.debug(TAG, "Buffering End.");
                    break;

                case 10002:
                    Logger.debug(TAG, "Audio Rendering Start");
                    break;

                default:
                    break;
            }
            return false;
        }
    };

    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Playback starts only once the asynchronous prepare started in playVideo has
            // finished.
            mVideoView.setVideoScalingMode(2);
            mVideoView.start();
        }
    };

    IMediaPlayer.OnCompletionListener completionListener = iMediaPlayer -> onPlaybackCompleted(iMediaPlayer);

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // Every other method casts getPresenter() to SplashPresenter, so this must keep returning
        // that type.
        return getFaultDesc();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean useRawContentView() {
        return true;
    }

    @Override
    public void initData() {
        // Keeps the screen on and hides the status bar for the whole splash, whether it shows an
        // image or a video.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // From Android P the window is laid out into the display cutout on short edges; Android O
        // devices use NotchUtils instead, and older ones get neither.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // notch handling below Android P
            NotchUtils.enableNotchArea(this);
        }
        // Makes the volume keys adjust the music stream, so they control the video's audio.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Runs after the view setup above and needs mVideoView to be bound already.
        initPlayer();

    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    boolean userAgreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity already sits below this one in the task, the splash is skipped: a
        // push link, such as a shortcut's QR route, is opened directly, and the activity finishes
        // either way.
        if (!isTaskRoot()) {
            String pushUrl = getPushUrl();
            if (!TextUtils.isEmpty(pushUrl)) {
                RouteBuilder.create(pushUrl).open(this);
            }
            finish();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The agreement flag defaults to false when it is missing, so before the user agrees the
        // player is not brought back on resume.
        if (mVideoView != null && (boolean) SharedPreferencesHelper.getInstance().get("settings", "user_agreement", false)) {
            mVideoView.runInForeground();
            if (mVideoView.isPlayable()) {
                mVideoView.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped once navigating is true, so the player is not moved to the background while the
        // splash hands off to home.
        if (mVideoView != null && !navigating) {
            mVideoView.runInBackground(false);
        }
    }

    /**
     * Registers all four listeners and playback settings before any data source is set in
     * playVideo.
     */
    private void initPlayer() {
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setOnPreparedListener(preparedListener);
        mVideoView.setOnInfoListener(infoListener);
        mVideoView.setOnErrorListener(errorListener);
        mVideoView.setScreenOnWhilePlaying(true);
        mVideoView.setBufferTimeMax(5.0f);
    }

    private boolean onPlayerError(IMediaPlayer mp, int what, int extra) {

        // A player error is handled like a tap on the skip label: the countdown stops and home
        // opens with no link.
        onSplashJumpClicked();
        return false;
    }

    private static void onPlaybackCompleted(IMediaPlayer mp) {
    }

    /**
     * Nulling the field makes later calls, such as back followed by onDestroy, do nothing, and
     * makes every null check in this class skip the player.
     */
    private void releasePlayer() {
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases the player before the default key handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            releasePlayer();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Path taken when the countdown finishes or the agreement is accepted; an empty push link
     * means home gets no to_schema.
     */
    private void navigateFromIntent() {
        String clickUrl = getPushUrl();
        openHome(clickUrl);
    }

    /**
     * Returns an empty string when there is no intent or no push extra. If the extra exists but is
     * not a String, getStringExtra gives null, and callers test with TextUtils.isEmpty, which
     * treats that as no link.
     */
    String getPushUrl() {
        String clickUrl = "";
        Intent intent = getIntent();
        if (intent == null)
            return clickUrl;

        if (intent.hasExtra("jumeipushkey")) {
            clickUrl = intent.getStringExtra("jumeipushkey");
        }
        return clickUrl;
    }

    @Override
    public void showImage(@NonNull LaunchImage launchImage) {
        // A video whose progress is not 100 falls back to goToMain before launchImage is stored,
        // so taps on the image or player then do nothing.
        if (TextUtils.equals(launchImage.type, "video") && launchImage.progress != 100) {
            goToMain();
            return;
        }

        this.launchImage = launchImage;
        // Any type other than "image" is handled as a video below.
        boolean isImage = TextUtils.equals(launchImage.type, "image");
        if (isImage && this.launchImage != null) {
            StatisticsTracker.trackExposure(this.launchImage.adPosLogo, this.launchImage.adContentLogo, this);
        }

        if (img != null) {
            img.setVisibility(isImage ? View.VISIBLE : View.GONE);
        }

        if (mVideoView != null) {
            mVideoView.setVisibility(isImage ? View.GONE : View.VISIBLE);
        }

        if (isImage) {
            // The bitmap skips both Glide caches, and the target checks img again because the view
            // may be unbound when the load completes. After either branch, showDuration is parsed
            // with Integer.parseInt, so a value that is not a number throws NumberFormatException.
            Glide.with(this)
                    .asBitmap()
                    .load(launchImage.imageUrl)
                    .apply(RequestOptions.skipMemoryCacheOf(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (img != null) {
                                img.setImageBitmap(bitmap);
                            }
                        }
                    });

            ((SplashPresenter) getPresenter()).updateCountdown(Integer.parseInt(launchImage.showDuration));
        } else {
            // videoUrl must be set before playVideo, which reads it.
            videoUrl = launchImage.imageUrl;
            playVideo();
            ((SplashPresenter) getPresenter()).updateCountdown(Integer.parseInt(launchImage.showDuration));
        }

        Map<String, String> args = new HashMap<String, String>();

        args.put("key", "url");
        args.put("value", launchImage.clickUrl);

    }

    @Override
    public void updateCountdown(int counts) {
        // Called by the presenter with the remaining count; for example, a count of 3 sets the
        // label to the skip text followed by 3.
        jump.setVisibility(View.VISIBLE);
        jump.setText(String.format("跳过 %s", counts));
    }

    @Override
    public void onCountdownFinished() {
        // Also reached when the agreement is accepted, so both paths open home with the push link.
        userAgreed = true;
        navigateFromIntent();
    }

    @Override
    public void showUserAgreement() {
        Dialog dialog = DialogFactory.createSimpleDialog(SplashActivity.this, "欢迎使用街电客户端",
                "不同意并退出", "同意并继续", "", "",
                dialog1 -> onAgreementCancelled(dialog1),
                dialog1 -> onAgreementAccepted(dialog1), null,
                "file:///android_asset/privacy.html");
        // The dialog is sized to 70% of the display height; on a 1920-pixel-high display that
        // gives (int) 1344.0 = 1344. Its message allows link taps without a highlight, and because
        // it cannot be cancelled, only its two buttons close it.
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.height = (int) (d.getHeight() * 0.7);
        dialog.getWindow().setAttributes(p);

        TextView message = dialog.findViewById(R.id.message);
        message.setHighlightColor(Color.TRANSPARENT);
        message.setGravity(Gravity.LEFT);
        message.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        StatisticsTracker.trackViewEvent("启动页","APP隐私协议");
    }

    /**
     * Finishes without storing the agreement flag.
     */
    private void onAgreementCancelled(Dialog dialog) {
        StatisticsTracker.trackEvent("启动页","取消协议");
        finish();
    }

    private void onAgreementAccepted(Dialog dialog) {
        // The flag is stored before continuing, so later onResume checks see it as true.
        SharedPreferencesHelper.getInstance().put("settings", "user_agreement", true);
        onCountdownFinished();
        StatisticsTracker.trackEvent("启动页","同意协议");
    }

    private void playVideo() {
        try {
            initProxyService();
            // The player is given the proxy URL, not the remote one. An empty proxy URL falls back
            // to goToMain, and an IOException is treated like a skip.
            String proxyUrl = proxyService.getProxyUrl(videoUrl);
            if (TextUtils.isEmpty(proxyUrl)) {
                goToMain();
                return;
            }
            if (mVideoView != null) {
                mVideoView.setDataSource(proxyUrl);
                mVideoView.prepareAsync();
            }
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
            onSplashJumpClicked();
        }
    }

    protected void initProxyService() {
        proxyService = ProxyCacheManager.getInstance().getProxyService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @NonNull
    public SplashPresenter getFaultDesc() {
        return new SplashPresenter();
    }

    /**
     * Posted to the UI thread because the work touches views and the presenter.
     */
    @Override
    public void goToMain() {
        runOnUiThread(() -> showDefaultLaunchImage());
    }

    /**
     * Asks the presenter for a countdown of 1 and hides the skip label.
     */
    private void showDefaultLaunchImage() {
        ((SplashPresenter) getPresenter()).updateCountdown(1);
        jump.setVisibility(View.GONE);
        Logger.debug(TAG, "onShowDefaultLaunchImage");
    }

    @Override
    public void showLaunchPage() {
        // Only uploads pending logs; no navigation happens here.
        UploadManager.getInstance().uploadPendingLogs();
    }

    @OnClick
    void onSplashImageClicked() {
        // Taps are ignored until a LaunchImage with a click URL is shown. Otherwise the click is
        // tracked and the countdown is stopped so it cannot start a second navigation, and home
        // opens with the click URL.
        if (launchImage == null) {
            return;
        }

        if (TextUtils.isEmpty(launchImage.clickUrl)) {
            return;
        }

        Map<String, String> args = new HashMap<String, String>();

        args.put("url", launchImage == null || TextUtils.isEmpty(launchImage.clickUrl) ? "" : launchImage.clickUrl);
        StatisticsTracker.trackClick(launchImage.adPosLogo, launchImage.adContentLogo, this);
        ((SplashPresenter) getPresenter()).stopCountdown();
        openHome(launchImage.clickUrl);
    }

    @OnClick
    void onSplashJumpClicked() {
        // The skip path stops the countdown and opens home with no to_schema, so a push link in
        // the intent is not forwarded from here.
        Map<String, String> args = new HashMap<String, String>();

        args.put("url", launchImage == null ? "" : TextUtils.isEmpty(launchImage.clickUrl) ? "" : launchImage.clickUrl);
        ((SplashPresenter) getPresenter()).stopCountdown();
        openHome("");
    }

    void openHome(String link) {
        // navigating is set first because starting home triggers this activity's onPause.
        // Finishing at the end keeps back on home from returning to the splash.
        navigating = true;
        final Bundle bundle = new Bundle();
        bundle.putString("from", "splash");
        if (!TextUtils.isEmpty(link)) {
            bundle.putString("to_schema", link);
        }
        // The uri argument is forwarded even when null, and so is the deep link that reopened the
        // app through the splash (home reads it for the rent callback).
        bundle.putParcelable("uri", uri);
        // Null values are put as well, so home always receives both keys.
        bundle.putString("from_deep_link_url", from_deep_link_url);
        RouteBuilder.create("sharepower://page/home")
                .addExtras2(bundle)
                .open(this);
        finish();
    }

    @OnClick
    void onPlayerClicked() {
        // Same as a tap on the image, except that no click is tracked for the ad.
        if (launchImage == null) {
            return;
        }

        if (TextUtils.isEmpty(launchImage.clickUrl)) {
            return;
        }

        Map<String, String> args = new HashMap<String, String>();

        args.put("url", launchImage == null ? "" : TextUtils.isEmpty(launchImage.clickUrl) ? "" : launchImage.clickUrl);
        ((SplashPresenter) getPresenter()).stopCountdown();
        openHome(launchImage.clickUrl);
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public static void reportLocation(Context context) {
        // Uses the cached fix from the first enabled provider that has one, in the order
        // getProviders returns them; no new location is requested, so with no cached fix it only
        // logs a warning.
        LocationManager locationManager = (LocationManager) context.getSystemService((Context.LOCATION_SERVICE));
        List<String> providers = locationManager.getProviders(true);


        Location l = null;
        for (String provider : providers) {
            l = locationManager.getLastKnownLocation(provider);
            if (l != null) {
                break;
            }
        }
        if (l == null) {
            Logger.warn(TAG, "Unable to get location");
            return;
        }
        // The session authorization is set to "longitude,latitude" even when the user is not
        // logged in; for example, longitude 121.47 and latitude 31.23 give "121.47,31.23".
        DataManager.getInstance().setSessionAuthorization(String.format("%s,%s", l.getLongitude(), l.getLatitude()));
        // The position is uploaded to the server only when there is an access token.
        if (TextUtils.isEmpty(DataManager.getInstance().accessToken)) {
            return;
        }

        Logger.debug(TAG, "start report location -> " + l);
        final BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader(null, "UserCenter", "Location.setUserPosition");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("lat", String.valueOf(l.getLatitude()));
        dataMap.put("lng", String.valueOf(l.getLongitude()));
        requestEntity.setBody(dataMap);

        // The request result is only logged; failures are not retried.
        JMHttpRequest.request(context, "sharepower://page/splash", requestEntity, ReportLocationBean.class, false, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(@Nullable BaseResponseEntity baseResponseEntity) {
                Logger.debug(TAG, "report location success");
            }

            @Override
            public void onError(int i, @NonNull ErrorResponseEntity errorResponseEntity) {
                Logger.warn(TAG, "report location fail, code=" + i);
            }
        });
    }
}
