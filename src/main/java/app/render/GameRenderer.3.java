package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import app.bitmap.LabelRenderer;
import app.bitmap.ResourceBitmapSource;
import app.game.Unit;
import app.game.CircleBody;
import app.game.BattleEngine;
import app.game.GameWorld;
import app.game.GridCell;
import app.batch.BoardRenderer;
import app.batch.ShaderProgram2;
import app.style.ColorScheme;
import app.util.BufferUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import software.torrozo.nebulous.application.MainActivity;

public final class GameRenderer implements GLSurfaceView.Renderer {
    public float offsetX;
    public float offsetY;
    public ColorScheme renderState;
    public int frameIndex;
    public Unit camera;
    public float zoom;
    public final LabelRenderer colorProgram;
    public final float[] colorGhostWhite;
    public final ResourceBitmapSource fireLayer;
    public final ResourceBitmapSource explosionBufferB;
    public final ResourceBitmapSource cakePlasmaSprite;
    public final ResourceBitmapSource ejectParticleSprite;
    public final ResourceBitmapSource anchorStiffness;
    public final ResourceBitmapSource auxPass;
    public final ResourceBitmapSource flashEffect;
    public final ResourceBitmapSource cursorTexture;
    public final LabelRenderer[] buttons;
    public BattleEngine gameState;
    public int[] bufferIds;
    public BoardRenderer gridMesh;
    public int drawMode;
    public boolean needsRedraw;
    public float alpha;
    public float cameraHeight;

    /**
     * Reverses items[0..last] inclusive, so last is an index, not a count.
     */
    public static void reverseArray(int last, Object[] items) {
        int i, j;
        for (i = 0, j = last; i < j; ++i, --j) {
            Object swap = items[i];
            items[i] = items[j];
            items[j] = swap;
        }
    }

    public static File saveScreenshot(Bitmap bitmap, MainActivity activity) {
        String dirPath = activity.getFilesDir() + "/Screenshots";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The file name is fixed, so each save replaces the previous screenshot.
        file = new File(file, "nebulous_screenshot.png");

        try {
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
        }

        return file;
    }

    public static float[] toTexCoords(float[] positions) {
        float[] texCoords = new float[positions.length / 2 * 2];
        int inputIndex = 0;
        int outputIndex = 0;

        while(inputIndex < positions.length) {
            texCoords[outputIndex] = (positions[inputIndex] + 1f) / 2f;
            // Y is flipped when mapping -1..1 to 0..1, so (-1, -1) becomes (0, 1) and (1, 1)
            // becomes (1, 0).
            texCoords[outputIndex + 1] = 1f - (positions[inputIndex + 1] + 1f) / 2f;
            inputIndex += 2;
            outputIndex += 2;
        }

        return texCoords;
    }

