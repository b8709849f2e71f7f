/*
 * Callbacks an ad's owner receives for show, click, close and deeplink outcome.
 */
package com.bratalin.listeners;

public interface AdEventListener {

    public void onAdShow();

    public void onAdClick();

    public void onAdClosed();

    public void onDeeplinkCallback(boolean isSuccess);

}
