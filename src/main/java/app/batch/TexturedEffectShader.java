/*
 * Renders textured triangles through a set of per-fragment effects selected by the uRGBEnabled
 * uniform, from a channel-mixing recolour to rainbow tints, waves, ripples and swirls, most of
 * them dimmed by a lambertian term taken from the vertex position. The vertex shader rotates,
 * offsets, revolves and zooms texture coordinates before sampling. Several GlCommands methods are
 * routed to these uniforms; for example, setDepth writes uRGBEnabled and setOrigin writes
 * uTexZoom. Vertex data arrives either interleaved in a buffer or as separate position and texture
 * streams. vertexCount, set by setVertexPointer or setRange and cleared by reset, decides how many
 * vertices draw emits.
 */
package app.batch;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.logging.Level;

public final class TexturedEffectShader extends ShaderProgram2 implements GlCommands
{
	/**
	 * Rotates aTex by -uTexRotation about the centre (0.5, 0.5), then adds uTexOffset, then adds a
	 * polar shift of length uTexRevolution.x at angle uTexRevolution.y, and last zooms about the
	 * centre by uTexZoom, so the zoom also scales both shifts. vTexRaw keeps the untouched
	 * coordinate for the alpha mask, and vNorm passes the model position on for lighting.
	 */
	private final static String vertexShaderCode =
		"precision mediump float;" +

		"attribute vec3 aPos;" +
		"attribute vec2 aTex;" +
		"varying vec2 vTex;" +
		"varying vec2 vTexRaw;" +
        "varying vec3 vNorm;" +
		"uniform mat4 uPVM;" +
        "uniform vec2 uTexRevolution;" +
        "uniform float uTexRotation;" +
        "uniform vec2 uTexZoom;" +
        "uniform vec2 uTexOffset;" +

		"void main() {" +
		"   vTexRaw = aTex;" +
		"   gl_Position = uPVM * vec4(aPos, 1.0);" +
        "   vTex.x = (aTex.x - 0.5 ) * cos(-uTexRotation) - (aTex.y - 0.5 ) * sin(-uTexRotation) + 0.5;" +
        "   vTex.y = (aTex.y - 0.5 ) * cos(-uTexRotation) + (aTex.x - 0.5 ) * sin(-uTexRotation) + 0.5;" +
        "   vTex += uTexOffset;" +
        "   vTex.x += uTexRevolution.x * cos(uTexRevolution.y);" +
        "   vTex.y += uTexRevolution.x * sin(uTexRevolution.y);" +
        "   vTex.x = (vTex.x - 0.5 ) * uTexZoom.x + 0.5;" +
        "   vTex.y = (vTex.y - 0.5 ) * uTexZoom.y + 0.5;" +
        "   vNorm = aPos;" +
		"}";

	/**
	 * Effects are picked by uRGBEnabled. -1 mixes channels with uColorSampler; -2 widens the
	 * sampled x range as vTex.y grows and fades alpha in as 0.9 × y; -3 takes alpha from
	 * uTexAlphaMask at the raw coordinate. From 0 up, the integer part picks the effect and the
	 * fraction animates it. Branches test the highest threshold first, so 6.3 reaches the swirl
	 * rather than the 5 branch. lambertian is the cosine between the model position and +z, and
	 * only the swirl branch skips it.
	 */
	private final static String fragmentShaderCode =
		"precision mediump float;" +
		"const float M_PI = 3.141592653589793;" +
		"uniform vec4 uColor;" +
        "uniform vec3 uColorSampler;" +
        "uniform float uRGBEnabled;" +
		"uniform sampler2D uTex;" +
		"uniform sampler2D uTexAlphaMask;" +

		"varying vec2 vTex;" +
		"varying vec2 vTexRaw;" +
        "varying vec3 vNorm;" +

