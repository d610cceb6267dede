/*
 * Adds texture-transform and effect uniforms on top of a TexturedProgram built with first argument
 * 0, and exposes each through a GlCanvas call. translate sets the offset, offset sets a polar
 * shift of distance and angle, and rotate sets the rotation. scale sets the zoom, setFrame sets
 * the effect selector uRGBEnabled, and setColor sets the channel-mixing weights.
 */
package app.batch;

import app.render.GlCanvas;

import android.opengl.GLES20;

public final class UniformEffectShader extends TexturedProgram implements GlCanvas
{
	public final int texOffsetUniform;
	public final int texRevolutionUniform;
	public final int texRotationUniform;
	public final int texZoomUniform;
	public final int rgbEnabledUniform;
    public final int colorSamplerUniform;

	public UniformEffectShader(final int[] vbos, final int[] textureAlphaAtlases, final int[]textureRgbaAtlases)
	{
		super(0, vbos, textureAlphaAtlases, textureRgbaAtlases);

		// uTex reads texture unit 0 and uTexAlphaMask reads unit 1.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "uTex"), 0);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "uTexAlphaMask"), 1);

		texRevolutionUniform = GLES20.glGetUniformLocation(programId, "uTexRevolution");
		texRotationUniform = GLES20.glGetUniformLocation(programId, "uTexRotation");
		texZoomUniform = GLES20.glGetUniformLocation(programId, "uTexZoom");
		texOffsetUniform = GLES20.glGetUniformLocation(programId, "uTexOffset");
		rgbEnabledUniform = GLES20.glGetUniformLocation(programId, "uRGBEnabled");
		colorSamplerUniform = GLES20.glGetUniformLocation(programId, "uColorSampler");

		// Starting values leave texture coordinates unchanged: zoom 1, with no offset, rotation or
		// shift. With selector -1 and weights (1, 0, 0), each colour channel maps to itself.
		GLES20.glUniform2f(this.texRevolutionUniform, 0.0f, 0.0f);
		GLES20.glUniform1f(this.texRotationUniform, 0.0f);
		GLES20.glUniform2f(this.texZoomUniform, 1.0f, 1.0f);
		GLES20.glUniform2f(this.texOffsetUniform, 0.0f, 0.0f);
		GLES20.glUniform1f(this.rgbEnabledUniform, -1.0f);
		GLES20.glUniform3f(this.colorSamplerUniform, 1.0f, 0.0f, 0.0f);
	}

	@Override
	public final void translate(final float x, final float y)
	{
		GLES20.glUniform2f(this.texOffsetUniform, x, y);
	}

	@Override
	public final void offset(final float distance, final float angle)
	{
		GLES20.glUniform2f(this.texRevolutionUniform, distance, angle);
	}

	@Override
	public final void rotate(final float angle)
	{
		GLES20.glUniform1f(this.texRotationUniform, angle);
	}

	@Override
	public final void scale(final float x, final float y)
	{
		GLES20.glUniform2f(this.texZoomUniform, x, y);
	}

	@Override
	public final void setFrame(final float fade)
	{
		GLES20.glUniform1f(this.rgbEnabledUniform, fade);
	}

    @Override
    public final void setColor(final float rr, final float gg, final float bb)
    {
        GLES20.glUniform3f(this.colorSamplerUniform, rr, gg, bb);
    }
}
