/*
 * A Task that passes group progress and results on to optional listeners after the base Task has
 * handled them. On success the result listener receives the downloaded body.
 */
package com.priledor.style.picscollage;

public class ProgressTask extends Task {

    protected ProgressTask(TaskGroup group) {
        super(group);
    }

    public interface ResultListener {
        public void onSuccess(byte[] data);

        public void onFailure(RequestError error);
    }

    public interface ProgressListener {
        public void onProgress(float progress);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private ResultListener resultListener;
    private ProgressListener progressListener;

    @Override
    protected void onProgress(float progress) {
        super.onProgress(progress);
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    @Override
    protected void onFailed(RequestError error) {
        super.onFailed(error);
        if (resultListener != null) {
            resultListener.onFailure(error);
        }
    }

    @Override
    protected void succeed() {
        super.succeed();
        if (resultListener != null) {
            // The cast requires the group to be an HttpRequestTask, and the body is read from its
            // request at the moment of success.
            resultListener.onSuccess(((HttpRequestTask) group).request.getBody());
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        resultListener = null;
        progressListener = null;
    }

}
