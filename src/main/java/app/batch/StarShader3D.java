/*
 * Draws a starfield in one of two forms chosen by the constructor argument. Type 1 compiles a
 * point program that places each star by dividing by its depth. Any other type compiles a
 * textured-quad program driven by a projection matrix. A generate method fills one GL vertex
 * buffer with random stars and sets quadCount: generateRandomPoints writes 3 floats per vertex for
 * the point layout, and generateQuadStars writes 5 for the quad layout. useProgram then points the
 * attributes into that buffer and draw issues the call, so a generate method must run before
 * useProgram. Many overridden setters do nothing here, and flush and setRange throw.
 */
package app.batch;

import android.opengl.GLES20;

import app.game.GameMode;
import app.ui3.UiHelper;

import util.StringUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Random;

public final class StarShader3D extends ShaderProgram2 implements GlCommands
{
	private final static String fragmentShaderCode3d =
		"precision mediump float;" +
		"void main() {" +
		"gl_FragColor = vec4(0.8,0.8,0.8,1.0);" +
		"}";

	/**
	 * Divides x and y by the star depth aPos.z and multiplies by uTranslateScale.z, so deeper
	 * stars sit nearer the centre and the offset uTranslateScale.xy moves them by only xy / z.
	 * Example with z = 2 and uTranslateScale.z = 1: a star at y = 0.5 lands at 0.25. Depth is
	 * fixed at 0.999, near the far end of the range. Point size is (4.1 - z) times the density in
	 * .y, clamped to the min and max in .z and .w.
	 */
	private final static String vertexShaderCode3d =
		"precision highp float;" +
		"attribute vec3 aPos;" +
		"uniform vec3 uTranslateScale;" +
		"uniform vec4 uAspectDensityPointMinMax;" +
		"void main() {" +
		"float starScaleX = uAspectDensityPointMinMax.x * uTranslateScale.z / aPos.z;" +
		"float starScaleY = uTranslateScale.z / aPos.z;" +
		"float xScaled = aPos.x * starScaleX - (uTranslateScale.x * starScaleX / uTranslateScale.z);" +
		"float yScaled = aPos.y * starScaleY - (uTranslateScale.y * starScaleY / uTranslateScale.z);" +
		"gl_Position.x = xScaled;" +
		"gl_Position.y = yScaled;" +
		"gl_Position.z = 0.999;" +
		"gl_Position.w = 1.0;" +
		"gl_PointSize = clamp((4.1 - aPos.z) * uAspectDensityPointMinMax.y, uAspectDensityPointMinMax.z, uAspectDensityPointMinMax.w);" +
		"}";

	/**
	 * Quad stars take their shape from the texture alpha only; their colour is the same fixed grey
	 * as the point stars.
	 */
	private final static String fragmentShaderCode2D =
		"precision mediump float;" +
		"uniform sampler2D uTex;" +
		"varying vec2 vTex;" +

		"void main() {" +
		"   gl_FragColor = vec4(0.8,0.8,0.8,texture2D(uTex, vTex).a);" +
		"}";

	private final static String vertexShaderCode2D =
		"precision highp float;" +
		"attribute vec3 aPos;" +
		"attribute vec2 aTex;" +
		"uniform mat4 uPVM;" +
		"varying vec2 vTex;" +

		"void main() {" +
		"   vTex = aTex;" +
		"   gl_Position = uPVM * vec4(aPos, 1.0);" +
		"}";

	/**
	 * For type 1 this is the location of uAspectDensityPointMinMax; for every other type it is
	 * uPVM, which setMatrix writes.
	 */
	public final int paramLocation;
	/**
	 * For type 1 this is a uniform location (uTranslateScale); for other types it is an attribute
	 * location (aTex), enabled and disabled together with posAttrib in variant 0.
	 */
	public final int secondLocation;
	public final int posAttrib;

	/**
	 * One-element array holding the star buffer name. It stays null until a generate method runs,
	 * and useProgram reads element 0.
	 */
	public int[] VertexBuffId = null;
	/**
	 * Number of stars. draw multiplies it by 6 for variant 0 quads, and the generate methods
	 * overwrite it from the quality level.
	 */
	public int quadCount = 300;
	public final int variant;