		"void main() {" +
        "   float lambertian = dot(vec3(0.0, 0.0, 1.0), normalize(vNorm));" +
        "   if ( uRGBEnabled == -1.0)" +
        "   {" +
        "       vec4 rgb = texture2D(uTex, vTex);" +
        "       vec4 newRGB;" +
        "       newRGB.r = rgb.r * uColorSampler.x + rgb.g * uColorSampler.y + rgb.b * uColorSampler.z;" +
        "       newRGB.g = rgb.r * uColorSampler.z + rgb.g * uColorSampler.x + rgb.b * uColorSampler.y;" +
        "       newRGB.b = rgb.r * uColorSampler.y + rgb.g * uColorSampler.z + rgb.b * uColorSampler.x;" +
        "       newRGB.a = rgb.a;" +
        "       vec4 color = newRGB * uColor;" +
        "       gl_FragColor = vec4(lambertian * color.rgb, color.a);" +
        "   }" +
        "   else if (uRGBEnabled == -2.0)" +
        "   {" +
        "       float y = vTex.y;" +
        "       float x = (vTex.x - 0.5) * 4.0 / (4.0 - vTex.y) + 0.5;" +
        "       float a = clamp(vTex.y, 0.0, 1.0) * 0.9;" +
        "       vec4 color = texture2D(uTex, vec2(x,y)) *  vec4(uColor.rgb, uColor.a * a);" +
        "       gl_FragColor = vec4(lambertian * color.rgb, color.a);" +
        "   }" +
        "   else if (uRGBEnabled == -3.0)" +
        "   {" +
        "       vec4 rgb = texture2D(uTex, vTex);" +
        "       rgb.a = texture2D(uTexAlphaMask, vTexRaw).a;" +
        "       vec4 color = uColor * rgb;" +
        "       gl_FragColor = vec4(lambertian * color.rgb, color.a);" +
        "   }" +
		"   else if (uRGBEnabled >= 6.0)" +
		"   {" +
		"       vec2 tVec = vTex - vec2(0.5, 0.5);" +
		"       float a = atan(tVec.y, tVec.x);" +
		"       float d = length(tVec);" +
		"       float dFactor = (0.5 - d) * M_PI * 2.0 * 4.0;" +
		"       float tFactor = sin((uRGBEnabled - 6.0) * M_PI * 2.0);" +
		"       float twist = dFactor * tFactor;" +
		"       float sampleA = a + twist;" +
		"       float sampleX = d * cos(sampleA) + 0.5; " +
		"       float sampleY = d * sin(sampleA) + 0.5; " +
		"       gl_FragColor = texture2D(uTex, vec2(sampleX, sampleY)) *  uColor;" +
		"   }" +
		"   else if (uRGBEnabled >= 5.0)" +
		"   {" +
		"       vec2 tVec = vTex - vec2(0.5, 0.5);" +
		"       float a = atan(tVec.y, tVec.x);" +
		"       float d = length(tVec);" +
		"       float sampleA = a + 5.0 / 12.0 * sin((d - uRGBEnabled) * M_PI * 2.0);" +
		"       float sampleX = d * cos(sampleA) + 0.5; " +
		"       float sampleY = d * sin(sampleA) + 0.5; " +
		"       vec4 color = texture2D(uTex, vec2(sampleX, sampleY)) *  uColor;" +
        "       gl_FragColor = vec4(lambertian * color.rgb, color.a);" +
		"   }" +
		"   else if (uRGBEnabled >= 4.0)" +
		"   {" +
		"       vec2 tVec = vTex - vec2(0.5, 0.5);" +
		"       float a = atan(tVec.y, tVec.x);" +
		"       float d = length(tVec);" +
		"       float sampleD = clamp(d + 0.015 * sin((uRGBEnabled + 2.0 * sqrt(2.0) * d) * M_PI * 2.0 * 5.0), 0.0, 0.5);" +
		"       float sampleX = sampleD * cos(a) + 0.5; " +
		"       float sampleY = sampleD * sin(a) + 0.5; " +
		"       vec4 color = texture2D(uTex, vec2(sampleX, sampleY)) *  uColor;" +
        "       gl_FragColor = vec4(lambertian * color.rgb, color.a);" +
		"   }" +
        "   else if (uRGBEnabled >= 3.0)" +
        "   {" +
        "       float x = vTex.x;" +
        "       float y = vTex.y + 0.025 * sin((vTex.x + uRGBEnabled) * M_PI * 2.0 * 6.0);" +
        "       vec4 color = texture2D(uTex, vec2(x,y)) * uColor;" +
        "       gl_FragColor = vec4(lambertian * color.rgb, color.a);" +
        "   }" +
        "   else if(uRGBEnabled >= 2.0)" +
        "   {" +
        "       float d = sqrt((vTex.x - 0.5) * (vTex.x - 0.5) + (vTex.y - 0.5) * (vTex.y - 0.5));" +
        "       float hue = (-d + uRGBEnabled - 2.0) * M_PI * 2.0;" +
        "       float r = sin(hue + M_PI * 2.0 * 0.0 / 3.0) * 1.0 / 2.0 + 0.5;" +
        "       float b = sin(hue + M_PI * 2.0 * 1.0 / 3.0) * 1.0 / 2.0 + 0.5;" +
        "       float g = sin(hue + M_PI * 2.0 * 2.0 / 3.0) * 1.0 / 2.0 + 0.5;" +
        "       vec4 color = texture2D(uTex, vTex) * uColor * vec4(r, g, b, 1.0);" +
        "       gl_FragColor = vec4(lambertian * color.rgb, color.a);" +
        "   }" +
        "   else if(uRGBEnabled >= 1.0)" +
        "   {" +
        "       float hue = (vTex.x + uRGBEnabled) * M_PI * 2.0;" +
        "       float a = sin(hue) * 1.0 / 2.0 + 0.5;" +
        "       vec4 color = texture2D(uTex, vTex) * uColor * vec4(1.0, 1.0, 1.0, a);" +
        "       gl_FragColor = vec4(lambertian * color.rgb, color.a);" +
        "   }" +
		"   else if(uRGBEnabled >= 0.0)" +
		"   {" +
		"       float hue = (vTex.y + uRGBEnabled) * M_PI * 2.0;" +
		"       float r = sin(hue + M_PI * 2.0 * 0.0 / 3.0) * 1.0 / 2.0 + 0.5;" +
		"       float b = sin(hue + M_PI * 2.0 * 1.0 / 3.0) * 1.0 / 2.0 + 0.5;" +
		"       float g = sin(hue + M_PI * 2.0 * 2.0 / 3.0) * 1.0 / 2.0 + 0.5;" +
		"       vec4 color = texture2D(uTex, vTex) * uColor * vec4(r, g, b, 1.0);" +
        "       gl_FragColor = vec4(lambertian * color.rgb, color.a);" +
		"   }" +
		"}";

