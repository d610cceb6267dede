package app.render;

import java.nio.FloatBuffer;

/**
 * Shape and quad drawing calls. In GlCanvasImpl, drawIndexed needs an earlier bindShape.
 */
public interface HistoryLongClickListener {
    void bindShape(int ring);

    void draw();

    void drawIndexed();

    void placeRotated(float x, float y, float size, float angle, float extra);

    void placeScaled(float x, float y, float width, float height, float angle, float extra);

    void placeUniform(float x, float y, float size, float extra);

    void reset();

    void setColor(float[] color);

    void setMode(int mode);

    void setRange(int buffer, int count);

    void setTexture(int texture);

    void setVertices(FloatBuffer buffer);

    void unbindShape();
}
