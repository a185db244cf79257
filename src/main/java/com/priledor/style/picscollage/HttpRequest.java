package com.priledor.style.picscollage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request over HttpURLConnection. execute() runs it on the calling thread; start() runs it
 * in the background and reports the outcome (and the download progress) on the main thread.
 * A request "Finished" once the server answered, whatever its status code; "Failed" when no
 * answer came (connection or I/O error).
 */
public class HttpRequest {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum DownloadStatus {
        Init, Running, Finished, Failed, Cancelled
    }

    public interface RequestCallback {
        void onResponse(HttpRequest request);

        void onError(HttpRequest request, RequestError error);
    }

    public interface RequestProgressCallback {
        /** incrementLength is the count of bytes read so far, totalLength the announced length (-1 unknown). */
        void onProgress(HttpRequest request, byte[] incrementData, long incrementLength, long totalLength);
    }

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final String url;
    private final Method method;
    private final JSONObject body;

    private volatile DownloadStatus status = DownloadStatus.Init;
    private volatile HttpURLConnection connection;
    private int responseCode = -1;
    private String responseMessage;
    private byte[] responseBody;
    private RequestError error;
    private RequestCallback callback;
    private RequestProgressCallback progressCallback;

    public HttpRequest(String url) {
        this(url, Method.GET);
    }

    public HttpRequest(String url, Method method) {
        this.url = url;
        this.method = method;
        this.body = null;
    }

    public HttpRequest(String url, RequestMethod.Type type, JSONObject body) {
        this.url = url;
        this.method = Method.valueOf(type.name());
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void setProgressCallback(RequestProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /** Runs the request in the background; the callback hears of it on the main thread unless cancelled. */
    public void start() {
        MainThreadHandler.runInBackground(new Runnable() {
            @Override
            public void run() {
                execute();
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RequestCallback cb = callback;
                        if (cb == null || status == DownloadStatus.Cancelled) {
                            return;
                        }
                        if (status == DownloadStatus.Finished) {
                            cb.onResponse(HttpRequest.this);
                        } else {
                            cb.onError(HttpRequest.this, getError());
                        }
                    }
                });
            }
        });
    }

    /** Runs the request on this thread and returns when it has finished or failed. */
    public void execute() {
        if (status == DownloadStatus.Cancelled) {
            return;
        }
        status = DownloadStatus.Running;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod(method.name());
            if (body != null) {
                byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
            }
            responseCode = conn.getResponseCode();
            responseMessage = conn.getResponseMessage();
            InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            responseBody = in == null ? new byte[0] : read(in, conn.getContentLength());
            if (status != DownloadStatus.Cancelled) {
                status = DownloadStatus.Finished;
            }
        } catch (IOException | RuntimeException e) {
            if (status != DownloadStatus.Cancelled) {
                error = new RequestError(-1, String.valueOf(e.getMessage()));
                status = DownloadStatus.Failed;
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
    }

    private byte[] read(InputStream in, final long total) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (status == DownloadStatus.Cancelled) {
                    break;
                }
                out.write(buffer, 0, n);
                final RequestProgressCallback progress = progressCallback;
                if (progress != null) {
                    final byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    final long count = out.size();
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status != DownloadStatus.Cancelled) {
                                progress.onProgress(HttpRequest.this, chunk, count, total);
                            }
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** Stops the request; no callback is made afterwards. */
    public void cancel() {
        status = DownloadStatus.Cancelled;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public DownloadStatus getStatus() {
        return status;
    }

    /** Answered with a 2xx status code. */
    public boolean isSuccessful() {
        return status == DownloadStatus.Finished && responseCode >= 200 && responseCode < 300;
    }

    public int getStatusCode() {
        return responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    /** The response body (also of an error response); null before an answer came. */
    public byte[] getBody() {
        return responseBody;
    }

    /** The body as a JSON object, or null when there is none or it is not JSON. */
    public JSONObject getResponseJson() {
        if (responseBody == null || responseBody.length == 0) {
            return null;
        }
        try {
            return new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Why the request did not succeed: the I/O error, or the status code of a non-2xx answer. */
    public RequestError getError() {
        if (error != null) {
            return error;
        }
        if (status == DownloadStatus.Finished && !isSuccessful()) {
            return new RequestError(responseCode, responseMessage == null ? "" : responseMessage);
        }
        return null;
    }
}
