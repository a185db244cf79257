/*
 * Every alias for registering, unregistering and posting ends up in one map guarded by its own
 * lock. post chooses between delivering at once and handing delivery to the main looper. deliver
 * copies the receiver list under the lock and calls the receivers outside it, so a receiver may
 * register or unregister while handling an event.
 */
package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide named events. Receivers register for event names; posting an event delivers it to
 * every receiver registered for that name, in registration order, on the main thread (at once
 * when posted on the main thread, otherwise through the main looper).
 */
public final class EventBus {

    /**
     * Event lists are created on first registration and stay in the map even after they are
     * emptied.
     */
    private static final Map<String, List<EventReceiver>> receivers = new HashMap<>();
    private static Handler mainHandler;

    private EventBus() {
    }

    public static void register(String event, EventReceiver receiver) {
        // A null event or receiver is ignored without error.
        if (event == null || receiver == null) {
            return;
        }
        synchronized (receivers) {
            List<EventReceiver> list = receivers.get(event);
            if (list == null) {
                list = new ArrayList<>();
                receivers.put(event, list);
            }
            // Registering the same receiver twice for one event keeps a single entry, compared
            // with equals, so it is called only once.
            if (!list.contains(receiver)) {
                list.add(receiver);
            }
        }
    }

    public static void addObserver(String event, EventReceiver receiver) {
        register(event, receiver);
    }

    public static void subscribe(String event, EventReceiver receiver) {
        register(event, receiver);
    }

    /** Removes the receiver from every event. */
    public static void unregister(EventReceiver receiver) {
        synchronized (receivers) {
            for (List<EventReceiver> list : receivers.values()) {
                list.remove(receiver);
            }
        }
    }

    public static void unregister(String event, EventReceiver receiver) {
        synchronized (receivers) {
            List<EventReceiver> list = receivers.get(event);
            if (list != null) {
                list.remove(receiver);
            }
        }
    }

    public static void removeObserver(EventReceiver receiver) {
        unregister(receiver);
    }

    public static void unsubscribe(EventReceiver receiver) {
        unregister(receiver);
    }

    public static void post(String event) {
        post(event, null);
    }

    public static void post(final String event, final EventData data) {
        // On the main thread delivery is synchronous: post returns only after every receiver has
        // run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, data);
            return;
        }
        // Locking on the class lets only one handler be created when several background threads
        // post for the first time together.
        synchronized (EventBus.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // Receivers are looked up when the posted task runs, not at post time, so registrations
        // made in between count.
        mainHandler.post(() -> deliver(event, data));
    }

    public static void send(String event) {
        post(event, null);
    }

    public static void send(String event, EventData data) {
        post(event, data);
    }

    public static void publish(String event) {
        post(event, null);
    }

    private static void deliver(String event, EventData data) {
        List<EventReceiver> targets;
        synchronized (receivers) {
            List<EventReceiver> list = receivers.get(event);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy lets onReceive change registrations without a
            // ConcurrentModificationException; those changes only affect later events.
            targets = new ArrayList<>(list);
        }
        for (EventReceiver receiver : targets) {
            receiver.onReceive(event, data);
        }
    }
}
