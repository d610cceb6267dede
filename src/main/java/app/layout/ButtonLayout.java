package app.layout;

/**
 * Positions of the free-layout controls (layout 5), each as a fraction of the view width or height.
 */
public final class ButtonLayout {
    public float stickX, stickY;
    public float splitX, splitY;
    public float ejectX, ejectY;
    public float ejectToggleX, ejectToggleY;
    public float cancelX, cancelY;
}
