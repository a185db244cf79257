// Stand-in for the Megvii Face++ SDK (com.megvii.facepp.sdk), which no registry serves.
// No native detector: init succeeds, detect finds no face.
package com.megvii.facepp.sdk;

import android.content.Context;
import android.graphics.PointF;

public class Facepp {

    private FaceppConfig config = new FaceppConfig();

    public String init(Context context, byte[] model) {
        return null;
    }

    public FaceppConfig getFaceppConfig() {
        return config;
    }

    public void setFaceppConfig(FaceppConfig config) {
        this.config = config;
    }

    public Face[] detect(byte[] imageData, int width, int height, int imageMode) {
        return new Face[0];
    }

    public void getLandmark(Face face, int pointNum) {
    }

    public void release() {
    }

    public static class FaceppConfig {
        public int interval;
        public int minFaceSize;
        public int detectionMode;
        public int one_face_tracking;
        public int rotation;
    }

    public static class Face {
        public int trackID;
        public float pitch;
        public float yaw;
        public float roll;
        public PointF[] points;
    }
}
