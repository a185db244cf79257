package com.priledor.style.picscollage;

import org.json.JSONObject;

/**
 * An HTTP download whose outcome goes to one listener: success for a 2xx answer, failure (with a
 * DownloadError) otherwise. start() runs it in the background; the listener hears on the main
 * thread.
 */
public class DownloadRequest extends HttpRequest {

    public interface DownloadListener {
        void onSuccess(DownloadRequest request);

        void onFailure(DownloadRequest request, DownloadError error);
    }

    public DownloadRequest(String url, HttpRequest.Method method) {
        super(url, method);
    }

    public void setListener(final DownloadListener listener) {
        setCallback(listener == null ? null : new RequestCallback() {
            @Override
            public void onResponse(HttpRequest request) {
                if (isSuccessful()) {
                    listener.onSuccess(DownloadRequest.this);
                } else {
                    RequestError error = getError();
                    listener.onFailure(DownloadRequest.this, new DownloadError(getResponseCode(), error == null ? "" : error.getMessage()));
                }
            }

            @Override
            public void onError(HttpRequest request, RequestError error) {
                listener.onFailure(DownloadRequest.this, new DownloadError(-1, error == null ? "" : error.getMessage()));
            }
        });
    }

    public JSONObject getJsonResponse() {
        return getResponseJson();
    }
}
