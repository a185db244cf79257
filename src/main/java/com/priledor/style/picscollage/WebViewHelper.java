package com.priledor.style.picscollage;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Set-up and life cycle of the WebViews that show web pages in the app (search results): scripts
 * and DOM storage on, pages fitted to the width, zoom controls only when asked.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    public static void setup(WebView webView, Context context, boolean zoomControls) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(zoomControls);
        settings.setBuiltInZoomControls(zoomControls);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabasePath(context.getDir("webview", Context.MODE_PRIVATE).getPath());
    }

    public static void resume(WebView webView) {
        webView.onResume();
        webView.resumeTimers();
    }

    public static void pause(WebView webView) {
        webView.onPause();
        webView.pauseTimers();
    }

    /** Takes the WebView off the screen and frees it; it must not be used afterwards. */
    public static void destroy(WebView webView) {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
