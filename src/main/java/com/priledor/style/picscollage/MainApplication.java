package com.priledor.style.picscollage;

/**
 * Process-wide state of the camera library's application part. appReady is true from process
 * start, so screens opened in a fresh process log a "cold" start.
 */
public class MainApplication {
    public static volatile boolean appReady = true;
}
