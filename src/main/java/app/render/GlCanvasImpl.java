package app.render;

import session.SessionHelper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.batch.GlCommands;
import app.batch.ShaderProgram;
import app.batch.TexturedEffectShader;

import app.game.MathUtil;

import app.ui3.UiHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Canvas over GLES20: one quad buffer plus ten dome meshes, one per SEGMENT_COUNTS entry. The
 * constructor generates GL buffers, so it needs a current GL context.
 */
public final class GlCanvasImpl implements GlCanvas, GlRenderer {
    /**
     * Slot i of the ring arrays belongs to SEGMENT_COUNTS[i]; the ring arrays have length 10 to
     * match this table.
     */
    public static final int[] SEGMENT_COUNTS = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    public int activeRing;
    public float halfArc;
    public final int[] ringIbos;
    public final int[] ringIndexCounts;
    public final int[] ringVbos;
    public final int[] quadBuffer;
    public final ShaderProgram shapeBuffer = new ShaderProgram(0);
    public final TexturedEffectShader pathBuilder = new TexturedEffectShader();
    public GlCommands renderer = this.shapeBuffer;
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public final float[] modelMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    public final float[] tempMatrix = new float[16];
    public float offsetX = 1.0f;
    public float offsetY = 1.0f;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float scaleZ = 1.0f;
    public float sizeX = 1.0f;
    public float sizeY = 1.0f;
    public float sizeZ = 1.0f;
    public float rotationDeg = 0.0f;
    public final float[] rawMatrix = new float[16];
    public final SessionHelper surface;

