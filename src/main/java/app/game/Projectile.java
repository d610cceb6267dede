/*
 * CircleBody tied to an owning Unit, built either as timed or with a speed and drag.
 */
package app.game;

public final class Projectile extends CircleBody {
    public final Unit owner;
    public final int duration;
    public float speed;
    public final float drag;
    // Seconds left before BattleEngine drops the projectile (counted down by frameDelta).
    public float timeLeft;

    public Projectile(Unit owner, float x, float y, int baseDuration) {
        super(x, y);
        this.owner = owner;
        // In the timed form, duration is the base plus 100, so a base of 20 gives 120, and drag is
        // zero.
        this.duration = baseDuration + 100;
        this.drag = 0f;
    }

    public Projectile(Unit owner, float x, float y, float speed, float drag) {
        super(x, y);
        this.owner = owner;
        this.duration = -1;
        this.speed = speed;
        this.drag = drag;
    }
}
