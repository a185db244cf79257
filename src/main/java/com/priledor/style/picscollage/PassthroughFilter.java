/*
 * Copies an input frame's texture into a framebuffer-backed output texture by drawing a
 * full-screen quad, forcing alpha to 1.0, and wraps the result in a new frame for the same source.
 * initProgram compiles the shaders and looks up the attribute and uniform locations that process
 * then uses on every call. The single output texture held in the inherited textures list is kept
 * and reused across calls.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

import java.nio.Buffer;

public class PassthroughFilter extends BaseGlFilter {

    @Override
    protected void initProgram() {
        // The vertex shader passes positions and texture coordinates straight through, and the
        // fragment shader samples the input at that coordinate and keeps only its rgb.
        program = GlUtils.createProgram(
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = vec4(texture2D(inputImageTexture, textureCoordinate).rgb, 1.0);\n}"
        );
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    @Override
    public Frame process(Frame inputFrame) {
        super.process(inputFrame);

        GLES20.glUseProgram(program);

        // 创建输出纹理
        int imageWidth = inputFrame.getWidth();
        int imageHeight = inputFrame.getHeight();

        // The output texture is allocated at the first frame's size, and allocated again whenever
        // the frame size changes.
        if (textures.size() < 1) {
            textures.add(0, FramebufferCache.obtain(imageWidth, imageHeight));
        } else if (textures.get(0).width != imageWidth || textures.get(0).height != imageHeight) {
            FramebufferCache.recycle(textures.get(0));
            textures.set(0, FramebufferCache.obtain(imageWidth, imageHeight));
        }
        Texture outputTexture = textures.get(0);
        bindAndClear(outputTexture.framebuffer, imageWidth, imageHeight);

        // 绑定纹理
        int inputTexture = inputFrame.getTextureId();
        // Unit 4 here must match the value 4 given to the sampler uniform below, or the shader
        // samples whatever is bound to another unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(textureLocation, 4);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // 传入顶点坐标
        ((Buffer) vertexBuffer).clear();
        ((Buffer) vertexBuffer.put(VERTEX_COORDS)).position(0);
        // put leaves the position at the end of the data, so the rewind to 0 above is what lets
        // this pointer read from the first vertex.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        // 传入纹理坐标
        ((Buffer) texCoordBuffer).clear();
        ((Buffer) texCoordBuffer.put(TEXTURE_COORDS)).position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        // 绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        //初始化状态
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        // Rebinding the default framebuffer keeps later GL calls from drawing into the output
        // texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // 创建新的输出 frame
        return createFrame(inputFrame.getSource(), outputTexture.texture, imageWidth, imageHeight);
    }

    @Override
    public void release() {
        super.release();
    }
}
