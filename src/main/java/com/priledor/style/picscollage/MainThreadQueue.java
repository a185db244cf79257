/*
 * Runs queued tasks on the main looper one at a time, in the order they were added. Plain tasks
 * run as handler messages, and tasks wrapped by enqueueIdle run only once the message queue goes
 * idle. Only the head of the pending list is ever scheduled; when it finishes, handleMessage
 * schedules the next one.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.LinkedList;

public class MainThreadQueue {

    private MessageQueue queue;
    private IdleQueueHandler handler;
    final LinkedList<Runnable> pending = new LinkedList<Runnable>();

    public MainThreadQueue() {
        queue = Looper.myQueue();
        handler = new IdleQueueHandler();
    }

    @SuppressLint("HandlerLeak")
    class IdleQueueHandler extends Handler implements MessageQueue.IdleHandler {

        IdleQueueHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Runnable r = null;
            synchronized (pending) {
                if (pending.size() == 0) return;
                r = pending.removeFirst();
            }

            // Runs outside the lock so that other threads can enqueue while it executes.
            r.run();

            synchronized (pending) {
                scheduleNext();
            }
        }

        @Override
        public boolean queueIdle() {
            handleMessage(null);
            // Returning false removes the idle handler after one task, so scheduleNext adds it
            // again for the next idle task.
            return false;
        }
    }

    public void enqueue(Runnable r) {
        synchronized (pending) {
            pending.add(r);

            // A size of one means the list was empty and nothing was scheduled. Otherwise, the
            // running chain reaches this task in turn.
            if (pending.size() == 1) {
                scheduleNext();
            }
        }
    }

    public void enqueueIdle(Runnable r) {
        enqueue(new IdleTask(r));
    }

    void scheduleNext() {
        if (pending.size() > 0) {
            Runnable r = pending.getFirst();
            if (r instanceof IdleTask) {
                queue.addIdleHandler(handler);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    static class IdleTask implements Runnable {

        Runnable task;

        IdleTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }
    }
}
