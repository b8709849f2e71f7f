/*
 * Pays for an order through BillingService and reports the outcome to PayBase's success, cancel or
 * failure handlers. It also builds order ids from the channel, goods id, user, pay type and a
 * stamp that rises with each call on this instance.
 */
package com.velreren.sdk.pay;

import android.util.Log;

import com.billing.BillingService;

public class JiamiPay extends PayBase {
    private static final String TAG = JiamiPay.class.getSimpleName();

    private long mLastStamp = 0;

    @Override
    public boolean pay(int payType, int uid, int jfid, int price, String goodsName, String goodsDesc, String orderId) {
        String payCode = getPayCode(payType);
        Log.i(TAG, "pay " + orderId + " code " + payCode + " price " + price);
        // Keeps the latest order id on the instance before the billing call.
        mOrderId = orderId;
        // The callback maps PAID to success, CANCELLED to cancel and every other result to
        // failure, keyed by this order id; the returned boolean is whatever order reports.
        return BillingService.order(payCode, price, goodsName, orderId, (result, msg) -> {
            Log.i(TAG, "billing answered " + result + " for " + orderId);
            if (result == BillingService.PAID) {
                onPaySuccessed(orderId);
            } else if (result == BillingService.CANCELLED) {
                onPayCanceled(orderId, msg);
            } else {
                onPayFailed(orderId, msg);
            }
        });
    }

    @Override
    public synchronized String newOrderId(int payType, int uid, int gid, int channelId) {
        // Taking the larger of the last stamp plus one and the clock keeps stamps rising: two
        // calls at clock 1000 give 1000 then 1001, and the lock stops two threads from sharing one
        // stamp.
        mLastStamp = Math.max(mLastStamp + 1, System.currentTimeMillis());
        return channelId + "_" + gid + "_" + uid + "_" + payType + "_" + mLastStamp;
    }
}
