/*
 * Holds a static hook that takes a download callback and does no work with it.
 */
package com.priledor.style.picscollage;

public abstract class DownloadCallbacks {
    public static void bindActionListener(ResourceUtils.DownloadCallback downloadCallback) {

    }
}
