/*
 * Plays a looping guide video from the return_guide_gif URL through a local caching proxy and,
 * after a five-second countdown, enables a button that asks the server to take back a battery for
 * device_id. initData does all of the setup, and only when a guide URL was passed: it configures
 * the player's listeners, starts the proxy server, resolves a proxy URL and prepares the video
 * asynchronously, then posts the first countdown tick. The countdown handler posts itself again
 * once per second until the count reaches zero. The lifecycle callbacks resume and pause the
 * player, and onDestroy releases it and drops pending ticks.
 */
package com.jm.jiedian.activities.returnflow;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.jm.jiedian.ProxyCacheManager;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.ReturnBattery;
import com.jm.jiedian.websocket.WebSocketManager;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.kingsoft.media.httpcache.KSYProxyService;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@RouterRule("sharepower://page/return_notice")
public class ReturnNotice2Activity extends BaseActivity {
    @BindView(R.id.player_texture) KSYTextureView mVideoView;
    KSYProxyService proxyService;
    String playUrl;
    @BindView(R.id.go_return) Button goReturn;

    /**
     * Assigned only in initData; getFaultDesc fetches the proxy service from the same singleton on
     * its own.
     */
    ProxyCacheManager chargingManager = null;
    @Arg String device_id;
    @Arg String return_guide_gif;

    Handler countdownHandler;
    /**
     * Seconds left before the return button is enabled; each tick decrements it and nothing resets
     * it, so the countdown runs once per instance.
     */
    int countdownSeconds = 5;

    public ReturnNotice2Activity() {
        // Built with the no-argument Handler constructor, so it is bound to the looper of the
        // thread that constructs the activity.
        countdownHandler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {
                // Worked case: starting from 5, the ticks at 1 through 4 seconds show 4, 3, 2 and
                // 1 and post again; the fifth tick, at 5 seconds, reaches 0, enables the button,
                // drops the count from the label and posts nothing more.
                if (msg.what == 1) {
                    countdownSeconds--;
                    if (countdownSeconds == 0) {
                        goReturn.setEnabled(true);
                        goReturn.setText("开始归还");
                    } else {
                        goReturn.setText("开始归还（" + countdownSeconds + "）");
                        countdownHandler.sendEmptyMessageDelayed(1, 1_000);
                    }
                }
            }
        };
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // Without a guide URL nothing is set up here: there is no player, no click listener and no
        // countdown.
        if (!TextUtils.isEmpty(return_guide_gif)) {
            View viewById = findViewById(R.id.root_layout);

            viewById.setBackgroundResource(R.color.return_notice_bg);
            setTitle(getResources().getString(R.string.return_notice_title));

            configurePlayer();

            goReturn.setText("开始归还（5）");
            goReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    giveBack(device_id);
                }
            });
            try {
                // The proxy server is started before startPlayback asks it for a proxy URL; if
                // starting throws, the error is only logged and playback is still attempted.
                chargingManager = ProxyCacheManager.getInstance();
                chargingManager.startServer();
            } catch (Exception e) {
                Logger.error("DemoLog", e.getMessage());
            }

            playUrl = return_guide_gif;

            startPlayback();

            countdownHandler.sendEmptyMessageDelayed(1, 1_000);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_notice_2;
    }

    /**
     * Sends the battery return request for the given device together with the current websocket
     * session id; the header entries choose the service and API, and the response is parsed as
     * ReturnBattery.
     */
    private void giveBack(String device_id) {
        BaseRequestEntity rent = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("type", "map");
        header.put("service", "sharedCharging");
        header.put("api", "YBattery.giveBack");
        rent.setHeader(header);
        Map<String, Object> body = new HashMap<>();
        body.put("device_id", device_id);
        body.put("session_id", WebSocketManager.getInstance().getSessionId());
        rent.setBody(body);

        JMHttpRequest.request(getContext(), "sharepower://page/qrcode", rent, ReturnBattery.class, true,
                new JMHttpRequest.INetworkListener() {

                    @Override
                    public void onSuccess(BaseResponseEntity entity) {
                        // A response that has no header is ignored.
                        if (entity.header == null) {
                            return;
                        }
                        if ("jump".equals(entity.header.action)) {
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable ErrorResponseEntity errorEntity) {
                        // With no error entity, the failure is dropped without any log.
                        if (null == errorEntity) {
                            return;
                        }

                        HashMap<String, String> args = new HashMap<>();
                        args.put("device_id", device_id);
                        args.put("session_id", WebSocketManager.getInstance().getSessionId());
                        // Logs the HTTP code and server message along with the device_id and
                        // session_id that were sent; the session id is read from WebSocketManager
                        // a second time here.
                        Logger.debugWithParams("DemoLog", "YBattery.giveBack", "" + code, errorEntity.errorMsg,
                                args);
                    }
                });
    }

    private void configurePlayer() {
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setOnPreparedListener(preparedListener);
        mVideoView.setOnInfoListener(infoListener);
        mVideoView.setOnErrorListener(errorListener);
        mVideoView.setScreenOnWhilePlaying(true);
        mVideoView.setBufferTimeMax(5);
        mVideoView.setKeepScreenOn(true);
        // Looping replays the guide video, and the completion listener does nothing.
        mVideoView.setLooping(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            // On return to the foreground, start is called only when the player reports that it is
            // playable.
            mVideoView.runInForeground();
            if (mVideoView.isPlayable()) {
                mVideoView.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.runInBackground(false);
        }
    }

    // 开始播放文件
    private void startPlayback() {
        try {
            // Reads proxyService from the singleton on each call; playUrl must already be set, as
            // initData does before calling this.
            getFaultDesc();
            String proxyUrl = proxyService.getProxyUrl(playUrl);

            // An empty proxy URL ends playback setup with only a debug log, and the player is
            // never prepared.
            if (TextUtils.isEmpty(proxyUrl)) {
                Log.d("DemoLog", "on error");
                return;
            }

            mVideoView.setDataSource(proxyUrl);
            // Preparation finishes asynchronously in preparedListener, which starts the video.
            mVideoView.prepareAsync();
        } catch (IOException e) {
            Logger.error("DemoLog", e.getMessage());
        }
    }

    /**
     * 获取缓存代理服务
     */
    protected void getFaultDesc() {
        proxyService = ProxyCacheManager.getInstance().getProxyService();
    }

    IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Takes no action on a player error and returns false for every error.
            return false;
        }
    };

    IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Logger.debug("DemoLog", "Buffering Start.");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Logger.debug("DemoLog", "Buffering End.");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Logger.debug("DemoLog", "Video Rendering Start");
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    Logger.debug("DemoLog", "Audio Rendering Start");
                    break;
                // For this code the current playUrl is reloaded, but only when both the view and
                // the URL are present.
                case 40020:
                    // 重新加载当前视频
                    if (mVideoView != null) {
                        if (!TextUtils.isEmpty(playUrl)) {
                            mVideoView.reload(playUrl, false);
                        }
                    }
                    break;
                case 50001:
                    Logger.debug("DemoLog", "Succeed to reload video.");
                    return false;
                default:
                    break;
            }
            // Apart from the reload, events are only logged, and every path returns false.
            return false;
        }
    };

    IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
        }
    };

    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.d("DemoLog", "onPrepared");
            mVideoView.setVideoScalingMode(0);
            // Playback starts as soon as preparation completes, without waiting for the countdown.
            mVideoView.start();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are removed so that the handler never touches the button after
        // destruction.
        countdownHandler.removeCallbacksAndMessages(null);
        if (mVideoView != null) {
            mVideoView.release();
        }
    }
}
