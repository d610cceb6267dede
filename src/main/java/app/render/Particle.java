package app.render;

import app.game.Mover;

/**
 * Particle state: birth time, position, rotation and a four-float color.
 */
public final class Particle {
    public long birthTime;
    public Mover texture;
    public float x;
    public float y;
    public final float[] color = new float[4];
    public float rotation = 0.0f;
}
