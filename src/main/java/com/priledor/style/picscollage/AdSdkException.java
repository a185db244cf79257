/*
 * Unchecked exception that carries only a message; as an AndroidRuntimeException, it need not be
 * declared or caught.
 */
package com.priledor.style.picscollage;

import android.util.AndroidRuntimeException;

public final class AdSdkException extends AndroidRuntimeException {

    public AdSdkException(String message) {
        super(message);
    }
}
