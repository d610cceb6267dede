/*
 * Draws a textured shape with uniform scale and rotation. The vertex shader scales aPos by uScale,
 * rotates it by the angle in uTranslateAngle.z, adds that uniform's x and y, and multiplies x by
 * uAspect at depth 0. The fragment shader outputs the texture sample times uColor. useProgram
 * enables both attributes and disableAttribs turns them off again.
 */
package app.batch;

import android.opengl.GLES20;

public final class TexturedProgram2 extends ShaderProgram2 {
    public final int posLocation, texLocation,
            aspectLocation, scaleLocation, translateAngleLocation;
    public final int colorLocation;

    public int cachedIndex = -1;

    public TexturedProgram2() {
        // The angle is in radians and turns counterclockwise: with angle pi / 2 and scale 1, the
        // point (1, 0) becomes (0, 1) before translation.
        super("" +
                        "precision mediump float;" +
                        "attribute vec2 aPos;" +
                        "attribute vec2 aTex;" +
                        "uniform float uAspect;" +
                        "uniform float uScale;" +
                        "uniform vec3 uTranslateAngle;" +
                        "varying vec2 vTex;" +

                        "void main() {" +
                        "   float xScaled = aPos.x * uScale;" +
                        "   float yScaled = aPos.y * uScale;" +

                        "   float xRot = xScaled * cos(uTranslateAngle.z) - yScaled * sin(uTranslateAngle.z);" +
                        "   float yRot = yScaled * cos(uTranslateAngle.z) + xScaled * sin(uTranslateAngle.z);" +

                        "   gl_Position.x = (xRot + uTranslateAngle.x) * uAspect;" +
                        "   gl_Position.y = yRot + uTranslateAngle.y;" +
                        "   gl_Position.z = 0.0;" +
                        "   gl_Position.w = 1.0;" +

                        "   vTex = aTex;" +
                        "}" +
                        "", "" +

                        "precision mediump float;" +
                        "varying vec2 vTex;" +
                        "uniform sampler2D uTex;" +
                        "uniform vec4 uColor;" +

                        "void main() {" +
                        "   gl_FragColor = texture2D(uTex, vTex) * uColor;" +
                        "}" +
                        ""
        );

        posLocation = GLES20.glGetAttribLocation(programId, "aPos");
        texLocation = GLES20.glGetAttribLocation(programId, "aTex");

        aspectLocation = GLES20.glGetUniformLocation(programId, "uAspect");
        scaleLocation = GLES20.glGetUniformLocation(programId, "uScale");
        translateAngleLocation = GLES20.glGetUniformLocation(programId, "uTranslateAngle");

        colorLocation = GLES20.glGetUniformLocation(programId, "uColor");

        // Only the sampler is set here. The other uniforms keep their initial value of zero from
        // linking until a caller sets them, so an unset uScale or uColor gives nothing visible.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "uTex"), 0);
    }

    @Override
    public void useProgram() {
        super.useProgram();
        GLES20.glEnableVertexAttribArray(posLocation);
        GLES20.glEnableVertexAttribArray(texLocation);
    }

    @Override
    public void disableAttribs() {
        GLES20.glDisableVertexAttribArray(posLocation);
        GLES20.glDisableVertexAttribArray(texLocation);
    }
}
