/*
 * A moving body with a clamped radius and a phase that advances on each update and wraps once per
 * full turn.
 */
package app.game;

public final class PulsingCell extends CircleBody {
    public int pulseCount;
    public byte pulseType;
    public boolean active;
    public float phase;
    public int tickCount;

    public void setPulse(final int pulseCount, final float x, final float y, final float speed, final float decay, final byte pulseType, float radius) {
        // Keeps the radius between 0.0001 and 62.6 before reset; speed and decay go to velX and
        // velY.
        if (radius < 0.0001F) {
            radius = 0.0001F;
        }
        this.reset(x, y, radius > 62.6F ? 62.6F : radius);
        this.pulseCount = pulseCount;
        this.pulseType = pulseType;
        this.velX = speed;
        this.velY = decay;
        this.phase = 0.0F;
        this.tickCount = 0;
    }

    @Override
    public boolean update(final float dt) {
        phase = math.AngleInterpolator.multiplyAdd(dt, (1 / 300f), 60f, this.phase);

        // A single subtraction keeps phase in range only when one step adds less than a full turn.
        if (this.phase >= 6.2831855F) {
            this.phase -= 6.2831855F;
        }
        return advanceWithStop(dt, 0);
    }
}
