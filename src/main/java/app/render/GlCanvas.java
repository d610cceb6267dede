package app.render;

import java.nio.FloatBuffer;

/**
 * Canvas calls for transforms, viewport and vertex pointers, plus the skin texture effects: translate
 * offsets the texture, offset revolves it (distance, angle), rotate turns it, scale zooms it,
 * setFrame selects the effect band and setColor(r, g, b) the colour it samples. Implemented by
 * GlCanvasImpl and UniformEffectShader. In GlCanvasImpl, bindBuffersAt and unbindShape bracket the
 * indexed draws.
 */
public interface GlCanvas extends GlRenderer {
    void bindBuffersAt(int ring);

    void drawTriangles();

    void setTransformTexOffset(float x, float y, float size, float angle, float extra);

    void setQuad(float x, float y, float width, float height, float angle, float extra);

    void setTransformDepth(float x, float y, float size, float extra);

    void releaseVertexCount();

    void offset(float x, float y);

    void rotate(float aspect);

    void setColor(float[] color);

    void setFrame(float depth);

    void setColorInt(int mode);

    void scale(float x, float y);

    void setColor(float x, float y, float z);

    void bindVertexBuffer(FloatBuffer buffer, int offset, int stride);

    void setAlphaColor(float x, float y, float width, float height);

    void translate(float x, float y);

    void unbindShape();
}
