/*
 * Maps a resource key to its MD5 hex string, a 32-character file name.
 */
package com.bratalin.core.common.utils;

public class FileUtil {
    /**
     * 资源地址转成磁盘缓存的文件名
     */
    public static String hashKeyForDisk(String key) {
        return CommonMD5.getMD5(key);
    }
}