    public final void drawGrid(boolean includeSmallCircles) {
        // A non-positive grid size frees any existing mesh and draws nothing.
        if(this.gameState.gridSize <= 0) {
            ShaderProgram2 program = this.gridMesh;
            if(program != null) {
                program.delete();
                this.gridMesh = null;
            }
            return;
        }

        // The new mesh copies alpha, offsets and camera height once; later changes to those fields
        // reach it only after it is recreated.
        if(this.gridMesh == null) {
            BoardRenderer mesh = new BoardRenderer();
            this.gridMesh = mesh;
            mesh.alpha = this.alpha;
            mesh.offsetX = this.offsetX;
            mesh.offsetY = this.offsetY;
            mesh.scale = this.cameraHeight;
        }

        if(includeSmallCircles) {
            BoardRenderer mesh = this.gridMesh;
            GameWorld world = this.gameState;
            GridCell[][] grid = world.grid;
            int gridSize0 = world.gridSize;
            int[] buffers = mesh.vertexBuffers;
            // Old buffers are deleted before new ones are generated so a rebuild does not leave
            // the previous pair allocated.
            if (buffers == null) {
                mesh.vertexBuffers = new int[2];
            } else {
                GLES20.glDeleteBuffers(2, buffers, 0);
            }
            GLES20.glGenBuffers(2, mesh.vertexBuffers, 0);

            float[][] vertices0 = new float[gridSize0 + 1][gridSize0 + 1];
            float[][] vertices1 = new float[gridSize0 + 1][gridSize0 + 1];

            for(int vertexIndex = 0; vertexIndex < gridSize0 + 1; ++vertexIndex) {
                for(int index = 0; index < gridSize0 + 1; ++index) {
                    // Maps grid line 0..gridSize onto clip range -1..1; e.g. gridSize 4 puts line
                    // 2 at 0.
                    vertices0[index][vertexIndex] = (float)(index * 2) / (float)gridSize0 - 1f;
                    vertices1[index][vertexIndex] = (float)(vertexIndex * 2) / (float)gridSize0 - 1f;
                }
            }

            // two triangles (six x/y pairs) per grid cell
            float[] vertices2 = new float[gridSize0 * 12 * gridSize0];
            int index = 0;

            for(int vertexIndex = 0; vertexIndex < gridSize0; ++vertexIndex) {
                for(int i = 0; i < gridSize0; ++i, index += 12) {
                    vertices2[index] = vertices0[i][vertexIndex];
                    vertices2[index + 1] = vertices1[i][vertexIndex];
                    vertices2[index + 2] = vertices0[i + 1][vertexIndex];
                    vertices2[index + 3] = vertices1[i + 1][vertexIndex];
                    vertices2[index + 4] = vertices0[i][vertexIndex + 1];
                    vertices2[index + 5] = vertices1[i][vertexIndex + 1];
                    vertices2[index + 6] = vertices0[i + 1][vertexIndex + 1];
                    vertices2[index + 7] = vertices1[i + 1][vertexIndex + 1];
                    vertices2[index + 8] = vertices0[i][vertexIndex + 1];
                    vertices2[index + 9] = vertices1[i][vertexIndex + 1];
                    vertices2[index + 10] = vertices0[i + 1][vertexIndex];
                    vertices2[index + 11] = vertices1[i + 1][vertexIndex];
                }
            }

            Buffer buffer = BufferUtils.toFloatBuffer(vertices2);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.vertexBuffers[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW);
            // Unbinding keeps later buffer calls from writing into the vertex buffer.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            mesh.updateColors(grid, gridSize0);
        } else {
            BattleEngine gameState = this.gameState;
            int gridSize = gameState.gridSize;
            // While paused every cell color is rewritten; otherwise only the cells listed in
            // dirtyCells are uploaded.
            if(gameState.isPaused) {
                this.gridMesh.updateColors(gameState.grid, gridSize);
            } else {
                BoardRenderer gridMesh = this.gridMesh;
                ArrayList gridMesh1 = gameState.dirtyCells;

                if (!gridMesh1.isEmpty()) {
                    // The six-int scratch buffer is allocated once and reused; it is direct and in
                    // native byte order so GL can read it.
                    if (gridMesh.colorData == null) {
                        gridMesh.indexBuffers = new int[6];
                        ByteBuffer color = ByteBuffer.allocateDirect(gridMesh.indexBuffers.length * 4);
                        color.order(ByteOrder.nativeOrder());
                        gridMesh.colorData = color.asIntBuffer();
                    }

                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, gridMesh.vertexBuffers[1]);
                    int size = gridMesh1.size();
                    int i = 0;

                    while (i < size) {
                        GridCell cell = (GridCell) gridMesh1.get(i);
                        i++;
                        int cellPosition = cell.row * gridSize + cell.column;
                        int color = BoardRenderer.colorOf(cell.marker);
                        Arrays.fill(gridMesh.indexBuffers, color);
                        ((Buffer) gridMesh.colorData).clear();
                        gridMesh.colorData.put(gridMesh.indexBuffers);
                        ((Buffer) gridMesh.colorData).position(0);
                        // Each cell owns six vertices with one 4-byte color each, so its colors
                        // start at cellPosition * 24 bytes and span 24 bytes (capacity 6 * 4).
                        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, cellPosition * 24, gridMesh.colorData.capacity() * 4, gridMesh.colorData);
                    }

                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                }
            }
        }

        this.useProgram(this.gridMesh);
        float halfWorld = this.gameState.worldSize / 2f;
        CircleBody camera = this.camera;
        float zoom = this.zoom;
        // Turns the camera's previous world position into the screen-space grid center, with y
        // mirrored relative to x.
        float centerX = (halfWorld - camera.prevX) * zoom + this.offsetX;
        float centerY = (camera.prevY - halfWorld) * zoom + this.offsetY;
        BoardRenderer mesh = this.gridMesh;
        float scale = mesh.scale;
        // The uniform packs x translation, y translation, the half-extent in screen units and
        // alpha.
        GLES20.glUniform4f(mesh.transformUniform, (centerX - mesh.offsetX) * scale, (-centerY + mesh.offsetY) * scale, scale * (halfWorld * zoom), mesh.alpha);
        int gridSize = this.gameState.gridSize;
        // Six vertices per cell, matching the twelve floats (six x/y pairs) written per cell
        // above; e.g. gridSize 10 draws 600 vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, gridSize * 6 * gridSize);
    }
}
