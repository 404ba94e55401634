/*
 * Shows a web page in a WebView inside an activity with an action bar, a progress bar and
 * swipe-to-refresh. onCreate sets up the views and the WebView settings, then loads the URL passed
 * in the "url" intent extra. The chrome client mirrors load progress into the progress bar and
 * page titles into the action bar. Back presses step through the page history before leaving the
 * activity. The WebViewClient overrides pass straight through to the default behaviour.
 */
package com.ms.scanner.ui.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ms.scanner.R;
import com.ms.scanner.widget.MsActionBar;

import e.f.b.base.BaseActivity;

public class WebActivity extends BaseActivity {

    public WebView webView;
    public String url;
    public ProgressBar progressBar;
    public MsActionBar actionBar;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onBackPressed() {
        // The activity closes only when the WebView has no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // initViews must run before loadUrlFromIntent, because it assigns webView.
        initViews();
        loadUrlFromIntent();
    }

    public final void initViews() {
        setStatusBarDark(true);
        actionBar = findViewById(R.id.mab_web_action);
        actionBar.bindPage(this);
        refreshLayout = findViewById(R.id.srl_web_refresh);
        webView = findViewById(R.id.webview_web_main);
        progressBar = findViewById(R.id.webview_web_progress);
        // The spinner is cleared as soon as the reload is requested, so it does not track page
        // loading; the progress bar does that.
        refreshLayout.setOnRefreshListener(() -> {
            if (webView != null) {
                webView.reload();
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        });
        // The settings need webView, so this call comes after the view lookups.
        initWebSettings();
    }

    public final void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        // Text zoom is fixed at 100 percent.
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDisplayZoomControls(false);
        settings.setGeolocationEnabled(true);
        // Geolocation data is kept in the app cache directory.
        settings.setGeolocationDatabasePath(getCacheDir().toString());
        // Mixed content mode exists only from Lollipop onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebChromeClient client = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Values from 1 to 99 show the bar at that progress, while 0 and 100 hide it.
                // Example: 45 shows the bar at 45, then 100 hides it.
                if (newProgress > 0 && newProgress < 100) {
                    if (getProgressBar(WebActivity.this).getVisibility() != View.VISIBLE) {
                        getProgressBar(WebActivity.this).setVisibility(View.VISIBLE);
                    }
                    getProgressBar(WebActivity.this).setProgress(newProgress);
                } else {
                    getProgressBar(WebActivity.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }

            @Override
            public void onHideCustomView() {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports replaces the action bar title.
                if (getMsActionBar(WebActivity.this) != null) {
                    getMsActionBar(WebActivity.this).setTitle(title);
                }
            }
        };
        webView.setWebChromeClient(client);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Forwards the error code, description and URL to the older overload, so both
                // error callbacks end in one method.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                        request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public final void loadUrlFromIntent() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            // A missing or empty url extra leaves the WebView blank.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            webView.loadUrl(url);
        }
    }

    /**
     * Static accessors that the client callbacks use to reach the activity's views.
     */
    public static ProgressBar getProgressBar(WebActivity activity) {
        return activity.progressBar;
    }

    public static MsActionBar getMsActionBar(WebActivity activity) {
        return activity.actionBar;
    }

}
