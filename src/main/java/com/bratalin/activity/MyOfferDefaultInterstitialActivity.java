/*
 * Shows a cached interstitial image full screen on a black background, with a close button in the
 * top end corner. launch packs the click URL, id and material key into the intent. onCreate uses
 * the material key to find two things: the listener registered with AdEventMessager and the cached
 * file from OfferResourceManager. If no image can be decoded, the listener gets a show error and
 * the activity finishes without building any views. Clicks, closes and a successful start are
 * reported to the same listener, which is unregistered once the activity is destroyed for good.
 */
package com.bratalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalin.basead.OfferResourceManager;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.core.common.xy.NativeConfig;
import com.bratalin.listeners.AdEventMessager;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 自有平台的插屏：全屏展示缓存的图片
 */
public class MyOfferDefaultInterstitialActivity extends Activity {
    private static final String TAG = MyOfferDefaultInterstitialActivity.class.getSimpleName();

    private String mUrl;
    private String mMaterial;
    /**
     * Looked up by material key and may be null, so every callback checks for null first.
     */
    private AdEventMessager.OnInterstitialEventListener mListener;

    public static void launch(Context context, String url, String id, String material) {
        Intent intent = new Intent(context, MyOfferDefaultInterstitialActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("material", material);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is needed or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        mMaterial = getIntent().getStringExtra("material");
        // The object registered under the material key is cast to the interstitial listener type;
        // any other registered type would throw ClassCastException here.
        mListener = (AdEventMessager.OnInterstitialEventListener) AdEventMessager.getInstance().getListener(mMaterial);

        Bitmap bitmap = null;
        // A null material skips the cache lookup, and a missing file gives a null stream; both
        // cases leave bitmap null and end in the error path below.
        FileInputStream inputStream = mMaterial == null ? null : OfferResourceManager.getInstance().getInputStream(mMaterial);
        if (inputStream != null) {
            bitmap = BitmapFactory.decodeStream(inputStream);
            // The stream is closed once decoding has read it; a close failure is only printed,
            // since the bitmap is already in memory.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Covers both a missing file and data that BitmapFactory cannot decode.
        if (bitmap == null) {
            CommonLogUtil.e(TAG, "插屏图片无法展示：" + mMaterial);
            if (mListener != null) {
                mListener.onShowError(NativeConfig.ErrorCode.code_1003, "插屏图片无法展示");
            }
            finish();
            return;
        }

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens mUrl in whatever app handles ACTION_VIEW, then reports the click.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView closeView = new TextView(this);
        closeView.setText("×");
        closeView.setTextSize(24);
        closeView.setTextColor(Color.WHITE);
        closeView.setContentDescription("close");
        closeView.setPadding(30, 10, 30, 10);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        frameLayout.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(frameLayout);

        // onStartShow fires only after the content view is set, so the error path never reports a
        // start.
        if (mListener != null) {
            mListener.onStartShow();
        }
    }

    private void close() {
        if (mListener != null) {
            mListener.onCloseEndCard();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button, so the listener hears onCloseEndCard before the
        // activity finishes.
        close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the system destroys the activity in order to recreate it, so
        // the listener stays registered for the new instance. It is dropped only when the activity
        // really ends.
        if (mMaterial != null && isFinishing()) {
            AdEventMessager.getInstance().unRegister(mMaterial);
        }
    }
}
