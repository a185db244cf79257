/*
 * One caller's handle on a TaskGroup. Several tasks can share a group after merging, and the
 * group's shared result goes to each of them. start starts the group at most once. Success,
 * failure or cancel sets a final state, notifies the callback, then finish detaches the task from
 * its group, dispatcher and timer.
 */
package com.priledor.style.picscollage;

public abstract class Task {

    protected TaskGroup group;
    protected TaskState state = TaskState.INIT;

    TaskDispatcher dispatcher;
    private TaskCallback callback;
    private HandlerTimer timer;

    private Object tag;

    protected Task(TaskGroup group) {
        this.group = group;
        // The constructor registers the task in its group, so every task is a member of exactly
        // one group.
        this.group.addTask(this);
    }

    /**
     * If this was the group's last task, removeTask cancels the group. Clearing the callback first
     * stops any second notification.
     */
    private void finish() {
        callback = null;
        group.removeTask(this);
        if (dispatcher != null) {
            dispatcher.remove(this);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    protected TaskGroup getGroup() {
        return group;
    }

    protected void onProgress(float progress) {

    }

    /**
     * Used when a task merges into another group. It leaves the old group, which is cancelled if
     * now empty, and takes on the new group's state. If that group is already RUNNING, a later
     * start() on this task does nothing.
     */
    void setGroup(TaskGroup group) {
        this.group.removeTask(this);
        this.group = group;
        this.state = this.group.getState();
        this.group.addTask(this);
    }

    protected void onFailed(RequestError error) {
        state = TaskState.FAILED;
        if (callback != null) {
            callback.onFailure(error);
        }
        finish();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean canMerge(Task another) {
        return false;
    }

    protected void succeed() {
        state = TaskState.SUCCESS;
        if (callback != null) {
            callback.onSuccess();
        }
        finish();
    }

    public void start() {
        // Only an INIT task moves to RUNNING. group.start itself runs onStart only for the first
        // task of a shared group.
        if (state == TaskState.INIT) {
            state = TaskState.RUNNING;
            group.start();
        }
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        state = TaskState.CANCELED;
        finish();
    }
}
