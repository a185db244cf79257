/*
 * A task group that runs one HttpRequest for every task merged into it. Byte progress is turned
 * into a 0 to 1 fraction and passed to each task. The response becomes succeed or onFailed, which
 * TaskGroup delivers to all tasks later on the Handler.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

public class HttpRequestTask extends TaskGroup {


    protected final HttpRequest request;
    protected final String url;

    HttpRequestTask(String url) {
        this(new HttpRequest(url));
    }

    protected HttpRequestTask(HttpRequest req) {
        super();
        url = req.getUrl();
        request = req;
        request.setProgressCallback(new HttpRequest.RequestProgressCallback() {
            @Override
            public void onProgress(HttpRequest request, byte[] incrementData, long incrementLength, long totalLength) {

                // Stays 0 when the total length is unknown (zero or negative). For example, 250 of
                // 1000 gives 0.25, and any count at or past the total is clamped to 1.
                float progress = 0;
                if (totalLength > 0) {
                    if (incrementLength >= totalLength) {
                        progress = 1;
                    } else {
                        progress = ((float) incrementLength) / ((float) totalLength);
                    }
                }
                HttpRequestTask.this.onProgress(progress);
            }
        });
        request.setCallback(new HttpRequest.RequestCallback() {
            @Override
            public void onResponse(HttpRequest request) {
                // Any non-successful response becomes an RequestError carrying the HTTP status code.
                finished = true;
                // Read before the success check so a failed response can carry its status code.
                int statusCode = request.getStatusCode();
                if (request.isSuccessful()) {
                    succeed();
                } else {
                    onFailed(new RequestError(statusCode, ""));
                }
            }

            @Override
            public void onError(HttpRequest request, RequestError error) {
                onFailed(error);
            }
        });
    }

    @Override
    protected void cancel() {
        super.cancel();
        request.cancel();
    }

    @Override
    protected void onStart() {
        AdLogger.log(url);
        // An empty URL fails with code 404 and no request is sent.
        if (TextUtils.isEmpty(url)) {
            onFailed(new RequestError(404, "url empty"));
        } else {
            request.start();
        }
    }

}
