// Stand-in for the SenseTime SDK's 106-point face (no registry serves the SDK).
package com.sensetime.stmobile.model;

public class STMobile106 {
    private STRect rect;
    private STPoint[] points_array;
    private float roll;

    public STRect getRect() {
        return rect;
    }

    public STPoint[] getPoints_array() {
        return points_array;
    }

    public float getRoll() {
        return roll;
    }
}
