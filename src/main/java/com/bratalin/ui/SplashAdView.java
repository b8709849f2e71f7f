/*
 * Full-screen view for the platform's own splash ad. A cached image fills the view and a countdown
 * label sits top-right; the label also works as a skip button when the setting allows. A Runnable
 * on the main-thread Handler ticks once a second against an uptime schedule anchored at mShowTime,
 * so the remaining time survives detach and reattach. close() runs at most once, whether the
 * countdown reaches zero or skip is tapped, and reports to the AdEventListener. The show event
 * fires on the first attach only.
 */
package com.bratalin.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratalin.core.common.entity.BaseAdContent;
import com.bratalin.core.common.entity.BaseAdRequestInfo;
import com.bratalin.core.common.res.ResourceDiskCacheManager;
import com.bratalin.core.common.utils.FileUtil;
import com.bratalin.listeners.AdEventListener;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 自有平台的开屏广告：缓存的图片 + 倒计时，倒计时结束或跳过时关闭
 */
public class SplashAdView extends RelativeLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdEventListener mListener;
    private final TextView mCountdownView;
    private final boolean mCanSkip;
    private final long mCountdownMillis;
    /**
     * Falls by 1000 ms per tick from mCountdownMillis and is kept across detach, so a reattach
     * resumes instead of restarting.
     */
    private long mRemainMillis;
    /**
     * Uptime when the countdown would have started had it never paused; 0 until the first attach.
     */
    private long mShowTime;
    /**
     * Stops close() from reporting onAdClosed more than once.
     */
    private boolean mClosed;

    public SplashAdView(Activity activity, BaseAdRequestInfo requestInfo, BaseAdContent<?> adContent, AdEventListener listener) {
        super(activity);
        mListener = listener;
        mCountdownMillis = requestInfo.baseAdSetting.getSplashCountdownTime();
        mRemainMillis = mCountdownMillis;
        // Only the value 1 turns skipping on.
        mCanSkip = requestInfo.baseAdSetting.getCanSplashSkip() == 1;
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Looks the image up in the disk cache by the hashed end-card URL. A missing entry leaves
        // the ImageView empty and read errors are ignored, so the countdown still shows. The
        // stream is closed by try-with-resources.
        try (FileInputStream in = ResourceDiskCacheManager.getInstance(activity).getFileInputStream(1, FileUtil.hashKeyForDisk(adContent.getEndCardImageUrl()))) {
            if (in != null) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            }
        } catch (IOException ignored) {
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick();
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mCountdownView = new TextView(activity);
        mCountdownView.setTextColor(Color.WHITE);
        mCountdownView.setBackgroundColor(0x66000000);
        mCountdownView.setPadding(24, 8, 24, 8);
        if (mCanSkip) {
            mCountdownView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.setMargins(0, 48, 48, 0);
        addView(mCountdownView, params);
        // Sets the first label before any tick runs.
        updateCountdown();
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemainMillis -= 1000;
            if (mRemainMillis <= 0) {
                close();
            } else {
                updateCountdown();
                // Example: 5000 ms countdown, mShowTime 100000; the first tick leaves 4000 and
                // schedules the next at 100000+5000-4000+1000 = 102000. Ticks stay on whole
                // seconds from mShowTime instead of drifting with handler delay.
                mHandler.postAtTime(this, mShowTime + mCountdownMillis - mRemainMillis + 1000);
            }
        }
    };

    private void updateCountdown() {
        // Rounds up: 4500 ms left shows 5, and 4000 shows 4.
        long seconds = (mRemainMillis + 999) / 1000;
        mCountdownView.setText(mCanSkip ? "跳过 " + seconds : seconds + "s");
    }

    private void close() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        // Removes any pending tick, so the label stops changing and close is not reached again
        // from the countdown.
        mHandler.removeCallbacks(mTick);
        mListener.onAdClosed();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mShowTime is 0 only before the first attach, so onAdShow fires once even if the view is
        // detached and attached again.
        if (mShowTime == 0) {
            mListener.onAdShow();
        }
        // Example: 5000 ms countdown with 3000 left on reattach at uptime 200000 gives mShowTime
        // 198000. The next tick is at 198000+2000+1000 = 201000, a full second after reattach.
        mShowTime = SystemClock.uptimeMillis() - (mCountdownMillis - mRemainMillis);
        mHandler.postAtTime(mTick, mShowTime + mCountdownMillis - mRemainMillis + 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking while detached; mRemainMillis keeps the time left.
        mHandler.removeCallbacks(mTick);
    }
}
