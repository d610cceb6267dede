package app.render;

import app.billing.BufferHolder;
import app.bitmap.BitmapFont;
import app.bitmap.BitmapLoader;
import app.bitmap.GlowBatch;
import app.bitmap.ImageBitmapLoader;
import app.bitmap.LabelBitmapLoader;
import app.bitmap.LabelRenderer;
import game.Body;
import app.game.ShopItem;
import app.game.TrailCell;
import app.game.Unit;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

// Shared random source, colour palette, state fields and constructor of the arena renderer,
// plus a helper that sums body radii and the routine that records a particle into the pool.
public final class ArenaRenderer {

    /**
     * Seeded from the nanosecond clock, so sequences differ between runs and cannot be replayed.
     * One instance is shared by all callers.
     */
    public static final Random rng = new Random(System.nanoTime());

    /**
     * RGB triples with components in 0..255. Each colour appears twice, in mirrored order within
     * each half of the table.
     */
    public static final int[][] PALETTE = {
        {234,32,89},{251,230,43},{54,174,76},{54,174,76},{251,230,43},
        {234,32,89},{101,42,142},{13,137,203},{13,137,203},{101,42,142},
    };

    public final LabelBitmapLoader   labelLoader;
    public final LabelRenderer       layoutCacheBonus;
    public final LabelRenderer       layoutCacheEvolve;
    public final LabelRenderer       layoutCacheFuse;
    public final BitmapFont          paintA;
    public final BitmapFont          paintB;
    public final BitmapFont          altPaintA;
    public final BitmapFont          altPaintB;
    public BitmapFont                fromPaint;
    public BitmapFont                paint;
    public final ImageBitmapLoader   bonusIcon;
    public final ImageBitmapLoader   evolveIcon;
    public final ImageBitmapLoader   fuseIcon;
    public final GlowBatch           batch;
    public final BitmapLoader        arrowIcon;
    public final BitmapLoader        skullIcon;
    public final BitmapLoader        bodyIcon;
    public final BitmapLoader        wingIcon;
    public final LabelRenderer       layoutCacheMult;

    public final ObjectAnimState[] particles;
    public boolean active;
    public int capacity;
    public float size;
    public float minSize;
    public float maxSize;
    public final float[] cw   = new float[4];
    public final float[] ann  = new float[4];
    public int dropDelay;

