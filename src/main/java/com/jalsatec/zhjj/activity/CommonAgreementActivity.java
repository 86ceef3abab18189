/*
 * Shows a web page in a WebView, loading the URL passed in the intent under AGREEMENT_URL.
 * JavaScript is on, caching is off and zoom is disabled. The toolbar title is replaced with the
 * page's own title when loading finishes, and the toolbar's navigation button closes the screen.
 */
package com.jalsatec.zhjj.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jalsatec.zhjj.R;

public class CommonAgreementActivity extends BaseActivity {

    private WebView webAgreement;
    /**
     * Extra key under which callers such as AboutUsActivity put the URL to load.
     */
    public static String AGREEMENT_URL = "agreementUrl";

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_agreement);
        initToolbar();
        webAgreement = findViewById(R.id.web_agreement);
        String agreementUrlString = getIntent().getStringExtra(AGREEMENT_URL);
        webAgreement.addJavascriptInterface(this, "android");//添加js监听
        webAgreement.setWebChromeClient(new WebChromeClient());
        webAgreement.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The title is taken from the loaded page, replacing any title set earlier.
                setTitle(webView.getTitle());
            }
        });
        WebSettings setting = webAgreement.getSettings();
        setting.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE each opening fetches the page from the network instead of using a
        // cached copy.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        webAgreement.loadUrl(agreementUrlString);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonAgreementActivity.this.finish();
            }
        });
    }

}
