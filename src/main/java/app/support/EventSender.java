package app.support;

import java.util.Random;

import app.render.Particle;

/**
 * The renderer's pool of dust particles: five slots for each of up to 100 moving targets, the
 * random source for their spin, and each target's last spawn time in milliseconds.
 */
public final class EventSender {
    public final Particle[][] particles = new Particle[100][5];
    public final Random random = new Random();
    public final long[] lastSpawnTimes = new long[100];

    /**
     * Every slot starts with a particle born at time 0, so it counts as dead until it is spawned.
     */
    public EventSender() {
        for (Particle[] slots : particles) {
            for (int i = 0; i < slots.length; i++) {
                slots[i] = new Particle();
            }
        }
    }
}
