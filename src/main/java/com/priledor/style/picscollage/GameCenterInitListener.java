/*
 * Receives the outcome of GameCenterSdk.init: success, or a coded failure.
 */
package com.priledor.style.picscollage;

/**
 * Result of GameCenterSdk.init.
 */
public interface GameCenterInitListener {
    void onSuccess();

    void onFailure(int code, String message);
}
