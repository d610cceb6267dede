/*
 * Draws textured 2D shapes with GLES 2.0. A constructor compiles a shader pair and looks up its
 * locations. The set methods load color and transform uniforms. bindVertexBuffer,
 * bindInterleavedBuffer or bindBuffersAt point the position and texture attributes at vertex data
 * and record its vertex count, and a draw method passes that count to glDrawArrays. The camera
 * fields camX, camY and scale are shared by every transform setter. The call order is useProgram,
 * bind, set, draw, then releaseVertexCount or unbindShape resets the count.
 */
package app.batch;

import android.opengl.GLES20;

import app.render.GlRenderer;

import java.nio.FloatBuffer;
import java.util.logging.Level;

public class TexturedProgram extends ShaderProgram2 implements GlRenderer {
	/**
	 * Vertex count of the bound shape, used by every draw method as the glDrawArrays count; -1
	 * means nothing is bound, and a negative count makes GL raise GL_INVALID_VALUE instead of
	 * drawing.
	 */
	public int vertexCount = -1;

	/**
	 * Looked up once in the constructor; a name the linked shader does not actively use yields -1.
	 */
	public final int posAttrib;
	public final int texAttrib;
	public final int aspectUniform;
	public final int translateScaleUniform;
	public final int angleDepthUniform;
	public final int colorUniform;

	/**
	 * Parallel arrays read by bindBuffersAt: entry i holds shape i's position VBO,
	 * texture-coordinate VBO and vertex count, so every index passed must be valid in all three.
	 */
	public final int[] vertexBuffers;
	public final int[] texCoordBuffers;
	public final int[] vertexCounts;

	/**
	 * Camera center in world units and world-to-clip factor; the transform setters subtract the
	 * camera and multiply by scale, so set these before placing shapes.
	 */
	public float camX;
	public float camY;
	public float scale;

	/**
	 * Plain program: aPos is scaled by the half sizes in uTranslateScale.zw, rotated by
	 * uAngleDepth.x radians, shifted by uTranslateScale.xy, x is multiplied by uAspect, and depth
	 * comes from uAngleDepth.y. For aPos (1,0), half sizes (2,1) and angle π/2, scaling gives
	 * (2,0) and rotation (0,2). Fragments are texel times uColor, clamped to [0,1].
	 */
	public TexturedProgram(int[] vertexBuffers, int[] texCoordBuffers, int[] vertexCounts) {
		super(
				"" + "precision mediump float;"
				+ "attribute vec2 aPos;"
				+ "attribute vec2 aTex;"
				+ "varying vec2 vTex;"
				+ "uniform float uAspect;"
				+ "uniform vec4 uTranslateScale;"
				+ "uniform highp vec2 uAngleDepth;"
				+ "void main() {"
				+ "float xScaled = aPos.x * uTranslateScale.z;"
				+ "float yScaled = aPos.y * uTranslateScale.w;"
				+ "float xRot = xScaled * cos(uAngleDepth.x) - yScaled * sin(uAngleDepth.x);"
				+ "float yRot = yScaled * cos(uAngleDepth.x) + xScaled * sin(uAngleDepth.x);"
				+ "gl_Position.x = (xRot + uTranslateScale.x) * uAspect;"
				+ "gl_Position.y = yRot + uTranslateScale.y;"
				+ "gl_Position.z = uAngleDepth.y;"
				+ "gl_Position.w = 1.0;"
				+ "vTex = aTex;"
				+ "}"
				,
				  ""
				+ "precision mediump float;"
				+ "uniform vec4 uColor;"
				+ "varying lowp vec2 vTex;"
				+ "uniform sampler2D uTex;"
				+ "void main() {"
				+ ""
				+ "gl_FragColor = clamp(texture2D(uTex, vTex) * uColor, 0.0, 1.0);"
				+ ""
				+ "}"
		);

		this.vertexBuffers = vertexBuffers;
		this.texCoordBuffers = texCoordBuffers;
		this.vertexCounts = vertexCounts;

		posAttrib = GLES20.glGetAttribLocation(programId, "aPos");
		texAttrib = GLES20.glGetAttribLocation(programId, "aTex");

		aspectUniform = GLES20.glGetUniformLocation(programId, "uAspect");
		translateScaleUniform = GLES20.glGetUniformLocation(programId, "uTranslateScale");
		angleDepthUniform = GLES20.glGetUniformLocation(programId, "uAngleDepth");
		colorUniform = GLES20.glGetUniformLocation(programId, "uColor");

		// The texture to draw must be bound on unit 0.
		int texUniformLoc = GLES20.glGetUniformLocation(programId, "uTex");
		GLES20.glUniform1i(texUniformLoc, 0);
	}

