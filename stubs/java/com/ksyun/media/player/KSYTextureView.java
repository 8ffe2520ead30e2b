// Stand-in for the video player SDK's com.ksyun.media.player.KSYTextureView, which is not served.
// No video is decoded or rendered here: it keeps the player's states and reports them to the
// listeners on the main looper as the player would. A source that cannot be opened (empty, or a
// local file that does not exist) reports an error instead of prepared; other sources (streams)
// are taken as openable. As nothing plays, completion is never reported.
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.File;
import java.io.IOException;

public class KSYTextureView extends TextureView implements IMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean renderingStarted;
    private boolean released;
    private boolean screenOnWhilePlaying;

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataSource(String path) throws IOException {
        if (released) {
            throw new IllegalStateException("player released");
        }
        dataSource = path;
        prepared = false;
        renderingStarted = false;
        setPlaying(false);
    }

    /** Opens the source and reports prepared, or an error, on the main looper. */
    public void prepareAsync() {
        final String source = dataSource;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || source != dataSource) {
                    return;
                }
                if (!canOpen(source)) {
                    reportError();
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYTextureView.this);
                }
            }
        });
    }

    public void start() {
        if (released || !prepared || playing) {
            return;
        }
        setPlaying(true);
        if (!renderingStarted) {
            renderingStarted = true;
            postInfo(MEDIA_INFO_VIDEO_RENDERING_START);
        }
    }

    /** Switches to another source, keeping the playing state; reports MEDIA_INFO_RELOADED. */
    public void reload(String url, boolean flushBuffer) {
        if (released) {
            return;
        }
        dataSource = url;
        final String source = url;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || source != dataSource) {
                    return;
                }
                if (!canOpen(source)) {
                    prepared = false;
                    setPlaying(false);
                    reportError();
                    return;
                }
                prepared = true;
                if (onInfoListener != null) {
                    onInfoListener.onInfo(KSYTextureView.this, MEDIA_INFO_RELOADED, 0);
                }
            }
        });
    }

    public boolean isPlayable() {
        return prepared && !released;
    }

    /** Nothing is rendered here, so there is no surface to re-attach. */
    public void runInForeground() {
    }

    /** Pauses unless playing on in the background was asked for. */
    public void runInBackground(boolean keepPlaying) {
        if (!keepPlaying) {
            setPlaying(false);
        }
    }

    public void release() {
        released = true;
        prepared = false;
        setPlaying(false);
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onInfoListener = null;
        onErrorListener = null;
    }

    /** Scaling only affects rendering, which does not happen here. */
    public void setVideoScalingMode(int mode) {
    }

    /** Buffering only matters for a real stream, which is not read here. */
    public void setBufferTimeMax(float seconds) {
    }

    /** Looping only matters at completion, which never comes here. */
    public void setLooping(boolean looping) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        setKeepScreenOn(screenOnWhilePlaying && playing);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /** Completion is never reported, as nothing plays here. */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (screenOnWhilePlaying) {
            setKeepScreenOn(playing);
        }
    }

    private void postInfo(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onInfoListener != null) {
                    onInfoListener.onInfo(KSYTextureView.this, what, 0);
                }
            }
        });
    }

    private void reportError() {
        if (onErrorListener != null) {
            onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
        }
    }

    private static boolean canOpen(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new File(source).exists();
        }
        if ("file".equals(scheme)) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        }
        return true;
    }
}
