/*
 * Full-screen in-app browser for the URL passed in the "extra.url" extra, with close, back and
 * forward buttons. The back and forward buttons start invisible, and onPageFinished shows each one
 * only while the WebView has history in that direction. A download request from the page is handed
 * to a Custom Tab, using the package BrowserTabHelper returns when there is one. It also sets
 * finishOnResume, so the activity closes when the user comes back. onStart logs a detail-show
 * event whenever a nonzero cpid extra is present.
 */
package net.vallara.feast.ui.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.customtabs.CustomTabsIntent;
import com.priledor.style.picscollage.FeastR;
import com.priledor.style.picscollage.BrowserTabHelper;
import com.priledor.style.picscollage.FeastEventLogger;
import com.priledor.style.picscollage.BaseAppCompatActivity;

public class WebviewActivity extends BaseAppCompatActivity {
    private WebView webView;
    private AppCompatImageView closeButton;
    private AppCompatImageView backButton;
    private AppCompatImageView forwardButton;
    private Activity activity;
    /**
     * Set once a download has been handed to a Custom Tab; onResume then finishes this activity.
     */
    private boolean finishOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FeastR.layout.activity_webview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Kept for the download listener, which needs an Activity to set the tab animations and to
        // launch it.
        activity = this;

        closeButton = (AppCompatImageView) findViewById(FeastR.id.webview_activity_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("extra.url");
        webView = (WebView) findViewById(FeastR.id.webview);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new ExternalDownloadListener());
        webView.loadUrl(url);

        backButton = (AppCompatImageView) findViewById(FeastR.id.webview_activity_back_button);
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no history left, the back button closes the activity instead.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        forwardButton = (AppCompatImageView) findViewById(FeastR.id.webview_activity_forward_button);
        forwardButton.setVisibility(View.INVISIBLE);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
    }

    /**
     * Field initializers run at construction, before onCreate, so this client already exists when
     * setWebViewClient uses it.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Visibility is recomputed after each finished page, because navigation can change
            // history in both directions.
            if (webView.canGoBack()) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.INVISIBLE);
            }

            if (webView.canGoForward()) {
                forwardButton.setVisibility(View.VISIBLE);
            } else {
                forwardButton.setVisibility(View.INVISIBLE);
            }

            super.onPageFinished(view, url);
        }
    };

    class ExternalDownloadListener implements DownloadListener {

        private ExternalDownloadListener() {}

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.i("libFeast", "url="+url);
            Log.i("libFeast", "userAgent="+userAgent);
            Log.i("libFeast", "contentDisposition="+contentDisposition);
            Log.i("libFeast", "mimetype="+mimetype);
            Log.i("libFeast", "contentLength="+contentLength);

            // Only url is used.
            Uri uri = Uri.parse(url);
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            // The same slide pair is used both for entering and for leaving the tab.
            builder.setStartAnimations(activity, FeastR.anim.slide_in_right, FeastR.anim.slide_out_left);
            builder.setExitAnimations(activity, FeastR.anim.slide_in_right, FeastR.anim.slide_out_left);
            CustomTabsIntent customTabsIntent = builder.build();

            String packageName = BrowserTabHelper.getPackageNameToUse(activity);
            // A null or empty package leaves the intent unbound, so the system chooses which app
            // handles the URL.
            if (packageName != null && packageName.length() > 0) {
                customTabsIntent.intent.setPackage(packageName);
            }
            customTabsIntent.launchUrl(activity, uri);
            // Set after the launch, so that returning from the tab triggers finish in onResume.
            finishOnResume = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back steps through WebView history first; default handling runs only when there
        // is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // finish is requested before super.onResume, and this resume still runs to completion.
        if (finishOnResume) {
            finish();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.d("libFeast", "cct start");
        Intent startIntent = getIntent();
        // Logged on every start, including a return from another screen, so one visit can log the
        // event more than once.
        int cpid = startIntent.getIntExtra("cpid", 0);
        if (cpid != 0) {
            FeastEventLogger.forCpid(cpid)
                    .logEvent("Feast_Detail_Show");
        }
        super.onStart();
    }
}