	/**
	 * Effect program. Shape placement matches the plain program, but texture coordinates are
	 * transformed: rotated about (0.5,0.5) by -uTexRotation, shifted by uTexOffset, shifted by a
	 * polar offset (radius uTexRevolution.x, angle uTexRevolution.y), then zoomed about the center
	 * by uTexZoom; vTexRaw keeps the untransformed coordinate.
	 */
	public TexturedProgram(int effectId, int[] vertexBuffers, int[] texCoordBuffers, int[] vertexCounts) {
		// uRGBEnabled selects the fragment effect. -1, -2 and -3 are exact matches: channel mixing
		// with rotated uColorSampler weights, a y-dependent horizontal squeeze with alpha rising
		// to 0.9, and alpha from uTexAlphaMask at vTexRaw. From 0 up, thresholds are tested
		// highest first, so the integer part picks the effect and the fraction sets its phase: 6
		// twist, 5 swirl, 4 radial ripple, 3 wave, 2 concentric rainbow, 1 alpha wave, 0 rainbow
		// along y. For example, 2.25 shifts the rainbow hue by a quarter turn.
		super(
				"" + "precision mediump float;"
				+ "attribute vec2 aPos;"
				+ "attribute vec2 aTex;"
				+ "varying vec2 vTex;"
				+ "varying vec2 vTexRaw;"
				+ "uniform float uAspect;"
				+ "uniform vec4 uTranslateScale;"
				+ "uniform highp vec2 uAngleDepth;"
				+ "uniform vec2 uTexRevolution;"
				+ "uniform float uTexRotation;"
				+ "uniform vec2 uTexZoom;"
				+ "uniform vec2 uTexOffset;"
				+ "void main() {"
				+ "float xScaled = aPos.x * uTranslateScale.z;"
				+ "float yScaled = aPos.y * uTranslateScale.w;"
				+ "float xRot = xScaled * cos(uAngleDepth.x) - yScaled * sin(uAngleDepth.x);"
				+ "float yRot = yScaled * cos(uAngleDepth.x) + xScaled * sin(uAngleDepth.x);"
				+ "gl_Position.x = (xRot + uTranslateScale.x) * uAspect;"
				+ "gl_Position.y = yRot + uTranslateScale.y;"
				+ "gl_Position.z = uAngleDepth.y;"
				+ "gl_Position.w = 1.0;"
				+ "vTexRaw = aTex;"
				+ "vTex.x = (aTex.x - 0.5 ) * cos(-uTexRotation) - (aTex.y - 0.5 ) * sin(-uTexRotation) + 0.5;"
				+ "vTex.y = (aTex.y - 0.5 ) * cos(-uTexRotation) + (aTex.x - 0.5 ) * sin(-uTexRotation) + 0.5;"
				+ "vTex += uTexOffset;"
				+ "vTex.x += uTexRevolution.x * cos(uTexRevolution.y);"
				+ "vTex.y += uTexRevolution.x * sin(uTexRevolution.y);"
				+ "vTex.x = (vTex.x - 0.5 ) * uTexZoom.x + 0.5;"
				+ "vTex.y = (vTex.y - 0.5 ) * uTexZoom.y + 0.5;"
				+ "}"
				,
		        ""
		        + "precision mediump float;"
		        + "const float M_PI = 3.141592653589793;"
		        + "uniform vec4 uColor;"
		        + "uniform vec3 uColorSampler;"
		        + "uniform highp float uRGBEnabled;"
		        + "uniform sampler2D uTex;"
		        + "uniform sampler2D uTexAlphaMask;"
		        + "varying lowp vec2 vTex;"
		        + "varying lowp vec2 vTexRaw;"
		        + "void main() {"
		        + "   if ( uRGBEnabled == -1.0)"
		        + "   {"
		        + "       vec4 rgb = texture2D(uTex, vTex);"
		        + "       vec4 newRGB;"
		        + "       newRGB.r = rgb.r * uColorSampler.x + rgb.g * uColorSampler.y + rgb.b * uColorSampler.z;"
		        + "       newRGB.g = rgb.r * uColorSampler.z + rgb.g * uColorSampler.x + rgb.b * uColorSampler.y;"
		        + "       newRGB.b = rgb.r * uColorSampler.y + rgb.g * uColorSampler.z + rgb.b * uColorSampler.x;"
		        + "       newRGB.a = rgb.a;"
		        + "       gl_FragColor = newRGB *  uColor;"
		        + "   }"
		        + "   else if (uRGBEnabled == -2.0)"
		        + "   {"
		        + "       float y = vTex.y;"
		        + "       float x = (vTex.x - 0.5) * 4.0 / (4.0 - vTex.y) + 0.5;"
		        + "       float a = clamp(vTex.y, 0.0, 1.0) * 0.9;"
		        + "       gl_FragColor = texture2D(uTex, vec2(x,y)) *  vec4(uColor.rgb, uColor.a * a);"
		        + "   }"
		        + "   else if (uRGBEnabled == -3.0)"
		        + "   {"
		        + "       vec4 rgb = texture2D(uTex, vTex);"
		        + "       rgb.a = texture2D(uTexAlphaMask, vTexRaw).a;"
		        + "       gl_FragColor = uColor * rgb;"
		        + "   }"
		        + "   else if (uRGBEnabled >= 6.0)"
		        + "   {"
		        + "       vec2 tVec = vTex - vec2(0.5, 0.5);"
		        + "       float a = atan(tVec.y, tVec.x);"
		        + "       float d = length(tVec);"
		        + "       float dFactor = (0.5 - d) * M_PI * 2.0 * 4.0;"
		        + "       float tFactor = sin((uRGBEnabled - 6.0) * M_PI * 2.0);"  // [-1, 1]
		        + "       float twist = dFactor * tFactor;"
		        + "       float sampleA = a + twist;"
		        + "       float sampleX = d * cos(sampleA) + 0.5; "
		        + "       float sampleY = d * sin(sampleA) + 0.5; "
		        + "       gl_FragColor = texture2D(uTex, vec2(sampleX, sampleY)) *  uColor;"
		        + "   }"
		        + "   else if (uRGBEnabled >= 5.0)"
		        + "   {"
		        + "       vec2 tVec = vTex - vec2(0.5, 0.5);"
		        + "       float a = atan(tVec.y, tVec.x);"
		        + "       float d = length(tVec);"
		        + "       float sampleA = a + 5.0 / 12.0 * sin((d - uRGBEnabled) * M_PI * 2.0);"
		        + "       float sampleX = d * cos(sampleA) + 0.5; "
		        + "       float sampleY = d * sin(sampleA) + 0.5; "
		        + "       gl_FragColor = texture2D(uTex, vec2(sampleX, sampleY)) *  uColor;"
		        + "   }"
		        + "   else if (uRGBEnabled >= 4.0)"
		        + "   {"
		        + "       vec2 tVec = vTex - vec2(0.5, 0.5);"
		        + "       float a = atan(tVec.y, tVec.x);"
		        + "       float d = length(tVec);"
		        + "       float sampleD = clamp(d + 0.015 * sin((uRGBEnabled + 2.0 * sqrt(2.0) * d) * M_PI * 2.0 * 5.0), 0.0, 0.5);"
		        + "       float sampleX = sampleD * cos(a) + 0.5; "
		        + "       float sampleY = sampleD * sin(a) + 0.5; "
		        + "       gl_FragColor = texture2D(uTex, vec2(sampleX, sampleY)) *  uColor;"
		        + "   }"
		        + "   else if (uRGBEnabled >= 3.0)"
		        + "   {"
		        + "       float x = vTex.x;"
		        + "       float y = vTex.y + 0.025 * uColorSampler.x * sin((vTex.x + uRGBEnabled) * M_PI * 2.0 * 6.0);"
		        + "       gl_FragColor = texture2D(uTex, vec2(x,y)) *  uColor;"
		        + "   }"
		        + "   else if(uRGBEnabled >= 2.0)"
		        + "   {"
		        + "       float d = sqrt((vTex.x - 0.5) * (vTex.x - 0.5) + (vTex.y - 0.5) * (vTex.y - 0.5));"
		        + "       float hue = (-d + uRGBEnabled - 2.0) * M_PI * 2.0;"
		        + "       float r = sin(hue + M_PI * 2.0 * 0.0 / 3.0) * 1.0 / 2.0 + 0.5;"
		        + "       float b = sin(hue + M_PI * 2.0 * 1.0 / 3.0) * 1.0 / 2.0 + 0.5;"
		        + "       float g = sin(hue + M_PI * 2.0 * 2.0 / 3.0) * 1.0 / 2.0 + 0.5;"
		        + "       gl_FragColor = texture2D(uTex, vTex) * uColor * vec4(r, g, b, 1.0);"
		        + "   }"
		        + "   else if(uRGBEnabled >= 1.0)"
		        + "   {"
		        + "       float hue = (vTex.x + uRGBEnabled) * M_PI * 2.0;"
		        + "       float a = sin(hue) * 1.0 / 2.0 + 0.5;"
		        + "       gl_FragColor = texture2D(uTex, vTex) * uColor * vec4(1.0, 1.0, 1.0, a);"
		        + "   }"
		        + "   else if(uRGBEnabled >= 0.0)"
		        + "   {"
		        + "       float hue = (vTex.y + uRGBEnabled) * M_PI * 2.0;"
		        + "       float r = sin(hue + M_PI * 2.0 * 0.0 / 3.0) * 1.0 / 2.0 + 0.5;"
		        + "       float b = sin(hue + M_PI * 2.0 * 1.0 / 3.0) * 1.0 / 2.0 + 0.5;"
		        + "       float g = sin(hue + M_PI * 2.0 * 2.0 / 3.0) * 1.0 / 2.0 + 0.5;"
		        + "       gl_FragColor = texture2D(uTex, vTex) * uColor * vec4(r, g, b, 1.0);"
		        + "   }"
		        + "}"
		);

		this.vertexBuffers = vertexBuffers;
		this.texCoordBuffers = texCoordBuffers;
		this.vertexCounts = vertexCounts;

		posAttrib = GLES20.glGetAttribLocation(programId, "aPos");
		texAttrib = GLES20.glGetAttribLocation(programId, "aTex");

		aspectUniform = GLES20.glGetUniformLocation(programId, "uAspect");
		translateScaleUniform = GLES20.glGetUniformLocation(programId, "uTranslateScale");
		angleDepthUniform = GLES20.glGetUniformLocation(programId, "uAngleDepth");
		colorUniform = GLES20.glGetUniformLocation(programId, "uColor");

		int texUniformLoc = GLES20.glGetUniformLocation(programId, "uTex");
		GLES20.glUniform1i(texUniformLoc, 0);
	}

