/*
 * Declares the commands a drawing backend accepts. Most of them record state, such as mode,
 * origin, viewport, vertex data and ranges, transforms, blending, texture, depth and color, and
 * draw, flush and reset act on it. The interface itself fixes no call order.
 */
package app.batch;

import java.nio.FloatBuffer;

public interface GlCommands {
    void draw();

    void reset();

    void setMode(int mode);

    void setOrigin(float x, float y);

    void setViewport(float x, float y, float width, float height);

    void setVertices(FloatBuffer vertices);

    void setRange(int offset, int count);

    void setAspect(float aspect);

    void setDepth(float depth);

    void setMatrix(final float[] matrix);

    void setVertexPointer(FloatBuffer offset, int stride, int count);

    void setTranslate3(float x, float y, float z);

    void setBlend(int blendMode);

    void translate(float x, float y);

    void scale(float x, float y);

    void setTexture(int count);

    void setColor(float[] color);

    void flush();
}
