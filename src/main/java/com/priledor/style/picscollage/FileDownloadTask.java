/*
 * Downloads a URL into a cache file through a CachedFileTask group and reports the outcome to an
 * optional Listener. Equal downloads can merge in a dispatcher and share one request and one file.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;

public class FileDownloadTask extends ProgressTask {

    public interface Listener {

        public void onSuccess();

        public void onFailure(RequestError error);

    }

    public void setListener(Listener l) {
        listener = l;
    }

    private Listener listener;

    public FileDownloadTask(Context context, String url, String cachePath) {
        super(new CachedFileTask(context, url, cachePath));
    }

    @Override
    protected void onFailed(RequestError error) {
        super.onFailed(error);
        if (listener != null) {
            listener.onFailure(error);
        }
    }

    @Override
    public boolean canMerge(Task another) {
        if (getClass() != another.getClass()) {
            return false;
        }
        CachedFileTask group = (CachedFileTask) this.group;
        CachedFileTask taskGroup = (CachedFileTask) ((FileDownloadTask) another).group;
        return TextUtils.equals(group.url, taskGroup.url)
                && TextUtils.equals(group.cachePath, taskGroup.cachePath);
    }

    @Override
    protected void succeed() {
        super.succeed();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // super.cancel finishes the task and detaches it from its group first; clearing the
        // listener then ensures no later onSuccess or onFailure reaches the caller.
        listener = null;
    }
}
