package com.briretix.student.lib.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.briretix.student.lib.R;
import com.briretix.util.BriretixProp;

public class SSActivity extends BaseActivity{
    WebView mXWalkView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ss);
        mXWalkView = (WebView) findViewById(R.id.activity_main);
        mXWalkView.getSettings() .setJavaScriptEnabled(true);
        String url = BriretixProp.getSs_path()+app.getToken();

        mXWalkView.loadUrl(url, null);
        mXWalkView.addJavascriptInterface(this,"p403");


    }

    @JavascriptInterface
    public void close(){

        finish();
    }
}
