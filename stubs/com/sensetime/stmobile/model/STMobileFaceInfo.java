// Stand-in for the SenseTime SDK's per-face data (no registry serves the SDK).
package com.sensetime.stmobile.model;

public class STMobileFaceInfo {
    public STMobile106 face106;
    public STPoint[] extraFacePoints;
    public STPoint[] eyeballContour;
}