	/**
	 * Vertices for the next draw, with -1 meaning unset. setVertexPointer stores its length,
	 * setRange stores 6, and reset returns it to -1.
	 */
	public int vertexCount = -1;

	/**
	 * These initializers run after the superclass constructor returns, so programId already names
	 * the linked program when the locations are looked up.
	 */
	public final int posAttrib = GLES20.glGetAttribLocation(programId, "aPos");
	public final int texAttrib = GLES20.glGetAttribLocation(programId, "aTex");
	public final int pvmUniform = GLES20.glGetUniformLocation(programId, "uPVM");
	public final int colorUniform = GLES20.glGetUniformLocation(programId, "uColor");

    public final int texRevolutionUniform = GLES20.glGetUniformLocation(programId, "uTexRevolution");
    public final int texRotationUniform = GLES20.glGetUniformLocation(programId, "uTexRotation");
    public final int texZoomUniform = GLES20.glGetUniformLocation(programId, "uTexZoom");
    public final int texOffsetUniform = GLES20.glGetUniformLocation(programId, "uTexOffset");
    public final int rgbEnabledUniform = GLES20.glGetUniformLocation(programId, "uRGBEnabled");
    public final int colorSamplerUniform = GLES20.glGetUniformLocation(programId, "uColorSampler");

