package app.render;

import app.bitmap.ResourceBitmapSource;
import app.ui.UiUtils;

import java.util.Random;

/**
 * Random spark. startX is in [-1, 1). startY is in the same range when scattered, otherwise fixed
 * at 1.05.
 */
public final class Spark {
    public float baseAngle;
    public final float fadeRate;
    public final float hue;
    public float speed;
    public final float spread;
    public final ResourceBitmapSource owner;
    public final float startX;
    public float startY;

    public Spark(Random random, boolean scattered, ResourceBitmapSource owner) {
        this.owner = owner;
        this.startX = (random.nextFloat() * 2.0f) - 1.0f;
        if (scattered) {
            this.startY = (random.nextFloat() * 2.0f) - 1.0f;
        } else {
            this.startY = 1.05f;
        }
        this.speed = UiUtils.randomScaled(random, 3.1415927f, 2.0f);
        // The angle is within ±π/2.
        this.baseAngle = ((random.nextFloat() * 2.0f) - 1.0f) * 1.5707964f;
        // One draw sets both spread and fadeRate: 0.5 gives spread -0.125 and fadeRate 0.015.
        float nextFloat = random.nextFloat();
        this.spread = (-0.05f) - (0.15f * nextFloat);
        this.fadeRate = (nextFloat * 0.02f) + 0.005f;
        // Hue is in [0, 182/255), about [0, 0.714).
        this.hue = (random.nextFloat() * 182.0f) / 255.0f;
    }
}
