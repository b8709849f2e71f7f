/*
 * Wraps one shared OkHttp client in a lazily created singleton and sends asynchronous GET, form
 * POST and download requests, reporting results through the nested two-method HttpCallback
 * interface. The generic post adds a fixed set of device fields to its form body, prefixes the
 * path with XyConfig.BASE_URL, and parses the JSON reply into a BaseEntity subclass, which is
 * passed on only when its code is 200. downloadFile hands the still-open response stream to the
 * caller. The other methods send reporting posts whose outcome is only logged; two of them sign
 * the body with an MD5 of a token plus the current Unix second. All callbacks run on OkHttp
 * dispatcher threads, not on the calling thread.
 */
package com.bratalin.core.http;

import android.text.TextUtils;

import com.bratalin.core.common.base.SDKContext;
import com.bratalin.core.common.utils.CommonLogUtil;
import com.bratalin.core.common.utils.CommonMD5;
import com.bratalin.core.common.xy.XyConfig;
import com.bratalin.core.myentity.BaseEntity;
import com.bratalin.core.utils.DeviceInfoUtil;
import com.bratalin.core.utils.GPSUtils;
import com.bratalin.core.utils.GsonUtils;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpLoderManager {
    private String TAG=HttpLoderManager.class.getSimpleName();
    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, through
     * class initialization, with no explicit locking.
     */
    private static class Hodler {
        private static final HttpLoderManager instance=new HttpLoderManager();
    }
    public static HttpLoderManager getInstance(){
        return HttpLoderManager.Hodler.instance;
    }
    /**
     * One client serves every request in this class, so all calls share its connection pool and
     * dispatcher; connect, read and write each time out after 30 seconds.
     */
    private static class OKHttpHodler{
        private static final OkHttpClient instance=new OkHttpClient.Builder()                           //构造Okhttp客户端
                .connectTimeout(30, TimeUnit.SECONDS)               //30秒超时
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .build();
    }
    private OkHttpClient getOKHttpClientInstance() {
        return HttpLoderManager.OKHttpHodler.instance;
    }
    //发起【GET】请求
    public void get(String url, HttpLoderManager.HttpCallback callback) {
        //构建请求
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        getOKHttpClientInstance().newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelling a call that has already failed has no further effect; the failure
                // reaches the caller only as the exception message.
                call.cancel();
                if (callback!=null){
                    callback.onFailure(e.getMessage());
                }
            }
            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback!=null){
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory and closes it, so the caller
                        // of get receives a String typed as the callback's T.
                        callback.onSuccessful(response.body().string());
                    } else {
                        response.close();
                        // The code and message come from the status line, so they can still be
                        // read after the body was closed above.
                        callback.onFailure("响应失败错误码code:"+response.code()+"错误信息："+response.message());
                    }
                }
            }
        });
    }
    //发起【POST】请求
    public <T extends BaseEntity>void post(String url, Class<T> cla, HttpLoderManager.HttpCallback callback) {
        // These device fields go with every call to post, so the server receives them whatever
        // path is requested.
        final FormBody.Builder fromBodyBuilder=new FormBody.Builder();
        //添加参数
        fromBodyBuilder.add("system", "Android");
        fromBodyBuilder.add("device_name", DeviceInfoUtil.getSystemDevice());
        fromBodyBuilder.add("brand", DeviceInfoUtil.getDeviceBrand());
        fromBodyBuilder.add("is_root", String.valueOf(DeviceInfoUtil.isDeviceRooted()));
        fromBodyBuilder.add("model", DeviceInfoUtil.getSystemModel());
        fromBodyBuilder.add("screen", DeviceInfoUtil.getDeviceResolution(SDKContext.getInstance().getContext()));
        fromBodyBuilder.add("networktype", DeviceInfoUtil.getNetMode(SDKContext.getInstance().getContext()));
        fromBodyBuilder.add("user_uuid", DeviceInfoUtil.getDeviceId());
        fromBodyBuilder.add("gps", GPSUtils.getInstance(SDKContext.getInstance().getContext()).getCoordinates());
        RequestBody requestBody = fromBodyBuilder.build();
        //构建请求
        Request request = new Request.Builder()
                .addHeader("Content-Type"," multipart/form-data")
                .url(XyConfig.BASE_URL+url)
                .post(requestBody)
                .build();
        getOKHttpClientInstance().newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                CommonLogUtil.d(TAG,"请求失败："+e.getMessage());
                if (callback!=null){
                    callback.onFailure("请求失败："+e.getMessage());
                }
                call.cancel();
            }
            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    String jsonString = response.body().string();
                    CommonLogUtil.d(TAG,"网络请求JSON字符串："+jsonString);
                    // With no callback the body is still read and logged, which also closes it.
                    if (callback!=null){
                        if (TextUtils.isEmpty(jsonString)){
                            callback.onFailure("服务返回无数据");
                        }else {
                            T entity;
                            // Only JsonParseException is caught and treated as unparsable; any
                            // other runtime exception from parsing propagates out of onResponse.
                            try {
                                entity= GsonUtils.parseJsonWithGson(jsonString,cla);
                            } catch (JsonParseException e) {
                                entity = null;
                            }
                            // For example, a reply of {"code":200,...} goes to onSuccessful as the
                            // entity, while {"code":500,"info":"x"} goes to onFailure with "x".
                            if (entity==null){
                                callback.onFailure("服务返回数据无法解析："+jsonString);
                            } else if (entity.getCode()==200){
                                callback.onSuccessful(entity);
                            } else {
                                callback.onFailure(entity.getInfo());
                            }
                        }
                    }
                }else {
                    CommonLogUtil.d(TAG,"响应失败错误码code:"+response.code()+"错误信息："+response.message());
                    response.close();
                    if (callback!=null){
                        callback.onFailure("响应失败错误码code:"+response.code()+"错误信息："+response.message());
                    }
                }
                // Cancel runs after every branch, once the body has been consumed or the response
                // closed.
                call.cancel();
            }
        });
    }
    //下载文件
    public void downloadFile(String url,HttpLoderManager.HttpCallback callback){
        CommonLogUtil.d(TAG,"拼接前："+url);
        // A null or empty url is reported as a failure and no request is made.
        if (TextUtils.isEmpty(url)){
            if (callback!=null){
                callback.onFailure("没有url地址");
            }
            return;
        }if (!url.startsWith("https")&&!url.startsWith("http")){
            url=XyConfig.BASE_URL+url;
            CommonLogUtil.d(TAG,"拼接后111111111："+url);
        }
        CommonLogUtil.d(TAG,"拼接后："+url);
        //构建请求
        Request request = new Request.Builder()
                .url(url)
                .build();
        getOKHttpClientInstance().newCall(request)
                .enqueue(new Callback() {
                    //请求失败
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback!=null){
                            callback.onFailure(e.getMessage());
                        }
                        call.cancel();
                    }

                    //请求成功
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (callback!=null) {
                            if (response.isSuccessful()) {
                                // The byte stream is handed over open; reading and closing it
                                // becomes the callback's job, because the response is not closed
                                // on this path.
                                callback.onSuccessful(response.body().byteStream());
                            } else {
                                callback.onFailure("网络下载文件失败" + response.message());
                            }
                        }
                        // The response is closed here only when nobody took its stream, which is
                        // either with no callback or on a failed status.
                        if (callback == null || !response.isSuccessful()) {
                            response.close();
                        }
                     call.cancel();
                    }
                });
    }
    /**
     * time_s is whole seconds since the epoch, e.g. 1234567890 ms gives "1234567", and k is the
     * MD5 of token followed by that string, so the server can recompute it from its copy of the
     * token.
     */
    public void onlyLookPost(String path,String typeFlag,String token,String ad_uid){
        String time_s=String.valueOf(System.currentTimeMillis()/1000);
        String md5=CommonMD5.getMD5(token+time_s);
        RequestBody requestBody = new FormBody.Builder()
                .add("time_s", time_s)
                .add("k", md5)
                .add("ad_uid", ad_uid)
                .add("user_uuid", DeviceInfoUtil.getDeviceId())
                .build();
        //构建请求
        Request request = new Request.Builder()
                .url(XyConfig.BASE_URL+path)
                .post(requestBody)
                .build();
        CommonLogUtil.d(TAG,"上传参数：{time_s:"+time_s+",k:"+md5+",ad_uid:"+ad_uid+",user_uuid:"+DeviceInfoUtil.getDeviceId()+"}");
        getOKHttpClientInstance().newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged: there is no callback and no retry.
                CommonLogUtil.d(TAG,e.getMessage());
            }
            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reading the body with string() closes it; the failure branch closes the
                    // response explicitly instead.
                    CommonLogUtil.d(TAG,"请求回调成功"+response.body().string());
                } else {
                    CommonLogUtil.d(TAG,"请求回调失败"+response.message());
                    response.close();
                }
                CommonLogUtil.d("HttpLoderManager","*************回调结束****************");
            }
        });
    }
    /**
     * Builds the same signed form as onlyLookPost with an extra close_time field.
     */
    public void postCloseLook(String path, String tag, String token, String ad_uid,String close_time){
        String time_s=String.valueOf(System.currentTimeMillis()/1000);
        String md5=CommonMD5.getMD5(token+time_s);
        RequestBody requestBody = new FormBody.Builder()
                .add("time_s", time_s)
                .add("k", md5)
                .add("ad_uid", ad_uid)
                .add("user_uuid", DeviceInfoUtil.getDeviceId())
                .add("close_time", close_time)
                .build();
        CommonLogUtil.d(TAG,"上传参数：{time_s:"+time_s+",k:"+md5+",ad_uid:"+ad_uid+",user_uuid:"+DeviceInfoUtil.getDeviceId()+"}");
        //构建请求
        Request request = new Request.Builder()
                .url(XyConfig.BASE_URL+path)
                .post(requestBody)
                .build();
        getOKHttpClientInstance().newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                CommonLogUtil.d(TAG,e.getMessage());
            }
            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    CommonLogUtil.d(TAG,"请求回调成功"+response.body().string());
                } else {
                    CommonLogUtil.d(TAG,"请求回调失败"+response.message());
                    response.close();
                }
                CommonLogUtil.d("HttpLoderManager","*************回调结束****************");
            }
        });
    }
    /*
     * 结算回调
     * */
    public void postSettlement(){
        // The form body is empty, so the settlement request carries only the URL.
        RequestBody requestBody = new FormBody.Builder()
                .build();
        //构建请求
        Request request = new Request.Builder()
                .url(XyConfig.BASE_URL+XyConfig.SETTLEMENT_URL)
                .post(requestBody)
                .build();
        getOKHttpClientInstance().newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                CommonLogUtil.d(TAG,"结算回调失败："+e.getMessage());
                call.cancel();
            }
            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    CommonLogUtil.d(TAG,"结算回调成功"+response.body().string());
                } else {
                    CommonLogUtil.d(TAG,"结算回调失败："+response.message());
                    response.close();
                }
                call.cancel();
            }
        });
    }
    /*
     * 点击第三方回调
     * */
    public void postThree(String ad_uid){
        // Sends only ad_uid, without the time and MD5 signature fields.
        RequestBody requestBody = new FormBody.Builder()
                .add("ad_uid", ad_uid)
                .build();
        //构建请求
        Request request = new Request.Builder()
                .url(XyConfig.BASE_URL+XyConfig.THREE_URL)
                .post(requestBody)
                .build();
        getOKHttpClientInstance().newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                CommonLogUtil.d(TAG,"第三方回调失败："+e.getMessage());
            }
            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    CommonLogUtil.d(TAG,"第三方回调成功"+response.body().string());
                } else {
                    CommonLogUtil.d(TAG,"第三方失败"+response.message());
                    response.close();
                }
            }
        });
    }
    /**
     * T differs by method: get delivers a String, downloadFile an InputStream and post the parsed
     * entity; the callers take the raw type, so T is not checked at compile time.
     */
    public interface HttpCallback<T> {
        void onSuccessful(T response);
        void onFailure(String error);
    }
}