    public final Particle2[] particles2 = new Particle2[16];
    public ShopItem    body;
    public int slotCount;
    public int selectedIndex;
    public boolean primaryBadgeShown;
    public final BufferHolder buffer = new BufferHolder('\0', 1);
    public final TrailCell pathA = new TrailCell();
    public final TrailCell buffer2 = new TrailCell();
    public boolean looping;
    public boolean frozen;
    public FadeEffect currentStyle;
    public FadeEffect nextStyle;
    public final List leftPieces;
    public final List queue;
    public List pieces;
    public boolean active2;
    public final BitmapLoader gradient;
    public final BitmapLoader secondaryOverlay;
    public boolean hidden;
    public boolean fading;
    public boolean flipped;
    public float cooldown;
    public int cursor;
    public boolean animating;
    public ArenaRenderer(LabelBitmapLoader labelLoader, LabelRenderer layoutCacheBonus, LabelRenderer layoutCacheEvolve,
            LabelRenderer layoutCacheFuse, BitmapFont paintA, BitmapFont paintB,
            BitmapFont altPaintA, BitmapFont altPaintB, int capacity,
            ImageBitmapLoader bonusIcon, ImageBitmapLoader evolveIcon, GlowBatch batch,
            BitmapLoader arrowIcon, BitmapLoader skullIcon, BitmapLoader bodyIcon,
            BitmapLoader wingIcon, ImageBitmapLoader fuseIcon,
            List queueSource, List queue,
            LabelRenderer layoutCacheMult, BitmapLoader gradient,
            BitmapLoader secondaryOverlay) {
        this.capacity = 0;
        this.size = 0f;
        this.minSize = 0f;
        this.maxSize = 0f;
        // -1 marks that no drop delay is pending.
        this.dropDelay = -1;
        this.looping = false;
        this.frozen = false;
        this.currentStyle = null;
        this.nextStyle = null;
        this.active2 = false;
        this.primaryBadgeShown = false;
        this.hidden = false;
        this.fading = false;
        this.flipped = false;
        this.cooldown = 0f;
        this.cursor = 0;
        this.animating = false;
        this.labelLoader      = labelLoader;
        this.layoutCacheBonus  = layoutCacheBonus;
        this.layoutCacheEvolve = layoutCacheEvolve;
        this.layoutCacheFuse   = layoutCacheFuse;
        this.paintA           = paintA;
        this.paintB           = paintB;
        this.altPaintA        = altPaintA;
        this.altPaintB        = altPaintB;
        // Drawing starts with the primary pair; altPaintA and altPaintB are only kept for later
        // reassignment of these two fields.
        this.fromPaint            = paintA;
        this.paint            = paintB;
        this.bonusIcon        = bonusIcon;
        this.evolveIcon       = evolveIcon;
        this.fuseIcon         = fuseIcon;
        this.batch            = batch;
        this.arrowIcon        = arrowIcon;
        this.skullIcon        = skullIcon;
        this.bodyIcon         = bodyIcon;
        this.wingIcon         = wingIcon;
        this.leftPieces       = queueSource;
        this.queue            = queue;
        // leftPieces and pieces start as the same list object as queueSource, so changes made
        // through one reference are visible through the others until pieces is reassigned.
        this.pieces            = queueSource;
        this.layoutCacheMult   = layoutCacheMult;
        this.gradient         = gradient;
        this.secondaryOverlay = secondaryOverlay;

        // A negative capacity makes this throw NegativeArraySizeException, and zero gives an empty
        // pool.
        particles = new ObjectAnimState[capacity];
        for (int i = 0; i < capacity; i++) particles[i] = new ObjectAnimState();
        // Fills every pool slot up front so addParticle never reads a null entry.
        for (int i = 0; i < 16; i++) particles2[i] = new Particle2();
        // Both arrays start with all four entries at 1f rather than the default 0f.
        Arrays.fill(cw, 1f);
        Arrays.fill(ann, 1f);
    }

    // Sums the radii of all bodies that are not dead; the largest single radius is tracked but not returned.
    public static float sumLengths(Unit c) {
        float votesA=0;
        float votesB=0;
        // An empty array returns 0. For radii 2 and 3 plus a dead body of radius 5, the result is
        // 5.
        for (int i = 0; i < c.computeBounds.length; i++) {
            Body p = c.computeBounds[i];
            if (p.dead) continue;
            float radius = p.currentRadius;
            votesA+= radius;
            if (radius > votesB) {
            	votesB=radius;
            }
        }
        return votesA;
    }
    public final void addParticle(float x, float y, float vx, float vy,
                             float ax, float ay, int color, float sz,
                             int lifetime, int layer) {
        int votesA = slotCount;
        // Reuses a preallocated slot instead of allocating. Every field below is overwritten, so
        // nothing from the slot's previous particle carries over.
        Particle2 p = particles2[votesA];
        p.x        = x;
        p.y        = y;
        p.vx       = vx;
        p.vy       = vy;
        p.ax       = ax;
        p.ay       = ay;
        p.size     = sz;
        p.startSize = sz;
        p.color    = color;
        p.lifetime = lifetime;
        p.layer    = layer;
        // Age restarts at zero because the slot may still hold the age of the particle it
        // replaces.
        p.age      = 0f;
        slotCount = votesA + 1;
        // Wraps the write index at 16, so the pool acts as a ring: once full, each new particle
        // overwrites the oldest slot.
        if (slotCount >= particles2.length) slotCount = 0;
    }

}
