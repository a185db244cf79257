package com.belbera.zodiac.launcher.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.HostActivity;

/**
 * Shows one web page (privacy policy, terms of service, a search result) in a WebView with a back
 * and a close button. Back steps through the page history before it closes the screen. Links
 * followed from the page stay in this view when the intent says so (search results), otherwise
 * they open in the browser.
 */
public class WebViewActivity extends HostActivity {

    static final String EXTRA_URL = "extra_url";
    static final String EXTRA_LINKS_INSIDE = "extra_links_inside";

    private WebView webView;
    private ProgressBar progressBar;
    private View closeButton;

    /**
     * @param linksInside links followed from the page stay in this view
     * @param newTask     for a start from outside an activity
     */
    public static Intent createIntent(String url, boolean linksInside, boolean newTask) {
        Intent intent = new Intent(BaseApplication.getContext(), WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_LINKS_INSIDE, linksInside);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent buildIntent(String url, boolean linksInside) {
        return createIntent(url, linksInside, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ecommerce_ad_webview_container);
        final boolean linksInside = getIntent().getBooleanExtra(EXTRA_LINKS_INSIDE, false);

        progressBar = findViewById(R.id.progress_bar);
        closeButton = findViewById(R.id.close_button);
        webView = findViewById(R.id.web_view);
        findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());
        closeButton.setOnClickListener(v -> finish());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (linksInside) {
                    closeButton.setVisibility(View.VISIBLE);
                    return false;
                }
                openInBrowser(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Without an address (e.g. no policy URL in the config) there is nothing to show.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    private void openInBrowser(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
