/*
 * A cell with an owner id, a team, timed effects and a packet writer, with per-tick upkeep and
 * merging added. The constructor runs initialize, which sets every field, and then kills the cell.
 * tick, called with the current mode, eases speedFactor, decays large cells, eases displaySize
 * toward size and counts timers down to -1. mergeFrom moves mass and active timers from another
 * cell into this one.
 */
package app.game;

import codec.instruction.ConfigurableShortPacket;
import java.util.ArrayList;

//Game Instance Cell
public final class PlayerCell extends Cell2 implements Indexed {
    public static final float
            BASE_SIZE = MathUtil.safeSqrt(5f),
            SCALED_BASE_SIZE = BASE_SIZE * 1.8f;
    // A new cell's mass (BattleEngine builds its cells with 5 too); its radius is BASE_SIZE.
    public static final float DEFAULT_SIZE = 5f;

    static {
        MathUtil.safeSqrt(500000f);
    }

    public int ownerId, teamId;
    public float speedFactor;

    /**
     * The flag isRemoved reports. kill sets dead instead, so killing a cell alone does not make
     * isRemoved true.
     */
    public boolean dead2;
    public ArrayList splitCells;
    public ConfigurableShortPacket updateWriter;

    public float dirX, dirY;

    //Current scale
    public float scale;
    public float wobble;
    public float decayX;
    public float decayY;
    public float shake;
    public float drift;
    public byte flags;
    public short code = 0;

    /**
     * Each timer counts ticks, and -1 means inactive. initialize sets them all to -1, tick lowers
     * any above -1 by one per call, and mergeFrom treats 0 or more as active. Because they are
     * bytes, no timer can exceed 127.
     */
    public byte
            mergeTimer = 0,
            splitTimer = 0,
            ejectTimer = 0,
            boostTimer = 0,
            freezeTimer = 0,
            stunTimer = 0,
            virusTimer = 0,
            sprintTimer = 0,
            shieldTimer = 0,
            slowTimer = 0,
            rotateTimer = 0,
            ghostTimer = 0,
            resetTimer = 0,
            colorIndex = 0;

    public OrbitCell cellOwner = null;

    /**
     * Index of the cell this one is linked to for recombining, or -1 when it is not linked. Unit's
     * recombine check clears the cooldown as soon as a live cell is linked.
     */
    public int linkedIndex = -1;
    // Per-piece flags of the last world update (the renderer reads them).
    public short renderFlags;

    @Override
    public boolean isRemoved() {
        return this.dead2;
    }

    @Override
    public short getFlags() {
        // Returns code, which initialize zeroes, not the flags byte or renderFlags;
        // OrbitCell.getFlags builds on this value.
        return code;
    }

    @Override
    public void kill() {
        this.dead = true;
        if (this.cellOwner != null) {
            this.cellOwner.dead = true;
        }
        this.dirY = 0;
        this.scale = 1;

    }

    @Override
    public boolean update(final float dt) {
        return this.advanceWithStop(dt, 6480f);
    }

