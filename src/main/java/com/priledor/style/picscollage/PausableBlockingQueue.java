/*
 * A blocking deque of Runnables that reshapes download requests as they are inserted and can hold
 * consumers back. Every insertion path (add, both offers, put) first trims queued RequestTasks
 * that share the new task's URL. It then puts priority RequestTasks at the head and everything
 * else at the tail. take and poll wait on pauseLock while paused is set, and resume clears the
 * flag and wakes them before they reach the underlying deque.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class PausableBlockingQueue extends LinkedBlockingDeque<Runnable> {

    /**
     * Volatile so pause can set it without taking pauseLock and waiting consumers still see the
     * change.
     */
    private volatile boolean paused;

    private final Object pauseLock = new Object();

    @Override
    public boolean add(Runnable runnable) {
        return addTask(runnable);
    }

    @Override
    public boolean offer(Runnable runnable) {
        return offerWithPriority(runnable);
    }

    @Override
    public boolean offer(Runnable runnable, long timeout, TimeUnit unit) throws InterruptedException {
        return offerWithPriorityTimed(runnable, timeout, unit);
    }

    @Override
    public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
        return pollTask(timeout, unit);
    }

    @Override
    public void put(Runnable runnable) throws InterruptedException {
        putTask(runnable);
    }

    @Override
    public Runnable take() throws InterruptedException {
        return takeTask();
    }

    public boolean offerWithPriority(Runnable runnable) {
        removeDuplicates(runnable);
        return isPriority(runnable) ? super.offerFirst(runnable) : super.offer(runnable);
    }

    public boolean offerWithPriorityTimed(Runnable runnable, long timeout, TimeUnit unit) throws InterruptedException {
        removeDuplicates(runnable);
        return isPriority(runnable) ? super.offerFirst(runnable) : super.offer(runnable);
    }

    public boolean addTask(Runnable runnable) {
        removeDuplicates(runnable);
        return isPriority(runnable) ? super.offerFirst(runnable) : super.offer(runnable);
    }

    public void putTask(Runnable runnable) throws InterruptedException {
        removeDuplicates(runnable);
        if (isPriority(runnable)) {
            super.putFirst(runnable);
        } else {
            super.put(runnable);
        }
    }

    public Runnable pollTask(long timeout, TimeUnit unit) throws InterruptedException {
        synchronized (pauseLock) {
            // The pause wait has no time limit, so the timeout only bounds the wait that starts
            // after resume. A consumer already blocked inside super.poll is not stopped by a later
            // pause.
            while (paused) {
                pauseLock.wait();
            }
        }
        return super.poll(timeout, unit);
    }

    public Runnable takeTask() throws InterruptedException {
        synchronized (pauseLock) {
            while (paused) {
                pauseLock.wait();
            }
        }
        return super.take();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        try {
            synchronized (pauseLock) {
                // notifyAll must hold the monitor; waking every waiter lets each one recheck
                // paused in its loop.
                pauseLock.notifyAll();
            }
        } catch (Exception ignore) {
        }
    }

    private boolean isPriority(Runnable runnable) {
        return (runnable instanceof Download.RequestTask && (((Download.RequestTask) runnable).isPriority()));
    }

    private boolean removeDuplicates(Runnable runnable) {
        boolean remove = false;
        // Only a RequestTask whose allowsDuplicates returns true trims the queue; other Runnables
        // are inserted untouched.
        if ((runnable instanceof Download.RequestTask) && (((Download.RequestTask) runnable).allowsDuplicates())) {
            Download.RequestTask task = (Download.RequestTask) runnable;
            int maxDuplicates = task.getMaxDuplicates();
            String url = task.getUrl();
            int counter = 0;
            final Iterator<Runnable> iteratorQueen = iterator();
            while (iteratorQueen.hasNext()) {
                Runnable next = iteratorQueen.next();
                // TextUtils.equals treats two null URLs as equal, so requests without a URL are
                // grouped together too.
                if (next instanceof Download.RequestTask
                        && TextUtils.equals(((Download.RequestTask) next).getUrl(), url)) {
                    // The first maxDuplicates matches in queue order are kept and every later one
                    // is removed. With maxDuplicates 2 and three queued requests for the URL, the
                    // third goes, and the new task is then added beside the two kept ones; with 0,
                    // all of them go.
                    if (counter < maxDuplicates) {
                        counter++;
                        continue;
                    }
                    iteratorQueen.remove();
                    remove = true;
                    Logger.debug("Downloader", "Remove: " + url);
                }
            }
        }
        return remove;
    }
}