	@Override
	public void releaseVertexCount() {
		// Leaves no shape bound, so the next bind starts from a cleared count.
		vertexCount = -1;
	}

	@Override
	public void unbindShape() {
		if (vertexCount == -1) {
			// nothing was bound
			Level level = Level.SEVERE;
		}
		vertexCount = -1;
	}

	@Override
	public void setColor(float[] color) {
		GLES20.glUniform4f(colorUniform, color[0], color[1], color[2], color[3]);
	}

	@Override
	public void setColorInt(int c) {
		// The lowest byte is red, then green and blue, with alpha highest; 0xFF0000FF gives
		// (1,0,0,1). Masking after each shift removes the sign extension that >> gives the alpha
		// byte.
		GLES20.glUniform4f(colorUniform, ((c)&0xFF) / 255.0f, ((c>> 8)&0xFF) / 255.0f, ((c>>16)&0xFF) / 255.0f, (((c>>24)&0xFF) / 255.0f));
	}

	public void setAlphaColor(float r, float g, float b, float alpha) {
		GLES20.glUniform4f(colorUniform, r, g, b, alpha);
	}

	/**
	 * RGB comes from the array; color[3] is ignored in favour of alpha.
	 */
	public void setTintVector(float[] color, float alpha) {
		GLES20.glUniform4f(colorUniform, color[0], color[1], color[2], alpha);
	}

