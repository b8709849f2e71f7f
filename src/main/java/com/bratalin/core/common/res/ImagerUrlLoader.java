/*
 * Downloads a resource by URL through HttpLoderManager and writes the stream to the disk cache
 * under the entry's resource type. Callers reach one shared instance through getInstance and pass
 * a listener. The listener hears success only after the cache write returns true. Otherwise it
 * gets a save-failure message or the HTTP error text. A null listener is allowed and is simply not
 * notified.
 */
package com.bratalin.core.common.res;

import com.bratalin.core.common.base.SDKContext;
import com.bratalin.core.common.utils.FileUtil;
import com.bratalin.core.http.HttpLoderManager;

import java.io.InputStream;

/**
 * 图片资源加载器，支持网络加载
 */

public class ImagerUrlLoader {

    public static ImagerUrlLoader getInstance() {
        // The instance is created when Hodler is first initialized, so class initialization builds
        // it once, on the first call here.
        return Hodler.instance;
    }

    private static class Hodler {
        private static ImagerUrlLoader instance = new ImagerUrlLoader();
    }

    /**
     * 加载网络资源
     *
     * @param entry          需要加载的资源对象
     * @param loadListener 加载监听器
     */
    public void loadNetworkImage(final ResourceEntry entry, final HttpLoadListener loadListener) {
        HttpLoderManager.getInstance().downloadFile(entry.resourceUrl, new HttpLoderManager.HttpCallback<InputStream>() {
            @Override
            public void onSuccessful(InputStream inputStream) {
                // The file name is the hashed URL, so the same URL always maps to the same cache
                // file.
                boolean saveNetFileResult = ResourceDiskCacheManager.getInstance(SDKContext.getInstance().getContext()).saveNetworkInputStreamToFile(entry.resourceType, FileUtil.hashKeyForDisk(entry.resourceUrl), inputStream);
                if (loadListener != null) {
                    if (saveNetFileResult) {
                        loadListener.onLoadSuccess(entry);
                    } else {
                        loadListener.onLoadFail(entry, "缓存图片失败");
                    }
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                if (loadListener != null) {
                    loadListener.onLoadFail(entry, errorMsg);
                }
            }
        });
    }

    /**
     * 加载监听类
     */
    public interface HttpLoadListener {

        /**
         * 资源加载成功
         *
         * @param entry 加载的资源对象
         */
        public void onLoadSuccess(ResourceEntry entry);

        /**
         * 资源加载失败
         *
         * @param entry 加载的资源对象
         * @param resaon 失败原因
         */
        public void onLoadFail(ResourceEntry entry, String resaon);

    }
}
