/*
 * Caches downloaded ad resources as files under the app cache directory, with one subdirectory per
 * resource type and one file per key. Writes go to a ".tmp" file that is renamed into place only
 * after the whole stream is copied. getFileInputStream therefore sees a file only once it is
 * complete.
 */
package com.bratalin.core.common.res;

import android.content.Context;

import com.bratalin.core.common.utils.CommonLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 广告资源的磁盘缓存：按资源类型分目录，按key存文件
 */
public class ResourceDiskCacheManager {
    private static final String TAG = ResourceDiskCacheManager.class.getSimpleName();
    private static ResourceDiskCacheManager sInstance;
    private Context mContext;

    /**
     * Singleton; each call replaces the stored context with the application context, so holding it
     * does not keep an Activity alive.
     */
    public static synchronized ResourceDiskCacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ResourceDiskCacheManager();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    private File getFile(int type, String key) {
        // For example, type 2 and key "abc" map to cacheDir/bratalin_res_2/abc. mkdirs creates the
        // directory on first use and does no harm if it already exists.
        File dir = new File(mContext.getCacheDir(), "bratalin_res_" + type);
        dir.mkdirs();
        return new File(dir, key);
    }

    public boolean saveNetworkInputStreamToFile(int type, String key, InputStream in) {
        File file = getFile(type, key);
        File temp = new File(file.getPath() + ".tmp");
        // Both the given stream and the output file are closed here, so the caller must not reuse
        // in afterwards.
        try (InputStream input = in; FileOutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            CommonLogUtil.e(TAG, "save " + key + " failed: " + e.getMessage());
            temp.delete();
            return false;
        }
        // Returns false if the rename fails, leaving the temp file in place.
        return temp.renameTo(file);
    }

    public FileInputStream getFileInputStream(int type, String key) {
        File file = getFile(type, key);
        try {
            // A missing file gives null rather than an exception.
            return file.exists() ? new FileInputStream(file) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
