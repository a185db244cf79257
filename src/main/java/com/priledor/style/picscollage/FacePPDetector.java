/*
 * Runs face detection through the Facepp SDK and converts its faces into FaceInfo records. init
 * must run first: it loads the model from a raw resource, starts the SDK and applies a fixed
 * configuration, after which setParam can change detection mode or rotation. detect takes frame
 * bytes for source type 100 or a Bitmap otherwise and copies each face into a FaceDetectResult.
 * transformResult maps those faces into a target orientation, optionally mirrored.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.megvii.facepp.sdk.Facepp;

import java.nio.ByteBuffer;

public class FacePPDetector extends FaceDetector {
    private Facepp facepp = new Facepp();
    private int sourceType;

    @Override
    public String init(Context context, int sourceType) {
        byte[] buffer = ResourceUtils.readRawBytes(context, AppResources2.ShaderNameTable.megviifacepp_model);
        this.sourceType = sourceType;
        // A missing model is reported as an error string without starting the SDK.
        if (buffer == null)
            return "File load error!";
        String errorCode = facepp.init(context, buffer);
        // A null code from the SDK means success; the config is only adjusted then, and any code
        // is passed back unchanged.
        if (errorCode == null){
            Facepp.FaceppConfig faceppConfig = facepp.getFaceppConfig();
            faceppConfig.interval = 10000;
            faceppConfig.minFaceSize = 50;
            faceppConfig.detectionMode = 3;
            faceppConfig.one_face_tracking = 0;
            faceppConfig.rotation = 0;
            facepp.setFaceppConfig(faceppConfig);
        }
        return errorCode;
    }

    @Override
    public DetectResult detect(Object data, int width, int height) {
        Facepp.Face[] faces;
        // source type 100 delivers raw frame bytes, anything else a Bitmap
        if (sourceType == 100){
            faces = facepp.detect((byte[]) data, width, height, 2);
        }else{
            faces = facepp.detect(bitmapToBytes((Bitmap) data), width, height, 3);
        }
        FaceDetectResult detectResult = new FaceDetectResult();
        // With no faces, faces stays null and getFaceCount reports 0.
        if (faces.length > 0) {
            for (Facepp.Face face : faces) {
                // Landmark points are fetched for each face before their fields are copied below.
                facepp.getLandmark(face, 81);
            }
            detectResult.faces = new FaceInfo[faces.length];
            for (int i = 0; i < faces.length; i++) {
                detectResult.faces[i] = new FaceInfo();
                detectResult.faces[i].pitch = faces[i].pitch;
                detectResult.faces[i].yaw = faces[i].yaw;
                detectResult.faces[i].roll = faces[i].roll;
                detectResult.faces[i].trackId = faces[i].trackID;
                detectResult.faces[i].points = faces[i].points;
            }
        }
        return detectResult;
    }

    @Override
    public void setParam(String key, Object value) {
        super.setParam(key, value);
        Facepp.FaceppConfig faceppConfig = facepp.getFaceppConfig();
        // Only these two keys reach the SDK config; others are just stored in params. The value
        // must be an Integer or the cast throws.
        switch (key){
            case "detection_mode":
                faceppConfig.detectionMode = (int) value;
                break;
            case "rotation":
                faceppConfig.rotation = (int) value;
                break;
        }
        facepp.setFaceppConfig(faceppConfig);
    }

    @Override
    public void release() {
        facepp.release();
    }

    private byte[] bitmapToBytes(Bitmap bitmap){
        // Sized as row bytes times height, so row padding is included; e.g. a 100x50 ARGB_8888
        // bitmap gives 400 * 50 = 20000 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }

    public static class FaceDetectResult extends DetectResult{

        public FaceInfo[] faces;
        private FaceInfo[] transformedFaces;

        @Override
        public int getFaceCount() {
            return faces == null || faces.length == 0 ? 0 : faces.length;
        }

        @Override
        public DetectResult transformResult(Orientation inputOri, int inputWidth, int inputHeight, int inputTexRotation, int outputRotation, boolean flipVertical) {
            if (faces == null || faces.length == 0)
                return this;
            // transformedFaces is reused between calls and reallocated only when the face count
            // changes; the returned result shares it, so a later call on this instance overwrites
            // earlier output.
            if (transformedFaces == null || transformedFaces.length != faces.length){
                transformedFaces = new FaceInfo[faces.length];
            }
            Orientation out = Orientation.fromRotation(inputTexRotation).flip(flipVertical ? 1 : 0);
            int additionAngle = inputOri.inverse().concat(out).getRotation();
            // When the texture rotation swaps axes, the mirror width is the input height, e.g. a
            // 720x1280 input then mirrors across 1280.
            int texWidth = Orientation.fromRotation(inputTexRotation).isSwapped()?inputHeight:inputWidth;
            for (int i=0;i<faces.length;i++){
                if (transformedFaces[i] == null){
                    transformedFaces[i] = new FaceInfo();
                }
                transformedFaces[i].trackId = faces[i].trackId;
                transformedFaces[i].pitch = faces[i].pitch;
                transformedFaces[i].yaw = flipVertical ? -faces[i].yaw : faces[i].yaw;
                // Roll has the texture rotation removed and additionAngle added, both converted
                // from degrees to radians; e.g. roll 0.2, rotation 90, angle 0 gives 0.2 - 1.571 =
                // -1.371. With mirroring the first part is negated.
                transformedFaces[i].roll = flipVertical ?
                        -(faces[i].roll-(float)inputTexRotation/180f*(float) Math.PI) + (float) additionAngle/180f*(float) Math.PI:
                        faces[i].roll-(float)inputTexRotation/180f*(float) Math.PI + (float) additionAngle/180f*(float) Math.PI;
                if (transformedFaces[i].points == null){
                    transformedFaces[i].points = new PointF[faces[i].points.length];
                }
                for (int j=0;j<faces[i].points.length;j++){
                    if (transformedFaces[i].points[j] == null){
                        transformedFaces[i].points[j] = new PointF();
                    }
                    // Mirroring flips x across texWidth, e.g. x 100 at width 720 becomes 620; y is
                    // kept.
                    transformedFaces[i].points[j].x=flipVertical?texWidth-faces[i].points[j].x:faces[i].points[j].x;
                    transformedFaces[i].points[j].y=faces[i].points[j].y;
                }
            }
            FaceDetectResult result = new FaceDetectResult();
            result.faces = transformedFaces;
            return result;

        }
    }

    public static class FaceInfo{
        public PointF[] points;
        public int trackId;
        public float pitch;
        public float yaw;
        public float roll;
        /**
         * Returns the integer box spanning all points, truncating each coordinate, e.g. x 10.7
         * counts as 10; null points give null and an empty array leaves the extreme sentinel
         * values.
         */
        public Rect getBounds(){
            if (points == null)
                return null;
            int xMin = Integer.MAX_VALUE;
            int xMax = Integer.MIN_VALUE;
            int yMin = Integer.MAX_VALUE;
            int yMax = Integer.MIN_VALUE;
            for (PointF point: points){
                if (point.x < xMin)
                    xMin = (int) point.x;
                if (point.x > xMax)
                    xMax = (int) point.x;
                if (point.y < yMin)
                    yMin = (int) point.y;
                if (point.y > yMax)
                    yMax = (int) point.y;
            }
            return new Rect(xMin, yMin, xMax, yMax);
        }
    }
}