    public void tick(final float dt, final GameMode mode) {
        // Moves speedFactor one eighth of the way toward 1 on each call and snaps it to 1 once it
        // is within 0.01. Starting from 2 it goes to 1.875, then about 1.766, and snaps on the
        // 35th call, when 0.875 to that power first drops below 0.01.
        if ((this.speedFactor != 1) && (Math.abs((this.speedFactor = ((1 - this.speedFactor) / 8f) + this.speedFactor) - 1) < 0.01f)) {
            this.speedFactor = 1;
        }
        if (this.size < this.minSize) {
            this.size = this.minSize;
        }
        if (this.size > this.maxSize) {
            this.size = this.maxSize;
        }

        // Only cells above 1000 lose mass. The loss per call grows with the square root of the
        // excess over 1000 and scales with dt.
        if (this.size > 1000) {
            switch (mode.id) {
                case 19:
                case 24: // X6 and X9 decay faster above 5000
                    // For ids 19 and 24, a cell at 5000 or more loses sqrt(size - 1000) * dt * 2,
                    // which is twenty times the default rate of one tenth; below 5000 the default
                    // rate applies. setSize then clamps the result.
                    this.setSize(this.size >= 5000 ? (this.size - ((MathUtil.safeSqrt(this.size - 1000)) * dt * 2)) : (this.size - ((MathUtil.safeSqrt(this.size - 1000)) * dt * 1) / 10f));
                    break;

                default: {
                    this.setSize(this.size - ((MathUtil.safeSqrt(this.size - 1000)) * dt * 1) / 10f);
                    break;
                }
            }

        }

        //transition between real size and target display size
        if (this.displaySize != this.size) {
            // Runs only while displaySize differs from size, which is how radius and speed catch
            // up with changes made through setSize. Once the gap is under 0.01, displaySize is set
            // to size and later calls skip this block.
            if (Math.abs((this.displaySize = math.AngleInterpolator.interpolate(this.size, this.displaySize, 0.2f, this.displaySize)) - this.size) < 0.01f) {
                this.displaySize = this.size;
            }
            if (this.displaySize < this.minSize) {
                this.displaySize = this.minSize;
            }
            if (this.displaySize > this.maxSize) {
                this.displaySize = this.maxSize;
            }
            this.radius = MathUtil.safeSqrt(this.displaySize);

            this.speed = (this.decay * 35f) / MathUtil.safePow(this.radius, 0.37037036f);
        }

        if (this.boostTimer > -1) {
            --this.boostTimer;
        }
        if (this.mergeTimer > -1) {
            --this.mergeTimer;
        }
        if (this.splitTimer > -1) {
            --this.splitTimer;
        }
        if (this.ejectTimer > -1) {
            --this.ejectTimer;
        }
        if (this.freezeTimer > -1) {
            --this.freezeTimer;
        }
        if (this.stunTimer > -1) {
            --this.stunTimer;
        }
        if (this.virusTimer > -1) {
            --this.virusTimer;
        }
        if (this.sprintTimer > -1) {
            --this.sprintTimer;
        }
        if (this.rotateTimer > -1) {
            --this.rotateTimer;
        }
        if (this.slowTimer > -1) {
            --this.slowTimer;
        }
        if (this.ghostTimer > -1) {
            --this.ghostTimer;
        }
        if (this.resetTimer > -1) {
            --this.resetTimer;
        }
    }

    /**
     * Ends with kill, so a new cell has dead set, dirY 0 and scale 1, yet isRemoved stays false
     * until dead2 is set.
     */
    public PlayerCell(final int id, final int cellId, final float ix, final float iy, final float speed, final float decay, final float size, final int teamId) {
        this.initialize(id, cellId, ix, iy, speed, decay, size, teamId);
        kill();
    }

    @Override
    public int getIndex() {
        return this.cellIndex;
    }

    public void initialize(final int id, final int cellId, final float ix, final float iy, final float speed, final float decay, final float size, final int teamId) {
        // By position, initCell receives speed and decay as velX and velY, minSize 5, BASE_SIZE as
        // the decay field that scales speed, and maxSize 500000.
        this.initCell(cellId, ix, iy, speed, decay, size, 5f, BASE_SIZE, 500000f);
        this.ownerId = id;
        this.teamId = teamId;
        this.splitCells = new ArrayList<>(2);
        this.dirX = this.dirY = 0;
        this.scale = 1;
        this.code = 0;

        this.mergeTimer = -1;
        this.splitTimer = -1;
        this.ejectTimer = -1;
        this.boostTimer = -1;
        this.freezeTimer = -1;
        this.stunTimer = -1;
        this.virusTimer = -1;
        this.sprintTimer = -1;
        this.shieldTimer = -1;
        this.rotateTimer = -1;
        this.slowTimer = -1;
        this.ghostTimer = -1;
        this.resetTimer = -1;
        this.updateWriter = new ConfigurableShortPacket(teamId, cellId, 0);
        this.colorIndex = 0;
        this.cellOwner = null;
        this.wobble = 0;
        this.speedFactor = 1;
        this.decayX = this.decayY = 0f;
        this.shake = this.drift = 0f;
        this.flags = 0;
    }

