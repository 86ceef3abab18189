/*
 * Shows the page whose URL arrives in the KEY_URL extra, in a WebView with JavaScript, DOM storage
 * and database storage enabled. A WebViewClient shows the progress bar when a page starts and
 * hides it when the page finishes, while a WebChromeClient copies the page title into the toolbar
 * and feeds load progress to the bar. Back steps through the WebView's history before leaving the
 * screen.
 */
package com.jalsatec.zhjj.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.R;

/**
 * 网页页面
 */
public class WebActivity extends BaseActivity {


    private static final Log log = Log.getLog(WebActivity.class);


    private ProgressBar pb_loading = null;
    private WebView webView = null;


    public static final String KEY_URL = "KEY_URL";


    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        initToolbar();

        String url = getIntent().getStringExtra(KEY_URL);
        webView = getView(R.id.webView);
        pb_loading = getView(R.id.pb_loading);
        init();
        // The page is loaded only after init, so both clients are in place before the first
        // onPageStarted and the progress bar shows from the start.
        webView.loadUrl(url);
    }


    private void init() {
        // Where a setting is written twice, the last write counts: the cache mode ends as
        // LOAD_DEFAULT and the app cache ends disabled.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置JS可用
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置webView不使用缓存
        webSettings.setAppCacheEnabled(true);//设置可以缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);

        // This plain WebChromeClient is replaced by the one set at the end of init, which is the
        // client that handles the title and progress.
        webView.setWebChromeClient(new WebChromeClient());
        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pb_loading.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pb_loading.setVisibility(View.GONE);
                CookieManager.getInstance().getCookie(url);
                super.onPageFinished(view, url);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                pb_loading.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back navigates inside the page history first and closes the screen only when there is
        // nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