    public GlCanvasImpl(int width, int height) {
        this.halfArc = 1.0f;
        // -1 means no mesh is bound; bindShape and unbindShape switch this.
        this.activeRing = -1;
        this.surface = new SessionHelper(width, height);
        this.ringIndexCounts = new int[10];
        int ring = 0;
        // The camera sits at z 2.79 and looks at the origin with up (0, -1, 0). The -1 scale on
        // the next line then mirrors x.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 2.79f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f);
        Matrix.scaleM(this.viewMatrix, 0, -1.0f, 1.0f, 1.0f);
        // Two triangles of (x, y, z, u, v) vertices: 6 vertices, 30 floats, spanning -1..1 in x
        // and y.
        Buffer quadData = UiHelper.toFloatBuffer(new float[]{-1.0f, -1.0f, 0.0f, 0.0f, 1.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 0.0f, 0.0f});
        this.quadBuffer = new int[1];
        GLES20.glGenBuffers(1, this.quadBuffer, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.quadBuffer[0]);
        // Size in bytes is the float count times 4.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, quadData.capacity() * 4, quadData, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        this.ringVbos = new int[10];
        this.ringIbos = new int[10];
        // Builds one dome mesh per segment count: vertex buffer (x, y, z, u, v) and index buffer.
        while (ring < 10) {
            int segments = SEGMENT_COUNTS[ring];
            int[] indexBuffers = this.ringIbos;
            int[] vertexBuffers = this.ringVbos;
            // Each row has 4×segments steps and the mesh has segments+1 rows. For segments 2: 8
            // steps, angleStep π/4, rowStep π/6, 3 rows of 9 vertices, 135 floats.
            int steps = segments * 4;
            float angleStep = 6.2831855f / steps;
            float segmentCount = segments;
            float rowStep = 1.0471976f / segmentCount;
            ArrayList vertexList = new ArrayList();
            int row = 0;
            while (row <= segments) {
                // Rows run from -π/6 down to -π/2. The first row is the rim (radius 0.866, z 0.5)
                // and the last is the apex (radius 0, z 1).
                double rowAngle = (-0.5235988f) - (row * rowStep);
                float rowRadius = ((float) Math.cos(rowAngle)) * 1.0f;
                float rowZ = ((float) Math.sin(rowAngle)) * (-1.0f);
                if (row == 0) {
                    // The rim radius cos(π/6) ≈ 0.866 is the same for every mesh; applyTransform
                    // divides by it.
                    this.halfArc = rowRadius;
                }
                int step = 0;
                // step goes up to steps inclusive, so the vertex at 2π repeats the first one. That
                // makes steps+1 vertices per row, the stride the index loop uses.
                while (step <= steps) {
                    double angle = step * angleStep;
                    float vertexX = ((float) Math.cos(angle)) * rowRadius;
                    float vertexY = rowRadius * ((float) Math.sin(angle));
                    vertexList.add(Float.valueOf(vertexX));
                    vertexList.add(Float.valueOf(vertexY));
                    vertexList.add(Float.valueOf(rowZ));
                    // Texture radius falls from 1 at the rim to 0 at the apex, mapping the dome
                    // onto a disc centred at (0.5, 0.5).
                    float texRadius = (segments - row) / segmentCount;
                    vertexList.add(Float.valueOf(MathUtil.saturate(((((float) Math.cos(angle)) * texRadius) + 1.0f) / 2.0f, 0.0f)));
                    vertexList.add(Float.valueOf(MathUtil.saturate(((((float) Math.sin(angle)) * texRadius) + 1.0f) / 2.0f, 0.0f)));
                    step++;
                }
                row++;
            }
            float[] vertices = new float[vertexList.size()];
            for (int index = 0; index < vertices.length; index++) {
                vertices[index] = ((Float) vertexList.get(index)).floatValue();
            }
            Buffer vertexData = UiHelper.toFloatBuffer(vertices);
            ArrayList indexList = new ArrayList();
            int band = 0;
            while (band < segments) {
                // The lower row of this band starts at band×(steps+1); next is the same column one
                // row up.
                int current = (steps + 1) * band;
                int next = current + steps + 1;
                int step = 0;
                while (step < steps) {
                    indexList.add(Integer.valueOf(current));
                    indexList.add(Integer.valueOf(next));
                    current++;
                    indexList.add(Integer.valueOf(current));
                    // The last band's upper row is the apex, where every vertex is the same point.
                    // Only one triangle per step is emitted there. For segments 2 and 8 steps: 48
                    // + 24 = 72 indices.
                    if (band != segments - 1) {
                        indexList.add(Integer.valueOf(current));
                        indexList.add(Integer.valueOf(next));
                        indexList.add(Integer.valueOf(next + 1));
                    }
                    step++;
                    next++;
                }
                band++;
            }
            int[] indices = new int[indexList.size()];
            for (int index = 0; index < indices.length; index++) {
                indices[index] = ((Integer) indexList.get(index)).intValue();
            }
            // Direct buffer in native byte order for the GL upload. Position is reset to 0 so the
            // upload starts at the first index.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indices.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            IntBuffer indexData = byteBuffer.asIntBuffer();
            indexData.put(indices);
            ((Buffer) indexData).position(0);
            // drawIndexed reads this count for the bound ring.
            this.ringIndexCounts[ring] = indices.length;
            // Offset ring writes the new buffer name into slot ring.
            GLES20.glGenBuffers(1, vertexBuffers, ring);
            GLES20.glGenBuffers(1, indexBuffers, ring);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[ring]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.capacity() * 4, vertexData, GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffers[ring]);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexData.capacity() * 4, indexData, GLES20.GL_STATIC_DRAW);
            // Both targets are unbound so later draws do not pick up these buffers.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            ring++;
        }
    }

    /**
     * ring must be 0..9. The mesh vertex buffer is bound while the renderer flushes, then the
     * array binding is cleared. The index buffer stays bound until unbindShape.
     */
    @Override // app.render.GlCanvas
    public final void bindBuffersAt(int ring) {
        if (this.activeRing != -1) {
            Level level = Level.SEVERE;
        }
        this.activeRing = ring;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.ringVbos[this.activeRing]);
        this.renderer.flush();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.ringIbos[this.activeRing]);
    }

    /**
     * Quad path: applyTransform(false) adds a 180° flip about x.
     */
    @Override // app.render.GlRenderer
    public final void draw() {
        applyTransform(false);
        this.renderer.draw();
    }

    /**
     * Needs activeRing from bindShape; with -1 the count lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override // app.render.GlRenderer
    public final void drawTriangles() {
        applyTransform(true);
        this.renderer.setBlend(this.ringIndexCounts[this.activeRing]);
    }

    /**
     * angle is in radians and is stored in degrees for Matrix.rotateM.
     */
    @Override // app.render.GlCanvas
    public final void setTransformTexOffset(float x, float y, float size, float angle, float extra) {
        setTranslation(x, y);
        setScale(size, size);
        this.rotationDeg = (float) Math.toDegrees(angle);
    }

    @Override // app.render.GlCanvas
    public final void setQuad(float x, float y, float width, float height, float angle, float extra) {
        setTranslation(x, y);
        setScale(width, height);
        this.rotationDeg = (float) Math.toDegrees(angle);
    }

    /**
     * rotationDeg keeps the value from an earlier placeRotated or placeScaled.
     */
    @Override // app.render.GlCanvas
    public final void setTransformDepth(float x, float y, float size, float extra) {
        setTranslation(x, y);
        setScale(size, size);
    }

    @Override // app.render.GlCanvas
    public final void releaseVertexCount() {
        this.renderer.reset();
    }

    @Override // app.render.GlCanvas
    public final void offset(float x, float y) {
        this.renderer.scale(x, y);
    }

    @Override // app.render.GlCanvas
    public final void rotate(float aspect) {
        this.renderer.setAspect(aspect);
    }

    @Override // app.render.GlCanvas
    public final void setColor(float[] color) {
        this.renderer.setColor(color);
    }

    @Override // app.render.GlCanvas
    public final void setFrame(float depth) {
        this.renderer.setDepth(depth);
    }

    @Override // app.render.GlCanvas
    public final void setColorInt(int mode) {
        this.renderer.setMode(mode);
    }

    @Override // app.render.GlCanvas
    public final void scale(float x, float y) {
        this.renderer.setOrigin(x, y);
    }

    @Override // app.render.GlRenderer
    public final void bindInterleavedBuffer(int buffer, int count) {
        this.renderer.setRange(buffer, 6);
    }

    @Override // app.render.GlRenderer
    public final void bindTexCoordBuffer(int texture) {
        this.renderer.setTexture(texture);
    }

    @Override // app.render.GlCanvas
    public final void setColor(float x, float y, float z) {
        this.renderer.setTranslate3(x, y, z);
    }

    @Override // app.render.GlCanvas
    public final void bindVertexBuffer(FloatBuffer buffer, int offset, int stride) {
        this.renderer.setVertexPointer(buffer, offset, stride);
    }

    @Override // app.render.GlRenderer
    public final void setTexCoords(FloatBuffer buffer) {
        this.renderer.setVertices(buffer);
    }

    @Override // app.render.GlCanvas
    public final void setAlphaColor(float x, float y, float width, float height) {
        this.renderer.setViewport(x, y, width, height);
    }

    @Override // app.render.GlCanvas
    public final void translate(float x, float y) {
        this.renderer.translate(x, y);
    }

    /**
     * Clears activeRing and the index binding; bindShape has already cleared the array binding.
     */
    @Override // app.render.GlCanvas
    public final void unbindShape() {
        if (this.activeRing == -1) {
            Level level = Level.SEVERE;
        }
        this.activeRing = -1;
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * Draws the quad with x and z divided by factor (factor 2 halves them). Matrix, range, draw
     * and reset happen in that order. Factor 0 gives an infinite scale.
     */
    public final void drawScaled(float factor) {
        Matrix.setIdentityM(this.tempMatrix, 0);
        float inverse = 1.0f / factor;
        Matrix.scaleM(this.tempMatrix, 0, inverse, 1.0f, inverse);
        float[] matrix = this.tempMatrix;
        Matrix.multiplyMM(this.mvpMatrix, 0, this.modelMatrix, 0, matrix, 0);
        this.renderer.setMatrix(this.mvpMatrix);
        this.renderer.setRange(this.quadBuffer[0], 6);
        this.renderer.draw();
        this.renderer.reset();
    }

    /**
     * tempMatrix is built as: translate, quad-only flip about x, rotate about z, scale, then a
     * mesh-only z shift. Vertices see these in reverse: the -0.5 shift moves the rim from z 0.5 to
     * 0 before scaling.
     */
    public final void applyTransform(boolean indexed) {
        Matrix.setIdentityM(this.tempMatrix, 0);
        Matrix.translateM(this.tempMatrix, 0, this.offsetX, this.offsetY, 0.0f);
        if (!indexed) {
            Matrix.rotateM(this.tempMatrix, 0, 180.0f, 1.0f, 0.0f, 0.0f);
        }
        float rotation = this.rotationDeg;
        if (rotation != 0.0f) {
            Matrix.rotateM(this.tempMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
        }
        // Dividing by halfArc (≈0.866) brings the rim radius to 1 × size, so size 2 gives a rim
        // radius of 2.
        float factor = indexed ? 1.0f / this.halfArc : 1.0f;
        Matrix.scaleM(this.tempMatrix, 0, this.sizeX * factor, this.sizeY * factor, this.sizeZ * factor);
        if (indexed) {
            Matrix.translateM(this.tempMatrix, 0, 0.0f, 0.0f, -((float) Math.sin(0.5235988f)));
        }
        float[] matrix = this.tempMatrix;
        // mvpMatrix = modelMatrix × tempMatrix.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.modelMatrix, 0, matrix, 0);
        this.renderer.setMatrix(this.mvpMatrix);
    }

    /**
     * Both sizes are multiplied by scaleX; z is their mean. Width 2, height 4, scaleX 1 gives
     * sizeZ 3.
     */
    public final void setScale(float width, float height) {
        float factor = this.scaleX;
        this.sizeX = width * factor;
        float scaledHeight = factor * height;
        this.sizeY = scaledHeight;
        this.sizeZ = (this.sizeX + scaledHeight) / 2.0f;
    }

    /**
     * Subtracts half of scaleY or scaleZ, then multiplies by scaleX. For example, x 3, scaleY 2,
     * scaleX 1 gives offsetX 2.
     */
    public final void setTranslation(float x, float y) {
        float centeredX = x - (this.scaleY / 2.0f);
        float factor = this.scaleX;
        this.offsetX = centeredX * factor;
        this.offsetY = (y - (this.scaleZ / 2.0f)) * factor;
    }
}
