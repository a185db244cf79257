// Stand-in for the SenseTime SDK's detection result (no registry serves the SDK).
// It is a FaceDetector.DetectResult so the app's detectors can return it; it holds no face.
package com.sensetime.stmobile.model;

import com.priledor.style.picscollage.FaceDetector;

public class STHumanAction extends FaceDetector.DetectResult {

    public STMobileFaceInfo[] faces;
    public int faceCount;

    public STMobile106[] getMobileFaces() {
        if (faces == null || faceCount == 0) {
            return null;
        }
        STMobile106[] mobileFaces = new STMobile106[faceCount];
        for (int i = 0; i < faceCount; i++) {
            mobileFaces[i] = faces[i].face106;
        }
        return mobileFaces;
    }

    @Override
    public int getFaceCount() {
        return faceCount;
    }
}
