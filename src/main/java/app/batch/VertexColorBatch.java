/*
 * Draws many same-size square sprites in one pass, each tinted by a per-vertex color and shaped by
 * the texture's alpha. uploadQuads builds three parallel VBOs holding six vertices per body:
 * clip-space positions, texture coordinates and packed colors. updateQuadVertices later rewrites
 * positions in place, using each body's kind as its slot. useProgram enables the three attributes
 * and points them at those buffers. uploadQuads must run first, since the other two read vboIds.
 */
package app.batch;

import android.opengl.GLES20;

import app.game.ShiftedBody;
import app.ui3.UiHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.LinkedList;

public final class VertexColorBatch extends ShaderProgram2 {
	/**
	 * Position, texture-coordinate and color VBO ids in that order; null until uploadQuads runs.
	 */
	public int[] vboIds = null;
	/**
	 * Scratch space for one quad (12 floats), allocated on first update and reused.
	 */
	public FloatBuffer batchBuffer = null;

	public float offsetX;
	public float offsetY;
	public float scale;
	public float depth;

	public final int posAttrib;
	public final int texAttrib;
	public final int colorAttrib;
	public final int transformUniform;

	/**
	 * Clip x is (aPos.x*z + x) times w of uTranslateScaleAspect, clip y is aPos.y*z + y, and depth
	 * is fixed at 0.993. Output RGB comes from the vertex color and alpha only from the texture,
	 * so the texture works as a mask.
	 */
	public VertexColorBatch() {
		super(
				""
						// vertex shader with position, texture and colour attributes
						+"precision highp float;"

						+ "attribute vec2 aPos;"
						+ "attribute vec2 aTex;"
						+ "attribute vec4 aColor;"

						+ "uniform vec4 uTranslateScaleAspect;"

						+"varying vec2 vTex;"
						+"varying vec4 vColor;"

						+"void main() {"
						+ "float xScaled = aPos.x * uTranslateScaleAspect.z;"
						+ "float yScaled = aPos.y * uTranslateScaleAspect.z;"
						+ "gl_Position.x = (xScaled + uTranslateScaleAspect.x) * uTranslateScaleAspect.w;"
						+ "gl_Position.y = yScaled + uTranslateScaleAspect.y;"
						+ "gl_Position.z = 0.993;"
						+ "gl_Position.w = 1.0;"
						+"vTex = aTex;"
						+"vColor = aColor; "
						+"}"
				,
				""
						+"precision mediump float;"
						+"uniform sampler2D uTex;"
						+"varying vec2 vTex;"
						+"varying vec4 vColor;"
						+"void main() {"
						+"gl_FragColor = vec4(vColor.rgb, texture2D(uTex, vTex).a);"
						+"}"
		);

		posAttrib = GLES20.glGetAttribLocation(programId, "aPos");
		texAttrib = GLES20.glGetAttribLocation(programId, "aTex");
		colorAttrib = GLES20.glGetAttribLocation(programId, "aColor");
		transformUniform = GLES20.glGetUniformLocation(programId, "uTranslateScaleAspect");

		GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "uTex"), 0);
	}

	/**
	 * Each listed body's quad goes to byte offset kind*48 (12 floats of 4 bytes), so kind 3 starts
	 * at byte 144; the slot must fit inside the buffer made by uploadQuads, or glBufferSubData
	 * raises GL_INVALID_VALUE.
	 */
	public void updateQuadVertices(LinkedList<ShiftedBody> quadBodies, float windowSize) {
		if (quadBodies.isEmpty()) {
			return;
		}

		if (batchBuffer == null) {
			ByteBuffer bb = ByteBuffer.allocateDirect(4 * 6 * 2);
			bb.order(ByteOrder.nativeOrder()); // use the device hardware's native byte order
			batchBuffer = bb.asFloatBuffer();
		}

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);

		for (ShiftedBody body : quadBodies) {
			{
				// put advances the position, so each quad restarts at 0; the order BL, BR, TL, TR,
				// TL, BR matches uploadQuads, keeping the texture coordinates aligned.
				batchBuffer.position(0);
				batchBuffer
						.put((body.posX - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1) // bottom-left.x
						.put((body.posY - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1);// bottom-left.y
				batchBuffer
						.put((body.posX + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1) // bottom-right.x
						.put((body.posY - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1);// bottom-right.y
				batchBuffer
						.put((body.posX - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1) // top-left.x
						.put((body.posY + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1);// top-left.y
				batchBuffer
						.put((body.posX + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1) // top-right.x
						.put((body.posY + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1);// top-right.y
				batchBuffer
						.put((body.posX - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1) // top-left.x
						.put((body.posY + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1);// top-left.y
				batchBuffer
						.put((body.posX + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1) // bottom-right.x
						.put((body.posY - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1);// bottom-right.y
			}
			// Rewinds so the upload reads the 12 floats just written.
			batchBuffer.position(0);
			GLES20.glBufferSubData(
					GLES20.GL_ARRAY_BUFFER,
					body.kind * 4 * 6 * 2, // one quad per index
					batchBuffer.capacity() * 4,
					batchBuffer
			);
		}

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	public void uploadQuads(ShiftedBody[] bodies, int[] colors, float windowSize) {
		// Generate VBO Ids and load the VBOs with data
		if (vboIds == null) {
			// Later calls delete the three old buffers before generating new ids, so each upload
			// replaces the whole set.
			vboIds = new int[3];
		} else {
			GLES20.glDeleteBuffers(3, vboIds, 0);
		}
		GLES20.glGenBuffers(3, vboIds, 0);

		{
			/* Defining vertex positions */
			float[] floats1 = new float[2 * 6 * bodies.length];
			// Pixels map to clip space by p*2/windowSize - 1: in a window of 100, 0 becomes -1, 25
			// becomes -0.5 and 100 becomes 1. Each body adds two triangles sharing the top-left
			// and bottom-right corners.
			for (int b = 0, i = 0; b < bodies.length; b++) {
				floats1[i++] = (bodies[b].posX - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // bottom-left.x
				floats1[i++] = (bodies[b].posY - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // bottom-left.y
				floats1[i++] = (bodies[b].posX + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // bottom-right.x
				floats1[i++] = (bodies[b].posY - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // bottom-right.y
				floats1[i++] = (bodies[b].posX - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // top-left.x
				floats1[i++] = (bodies[b].posY + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // top-left.y

				floats1[i++] = (bodies[b].posX + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // top-right.x
				floats1[i++] = (bodies[b].posY + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // top-right.y
				floats1[i++] = (bodies[b].posX - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // top-left.x
				floats1[i++] = (bodies[b].posY + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // top-left.y
				floats1[i++] = (bodies[b].posX + ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // bottom-right.x
				floats1[i++] = (bodies[b].posY - ShiftedBody.HALF_SIZE) * 2 / windowSize - 1; // bottom-right.y
			}

			// load the vertex position data into the VBO
			FloatBuffer vb1 = UiHelper.toFloatBuffer(floats1);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
			// DYNAMIC_DRAW because updateQuadVertices overwrites these positions; the texture and
			// color data are uploaded STATIC_DRAW.
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * vb1.capacity(), vb1, GLES20.GL_DYNAMIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0); // release
		}

		{
			/* Defining texture coordinates */
			float[] floats2 = new float[2 * 6 * bodies.length];
			// Every quad spans the whole texture, its corners in the same order as the positions.
			for (int b = 0, i = 0; b < bodies.length; b++) {
				floats2[i++] = 0; // bottom-left.x
				floats2[i++] = 0; // bottom-left.y
				floats2[i++] = 1; // bottom-right.x
				floats2[i++] = 0; // bottom-right.y
				floats2[i++] = 0; // top-left.x
				floats2[i++] = 1; // top-left.y

				floats2[i++] = 1; // top-right.x
				floats2[i++] = 1; // top-right.y
				floats2[i++] = 0; // top-left.x
				floats2[i++] = 1; // top-left.y
				floats2[i++] = 1; // bottom-right.x
				floats2[i++] = 0; // bottom-right.y
			}

			// load the vertex texture coordinate data into the VBO
			FloatBuffer vb2 = UiHelper.toFloatBuffer(floats2);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[1]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * vb2.capacity(), vb2, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0); // release
		}
		{
			int[] colors0 = new int[6];

			ByteBuffer cbb = ByteBuffer.allocateDirect(6 * 4 * bodies.length);
			cbb.order(ByteOrder.nativeOrder());
			IntBuffer ic1 = cbb.asIntBuffer();
			// Each body's color is repeated on all six vertices so the quad is flat-colored;
			// colors needs at least bodies.length entries.
			for (int b = 0; b < bodies.length; b++) {
				Arrays.fill(colors0, colors[b]);
				ic1.put(colors0);
			}
			ic1.position(0);

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[2]);
			// Ints are stored in native byte order and read as four bytes, so on a little-endian
			// device the lowest byte becomes red and the highest alpha.
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * ic1.capacity(), ic1, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0); // release
		}
	}

	@Override
	public void disableAttribs() {
		GLES20.glDisableVertexAttribArray(posAttrib);
		GLES20.glDisableVertexAttribArray(texAttrib);
		GLES20.glDisableVertexAttribArray(colorAttrib);
	}

	@Override
	public void useProgram() {
		super.useProgram();

		GLES20.glEnableVertexAttribArray(posAttrib);
		GLES20.glEnableVertexAttribArray(texAttrib);
		GLES20.glEnableVertexAttribArray(colorAttrib);

		/* Binding the first VBO holding the position coordinates */
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
		GLES20.glVertexAttribPointer(posAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);

		/* Binding the second VBO holding the texture coordinates */
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[1]);
		GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);

		/* Binding vertex colors */
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[2]);
		// Four unsigned bytes per vertex, normalized so 255 reads as 1.0; the 4-byte stride is one
		// packed int per vertex.
		GLES20.glVertexAttribPointer(colorAttrib, 4, GLES20.GL_UNSIGNED_BYTE, true, 4, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);// releasing
	}
}
