/*
 * Base for payment modules: it routes the "pay" and "newOrderId" commands from doCommand to
 * overridable methods, reads per-type pay codes from the module config, and reports outcomes as
 * "pay_result" events. Subclasses override pay and newOrderId, whose defaults return false and "".
 */
package com.velreren.sdk.pay;

import com.velreren.sdk.base.IPay;
import com.velreren.sdk.base.SdkBase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayBase extends SdkBase implements IPay {

    enum PayType {
        ALIPAY(2),
        WECHATPAY(4),
        OTHER(16);

        private int index;

        PayType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Order id available to subclasses.
     */
    protected String mOrderId;

    @Override
    public JSONObject doCommand(String module, String command, JSONObject params) throws JSONException {
        // Starts from the base class's response and overwrites its "code" and "result"; for
        // example command "refund" yields code 300 with an empty result, while "pay" or
        // "newOrderId" yield 200.
        JSONObject ret = super.doCommand(module,command,params);
        JSONObject result = new JSONObject();
        int code = 300;
        switch (command) {
            case "pay":
                code = 200;
                // Missing int params become 0 and missing strings become "" through optInt and
                // optString.
                result.putOpt("value",pay(params.optInt("payType"),params.optInt("uid"),params.optInt("jfid"),params.optInt("price"),params.optString("goodsName"),params.optString("goodsDesc"),params.optString("orderId")));
                break;
            case "newOrderId":
                code = 200;
                result.putOpt("value",newOrderId(params.optInt("payType"),params.optInt("uid"),params.optInt("gid"),params.optInt("channelId")));
                break;
        }

        ret.putOpt("code", code);
        ret.putOpt("result", result);
        return ret;
    }

    /**
     * For example payType 4 looks up key "4" in the PAY_CODE object; an absent key gives "", an
     * absent PAY_CODE object throws.
     */
    public String getPayCode(int payType) {
        String key = String.valueOf(payType);
        JSONObject configJSON =  getConfigJSON("PAY_CODE");
        if (configJSON == null)
            throw new IllegalArgumentException("'PAY_CODE' not found in config with sdkName is '" + getName() + "'.");
        return configJSON.optString(key);
    }

    public void onPaySuccessed(String orderId) {
        JSONObject extends_param = new JSONObject();
        try {
            extends_param.putOpt("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Status 200 marks success; cancel uses 201 and failure 500. putOpt skips a null orderId,
        // leaving the key out.
        sendEvent("pay_result",200,extends_param,"");
    }

    public void onPayCanceled(String orderId,String msg) {
        JSONObject extends_param = new JSONObject();
        try {
            extends_param.putOpt("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("pay_result",201,extends_param,msg);

    }

    public void onPayFailed(String orderId,String msg) {
        JSONObject extends_param = new JSONObject();
        try {
            extends_param.putOpt("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("pay_result",500,extends_param,msg);
    }

    /**
     * 支付
     * @param payType    支付方式
     * @param uid        用户账号UID
     * @param jfid       平台id
     * @param price      支付价格
     * @param goodsName  商品名称
     * @param goodsDesc  商品详情
     * @param orderId    订单号
     * @return           是否成功拉起支付
     */
    @Override
    public boolean pay(int payType, int uid, int jfid, int price, String goodsName, String goodsDesc, String orderId) {
        // false tells the caller payment was not launched.
        return false;
    };

    /**
     * 获取订单号
     */
    @Override
    public String newOrderId(int payType, int uid, int gid, int channelId) {
        return "";
    };


}
