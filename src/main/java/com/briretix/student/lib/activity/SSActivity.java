/*
 * Shows a full-screen WebView of the configured path with the session token appended. JavaScript
 * is enabled and this activity is exposed to the page as "p403", so the page script can call
 * `close()` to finish the screen.
 */
package com.briretix.student.lib.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.briretix.student.lib.R;
import com.briretix.util.BriretixProp;

public class SSActivity extends BaseActivity{
    WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         // The window feature and flags are set before `setContentView`, which Android requires
         // for `requestWindowFeature`.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ss);
        mWebView = (WebView) findViewById(R.id.activity_main);
        mWebView.getSettings() .setJavaScriptEnabled(true);
        String url = BriretixProp.getSs_path()+app.getToken();

        mWebView.loadUrl(url, null);
        mWebView.addJavascriptInterface(this,"p403");


    }

    @JavascriptInterface
    public void close(){

        finish();
    }
}
