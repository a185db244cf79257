// Stand-in for the SenseTime SDK's point (no registry serves the SDK).
package com.sensetime.stmobile.model;

public class STPoint {
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
