/*
 * Activity that loads the page named by the "tableUrl" extra into a WebView with JavaScript
 * enabled, and exposes itself to page scripts under JS_NAME. When the page calls submitTable, the
 * activity runs the "SUBMIT_TABLE" command on the UI thread and then finishes.
 */
package com.velreren.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velreren.utils.SimpleCmd;

public class TableWebView extends Activity {
    public static final String JS_NAME = "jiami";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Only methods marked @JavascriptInterface, here submitTable, can be called from the page.
        mWebView.addJavascriptInterface(this, JS_NAME);
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra("tableUrl"));
    }

    @JavascriptInterface
    public void submitTable() {
        // WebView calls interface methods off the main thread, so the command and finish() are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleCmd.getInstance().runCmd("SUBMIT_TABLE");
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}
