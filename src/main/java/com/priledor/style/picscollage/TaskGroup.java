/*
 * The shared work behind one or more tasks. start runs onStart once. The outcome is delivered to
 * every member task through a HandlerTimer post, so tasks learn of it on a later turn of the
 * Handler. Only the first outcome is posted. When the last task leaves, the group cancels itself,
 * which also stops a pending post.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskGroup {

    /**
     * addTask keeps this list free of duplicates.
     */
    private final List<Task> tasks = new ArrayList<Task>();

    protected TaskState state = TaskState.INIT;

    protected boolean finished = false;

    protected TaskState getState() {
        return state;
    }

    protected void onProgress(float progress) {
        // Copied because a task's progress handling can change the task list.
        List<Task> copy = new ArrayList<Task>(tasks);
        for (Task task : copy) {
            task.onProgress(progress);
        }
    }

    void removeTask(Task task) {
        tasks.remove(task);
        // The group cancels itself once no task is left to receive its outcome, for example when
        // its only task merges into another group.
        if (tasks.isEmpty()) {
            cancel();
        }
    }

    protected void onFailed(final RequestError error) {
        state = TaskState.FAILED;
        // Only the first of succeed or onFailed posts a delivery; a later call changes state but
        // delivers nothing more.
        if (timer == null) {
            timer = new HandlerTimer();
            timer.post(new Runnable() {
                @Override
                public void run() {
                    // Copied because each Task.onFailed calls finish, which removes that task from
                    // this list.
                    List<Task> copy = new ArrayList<Task>(tasks);
                    for (Task task : copy) {
                        task.onFailed(error);
                    }
                }
            });
        }

    }

    protected void succeed() {
        finished = true;
        state = TaskState.SUCCESS;
        if (timer == null) {
            timer = new HandlerTimer();
            timer.post(new Runnable() {
                @Override
                public void run() {
                    List<Task> copy = new ArrayList<Task>(tasks);
                    for (Task task : copy) {
                        task.succeed();
                    }
                }
            });
        }
    }

    protected abstract void onStart();

    /**
     * Being final, it makes subclasses begin work only through onStart, and only from INIT.
     */
    final protected void start() {
        if (state == TaskState.INIT) {
            state = TaskState.RUNNING;
            TaskGroup.this.onStart();
        }
    }

    void addTask(Task task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    /**
     * Cancelling the timer drops a delivery that has not yet run, so cancelled groups do not
     * notify tasks.
     */
    protected void cancel() {
        state = TaskState.CANCELED;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected HandlerTimer timer;

}
