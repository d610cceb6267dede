package app.render;

import app.game.PlayerCell;
import app.game.Unit;

public final class FadeEffect {
    public float alpha;
    public float offsetX;
    public float offsetY;
    public float rotationDeg;
    public float scale;
    public final ObjectAnimState easing;
    public final byte flags;
    public final PlayerCell texture;
    public final Unit fadeIn;
    public final ArenaRenderer fadeOut;
    public final long startTime;
    public final long duration;

    public FadeEffect(Unit fadeIn, ArenaRenderer fadeOut, PlayerCell texture, ObjectAnimState easing, long startTime, long duration, byte flags) {
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.texture = texture;
        this.easing = easing;
        this.startTime = startTime;
        this.duration = duration;
        this.flags = flags;
    }

    /**
     * progress runs from 0 to 1. Up to 0.1, scale and alpha rise from 0 to 1. Both hold at 1 until
     * 0.75. After that, scale shrinks to 0 while alpha stays at 1.
     */
    public final void updateFade(float progress) {
        float tail;
        if (progress < 0.1f) {
            // For example, progress 0.05 gives 0.5.
            float rising = progress * 10.0f;
            this.scale = rising;
            this.alpha = rising;
        } else if (progress < 0.75f) {
            this.alpha = 1.0f;
            this.scale = 1.0f;
        } else {
            // For example, progress 0.875 gives tail 0.5 and scale 0.5.
            tail = (progress - 0.75f) / 0.25f;
            this.scale = 1.0f - tail;
            this.alpha = 1.0f;
        }
    }
}
