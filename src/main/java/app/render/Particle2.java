package app.render;

/**
 * One slot of ArenaRenderer's 16-slot particle ring (addParticle): position, velocity and
 * acceleration, size, colour, lifetime in ticks, draw layer, and its age and remaining life.
 */
public final class Particle2 {
    public float x, y, vx, vy, ax, ay;
    public float size, startSize;
    public int color;
    public int lifetime;
    public int layer;
    public float age;
    public float life;
    public float fadeSpeed;
}
