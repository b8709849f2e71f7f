/*
 * Forwards ad-related events to HttpLoderManager's reporting posts, choosing an XyConfig path for
 * each. Start and end of playback go through onlyLookPost, close and click go through
 * postCloseLook with close_time, and settlement and the third-party notice need no token. Every
 * call returns at once; its outcome appears only in the log.
 */
package com.bratalin.core.http.confirm;

import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.core.common.xy.XyConfig;
import com.bratalin.core.http.HttpLoderManager;

public class ConfirmUpdateManager {
    private static class Hodler {
        private static final ConfirmUpdateManager instance=new ConfirmUpdateManager();
    }
    public static ConfirmUpdateManager getInstance(){
        return ConfirmUpdateManager.Hodler.instance;
    }
    //开始播放上传回调
    public void startUpdate(String token,String ad_uid){
        CommonLogUtil.d("HttpLoderManager","*************开始播放上传回调开始***************");
        // Start and end of playback share one request shape and differ only in the path they post
        // to.
        HttpLoderManager.getInstance().onlyLookPost(XyConfig.ONLY_LOOK, "test", token,ad_uid);
    }
    //播放完毕上传回调
    public void endUpdate(String token,String ad_uid){
        CommonLogUtil.d("HttpLoderManager","*************播放完毕上传回调开始***************");
        HttpLoderManager.getInstance().onlyLookPost(XyConfig.LOOK_END, "test", token,ad_uid);
    }
    //关闭时回调
    public void closeUpdate(String token,String ad_uid,String close_time){
        CommonLogUtil.d("HttpLoderManager","*************关闭上传回调开始***************");
        HttpLoderManager.getInstance().postCloseLook(XyConfig.CLOSE_LOOK, "test", token,ad_uid,close_time);
    }
    //点击回调
    public void clickUpdate(String token,String ad_uid,String close_time){
        CommonLogUtil.d("HttpLoderManager","*************点击上传回调开始***************");
        // Click reports reuse the close request, so the value passed here travels in the
        // close_time form field.
        HttpLoderManager.getInstance().postCloseLook(XyConfig.CLICK_LOOK, "test", token,ad_uid,close_time);
    }
    //结算回调
    public void loadSettlement(){
        HttpLoderManager.getInstance().postSettlement();
    }
    //点击通知第三方
    public void loadThree(String ad_uid){
        HttpLoderManager.getInstance().postThree(ad_uid);
    }
}
