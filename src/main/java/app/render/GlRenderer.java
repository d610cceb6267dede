package app.render;

import java.nio.FloatBuffer;

/**
 * Shape and quad drawing calls, implemented by TexturedProgram and GlCanvasImpl. In GlCanvasImpl,
 * drawTriangles needs an earlier bindBuffersAt.
 */
public interface GlRenderer {
    void bindBuffersAt(int ring);

    void draw();

    void drawTriangles();

    void setTransformTexOffset(float x, float y, float size, float angle, float extra);

    void setQuad(float x, float y, float width, float height, float angle, float extra);

    void setTransformDepth(float x, float y, float size, float extra);

    void releaseVertexCount();

    void setColor(float[] color);

    void setColorInt(int mode);

    void bindInterleavedBuffer(int buffer, int count);

    void bindTexCoordBuffer(int texture);

    void setTexCoords(FloatBuffer buffer);

    void unbindShape();
}
