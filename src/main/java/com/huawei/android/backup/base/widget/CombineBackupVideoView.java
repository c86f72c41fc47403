/*
 * Plays a bundled video full screen on a TextureView through a MediaPlayer, picking the resource
 * by device: the pad video for a tablet in landscape, the small one for listed chip types,
 * otherwise the default. When the texture becomes available, it is wrapped in a Surface, attached
 * to the player, and onSurfaceReady is called. startPlay then prepares asynchronously; once
 * prepared, the video is scaled to cover the screen, seeked and started. setPlayState reports
 * state 0 on start, 1 on completion and 3 on error or a missing player. Destroying the texture
 * releases both the player and the surface.
 */
package com.huawei.android.backup.base.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import app.util.BackupSystemProperties;

import app.ids.LayoutIds;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import app.ui.UiUtil;

import app.util3.LogUtil;

/**
 * 合并备份视频播放视图。
 *
 */
public class CombineBackupVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Created eagerly, set to null by a successful releasePlayer and recreated by setSurface;
     * startPlay and restartPlay report state 3 while it is null.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    public static final ArrayList<String> KIRIN8000_LIST = new ArrayList<>(2);

    /**
     * Read once, when the class is loaded.
     */
    public static final String CHIP_TYPE = BackupSystemProperties.getProperty("ro.board.chiptype");

    public PlaybackListener onPlaybackListener = null;

    public int videoWidth;

    public int videoHeight;

    /**
     * Set once the surface is attached and never cleared in this class.
     */
    public boolean hasLoadFirst = false;

    private Surface videoSurface;

    /**
     * Holds the last state passed to setPlayState, or -1 before the first call.
     */
    public int playState = -1;

    static {
        KIRIN8000_LIST.add("Kirin8000");
        KIRIN8000_LIST.add("Kirin8000A");
    }

    public CombineBackupVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombineBackupVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CombineBackupVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setSurfaceTextureListener(this);
    }

    /**
     * Reports duration minus the argument, or 0 with no player. Example with a 10000 ms video:
     * restartPlay passes 10000 and reports 0, and completion passes 0 and reports 10000. A 2000 ms
     * start makes onFirstPrepared pass 8000, which reports 2000.
     */
    public final void setPlayState(int state, int progress) {
        this.playState = state;
        if (this.onPlaybackListener != null) {
            int progressMs = this.mediaPlayer == null ? 0 : this.mediaPlayer.getDuration() - progress;
            onPlaybackListener.onProgress(playState, progressMs);
        }
    }

    public int getVideoResId() {
        LogUtil.logInfo("CombineBackupVideoView",
                "getVideoResId CHIPTYPE:" + CHIP_TYPE);
        int videoResId = LayoutIds.prepare;
        // The tablet landscape check wins, so a listed chip on a tablet in landscape still gets
        // the pad video.
        if (UiUtil.isTabletLandscape(getContext())) {
            videoResId = LayoutIds.prepare_pad;
        } else if (KIRIN8000_LIST.contains(CHIP_TYPE)) {
            videoResId = LayoutIds.prepare_small;
        }
        return videoResId;
    }

    /**
     * Recreates a released player, so a surface that arrives after destruction gets a fresh one.
     */
    public final void setSurface(Surface surface) {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        }
        this.mediaPlayer.setSurface(surface);
    }

    public final void saveVideoSize(MediaPlayer mp) {
        if (mp == null) {
            return;
        }
        this.videoWidth = mp.getVideoWidth();
        this.videoHeight = mp.getVideoHeight();
        transformVideo(0);
    }

    /**
     * Runs from the prepared listener set in startPlay. The video size must be saved first,
     * because saveVideoSize calls transformVideo with padding 0.
     */
    public final void onFirstPrepared(int startSeekTime, MediaPlayer mp) {
        LogUtil.logInfo("CombineBackupVideoView", "first prepared listener.");
        saveVideoSize(mp);
        setPlayState(0, mp.getDuration() - startSeekTime);
        mp.seekTo(startSeekTime);
        mp.start();
    }

    public final void onPlaybackCompleted(MediaPlayer mp) {
        setPlayState(1, 0);
    }

    /**
     * Returning true also keeps MediaPlayer from calling the completion listener, so state 1 does
     * not follow state 3.
     */
    public final boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        LogUtil.logError("CombineBackupVideoView", "OnErrorListener:（" + what + ", " + extra + ")");
        setPlayState(3, 0);

        // 错误由自己处理，不接受系统通知
        return true;
    }

    /**
     * 设置播放事件监听
     *
     * @param listener
     *         播放事件监听
     */
    public void setPlaybackListener(PlaybackListener listener) {
        this.onPlaybackListener = listener;
    }

    /**
     * 释放mediaPlayer实例
     */
    public void releasePlayer() {
        // A failed stop is logged and skipped. The reference is cleared only if reset and release succeed.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil.logError("CombineBackupVideoView", "stop mediaPlayer error.");
            }
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                LogUtil.logError("CombineBackupVideoView", "release mediaPlayer error.");
            }
        }
    }

    /**
     * 从头重新播放
     */
    public void restartPlay() {
        if (mediaPlayer == null) {
            setPlayState(3, 0);
            return;
        }
        try {
            setPlayState(0, mediaPlayer.getDuration());
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            LogUtil.logError("CombineBackupVideoView", "restartPlay IllegalStateException.");
            setPlayState(3, 0);
        } catch (Exception e) {
            LogUtil.logError("CombineBackupVideoView", "restartPlay Exception.");
            setPlayState(3, 0);
        }
    }

    /**
     * 播放文件
     */
    public synchronized void startPlay(int startTime) {
        // The resource is chosen before the null check, so the chip type is logged even when
        // nothing plays.
        int videoResId = getVideoResId();
        if (mediaPlayer == null) {
            setPlayState(3, 0);
            return;
        }
        // A player that is already playing is left alone, so a second call does not disturb the
        // current source.
        if (mediaPlayer.isPlaying()) {
            LogUtil.logInfo("CombineBackupVideoView", "startPlay, isPlaying and return.");
            return;
        }
        try {
            // setDataSource needs an idle player and throws IllegalStateException once a source is
            // set; that is caught below as state 3, which is why reloadPlay resets first.
            mediaPlayer.setDataSource(getContext(),
                    Uri.parse("android.resource://" + getContext().getPackageName() + "/" + videoResId));
            // The listeners are replaced on every call, so each preparation seeks to the startTime
            // of its own call.
            mediaPlayer.setOnPreparedListener((mp) -> onFirstPrepared(startTime, mp));
            mediaPlayer.setOnCompletionListener((mp) -> onPlaybackCompleted(mp));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlaybackError(mp, what, extra));
            // Playback starts only in onFirstPrepared; preparation failures arrive later through
            // the error listener rather than as exceptions here.
            mediaPlayer.prepareAsync();
            LogUtil.logInfo("CombineBackupVideoView", "initMediaPlayer succeeded.");
        } catch (IllegalStateException | IOException e) {
            LogUtil.logError("CombineBackupVideoView", "initMediaPlayer exception: " + e.getClass().getSimpleName());
            setPlayState(3, 0);
        }
    }

    /**
     * 从当前位置重新播放当前视频
     */
    public void reloadPlay() {
        if (null == mediaPlayer) {
            LogUtil.logWarn("CombineBackupVideoView", "mMediaPlayer is null");
            return;
        }
        // The position is read before stop and reset so startPlay can seek back to the same point.
        int currentTime = mediaPlayer.getCurrentPosition();
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            LogUtil.logError("CombineBackupVideoView", "stop mediaPlayer error.");
        }
        // Reset returns the player to idle so startPlay can set the data source again.
        mediaPlayer.reset();
        startPlay(currentTime);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and always takes the full real display size, including areas
        // under the system bars.
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        setMeasuredDimension(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.logDebug("CombineBackupVideoView", "onSurfaceTextureAvailable");
        videoSurface = new Surface(surface);
        this.setSurface(videoSurface);
        hasLoadFirst = true;
        if (onPlaybackListener != null) {
            onPlaybackListener.onSurfaceReady();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is released before the Surface it draws to. Returning true lets the
        // TextureView release the SurfaceTexture.
        this.releasePlayer();
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Centre-crops the video over the screen. The TextureView stretches content to the view, which
     * onMeasure sizes to the display. The first scale undoes that stretch, and the second scales
     * by the larger display-to-video ratio so both sides cover the screen. The translation then
     * centres the overflow. Example: a 1080x2340 display and a 1080x1920 video give zoom max(1,
     * 1.21875) = 1.21875, a 1316.25x2340 picture, dx = -118.125 and dy = 0.
     */
    public void transformVideo(int padding) {
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;
        LogUtil.logDebug("CombineBackupVideoView", "transformVideo displayWidth = " + displayWidth
                + ", displayHeight = " + displayHeight + ", mVideoWidth = " + videoWidth
                + ", mVideoHeight = " + videoHeight);
        // Any zero dimension skips the transform and leaves the previous matrix in place.
        if (displayWidth != 0 && displayHeight != 0 && videoWidth != 0 && videoHeight != 0) {
            float scaleXBefore = (float) videoWidth / (float) displayWidth;
            float scaleYBefore = (float) videoHeight / (float) displayHeight;
            Matrix matrix = new Matrix();
            matrix.preScale(scaleXBefore, scaleYBefore);
            float zoomX = (float) displayWidth / (float) videoWidth;
            float zoomY = (float) displayHeight / (float) videoHeight;
            LogUtil.logDebug("CombineBackupVideoView",
                    "transformVideo sx1 = " + scaleXBefore + ", sy1 = " + scaleYBefore
                    + ", sx = " + zoomX + ", sy = " + zoomY);
            // 根据满屏系数放大
            if (padding > 0 && padding <= 100) {
                LogUtil.logDebug("CombineBackupVideoView", "transformVideo factor:" + padding);
                float factor = (float) padding / 100 / 8f;
                zoomX += factor;
                zoomY += factor;
            }
            float zoom = java.lang.Math.max(zoomX, zoomY);
            matrix.preScale(zoom, zoom);
            float dy = new BigDecimal(displayHeight).subtract(new BigDecimal(videoHeight)
                    .multiply(new BigDecimal(zoom))).floatValue() * 0.5F;
            float dx = new BigDecimal(displayWidth).subtract(new BigDecimal(videoWidth)
                    .multiply(new BigDecimal(zoom))).floatValue() * 0.5F;
            matrix.postTranslate(dx, dy);
            setTransform(matrix);
        }
    }

    public interface PlaybackListener {
        /**
         * Surface 可用时回调
         */
        void onSurfaceReady();

        /**
         * 播放进度变更
         *
         * @param playState
         *            播放状态
         * @param progress
         *            播放进度
         */
        void onProgress(int playState, int progress);
    }
}
