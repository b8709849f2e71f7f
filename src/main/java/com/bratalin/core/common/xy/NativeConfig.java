/*
 * Constants shared by the ad loaders: the server's platform field, turned into text, is matched
 * against MY_OFFER "0", TOU_TIAO "1" and GDT "2". ErrorCode holds code strings, and materialType
 * holds the material_type values that XyAdManager compares to choose an image or a video adapter.
 */
package com.bratalin.core.common.xy;

/**
 * 统一使用数字进行判断
 *
 *
 * 广告来源
 * 自己平台： 0
 * 穿山甲   1
 * 广点通   2
 *
 */

public class NativeConfig {

    public static final String MY_OFFER = "0";
    public static final String TOU_TIAO = "1";
    public static final String GDT = "2";

    public static class ErrorCode {

        public static final String code_1001 = "1001";
        public static final String code_1002 = "1002";
        public static final String code_1003 = "1003";
        public static final String code_1004 = "1004";
        public static final String code_1005 = "1005";
    }

    public static class materialType {
        public static String rewardVideoImage = "image";
        public static String rewardVideoVideo = "video";
    }
}
