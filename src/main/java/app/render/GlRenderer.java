package app.render;

import java.nio.FloatBuffer;

/**
 * Draw calls of a textured batch program (TexturedProgram and its subclasses): buffers, colour,
 * per-sprite transform and the draw itself.
 */
public interface GlRenderer {
    void releaseVertexCount();

    void unbindShape();

    void setColor(float[] color);

    void setColorInt(int color);

    void setTransformTexOffset(float cx, float cy, float halfSize, float angle, float depth);

    void setQuad(float cx, float cy, float halfSizeX, float halfSizeY, float angle, float depth);

    void setTransformDepth(float cx, float cy, float radius, float depth);

    void setTexCoords(FloatBuffer buffer);

    void bindInterleavedBuffer(int vboId, int vertexCount);

    void bindBuffersAt(int index);

    void bindTexCoordBuffer(int texCoordBufferId);

    void draw();

    void drawTriangles();
}
