package app.game;

import java.util.Random;

/**
 * A sensor zone of the DOMINATION-like modes (GameLoop.sensors): a circle that belongs to a team
 * base (owner, null while neutral) and moves at speed. The client world places it from the
 * server's updates; a new one starts at a random point of the map.
 */
public final class Attacker extends CircleBody {
    public ShadedMarker owner;
    public float speed;
    public int hitDelay;
    /** Rotation the renderer draws the zone sprite with (radians); nothing sets it, so 0. */
    public float angle;

    public Attacker(Random rng, float spawnSize, Attacker[] all, GameMode mode, ShadedMarker zone) {
        super(rng.nextFloat() * spawnSize, rng.nextFloat() * spawnSize);
        this.owner = zone;
    }
}
