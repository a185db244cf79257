package com.priledor.style.picscollage;

/**
 * Why a DownloadRequest did not succeed: the HTTP status code of an unsuccessful answer, or -1 when
 * no answer came, with its message.
 */
public class DownloadError {
    private final int code;
    private final String message;

    public DownloadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "DownloadError{code=" + code + ", message=" + message + "}";
    }
}
