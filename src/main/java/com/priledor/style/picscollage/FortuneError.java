package com.priledor.style.picscollage;

/**
 * Why a fortune could not be made; the fortune screen then offers a retry.
 */
public class FortuneError {
    private final String message;

    public FortuneError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "FortuneError: " + message;
    }
}
