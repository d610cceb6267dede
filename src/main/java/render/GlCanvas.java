package render;

/**
 * Texture-effect uniforms of the skin shader (UniformEffectShader): where the skin texture is
 * sampled and how it is tinted, set per cell before it is drawn.
 */
public interface GlCanvas {
    /** Offsets the texture coordinates. */
    void translate(float x, float y);

    /** Revolves the texture around the cell centre: distance and angle. */
    void offset(float distance, float angle);

    /** Rotates the texture by angle radians. */
    void rotate(float angle);

    /** Zooms the texture per axis. */
    void scale(float x, float y);

    /** Selects the fragment effect band (integer part) and its fade (fraction); -1 turns it off. */
    void setFrame(float fade);

    /** Colour the effect samples with. */
    void setColor(float red, float green, float blue);
}