	public StarShader3D(final int type)
	{
		super(type == 1 ?  vertexShaderCode3d : vertexShaderCode2D, type == 1 ? fragmentShaderCode3d : fragmentShaderCode2D);

		variant = type;

		switch(type)
		{
			case 1:
			{
				posAttrib = GLES20.glGetAttribLocation(programId, "aPos");
				paramLocation = GLES20.glGetUniformLocation(programId, "uAspectDensityPointMinMax");
				secondLocation = GLES20.glGetUniformLocation(programId, "uTranslateScale");
				break;
			}
			default:
			{
				posAttrib = GLES20.glGetAttribLocation(programId, "aPos");
				secondLocation = GLES20.glGetAttribLocation(programId, "aTex");
				paramLocation = GLES20.glGetUniformLocation(programId, "uPVM");
				// Binds the uTex sampler to texture unit 0, so the star texture must be bound
				// there when drawing.
				GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "uTex"), 0);
				break;
			}
		}
	}

	@Override
	public void delete()
	{
		switch(variant)
		{
			case 0:
			{
				super.delete();
				// Only variant 0 frees its vertex buffer here. Clearing the field afterwards keeps
				// a second delete from passing the same name again.
				if (VertexBuffId != null)
				{
					GLES20.glDeleteBuffers(1, VertexBuffId, 0);
					VertexBuffId = null;
				}
				break;
			}
			default:
			{
				super.delete();
				break;
			}
		}
	}

	@Override
	public final void disableAttribs()
	{
		switch(variant)
		{
			case 0:
			{
				GLES20.glDisableVertexAttribArray(posAttrib);
				GLES20.glDisableVertexAttribArray(secondLocation);
				break;
			}
			default:
			{
				GLES20.glDisableVertexAttribArray(posAttrib);
				break;
			}
		}
	}

	@Override
	public final void useProgram()
	{
		switch(variant)
		{
			case 0:
			{
				super.useProgram();
				GLES20.glEnableVertexAttribArray(posAttrib);
				GLES20.glEnableVertexAttribArray(secondLocation);
				// The buffer is bound only while the pointers are set. Each glVertexAttribPointer
				// records the buffer bound at that moment, so unbinding afterwards still leaves
				// the attributes reading VertexBuffId. The 20-byte stride holds 3 position floats,
				// with the 2 texture floats starting at byte 12.
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VertexBuffId[0]);
				GLES20.glVertexAttribPointer(posAttrib, 3, GLES20.GL_FLOAT, false, 5 * 4, 0);
				GLES20.glVertexAttribPointer(secondLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				break;
			}
			default:
			{
				super.useProgram();
				GLES20.glEnableVertexAttribArray(posAttrib);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VertexBuffId[0]);
				// Tightly packed 3-float positions with a 12-byte stride, the layout
				// generateRandomPoints writes.
				GLES20.glVertexAttribPointer(posAttrib, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				break;
			}
		}
	}

	@Override
	public void setMatrix(final float[] pvm)
	{
		GLES20.glUniformMatrix4fv(paramLocation, 1, false, pvm, 0);
	}

	/**
	 * This and the other empty-bodied overrides below have no effect on this shader.
	 */
	@Override
	public void reset()
	{
	}

	@Override
	public void translate(final float x, final float y)
	{
	}

	@Override
	public void scale(final float x, final float y)
	{
	}

	@Override
	public void setAspect(final float a)
	{
	}

	@Override
	public void setTranslate3(final float x, final float y, final float alpha)
	{
	}

	@Override
	public void setColor(final float[] values)
	{
	}

	@Override
	public void setViewport(final float x1, final float y1, final float x2, final float y2)
	{
	}

	@Override
	public void setOrigin(final float x, final float y)
	{
	}

	@Override
	public void setDepth(final float depth)
	{
	}

	@Override
	public void setMode(final int argb)
	{
	}

	@Override
	public void flush()
	{
		// Unsupported here: any call fails at run time, as does setRange.
		throw new RuntimeException("Attempt to invoke StarShader3D.UpdateBufferForBlobRendering (not supported)");
	}

	@Override
	public void setVertices(final FloatBuffer vertices)
	{
	}

	@Override
	public void setVertexPointer(final FloatBuffer vertBuff, final int fill, final int length)
	{
	}

	@Override
	public void setRange(final int buffId, final int length)
	{
		throw new RuntimeException("Attempt to invoke StarShader3D.UpdateBuffer (not supported)");
	}

	@Override
	public void setBlend(final int compiledShaderId)
	{
	}

	@Override
	public void draw()
	{
		// Variant 0 draws two triangles per star, so 300 stars give 1800 vertices; other variants
		// draw one point per star.
		GLES20.glDrawArrays(variant == 0 ? GLES20.GL_TRIANGLES : GLES20.GL_POINTS, 0, variant == 0 ? quadCount * 6 : quadCount);
	}

	@Override
	public void setTexture(final int texCoordBuffer)
	{
	}

	public void generateRandomPoints(final byte quality, final Random rand, final GameMode mode)
	{
		// Quality 0 to 3 picks 150, 212, 300 or 424 stars, each step about √2 times the last. Any
		// other value keeps the current quadCount.
		switch (quality)
		{
			case 0:
			{
				quadCount = 150;
				break;
			}
			case 1:
			{
				quadCount = 212;
				break;
			}
			case 2:
			{
				quadCount = 300;
				break;
			}
			case 3:
			{
				quadCount = 424;
				break;
			}
		}

		float[] starPositionAndDepth = new float[3 * quadCount];

		for (int i = 0; i < quadCount; i++)
		{
			float x, y;
			// MODE_X6 keeps drawing points in the square [-1, 1]² until one falls inside the unit
			// circle, which accepts about π/4 ≈ 79% of tries. Other modes use the whole square.
			if (mode == GameMode.MODE_X6)
			{
				do
				{
					x = 2 * rand.nextFloat() - 1;
					y = 2 * rand.nextFloat() - 1;
				}
				while (x * x + y * y > 1);
				starPositionAndDepth[i * 3 + 0] = x;
				starPositionAndDepth[i * 3 + 1] = y;
			}
			else
			{
				starPositionAndDepth[i * 3 + 0] = 2 * rand.nextFloat() - 1;
				starPositionAndDepth[i * 3 + 1] = 2 * rand.nextFloat() - 1;
			}
			starPositionAndDepth[i * 3 + 2] = StringUtils.randomBetween(rand, 2.0f, 2.1f);
		}

		Buffer vb = UiHelper.toFloatBuffer(starPositionAndDepth);
		// The id array is reused, but the old buffer is deleted before a new one is generated, so
		// regenerating does not leave the previous GL buffer allocated.
		if (VertexBuffId == null)
		{
			VertexBuffId = new int[1];
		}
		else
		{
			GLES20.glDeleteBuffers(1, VertexBuffId, 0);
		}
		GLES20.glGenBuffers(1, VertexBuffId, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VertexBuffId[0]);
		// The byte size is capacity times 4 because each float takes 4 bytes.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vb.capacity() * 4, vb, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	public void generateQuadStars(final byte quality, final Random rand, GameMode mode, final float sampleWidth)
	{
		switch (quality)
		{
			case 0:
			{
				quadCount = 150;
				break;
			}
			case 1:
			{
				quadCount = 212;
				break;
			}
			case 2:
			{
				quadCount = 300;
				break;
			}
			case 3:
			{
				quadCount = 424;
				break;
			}
		}

		// Half-width of each quad, proportional to sampleWidth: for 1000 it is 0.0025, so a quad
		// is 0.005 across.
		final float size = 2.5e-6f * sampleWidth;

		float x, y;
		float z;
		ArrayList<Float> buffer = new ArrayList<>();

		for (int i = 0; i < quadCount; i++)
		{
			if (mode == GameMode.MODE_X6)
			{
				// Stars lie in [-1.5, 1.5]² with depth in [0.5, 1.5). MODE_X6 keeps only points
				// within radius 1.5 (1.5² = 2.25), and depth is redrawn on each try.
				do
				{
					x = (rand.nextFloat() - 0.5f) * 3.0f;
					y = (rand.nextFloat() - 0.5f) * 3.0f;
					z = rand.nextFloat() + 0.5f;
				}
				while (x * x + y * y > 2.25f);
			}
			else
			{
				x = (rand.nextFloat() - 0.5f) * 3.0f;
				y = (rand.nextFloat() - 0.5f) * 3.0f;
				z = 0.5f + rand.nextFloat();
			}
			// Passing the same list twice interleaves 3 position floats and 2 texture floats per
			// vertex, the 20-byte layout variant 0 reads. 300 stars give 300 × 6 × 5 = 9000
			// floats.
			appendQuad(x, y, z, size, buffer, buffer);
		}

		int size1 = buffer.size();
		float[] cb = new float[size1];
		// Unboxes the list into a primitive array for the float buffer.
		for (int i = 0; i < size1; i++) cb[i] = buffer.get(i);

		Buffer vb = UiHelper.toFloatBuffer(cb);
		if (VertexBuffId == null)
		{
			VertexBuffId = new int[1];
		}
		else
		{
			GLES20.glDeleteBuffers(1, VertexBuffId, 0);
		}
		GLES20.glGenBuffers(1, VertexBuffId, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VertexBuffId[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vb.capacity() * 4, vb, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * Appends one quad of half-width size, centred at (x, y) at depth z, as two counter-clockwise
	 * triangles of six vertices, each with its corner texture coordinate. For every vertex, three
	 * position floats go to buffer1 before two texture floats go to buffer2. One list therefore
	 * gives an interleaved 5-float layout, and two lists give separate 3-float and 2-float
	 * streams.
	 */
	public static void appendQuad(final float x, final float y, final float z, final float size, final ArrayList<Float> buffer1, final ArrayList<Float> buffer2)
	{
		buffer1.add(x - size);
		buffer1.add(y - size);
		buffer1.add(z);
		buffer2.add(0.0f);
		buffer2.add(0.0f);
		buffer1.add(x + size);
		buffer1.add(y - size);
		buffer1.add(z);
		buffer2.add(1.0f);
		buffer2.add(0.0f);
		buffer1.add(x - size);
		buffer1.add(y + size);
		buffer1.add(z);
		buffer2.add(0.0f);
		buffer2.add(1.0f);

		buffer1.add(x + size);
		buffer1.add(y + size);
		buffer1.add(z);
		buffer2.add(1.0f);
		buffer2.add(1.0f);
		buffer1.add(x - size);
		buffer1.add(y + size);
		buffer1.add(z);
		buffer2.add(0.0f);
		buffer2.add(1.0f);
		buffer1.add(x + size);
		buffer1.add(y - size);
		buffer1.add(z);
		buffer2.add(1.0f);
		buffer2.add(0.0f);
	}
}
