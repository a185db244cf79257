/*
 * Blends two textures by distance from a circle centre. Texels closer than radius minus blurSize
 * take the colour of the second texture, those at or beyond radius take the first, and a
 * smoothstep ramp lies in between. Radius, centre and ramp width are kept in fields, pushed to
 * uniforms by their setters and again in onInit. The width-to-height rate is set on every draw
 * because it depends on the frame size.
 */
package com.priledor.style.picscollage;

import android.graphics.PointF;
import android.opengl.GLES20;

public class ExcludeCircleFilter extends GlProgramFilter {
    private int radiusLocation;
    private int centerLocation;
    private int blurLocation;
    private int rateLocation;

    /**
     * With these defaults the ramp runs from -0.1 to 0.4, so even the centre is not purely the
     * second texture: at distance 0 smoothstep gives about 0.10.
     */
    private float radius = 0.4f;
    private PointF center = new PointF(0.5f, 0.5f);
    private float blurSize = 0.5f;

    ExcludeCircleFilter() {
        // imageRate corrects for aspect. For a 200x100 frame (rate 2) an x offset of 0.1 counts as
        // 0.2, and for a 100x200 frame (rate 0.5) a y offset of 0.1 counts as 0.2. Distances are
        // therefore measured in units of the shorter side, and the circle stays round.
        super(" varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2; \n" +
                " \n" +
                " uniform lowp float excludeCircleRadius;\n" +
                " uniform lowp vec2 excludeCirclePoint;\n" +
                " uniform lowp float excludeBlurSize;\n" +
                " uniform highp float aspectRatio;\n" +
                " uniform highp float imageRate;\n" +
                "\n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "     \n" +
                "     highp float distanceFromCenterSquare;\n" +
                "     if (imageRate > 1.0) {\n" +
                "         distanceFromCenterSquare = (textureCoordinate2.x - excludeCirclePoint.x) * (textureCoordinate2.x - excludeCirclePoint.x) * (imageRate * imageRate) + (textureCoordinate2.y - excludeCirclePoint.y) * (textureCoordinate2.y - excludeCirclePoint.y);\n" +
                "     } else {\n" +
                "         distanceFromCenterSquare = (textureCoordinate2.x - excludeCirclePoint.x) * (textureCoordinate2.x - excludeCirclePoint.x) + (textureCoordinate2.y - excludeCirclePoint.y) * (textureCoordinate2.y - excludeCirclePoint.y) / (imageRate * imageRate);\n" +
                "     }\n" +
                "     highp float distanceFromCenter = pow(distanceFromCenterSquare, 0.5);\n" +
                "     lowp float blurIntensity = smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, distanceFromCenter);\n" +
                "     \n" +
                "     gl_FragColor = mix(blurredImageColor, sharpImageColor, blurIntensity);\n" +
                " }\n");
    }

    @Override
    public void onInit() {
        super.onInit();

        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "excludeCircleRadius");
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "excludeCirclePoint");
        blurLocation = GLES20.glGetUniformLocation(getProgram(), "excludeBlurSize");
        rateLocation = GLES20.glGetUniformLocation(getProgram(), "imageRate");

        // Replays the stored values so anything set before initialisation is applied to the linked
        // program.
        setFloat(radiusLocation, radius);
        setFloatArray(centerLocation, new float[] {
                center.x, center.y
        });
        setFloat(blurLocation, blurSize);
    }

    @Override
    protected void applyUniforms(FilterNode.Frame frame) {
        super.applyUniforms(frame);

        // The width is cast before dividing so the rate keeps its fraction; 1920x1080 gives about
        // 1.78.
        GLES20.glUniform1f(rateLocation, (float) frame.getWidth() / frame.getHeight());
    }

    /**
     * Each setter keeps its value in a field so onInit can send it again.
     */
    void setRadius(float val) {
        this.radius = val;

        setFloat(radiusLocation, radius);
    }

    void setCenter(float x, float y) {
        this.center.set(x, y);

        setFloatArray(centerLocation, new float[] {
                x, y
        });
    }

    void setBlurSize(float val) {
        this.blurSize = val;

        setFloat(blurLocation, blurSize);
    }

}
