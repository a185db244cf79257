/*
 * Rejects calls that arrive too soon after the last accepted one, using the monotonic
 * elapsed-realtime clock and one timestamp shared by both methods.
 */
package com.priledor.style.picscollage;

import android.os.SystemClock;

/**
 * 过滤快速的重复点击
 */
public class ClickThrottle {
  private static volatile long lastTime;

  /**
   * 过滤500ms内的点击
   */
  public static boolean isDoubleClick() {
    long t = SystemClock.elapsedRealtime();
    long delta = t - lastTime;
    // Rejected calls leave lastTime unchanged, so calls at 0, 300 and 600 ms return false, true,
    // false.
    if (0 < delta && delta < 500) {
      return true;
    }
    lastTime = t;
    return false;
  }

  /**
   * 过滤interval间隔内的重复调用
   */
  public static boolean isRepeatedWithin(long interval) {
    long t = SystemClock.elapsedRealtime();
    long delta = t - lastTime;
    if (0 < delta && delta < interval) {
      return true;
    }
    lastTime = t;
    return false;
  }
}