    public float getEffectiveSpeed() {
        return this.speed * speedFactor;
    }

    public void mergeFrom(PlayerCell o, final Unit o2, final GameMode gameMode) {
        // In ROYALEDUO, a shielded o2 whose parent's baseX equals this teamId only loses its
        // shield. The early return skips the growth, the kill and the timer transfer.
        if (gameMode == GameMode.ROYALEDUO) {
            if (o2.isShielded() && o2.parent != null && o2.parent.baseX == this.teamId) {
                o2.setShielded(false);
                return;
            } else {
                // Here o is not always killed. With o.size 40 and an unshielded parent, this cell
                // grows by 35 and o drops to 5, so the total stays 40, and o2 becomes shielded.
                // With a shielded parent, this cell grows by 45 and o dies.
                if (o2.countAlivePieces() == 1 && o2.parent != null && o2.parent.hasAlivePiece()) {

                    if (o2.parent.isShielded()) {
                        this.growBy(o.size + 5f);
                        o.kill();
                    } else {
                        this.growBy(o.size - 5f); // Grows by different amounts depending on the partner's state
                        o.setSizeAndSpeed(5f);
                        o2.setShielded(true);
                    }
                } else {
                    this.growBy(o.size);
                    o.kill();
                }
            }
        } else {
            this.growBy(o.size);
            o.kill();
        }

        //Merge buff types
        if (o.freezeTimer >= 0) {
            this.updateWriter.addFlags((short) 16);
            this.freezeTimer = o.freezeTimer;
            o.freezeTimer = -1;
        }
        if (o.boostTimer >= 0) {
            this.updateWriter.addFlags((short) 8);
            this.boostTimer = o.boostTimer;
            o.boostTimer = -1;
        }
        if (o.ejectTimer >= 0) {
            this.updateWriter.addFlags((short) 4);
            this.ejectTimer = o.ejectTimer;
            o.ejectTimer = -1;
        }
        if (o.splitTimer >= 0) {
            this.updateWriter.addFlags((short) 2);
            this.splitTimer = o.splitTimer;
            o.splitTimer = -1;
        }
        if (o.stunTimer >= 0) {
            this.updateWriter.addFlags((short) 32);
            this.stunTimer = o.stunTimer;
            o.stunTimer = -1;
        }
        if (o.virusTimer >= 0) {
            this.updateWriter.addFlags((short) 64);
            this.virusTimer = o.virusTimer;
            o.virusTimer = -1;
        }
        if (o.ghostTimer >= 0) {
            this.updateWriter.addFlags((short) 4096);
            this.ghostTimer = o.ghostTimer;
            o.ghostTimer = -1;
        }
        if (o.resetTimer >= 0) {
            // resetTimer and rotateTimer are cleared on o without moving to this cell or setting a
            // bit, and a reset also marks o's attached body dead. shieldTimer is left untouched.
            o.resetTimer = -1;
            if (o.cellOwner != null) {
                o.cellOwner.dead = true;
            }

        }
        if (o.sprintTimer >= 0) {
            this.updateWriter.addFlags((short) 128);
            this.sprintTimer = o.sprintTimer;
            o.sprintTimer = -1;
        }

        if (o.slowTimer >= 0) {
            this.updateWriter.addFlags((short) 512);
            this.slowTimer = o.slowTimer;
            o.slowTimer = -1;
        }

        if (o.rotateTimer >= 0) o.rotateTimer = -1;
    }

    @Override
    public float getX() {
        return this.posX;
    }

    @Override
    public float getY() {
        return this.posY;
    }
}
