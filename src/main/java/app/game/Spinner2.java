/*
 * Particle that holds a current ItemKind and can be linked to a Unit. reset picks a random enabled
 * kind and drops any link before respawning. attach2 points owner and unit.attachedSpinner at each
 * other, and clearTarget breaks that link. update ramps timer2 toward 0.6 and zeroes it once the
 * base movement finishes.
 */
package app.game;

import codec.instruction.SwitchedCommandPacket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public final class Spinner2 extends Particle {
    public static final float SPEED_SCALE = 0.0035f * GameLoop.UNIT_SIZE;
    public int slot;
    public float timer2;
    public boolean flag;
    public ItemKind current;
    public long ticks;
    public Difficulty phase;
    public boolean dirty;
    public int count;
    public CircleBody pendingA;
    public PlayerCell pendingB;
    public Unit owner;
    public TrailCell helper;
    public Unit buffer;

    public final void attach2(Unit unit, PlayerCell cell) {
        // Going through detach clears any previous owner's attachedSpinner before the new link is
        // made.
        detach(false);
        this.helper = new TrailCell(this.posX, this.posY, this.radius, cell);
        this.owner = unit;
        unit.attachedSpinner = this;
        unit.actionLog.add(new SwitchedCommandPacket(4));
        this.dirty = true;
        this.buffer = null;
        this.pendingB = null;
    }

    public final void reset(Random rnd, boolean[] flags) {
        ArrayList local = new ArrayList(24);

        ItemKind kind;
        for (int index = 0; index < 24; ++index) {
            kind = ItemKind.values[index];
            if (kind != ItemKind.salt && flags[kind.code]) {
                local.add(kind);
            }
        }

        // When no kind is enabled, every kind except salt becomes a candidate, so nextInt gets a
        // positive bound.
        if (local.isEmpty()) {
            local.addAll(Arrays.asList(ItemKind.values));
            local.remove(ItemKind.salt);
        }

        kind = (ItemKind) local.get(rnd.nextInt(local.size()));
        this.current = kind;
        // Only a moss pick starts ticks at 0 and is then replaced through advanceSpin; every other
        // pick keeps ticks at -1.
        if (this.current == ItemKind.moss) {
            this.ticks = 0L;
        } else {
            this.ticks = -1L;
        }

        if (this.ticks != -1L) {
            this.advanceSpin(flags);
        }

        this.phase = Difficulty.groupSixOne;
        this.dirty = true;
        this.buffer = null;
        this.pendingB = null;
        this.count = 0;
        this.pendingA = null;
        this.clearTarget();
        this.respawn(rnd);
        this.radius = Particle.BASE_RADIUS;
    }

    public final void clearTarget() {
        Unit current = this.owner;
        if (current != null) {
            current.attachedSpinner = null;
            this.owner = null;
        }

        this.helper = null;
    }

    public final void advanceSpin(boolean[] flags) {
        // Steps through the kinds until an enabled one other than MOSS, CRYSTAL or BONE is found, at most 23 tries.
        int index = (int) ((this.ticks += 1L) / 10L) % 23;

        for (int attempt = 0; attempt < 23; ++attempt) {
            if (index < flags.length && flags[index]) {
                ItemKind kind = ItemKind.values[index];
                if (kind != ItemKind.moss && kind != ItemKind.crystal && kind != ItemKind.bone) {
                    break;
                }
            }
            index = (int) ((this.ticks += 10L) / 10L) % 23;
        }

        // The loop can end on moss, for example when every try fails; one more step moves off it.
        if (ItemKind.values[index] == ItemKind.moss) {
            this.ticks += 10L;
            index = (int) (this.ticks / 10L) % 23;
        }

        this.current = ItemKind.values[index];
    }

    @Override
    public final void detach(boolean force) {
        this.clearTarget();
        super.detach(force);
    }

    @Override
    public final boolean update(float delta) {
        // timer2 grows by delta up to 0.6; for example 0.5 plus 0.2 stops at 0.6.
        if (this.timer2 < 0.6F) {
            this.timer2 += delta;
            if (this.timer2 > 0.6F) {
                this.timer2 = 0.6F;
            }
        }

        boolean finished = this.advanceWithStop(delta, 6480.0F);
        if (finished) {
            this.timer2 = 0.0F;
        }

        return finished;
    }

    @Override
    public final void attach(Unit unit, PlayerCell cell) {
        this.clearTarget();
        super.attach(unit, cell);
        this.dirty = true;
        this.buffer = null;
        this.pendingB = null;
    }
}
