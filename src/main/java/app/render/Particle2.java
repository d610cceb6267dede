package app.render;

/**
 * One slot of ArenaRenderer's 16-slot particle ring (addParticle): position, velocity, rotation
 * and spin, size, colour, the slot of its anim state, its kind, and its age and remaining life.
 */
public final class Particle2 {
    public float x, y, velocityX, velocityY, rotation, spin;
    public float size, initialSize;
    public int color;
    public int animIndex;
    public int kind;
    public float time;
    public float life;
    public float fadeSpeed;
}