	public void setColor(int color, float alphaScale) {
		// Same byte layout as setColorInt with alpha scaled: 0x80FFFFFF at 0.5 gives alpha
		// 128/255*0.5 ≈ 0.25.
		GLES20.glUniform4f(
				colorUniform,
				(color & 0xFF) / 255.0F,        // r
				((color >> 8) & 0xFF) / 255.0F, // g
				((color >> 16) & 0xFF) / 255.0F,// b
				((color >> 24) & 0xFF) / 255.0F * alphaScale
		);
	}

	public void setColorVector(float[] color, float alphaScale) {
		GLES20.glUniform4f(colorUniform, color[0], color[1], color[2], color[3] * alphaScale);
	}

	public void setTransform(float cx, float cy, float halfSizeX, float halfSizeY, float depth) {
		// World center to clip offset relative to the camera: x = scale*(cx-camX), y =
		// scale*(camY-cy), so world y grows downward on screen. With camX=10, cx=12 and scale=0.5,
		// x is 1.0. Rotation is fixed at 0.
		GLES20.glUniform4f(
				translateScaleUniform,
				scale * (cx - camX),
				scale * (-cy + camY),
				scale * halfSizeX,
				scale * halfSizeY
		);
		GLES20.glUniform2f(angleDepthUniform, 0.0f, depth);
	}

