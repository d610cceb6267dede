/*
 * Draws textured sprites: setQuad positions each shape, setColor tints it, and draw renders
 * vertexCount vertices as triangles. The vertex shader scales aPos separately in x and y, adds the
 * translation, multiplies x by uAspect and takes depth from uDepth. The fragment shader multiplies
 * the texture sample by uColor and, depending on uRGBEnabled, by a rainbow tint. The constructor
 * writes neutral uniform values, so until they change the texture is drawn unmoved, unscaled and
 * untinted.
 */
package app.batch;

import android.opengl.GLES20;

import java.util.logging.Level;

public final class SpriteProgram extends ShaderProgram2 {
    public final int posLocation, texLocation,
            translateScaleLocation, aspectLocation, depthLocation, rgbEnabledLocation;
    public final int colorLocation;
    /**
     * Starts at -1, so a caller must set it before draw; GL_TRIANGLES consumes it in groups of
     * three.
     */
    public int vertexCount = -1;

    /**
     * View state read by setQuad: originX and originY are the world point mapped to the center,
     * and zoom converts world units to clip units.
     */
    public float originX, originY, zoom;

    public SpriteProgram() {
        // uRGBEnabled selects the fragment mode. At -1 the output is texture times uColor. At 1 or
        // above, hue cycles along vTex.x, and from 0 up to 1 it cycles along vTex.y, with the
        // value itself shifting the phase. The three sines sit a third of a cycle apart, and each
        // is mapped into the range 0 to 1.
        super("" +
                        "precision mediump float;" +

                        "attribute vec2 aPos;" +
                        "attribute vec2 aTex;" +
                        "varying vec2 vTex;" +
                        "uniform float uAspect;" +
                        "uniform vec4 uTranslateScale;" +
                        "uniform highp float uDepth;" +

                        "void main() {" +
                        "float xScaled = aPos.x * uTranslateScale.z;" +
                        "float yScaled = aPos.y * uTranslateScale.w;" +

                        "gl_Position.x = (xScaled + uTranslateScale.x) * uAspect;" +
                        "gl_Position.y = yScaled + uTranslateScale.y;" +

                        "gl_Position.z = uDepth;" +
                        "gl_Position.w = 1.0;" +

                        "vTex = aTex;" +
                        "}" +
                        "",
                "" +

                        "precision mediump float;" +
                        "const float M_PI = 3.141592653589793;" +
                        "uniform vec4 uColor;" +
                        "uniform float uRGBEnabled;" +
                        "varying vec2 vTex;" +
                        "uniform sampler2D uTex;" +

                        "void main() {" +
                        "   if ( uRGBEnabled == -1.0)" +
                        "   {" +
                        "       vec4 rgba = texture2D(uTex, vTex);" +
                        "       gl_FragColor = rgba *  uColor;" +
                        "   }" +
                        "   else if(uRGBEnabled >= 1.0)" +
                        "   {" +
                        "       float hue = (vTex.x + uRGBEnabled) * M_PI * 2.0;" +
                        "       float r = sin(hue + M_PI * 2.0 * 0.0 / 3.0) * 1.0 / 2.0 + 0.5;" +
                        "       float b = sin(hue + M_PI * 2.0 * 1.0 / 3.0) * 1.0 / 2.0 + 0.5;" +
                        "       float g = sin(hue + M_PI * 2.0 * 2.0 / 3.0) * 1.0 / 2.0 + 0.5;" +
                        "       gl_FragColor = texture2D(uTex, vTex) * uColor * vec4(r, g, b, 1.0);" +
                        "   }" +
                        "   else if(uRGBEnabled >= 0.0)" +
                        "   {" +
                        "       float hue = (vTex.y + uRGBEnabled) * M_PI * 2.0;" +
                        "       float r = sin(hue + M_PI * 2.0 * 0.0 / 3.0) * 1.0 / 2.0 + 0.5;" +
                        "       float b = sin(hue + M_PI * 2.0 * 1.0 / 3.0) * 1.0 / 2.0 + 0.5;" +
                        "       float g = sin(hue + M_PI * 2.0 * 2.0 / 3.0) * 1.0 / 2.0 + 0.5;" +

                        "       gl_FragColor = texture2D(uTex, vTex) * uColor * vec4(r, g, b, 1.0);" +
                        "   }" +
                        "}" +
                        ""
        );

        posLocation = GLES20.glGetAttribLocation(programId, "aPos");
        texLocation = GLES20.glGetAttribLocation(programId, "aTex");

        translateScaleLocation = GLES20.glGetUniformLocation(programId, "uTranslateScale");
        aspectLocation = GLES20.glGetUniformLocation(programId, "uAspect");
        depthLocation = GLES20.glGetUniformLocation(programId, "uDepth");
        rgbEnabledLocation = GLES20.glGetUniformLocation(programId, "uRGBEnabled");

        colorLocation = GLES20.glGetUniformLocation(programId, "uColor");

        // Binds uTex to texture unit 0; these uniform writes work because the base constructor
        // left this program current.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "uTex"), 0);

        GLES20.glUniform4f(translateScaleLocation, 0.0f, 0.0f, 1.0f, 1.0f);
        GLES20.glUniform1f(aspectLocation, 1.0f);
        GLES20.glUniform1f(depthLocation, 0.0f);
        GLES20.glUniform1f(rgbEnabledLocation, -1.0f);
        GLES20.glUniform4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Flips the y axis: with originX 10, originY 5 and zoom 0.1, the point (12, 8) gives cx = 0.2
     * and cy = -0.3. The scales are multiplied by zoom in the same way.
     */
    public void setQuad(float x, float y, float scaleX, float scaleY, float depth) {
        float cx = (x - originX) * zoom;
        float cy = (-y + originY) * zoom;

        GLES20.glUniform4f(translateScaleLocation, cx, cy, scaleX * zoom, scaleY * zoom);
        GLES20.glUniform1f(depthLocation, depth);
    }

    /**
     * Needs at least four elements, read as r, g, b, a.
     */
    public void setColor(float[] color) {
        GLES20.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);
    }

    @Override
    public void useProgram() {
        super.useProgram();
        // Only enables the two arrays; the attribute pointers are not set by this method.
        GLES20.glEnableVertexAttribArray(posLocation);
        GLES20.glEnableVertexAttribArray(texLocation);
    }

    @Override
    public void disableAttribs() {
        GLES20.glDisableVertexAttribArray(posLocation);
        GLES20.glDisableVertexAttribArray(texLocation);
    }

    /**
     * Draws vertexCount vertices as separate triangles, starting from the first vertex of the
     * current attribute data.
     */
    public void draw() {
        if (vertexCount < 3) {
            Level level = Level.SEVERE;
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }
}