	public TexturedEffectShader()
	{
		super(vertexShaderCode, fragmentShaderCode);

		// uTex reads texture unit 0 and uTexAlphaMask reads unit 1, so the mask for mode -3 must
		// be bound to unit 1.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "uTex"), 0);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "uTexAlphaMask"), 1);

        GLES20.glUniform2f(this.texRevolutionUniform, 0.0f, 0.0f);
        GLES20.glUniform1f(this.texRotationUniform, 0.0f);
        GLES20.glUniform2f(this.texZoomUniform, 1.0f, 1.0f);
        GLES20.glUniform2f(this.texOffsetUniform, 0.0f, 0.0f);
        // These defaults leave the image unchanged. Mode -1 with weights (1, 0, 0) makes each
        // output channel equal its input (r = r·1 + g·0 + b·0), and zoom 1 with zero rotation,
        // offset and revolution keeps the coordinates as given.
        GLES20.glUniform1f(this.rgbEnabledUniform, -1.0f);
        GLES20.glUniform3f(this.colorSamplerUniform, 1.0f, 0.0f, 0.0f);
		// setViewport writes uColor, so this starts the tint at opaque white (1, 1, 1, 1).
		setViewport(1,1,1,1);
	}

	@Override
	public final void reset()
	{
		// Severity only: reset while already reset
		if (vertexCount == -1)
		{
			Level level = Level.SEVERE;
		}
		// After this, draw needs setVertexPointer or setRange again to have a vertex count.
		vertexCount = -1;
	}

	@Override
	public final void translate(final float x, final float y)
	{
		// Writes uTexOffset, which the shader applies after rotation and before zoom.
		GLES20.glUniform2f(this.texOffsetUniform, x, y);
	}

	@Override
	public final void scale(final float x, final float y)
	{
		// Writes uTexRevolution: x is the shift distance and y its angle in radians, so (0.1, 0)
		// moves sampling 0.1 along +u.
		GLES20.glUniform2f(this.texRevolutionUniform, x, y);
	}

	@Override
	public final void setAspect(final float a)
	{
		// Writes uTexRotation in radians; the shader rotates by its negative.
		GLES20.glUniform1f(this.texRotationUniform, a);
	}

    @Override
    public final void setTranslate3(final float x, final float y, final float alpha)
    {
        // Writes uColorSampler, which only mode -1 reads. Red becomes r·x + g·y + b·alpha, with
        // the weights rotated for green and blue, so (0, 1, 0) gives r' = g, g' = b, b' = r.
        GLES20.glUniform3f(this.colorSamplerUniform, x, y, alpha);
    }

	@Override
	public final void setColor(final float[] values)
	{
		// values needs at least four entries, used as r, g, b and a of uColor.
		GLES20.glUniform4f(colorUniform, values[0], values[1], values[2], values[3]);
	}

	@Override
	public final void setViewport(final float x1, final float y1, final float x2, final float y2)
	{
		// Writes the four values straight into uColor as r, g, b and a.
		GLES20.glUniform4f(colorUniform, x1, y1, x2, y2);
	}

	@Override
	public final void setOrigin(final float x, final float y)
	{
		// Writes uTexZoom, scaled about (0.5, 0.5). A zoom of 2 spans coordinates -0.5 to 1.5, so
		// the image shows at half size.
		GLES20.glUniform2f(this.texZoomUniform, x, y);
	}

	@Override
	public final void setMatrix(float[] pvm)
	{
		GLES20.glUniformMatrix4fv(pvmUniform, 1, false, pvm, 0);
	}

