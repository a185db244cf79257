/*
 * Shows an ad landing page in a full-screen WebView, started from anywhere through start with the
 * URL passed as an intent extra. onCreate inflates the layout, looks up the views and configures
 * the WebView before loading the URL, so the settings and both clients are in place for the first
 * load. The WebViewClient and WebChromeClient drive the progress bar and the close button, and
 * onBackPressed walks back through the page history before leaving the screen. The close button
 * appears once the page navigates to another URL and is hidden again when back navigation reaches
 * the first page.
 */
package com.lantavel.colorcam.ad.ecommerce;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.HostActivity;

public class EcommerceWebViewActivity extends HostActivity {

    private AppCompatImageView backButton;
    private AppCompatImageView closeButton;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * URL read from the launching intent; nothing is loaded when it is null or empty.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources2.LayoutRes.layout_ecommerce_ad_webview_container);

        initViews();
        setupWebView();

        //参数
        Intent intent = getIntent();
        url = intent.getStringExtra("intent_extra_ecommerce_ad_url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Uses the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required for startActivity to succeed.
     */
    public static void start(String url) {
        Intent intent = new Intent(BaseApplication.getContext(), EcommerceWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_extra_ecommerce_ad_url", url);
        BaseApplication.getContext().startActivity(intent);
    }

    private void initViews() {
        backButton = findViewById(AppResources2.IdRes.back_button);
        // The back arrow steps back through web history via onBackPressed, while the close button
        // leaves the screen at once.
        backButton.setOnClickListener((view -> {
            onBackPressed();
        }));

        closeButton = findViewById(AppResources2.IdRes.close_button);
        closeButton.setOnClickListener(v -> {
            finish();
        });

        webView = findViewById(AppResources2.IdRes.web_view);
        progressBar = findViewById(AppResources2.IdRes.progress_bar);
    }

    private void setupWebView() {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCachePath(BaseApplication.getContext().getCacheDir().getAbsolutePath());
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                // Any in-page navigation reveals the close button. Below Android O the WebView is
                // told to load the URL itself and the call reports it handled; from O on,
                // returning false lets the WebView load it normally.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    closeButton.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        view.loadUrl(url);
                        return true;
                    }
                    return false;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress runs from 0 to 100; at 100 the bar is hidden rather than filled,
                    // and onPageStarted makes it visible again for the next page.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            // Checked again after goBack: when no earlier page remains, the user is back on the
            // first page and the close button is hidden.
            boolean canGoBack = webView.canGoBack();
            if (!canGoBack) {
                closeButton.setVisibility(View.INVISIBLE);
            }
        } else {
            super.onBackPressed();
        }
    }
}
