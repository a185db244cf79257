/*
 * An HTTP task group that writes the response body to a cache file and reports success only once
 * the write succeeds. If the file already exists when the group starts, it succeeds without any
 * request.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class CachedFileTask extends HttpRequestTask {

    protected final String cachePath;

    /**
     * An empty thePath makes the cache file path come from the URL's MD5 in the shared cache
     * directory.
     */
    public CachedFileTask(Context context, String url, String thePath) {
        super(url);
        if (TextUtils.isEmpty(thePath)) {
            this.cachePath = CacheUtils.getCachePath(context, url);
        } else {
            this.cachePath = thePath;
        }
        request.setCallback(new HttpRequest.RequestCallback() {
            @Override
            public void onResponse(HttpRequest request) {
                if (request.isSuccessful()) {
                    byte[] data = request.getBody();
                    if (CacheUtils.writeFile(cachePath, data)) {
                        succeed();
                    } else {
                        // The code -1000 marks a successful download whose body could not be
                        // written to disk.
                        onFailed(new RequestError(-1000, ""));
                    }
                } else {
                    onFailed(request.getError());
                }
            }

            @Override
            public void onError(HttpRequest request, RequestError error) {
                onFailed(error);
            }
        });
    }

    @Override
    protected void onStart() {
        // An empty cachePath never counts as cached, so the request always runs.
        if (!TextUtils.isEmpty(cachePath) && new File(cachePath).exists()) {
            succeed();
        } else {
            super.onStart();
        }
    }

}
