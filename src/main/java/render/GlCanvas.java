package render;

/**
 * Texture-effect uniforms of the skin shader (UniformEffectShader): where the skin texture is
 * sampled and how it is tinted, set per cell before it is drawn.
 */
public interface GlCanvas {
    void setTextureOffset(float x, float y);

    void setTextureRevolution(float distance, float angle);

    void setTextureRotation(float angle);

    void setTextureZoom(float x, float y);

    void setRgbEnabled(float fade);

    void setColorSampler(float red, float green, float blue);
}
