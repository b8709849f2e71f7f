/*
 * Plays a cached video through MediaPlayer onto a SurfaceView. A close button appears once
 * playback reaches mShowCloseButtonTime seconds, completes or fails. The constructor adds the view
 * to its container; callers then apply the mute and close-time settings, call load with a material
 * key, and drive playback with start, pause and release. Preparation is asynchronous, so start
 * only records the wish to play until onPrepared runs it. While playing, a main-thread Handler
 * ticks once a second to report progress to the OnPlayerListener.
 */
package com.bratalin.basead;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.core.common.xy.NativeConfig;
import com.bratalin.entity.OfferError;

import java.io.FileInputStream;

/**
 * 自有平台激励视频的播放器：播放OfferResourceManager缓存的视频
 */
public class PlayerView extends FrameLayout implements SurfaceHolder.Callback {
    public static final String TAG = PlayerView.class.getSimpleName();

    private OnPlayerListener mListener;
    private MediaPlayer mMediaPlayer;
    private TextView mCloseView;
    /**
     * Bound to the main looper so that progress ticks and view changes run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 1 means muted (volume 0); any other value plays at full volume.
     */
    private int mVideoMute = 1;
    /**
     * Seconds of playback before the close button shows; the default is 3.
     */
    private int mShowCloseButtonTime = 3;
    /**
     * Set true in onPrepared and false in release; it guards every call that needs a prepared
     * player.
     */
    private boolean mPrepared;
    /**
     * Set by start and cleared by pause, so a start requested before preparation is carried out in
     * onPrepared.
     */
    private boolean mWantPlay;
    /**
     * Makes onVideoPlayStart fire once rather than on each resume after a pause.
     */
    private boolean mStarted;
    /**
     * After completion start does nothing, so the video does not replay.
     */
    private boolean mCompleted;

    // 每秒更新进度，到时间显示关闭按钮
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, at position 3500 ms of a 15000 ms video: second is 3 and progress is
            // 3500*100/15000 = 23. With the default close time of 3, the button shows.
            int second = mMediaPlayer.getCurrentPosition() / 1000;
            mListener.onVideoUpdateProgress(second);
            // Math.max keeps the divisor at least 1 when the duration is 0 or unknown (-1).
            mListener.onVideoPlayProgress(mMediaPlayer.getCurrentPosition() * 100 / Math.max(1, mMediaPlayer.getDuration()));
            if (second >= mShowCloseButtonTime) {
                mCloseView.setVisibility(VISIBLE);
            }
            // Reposts itself until removeCallbacks in pause, release, completion or error stops
            // the chain.
            mHandler.postDelayed(this, 1000);
        }
    };

    public PlayerView(ViewGroup container, OnPlayerListener listener) {
        super(container.getContext());
        mListener = listener;
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        // The surface fills the view; its callbacks attach and detach the player's display.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onVideoClick();
            }
        });

        mCloseView = new TextView(getContext());
        mCloseView.setText("×");
        mCloseView.setTextSize(24);
        mCloseView.setTextColor(Color.WHITE);
        mCloseView.setContentDescription("close");
        mCloseView.setPadding(30, 10, 30, 10);
        mCloseView.setVisibility(GONE);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onVideoCloseClick();
            }
        });
        addView(mCloseView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setBackgroundColor(Color.BLACK);
        // Adds itself to the container as soon as it is built, filling it.
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The mute value is read when preparation finishes and the close time is read on each tick, so
     * call this before load.
     */
    public void setSetting(int videoMute, int showCloseButtonTime) {
        mVideoMute = videoMute;
        mShowCloseButtonTime = showCloseButtonTime;
    }

    public void load(String material) {
        FileInputStream inputStream = OfferResourceManager.getInstance().getInputStream(material);
        // With nothing cached, the failure is reported and mMediaPlayer stays null. start and
        // pause still return early because mPrepared is false.
        if (inputStream == null) {
            mListener.onVideoShowFailed(new OfferError(NativeConfig.ErrorCode.code_1003, "视频没有缓存"));
            return;
        }
        mMediaPlayer = new MediaPlayer();
        // try-with-resources closes the file stream once setDataSource has taken its descriptor.
        try (FileInputStream in = inputStream) {
            mMediaPlayer.setDataSource(in.getFD());
        } catch (Exception e) {
            CommonLogUtil.e(TAG, "视频文件无法播放：" + e.getMessage());
            // Release comes before the failure report, so the player is freed and mPrepared is
            // cleared first.
            release();
            mListener.onVideoShowFailed(new OfferError(NativeConfig.ErrorCode.code_1003, "视频文件无法播放"));
            return;
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // setVolume takes left and right levels from 0 to 1: both are 0 when muted and 1
                // otherwise.
                mp.setVolume(mVideoMute == 1 ? 0 : 1, mVideoMute == 1 ? 0 : 1);
                if (mVideoMute == 1) {
                    mListener.onVideoMute();
                } else {
                    mListener.onVideoNoMute();
                }
                // Carries out a start that was requested while preparation was still running.
                if (mWantPlay) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marking completion first makes any later start call return without replaying.
                mCompleted = true;
                mHandler.removeCallbacks(mProgressRunnable);
                mCloseView.setVisibility(VISIBLE);
                mListener.onVideoPlayCompletion();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mHandler.removeCallbacks(mProgressRunnable);
                mCloseView.setVisibility(VISIBLE);
                mListener.onVideoShowFailed(new OfferError(String.valueOf(what), "视频播放出错：" + extra));
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with the completion callback.
                return true;
            }
        });
        // Prepares in the background; onPrepared or onError reports the outcome.
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        mWantPlay = true;
        // Returns early before preparation (the request is kept in mWantPlay), after completion,
        // or when already playing.
        if (!mPrepared || mCompleted || mMediaPlayer.isPlaying()) {
            return;
        }
        mMediaPlayer.start();
        // Removing first keeps a single tick chain when start runs again after a pause.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.postDelayed(mProgressRunnable, 1000);
        if (!mStarted) {
            mStarted = true;
            mListener.onVideoPlayStart();
        }
    }

    public void pause() {
        mWantPlay = false;
        mHandler.removeCallbacks(mProgressRunnable);
        // pause is only valid on a prepared player that is playing.
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void release() {
        mHandler.removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null) {
            // Clearing mPrepared makes start, pause and getCurrentPlaySecond treat the view as
            // unprepared after release.
            mPrepared = false;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 已经播放的秒数
     */
    public String getCurrentPlaySecond() {
        // For example, 12900 ms played gives "12"; before preparation or after release the result
        // is "0".
        return String.valueOf(mPrepared ? mMediaPlayer.getCurrentPosition() / 1000 : 0);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Attaches the display only if load has already created a player.
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Detaches the display so the player stops drawing to a surface that is gone.
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * Events PlayerView reports to its owner during loading, playback and user taps.
     */
    public interface OnPlayerListener {
        void onVideoPlayStart();

        void onVideoUpdateProgress(int progressTime);

        void onVideoPlayEnd();

        void onVideoPlayCompletion();

        void onVideoShowFailed(OfferError offerError);

        void onVideoPlayProgress(int progress);

        void onVideoCloseClick();

        void onVideoClick();

        void onVideoMute();

        void onVideoNoMute();

        void onVideoFeedbackClick();
    }
}