	@Override
	public void setTransformTexOffset(float cx, float cy, float halfSize, float angle, float depth) {
		// One half size for both axes keeps the shape square; angle is in radians, as the shader's
		// cos and sin expect.
		GLES20.glUniform4f(
				translateScaleUniform,
				scale * (cx - camX),
				scale * (-cy + camY),
				scale * halfSize,
				scale * halfSize
		);
		GLES20.glUniform2f(angleDepthUniform, angle, depth);
	}

	@Override
	public void setQuad(float cx, float cy, float halfSizeX, float halfSizeY, float angle, float depth) {
		// General form with separate half sizes and a rotation; the other setters are this with
		// equal sizes or zero angle.
		GLES20.glUniform4f(
				translateScaleUniform,
				scale * (cx - camX),
				scale * (-cy + camY),
				scale * halfSizeX,
				scale * halfSizeY
		);
		GLES20.glUniform2f(angleDepthUniform, angle, depth);
	}

	@Override
	public void setTransformDepth(float cx, float cy, float radius, float depth) {
		// radius serves as both half sizes, so a vertex at distance 1 lands scale*radius clip
		// units from the center, unrotated.
		GLES20.glUniform4f(
				translateScaleUniform,
				scale * (cx - camX),
				scale * (-cy + camY),
				scale * radius,
				scale * radius
		);
		GLES20.glUniform2f(angleDepthUniform, 0.0f, depth);
	}

	@Override
	public void disableAttribs() {
		GLES20.glDisableVertexAttribArray(posAttrib);
		GLES20.glDisableVertexAttribArray(texAttrib);
	}

	@Override
	public void setTexCoords(FloatBuffer buffer) {
		GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, 8, buffer);
	}

	public void bindVertexBuffer(FloatBuffer vertexBuffer, int texCoordBufferId, int vertexCount) {
		if (this.vertexCount != -1) {
			// previous shape still bound
			Level level = Level.SEVERE;
		}
		this.vertexCount = vertexCount;
		// Positions are read from client memory, two floats per vertex (8-byte stride).
		GLES20.glVertexAttribPointer(posAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
		// The offset-form pointer captures whichever array buffer is bound at call time, so the
		// bind must come first; unbinding afterwards leaves the attribute attached.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBufferId);
		GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public void bindInterleavedBuffer(int vboId, int vertexCount) {
		if (this.vertexCount != -1) {
			// previous shape still bound
			Level level = Level.SEVERE;
		}
		this.vertexCount = vertexCount;
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
		// Interleaved 16-byte vertices: x,y at byte 0 and u,v at byte 8, so vertex 3 reads
		// position from byte 48 and texture coordinates from byte 56.
		GLES20.glVertexAttribPointer(posAttrib, 2, GLES20.GL_FLOAT, false, 4 * 4, 0);
		GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, 4 * 4, 2 * 4);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public void bindBuffersAt(int index) {
		// Overwrites vertexCount with no check on the previous bind.
		vertexCount = vertexCounts[index];

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[index]);
		GLES20.glVertexAttribPointer(posAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBuffers[index]);
		GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);


		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public void bindTexCoordBuffer(int texCoordBufferId) {
		// Replaces only the texture-coordinate source; positions and vertexCount from the last
		// bind stay in effect.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBufferId);
		GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public void useProgram() {
		super.useProgram();
		// Both arrays stay enabled until disableAttribs, so the bind methods only need to set
		// pointers.
		GLES20.glEnableVertexAttribArray(posAttrib);
		GLES20.glEnableVertexAttribArray(texAttrib);
	}

	@Override
	public void draw() {
		// Triangle fan: the first vertex is the hub and each later pair forms a triangle, so n
		// vertices give n-2 triangles.
		drawTriangleFan();
	}

	public void drawCircle() {
		drawTriangleFan();
	}

	public void drawLines() {
		if (vertexCount < 2) {
			// too few vertices for the primitive
			Level level = Level.SEVERE;
		}
		// Vertices are taken in pairs; with an odd count the last one is dropped.
		GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertexCount);
	}

	public void drawLineLoop() {
		if (vertexCount < 2) {
			// too few vertices for the primitive
			Level level = Level.SEVERE;
		}
		GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, vertexCount);
	}

	@Override
	public void drawTriangles() {
		if (vertexCount < 3) {
			// too few vertices for the primitive
			Level level = Level.SEVERE;
		}
		// Each three vertices form a separate triangle; one or two left over are ignored.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
	}

	public void drawTriangleFan() {
		if (vertexCount < 2) {
			// too few vertices for the primitive
			Level level = Level.SEVERE;
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, vertexCount);
	}


}
