/*
 * Keeps a round body's mass as a target size and an eased displaySize, both held between minSize
 * and maxSize, and derives radius and speed from displaySize. setSize and growBy move only the
 * target, while setSizeAndSpeed sets both and recomputes radius and speed at once.
 */
package app.game;

//Abstract cell
public abstract class Cell2 extends CircleBody {
    public int cellIndex;
    public float speed;
    public float displaySize;
    public float decay;
    public float size;
    public float minSize, maxSize;
    // Heading of the cell in radians (BattleEngine sets it from the direction of the last move).
    public float angle;

    /**
     * Raises v to minSize first and caps it at maxSize second, so when minSize exceeds maxSize the
     * result is maxSize; setSize and setSizeAndSpeed order their checks the same way.
     */
    public final void clampSize(float v) {
        if (v < this.minSize) {
            v = this.minSize;
        }
        this.size = v > this.maxSize ? this.maxSize : v;
    }

    public final void setSizeAndSpeed(float size) {
        if (size < this.minSize) {
            size = this.minSize;
        }
        if (size > this.maxSize) {
            size = this.maxSize;
        }
        this.size = size;
        this.displaySize = size;
        this.radius = MathUtil.safeSqrt(this.displaySize);

        // Speed falls as radius grows, because radius is raised to a positive power below 1 in the
        // divisor; decay scales it linearly.
        this.speed = (this.decay * 35f) / MathUtil.safePow(this.radius, 0.37037036f);
    }

    /**
     * Leaves displaySize, radius and speed unchanged; PlayerCell.tick later eases displaySize
     * toward this value and recomputes them.
     */
    public final void setSize(float size) {
        if (size < this.minSize) {
            size = this.minSize;
        }
        this.size = size > this.maxSize ? this.maxSize : size;
    }

    /**
     * Sets the radius a world update sends; size and displaySize follow as its square, the relation
     * setSizeAndSpeed keeps (radius = sqrt(displaySize)).
     */
    public final void setRadius(float radius) {
        this.radius = radius;
        this.size = this.displaySize = radius * radius;
    }

    public final void growBy(final float v) {
        this.setSize(this.size + v);
    }

    public final float getFactor() {
        return this.radius;
    }

    public final float getWeight() {
        return this.displaySize;
    }

    public final void initCell(final int id, final float x, final float y, final float speed, final float decay, final float size, final float minSize, final float maxSize, final float size2) {
        // Uses the current radius. setSizeAndSpeed runs last because it clamps with minSize and
        // maxSize and reads decay, all set just above. By position, the fourth and fifth arguments
        // go to velX and velY, the eighth to decay and the ninth to maxSize.
        this.reset(x, y, this.radius);
        this.velX = speed;
        this.velY = decay;
        this.cellIndex = id;
        this.minSize = minSize;
        this.decay = maxSize;
        this.maxSize = size2;
        this.setSizeAndSpeed(size);

    }

    public Cell2() {
        this.initCell(-1, 0, 0, 0, 0, 0, 0, 0, 0);
    }
}
