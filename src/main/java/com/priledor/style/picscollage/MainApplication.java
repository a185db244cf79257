package com.priledor.style.picscollage;

/**
 * Process-wide state of the camera library's application part. appReady is true from process
 * start until the first camera launch is logged, so screens opened in a fresh process log a
 * "cold" start and later ones a "warm" one.
 */
public class MainApplication {
    public static volatile boolean appReady = true;
}
