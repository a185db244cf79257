// Stand-in for the SenseTime SDK's face rectangle (no registry serves the SDK).
package com.sensetime.stmobile.model;

import android.graphics.Rect;

public class STRect {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public Rect getRect() {
        return new Rect(left, top, right, bottom);
    }
}
