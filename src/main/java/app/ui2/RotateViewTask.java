/*
 * Sets the wheel image's rotation from an angle in radians, negated and converted to degrees; for
 * example, 0.5 gives about -28.6. It does nothing once the fragment has no activity.
 */
package app.ui2;

public final class RotateViewTask
        implements Runnable {
    public final WheelFragment owner;
    public final float angle;

    public RotateViewTask(WheelFragment fragment, float rotation) {
        owner = fragment;
        angle = rotation;
    }

    @Override
    public final void run() {
        if (owner.mainActivity == null) {
            return;
        }
        owner.wheelImage.setRotation((float) Math.toDegrees(-angle));
    }
}
