/*
 * Draws a grid of lines in flat gray. buildVertexBuffer fills one static vertex buffer with
 * vertexCount vertical lines followed by vertexCount horizontal lines spanning -1 to 1, and
 * useProgram points the aPos attribute at that buffer. The vertex shader scales each point by
 * uTranslateScale.z, adds its x and y, multiplies x by uAspect and fixes depth at 0.999 so the
 * grid sits near the back. buildVertexBuffer must run before useProgram, because useProgram reads
 * bufferIds[0].
 */
package app.batch;

import android.opengl.GLES20;

import java.nio.Buffer;

import app.ui3.UiHelper;

public final class ShapeProgram extends ShaderProgram2 {
    public int[] bufferIds = null;
    public final int posLocation, translateScaleLocation, aspectLocation;
    public float offsetX, offsetY, scale;
    /**
     * Lines per direction; the default equals the count that arcQuality 2 picks.
     */
    public int vertexCount = 21;

    public ShapeProgram() {
        super("" +
                        "precision highp float;" +
                        "attribute vec2 aPos;" +
                        "uniform vec3 uTranslateScale;" +
                        "uniform float uAspect;" +

                        "void main() {" +
                        "float xScaled = aPos.x * uTranslateScale.z;" +
                        "float yScaled = aPos.y * uTranslateScale.z;" +

                        "gl_Position.x = (xScaled + uTranslateScale.x) * uAspect;" +
                        "gl_Position.y = yScaled + uTranslateScale.y;" +

                        "gl_Position.z = 0.999;" +
                        "gl_Position.w = 1.0;" +
                        "}" +

                        "",
                "" +

                        "precision mediump float;" +

                        "void main() {" +
                        "gl_FragColor = vec4(0.5,0.5,0.5,1.0);" +
                        "}" +
                        "");

        posLocation = GLES20.glGetAttribLocation(programId, "aPos");
        translateScaleLocation = GLES20.glGetUniformLocation(programId, "uTranslateScale");
        aspectLocation = GLES20.glGetUniformLocation(programId, "uAspect");
    }

    /**
     * arcQuality values 0 to 3 pick 10, 14, 21 or 29 lines per direction, and any other value
     * keeps the current vertexCount. Calling it again deletes the old buffer and uploads a new
     * one.
     */
    public void buildVertexBuffer(byte arcQuality) {
        switch (arcQuality) {
            case 3:
                vertexCount = 29;
                break;
            case 2:
                vertexCount = 21;
                break;
            case 1:
                vertexCount = 14;
                break;
            case 0:
                vertexCount = 10;
                break;
        }

        // Each line has two endpoints of two floats, and there are 2 * vertexCount lines, giving 8
        // floats per count.
        float[] vertices = new float[vertexCount * 8];

        // vertical lines across [-1, 1], then horizontal lines
        for (int i = 0; i < vertexCount; i++) {
            // Evenly spaced from -1 to 1 inclusive: with 21 lines the step is 2 / 20 = 0.1, so i =
            // 0 gives -1 and i = 20 gives 1.
            float value = -1.0f + i * 2 / (float) (vertexCount - 1);
            int index = i * 4;

            vertices[index] = value;
            vertices[index + 1] = -1.0f;
            vertices[index + 2] = value;
            vertices[index + 3] = 1.0f;
        }

        for (int i = 0; i < vertexCount; i++) {
            float value = -1.0f + i * 2 / (float) (vertexCount - 1);
            // Horizontal lines start after the vertexCount * 4 floats used by the vertical ones.
            int index = (vertexCount + i) * 4;

            vertices[index] = -1.0f;
            vertices[index + 1] = value;
            vertices[index + 2] = 1.0f;
            vertices[index + 3] = value;
        }

        Buffer buffer = UiHelper.toFloatBuffer(vertices);

        if (bufferIds == null) {
            bufferIds = new int[1];
        } else {
            GLES20.glDeleteBuffers(1, bufferIds, 0);
        }

        GLES20.glGenBuffers(1, bufferIds, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        // glBufferData takes a size in bytes, so the float count is multiplied by Float.BYTES.
        GLES20.glBufferData(
                GLES20.GL_ARRAY_BUFFER,
                buffer.capacity() * Float.BYTES,
                buffer,
                GLES20.GL_STATIC_DRAW
        );
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void useProgram() {
        super.useProgram();
        GLES20.glEnableVertexAttribArray(posLocation);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        // A stride of two floats with offset 0 reads tightly packed (x, y) pairs. The pointer
        // stays tied to the buffer bound at this call, so unbinding afterwards does not detach it.
        GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, Float.BYTES * 2, 0
        );
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void disableAttribs() {
        GLES20.glDisableVertexAttribArray(posLocation);
    }

    @Override
    public void delete() {
        if (bufferIds != null) {
            GLES20.glDeleteBuffers(1, bufferIds, 0);
            // Set to null so a second delete does not free the buffer again, and so a later
            // buildVertexBuffer allocates a fresh id array.
            bufferIds = null;
        }
        super.delete();
    }
}