    @Override
    public final void setDepth(final float depth)
    {
        GLES20.glUniform1f(this.rgbEnabledUniform, depth);
    }

	/**
	 * Each channel is masked to one byte after shifting, which also drops the sign bits an
	 * arithmetic shift brings in when alpha is 128 or more. For example, 0xFF0000FF becomes opaque
	 * red (1, 0, 0, 1).
	 */
	@Override
	public final void setMode(final int abgr)
	{
		// ABGR (red in the low byte) => RGBA
		float a = (float)((abgr >> 24) & 0xFF) / 255f;
		float r = (float)(abgr & 0xFF) / 255f;
		float g = (float)((abgr >> 8) & 0xFF) / 255f;
		float b = (float)((abgr >> 16) & 0xFF) / 255f;
		GLES20.glUniform4f(colorUniform, r, g, b, a);
	}

	@Override
	public final void flush()
	{
		// Points both attributes at the interleaved layout (20-byte stride, texture at byte 12)
		// inside whatever array buffer is bound when called. It binds no buffer and draws nothing.
		final int STRIDE = 20;
		GLES20.glVertexAttribPointer(posAttrib, 3, GLES20.GL_FLOAT, false, STRIDE, 0);
		GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, STRIDE, 3*4);
	}

	@Override
	public final void setVertices(final FloatBuffer texCoords)
	{
		// Texture coordinates only, read from client memory. A client pointer is read this way
		// only while no array buffer is bound, and the other methods here unbind before returning.
		GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoords);
	}

	@Override
	public final void setVertexPointer(final FloatBuffer vertBuff, final int fill, final int length)
	{
		// Severity only: previous vertex count was not reset
		if (vertexCount != -1)
		{
			Level level = Level.SEVERE;
		}
		vertexCount = length;

		final int STRIDE = 3 * 4;
		// Positions are read from client memory as tightly packed 3 floats while buffer 0 is
		// bound. Texture coordinates then come from buffer object fill as 2-float pairs.
		GLES20.glVertexAttribPointer(posAttrib, 3, GLES20.GL_FLOAT, false, STRIDE, vertBuff);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, fill);
		GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public final void setRange(final int buffId, final int length)
	{
		// Severity only: previous vertex count was not reset
		if (vertexCount != -1)
		{
			Level level = Level.SEVERE;
		}
		// One quad: buffId holds interleaved vertices of 3 position and 2 texture floats, 20 bytes
		// each, and draw emits 6 of them as two triangles.
		vertexCount = 6;

		final int STRIDE = 5 * 4;
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffId);
		GLES20.glVertexAttribPointer(posAttrib, 3, GLES20.GL_FLOAT, false, STRIDE, 0);
		GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, STRIDE, 3 * 4);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public final void setBlend(final int compiledShaderId)
	{
		// Draws compiledShaderId unsigned-int indices as triangles from the bound element array
		// buffer, starting at its first index. It ignores vertexCount.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, compiledShaderId, GLES20.GL_UNSIGNED_INT, 0);
	}

	@Override
	public final void draw()
	{
		// Severity only: too few vertices for a triangle
		if (vertexCount < 3)
		{
			Level level = Level.SEVERE;
		}
		// Needs vertexCount from setVertexPointer or setRange since the last reset, with pointers
		// set and attributes enabled by useProgram.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
	}

	@Override
	public final void setTexture(final int texCoordBuffer)
	{
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBuffer);
		GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public final void disableAttribs()
	{
		GLES20.glDisableVertexAttribArray(posAttrib);
		GLES20.glDisableVertexAttribArray(texAttrib);
	}

	@Override
	public final void useProgram()
	{
		// Enables both attributes after making the program current; disableAttribs is the matching
		// call.
		super.useProgram();

		GLES20.glEnableVertexAttribArray(posAttrib);
		GLES20.glEnableVertexAttribArray(texAttrib);
	}
}
