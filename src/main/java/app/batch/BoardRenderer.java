/*
 * Draws a square board of flat-colored cells with a GLES2 shader program. Each cell's marker type
 * becomes a packed RGBA int, which is repeated for the cell's six vertices and uploaded into the
 * color buffer `vertexBuffers[1]`. `useProgram` binds the positions in `vertexBuffers[0]` and
 * those colors to the shader attributes. Both buffer ids must therefore be in `vertexBuffers`
 * before `useProgram` or `updateColors` runs.
 */
package app.batch;

import android.opengl.GLES20;

import app.game.GridCell;
import app.game.ShadedMarker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Arrays;

public final class BoardRenderer extends ShaderProgram2 {
    public final int positionLocation = GLES20.glGetAttribLocation(this.programId, "aPos");
    public final int colorLocation = GLES20.glGetAttribLocation(this.programId, "aColor");
    public int[] vertexBuffers = null;
    public int[] indexBuffers = null;
    public IntBuffer colorData = null;
    /**
     * The uniform packs translate x, translate y, scale and aspect into its x, y, z and w
     * components.
     */
    public final int translateScaleAspectLocation = GLES20.glGetUniformLocation(this.programId, "uTranslateScaleAspect");
    public float translateX, translateY, scale, aspect;

    /**
     * Read as native-order bytes on a little-endian device, `0xFF000080` is stored as 80 00 00 FF,
     * giving red 0.5 and alpha 1.
     */
    public static int colorOf(ShadedMarker marker) {
        if (marker != null) {
            int t = marker.type;
            if (t == 0) {
                return 0xFF000080;
            } else if (t == 1) {
                return 0xFF008000;
            } else if (t == 2) {
                return 0xFF800000;
            } else if (t == 3) {
                return 0xFF008080;
            }
        }
        // A null marker or any type other than 0 to 3 yields alpha zero, so the cell is fully
        // transparent.
        return 0x00000000;
    }

    @Override
    public final void disableAttribs() {
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.colorLocation);
    }

    @Override
    public final void useProgram() {
        super.useProgram();
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glEnableVertexAttribArray(this.colorLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffers[0]);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, Float.BYTES * 2, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffers[1]);
        // The stride is one int, so each int supplies one vertex's four normalized bytes.
        GLES20.glVertexAttribPointer(this.colorLocation, 4, GLES20.GL_UNSIGNED_BYTE, true, Integer.BYTES, 0);
        // Unbinding keeps later `GL_ARRAY_BUFFER` calls from touching these buffers.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Rebuilds the whole color buffer from the grid; it must be called again whenever markers
     * change.
     */
    public void updateColors(final GridCell[][] grid, final int gridLength) {
        // six vertices (two triangles) per cell
        final int verticesPerTile = 6;
        final int[] musicianColors = new int[verticesPerTile];
        IntBuffer corpseColors;
        // The size in bytes is 4 × 6 × n²; for a gridLength of 8 that is 1536 bytes.
        final ByteBuffer corpseColorData = ByteBuffer.allocateDirect(Integer.BYTES * verticesPerTile * gridLength * gridLength);
        corpseColorData.order(ByteOrder.nativeOrder());
        corpseColors = corpseColorData.asIntBuffer();
        for (int y = 0; y < gridLength; ++y) {
            for (int x = 0; x < gridLength; ++x) {
                // The y loop is outer, so colors are written row by row and pair with positions by
                // vertex index.
                Arrays.fill(musicianColors, colorOf(grid[x][y].marker));
                corpseColors.put(musicianColors);
            }
        }
        // Rewinding is needed because `glBufferData` reads from the buffer's current position.
        corpseColors.position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffers[1]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, corpseColors.capacity() * Integer.BYTES, corpseColors, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public BoardRenderer() {
        // The vertex shader computes ((x·scale + tx)·aspect, y·scale + ty) at a fixed depth of
        // 0.998. For example, x=1, scale 0.5, tx 0.25 and aspect 2 give 1.5.
        super(
                "precision highp float;" + "attribute vec2 aPos;" + "attribute vec4 aColor;" + "uniform vec4 uTranslateScaleAspect;" + "varying vec4 vColor;" +

                        "void main() {" +
                            "float xScaled = aPos.x * uTranslateScaleAspect.z;" +
                            "float yScaled = aPos.y * uTranslateScaleAspect.z;" +
                            "gl_Position.x = (xScaled + uTranslateScaleAspect.x) * uTranslateScaleAspect.w;" +
                            "gl_Position.y = yScaled + uTranslateScaleAspect.y;" +
                            "gl_Position.z = 0.998;" +
                            "gl_Position.w = 1.0;" +
                            "vColor = aColor; }",

                "precision mediump float;" +
                        "varying vec4 vColor;" +
                        "void main() {" +
                            "gl_FragColor = vColor;}");
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "uTex"), 0);
    }
}
