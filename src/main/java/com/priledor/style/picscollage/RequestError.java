package com.priledor.style.picscollage;

/**
 * An error reported by an ad request, a download or an HTTP task: a numeric code and a message.
 */
public class RequestError {
    private final int code;
    private final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RequestError{code=" + code + ", message=" + message + "}";
    }
}
