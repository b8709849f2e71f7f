/*
 * Starts a payment for an order and builds new order ids.
 */
package com.velreren.sdk.base;

public interface IPay {

    boolean pay(int payType, int uid, int jfid, int price, String goodsName, String goodsDesc, String orderId);

    String newOrderId(int payType, int uid, int gid, int channelId);
}
