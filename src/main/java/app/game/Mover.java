/*
 * Movable Cell2 that applies fixed step and turn limits on reset and keeps a first target.
 * setTarget copies dx and dy into targetX and targetY only while mode is not DEFAULT, and then
 * sets mode to DEFAULT. Because reset sets mode to NONE, only the first target after a reset is
 * stored there; later calls still reach the base class.
 */
package app.game;

public final class Mover extends Cell2 {
    public static final float MAX_STEP = MathUtil.safeSqrt(5.0f);
    public static final float MAX_TURN = MathUtil.safeSqrt(PlayerCell.BASE_SIZE);

    public float velocityX;
    public float velocityY;
    public float progress;
    public float targetX, targetY;
    public int level;
    public Mode mode;
    public int lastIndex;
    public int selectedIndex;
    public boolean locked;
    public boolean hidden;
    public boolean target;
    public boolean active;
    public byte phase;
    public int counterA;
    public int counterB;
    public Cell state;
    /** Index of the unit that owns this slot (sent with it in the world update). */
    public int ownerIndex;
    // Offset of the slot from its owner and its reference points (applyTickUpdate, applyWorldSnapshot).
    public float offsetX, offsetY;

    static {
        float baseSize = PlayerCell.BASE_SIZE;
    }

    @Override
    public final boolean update(float delta) {
        return this.advanceWithStop(delta, 6480.0f);
    }

    /**
     * Passes MAX_STEP twice and MAX_TURN to initCell at the origin, then returns every per-slot
     * field to its start value, with selectedIndex at -1 and active true.
     */
    public final void reset(int index) {
        float step = MAX_STEP;
        float turn = MAX_TURN;
        this.initCell(index, 0.0f, 0.0f, 0.0f, 0.0f, step, step, turn, 500000.0f);
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.targetX = 0.0f;
        this.targetY = 0.0f;
        this.progress = 0.0f;
        this.level = 0;
        this.mode = Mode.NONE;
        this.lastIndex = 0;
        this.selectedIndex = -1;
        this.target = false;
        this.locked = false;
        this.active = true;
        this.state = Cell.UNKNOWN;
        this.phase = 0;
        this.counterA = 0;
        this.counterB = 0;
    }


    @Override
    public final void setTarget(float dx, float dy) {
        if (this.mode != Mode.DEFAULT) {
            this.targetX = dx;
            this.targetY = dy;
        }

        super.setTarget(dx, dy);
        // Each new target restarts elapsed at zero after the base class has handled it.
        this.elapsed = 0.0f;
        this.mode = Mode.DEFAULT;
    }
}
