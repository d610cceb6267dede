/*
 * A body linked to a PlayerCell owner, with a count, a last point and a colour state that reset
 * restores, so the same instance can be placed again.
 */
package app.game;

public final class TrailCell extends CircleBody {
    public PlayerCell owner = null;
    public float lastX = 0f, lastY = 0f;
    public float angleOut = 0F;
    public ItemKind2 trailMode = app.game.ItemKind2.UNKNOWN;
    public float size = 0;
    public float timer = 0;
    public int trailCount = 1;
    // Wander heading, target point and smoothed size of the trail the renderers animate.
    public float wanderAngle, targetX, targetY, smooth, previousY;
    public final FloatState colorState;

    /**
     * Only this constructor creates colorState. Its starting values repeat the ones reset writes,
     * so a change to one set must be matched in the other.
     */
    public TrailCell() {
        final FloatState state = new FloatState();
        state.startX = 0;
        state.startY = 0;
        state.endX = 0;
        state.endY = 1;
        state.width = -1;
        state.height = 1;
        state.rotation = 1;
        this.colorState = state;
    }

    @Override
    public void reset(float x, float y, float size) {
        super.reset(x, y, size);
        this.owner = null;
        this.lastX = this.lastY = 0.0F;
        this.trailCount = 1;
        // Instances built with the four-argument constructor have no colorState, hence the null
        // check. size, timer, angleOut, trailMode and the wander fields are not reset.
        if (this.colorState != null) {
            this.colorState.startX = 0;
            this.colorState.startY = 0;
            this.colorState.endX = 0;
            this.colorState.endY = 1;
            this.colorState.width = -1;
            this.colorState.height = 1;
            this.colorState.rotation = 1;
        }

    }

    public TrailCell(final float x, final float y, final float radius, final PlayerCell owner) {
        this.colorState = null;
        this.reset(x, y, radius);
        // Set after reset, because reset clears owner.
        this.owner = owner;

    }
}
