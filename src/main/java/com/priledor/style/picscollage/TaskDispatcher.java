/*
 * Schedules tasks in groups: each inner list holds tasks that merged and share one TaskGroup.
 * enqueue first tries to merge a task into a running or waiting group, and otherwise queues a new
 * group. dispatch moves groups from the head of waitList to workList until maxConcurrent groups
 * are running. Finished tasks call remove, which posts a new dispatch so freed slots are refilled.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

public class TaskDispatcher {

    /**
     * Every task in an inner list shares one TaskGroup; removeFrom drops a list once it becomes
     * empty.
     */
    private List<List<Task>> workList;
    private List<List<Task>> waitList;
    /**
     * Limits running groups, not tasks, so one group with many merged tasks fills one slot.
     */
    private int maxConcurrent;
    /**
     * When false, enqueue only queues, and groups start only on a call to resume.
     */
    private boolean autoStart;
    private boolean paused;
    /**
     * Holds at most one pending dispatch; each remove cancels the previous one before posting
     * again.
     */
    private HandlerTimer idleTimer;

    public TaskDispatcher() {
        this(10);
    }

    public TaskDispatcher(int m) {
        this(m, true);
    }

    public TaskDispatcher(int m, boolean autoStart) {
        maxConcurrent = m;
        workList = new ArrayList<List<Task>>(m);
        waitList = new ArrayList<List<Task>>();
        this.autoStart = autoStart;
    }

    private void startIfAutoStart() {
        if (autoStart) {
            dispatch();
        }
    }

    private boolean removeFrom(Task task, List<List<Task>> group) {
        List<Task> removeFrom = null;
        boolean ret = false;
        for (List<Task> tasks : group) {
            if (tasks.remove(task)) {
                removeFrom = tasks;
                ret = true;
                break;
            }
        }
        if (ret) {
            if (removeFrom.isEmpty()) {
                group.remove(removeFrom);
            }
        }
        return ret;
    }

    /**
     * Compares the task only with the first member of each list. On a match the task moves into
     * that member's group and the list index is returned, otherwise -1. Moving it leaves its own
     * group empty, which cancels that group; for an HttpRequestTask that also cancels its unused
     * request.
     */
    private int mergeInto(Task task, List<List<Task>> group) {
        for (int i = 0; i < group.size(); i++) {
            List<Task> tasks = group.get(i);
            if (!tasks.isEmpty()) {
                Task ref = tasks.get(0);
                if (task.canMerge(ref)) {
                    task.setGroup(ref.getGroup());
                    tasks.add(task);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Counts every task in running groups but only one per waiting group, whatever its size.
     */
    public int size() {
        int r = 0;
        for (List<Task> w : workList) {
            r += w.size();
        }
        r += waitList.size();
        return r;
    }

    /**
     * Uses equals on each task's tag; tasks with a null tag never match.
     */
    public List<Task> findByTag(Object tag) {
        List<Task> tasks = new ArrayList<Task>();
        for (List<Task> task : workList) {
            for (Task t : task) {
                if (t.getTag() != null && t.getTag().equals(tag)) {
                    tasks.add(t);
                }
            }
        }
        for (List<Task> task : waitList) {
            for (Task t : task) {
                if (t.getTag() != null && t.getTag().equals(tag)) {
                    tasks.add(t);
                }
            }
        }
        return tasks;
    }

    public void enqueue(Task task) {
        enqueueWithPriority(task, false);
    }

    /**
     * With priority the task's whole group moves to the front of waitList. For example, [A, B, C]
     * with the task merged into C becomes [C, A, B].
     */
    public void enqueueWithPriority(Task task, boolean priority) {
        if (task == null) {
            return;
        }
        task.dispatcher = this;
        // a task merged into a running group needs no scheduling
        if (mergeInto(task, workList) < 0) {
            int index = mergeInto(task, waitList);
            if (index < 0) {
                index = waitList.size();
                List<Task> group = new ArrayList<Task>();
                group.add(task);
                waitList.add(group);
            }
            if (priority && index != 0) {
                List<Task> group = waitList.remove(index);
                waitList.add(0, group);
            }
            AdLogger.log("Wait List:" + waitList.size() + "  Work List:" + workList.size());
            // Runs only when the task did not merge into a running group.
            startIfAutoStart();
        }
    }

    /**
     * Drops waiting groups without cancelling their tasks, so those tasks get no callback.
     */
    public void clearWaiting() {
        waitList.clear();
    }

    public void resume() {
        paused = false;
        dispatch();
    }

    /**
     * Called from Task.finish. The dispatch is posted to the calling thread's Handler rather than
     * run here, so the finishing task's call stack completes before new groups start.
     */
    public void remove(Task task) {
        if (!removeFrom(task, workList)) {
            removeFrom(task, waitList);
        }
        if (workList.isEmpty() && waitList.isEmpty()) {
            AdLogger.log("Task dispatcher becomes empty.");
        }
        if (idleTimer != null) {
            idleTimer.cancel();
        }
        idleTimer = new HandlerTimer();
        idleTimer.post(new Runnable() {
            @Override
            public void run() {
                TaskDispatcher.this.dispatch();
            }
        });
    }

    public void cancelByTag(Object tag) {
        List<Task> tasks = findByTag(tag);
        for (Task task : tasks) {
            task.cancel();
        }
    }

    /**
     * The loop ends only because each task's cancel reaches remove on this dispatcher, which
     * removes the task and then the emptied list.
     */
    public void cancelWaiting() {
        while (!waitList.isEmpty()) {
            List<Task> group = waitList.get(0);
            while (!group.isEmpty()) {
                Task task = group.get(0);
                task.cancel();
            }
        }
    }

    /**
     * Returns waiting tasks only; running tasks are not included.
     */
    public List<Task> getAllTasks() {
        List<Task> list = new ArrayList<Task>();
        for (List<Task> ts : waitList) {
            list.addAll(ts);
        }
        return list;
    }

    /**
     * Cancels waiting groups first, then running ones, so no waiting group can be moved into the
     * emptied work slots.
     */
    public void cancelAll() {
        while (!waitList.isEmpty()) {
            List<Task> group = waitList.get(0);
            while (!group.isEmpty()) {
                Task task = group.get(0);
                task.cancel();
            }
        }
        while (!workList.isEmpty()) {
            List<Task> group = workList.get(0);
            while (!group.isEmpty()) {
                Task task = group.get(0);
                task.cancel();
            }
        }
    }

    /**
     * Several groups can start in one call. With maxConcurrent 5, three running and four waiting,
     * two groups move over and two stay waiting.
     */
    protected void dispatch() {
        if (paused) {
            return;
        }
        while (workList.size() < maxConcurrent && waitList.size() > 0) {
            List<Task> group = waitList.get(0);
            waitList.remove(0);
            workList.add(group);
            // Iterates a copy so the loop is unaffected if starting a task changes its group's
            // list. Only the first task's start actually starts the shared group.
            List<Task> copy = new ArrayList<Task>(group);
            for (Task task : copy) {
                task.start();
                AdLogger.log("Start task:" + task);
            }
        }
        AdLogger.log("Wait List:" + waitList.size() + "  Work List:" + workList.size());
    }

}
