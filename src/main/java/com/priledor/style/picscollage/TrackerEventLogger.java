/*
 * Logs events statically through a settable Tracker. log and logMap go to the tracker, while
 * logEvent builds an EventBuilder and sends it only when DebugSwitch is on.
 */
package com.priledor.style.picscollage;

import java.util.Map;

public class TrackerEventLogger {

  private static Tracker tracker;

  public static void setTracker(Tracker tracker) {
    TrackerEventLogger.tracker = tracker;
  }

  public static void flush() {
    Analytics.flush();
  }

  public static void release() {
    Analytics.release();
  }

  public static void log(String event, String... params) {
    // Before setTracker, or with a null tracker, events are dropped without notice.
    if (tracker != null) {
      if (tracker.isEnabled(event)) {
        tracker.sendEvent(event, params);
      }
    }
  }

  public static void logMap(String event, Map<String, String> data) {
    // Flattens the entries into key, value, key, value order: {a=1} becomes [a, 1].
    String[] params = new String[data.size() * 2];
    int i = 0;
    for (Map.Entry<String, String> entry : data.entrySet()) {
      params[i++] = entry.getKey();
      params[i++] = entry.getValue();
    }
    log(event, params);
  }

  public static void logEvent(String event, String... params) {
    EventBuilder builder = new EventBuilder(event);
    String lastKey = null;
    // Parameters pair up in order. With an odd count, the last key has no value and is dropped.
    for (String p : params) {
      if (lastKey != null) {
        builder.add(lastKey, p);
        lastKey = null;
      } else {
        lastKey = p;
      }
    }
    if (DebugSwitch.isOn()) {
      EventSender.getInstance().send(builder);
    }
  }

  public interface Tracker {
    void sendEvent(String event, String... params);
    boolean isEnabled(String event);
  }
}
