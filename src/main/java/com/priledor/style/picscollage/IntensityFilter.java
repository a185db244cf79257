package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Moves the colours toward their luminance by the given share (0 keeps them, 1 gives grey), so a
 * later colour blend acts on the brightness of the picture.
 */
public class IntensityFilter extends GlProgramFilter {
    private static final String SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float intensity;\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float luminance = dot(color.rgb, luminanceWeighting);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, vec3(luminance), intensity), color.a);\n" +
            "}";

    private float intensity;
    private int intensityLocation;

    public IntensityFilter(float intensity) {
        super(SHADER);
        this.intensity = intensity;
    }

    @Override
    protected void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        setFloat(intensityLocation, intensity);
    }
}
