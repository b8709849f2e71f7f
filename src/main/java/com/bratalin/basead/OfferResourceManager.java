/*
 * Keeps video files on disk, using FileUtil.hashKeyForDisk to turn each key into a file name and
 * ResourceDiskCacheManager to store it in slot 1. loadNetWorkVideo checks that cache and downloads
 * through HttpLoderManager only on a miss, then writes the stream and reports to an
 * ATCustomLoadListener on the main thread. load() writes a bundled raw resource under the given
 * url instead. The single shared instance has one downloading flag, so only one loadNetWorkVideo
 * runs at a time across all callers.
 */
package com.bratalin.basead;

import android.content.Context;
import android.util.Log;

import com.bratalin.core.api.ATCustomLoadListener;
import com.bratalin.core.common.base.SDKContext;
import com.bratalin.core.common.res.ResourceDiskCacheManager;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.core.common.utils.FileUtil;
import com.bratalin.core.common.xy.NativeConfig;
import com.bratalin.core.http.HttpLoderManager;
import com.bratalin.myoffer.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自有广告平台的资源缓存控制器
 */
public class OfferResourceManager {
    private static OfferResourceManager sInstance;

    public static final String TAG = OfferResourceManager.class.getSimpleName();

    /**
     * Shared by every user of the singleton. A second loadNetWorkVideo made while the flag is set
     * is rejected with an error rather than queued.
     */
    private AtomicBoolean isDownloading = new AtomicBoolean(false);

    private OfferResourceManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized OfferResourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new OfferResourceManager();
        }
        return sInstance;
    }

    /**
     * Hashes the key so that any url becomes a file name, and writes to the same slot 1 that
     * getInputStream reads. A null key or stream returns false without touching the cache.
     */
    public boolean writeToDiskLruCache(String key, InputStream in) {
        if (key == null || in == null) return false;
        String hashKey = FileUtil.hashKeyForDisk(key);
        return ResourceDiskCacheManager.getInstance(SDKContext.getInstance().getContext()).saveNetworkInputStreamToFile(1, hashKey, in);
    }

    /**
     * Callers treat a non-null result as a cache hit and must close the stream themselves.
     */
    public FileInputStream getInputStream(String key) {
        String hashKey = FileUtil.hashKeyForDisk(key);
        return ResourceDiskCacheManager.getInstance(SDKContext.getInstance().getContext()).getFileInputStream(1, hashKey);
    }


    /**
     * Holds the raw resource stream opened by load() so that destory() can close it.
     */
    private InputStream inputStream;

    /**
     * Downloads nothing. On success, both loaded callbacks fire right away on the calling thread,
     * unlike loadNetWorkVideo, and a null listener means the write result is discarded.
     */
    public void load(Context context, String url, ATCustomLoadListener loadListener) {
        inputStream = context.getResources().openRawResource(R.raw.test);
        final boolean writeBoolean = OfferResourceManager.getInstance().writeToDiskLruCache(url, inputStream);
        if (loadListener == null) {
            return;
        }
        if (writeBoolean) {
            loadListener.onAdDataLoaded();
            loadListener.onAdCacheLoaded();
        } else {
            loadListener.onAdLoadError("-1", "视频缓存加载失败");
        }
    }

    public void loadNetWorkVideo(Context context, final String key, final ATCustomLoadListener loadListener) {
        // When busy, posts an error and returns without touching the flag, so the running download
        // keeps control of it.
        if (isDownloading.get()) {
            CommonLogUtil.d(TAG, "正在下载文件，请稍后");
            SDKContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loadListener.onAdLoadError("-1", "正在下载文件，请稍后");
                }
            });
            return;
        } else {
            isDownloading.set(true);
        }

        // The stream only tests whether the file exists and is closed at once. The flag is cleared
        // before success is posted, so the listener may start another load.
        FileInputStream fileInputStream = getInputStream(key);
        if (fileInputStream != null) {
            Log.d(TAG, "原生视频缓存有数据,没有请求网络");
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            isDownloading.set(false);
            SDKContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loadListener.onAdDataLoaded();
                    loadListener.onAdCacheLoaded();
                }
            });
            return;
        }

        HttpLoderManager.getInstance().downloadFile(key, new HttpLoderManager.HttpCallback<InputStream>() {
            @Override
            public void onSuccessful(InputStream inputStream) {
                boolean cacheBoo = false;
                // Checks the cache again after the download. If the key is already stored, the
                // downloaded stream is not written and the result counts as success.
                FileInputStream fileInputStream = getInputStream(key);
                if (fileInputStream != null) {
                    Log.d(TAG, "原生视频缓存有数据");
                    cacheBoo = true;
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "原生视频缓存没有数据");
                    cacheBoo = OfferResourceManager.getInstance().writeToDiskLruCache(key, inputStream);
                }


                // Cleared before posting, whether the write succeeded or not.
                isDownloading.set(false);
                final boolean finalCacheBoo = cacheBoo;
                SDKContext.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalCacheBoo) {
                            loadListener.onAdDataLoaded();
                            loadListener.onAdCacheLoaded();
                        } else {
                            loadListener.onAdLoadError("-1", "视频缓存加载失败");
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String message) {
                // A network failure also frees the flag and reports code_1001 with the
                // downloader's message.
                isDownloading.set(false);
                CommonLogUtil.d(TAG, "视频网络加载失败：" + message);
                SDKContext.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.onAdLoadError(NativeConfig.ErrorCode.code_1001, message);
                    }
                });
            }
        });
    }

    /**
     * Closes only the stream opened by the last load(); downloaded streams are not held here.
     */
    public void destory() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
