/*
 * A body attached to a PlayerCell that takes its removal state, flags, weight and orbit distance
 * from that owner, plus fixed offsets chosen when it is built.
 */
package app.game;

import java.util.Random;

public final class OrbitCell extends CircleBody implements Indexed {
    /**
     * The cos and sin of the constructor's rot, which form a unit direction rather than
     * coordinates.
     */
    public final float ownerX, ownerY;
    public final PlayerCell owner;
    public final int index;

    @Override
    public boolean isRemoved() {
        // Reports removed once the owner's dead2 is set, or once its own dead flag is set, which
        // PlayerCell.kill and mergeFrom do.
        return this.owner.dead2 || this.dead;
    }

    @Override
    public short getFlags() {
        // The owner's current flags with bit 8192 added, so the result changes whenever the
        // owner's flags change.
        return (short) (this.owner.getFlags() | 8192);
    }

    public float sizeScale() {
        return MathUtil.clampedLerp(this.owner.radius / MathUtil.safeSqrt(2000f), 4f, 1f);
    }

    public OrbitCell(PlayerCell p1, int idx, float rot, Random rand) {
        this.owner = p1;
        this.index = idx;
        this.ownerX = (float) Math.cos(rot);
        this.ownerY = (float) Math.sin(rot);
        // A single random boolean picks one side: either offsetX 0.4 with a positive offsetY, or
        // -0.4 with the negated root of 0.4. The two offsets therefore always share a sign.
        if (rand.nextBoolean()) {
            this.offsetX = 0.4f;
            this.offsetY = MathUtil.safeSqrt(this.offsetX);
        } else {
            this.offsetX = -0.4f;
            this.offsetY = -MathUtil.safeSqrt(-this.offsetX);
        }
    }

    /**
     * Get X position
     *
     * @return X position
     */
    @Override
    public float getX() {
        return this.posX;
    }

    /**
     * Get Y position
     *
     * @return Y position
     */
    @Override
    public float getY() {
        return this.posY;
    }

    public final float offsetX;

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public float getWeight() {
        return this.owner.displaySize + this.offsetX;
    }

    public final float offsetY;

    public float orbitRadius() {
        return this.owner.radius + this.offsetY;
    }

    /**
     * The attachment's own body radius, which Unit.computeBounds adds around its position.
     */
    public float getRadius() {
        return this.radius;
    }
}
