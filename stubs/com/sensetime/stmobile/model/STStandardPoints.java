// Stand-in for the SenseTime SDK's standard (mean-face) landmark tables (no registry serves the SDK).
// The SDK's table values are not available; the arrays have the SDK's sizes (106 and 134 points,
// x/y pairs) and are only read for a detected face, which the stand-in never reports.
package com.sensetime.stmobile.model;

public class STStandardPoints {
    public static final float[] STPoints106 = new float[106 * 2];
    public static final float[] STPointsExtra = new float[134 * 2];
}
