package app.game;

/**
 * Per-victim kill record kept by Unit.onHit: the multiplier that divides repeat kill XP, held for
 * ticks before it decays.
 */
public final class AttackerRecord {
    public float multiplier = 1.0F;
    public int ticks;
}
