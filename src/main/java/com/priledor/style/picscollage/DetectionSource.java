/*
 * Contract for reading a detector type and detection result, and resetting.
 */
package com.priledor.style.picscollage;

public interface DetectionSource {
    int getDetectorType();
    FaceDetector.DetectResult getResult();
    void reset();
}
