package app.render;

import java.nio.FloatBuffer;

/**
 * Canvas calls for transforms, viewport and vertex pointers. In GlCanvasImpl, bindShape and
 * unbindShape bracket the indexed draws.
 */
public interface GlCanvas {
    void bindShape(int ring);

    void drawIndexedAlt();

    void placeRotated(float x, float y, float size, float angle, float extra);

    void placeScaled(float x, float y, float width, float height, float angle, float extra);

    void placeUniform(float x, float y, float size, float extra);

    void reset();

    void scale(float x, float y);

    void setAspect(float aspect);

    void setColor(float[] color);

    void setDepth(float depth);

    void setMode(int mode);

    void setOrigin(float x, float y);

    void setTranslate3(float x, float y, float z);

    void setVertexPointer(FloatBuffer buffer, int offset, int stride);

    void setViewport(float x, float y, float width, float height);

    void translate(float x, float y);

    void unbindShape();
}
