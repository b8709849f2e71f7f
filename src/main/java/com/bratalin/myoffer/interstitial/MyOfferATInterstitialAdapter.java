/*
 * Adapts an image interstitial to CustomInterstitialAdapter. loadCustomNetworkAd reads url, id and
 * material from the request map and downloads the material image through ImagerUrlLoader. It
 * reports success or failure to mLoadListener. It also registers an OnInterstitialEventListener
 * under the material key, and that listener turns show, error, click and close events into
 * mImpressListener calls. show launches MyOfferDefaultInterstitialActivity only after the image
 * loaded. destory removes the registration.
 */
package com.bratalin.myoffer.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bratalin.Interstitial.api.CustomInterstitialAdapter;
import com.bratalin.activity.MyOfferDefaultInterstitialActivity;
import com.bratalin.core.common.res.ImagerUrlLoader;
import com.bratalin.core.common.res.ResourceEntry;
import com.bratalin.core.common.xy.NativeConfig;
import com.bratalin.listeners.AdEventMessager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class MyOfferATInterstitialAdapter extends CustomInterstitialAdapter {


    private String url;
    private String id;
    private String material;
    /**
     * Set true only by a successful image load. Set back to false by a load failure, by the start
     * of showing and by a show error, so each load allows one show.
     */
    private boolean isLoadSuccess = false;


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> requestMap, Map<String, Object> localMap) {
        // A missing key leaves the field null. A value that is not a String throws
        // ClassCastException.
        url = (String) requestMap.get("url");
        id = (String) requestMap.get("id");
        material = (String) requestMap.get("material");



        // The material string is what gets downloaded. Its load result alone decides readiness and
        // which load callback fires.
        ImagerUrlLoader.getInstance().loadNetworkImage(new ResourceEntry(1, material), new ImagerUrlLoader.HttpLoadListener() {
            @Override
            public void onLoadSuccess(ResourceEntry entry) {
                isLoadSuccess = true;
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onLoadFail(ResourceEntry entry, String msg) {
                isLoadSuccess = false;
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(NativeConfig.ErrorCode.code_1004, msg);
                }
            }

        });
        // Registered on every load under the same material value that show later passes to the
        // activity. It replaces any listener an earlier load stored under that key.
        AdEventMessager.getInstance().setListener(material, new AdEventMessager.OnInterstitialEventListener() {
            @Override
            public void onStartShow() {
                // Clearing readiness here means isAdReady is false once showing starts, so a
                // repeat show needs a new load.
                isLoadSuccess = false;
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                    // Showing an image interstitial reports both the show and the video end at the
                    // same moment.
                    mImpressListener.onInterstitialAdVideoEnd();
                }

            }

            @Override
            public void onShowError(String code, String msg) {
                isLoadSuccess = false;
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoError(code,msg);
                }

            }

            @Override
            public void onClick() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }

            }

            // Feedback clicks are accepted but produce no callback.
            @Override
            public void onClickFeedback() {

            }

            // 关闭view时回调
            @Override
            public void onCloseEndCard() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }
        });

    }

    @Override
    public void destory() {
        // A null or empty material is skipped.
        if (!TextUtils.isEmpty(material)) {
            AdEventMessager.getInstance().unRegister(material);
        }
    }

    @Override
    public boolean isAdReady() {
        return isLoadSuccess;
    }

    @Override
    public void show(Activity activity) {
        // Without a url the user sees a toast and no impression callback fires.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "没有图片下载地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // If the image has not loaded, or was already shown, nothing happens and no error is
        // reported.
        if (isAdReady()) {

            MyOfferDefaultInterstitialActivity.launch(activity, url, id, material);
        }
    }

    //Interstitial 渲染图片
    private InputStream Drawable2InputStream(Drawable d) {
        Bitmap bitmap = drawable2Bitmap(d);
        return Bitmap2InputStream(bitmap);
    }

    private Bitmap drawable2Bitmap(Drawable drawable) {
        // The pixel format is ARGB_8888 unless the drawable reports PixelFormat.OPAQUE, in which
        // case it is RGB_565. A drawable without an intrinsic size reports -1, and createBitmap
        // rejects that with IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);


        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle and leave the bitmap
        // blank.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private InputStream Bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail. JPEG stores no alpha channel, so transparent areas
        // lose their transparency.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        //转换为字节数组输入流
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * These three methods always return null.
     */
    @Override
    public String getNetworkName() {
        return null;
    }

    @Override
    public String getNetworkPlacementId() {
        return null;
    }

    @Override
    public String getNetworkSDKVersion() {
        return null;
    }
}
