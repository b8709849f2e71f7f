/*
 * Request paths and keys that XyAdManager joins into ad requests. The three ad paths are the same
 * "/go/?k=", so the ad kind is told apart only by the key that follows. That key is the fixed
 * TEST_ value when Const.DEBUG is on, and otherwise the matching BASE_*_K field. BASE_URL, the
 * BASE_*_K keys and the two app id fields are mutable statics that start null and must be assigned
 * at runtime before use.
 */
package com.bratalin.core.common.xy;

public class XyConfig {
    //设置加载域名地址
    public static  String BASE_URL ;

    //视频
    public final static String TEST_BASE_REWARD_VIDEO_K = "YOUR_TEST_REWARD_VIDEO_K";
    /**
     * Used when Const.DEBUG is off; while it is unassigned, string concatenation turns it into the
     * text "null".
     */
    public static  String BASE_REWARD_VIDEO_K;
    //开屏
    public final static String TEST_BASE_SPLASH_K = "YOUR_TEST_SPLASH_K";
    public static  String BASE_SPLASH_K;
    //插屏
    public final static String TEST_BASE_INTERSTITIAL_K = "YOUR_TEST_INTERSTITIAL_K";
    public static  String BASE_INTERSTITIAL_K;
    //视频
    public final static String REWARD_VIDEO_URL = "/go/?k=";
    //开屏
    public final static String SPLASH_URL = "/go/?k=";
    //插屏
    public final static String INTERSTITIAL_URL = "/go/?k=";
    //结算
    public final static String SETTLEMENT_URL = "/api/public/settle_accounts";
    //点击统计
    public final static String CLICK_LOOK = "/back/?method=click_time";
    //关闭点击统计
    public final static String CLOSE_LOOK = "/back/?method=close_time";
    //播放完成统计
    public final static String LOOK_END = "/back/?method=ad_complete";
    //展示统计
    public final static String ONLY_LOOK = "/back/?method=ad_exposure";
    //点击统计
    public final static String THREE_URL = "/back/?method=ad_click";

    /**
     * 穿山甲广告的appid
     * */
    public static  String PANGLE_APPID ;
    /**
     * 广点通广告的appid
     * */
    public static  String GDT_APPID ;

}
