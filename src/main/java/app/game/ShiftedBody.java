/*
 * A CircleBody whose setTarget copies prevX and prevY into startX and startY, then calls the
 * inherited setTarget and snapToBase.
 */
package app.game;

public final class ShiftedBody extends CircleBody {

    public static final float HALF_SIZE = PlayerCell.BASE_SIZE / 2.0f;

    public short kind;
    public float startX, startY;

    @Override
    public final void setTarget(float x, float y) {
        startX = prevX;
        startY = prevY;
        super.setTarget(x, y);
        snapToBase();
    }
}
