/*
 * Turns a unit's state into per-frame visuals. update reads the unit and the caller's display
 * flags, chooses the active fonts, sprites and icon loaders, resubmits label renderers only when
 * their values change, advances colour and phase timers, and steers the two badge trail cells
 * toward points beside the focus cell. It then picks a particle style and a budget (capacity) for
 * the selected shop item. When that budget is positive and the cooldown has run out, update picks
 * a live cell weighted by radius and calls spawnParticle, which derives position, velocity, colour
 * and drift and passes them to addParticle, a 16-slot ring. The constructor must run first because
 * it preallocates the pools that update and spawnParticle index, and fields such as capacity,
 * cooldown, gravity and the trail cells carry state from one update call to the next.
 */
package app.render;

import app.billing.BufferHolder;
import app.bitmap.BitmapFont;
import app.bitmap.BitmapLoader;
import app.bitmap.GlowBatch;
import app.bitmap.ImageBitmapLoader;
import app.bitmap.LabelBitmapLoader;
import app.bitmap.LabelRenderer;
import app.game.ShopItem;
import app.game.TrailCell;
import app.game.Unit;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.fragment.app.x0_2;
import app.anim.ScaleInterpolator;
import app.bitmap.ClockState;
import app.bitmap.IconBitmapLoader;
import app.bitmap.IdValue;
import app.bitmap.StringValue;
import app.game.Cosmetic;
import app.game.FloatState;
import app.game.GameMode;
import app.game.ItemKind2;
import app.game.MathUtil;
import app.game.Particle;
import app.game.PlayerCell;
import app.game.TileState;
import app.ui.UiUtils;
import math.AngleInterpolator;
import app.ui.UiUtils;
import util.StringUtils;
import app.tween.Tween;
import java.util.HashSet;
import software.torrozo.nebulous.views.GameView;

// Shared random source, colour palette, state fields and constructor of the arena renderer,
// plus a helper that sums body radii and the routine that records a particle into the pool.
public final class ArenaRenderer {
    /**
     * Seeded from System.nanoTime(), so each run gets a different sequence. The class keeps four
     * generators built the same way. Within this class spawnParticle draws from RAND, update from
     * random and spawnAngle from RANDOM, so draws made in one method never shift the sequence
     * another method sees.
     */
    public static final Random rng = new Random(System.nanoTime());
    /**
     * Ten rows of three ints, read by spawnParticle for cosmetic ordinal 491. The integer part of
     * the emitter's phase picks the row, and an index below 0 or above 9 falls back to row 0. Each
     * row's entries are taken as blue, green and red, in that order, so every row must stay
     * exactly three wide.
     */
    public static final int[][] PALETTE = {
        {234,32,89},{251,230,43},{54,174,76},{54,174,76},{251,230,43},
        {234,32,89},{101,42,142},{13,137,203},{13,137,203},{101,42,142},
    };
    /**
     * paintA and paintB are the constructor's default fonts. fromPaint and paintStroke start out
     * as the same objects, and update assigns those two to currentFrom and currentTo when the unit
     * has no team flag.
     */
    public final BitmapFont          paintA;
    public final BitmapFont          paintB;
    public BitmapFont                fromPaint;
    /**
     * One animation state per cell slot, sized by the constructor's capacity argument; the final
     * field keeps that length for the object's life. update indexes it by PlayerCell.cellIndex for
     * badge headings, jitter offsets and the emitter passed to spawnParticle, so every cellIndex
     * it meets must be below that length.
     */
    public final ObjectAnimState[] particles;
    public boolean active;
    /**
     * Particle budget for the current item, recomputed by update while the effect section runs.
     * Branches that assign no value keep the previous frame's number. Before spawning, update
     * clamps it to 0..16 and raises it to 8 while the tile is shown; spawnParticle then divides by
     * it to set the cooldown. The field starts at 0 and is separate from the constructor argument
     * of the same name.
     */
    public int capacity;
    public float size;
    public float minSize;
    public float maxSize;
    public final float[] cw   = new float[4];
    public final float[] ann  = new float[4];
    public int dropDelay;
    /**
     * Ring of 16 preallocated particles written by addParticle. Because slots are reused, a
     * seventeenth addition overwrites the first, and no particle object is created per spawn.
     */
    public final Particle2[] particles2 = new Particle2[16];
    public ShopItem    body;
    /**
     * Index of the next particles2 slot that addParticle writes. It must stay in 0..15;
     * addParticle wraps it back to 0 after slot 15.
     */
    public int slotCount;
    public int selectedIndex;
    /**
     * Whether the primary badge is drawn this frame, set by update. The trail section adds it to
     * the secondary flag in hidden to count the visible badges, and a count of two spreads the
     * badges to either side of the heading.
     */
    public boolean primaryBadgeShown;
    public final BufferHolder buffer = new BufferHolder('\0', 1);
    /**
     * Trail cells for the primary (pathA) and secondary (buffer2) badges. update moves each toward
     * a point beside the focus cell and keeps their owner, positions, timers and colour state
     * between frames, so a cell carries on smoothly instead of restarting.
     */
    public final TrailCell pathA = new TrailCell();
    public final TrailCell buffer2 = new TrailCell();
    /**
     * Recomputed by update every frame from the unit's state flags, pause time, piece count and
     * badge options. It is true whenever any of those conditions asks for a continuous animation.
     */
    public boolean looping;
    public boolean frozen;
    public FadeEffect currentStyle;
    public FadeEffect nextStyle;
    /**
     * Points at whichever icon-loader list update uses this frame: queue for units with a team
     * flag, pieces otherwise, and unchanged for layered primary pieces. Loaders are added,
     * released and cleared through this reference, so only the list it currently points at
     * changes.
     */
    public List leftPieces;
    public final List queue;
    public List pieces;
    /**
     * Whether badge sprites or icon loaders are active this frame. update sets it from showBadge,
     * the selected item and head, and the rest of update reads it to choose between filling the
     * loaders and idling or releasing them.
     */
    public boolean active2;
    public final BitmapLoader gradient;
    public final BitmapLoader secondaryOverlay;
    /**
     * hidden holds whether the secondary badge is shown; update stores true when it is drawn.
     * fading and flipped are the effect flags for units without and with a team flag. update
     * clears the flag for the unit's side and sets it again when the effect applies.
     */
    public boolean hidden;
    public boolean fading;
    public boolean flipped;
    /**
     * Seconds left before update may spawn another particle. spawnParticle sets it to 1.25 /
     * capacity and update subtracts elapsed time, stopping at 0. With capacity 10 it becomes 0.125
     * s, which allows about eight spawns per second.
     */
    public float cooldown;
    public int cursor;
    /**
     * When true, update jitters every particle slot for the JITTER items, and it runs the effect
     * section even if showName is false, the item is not special and the side is inactive.
     */
    public boolean animating;
    // --- Constants ---
    public static final Random RAND = new Random(System.nanoTime());
    public int counter;
    public final float[] mAccentColor = new float[4];
    public final BufferHolder textBuffer = new BufferHolder('\0', 1);
    public final BufferHolder mParticleBuffer = new BufferHolder();
    public final Particle2[] particle2 = new Particle2[16];
    // Rendering/Textures
    public BitmapFont txtRenderer;
    public BitmapFont barRenderer;
    public BitmapFont countRenderer;
    public BitmapFont gradientRenderer;
    public LabelRenderer countView;
    public LabelRenderer titleView;
    public GlowBatch labelView;
    public ImageBitmapLoader curvRenderer;
    public ObjectAnimState[] queMain;
    public List items;
    public BitmapLoader bitmapLoader;
    /**
     * Drives update's random choices: new colour targets, trail wander timers and angles, jitter
     * offsets, random style picks and the radius-weighted choice of a cell to emit from.
     */
    public static final Random random = new Random(System.nanoTime());
    public ShopItem item;
    /**
     * Display size copied from the unit when update's showsLevelNumber is set, else 0. A value of
     * -1, or a non-zero value together with showEnergyText, keeps a basic item's badge active. A
     * non-zero value with no pieces also forces looping.
     */
    public int head;
    /**
     * Colour that update blends each frame for hit counts 1 and 2. Each of its four channels steps
     * toward scaleY unless it is already within 0.01 of it, and is then clamped to 0..1.
     */
    public final float[] currentColor = new float[4];
    /**
     * Target colour for currentColor. update replaces it at random moments with channels drawn
     * from 50..255, converted through Color.rgb and GameView.setColorFromInt.
     */
    public final float[] scaleY = new float[4];
    /**
     * Looping phase in 0..1 for hit counts 3 to 6. update adds elapsedSeconds / 4 for kinds 3 and
     * 5 and elapsedSeconds / 2 for kinds 4 and 6, then subtracts one whole period when the phase
     * reaches 1.
     */
    public float gravity;
    // Spin angles of the red (elapsed) and green (velocity) glows, in [0, 2π); GameRenderer advances them.
    public float elapsed, velocity;
    public int frameIndex;
    /**
     * Copy of the allowPrimary flag from the latest update call.
     */
    public boolean paused;
    /**
     * Receives the unit's title, title bytes and title kind through setText on every update call;
     * it is the constructor's labelLoader.
     */
    public LabelBitmapLoader settings;
    /**
     * Gets the full player-info bundle on every update: player id, ticks, clan rank, role and id,
     * the mode, the caller's sets and the extra-info flags. It is the constructor's
     * layoutCacheFuse argument.
     */
    public LabelRenderer infoCache;
    /**
     * endShape shows the unit's computeDelay string and midShape its tag. update builds a new
     * StringValue for either one only when the text differs from what it already holds.
     */
    public LabelRenderer endShape, midShape;
    /**
     * altIconA and altIconB are the fonts used for units with a team flag. altIconA also serves as
     * currentTo when the primary piece is one of the layered items.
     */
    public BitmapFont paintStroke, altIconA, altIconB;
    /**
     * The two fonts update draws sprites with this frame. They are chosen at the top of update,
     * and both are set idle when badges are inactive.
     */
    public BitmapFont currentFrom, currentTo;
    /**
     * curveA draws the primary badge, curveB the secondary badge and curveC the faction/tile
     * image. update either passes each one fresh parameters or sets it idle, so none of them keeps
     * a stale image while hidden.
     */
    public ImageBitmapLoader curveA, curveB, curveC;
    /**
     * speedCurve follows unit.goal when the unit is aggressive, and spreadCurve follows
     * unit.moveMode when the style icon is on; otherwise each is idled. primaryIndicator and
     * alphaCurve hold the display order of the primary and secondary item kinds as an IdValue.
     */
    public BitmapLoader speedCurve, primaryIndicator, alphaCurve, spreadCurve;
    public static final Random RANDOM = new Random(System.nanoTime());
    /**
     * Read by isSideActive: side 0 uses firstSideActive and any other side secondSideActive.
     * update's effect section runs for a unit only when its side flag is set or animating is on.
     */
    public boolean firstSideActive;
    public boolean secondSideActive;
    public ObjectAnimState[] emitters;
    /**
     * Stores the label renderers, fonts, icon loaders and lists it is given, then preallocates the
     * particle pools. Several arguments land in fields with different names; the assignments below
     * are the mapping to follow when tracing a caller's argument.
     */
    public ArenaRenderer(LabelBitmapLoader labelLoader, LabelRenderer layoutCacheBonus, LabelRenderer layoutCacheEvolve,
            LabelRenderer layoutCacheFuse, BitmapFont paintA, BitmapFont paintB,
            BitmapFont altPaintA, BitmapFont altPaintB, int capacity,
            ImageBitmapLoader bonusIcon, ImageBitmapLoader evolveIcon, GlowBatch batch,
            BitmapLoader arrowIcon, BitmapLoader skullIcon, BitmapLoader bodyIcon,
            BitmapLoader wingIcon, ImageBitmapLoader fuseIcon,
            List queueSource, List queue,
            LabelRenderer layoutCacheMult, BitmapLoader gradient,
            BitmapLoader secondaryOverlay) {
        // The working particle budget starts at 0 even though the argument named capacity sizes
        // the particles array; update assigns the real budget later.
        this.capacity = 0;
        this.size = 0f;
        this.minSize = 0f;
        this.maxSize = 0f;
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
        // The names do not match the parameters: the bonus layout becomes endShape, which update
        // fills with computeDelay; the evolve layout becomes midShape, which gets the tag; and the
        // fuse layout becomes infoCache, which gets the player info.
        this.settings      = labelLoader;
        this.endShape  = layoutCacheBonus;
        this.midShape = layoutCacheEvolve;
        this.infoCache   = layoutCacheFuse;
        this.paintA           = paintA;
        this.paintB           = paintB;
        this.altIconA        = altPaintA;
        this.altIconB        = altPaintB;
        // fromPaint and paintStroke are the same objects as paintA and paintB here. update assigns
        // them, or the alternative fonts, to currentFrom and currentTo on every call.
        this.fromPaint            = paintA;
        this.paintStroke            = paintB;
        // Bonus, evolve and fuse icons become curveA (primary badge), curveB (secondary badge) and
        // curveC (tile image). The arrow, skull, body and wing loaders become speedCurve,
        // primaryIndicator, alphaCurve and spreadCurve.
        this.curveA        = bonusIcon;
        this.curveB       = evolveIcon;
        this.curveC         = fuseIcon;
        this.labelView            = batch;
        this.speedCurve        = arrowIcon;
        this.primaryIndicator        = skullIcon;
        this.alphaCurve         = bodyIcon;
        this.spreadCurve         = wingIcon;
        // leftPieces and pieces start as the same list object, and queue is a separate list.
        // update later points leftPieces at queue or pieces depending on the team flag, so loaders
        // end up in whichever list is current.
        this.leftPieces       = queueSource;
        this.queue            = queue;
        this.pieces            = queueSource;
        this.countView   = layoutCacheMult;
        this.gradient         = gradient;
        this.secondaryOverlay = secondaryOverlay;

        // Every slot is filled with a fresh object, so update and spawnParticle can index any cell
        // slot without null checks. A capacity of 0 gives an empty array, and a negative one makes
        // the array allocation throw NegativeArraySizeException.
        particles = new ObjectAnimState[capacity];
        for (int i = 0; i < capacity; i++) particles[i] = new ObjectAnimState();
        // The whole ring is filled up front, so addParticle can overwrite fields in any slot
        // instead of allocating a particle.
        for (int i = 0; i < 16; i++) particles2[i] = new Particle2();
        // Both four-entry arrays start with every element at 1.
        Arrays.fill(cw, 1f);
        Arrays.fill(ann, 1f);
    }
    // Sums the radii of all bodies that are not dead; the largest single radius is tracked but not returned.
    public static float sumLengths(Unit c) {
        float votesA=0;
        float votesB=0;
        for (int i = 0; i < c.cells.length; i++) {
            PlayerCell p = c.cells[i];
            // Dead cells are skipped. For example, radii 10, 30 (dead) and 20 add up to 30, and an
            // empty cells array gives 0. update compares this total with half of
            // PlayerCell.BASE_SIZE before it picks a cell.
            if (p.dead) continue;
            float radius = p.currentRadius;
            votesA+= radius;
            if (radius > votesB) {
            	votesB=radius;
            }
        }
        return votesA;
    }
    /**
     * Writes one particle into slot slotCount and advances that index. The argument names differ
     * from the fields they fill: ax goes to rotation, ay to spin, lifetime to animIndex and layer
     * to kind. spawnParticle passes the launch angle, drift, cell index and style kind in those
     * places.
     */
    public final void addParticle(float x, float y, float vx, float vy,
                             float ax, float ay, int color, float sz,
                             int lifetime, int layer) {
        // slotCount must already be in 0..15, because the array read comes before any field is
        // written. A value outside that range throws ArrayIndexOutOfBoundsException and leaves the
        // ring untouched.
        int votesA = slotCount;
        Particle2 p = particles2[votesA];
        p.x        = x;
        p.y        = y;
        p.velocityX = vx;
        p.velocityY = vy;
        p.rotation = ax;
        p.spin     = ay;
        p.size     = sz;
        // The starting size is kept next to size, so the spawn value is still available after size
        // changes.
        p.initialSize = sz;
        p.color    = color;
        p.animIndex = lifetime;
        p.kind     = layer;
        // The slot may hold an old particle, so its elapsed time is reset along with every other
        // field.
        p.time     = 0f;
        slotCount = votesA + 1;
        // Wraps the index. For example, slot 15 moves slotCount to 16, which wraps to 0, so the
        // next call overwrites the oldest particle.
        if (slotCount >= particles2.length) slotCount = 0;
    }

    /**
     * Spawns one particle near the player cell. Its position, velocity, colour and drift
     * depend on the particle kind and on the cosmetic of the current shop item.
     */
    public final void spawnParticle(int unitTypeId, Unit unit, PlayerCell player, ObjectAnimState data) {
        // update calls this only after clamping capacity to 1..16, so the division always sees a
        // positive value. Capacity 16 gives about 0.078 s between spawns and capacity 5 gives 0.25
        // s.
        cooldown = 1.25F / capacity;
        // Particles are a fifth of the cell radius, and kind 47 doubles that. For example, radius
        // 50 gives size 10, or 20 for kind 47.
        float baseSize = player.radius * 0.2F;
        float particleSize = (unitTypeId == 47) ? baseSize * 2.0F : baseSize;
        // The launch angle from spawnAngle is passed to addParticle as the particle's rotation.
        // The cosmetic cases 216 to 220 and 669 to 673 also turn it into a perpendicular velocity.
        float animationRadius = spawnAngle(unit, unitTypeId, data);

        // Default spawn point: a random angle around the cell's previous position and a random
        // fraction of (radius + particle size). For example, radius 50, size 10 and fraction 0.5
        // place the particle 30 units from prevX/prevY. Many cases below replace this point.
        float randomSpawnAngleRad = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
        float spawnFraction = RAND.nextFloat();
        float randomSpawnDistance = (player.radius + particleSize) * spawnFraction;
        float spawnPosX = player.prevX + MathUtil.cosine(randomSpawnAngleRad) * randomSpawnDistance;
        float spawnPosY = player.prevY + MathUtil.sine(randomSpawnAngleRad) * randomSpawnDistance;

        // Kinds that x0_2.g maps to 39 or 40 get a random light colour, and 41 keeps the white
        // default. Every other value falls through to the switch on the body's cosmetic.
        int emissionGroup = x0_2.g(unitTypeId);

        // White unless a kind picks another colour
        int red = 255, green = 255, blue = 255;
        // Velocity and drift start at 0, so a case that sets only a colour passes zero velocity
        // and zero spin input to addParticle.
        float velocityX = 0f, velocityY = 0f, drift = 0f;

        switch (emissionGroup) {
            case 39:
            case 40:
                // nextInt(136) + 120 puts each channel in 120..255, giving light colours. The same
                // formula recurs in many cases below.
                red = RAND.nextInt(136) + 120;
                green = RAND.nextInt(136) + 120;
                blue = RAND.nextInt(136) + 120;
                break;

            case 41:
                break;

            default:
                // Each case below keys on the ordinal of body's cosmetic, not on the kind, and any
                // ordinal that is not listed keeps the white, motionless defaults. Cases that
                // share a body set the same colour rule. Red, green and blue are ints in 0..255
                // that Color.rgb packs at the end.
                switch (body.cosmetic.ordinal()) {
                    case 64: case 410: case 419: case 581: case 597: case 606: case 611: case 615:
                    case 617: case 618: case 620: case 635: case 646: case 659: case 670: case 674:
                    case 685: case 687: case 690: case 691: case 692: case 697: case 699: case 700:
                    case 701: case 703: case 709: case 730: case 735: case 739: case 743: case 745:
                    case 765: case 790: case 796: case 831: case 834: case 926: case 927: case 957:
                    case 959: case 974: case 975: case 978: case 992: case 995: case 1006: case 1008:
                    case 1026: case 1041: case 1048: case 1050: case 1054:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        break;

                    case 65: case 512:
                        // Channel ranges are 75..110 for red, 220..255 for green and 50..85 for
                        // blue.
                        red = RAND.nextInt(36) + 75;
                        green = RAND.nextInt(36) + 220;
                        blue = RAND.nextInt(36) + 50;
                        break;

                    case 66: case 604: case 1051:
                        // A blinking emitter gives 128, 255, 255 and a non-blinking one 128, 128,
                        // 128. Red is fixed after the branch.
                        if (data.blinking) {
                            green = 255;
                            blue = 255;
                        } else {
                            green = 128;
                            blue = 128;
                        }
                        red = 128;
                        break;

                    case 67: case 200: case 214: case 215: case 235: case 359: case 362: case 364:
                    case 365: case 374: case 381: case 388: case 399: case 420: case 492: case 513:
                    case 514: case 542: case 543: case 560: case 570: case 579: case 580: case 588:
                    case 593: case 594: case 603: case 619: case 626: case 642: case 644: case 660:
                    case 662: case 668: case 675: case 676: case 682: case 683: case 688: case 689:
                    case 693: case 698: case 702: case 710: case 738: case 747: case 749: case 800:
                    case 830: case 930: case 984: case 999: case 1000: case 1013: case 1017: case 1057: {
                        // The emitter's displayColor holds channels in the order blue, green, red,
                        // each in 0..1, and it is scaled by 255 and truncated. For example, 0.5
                        // becomes 127. Later cases that read displayColor use the same order.
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 68:
                        // Blue falls in 0..35, green in 105..140 and red in 171..206.
                        blue = RAND.nextInt(36);
                        green = RAND.nextInt(36) + 105;
                        red = RAND.nextInt(36) + 171;
                        break;

                    case 69: case 605:
                        // All three channels share the same range, 120..135, but are drawn
                        // independently.
                        blue = RAND.nextInt(16) + 120;
                        green = RAND.nextInt(16) + 120;
                        red = RAND.nextInt(16) + 120;
                        break;

                    case 70: case 602:
                        blue = RAND.nextInt(36) + 170;
                        green = RAND.nextInt(36) + 170;
                        red = RAND.nextInt(36) + 220;
                        break;

                    case 86: case 248: case 249: case 377: case 554: case 563: case 649:
                        // The wider range 20..255 per channel allows nearly any colour.
                        red = RAND.nextInt(236) + 20;
                        green = RAND.nextInt(236) + 20;
                        blue = RAND.nextInt(236) + 20;
                        break;

                    case 87: case 664:
                        red = RAND.nextInt(36) + 220;
                        green = RAND.nextInt(36) + 220;
                        blue = RAND.nextInt(36) + 220;
                        // Drift is 2 − 4 × nextFloat, so it lies in (−2, 2]. It reaches the
                        // particle's spin through addParticle's ay parameter.
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        break;

                    case 88:
                        blue = RAND.nextInt(36) + 82;
                        green = RAND.nextInt(36) + 220;
                        red = RAND.nextInt(36) + 196;
                        break;

                    case 179:
                        blue = RAND.nextInt(40) + 150;
                        green = RAND.nextInt(40) + 150;
                        red = RAND.nextInt(40) + 150;
                        break;

                    case 183: case 648:
                        // Blue 186..255, green 30..59 and red 0..29.
                        blue = RAND.nextInt(70) + 186;
                        green = RAND.nextInt(30) + 30;
                        red = RAND.nextInt(30);
                        break;

                    case 184:
                        blue = RAND.nextInt(30) + 195;
                        // Red is 253..255 and green is fixed at 255, so only blue varies
                        // noticeably.
                        red = RAND.nextInt(3) + 253;
                        green = 255;
                        break;

                    case 186:
                        blue = RAND.nextInt(30) + 171;
                        green = RAND.nextInt(30) + 184;
                        red = RAND.nextInt(30) + 112;
                        break;

                    case 188: case 469: case 471: case 1019: case 1020:
                        blue = RAND.nextInt(36) + 220;
                        green = RAND.nextInt(36) + 220;
                        red = RAND.nextInt(36) + 220;
                        break;

                    case 190: case 558:
                        blue = RAND.nextInt(36) + 123;
                        green = RAND.nextInt(36) + 106;
                        red = RAND.nextInt(2) + 254;
                        break;

                    case 191: case 795:
                        blue = RAND.nextInt(36) + 220;
                        green = RAND.nextInt(10) + 61;
                        red = RAND.nextInt(10) + 66;
                        break;

                    case 198:
                        blue = RAND.nextInt(10) + 243;
                        green = RAND.nextInt(10) + 185;
                        red = RAND.nextInt(10) + 85;
                        break;

                    case 199:
                        red = RAND.nextInt(206) + 50;
                        green = RAND.nextInt(206) + 50;
                        blue = RAND.nextInt(206) + 50;
                        break;

                    case 204: {
                        // Same channel order as displayColor, but read from the emitter's
                        // targetColor array.
                        float[] altColor = data.targetColor;
                        red = (int) (altColor[2] * 255.0F);
                        green = (int) (altColor[1] * 255.0F);
                        blue = (int) (altColor[0] * 255.0F);
                        break;
                    }

                    case 206: case 222: case 771: case 1068:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        break;

                    case 207:
                        blue = RAND.nextInt(10) + 245;
                        green = RAND.nextInt(40) + 127;
                        red = RAND.nextInt(20) + 67;
                        // Both axes call scaleOffset with the same speed (25) and the same spawn
                        // distance, so the velocity follows the offset of the spawn point from the
                        // cell's previous position.
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 25.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 25.0F, randomSpawnDistance);
                        break;

                    case 216: case 217: case 218: case 219: case 220: case 669: case 671: case 673:
                        // (−sin a, cos a) is direction a turned by a quarter turn, scaled to speed
                        // 6. With a launch angle of 0 the velocity is (0, 6).
                        velocityX = -(MathUtil.sine(animationRadius) * 6.0F);
                        velocityY = MathUtil.cosine(animationRadius) * 6.0F;
                        break;

                    case 230:
                        red = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(45);
                        blue = RAND.nextInt(50) + 70;
                        break;

                    case 239: case 240: case 241: case 242: case 243: case 679: case 680:
                        // Blue 200..255, green anywhere in 0..255 and red 0. The particle moves at
                        // −5 on y with spin in (−2, 2].
                        blue = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(256);
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        velocityY = -5.0F;
                        red = 0;
                        break;

                    case 251: case 663:
                        red = RAND.nextInt(100) + 156;
                        green = RAND.nextInt(30);
                        blue = RAND.nextInt(30);
                        break;

                    case 252:
                        red = RAND.nextInt(30) + 150;
                        green = 200 + RAND.nextInt(30);
                        blue = 0;
                        break;

                    case 253: case 931:
                        red = RAND.nextInt(100) + 20;
                        green = RAND.nextInt(80);
                        blue = 200 + RAND.nextInt(30);
                        break;

                    case 254:
                        green = RAND.nextInt(40) + 150;
                        blue = RAND.nextInt(40) + 150;
                        red = 100;
                        break;

                    case 255:
                        red = RAND.nextInt(100) + 100;
                        green = 100 + RAND.nextInt(100);
                        blue = 200 + RAND.nextInt(30);
                        break;

                    case 256: case 706:
                        red = RAND.nextInt(20) + 20;
                        green = 20 + RAND.nextInt(20);
                        blue = RAND.nextInt(150) + 100;
                        break;

                    case 257: case 785:
                        green = RAND.nextInt(156) + 100;
                        red = 0;
                        blue = 0;
                        break;

                    case 280: case 750: case 799:
                        red = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(45);
                        blue = RAND.nextInt(50) + 100;
                        break;

                    case 281:
                        blue = RAND.nextInt(155) + 100;
                        green = RAND.nextInt(155) + 100;
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 50.0F, randomSpawnDistance);
                        red = 0;
                        break;

                    case 293: case 295: case 298: case 309: case 310: case 311: case 312: case 313:
                    case 314: case 315:
                        // Gentler spin, in (−2, 2], and a slower y speed of −2 than the next
                        // group.
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        velocityY = -2.0F;
                        break;

                    case 294: case 296: case 297: case 391: case 392: case 393: case 395: case 705:
                        // Wider spin, in (−5, 5], with y speed −5.
                        drift = 5.0F - RAND.nextFloat() * 10.0F;
                        velocityY = -5.0F;
                        break;

                    case 304:
                        green = 200 + RAND.nextInt(56);
                        blue = RAND.nextInt(106) + 150;
                        red = 0;
                        break;

                    case 318: case 376: case 552: case 589: case 661: case 717: case 721:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 50.0F, randomSpawnDistance);
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        red = 0;
                        break;

                    case 336: case 363: case 654: case 752: case 788:
                        // A coin flip picks green 200..255 or red 200..255; the other two channels
                        // stay at 50.
                        if (RAND.nextBoolean()) {
                            green = 200 + RAND.nextInt(56);
                            blue = 50;
                            red = 50;
                        } else {
                            red = 200 + RAND.nextInt(56);
                            green = 50;
                            blue = 50;
                        }
                        break;

                    case 339: case 361: case 556: case 629: case 997: {
                        // Blue and green are tied to one draw. shade 50 gives blue 206 and green
                        // 120, and red stays 0.
                        int shade = RAND.nextInt(100);
                        blue = shade + 156;
                        green = shade * 2 + 20;
                        red = 0;
                        break;
                    }

                    case 340: case 786: case 952: case 998: {
                        // shade 10 gives green 50, red 210 and blue 50; blue copies green, so the
                        // two always match.
                        int shade = RAND.nextInt(56);
                        green = shade * 3 + 20;
                        red = 200 + shade;
                        blue = green;
                        break;
                    }

                    case 341:
                        if (RAND.nextBoolean()) {
                            // One branch gives blue 156..175 with no green; the other gives blue
                            // and green both in 200..209. Red is 0 in both.
                            blue = RAND.nextInt(20) + 156;
                            green = 0;
                        } else {
                            blue = RAND.nextInt(10) + 200;
                            green = RAND.nextInt(10) + 200;
                        }
                        red = 0;
                        break;

                    case 342:
                        blue = RAND.nextInt(20) + 175;
                        green = RAND.nextInt(20) + 175;
                        red = RAND.nextInt(10) + 165;
                        break;

                    case 343:
                        // nextInt(3) returns 0, 1 or 2, so each of the three fixed colours is
                        // equally likely. Every outcome also sets y speed −5.
                        switch (RAND.nextInt(3)) {
                            case 0:
                                green = 247;
                                blue = 251;
                                red = 47;
                                break;
                            case 1:
                                green = 49;
                                blue = 122;
                                red = 142;
                                break;
                            case 2:
                                green = 161;
                                blue = 5;
                                red = 99;
                                break;
                            default:
                                green = 255;
                                blue = 255;
                                red = 255;
                                break;
                        }
                        velocityY = -5.0F;
                        break;

                    case 344:
                        if (RAND.nextBoolean()) {
                            blue = 244;
                            green = 162;
                            red = 74;
                        } else {
                            blue = 85;
                            green = 167;
                            red = 85;
                        }
                        velocityY = -5.0F;
                        break;

                    case 345:
                        if (RAND.nextBoolean()) {
                            blue = 237;
                            green = 29;
                            red = 37;
                        } else {
                            blue = RAND.nextInt(120) + 20;
                            green = 170;
                            red = 76;
                        }
                        velocityY = -5.0F;
                        break;

                    case 346: {
                        // nextInt(2) returns only 0 or 1, so one of the first two colour rules
                        // applies.
                        int pick = RAND.nextInt(2);
                        if (pick == 0) {
                            red = RAND.nextInt(150) + 73;
                            blue = 12;
                            green = 231;
                        } else if (pick == 1) {
                            green = RAND.nextInt(30) + 225;
                            blue = 238;
                            red = 34;
                        } else {
                            blue = 255;
                            green = 255;
                            red = 255;
                        }
                        velocityY = -5.0F;
                        break;
                    }

                    case 347: {
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        velocityY = -5.0F;
                        break;
                    }

                    case 348: case 349: case 350: case 351: case 352: case 746:
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        velocityY = -3.5F;
                        break;

                    case 353: case 354: case 355: case 356: case 357:
                        red = 255 - RAND.nextInt(56);
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        blue = red;
                        green = 255;
                        velocityY = -5.0F;
                        break;

                    case 358:
                        green = RAND.nextInt(100) + 156;
                        blue = green;
                        red = 255;
                        break;

                    case 360:
                        blue = RAND.nextInt(20) + 236;
                        green = 200 + RAND.nextInt(56);
                        red = 0;
                        break;

                    case 371: {
                        // facing = π/2 − rotation turns the emitter's rotation into a direction
                        // angle. The spread is ±0.3 rad and the speed 75..125. The spawn point
                        // sits on the rim at the facing angle; for example, rotation 0 puts it at
                        // (prevX, prevY + radius).
                        float facing = 1.5707964F - data.rotation;
                        float spread = facing + 0.3F - RAND.nextFloat() * 0.6F;
                        velocityX = (RAND.nextFloat() * 50.0F + 75.0F) * MathUtil.cosine(spread);
                        velocityY = (RAND.nextFloat() * 50.0F + 75.0F) * MathUtil.sine(spread);
                        spawnPosX = MathUtil.cosine(facing) * player.radius + player.prevX;
                        spawnPosY = MathUtil.sine(facing) * player.radius + player.prevY;
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 372: case 609: case 610: case 655: case 667: case 732: case 757: case 857:
                    case 879: case 887: {
                        // Spawns on a ring outside the cell and moves inwards
                        float ringRadius = (RAND.nextFloat() * 1.0F / 2.0F + 1.0F) * player.radius;
                        // The ring radius is 1.0 to 1.5 times the cell radius. Velocity is the
                        // negated ring direction times 25, so the particle heads back toward the
                        // centre.
                        float ringAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        spawnPosX = MathUtil.cosine(ringAngle) * ringRadius + player.prevX;
                        spawnPosY = MathUtil.sine(ringAngle) * ringRadius + player.prevY;
                        velocityX = -MathUtil.cosine(ringAngle) * 25.0F;
                        velocityY = -MathUtil.sine(ringAngle) * 25.0F;
                        // The shared ring case re-reads the cosmetic to choose the colour. For
                        // 757, a draw below 0.75 (three times in four) gives red 200..255 and the
                        // rest give green and blue in 200..255. For 655 and 887 the colour comes
                        // from displayColor, and any other ordinal gets a fully random colour.
                        int current = body.cosmetic.ordinal();
                        if (current == 757) {
                            if (!(RAND.nextFloat() < 0.75F)) {
                                green = RAND.nextInt(56) + 200;
                                blue = 200 + RAND.nextInt(56);
                                red = 0;
                            } else {
                                red = 200 + RAND.nextInt(56);
                                green = RAND.nextInt(45);
                                blue = RAND.nextInt(50) + 100;
                            }
                        } else if (current == 655 || current == 887) {
                            float[] color = data.displayColor;
                            red = (int) (color[2] * 255.0F);
                            green = (int) (color[1] * 255.0F);
                            blue = (int) (color[0] * 255.0F);
                        } else {
                            red = RAND.nextInt(256);
                            green = RAND.nextInt(256);
                            blue = RAND.nextInt(256);
                        }
                        break;
                    }

                    case 373: {
                        // A fixed speed of 75 along the facing direction. The spawn angle comes
                        // from StringUtils.randomBetween with π and facing − π/2, and the point is
                        // placed on the rim at that angle.
                        float facing = 1.5707964F - data.rotation;
                        velocityX = MathUtil.cosine(facing) * 75.0F;
                        velocityY = MathUtil.sine(facing) * 75.0F;
                        float edgeAngle = StringUtils.randomBetween(RAND, 3.1415927F, facing - 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.prevX;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.prevY;
                        red = 254;
                        green = 252;
                        blue = 190;
                        break;
                    }

                    // A single fixed colour, with no random draw and no motion.
                    case 379:
                        red = 156;
                        green = 208;
                        blue = 240;
                        break;

                    case 380: {
                        int shade = RAND.nextInt(40);
                        // Red 200..239, green 90..129 and blue 10..29. All three grow with the
                        // same shade, so brighter red goes with brighter green.
                        red = shade + 200;
                        green = shade + 90;
                        blue = shade / 2 + 10;
                        break;
                    }

                    case 382:
                        // Outward speed 50 through scaleOffset, with a fixed colour.
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 50.0F, randomSpawnDistance);
                        red = 31;
                        green = 182;
                        blue = 49;
                        break;

                    case 383:
                        red = RAND.nextInt(30) + 4;
                        green = RAND.nextInt(30) + 90;
                        blue = RAND.nextInt(30) + 171;
                        break;

                    case 386:
                        // Green falls in 117..156 on a full-red, no-blue base.
                        green = 156 - RAND.nextInt(40);
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 50.0F, randomSpawnDistance);
                        blue = 0;
                        red = 255;
                        break;

                    case 389: case 733: {
                        // One draw sets both red (0..139) and green (100..239), so red is always
                        // 100 below green. Blue is full and the particle moves outward at speed
                        // 50.
                        int shade = RAND.nextInt(140);
                        green = shade + 100;
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 50.0F, randomSpawnDistance);
                        red = shade;
                        blue = 255;
                        break;
                    }

                    case 390: {
                        int shade = RAND.nextInt(40);
                        green = shade + 90;
                        blue = shade + 10;
                        red = 250;
                        break;
                    }

                    case 394:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 50.0F, randomSpawnDistance);
                        break;

                    case 396:
                        // A draw above 0.25 (about three times in four) gives the first colour
                        // range and the rest the second.
                        if (RAND.nextFloat() > 0.25F) {
                            blue = RAND.nextInt(20) + 235;
                            green = RAND.nextInt(20) + 27;
                            red = RAND.nextInt(20) + 36;
                        } else {
                            blue = RAND.nextInt(20) + 140;
                            green = RAND.nextInt(20) + 198;
                            red = RAND.nextInt(20) + 63;
                        }
                        break;

                    case 397: case 557: case 591: case 780: case 1029: {
                        // facing = 3π/2 − rotation, the opposite side to the π/2 cases. The push
                        // is 30 along facing, reversed for Cosmetic.level_trident. The spawn point
                        // is on the rim at an angle from StringUtils.randomBetween with π and
                        // facing + π/2.
                        float facing = 4.712389F - data.rotation;
                        float pushX = MathUtil.cosine(facing) * 30.0F;
                        float pushY = MathUtil.sine(facing) * 30.0F;
                        if (body.cosmetic == Cosmetic.level_trident) {
                            pushX = -pushX;
                            pushY = -pushY;
                        }
                        float edgeAngle = StringUtils.randomBetween(RAND, 3.1415927F, facing + 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.prevX;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.prevY;
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        red = 0;
                        velocityX = pushX;
                        velocityY = pushY;
                        break;
                    }

                    case 398:
                        if (RAND.nextFloat() > 0.25F) {
                            blue = RAND.nextInt(20) + 124;
                            green = RAND.nextInt(20) + 62;
                            red = RAND.nextInt(20) + 54;
                        } else {
                            blue = RAND.nextInt(20) + 93;
                            green = RAND.nextInt(20) + 126;
                            red = RAND.nextInt(20) + 52;
                        }
                        break;

                    case 402: case 403: case 404: case 405: case 406:
                        // The particle leaves along its own spawn direction at speed 10 with spin
                        // in (−5, 5].
                        velocityX = MathUtil.cosine(randomSpawnAngleRad) * 10.0F;
                        velocityY = MathUtil.sine(randomSpawnAngleRad) * 10.0F;
                        drift = 5.0F - RAND.nextFloat() * 10.0F;
                        break;

                    case 408:
                        red = 230;
                        green = 230;
                        blue = 230;
                        break;

                    case 409: {
                        int shade = RAND.nextInt(30);
                        green = shade + 219;
                        blue = shade + 122;
                        red = 250;
                        break;
                    }

                    case 414: case 415: case 416: case 417: case 418:
                        // A slower version of the group above: speed 3 along the spawn direction,
                        // with spin in (−2, 2].
                        velocityX = MathUtil.cosine(randomSpawnAngleRad) * 3.0F;
                        velocityY = 3.0F * MathUtil.sine(randomSpawnAngleRad);
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        break;

                    case 421: case 1001:
                        blue = RAND.nextInt(20) + 131;
                        green = RAND.nextInt(20) + 234;
                        red = RAND.nextInt(20) + 104;
                        break;

                    case 454: case 455: case 456: case 457: case 458:
                        // A constant downward y speed of 3 and no colour change, so these ordinals
                        // stay white.
                        velocityY = 3.0F;
                        break;

                    case 467: case 595: case 616:
                        blue = RAND.nextInt(136) + 70;
                        green = RAND.nextInt(136) + 70;
                        red = RAND.nextInt(136) + 120;
                        // Outward motion at speed 50 is added only while the emitter's phase is
                        // below 1; at phase 1 or more the particle stays where it spawned.
                        if (data.phase < 1.0F) {
                            velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 50.0F, randomSpawnDistance);
                            velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 50.0F, randomSpawnDistance);
                        }
                        break;

                    case 468:
                        // Compares the rotation with exactly 2.0: only that value gives the
                        // red-heavy colour, and any other rotation gives the blue-heavy one.
                        if (data.rotation == 2.0F) {
                            red = 200 + RAND.nextInt(56);
                            green = 50;
                            blue = 50;
                        } else {
                            blue = 200 + RAND.nextInt(56);
                            green = 50;
                            red = 50;
                        }
                        break;

                    case 470: {
                        float facing = 1.5707964F - data.rotation;
                        // The velocity is the negated facing direction at speed 75, and the spawn
                        // angle is drawn as in case 373.
                        velocityX = -(MathUtil.cosine(facing) * 75.0F);
                        velocityY = -(MathUtil.sine(facing) * 75.0F);
                        float edgeAngle = StringUtils.randomBetween(RAND, 3.1415927F, facing - 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.prevX;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.prevY;
                        blue = RAND.nextInt(100) + 150;
                        green = 0;
                        red = 0;
                        break;
                    }

                    case 473: case 797: {
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        // (spawn − centre) / randomSpawnDistance is the unit direction from the
                        // centre, because the spawn point was placed at that distance. The
                        // particle therefore moves outward at 100 × |phase|; for example, phase
                        // −0.5 gives speed 50.
                        velocityX = (spawnPosX - player.prevX) * 100.0F / randomSpawnDistance * Math.abs(data.phase);
                        velocityY = (spawnPosY - player.prevY) * 100.0F / randomSpawnDistance * Math.abs(data.phase);
                        break;
                    }

                    case 491: {
                        float slot = data.phase;
                        int index = (int) slot;
                        // Truncating the phase picks the row. Phase 2.7 uses row 2, and phase −0.3
                        // truncates to 0. An index of 10 or more falls back to row 0 instead of
                        // overflowing the table.
                        int[] shade = PALETTE[index < 0 || index >= PALETTE.length ? 0 : index];
                        blue = shade[0];
                        green = shade[1];
                        red = shade[2];
                        // Ten spokes 36° apart, starting a quarter turn back and turned by the
                        // rotation. With slot 2.5 and rotation 0 the angle is 0.5π − 0.5π = 0, so
                        // the particle spawns on the rim at angle 0 and moves out at 50.
                        float spokeAngle = slot / 10.0F * 3.1415927F * 2.0F - 1.5707964F - data.rotation;
                        velocityX = MathUtil.cosine(spokeAngle) * 50.0F;
                        velocityY = MathUtil.sine(spokeAngle) * 50.0F;
                        spawnPosX = MathUtil.cosine(spokeAngle) * player.radius + player.prevX;
                        spawnPosY = MathUtil.sine(spokeAngle) * player.radius + player.prevY;
                        break;
                    }

                    case 493: case 600:
                        blue = RAND.nextInt(30) + 220;
                        green = RAND.nextInt(30) + 220;
                        red = 0;
                        break;

                    case 494:
                        if (RAND.nextBoolean()) {
                            green = RAND.nextInt(56) + 200;
                            red = 50;
                        } else {
                            red = RAND.nextInt(56) + 200;
                            green = 50;
                        }
                        // Outward speed is 100 × |phase|, as in case 473, with one of two colours
                        // chosen by coin flip; blue is fixed at 50 afterwards.
                        velocityX = (spawnPosX - player.prevX) * 100.0F / randomSpawnDistance * Math.abs(data.phase);
                        velocityY = (spawnPosY - player.prevY) * 100.0F / randomSpawnDistance * Math.abs(data.phase);
                        blue = 50;
                        break;

                    case 510: case 511: case 582:
                        if (RAND.nextBoolean()) {
                            blue = 200 + RAND.nextInt(56);
                            green = RAND.nextInt(56) + 185;
                            red = 50;
                        } else {
                            red = 200 + RAND.nextInt(56);
                            green = 50;
                            blue = 50;
                        }
                        break;

                    case 515:
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        red = 0;
                        break;

                    case 516: {
                        float facing = 1.5707964F - data.rotation;
                        float spread = facing + 0.3F - RAND.nextFloat() * 0.6F;
                        // Like case 371 but reversed and slower (25..50). The spawn point is moved
                        // back by 0.3 of the velocity, so the particle starts slightly ahead of
                        // where it will travel from.
                        velocityX = -((RAND.nextFloat() * 25.0F + 25.0F) * MathUtil.cosine(spread));
                        velocityY = -((RAND.nextFloat() * 25.0F + 25.0F) * MathUtil.sine(spread));
                        spawnPosX = MathUtil.cosine(facing) * player.radius + player.prevX - velocityX * 0.3F;
                        spawnPosY = MathUtil.sine(facing) * player.radius + player.prevY - 0.3F * velocityY;
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 517: {
                        float mix = RAND.nextFloat();
                        // mix blends red into green: mix 0.25 gives green 63 and red 191, with
                        // blue always full.
                        green = (int) (mix * 255.0F);
                        red = (int) ((1.0F - mix) * 255.0F);
                        blue = 255;
                        break;
                    }

                    case 519:
                        // Fixed colour chosen by the emitter's blinking flag.
                        if (data.blinking) {
                            red = 132;
                            green = 36;
                            blue = 255;
                        } else {
                            red = 253;
                            green = 202;
                            blue = 175;
                        }
                        break;

                    case 526: case 807: {
                        // jitter lies in (−0.5, 0.5]. A rotation strictly between 0 and π launches
                        // at −(0.25 + 0.1 × jitter)π from the rim point at angle 0; any other
                        // rotation, including exactly 0 or π, launches at (1.25 + 0.1 × jitter)π
                        // from the rim point at angle π.
                        float jitter = 0.5F - RAND.nextFloat();
                        float rotation = data.rotation;
                        float launchAngle;
                        float edgeAngle = 3.1415927F;
                        if (rotation > 0.0F && rotation < 3.1415927F) {
                            launchAngle = 0.0F - (0.1F * jitter + 0.25F) * 3.1415927F;
                            edgeAngle = 0.0F;
                        } else {
                            launchAngle = (0.1F * jitter + 0.25F) * 3.1415927F + 3.1415927F;
                        }
                        // The speed comes from StringUtils.randomBetween with 50 and 75, and the
                        // same speed feeds both axes.
                        float speed = StringUtils.randomBetween(RAND, 50.0F, 75.0F);
                        velocityX = MathUtil.cosine(launchAngle) * speed;
                        velocityY = MathUtil.sine(launchAngle) * speed;
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.prevX;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.prevY;
                        blue = 200 + RAND.nextInt(5);
                        // The bound (0.5 − |jitter|) × 500 + 1 is always at least 1, which nextInt
                        // requires. Jitter 0 allows green up to 250, and jitter near ±0.5 forces
                        // green to 0.
                        green = RAND.nextInt((int) ((0.5F - Math.abs(jitter)) * 500.0F) + 1);
                        red = 0;
                        break;
                    }

                    case 527: case 531: {
                        int shade = RAND.nextInt(56);
                        blue = shade + 200;
                        // shade 40 gives blue 240 and green 180. Green grows four times as fast as
                        // blue.
                        green = shade * 4 + 20;
                        red = 0;
                        break;
                    }

                    case 529: {
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        // Colour from displayColor, moving down at a constant 7.5 on y.
                        velocityY = 7.5F;
                        break;
                    }

                    case 530: {
                        int shade = RAND.nextInt(56);
                        green = shade * 3 + 20;
                        red = 200 + shade;
                        // A negative speed sends the particle inward toward the centre instead of
                        // outward.
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, -50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, -50.0F, randomSpawnDistance);
                        blue = green;
                        break;
                    }

                    case 544:
                        red = RAND.nextInt(128) + 128;
                        green = 255;
                        blue = 0;
                        break;

                    case 545:
                        // The |phase| blend runs from blue to green. Phase 0.25 gives green 63 and
                        // blue 191, with red always 255.
                        green = (int) (Math.abs(data.phase) * 255.0F);
                        blue = (int) ((1.0F - Math.abs(data.phase)) * 255.0F);
                        red = 255;
                        break;

                    case 546: case 1065:
                        green = RAND.nextInt(50) + 165;
                        blue = 200;
                        red = 0;
                        break;

                    case 555: {
                        // Like case 373, but the spawn distance is the random default rather than
                        // the full radius, so particles can start inside the cell.
                        float facing = 1.5707964F - data.rotation;
                        velocityX = MathUtil.cosine(facing) * 75.0F;
                        velocityY = MathUtil.sine(facing) * 75.0F;
                        float edgeAngle = StringUtils.randomBetween(RAND, 3.1415927F, facing - 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * randomSpawnDistance + player.prevX;
                        spawnPosY = MathUtil.sine(edgeAngle) * randomSpawnDistance + player.prevY;
                        blue = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(100) + 25;
                        red = 0;
                        break;
                    }

                    case 559: {
                        // A fixed spawn point on the rim at the facing angle, with no velocity.
                        float facing = 1.5707964F - data.rotation;
                        spawnPosX = MathUtil.cosine(facing) * player.radius + player.prevX;
                        spawnPosY = MathUtil.sine(facing) * player.radius + player.prevY;
                        int shade = RAND.nextInt(100);
                        blue = shade + 156;
                        green = shade * 2 + 20;
                        red = 0;
                        break;
                    }

                    case 562: {
                        int shade = RAND.nextInt(70);
                        red = shade + 125;
                        green = shade + 22;
                        blue = shade + 131;
                        break;
                    }

                    case 564:
                        if (RAND.nextBoolean()) {
                            green = 71;
                            blue = 211;
                            red = 214;
                        } else {
                            green = 252;
                            blue = 246;
                            red = 74;
                        }
                        break;

                    case 572:
                        // Green falls in 63..212 with red full and blue fixed at 20.
                        green = 212 - RAND.nextInt(150);
                        blue = 20;
                        red = 255;
                        break;

                    case 577: {
                        float facing = 1.5707964F - data.rotation;
                        // A slow push of 15 along the facing direction.
                        velocityX = MathUtil.cosine(facing) * 15.0F;
                        velocityY = MathUtil.sine(facing) * 15.0F;
                        green = RAND.nextInt(156) + 100;
                        red = 200 + RAND.nextInt(56);
                        blue = 0;
                        break;
                    }

                    case 578: {
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        // Fresh random direction at a fixed speed of 40, independent of where the
                        // particle spawned.
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        velocityX = MathUtil.cosine(burstAngle) * 40.0F;
                        velocityY = MathUtil.sine(burstAngle) * 40.0F;
                        break;
                    }

                    case 583: {
                        int shade = RAND.nextInt(56);
                        green = shade * 4 + 20;
                        red = 200 + shade;
                        blue = 0;
                        break;
                    }

                    case 584: case 596: case 650: case 883: case 922:
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        // Outward speed scales with |phase| × 100, so phase 0 leaves the particle
                        // still.
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, Math.abs(data.phase) * 100.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, Math.abs(data.phase) * 100.0F, randomSpawnDistance);
                        red = 0;
                        break;

                    case 585: case 643: {
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        // A constant sideways x speed of 7.5 with colour from displayColor.
                        velocityX = 7.5F;
                        break;
                    }

                    case 586: {
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        // Moves up at 7.5 on y, the opposite of case 529's downward 7.5.
                        velocityY = -7.5F;
                        break;
                    }

                    case 592: case 726: {
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        // Random burst direction at speed 30, slightly slower than case 578.
                        velocityX = MathUtil.cosine(burstAngle) * 30.0F;
                        velocityY = MathUtil.sine(burstAngle) * 30.0F;
                        break;
                    }

                    case 601:
                        blue = RAND.nextInt(20) + 169;
                        green = RAND.nextInt(20) + 236;
                        red = RAND.nextInt(20) + 165;
                        velocityX = 5.5F;
                        break;

                    case 607: case 731: case 1016:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        // Radial speed is 100 × |phase|, as in case 473, with a random light
                        // colour.
                        velocityX = (spawnPosX - player.prevX) * 100.0F / randomSpawnDistance * Math.abs(data.phase);
                        velocityY = (spawnPosY - player.prevY) * 100.0F / randomSpawnDistance * Math.abs(data.phase);
                        break;

                    case 608:
                        green = RAND.nextInt(100) + 43;
                        blue = 255;
                        red = 7;
                        break;

                    case 614:
                        green = RAND.nextInt(256);
                        red = green;
                        blue = 255;
                        break;

                    case 623:
                        red = 186;
                        green = 131;
                        blue = 255;
                        break;

                    case 625:
                        green = RAND.nextInt(256);
                        blue = green;
                        red = 255;
                        break;

                    case 627:
                        blue = RAND.nextInt(100);
                        green = RAND.nextInt(50) + 156;
                        red = 100 + RAND.nextInt(50);
                        break;

                    case 628: {
                        float facing = 1.5707964F - data.rotation;
                        velocityX = MathUtil.cosine(facing) * 15.0F;
                        velocityY = MathUtil.sine(facing) * 15.0F;
                        green = RAND.nextInt(256);
                        blue = 255;
                        red = 255;
                        break;
                    }

                    case 630: {
                        float facing = 1.5707964F - data.rotation;
                        // cos(phase) scales the forward speed of 15, so the particle moves along
                        // facing or against it as phase goes round. Blue and green always add to
                        // 255.
                        velocityX = MathUtil.cosine(data.phase) * MathUtil.cosine(facing) * 15.0F;
                        velocityY = MathUtil.cosine(data.phase) * MathUtil.sine(facing) * 15.0F;
                        blue = RAND.nextInt(256);
                        green = 255 - blue;
                        red = 200;
                        break;
                    }

                    case 636:
                        red = 132;
                        green = 255;
                        blue = 151;
                        break;

                    case 637:
                        red = 49;
                        green = 255;
                        blue = 255;
                        break;

                    case 638:
                        red = RAND.nextInt(156) + 100;
                        green = 255;
                        blue = 255;
                        break;

                    case 639:
                        green = RAND.nextInt(155);
                        blue = 0;
                        red = 255;
                        break;

                    case 645:
                        green = RAND.nextInt(156) + 100;
                        red = RAND.nextInt(156) + 100;
                        // A fast upward move at −35 on y.
                        velocityY = -35.0F;
                        blue = 0;
                        break;

                    case 647:
                        if (RAND.nextBoolean()) {
                            red = RAND.nextInt(20) + 209;
                            blue = RAND.nextInt(20) + 51;
                            green = 255;
                        } else {
                            red = RAND.nextInt(20) + 82;
                            green = RAND.nextInt(10) + 246;
                            blue = RAND.nextInt(10) + 246;
                        }
                        break;

                    case 651: case 748:
                        blue = RAND.nextInt(206) + 50;
                        red = 200 + RAND.nextInt(56);
                        green = 100;
                        break;

                    case 652:
                        if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(206) + 50;
                            green = 50;
                            red = 255;
                        } else {
                            blue = RAND.nextInt(50) + 206;
                            red = RAND.nextInt(206) + 50;
                            green = 255;
                        }
                        break;

                    case 653: case 684:
                        // The colour rule depends on whether rotation has passed targetAngle:
                        // blue-heavy while it is greater, red-heavy otherwise.
                        if (data.rotation > data.targetAngle) {
                            int shade = RAND.nextInt(100);
                            blue = shade + 156;
                            green = shade * 2 + 20;
                            red = 0;
                        } else {
                            int shade = RAND.nextInt(56);
                            green = shade * 3 + 20;
                            red = 200 + shade;
                            blue = green;
                        }
                        break;

                    case 656: {
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        float facing = 4.712389F - data.rotation;
                        // Moves at 40 along 3π/2 − rotation, the direction opposite to the π/2 −
                        // rotation cases, with colour from displayColor.
                        velocityX = MathUtil.cosine(facing) * 40.0F;
                        velocityY = MathUtil.sine(facing) * 40.0F;
                        break;
                    }

                    case 657: {
                        // nextInt(4) returns 0..3. Pick 1 is full blue and pick 2 full red; 0 and
                        // 3 share the last branch, giving white for 0 and red plus green for 3.
                        int pick = RAND.nextInt(4);
                        if (pick == 1) {
                            red = 0;
                            green = 0;
                            blue = 255;
                        } else if (pick == 2) {
                            red = 255;
                            green = 0;
                            blue = 0;
                        } else {
                            red = 255;
                            green = 255;
                            blue = pick != 3 ? 255 : 0;
                        }
                        break;
                    }

                    case 658:
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        velocityY = 12.5F;
                        red = 0;
                        break;

                    case 665:
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        // The same outward pattern as case 584, but at |phase| × 5, so it moves
                        // much slower.
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, Math.abs(data.phase) * 5.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, Math.abs(data.phase) * 5.0F, randomSpawnDistance);
                        red = 0;
                        break;

                    case 666:
                        if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(56) + 200;
                            green = RAND.nextInt(200) + 25;
                            red = 0;
                        } else {
                            green = RAND.nextInt(100) + 25;
                            red = 200 + RAND.nextInt(56);
                            blue = 0;
                        }
                        break;

                    case 672:
                        green = RAND.nextInt(36) + 220;
                        blue = RAND.nextInt(10) + 61;
                        red = RAND.nextInt(10) + 66;
                        break;

                    case 686:
                        blue = RAND.nextInt(56) + 200;
                        green = 200 + RAND.nextInt(56);
                        // Outward speed is |phase| × 15, with blue and green both high.
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, Math.abs(data.phase) * 15.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, Math.abs(data.phase) * 15.0F, randomSpawnDistance);
                        red = 0;
                        break;

                    case 694: {
                        float facing = 1.5707964F - data.rotation;
                        float spread = facing + 0.3F - RAND.nextFloat() * 0.6F;
                        float pushX = (RAND.nextFloat() * 25.0F + 25.0F) * MathUtil.cosine(spread);
                        float pushY = (RAND.nextFloat() * 25.0F + 25.0F) * MathUtil.sine(spread);
                        // Like case 371 but slower (25..50). The spawn point is set back by a
                        // quarter of the push, and the colour is blue-heavy.
                        spawnPosX = MathUtil.cosine(facing) * player.radius + player.prevX - pushX * 0.25F;
                        spawnPosY = MathUtil.sine(facing) * player.radius + player.prevY - 0.25F * pushY;
                        int shade = RAND.nextInt(100);
                        blue = shade + 156;
                        green = shade * 2 + 20;
                        velocityX = pushX;
                        velocityY = pushY;
                        red = 0;
                        break;
                    }

                    case 695:
                        blue = RAND.nextInt(256);
                        // Blue and green always add to 255 on a full-red base.
                        green = 255 - blue;
                        red = 255;
                        break;

                    case 696:
                        // The draw can reach 349, and the min clamps it to 255. About a third of
                        // all draws (95 of 150) therefore come out as 255.
                        blue = Math.min(RAND.nextInt(150) + 200, 255);
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        green = 255;
                        velocityY = -5.0F;
                        red = 0;
                        break;

                    case 704:
                        // Yellow-like values two times in three, otherwise red plus blue.
                        if (RAND.nextFloat() < 0.6666667F) {
                            red = 255;
                            green = 255;
                            blue = 0;
                        } else {
                            red = 255;
                            green = 0;
                            blue = 255;
                        }
                        break;

                    case 707: {
                        float facing = 1.5707964F - data.rotation;
                        // Spawns along the facing ray at a random depth between the centre and the
                        // rim, with no velocity.
                        float reach = RAND.nextFloat() * player.radius;
                        spawnPosX = MathUtil.cosine(facing) * reach + player.prevX;
                        spawnPosY = MathUtil.sine(facing) * reach + player.prevY;
                        red = 0;
                        green = 255;
                        blue = 0;
                        break;
                    }

                    case 708:
                        blue = RAND.nextInt(56) + 200;
                        green = 200 + RAND.nextInt(56);
                        velocityY = -10.0F;
                        red = 0;
                        break;

                    case 711: case 740: case 741: {
                        // Only for ShopItem.HULL_269 is the spawn point moved, using
                        // AngleInterpolator.multiplyAdd with the facing direction, the radius,
                        // 0.85 and the centre. Other items keep the default spawn point. The
                        // colour always comes from displayColor.
                        if (body == ShopItem.HULL_269) {
                            float facing = 1.5707964F - data.rotation;
                            spawnPosX = AngleInterpolator.multiplyAdd(MathUtil.cosine(facing), player.radius, 0.85F, player.prevX);
                            spawnPosY = AngleInterpolator.multiplyAdd(MathUtil.sine(facing), player.radius, 0.85F, player.prevY);
                        }
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 716: {
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        float orbitAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        // The default distance is reused with a new angle, so the particle spawns
                        // on the same radius but in a fresh direction.
                        spawnPosX = MathUtil.cosine(orbitAngle) * randomSpawnDistance + player.prevX;
                        spawnPosY = MathUtil.sine(orbitAngle) * randomSpawnDistance + player.prevY;
                        // Moves along the tangent of the orbit
                        float tangent = orbitAngle + 1.5707964F;
                        // Tangential speed grows with the distance ratio and with −phase. For
                        // example, distance equal to the radius and phase 1.5 give −10, so the
                        // particle circles the opposite way to a positive phase.
                        velocityX = MathUtil.cosine(tangent) * (randomSpawnDistance / player.radius * -data.phase / 15.0F * 100.0F);
                        velocityY = MathUtil.sine(tangent) * (randomSpawnDistance / player.radius * -data.phase / 15.0F * 100.0F);
                        break;
                    }

                    case 719: {
                        float orbitAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        spawnPosX = MathUtil.cosine(orbitAngle) * randomSpawnDistance + player.prevX;
                        spawnPosY = MathUtil.sine(orbitAngle) * randomSpawnDistance + player.prevY;
                        // The distance ratio can reach 1.2, because the default distance uses
                        // radius plus size. Particles below 0.516 of the radius get the first
                        // colour, and those farther out the second.
                        if (randomSpawnDistance / player.radius < 0.516F) {
                            red = 255;
                            green = 255;
                            blue = 0;
                        } else {
                            red = 255;
                            green = 188;
                            blue = 207;
                        }
                        break;
                    }

                    case 720: {
                        float facing = 1.5707964F - data.rotation;
                        // The particle moves at 75 along facing and also spawns along that ray, at
                        // the random default distance.
                        velocityX = MathUtil.cosine(facing) * 75.0F;
                        velocityY = MathUtil.sine(facing) * 75.0F;
                        spawnPosX = MathUtil.cosine(facing) * randomSpawnDistance + player.prevX;
                        spawnPosY = MathUtil.sine(facing) * randomSpawnDistance + player.prevY;
                        // The brightness comes from StringUtils.randomBetween with 0.5 and 0.5 and
                        // scales only blue and red; green stays full.
                        float brightness = StringUtils.randomBetween(RAND, 0.5F, 0.5F);
                        blue = (int) (189.0F * brightness);
                        red = (int) (brightness * 144.0F);
                        green = 255;
                        break;
                    }

                    case 722: {
                        float facing = 1.5707964F - data.rotation;
                        float spread = facing + 0.3F - RAND.nextFloat() * 0.6F;
                        // Same motion and spawn point as case 371, but the colour is left at
                        // white.
                        velocityX = (RAND.nextFloat() * 50.0F + 75.0F) * MathUtil.cosine(spread);
                        velocityY = (RAND.nextFloat() * 50.0F + 75.0F) * MathUtil.sine(spread);
                        spawnPosX = MathUtil.cosine(facing) * player.radius + player.prevX;
                        spawnPosY = MathUtil.sine(facing) * player.radius + player.prevY;
                        break;
                    }

                    case 727:
                        if (RAND.nextBoolean()) {
                            green = RAND.nextInt(256);
                            red = 0;
                            blue = 255;
                        } else {
                            green = RAND.nextInt(256);
                            red = 255;
                            blue = 0;
                        }
                        break;

                    case 728:
                        green = RAND.nextInt(56) + 200;
                        // Moves down at 7.5 on y with blue full and green 200..255.
                        velocityY = 7.5F;
                        blue = 255;
                        red = 0;
                        break;

                    case 762:
                        // Case 762 adds an outward speed of 50 × |phase| and then falls through to
                        // the colour rule of 729, so both ordinals share that colour logic.
                        velocityX = (spawnPosX - player.prevX) * 50.0F / randomSpawnDistance * Math.abs(data.phase);
                        velocityY = (spawnPosY - player.prevY) * 50.0F / randomSpawnDistance * Math.abs(data.phase);
                        // fall through
                    case 729:
                        // A blinking emitter copies displayColor, and otherwise the colour is a
                        // random light one.
                        if (data.blinking) {
                            float[] color = data.displayColor;
                            red = (int) (color[2] * 255.0F);
                            green = (int) (color[1] * 255.0F);
                            blue = (int) (color[0] * 255.0F);
                        } else {
                            red = RAND.nextInt(136) + 120;
                            green = RAND.nextInt(136) + 120;
                            blue = RAND.nextInt(136) + 120;
                        }
                        break;

                    case 736: {
                        if (RAND.nextBoolean()) {
                            green = 166;
                            blue = 191;
                            red = 255;
                        } else {
                            green = 251;
                            blue = 255;
                            red = 177;
                        }
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        velocityX = MathUtil.cosine(burstAngle) * 40.0F;
                        velocityY = MathUtil.sine(burstAngle) * 40.0F;
                        break;
                    }

                    case 737: case 769: {
                        // 737 sets a downward y speed of 30, and 769 picks a random direction at a
                        // speed under 40. Both then fall through into the phase colour cycle
                        // below.
                        int current = body.cosmetic.ordinal();
                        if (current == 737) {
                            velocityY = 30.0F;
                        } else if (current == 769) {
                            float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                            float burstSpeed = RAND.nextFloat() * 40.0F;
                            velocityX = MathUtil.cosine(burstAngle) * burstSpeed;
                            velocityY = MathUtil.sine(burstAngle) * burstSpeed;
                        }
                    }
                    // fall through
                    case 734: case 753: case 768: case 776: case 781: case 793: case 836: {
                        // Cycles blue, green, red and back to blue as the value goes from 0 to 3
                        float phase = data.phase;
                        // Piecewise blend over phase. Phase 0.5 gives green 127 and blue 127,
                        // phase 1.5 gives red 127 and green 127, and phase 2.5 gives red 127 and
                        // blue 127.
                        if (phase < 1.0F) {
                            red = 0;
                            green = (int) (phase * 255.0F);
                            blue = (int) ((1.0F - phase) * 255.0F);
                        } else if (phase < 2.0F) {
                            float step = phase - 1.0F;
                            red = (int) (step * 255.0F);
                            green = (int) ((1.0F - step) * 255.0F);
                            blue = 0;
                        } else {
                            float step = phase - 2.0F;
                            red = (int) ((1.0F - step) * 255.0F);
                            green = 0;
                            blue = (int) (step * 255.0F);
                        }
                        break;
                    }

                    case 742:
                        switch (RAND.nextInt(3)) {
                            case 0:
                                blue = 255;
                                red = 0;
                                green = 255;
                                break;
                            case 1:
                                blue = 0;
                                red = 255;
                                green = 0;
                                break;
                            case 2:
                                blue = 255;
                                red = 255;
                                green = 0;
                                break;
                            default:
                                blue = 255;
                                red = 255;
                                green = 255;
                                break;
                        }
                        // Outward speed 100 × |phase| with one of three fixed colours.
                        velocityX = (spawnPosX - player.prevX) * 100.0F / randomSpawnDistance * Math.abs(data.phase);
                        velocityY = (spawnPosY - player.prevY) * 100.0F / randomSpawnDistance * Math.abs(data.phase);
                        break;

                    case 744: case 1021: {
                        int shade = RAND.nextInt(127);
                        blue = shade * 2;
                        green = shade + 127;
                        red = 255;
                        break;
                    }

                    case 751:
                        blue = RAND.nextInt(156) + 100;
                        green = 0;
                        velocityY = 50.0F;
                        red = 255;
                        break;

                    case 754: case 774:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        // Like case 607, but the speed uses |targetAngle| in place of the phase.
                        velocityX = (spawnPosX - player.prevX) * 100.0F / randomSpawnDistance * Math.abs(data.targetAngle);
                        velocityY = (spawnPosY - player.prevY) * 100.0F / randomSpawnDistance * Math.abs(data.targetAngle);
                        break;

                    case 756: case 844: case 956: case 962: case 983:
                        red = 0;
                        green = 0;
                        blue = 255;
                        break;

                    case 758:
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        red = 0;
                        break;

                    case 759:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        velocityY = 8.5F;
                        break;

                    case 760: case 963:
                        red = 0;
                        green = 255;
                        blue = 0;
                        break;

                    case 763:
                        // The spawn fraction is reused as the colour test, so particles placed
                        // beyond a quarter of the spawn distance (about three in four) get the
                        // first colour.
                        if (spawnFraction > 0.25F) {
                            red = 138;
                            green = 191;
                            blue = 247;
                        } else {
                            red = 221;
                            green = 249;
                            blue = 253;
                        }
                        break;

                    case 764:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        spawnPosY = player.prevY;
                        velocityY = data.phase * 200.0F;
                        break;

                    case 767: case 835:
                        // Half of these particles keep the white default; the other half become
                        // red with random blue.
                        if (!RAND.nextBoolean()) {
                            blue = RAND.nextInt(256);
                            green = 0;
                            red = 255;
                        }
                        break;

                    case 770: case 1052:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 50.0F, randomSpawnDistance);
                        blue = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(226) + 30;
                        // The min keeps red no higher than green.
                        red = Math.min(RAND.nextInt(225), green);
                        break;

                    case 773:
                        if (RAND.nextBoolean()) {
                            green = 187;
                            blue = 31;
                            red = 182;
                        } else {
                            green = 157;
                            blue = 233;
                            red = 95;
                        }
                        break;

                    case 777:
                        switch (RAND.nextInt(5)) {
                            case 0:
                                red = 0;
                                green = 255;
                                blue = 255;
                                break;
                            case 1:
                                red = 0;
                                green = 0;
                                blue = 255;
                                break;
                            case 2:
                                red = 255;
                                green = 0;
                                blue = 0;
                                break;
                            case 3:
                                red = 255;
                                green = 255;
                                blue = 0;
                                break;
                            case 4:
                                red = 255;
                                green = 0;
                                blue = 255;
                                break;
                            default:
                                red = 255;
                                green = 255;
                                blue = 255;
                                break;
                        }
                        break;

                    case 778:
                        green = RAND.nextInt(200) + 55;
                        blue = green;
                        red = 255;
                        break;

                    case 779:
                        // The x speed uses phase and the y speed uses secondaryPhase, each doubled
                        // and multiplied by the raw offset. These are not divided by the distance,
                        // so particles spawned farther out move faster.
                        velocityX = (spawnPosX - player.prevX) * (Math.abs(data.phase) * 2.0F);
                        velocityY = (spawnPosY - player.prevY) * (Math.abs(data.secondaryPhase) * 2.0F);
                        blue = RAND.nextInt(156) + 100;
                        red = RAND.nextInt(156) + 100;
                        green = 255;
                        break;

                    case 782:
                        if (RAND.nextFloat() <= 0.6666667F) {
                            red = 0;
                            green = 0;
                            blue = 255;
                        } else {
                            red = 255;
                            green = 0;
                            blue = 0;
                        }
                        break;

                    case 789:
                        if (RAND.nextBoolean()) {
                            blue = 255;
                            green = 0;
                        } else {
                            blue = 0;
                            green = 255;
                        }
                        red = 0;
                        break;

                    case 791:
                        velocityX = (spawnPosX - player.prevX) * (Math.abs(data.phase) * 2.0F);
                        // The same split-phase motion as case 779, with one of two fixed colours.
                        velocityY = (spawnPosY - player.prevY) * (Math.abs(data.secondaryPhase) * 2.0F);
                        if (RAND.nextBoolean()) {
                            green = 179;
                            blue = 255;
                            red = 0;
                        } else {
                            green = 0;
                            blue = 0;
                            red = 255;
                        }
                        break;

                    case 792:
                        blue = RAND.nextInt(256);
                        green = 0;
                        red = 255;
                        break;

                    case 801:
                        // nextInt(6) covers cases 0 to 5 exactly, so one of six fixed colours is
                        // chosen uniformly.
                        switch (RAND.nextInt(6)) {
                            case 0:
                                red = 0;
                                green = 255;
                                blue = 255;
                                break;
                            case 1:
                                red = 255;
                                green = 255;
                                blue = 0;
                                break;
                            case 2:
                                red = 255;
                                green = 0;
                                blue = 255;
                                break;
                            case 3:
                                red = 0;
                                green = 0;
                                blue = 255;
                                break;
                            case 4:
                                red = 255;
                                green = 75;
                                blue = 75;
                                break;
                            case 5:
                                red = 25;
                                green = 255;
                                blue = 25;
                                break;
                            default:
                                red = 255;
                                green = 255;
                                blue = 255;
                                break;
                        }
                        break;

                    case 803:
                        green = RAND.nextInt(20) + 234;
                        red = RAND.nextInt(60) + 164;
                        blue = 252;
                        break;

                    case 805: {
                        float mix = RAND.nextFloat();
                        blue = (int) (118.0F * mix + 137.0F);
                        red = (int) (mix * 47.0F + 208.0F);
                        green = 0;
                        break;
                    }

                    case 806:
                        blue = RAND.nextInt(155);
                        green = 255;
                        velocityY = 10.0F;
                        red = 0;
                        break;

                    case 808:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 50.0F, randomSpawnDistance);
                        green = RAND.nextInt(256);
                        blue = 0;
                        red = 255;
                        break;

                    case 809: {
                        int shade = RAND.nextInt(66);
                        red = shade + 190;
                        green = shade * 2 + 110;
                        blue = green;
                        break;
                    }

                    case 810:
                        blue = RAND.nextInt(256);
                        green = 255 - blue;
                        // nextInt(0) throws IllegalArgumentException, so a blue of 0 forces red to
                        // 0. Otherwise red stays below blue.
                        red = blue > 0 ? RAND.nextInt(blue) : 0;
                        break;

                    case 811: {
                        float facing = 1.5707964F - data.rotation;
                        green = RAND.nextInt(256);
                        // The same guard as case 810: red is drawn below green only when green is
                        // positive.
                        red = green > 0 ? RAND.nextInt(green) : 0;
                        velocityX = MathUtil.cosine(facing) * 25.0F;
                        velocityY = MathUtil.sine(facing) * 25.0F;
                        blue = 255;
                        break;
                    }

                    case 812:
                        // Each sixth of a phase unit flips the x direction. Phase 0.4 gives
                        // floor(2.4) = 2, which is even, so −20; phase 0.5 gives 3, which is odd,
                        // so 20.
                        velocityX = (int) (float) Math.floor(data.phase * 6.0F) % 2 == 0 ? -20.0F : 20.0F;
                        break;

                    case 814:
                        blue = RAND.nextInt(156) + 100;
                        green = RAND.nextInt(106) + 150;
                        red = 255;
                        break;

                    case 815:
                        red = 184;
                        green = 208;
                        blue = 255;
                        velocityY = 15.0F;
                        break;

                    case 816: {
                        // Only the x axis gets the inward speed of −50; y speed stays 0.
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, -50.0F, randomSpawnDistance);
                        int shade = RAND.nextInt(50);
                        blue = shade + 206;
                        green = shade * 2 + 156;
                        red = 255;
                        break;
                    }

                    case 820: {
                        // Outward speed shrinks as phase grows: phase 0 gives 30 and phase 1 gives
                        // 0. Beyond 1 the speed turns negative and pulls inward.
                        float speed = (1.0F - data.phase) * 30.0F;
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, speed, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, speed, randomSpawnDistance);
                        break;
                    }

                    case 822:
                        blue = RAND.nextInt(256);
                        green = RAND.nextInt(256);
                        red = 255;
                        break;

                    case 823:
                        blue = RAND.nextInt(127);
                        red = blue;
                        green = 255;
                        break;

                    case 824:
                        if (RAND.nextBoolean()) {
                            green = 187;
                            blue = 144;
                            red = 255;
                        } else {
                            green = 238;
                            blue = 250;
                            red = 191;
                        }
                        break;

                    case 825: case 965:
                        green = RAND.nextInt(256);
                        // The max keeps red at or above green, so these colours run from
                        // yellow-like to red-like.
                        red = Math.max(green, RAND.nextInt(255));
                        blue = 0;
                        break;

                    case 827:
                        if (RAND.nextBoolean()) {
                            red = 128;
                            green = 255;
                            blue = 255;
                        } else {
                            red = 255;
                            green = 0;
                            blue = 0;
                        }
                        break;

                    case 828: case 1028:
                        green = RAND.nextInt(256);
                        red = 255;
                        blue = 0;
                        break;

                    case 829:
                        if (RAND.nextBoolean()) {
                            red = RAND.nextInt(255) + 1;
                            // red is at least 1 here, so nextInt(red) always has a valid bound.
                            blue = RAND.nextInt(red);
                            green = 0;
                        } else {
                            green = RAND.nextInt(256);
                            red = 255;
                            blue = 0;
                        }
                        break;

                    case 833: case 1042:
                        red = 247;
                        green = 122;
                        blue = 180;
                        break;

                    case 838:
                        velocityY = -10.0F;
                        break;

                    case 839:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 10.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 10.0F, randomSpawnDistance);
                        // Slow outward speed 10 with a wider spin range of (−4, 4].
                        drift = 4.0F - RAND.nextFloat() * 8.0F;
                        break;

                    case 840:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 5.0F, randomSpawnDistance);
                        // Even slower outward speed 5 with spin in (−2, 2].
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 5.0F, randomSpawnDistance);
                        drift = 2.0F - RAND.nextFloat() * 4.0F;
                        break;

                    case 843:
                        // nextInt(3) gives three outcomes with red fixed at 255.
                        switch (RAND.nextInt(3)) {
                            case 0:
                                blue = 255;
                                green = 0;
                                break;
                            case 1:
                                blue = 0;
                                green = 255;
                                break;
                            case 2:
                                blue = 0;
                                green = 0;
                                break;
                            default:
                                blue = 255;
                                green = 255;
                                break;
                        }
                        red = 255;
                        break;

                    case 845:
                        red = 195;
                        green = 154;
                        blue = 0;
                        break;

                    case 854:
                        green = RAND.nextInt(256);
                        // Integer halving keeps red in 128..255; for example, green 101 gives red
                        // 178.
                        red = green / 2 + 128;
                        blue = 255;
                        break;

                    case 856:
                        blue = RAND.nextInt(106) + 150;
                        green = RAND.nextInt(50) + 150;
                        red = 150;
                        break;

                    case 858:
                        blue = RAND.nextInt(20) + 202;
                        green = RAND.nextInt(20) + 233;
                        red = RAND.nextInt(20) + 233;
                        break;

                    case 866: case 868: case 1007: case 1032:
                        red = 6;
                        green = 152;
                        blue = 227;
                        break;

                    case 867:
                        if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(256);
                            red = 255 - blue;
                            green = 0;
                        } else {
                            green = RAND.nextInt(128);
                            red = 0;
                            blue = 255;
                        }
                        break;

                    case 869: case 871:
                        if (RAND.nextBoolean()) {
                            red = RAND.nextInt(128);
                            green = 0;
                            blue = 255;
                        } else {
                            green = RAND.nextInt(128);
                            red = 255;
                            blue = 0;
                        }
                        break;

                    case 870: case 961: case 969: case 1011:
                        red = 255;
                        green = 0;
                        blue = 0;
                        break;

                    case 872:
                        red = RAND.nextInt(40);
                        green = 0;
                        blue = 255;
                        break;

                    case 875:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        velocityY = -10.0F;
                        break;

                    case 876:
                        blue = RAND.nextInt(255);
                        green = 0;
                        red = 255;
                        break;

                    case 877:
                        red = RAND.nextInt(136) + 120;
                        green = RAND.nextInt(136) + 120;
                        blue = RAND.nextInt(136) + 120;
                        break;

                    case 878: {
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        velocityX = MathUtil.cosine(burstAngle) * 30.0F;
                        velocityY = MathUtil.sine(burstAngle) * 30.0F;
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 880:
                        velocityY = -10.0F;
                        // Mirrors any spawn point below... above the centre line to the other
                        // side: prevY 100 and spawn 110 become 90. Every particle therefore starts
                        // at or above... at or on the prevY side with smaller y, and then moves at
                        // −10 on y.
                        spawnPosY = spawnPosY > player.prevY ? 2.0F * player.prevY - spawnPosY : spawnPosY;
                        green = 255;
                        blue = 255;
                        red = 35;
                        break;

                    case 881: case 1033: {
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        float speed = StringUtils.randomBetween(RAND, 40.0F, 10.0F);
                        // Spawns at the cell centre and moves along the negated burst direction,
                        // at a speed from StringUtils.randomBetween with 40 and 10.
                        velocityX = -MathUtil.cosine(burstAngle) * speed;
                        velocityY = -MathUtil.sine(burstAngle) * speed;
                        spawnPosX = player.prevX;
                        spawnPosY = player.prevY;
                        blue = RAND.nextInt(256);
                        red = 255;
                        green = 0;
                        break;
                    }

                    case 882: case 1002:
                        red = 255;
                        green = 0;
                        blue = 255;
                        break;

                    case 884: {
                        // shade sets green and blue to the same value, while the burst direction
                        // is random at speed 40.
                        int shade = RAND.nextInt(255);
                        float burstAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        velocityX = MathUtil.cosine(burstAngle) * 40.0F;
                        velocityY = MathUtil.sine(burstAngle) * 40.0F;
                        green = shade;
                        blue = shade;
                        red = 255;
                        break;
                    }

                    case 885: {
                        int shade = RAND.nextInt(255);
                        // The max calls keep red at or above blue, and blue at or above green.
                        blue = Math.max(shade, RAND.nextInt(255));
                        red = Math.max(shade, Math.max(RAND.nextInt(255), blue));
                        green = shade;
                        velocityX = 10.0F;
                        break;
                    }

                    case 886:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 15.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 15.0F, randomSpawnDistance);
                        break;

                    case 889:
                        green = RAND.nextInt(256);
                        blue = green / 2 + 128;
                        red = 255;
                        break;

                    case 890:
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 50.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 50.0F, randomSpawnDistance);
                        red = RAND.nextInt(255);
                        // The min calls keep green and blue at or below red.
                        green = Math.min(red, RAND.nextInt(255));
                        blue = Math.min(red, RAND.nextInt(255));
                        break;

                    case 891: {
                        float edgeAngle = StringUtils.randomBetween(RAND, 3.1415927F,
                                4.712389F - data.rotation - 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.prevX;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.prevY;
                        velocityX = MathUtil.cosine(edgeAngle) * 30.0F;
                        velocityY = MathUtil.sine(edgeAngle) * 30.0F;
                        blue = RAND.nextInt(56) + 200;
                        green = RAND.nextInt(200) + 25;
                        red = 0;
                        break;
                    }

                    case 923: case 924:
                        green = RAND.nextInt(255);
                        red = 255;
                        blue = 0;
                        break;

                    case 925:
                        blue = RAND.nextInt(127);
                        green = 255;
                        red = 0;
                        break;

                    case 928: case 1010:
                        green = RAND.nextInt(56) + 200;
                        // The max keeps blue at or above green; both stay in 200..255.
                        blue = Math.max(green, RAND.nextInt(56) + 200);
                        red = 0;
                        break;

                    case 953:
                        green = RAND.nextInt(128);
                        red = 255;
                        blue = 0;
                        break;

                    case 954:
                        if (RAND.nextFloat() < 0.33333334F) {
                            red = 255;
                            green = 0;
                            blue = 0;
                        } else {
                            green = RAND.nextInt(128);
                            red = 0;
                            blue = 255;
                        }
                        break;

                    case 955:
                        green = RAND.nextInt(128);
                        // Integer arithmetic: green 100 gives blue 90, and green 127 gives blue
                        // 114.
                        blue = green * 9 / 10;
                        red = 255;
                        break;

                    case 960:
                        // Green 255 while blinking, else 128; red and blue stay 0.
                        green = data.blinking ? 255 : 128;
                        red = 0;
                        blue = 0;
                        break;

                    case 964:
                        blue = RAND.nextInt(256);
                        // The max keeps red at or above blue.
                        red = Math.max(blue, RAND.nextInt(256));
                        green = 0;
                        break;

                    case 966:
                        red = RAND.nextInt(200) + 50;
                        green = 0;
                        blue = 0;
                        break;

                    case 968:
                        blue = RAND.nextInt(100) + 150;
                        green = 0;
                        red = 255;
                        break;

                    case 970:
                        green = 127;
                        blue = 0;
                        red = 255;
                        break;

                    case 972: case 977: case 979:
                        green = 255;
                        blue = 255;
                        red = 0;
                        break;

                    case 973:
                        green = 255;
                        velocityY = -15.0F;
                        blue = 0;
                        red = 255;
                        break;

                    case 985: case 986:
                        green = RAND.nextInt(256);
                        // The max keeps blue at least 150 and never below green.
                        blue = Math.max(green, RAND.nextInt(106) + 150);
                        red = 0;
                        break;

                    case 1009: {
                        float facing = 4.712389F - data.rotation;
                        float pushX = MathUtil.cosine(facing) * 30.0F;
                        float pushY = MathUtil.sine(facing) * 30.0F;
                        // Like case 397, but with no level_trident reversal and a red-and-green
                        // colour.
                        float edgeAngle = StringUtils.randomBetween(RAND, 3.1415927F, facing + 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.prevX;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.prevY;
                        green = RAND.nextInt(256);
                        red = Math.max(green, RAND.nextInt(255));
                        velocityX = pushX;
                        velocityY = pushY;
                        blue = 0;
                        break;
                    }

                    case 1014:
                        if (RAND.nextBoolean()) {
                            red = 255;
                            green = 0;
                            blue = 0;
                        } else {
                            green = 215;
                            red = 0;
                            blue = 255;
                        }
                        break;

                    case 1015: {
                        float facing = 1.5707964F - data.rotation;
                        // Moves at 30 along facing and spawns at a rim angle from
                        // StringUtils.randomBetween with π and facing + π/2.
                        velocityX = MathUtil.cosine(facing) * 30.0F;
                        velocityY = MathUtil.sine(facing) * 30.0F;
                        float edgeAngle = StringUtils.randomBetween(RAND, 3.1415927F, facing + 1.5707964F);
                        spawnPosX = MathUtil.cosine(edgeAngle) * player.radius + player.prevX;
                        spawnPosY = MathUtil.sine(edgeAngle) * player.radius + player.prevY;
                        blue = RAND.nextInt(256);
                        green = 0;
                        red = 0;
                        break;
                    }

                    case 1018: {
                        velocityX = ScaleInterpolator.scaleOffset(spawnPosX, player.prevX, 20.0F, randomSpawnDistance);
                        velocityY = ScaleInterpolator.scaleOffset(spawnPosY, player.prevY, 20.0F, randomSpawnDistance);
                        float[] color = data.displayColor;
                        red = (int) (color[2] * 255.0F);
                        green = (int) (color[1] * 255.0F);
                        blue = (int) (color[0] * 255.0F);
                        break;
                    }

                    case 1022:
                        // Two nested coin flips: half the time blue and green are both high, a
                        // quarter of the time pure blue, and a quarter blue with mid green.
                        if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(36) + 220;
                            green = RAND.nextInt(36) + 220;
                        } else if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(36) + 220;
                            green = 0;
                        } else {
                            blue = RAND.nextInt(36) + 220;
                            green = RAND.nextInt(18) + 110;
                        }
                        red = 0;
                        break;

                    case 1023:
                        if (RAND.nextBoolean()) {
                            blue = RAND.nextInt(36) + 220;
                            green = RAND.nextInt(18) + 110;
                        } else {
                            blue = RAND.nextInt(36) + 220;
                            green = 0;
                        }
                        red = 0;
                        break;

                    case 1024:
                        red = RAND.nextInt(64);
                        green = 128 + RAND.nextInt(128);
                        blue = 0;
                        break;

                    case 1031: {
                        int shade = RAND.nextInt(100);
                        red = 255 - shade;
                        // One shade darkens every channel together. shade 50 gives red 205, green
                        // 155 and blue 205.
                        green = 205 - shade;
                        blue = red;
                        break;
                    }

                    case 1043:
                        blue = 200 + RAND.nextInt(56);
                        green = RAND.nextInt(100) + 25;
                        red = 0;
                        break;

                    case 1053:
                        red = 200 + RAND.nextInt(56);
                        green = 0;
                        blue = 0;
                        break;

                    case 1062: {
                        // The first displayColor entry is reused as a speed factor rather than as
                        // a colour. Outward speed is 50 × that value, and the colour stays white.
                        float scale = data.displayColor[0];
                        velocityX = (spawnPosX - player.prevX) * 50.0F / randomSpawnDistance * scale;
                        velocityY = (spawnPosY - player.prevY) * 50.0F / randomSpawnDistance * scale;
                        break;
                    }

                    case 1063:
                        velocityY = -6.0F;
                        if (RAND.nextBoolean()) {
                            green = 0;
                            blue = 0;
                            red = 255;
                        } else {
                            green = 255;
                            blue = 255;
                            red = 0;
                        }
                        break;

                    case 1064:
                        // Outward speed is 20 × |3 − phase|, so it is fastest at phase 0 (60) and
                        // zero at phase 3.
                        velocityX = (spawnPosX - player.prevX) * 20.0F / randomSpawnDistance * Math.abs(3.0F - data.phase);
                        velocityY = (spawnPosY - player.prevY) * 20.0F / randomSpawnDistance * Math.abs(3.0F - data.phase);
                        break;

                    case 1066:
                        green = RAND.nextInt(156) + 100;
                        red = RAND.nextInt(156) + 100;
                        velocityY = -10.0F;
                        blue = 0;
                        break;

                    case 1067:
                        blue = RAND.nextInt(36) + 82;
                        green = RAND.nextInt(36) + 220;
                        red = RAND.nextInt(36) + 196;
                        velocityY = 10.0F;
                        break;

                    case 1069:
                        green = RAND.nextInt(156) + 100;
                        red = RAND.nextInt(156) + 100;
                        velocityY = 10.0F;
                        blue = 0;
                        break;

                    case 1071: case 1072: {
                        // Same ring placement as case 372 (1.0 to 1.5 radii out). The sine of the
                        // phase swings the radial speed between −50 and +50; phase 0.25 gives −50,
                        // moving inward at full speed.
                        float ringRadius = (RAND.nextFloat() * 1.0F / 2.0F + 1.0F) * player.radius;
                        float ringAngle = UiUtils.randomScaled(RAND, 3.1415927F, 2.0F);
                        spawnPosX = MathUtil.cosine(ringAngle) * ringRadius + player.prevX;
                        spawnPosY = MathUtil.sine(ringAngle) * ringRadius + player.prevY;
                        // Pulses in and out as the value goes round
                        float pulse = MathUtil.sine(data.phase * 2.0F * 3.1415927F) * -50.0F;
                        velocityX = MathUtil.cosine(ringAngle) * pulse;
                        velocityY = MathUtil.sine(ringAngle) * pulse;
                        red = RAND.nextInt(256);
                        green = RAND.nextInt(256);
                        blue = RAND.nextInt(256);
                        break;
                    }

                    default:
                        break;
                }
                break;
        }

        // Color.rgb packs the three channels with full alpha. The final spawn point, velocity,
        // launch angle and drift go to addParticle, followed by the cell index and the kind.
        addParticle(spawnPosX, spawnPosY, velocityX, velocityY, animationRadius, drift,
                Color.rgb(red, green, blue), particleSize, player.cellIndex, unitTypeId);
    }

    /**
     * Runs once per frame for one unit, in a fixed order. It chooses fonts and sprites, refreshes
     * labels and badges, ticks the cooldown, decides looping, advances colour and phase timers,
     * steers the badge trails, applies jitter, and finally picks a style and budget and may spawn
     * one particle. elapsedSeconds drives every timer, and frameScale scales the colour blending.
     */
    public final void update(Unit unit, boolean showName, boolean allowPrimary, boolean showBadge, boolean dual,
            boolean showHUD, boolean allowSecondary, Bitmap primaryBitmap, Bitmap accentBitmap,
            boolean showExtraUpgrades, boolean showSupporterBadge, boolean showEnergyText, HashSet activeCosmetics,
            HashSet defeatedPlayers, boolean showNameBadge, float elapsedSeconds, boolean showFreshBadge,
            Bitmap primaryKindBitmap, boolean showFreshCosmeticIndicator, Bitmap secondaryKindBitmap,
            boolean showStyleIcon, HashSet passActive, boolean showRank, boolean showEnergy, Bitmap tileBitmap,
            boolean showTileImage, boolean isOwner, Resources resources, boolean label, int mass, GameMode gameMode,
            boolean showInfoExtras, int minLevel, HashSet reals, boolean isAggressive, float frameScale,
            boolean showsLevelNumber) {
        // Kept for other code to read; inside update, allowPrimary is also combined with other
        // flags before sprites are enabled.
        this.paused = allowPrimary;
        int i;
        // With showsLevelNumber off the head value is 0, which hides a basic item's badge unless
        // it is -1 and also removes the head-based looping trigger.
        if (showsLevelNumber) {
            i = unit.getDisplaySize();
        } else {
            i = 0;
        }
        this.head = i;
        ShopItem primaryPiece = unit.primaryPiece;
        ShopItem layeredA = ShopItem.LAYERED_A;
        Bitmap spriteBitmap;
        // Layered primary pieces always use the default font paired with altIconA and leave
        // leftPieces pointing where it was. Other pieces pick fonts, list and bitmap by team flag.
        if (primaryPiece != layeredA && primaryPiece != ShopItem.LAYERED_B && primaryPiece != ShopItem.LAYERED_C
                && primaryPiece != ShopItem.LAYERED_D) {
            if (unit.teamFlag != 0) {
                this.currentFrom = this.altIconA;
                this.currentTo = this.altIconB;
                this.leftPieces = this.queue;
                // For units with a team flag, showHUD is replaced by allowSecondary. The later
                // sprite and looping checks that read showHUD then follow the secondary flag.
                showHUD = allowSecondary;
                spriteBitmap = accentBitmap;
            } else {
                this.currentFrom = this.fromPaint;
                this.currentTo = this.paintStroke;
                this.leftPieces = this.pieces;
                spriteBitmap = primaryBitmap;
            }
        } else {
            this.currentFrom = this.fromPaint;
            this.currentTo = this.altIconA;
            spriteBitmap = primaryBitmap;
        }
        boolean visible;
        if (showBadge) {
            ShopItem current = this.item;
            // && binds before ||, so the badge is active when the item is not BASIC_A/B/C, when
            // head is -1, or when head is non-zero and showEnergyText is set. For example, BASIC_A
            // with head 0 stays inactive, and BASIC_A with head 5 and showEnergyText becomes
            // active.
            if (current != ShopItem.BASIC_A && current != ShopItem.BASIC_B && current != ShopItem.BASIC_C || i == -1
                    || i != 0 && showEnergyText) {
                visible = true;
            } else {
                visible = false;
            }
        } else {
            visible = false;
        }
        this.active2 = visible;
        this.settings.setText(unit.title, unit.titleBytes, unit.titleKind);
        this.infoCache.setPlayerInfo(unit.playerId, unit.elapsedTicks, unit.clanRank, gameMode, unit.clanRole,
                defeatedPlayers, activeCosmetics, passActive, showExtraUpgrades, showSupporterBadge, showRank,
                showEnergy, showInfoExtras, unit.clanId, unit.value);
        // The label is set only for units whose elapsedTicks is absent from reals; a unit listed
        // there keeps whatever label it had.
        if (!reals.contains(unit.elapsedTicks)) {
            this.labelView.setLabel(unit.labelIndex, unit.label);
        }
        String str = unit.computeDelay;
        LabelRenderer nameView = this.endShape;
        // The state is cast to StringValue, so this renderer must already hold one. Submitting
        // only on a text change avoids rebuilding the label every frame.
        if (!((StringValue) nameView.state).text.equals(str)) {
            nameView.submit(nameView.state = new StringValue(str), true);
        }
        String str2 = unit.tag;
        LabelRenderer tagView = this.midShape;
        if (!((StringValue) tagView.state).text.equals(str2)) {
            tagView.submit(tagView.state = new StringValue(str2), true);
        }
        // With isAggressive off, speedCurve is idled instead of given the unit's goal. The style
        // icon works the same way with spreadCurve just below.
        if (isAggressive) {
            this.speedCurve.setMode(unit.goal);
        } else {
            this.speedCurve.setIdle(true);
        }
        if (showStyleIcon) {
            this.spreadCurve.setStyle(unit.moveMode);
        } else {
            this.spreadCurve.setIdle(true);
        }
        // A mass of 0 or less leaves the count label as it was. A new ClockState is submitted only
        // when the amount differs, and the state must already be a ClockState for the cast.
        if (mass > 0) {
            LabelRenderer countLabel = this.countView;
            if (((ClockState) countLabel.state).amount != mass) {
                countLabel.submit(countLabel.state = new ClockState(mass, 1), true);
            }
        }
        if (this.active2) {
            ShopItem current = this.item;
            // Items with pieces get one icon loader per piece when label is set, and a single
            // loader otherwise. For example, pieceCount 3 with label false keeps exactly one
            // loader.
            int n = current.pieceCount;
            if (n > 0 && !label) {
                n = 1;
            }
            if (n > 0) {
                // Grows the list to n by appending loaders whose index is the list size at that
                // moment (0, 1, 2, …), and shrinks it by releasing and removing from the end.
                // Existing loaders keep their indexes.
                if (this.leftPieces.size() != n) {
                    while (this.leftPieces.size() < n) {
                        this.leftPieces.add(new IconBitmapLoader(resources, this.leftPieces.size()));
                    }
                    while (this.leftPieces.size() > n) {
                        List files4 = this.leftPieces;
                        ((IconBitmapLoader) files4.remove(files4.size() - 1)).release();
                    }
                }
                // Every loader is pointed at the current item each frame, so a change of item
                // updates them all, even when the list size did not change.
                for (int i3 = 0; i3 < this.leftPieces.size(); i3++) {
                    ((IconBitmapLoader) this.leftPieces.get(i3)).setIcon(this.item);
                }
            } else {
                // Items without pieces draw through fonts instead. currentFrom always gets the
                // main sprite; allowPrimary combined with showHUD decides whether the bitmap is
                // enabled.
                this.currentFrom.setSprite(showEnergyText, this.head, current, spriteBitmap, allowPrimary && showHUD);
                ShopItem shown = this.item;
                if (shown != ShopItem.MIRRORED_A && shown != ShopItem.MIRRORED_B && shown != ShopItem.MIRRORED_C
                        && shown != ShopItem.MIRRORED_D && shown != ShopItem.MIRRORED_E && shown != ShopItem.MIRRORED_F
                        && shown != ShopItem.MIRRORED_G && shown != ShopItem.MIRRORED_H) {
                    // For non-mirrored items, currentTo gets a second sprite only when the unit's
                    // primary piece is LAYERED_A or the item is LAYERED_B, C or D. That sprite
                    // uses effectFor and the accent bitmap.
                    if (unit.primaryPiece == layeredA || shown == ShopItem.LAYERED_B || shown == ShopItem.LAYERED_C
                            || shown == ShopItem.LAYERED_D) {
                        this.currentTo.setSprite(showEnergyText, unit.extraIndex, effectFor(unit), accentBitmap,
                                allowPrimary && allowSecondary);
                    }
                } else {
                    // Mirrored items repeat the main sprite on currentTo with the bitmap flag
                    // false.
                    this.currentTo.setSprite(showEnergyText, this.head, shown, spriteBitmap, false);
                }
            }
        } else {
            // With badges inactive, both fonts idle and every loader is released before the list
            // is cleared. Removing them without release() would skip the loaders' own cleanup.
            this.currentFrom.setIdle(true);
            this.currentTo.setIdle(true);
            for (int i4 = 0; i4 < this.leftPieces.size(); i4++) {
                ((IconBitmapLoader) this.leftPieces.get(i4)).release();
            }
            this.leftPieces.clear();
        }
        // Counts the spawn cooldown down and stops at 0, so a long frame cannot push it negative
        // and delay the next spawn.
        if (this.cooldown > 0.0F) {
            this.cooldown -= elapsedSeconds;
            if (this.cooldown < 0.0F) {
                this.cooldown = 0.0F;
            }
        }
        TileState state = unit.faction;
        int iconIndex;
        boolean tileShown;
        // The tile image is hidden only when the faction is NONE and the icon index is not -1 and
        // is either 0 or unaccompanied by showEnergyText. Any other faction always shows it.
        if (state == TileState.NONE && (iconIndex = unit.iconIndex) != -1 && (iconIndex == 0 || !showEnergyText)) {
            tileShown = false;
        } else {
            tileShown = true;
        }
        if (tileShown) {
            this.curveC.setDecodeParams(showEnergyText, unit.iconIndex, state, tileBitmap, allowPrimary && showTileImage);
        } else {
            this.curveC.setIdle(true);
        }
        byte stateFlags = unit.stateFlags;
        boolean loop;
        // Looping is on when bit 1 or bit 2 of stateFlags is set, or bit 0x20 is set, or pauseLeft
        // is above 0, or head is non-zero on an item with no pieces. Otherwise it needs showBadge
        // and dual, plus a boss or elite item or an enabled sprite bitmap on a pieceless item. A
        // NaN pauseLeft counts as not paused.
        if ((stateFlags & 1) == 0 && (stateFlags & 2) == 0) {
            int pausedFlag = stateFlags & 0x20;
            if (pausedFlag == 0 && (pausedFlag != 0 || !(unit.pauseLeft > 0.0F))
                    && (this.head == 0 || this.item.pieceCount != 0)) {
                if (showBadge && dual) {
                    ShopItem current = this.item;
                    if (current.boss || current.elite
                            || allowPrimary && showHUD && spriteBitmap != null && current.pieceCount == 0) {
                        loop = true;
                    } else {
                        loop = false;
                    }
                } else {
                    loop = false;
                }
            } else {
                loop = true;
            }
        } else {
            loop = true;
        }
        this.looping = loop;
        byte hitCount = unit.hitCount;
        // Hit counts 1 and 2 blend a random colour, 3 to 6 advance the gravity phase, and other
        // values leave both alone.
        switch (hitCount) {
            case 1:
            case 2: {
                // Per-frame chance of a new target. frameScale 1 with hitCount 1 gives 1/60, about
                // one change a second at 60 frames; hitCount 2 doubles it.
                float rate = (hitCount == 2 ? frameScale * 2.0F : frameScale * 1.0F) / 60.0F;
                float nextFloat = ArenaRenderer.random.nextFloat();
                float[] target = this.scaleY;
                // With a small chance per frame, pick a new random target color
                if (nextFloat < rate) {
                    GameView.setColorFromInt(target, Color.rgb(ArenaRenderer.random.nextInt(206) + 50,
                            ArenaRenderer.random.nextInt(206) + 50, ArenaRenderer.random.nextInt(206) + 50));
                }
                // Smoothly interpolate each channel toward its target,
                // clamping to [0,1] after the step
                for (int v10 = 0; v10 < this.currentColor.length; v10++) {
                    // Channels already within 0.01 of the target are left alone. The others take
                    // the result of Tween.approach with rate 0.05 and frameScale.
                    if (Math.abs(this.currentColor[v10] - target[v10]) > 0.01F) {
                        float current = this.currentColor[v10];
                        this.currentColor[v10] = Tween.approach(target[v10], current, 0.05F, frameScale, current);
                    }
                    // Clamping after the step keeps every channel in 0..1, even if the approach
                    // overshoots.
                    if (this.currentColor[v10] < 0.0F) {
                        this.currentColor[v10] = 0.0F;
                    }
                    if (this.currentColor[v10] > 1.0F) {
                        this.currentColor[v10] = 1.0F;
                    }
                }
                break;
            }
            case 5:
                // A four-second period, the same as case 3. For example, gravity 0.95 plus 0.5 / 4
                // gives 1.075, which wraps to 0.075. One period is subtracted per call.
                gravity += elapsedSeconds / 4.0F;
                if (gravity >= 1.0F) {
                    gravity -= 1.0F;
                    break;
                }
                break;
            case 3:
                // Advance the animation phase (period = 4 seconds)
                gravity += elapsedSeconds / 4.0F;
                if (gravity >= 1.0F) {
                    gravity -= 1.0F;
                    break;
                }
                break;
            case 4:
            case 6:
                // Advance the animation phase (period = 2 seconds)
                gravity += elapsedSeconds / 2.0F;
                if (gravity >= 1.0F) {
                    gravity -= 1.0F;
                    break;
                }
                break;
            default:
                break;
        }
        // An UNKNOWN badge kind is only shown at level -1, or at a nonzero level while not locked
        boolean primaryShown;
        // Without showNameBadge nothing is shown. A known kind is always shown. An UNKNOWN kind is
        // shown at level -1, or at a non-zero level when showEnergyText is set, so level 0 never
        // shows it.
        if (showNameBadge) {
            if (unit.itemKindA == ItemKind2.UNKNOWN) {
                int level = unit.level;
                if (level != -1 && (level == 0 || !showEnergyText)) {
                    primaryShown = false;
                } else {
                    primaryShown = true;
                }
            } else {
                primaryShown = true;
            }
        } else {
            primaryShown = false;
        }
        this.primaryBadgeShown = primaryShown;
        if (primaryShown) {
            this.curveA.setTypedParams(showEnergyText, unit.level, unit.itemKindA, primaryKindBitmap,
                    allowPrimary && showFreshBadge);
            int displayOrder = unit.itemKindA.getDisplayOrder();
            BitmapLoader indicator = this.primaryIndicator;
            // A display order of -1 leaves the indicator untouched. Otherwise it is resubmitted
            // only when the stored IdValue id differs, and out is cleared first. The request must
            // already be an IdValue for the cast.
            if (displayOrder != -1) {
                if (((IdValue) indicator.request).id != displayOrder) {
                    indicator.out = false;
                    indicator.submit(indicator.request = new IdValue(displayOrder), true);
                }
            }
        } else {
            this.curveA.setIdle(true);
            this.primaryIndicator.setIdle(true);
        }
        boolean secondaryShown;
        if (showNameBadge) {
            // Same rule as the primary badge, using rank in place of level and itemKindB in place
            // of itemKindA.
            if (unit.itemKindB == ItemKind2.UNKNOWN) {
                int rank = unit.rank;
                if (rank != -1 && (rank == 0 || !showEnergyText)) {
                    secondaryShown = false;
                } else {
                    secondaryShown = true;
                }
            } else {
                secondaryShown = true;
            }
        } else {
            secondaryShown = false;
        }
        // The field named hidden receives the shown flag, so true means the secondary badge is
        // visible.
        this.hidden = secondaryShown;
        if (secondaryShown) {
            this.curveB.setTypedParams(showEnergyText, unit.rank, unit.itemKindB, secondaryKindBitmap,
                    allowPrimary && showFreshCosmeticIndicator);
            int v13 = unit.itemKindB.getDisplayOrder();
            BitmapLoader indicator = this.alphaCurve;
            if (v13 != -1) {
                if (((IdValue) indicator.request).id != v13) {
                    indicator.out = false;
                    indicator.submit(indicator.request = new IdValue(v13), true);
                }
            }
        } else {
            this.curveB.setIdle(true);
            this.alphaCurve.setIdle(true);
        }
        ObjectAnimState[] files = this.particles;
        TrailCell trailCell2 = this.buffer2;
        TrailCell trailCell = this.pathA;
        // Each badge's trail follows the focus cell. Both trail modes are refreshed every frame,
        // even for badges that are skipped below.
        if (showNameBadge) {
            trailCell.trailMode = unit.itemKindA;
            trailCell2.trailMode = unit.itemKindB;
            // Counts the visible badges (0, 1 or 2); only a count of 2 spreads them apart.
            int badgeCount = this.primaryBadgeShown ? 1 : 0;
            if (this.hidden) {
                badgeCount++;
            }
            for (int jj = 1; jj <= 2; jj++) {
                ItemKind2 itemType2 = jj == 1 ? unit.itemKindA : unit.itemKindB;
                int badgeLevel = jj == 1 ? unit.level : unit.rank;
                // A badge with an UNKNOWN kind at level or rank 0 is skipped entirely, so its
                // trail cell keeps its previous position and timers.
                if (itemType2 != ItemKind2.UNKNOWN || badgeLevel != 0) {
                    TrailCell trailCell3;
                    if (jj == 1) {
                        trailCell3 = trailCell;
                    } else {
                        trailCell3 = trailCell2;
                    }
                    PlayerCell particleCluster = trailCell3.owner;
                    FloatState colorState = trailCell3.colorState;
                    PlayerCell player = unit.computeFocusX();
                    // The owner is reassigned when it is missing, dead or no longer the focus
                    // cell.
                    if (particleCluster == null || particleCluster.isDead() || particleCluster != player) {
                        trailCell3.owner = player;
                        // Only when there was no previous owner does the trail snap to the new
                        // cell's position; switching between live cells keeps the old position, so
                        // the trail glides over.
                        if (player != null && particleCluster == null) {
                            trailCell3.lastX = player.posX;
                            trailCell3.lastY = player.posY;
                        }
                    }
                    if (player != null) {
                        // The trail's size grows with the square root of the cell's size. Size 100
                        // gives 20.
                        trailCell3.size = MathUtil.safeSqrt(player.size) * 2.0F;
                        // The heading comes from the particle slot of the focus cell, so cellIndex
                        // must be valid for the particles array.
                        float angle = files[player.cellIndex].angle;
                        // Two badges are spread to either side of the heading
                        if (badgeCount > 1) {
                            if (jj == 1) {
                                angle = MathUtil.degToRad(22.5F) + angle;
                            } else {
                                angle -= MathUtil.degToRad(22.5F);
                            }
                        }
                        float radius = player.radius;
                        // The offset from the centre is twice the trail size plus the cell radius.
                        // Size 20 and radius 50 give 90.
                        float d = trailCell3.size * 2.0F + radius;
                        float centerX = player.posX;
                        // The x term is negated and the y term is not, so the target sits at the
                        // heading mirrored across the y axis, at distance d from the cell.
                        trailCell3.targetX = -MathUtil.cosine(angle) * d + centerX;
                        float centerY = player.posY;
                        float targetY = trailCell3.targetY = MathUtil.sine(angle) * d + centerY;
                        float dx = trailCell3.targetX - trailCell3.lastX;
                        float dy = targetY - trailCell3.lastY;
                        // This is the squared distance, and it is compared below with size × 4
                        // without a square root. Size 20 gives a threshold of 80, which is about
                        // 8.9 units.
                        float dist = dy * dy + dx * dx;
                        float timer = trailCell3.timer;
                        // The timer stops counting down at −1/3; reaching that floor is what
                        // triggers a new wander.
                        if (timer > -0.33333334F) {
                            trailCell3.timer = timer - elapsedSeconds;
                        }
                        if (dist > trailCell3.size * 4.0F) {
                            // Chase speed is twice the distance per second, so each frame covers 2
                            // × elapsedSeconds of the gap. At 60 frames that is a thirtieth, which
                            // makes the approach ease in.
                            float dist2 = MathUtil.safeSqrt(dist) * 2.0F;
                            float angleToTarget = MathUtil.angleOf(dy, dx);
                            float lastX = trailCell3.lastX;
                            trailCell3.lastX = MathUtil.cosine(angleToTarget) * dist2 * elapsedSeconds + lastX;
                            float lastY = trailCell3.lastY;
                            trailCell3.lastY = MathUtil.sine(angleToTarget) * dist2 * elapsedSeconds + lastY;
                            // The heading output follows the chase only once the timer has run
                            // out. The timer is then held at 0, which blocks wandering while far
                            // from the target.
                            if (trailCell3.timer <= 0.0F) {
                                trailCell3.angleOut = angleToTarget;
                            }
                            trailCell3.timer = 0.0F;
                        } else {
                            // Near the target, a positive timer drifts the trail along wanderAngle
                            // at displaySize / 8 per second. Between 0 and −1/3 the trail rests.
                            float wanderTime = trailCell3.timer;
                            if (wanderTime > 0.0F) {
                                float speed = player.displaySize / 8.0F;
                                float lastX = trailCell3.lastX;
                                trailCell3.lastX = MathUtil.cosine(trailCell3.wanderAngle) * speed * elapsedSeconds + lastX;
                                float lastY = trailCell3.lastY;
                                trailCell3.lastY = MathUtil.sine(trailCell3.wanderAngle) * speed * elapsedSeconds + lastY;
                                trailCell3.angleOut = trailCell3.wanderAngle;
                            } else if (wanderTime <= -0.33333334F) {
                                trailCell3.timer = ArenaRenderer.random.nextFloat() * 1.0F / 2.0F + 0.5F;
                                float targetAngle = MathUtil.angleOf(dy, dx);
                                trailCell3.wanderAngle = (ArenaRenderer.random.nextFloat() * 2.0F - 1.0F) * 3.1415927F / 4.0F
                                        + targetAngle;
                            }
                        }
                        // Shifts the drawn position into prevX/prevY before storing the new one,
                        // so drawing code can interpolate between frames.
                        trailCell3.prevX = trailCell3.drawX;
                        trailCell3.prevY = trailCell3.drawY;
                        trailCell3.drawX = trailCell3.lastX;
                        trailCell3.drawY = trailCell3.lastY;
                        float smooth = trailCell3.smooth;
                        // smooth closes a third of its gap to size each frame. From 0 toward 30 it
                        // goes to 10, then 16.7.
                        trailCell3.smooth = (trailCell3.size - smooth) / 3.0F + smooth;
                        byte trailModeCode = trailCell3.trailMode.code;
                        // Mode 0 skips the special modes and goes straight to the bounce path at
                        // the end. Modes 79, 84 and 85 are tested after the named ones, and any
                        // other non-zero code takes the switch's default.
                        if (trailModeCode != 0) {
                            if (trailModeCode == 32) {
                                // minLevel is treated as a counter with a triangle from 0 up to
                                // 240 and back over 480 steps. The triangle value / 240 × 30 sets
                                // how fast startX falls per second. minLevel 100 gives 12.5 per
                                // second, and 300 gives 240 − 60 = 180, which is 22.5 per second.
                                colorState.startX = -((minLevel % 480 < 240 ? (float) (minLevel % 240) : 240 - minLevel % 240)
                                        / 240.0F * 30.0F) * elapsedSeconds + colorState.startX;
                                colorState.endX = 0.0F;
                                colorState.endY = 1.0F;
                                colorState.height = 1.0F;
                                continue;
                            }
                            if (trailModeCode == 65) {
                                // startX turns at π per second, half a turn each second. It is not
                                // wrapped, so it keeps growing.
                                colorState.startX = elapsedSeconds * 3.1415927F + colorState.startX;
                                colorState.endX = 0.0F;
                                colorState.endY = 1.0F;
                                colorState.height = 1.0F;
                                continue;
                            }
                            if (trailModeCode == 66) {
                                // For the first 60 of every 120 counts, startX wobbles ±0.15
                                // around the heading, switching sign every 3 counts. During the
                                // other 60 it sits exactly on the heading minus a quarter turn.
                                if (minLevel % 120 < 60) {
                                    colorState.startX = trailCell3.angleOut - 1.5707964F + (minLevel % 6 < 3 ? -0.15F : 0.15F);
                                } else {
                                    colorState.startX = trailCell3.angleOut - 1.5707964F;
                                }
                                colorState.endX = 0.0F;
                                colorState.endY = 1.0F;
                                colorState.height = 1.0F;
                                continue;
                            }
                            if (trailModeCode == 78) {
                                colorState.startX = 0.0F;
                                colorState.endX = 0.0F;
                                // When the countdown drops below 0, it restarts at a random 0..2
                                // seconds and height jumps to 4.
                                if ((colorState.rotation -= elapsedSeconds) < 0.0F) {
                                    colorState.rotation = ArenaRenderer.random.nextFloat() * 2.0F;
                                    colorState.height = 4.0F;
                                }
                                float height = colorState.height;
                                // Height then decays at 10 per second and is floored at 1, so a
                                // pulse from 4 settles in 0.3 s.
                                if (height > 1.0F && (colorState.height = height - 10.0F * elapsedSeconds) < 1.0F) {
                                    colorState.height = 1.0F;
                                }
                                colorState.endY = 1.0F;
                                continue;
                            }
                            if (trailModeCode != 79) {
                                if (trailModeCode != 84) {
                                    if (trailModeCode != 85) {
                                        switch (trailModeCode) {
                                            case 70:
                                                colorState.startX = 0.0F;
                                                // |sin| over a 60-count cycle keeps endX in
                                                // −0.25..0.25. At count 15 it reaches 0.25.
                                                colorState.endX = Math.abs(MathUtil.sine(minLevel % 60 / 60.0F * 3.1415927F * 2.0F))
                                                        * 0.5F + -0.25F;
                                                colorState.endY = 1.0F;
                                                colorState.height = 1.0F;
                                                continue;
                                            case 71: {
                                                colorState.startX = 0.0F;
                                                int mod = minLevel % 30;
                                                // Rises from −0.125 in steps of 1/60 for the first
                                                // 15 counts of each 30, then takes a second formula
                                                // based on (minLevel − 15) mod 30. For example,
                                                // minLevel 20 gives (0.5 − 5/30) × 0.5 − 0.125 ≈
                                                // 0.042.
                                                if (mod < 15) {
                                                    colorState.endX = mod * 0.5F / 30.0F + -0.125F;
                                                } else {
                                                    colorState.endX = (0.5F - (minLevel - 15) % 30 / 30.0F) * 0.5F + -0.125F;
                                                }
                                                colorState.endY = 1.0F;
                                                colorState.height = 1.0F;
                                                continue;
                                            }
                                            case 72: {
                                                int mod2 = minLevel % 60;
                                                // Sweeps startX ±π/4 around the heading over 60
                                                // counts: count 0 gives −π/4 and count 30 gives
                                                // +π/4, each measured from the heading minus a
                                                // quarter turn.
                                                colorState.startX = trailCell3.angleOut
                                                        - (Math.abs(30 - mod2) - 15) / 15.0F * 3.1415927F / 4.0F
                                                        - 1.5707964F;
                                                // Float.MIN_NORMAL for the first half of the cycle,
                                                // 0 for the second.
                                                colorState.endX = mod2 < 30 ? 1.1754944e-38F : 0.0F;
                                                colorState.endY = 1.0F;
                                                colorState.height = 1.0F;
                                                continue;
                                            }
                                            default:
                                                // Every other non-zero code just follows the heading
                                                // minus a quarter turn, with full height.
                                                colorState.startX = trailCell3.angleOut - 1.5707964F;
                                                colorState.endX = 0.0F;
                                                colorState.endY = 1.0F;
                                                colorState.height = 1.0F;
                                                continue;
                                        }
                                    }
                                    // Mode 85 moves rotation through one cycle per second and puts
                                    // startY and endX on a circle of radius 0.5. This path leaves
                                    // height unchanged.
                                    float rotation = colorState.rotation + elapsedSeconds;
                                    colorState.rotation = rotation;
                                    if (rotation > 1.0F) {
                                        colorState.rotation = rotation - 1.0F;
                                    }
                                    colorState.startY = (float) (Math.cos(colorState.rotation * 3.1415927F * 2.0F) * 0.5);
                                    colorState.endX = (float) (Math.sin(colorState.rotation * 3.1415927F * 2.0F) * 0.5);
                                    continue;
                                }
                                // Mode 84 uses the same one-second cycle to pulse height between
                                // 0.5 and 1.0.
                                float rotation = colorState.rotation + elapsedSeconds;
                                colorState.rotation = rotation;
                                if (rotation > 1.0F) {
                                    colorState.rotation = rotation - 1.0F;
                                }
                                colorState.height = (float) (Math.sin(colorState.rotation * 3.1415927F * 2.0F) / 4.0 + 0.75);
                                continue;
                            }
                        }
                        // The bounce path serves modes 0 and 79. Mode 0 follows the heading minus
                        // a quarter turn, and 79 keeps startX at 0.
                        if (trailModeCode == 0) {
                            colorState.startX = trailCell3.angleOut - 1.5707964F;
                        } else {
                            colorState.startX = 0.0F;
                        }
                        colorState.endX = 0.0F;
                        float endY = colorState.endY;
                        // endY moves by width per second and reverses at 0 and 1, setting width to
                        // −1 or +1. From then on a full up-and-down trip takes 2 seconds.
                        float v56 = colorState.width * elapsedSeconds + endY;
                        colorState.endY = v56;
                        if (v56 > 1.0F) {
                            colorState.endY = 1.0F;
                            colorState.width = -1.0F;
                        } else if (v56 < 0.0F) {
                            colorState.endY = 0.0F;
                            colorState.width = 1.0F;
                        }
                        colorState.height = 1.0F;
                    }
                }
            }
        } else {
            // With name badges off, both trails drop their owner, so the next frame with badges on
            // snaps them to the focus cell.
            trailCell.owner = null;
            trailCell2.owner = null;
        }
        if (this.animating) {
            ShopItem current = this.item;
            // For the JITTER items, every particle slot gets a fresh random diff and offset each
            // frame. The offset is at most 0.075 long; the diff length comes from
            // StringUtils.randomBetween with 0.1 and 0.25.
            if (current == ShopItem.JITTER_A || current == ShopItem.JITTER_B || current == ShopItem.JITTER_C
                    || current == ShopItem.JITTER_D || current == ShopItem.JITTER_E || current == ShopItem.JITTER_F) {
                for (int v45 = 0; v45 < files.length; v45++) {
                    ObjectAnimState v46 = files[v45];
                    float v47 = UiUtils.randomScaled(ArenaRenderer.random, 3.1415927F, 2.0F);
                    float v48 = StringUtils.randomBetween(ArenaRenderer.random, 0.1F, 0.25F);
                    v46.diffX = MathUtil.cosine(v47) * v48;
                    v46.diffY = MathUtil.sine(v47) * v48;
                    float v49 = UiUtils.randomScaled(ArenaRenderer.random, 3.1415927F, 2.0F);
                    float v50 = ArenaRenderer.random.nextFloat() * 0.075F;
                    v46.offsetX = MathUtil.cosine(v49) * v50;
                    v46.offsetY = MathUtil.sine(v49) * v50;
                }
            }
        }
        // The effect section runs only when showName is set, the item is special, or animating is
        // on. Otherwise fading, flipped and capacity keep their previous values.
        if (showName || this.item.special || this.animating) {
            byte teamFlag = unit.teamFlag;
            // First clears the flag for this side. The checks below set it again, so the flag
            // never stays on after its reason goes away.
            if (teamFlag == 0) {
                this.fading = false;
            } else {
                this.flipped = false;
            }
            if (tileShown) {
                if (teamFlag == 0) {
                    this.fading = true;
                } else {
                    this.flipped = true;
                }
            } else {
                ShopItem current = this.item;
                // Without the tile, the flag is set only for the owner, on an item other than
                // JITTER_E with minLevel 50 or more, any key other than -1, or the special mark.
                if (current != ShopItem.JITTER_E && isOwner && (current.minLevel >= 50 || current.firstKey != -1
                        || current.secondKey != -1 || current.thirdKey != -1 || current.fourthKey != -1 || current.fifthKey != -1
                        || current.sixthKey != -1 || current.seventhKey != -1 || current.eighthKey != -1 || current.ninthKey != -1
                        || current.tenthKey != -1 || current.eleventhKey != -1 || current.twelfthKey != -1 || current.special)) {
                    if (teamFlag == 0) {
                        this.fading = true;
                    } else {
                        this.flipped = true;
                    }
                }
            }
            // Style and budget are chosen only when the unit's side is active or animating is on.
            if (isSideActive(teamFlag) || this.animating) {
                ShopItem current;
                int style;
                // The default style is 1 for cosmetics outside the RANGE_FIRST..RANGE_LAST
                // ordinals that are not RANGE_EXTRA and have minLevel at most 999, and 29 for the
                // rest. Many branches below replace it.
                if ((this.item.cosmetic.ordinal() < ShopItem.RANGE_FIRST.cosmetic.ordinal()
                        || this.item.cosmetic.ordinal() > ShopItem.RANGE_LAST.cosmetic.ordinal())
                        && (current = this.item) != ShopItem.RANGE_EXTRA && current.minLevel <= 999) {
                    style = 1;
                } else {
                    style = 29;
                }
                ShopItem selected = this.item;
                int itemLevel = selected.minLevel;
                Cosmetic cosmetic = selected.cosmetic;
                // Pick the particle style and how many particles to show for the item
                styleSet: {
                    capacitySet: {
                        if (itemLevel != -1) {
                            // Math.ceil is applied before the multiply by 16, so the result is a
                            // whole multiple of 16. If safePow(e, x) returns e^x, a value of 80
                            // gives x = −0.5 and 1 − 0.607 = 0.393, so ceil 1 and capacity 16. A
                            // value of 50 gives ceil(0) = 0, and lower values give 0 or less,
                            // which the clamp turns into 0.
                            this.capacity = (int) (Math.ceil(1.0F
                                    - MathUtil.safePow(2.7182817F, (Math.max(unit.playerId, itemLevel) - 50.0F) / 30.0F * -0.5F))
                                    * 16.0);
                            ShopItem leveled = this.item;
                            // Two leveled items override only the style; their budget still comes
                            // from the formula.
                            if (leveled == ShopItem.BASIC_B) {
                                style = 4;
                            } else if (leveled == ShopItem.LEVELED_EXTRA) {
                                style = 43;
                            }
                        } else if (selected.twelfthKey != -1) {
                            // Picks one of styles 26, 27 and 28 at random each call, so the style
                            // can change from frame to frame.
                            int nextInt = ArenaRenderer.random.nextInt(3);
                            if (nextInt != 0) {
                                if (nextInt != 1) {
                                    if (nextInt == 2) {
                                        style = 28;
                                    }
                                } else {
                                    style = 27;
                                }
                            } else {
                                style = 26;
                            }
                            // Ordinals 454 to 458 set a budget, and any other ordinal keeps the
                            // previous frame's capacity.
                            switch (this.item.cosmetic.ordinal()) {
                                case 454:
                                    this.capacity = 8;
                                    break;
                                case 455:
                                    this.capacity = 16;
                                    break;
                                case 456:
                                    this.capacity = 11;
                                    break;
                                case 457:
                                    this.capacity = 5;
                                    break;
                                case 458:
                                    this.capacity = 14;
                                    break;
                                default:
                                    break;
                            }
                        } else if (selected.eleventhKey != -1) {
                            // Ordinals 414 to 418 map to budgets 5, 8, 11, 14 and 16; any other
                            // ordinal keeps the previous capacity. The style is always 25.
                            switch (cosmetic.ordinal()) {
                                case 414:
                                    this.capacity = 5;
                                    break;
                                case 415:
                                    this.capacity = 8;
                                    break;
                                case 416:
                                    this.capacity = 11;
                                    break;
                                case 417:
                                    this.capacity = 14;
                                    break;
                                case 418:
                                    this.capacity = 16;
                                    break;
                                default:
                                    break;
                            }
                            style = 25;
                        } else if (selected.tenthKey != -1) {
                            // Ordinals 402 to 406 map to 5, 8, 11, 14 and 16, with style 24.
                            switch (cosmetic.ordinal()) {
                                case 402:
                                    this.capacity = 5;
                                    break;
                                case 403:
                                    this.capacity = 8;
                                    break;
                                case 404:
                                    this.capacity = 11;
                                    break;
                                case 405:
                                    this.capacity = 14;
                                    break;
                                case 406:
                                    this.capacity = 16;
                                    break;
                                default:
                                    break;
                            }
                            style = 24;
                        } else if (selected.ninthKey != -1) {
                            // The order is not ascending: 391 → 5, 392 → 11, 393 → 14, 394 → 16
                            // and 395 → 8, with style 23.
                            switch (cosmetic.ordinal()) {
                                case 391:
                                    this.capacity = 5;
                                    break;
                                case 392:
                                    this.capacity = 11;
                                    break;
                                case 393:
                                    this.capacity = 14;
                                    break;
                                case 394:
                                    this.capacity = 16;
                                    break;
                                case 395:
                                    this.capacity = 8;
                                    break;
                                default:
                                    break;
                            }
                            style = 23;
                        } else if (selected != ShopItem.BURST_1 && selected != ShopItem.BURST_2 && selected != ShopItem.BURST_3
                                && selected != ShopItem.BURST_4 && selected != ShopItem.BURST_5) {
                            // Each test below asks whether the item lies outside a named set and
                            // descends if so. The branch for a matching set is the else far below:
                            // burst at the very end, then glow, wave and the rest in reverse
                            // order.
                            if (selected != ShopItem.GLOW_1 && selected != ShopItem.GLOW_2 && selected != ShopItem.GLOW_3
                                    && selected != ShopItem.MIRRORED_H && selected != ShopItem.GLOW_4
                                    && selected != ShopItem.GLOW_5) {
                                // MIRRORED_H is checked with the GLOW items just above, so it
                                // shares their styles 40 to 42.
                                if (selected != ShopItem.WAVE_1 && selected != ShopItem.WAVE_2 && selected != ShopItem.WAVE_3
                                        && selected != ShopItem.WAVE_4 && selected != ShopItem.WAVE_5) {
                                    if (selected == ShopItem.SPARKLE_FULL) {
                                        int nextInt = ArenaRenderer.random.nextInt(6);
                                        // nextInt(6) returns 0..5, mapped to styles 34..39 in
                                        // order. The trailing fallback to style is never taken.
                                        style = nextInt != 0
                                                ? nextInt != 1
                                                ? nextInt != 2
                                                ? nextInt != 3 ? nextInt != 4 ? nextInt != 5 ? style : 39 : 38 : 37 : 36
                                                : 35 : 34;
                                        this.capacity = 10;
                                    } else if (selected != ShopItem.SPARKLE_A && selected != ShopItem.SPARKLE_B) {
                                        // SPARKLE_SINGLE always uses style 35. SPARKLE_MIX picks
                                        // 34 or 23 by coin flip. Both get budget 10.
                                        if (selected == ShopItem.SPARKLE_SINGLE) {
                                            this.capacity = 10;
                                            style = 35;
                                        } else if (selected == ShopItem.SPARKLE_MIX) {
                                            style = ArenaRenderer.random.nextBoolean() ? 34 : 23;
                                            this.capacity = 10;
                                        } else if (selected != ShopItem.TRAIL_1 && selected != ShopItem.TRAIL_2
                                                && selected != ShopItem.TRAIL_3 && selected != ShopItem.TRAIL_4) {
                                            if (selected != ShopItem.RING_1 && selected != ShopItem.RING_2
                                                    && selected != ShopItem.RING_3) {
                                                // Ordinals 669, 671 and 673 get the full 16, and 216
                                                // to 220 get 5 to 16 in steps of three (16 last).
                                                // The style is 2, which spawnParticle pairs with the
                                                // perpendicular velocity of those ordinals.
                                                if (selected.firstKey != -1) {
                                                    int ordinal = cosmetic.ordinal();
                                                    if (ordinal != 669 && ordinal != 671 && ordinal != 673) {
                                                        switch (ordinal) {
                                                            case 216:
                                                                this.capacity = 5;
                                                                break;
                                                            case 217:
                                                                this.capacity = 8;
                                                                break;
                                                            case 218:
                                                                this.capacity = 11;
                                                                break;
                                                            case 219:
                                                                this.capacity = 14;
                                                                break;
                                                            case 220:
                                                                this.capacity = 16;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    } else {
                                                        this.capacity = 16;
                                                    }
                                                    style = 2;
                                                } else if (selected.secondKey == -1 && selected != ShopItem.TIER_B_EXTRA) {
                                                    // Styles 7 to 9 are chosen at random. The budgets
                                                    // for ordinals 309 to 315 are 15, 5, 11, 7, 9, 16
                                                    // and 13, not in ascending order.
                                                    if (selected.fourthKey != -1) {
                                                        int nextInt = ArenaRenderer.random.nextInt(3);
                                                        if (nextInt != 0) {
                                                            if (nextInt != 1) {
                                                                if (nextInt == 2) {
                                                                    style = 9;
                                                                }
                                                            } else {
                                                                style = 8;
                                                            }
                                                        } else {
                                                            style = 7;
                                                        }
                                                        switch (this.item.cosmetic.ordinal()) {
                                                            case 309:
                                                                this.capacity = 15;
                                                                break;
                                                            case 310:
                                                                this.capacity = 5;
                                                                break;
                                                            case 311:
                                                                this.capacity = 11;
                                                                break;
                                                            case 312:
                                                                this.capacity = 7;
                                                                break;
                                                            case 313:
                                                                this.capacity = 9;
                                                                break;
                                                            case 314:
                                                                this.capacity = 16;
                                                                break;
                                                            case 315:
                                                                this.capacity = 13;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    } else if (selected.fifthKey != -1) {
                                                        // Ordinals 343 to 347 map to 5 to 16 with style 14;
                                                        // spawnParticle gives these same ordinals their
                                                        // upward −5 motion.
                                                        switch (cosmetic.ordinal()) {
                                                            case 343:
                                                                this.capacity = 5;
                                                                break;
                                                            case 344:
                                                                this.capacity = 8;
                                                                break;
                                                            case 345:
                                                                this.capacity = 11;
                                                                break;
                                                            case 346:
                                                                this.capacity = 14;
                                                                break;
                                                            case 347:
                                                                this.capacity = 16;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        style = 14;
                                                    } else if (selected.sixthKey != -1) {
                                                        // One of styles 15 to 20 at random. Ordinal 746
                                                        // always gets 16, and 348 to 352 get 5 to 16.
                                                        int nextInt = ArenaRenderer.random.nextInt(6);
                                                        if (nextInt != 0) {
                                                            if (nextInt != 1) {
                                                                if (nextInt != 2) {
                                                                    if (nextInt != 3) {
                                                                        if (nextInt != 4) {
                                                                            if (nextInt == 5) {
                                                                                style = 20;
                                                                            }
                                                                        } else {
                                                                            style = 19;
                                                                        }
                                                                    } else {
                                                                        style = 18;
                                                                    }
                                                                } else {
                                                                    style = 17;
                                                                }
                                                            } else {
                                                                style = 16;
                                                            }
                                                        } else {
                                                            style = 15;
                                                        }
                                                        int ordinal = this.item.cosmetic.ordinal();
                                                        if (ordinal != 746) {
                                                            switch (ordinal) {
                                                                case 348:
                                                                    this.capacity = 5;
                                                                    break;
                                                                case 349:
                                                                    this.capacity = 8;
                                                                    break;
                                                                case 350:
                                                                    this.capacity = 11;
                                                                    break;
                                                                case 351:
                                                                    this.capacity = 14;
                                                                    break;
                                                                case 352:
                                                                    this.capacity = 16;
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        } else {
                                                            this.capacity = 16;
                                                        }
                                                    } else if (selected.seventhKey != -1) {
                                                        // Ordinals 353 to 357 map to 5 to 16 with style 21.
                                                        switch (cosmetic.ordinal()) {
                                                            case 353:
                                                                this.capacity = 5;
                                                                break;
                                                            case 354:
                                                                this.capacity = 8;
                                                                break;
                                                            case 355:
                                                                this.capacity = 11;
                                                                break;
                                                            case 356:
                                                                this.capacity = 14;
                                                                break;
                                                            case 357:
                                                                this.capacity = 16;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        style = 21;
                                                    } else if (selected.eighthKey != -1) {
                                                        // Ordinals 366 to 370 map to 5 to 16 with style 22.
                                                        switch (cosmetic.ordinal()) {
                                                            case 366:
                                                                this.capacity = 5;
                                                                break;
                                                            case 367:
                                                                this.capacity = 8;
                                                                break;
                                                            case 368:
                                                                this.capacity = 11;
                                                                break;
                                                            case 369:
                                                                this.capacity = 14;
                                                                break;
                                                            case 370:
                                                                this.capacity = 16;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        style = 22;
                                                    } else {
                                                        // Items with no key fall into an ordinal table that
                                                        // uses labelled breaks. capacityTen ends at budget
                                                        // 10 and capacityFifteen at 15. styleTwentyNine sets
                                                        // style 29, and 805, 875, 877 and 878 jump out of it
                                                        // past the 15.
                                                        int ordinal = cosmetic.ordinal();
                                                        capacityTen: {
                                                            // 280 and 281 skip everything and land on budget 10,
                                                            // and 376 lands on 12. Anything else goes through
                                                            // capacityFifteen, whose normal ending is budget 15.
                                                            if (ordinal != 280 && ordinal != 281) {
                                                                if (ordinal != 376) {
                                                                    capacityFifteen: {
                                                                        if (ordinal != 377) {
                                                                            if (ordinal == 389) {
                                                                                break capacityTen;
                                                                            }
                                                                            if (ordinal != 390) {
                                                                                if (ordinal == 721) {
                                                                                    // Ordinal 721 reuses the level formula with the
                                                                                    // item's own minLevel and keeps the current style.
                                                                                    this.capacity = (int) (Math.ceil(1.0F - MathUtil.safePow(2.7182817F,
                                                                                            (Math.max(unit.playerId, this.item.minLevel) - 50.0F) / 30.0F
                                                                                            * -0.5F)) * 16.0);
                                                                                    break capacitySet;
                                                                                }
                                                                                // The only route to style 47, which spawnParticle
                                                                                // also reads to double the particle size.
                                                                                if (ordinal == 722) {
                                                                                    this.capacity = 15;
                                                                                    style = 47;
                                                                                    break styleSet;
                                                                                }
                                                                                // 732 and 1065 skip the rest of the table and fall
                                                                                // out to the capacityFifteen ending: budget 15 with
                                                                                // the current style. 733 goes to budget 10.
                                                                                if (ordinal != 732) {
                                                                                    if (ordinal == 733) {
                                                                                        break capacityTen;
                                                                                    }
                                                                                    if (ordinal != 1065) {
                                                                                        styleTwentyNine: {
                                                                                            // 1066, 1068 and 1069 skip the switch and get budget
                                                                                            // 15 with style 29.
                                                                                            if (ordinal != 1066 && ordinal != 1068
                                                                                                    && ordinal != 1069) {
                                                                                                // Each case either sets a budget and style and
                                                                                                // leaves through styleSet, or jumps to one of the
                                                                                                // labelled endings. The nested default switches are
                                                                                                // only a way of listing more ordinals.
                                                                                                ordinalSwitch: switch (ordinal) {
                                                                                                case 260:
                                                                                                this.capacity = 10;
                                                                                                style = 5;
                                                                                                break styleSet;
                                                                                                case 262:
                                                                                                this.capacity = 10;
                                                                                                style = 6;
                                                                                                break styleSet;
                                                                                                case 292:
                                                                                                this.capacity = 8;
                                                                                                style = 13;
                                                                                                break styleSet;
                                                                                                case 304:
                                                                                                case 364:
                                                                                                case 386:
                                                                                                case 399:
                                                                                                break capacityTen;
                                                                                                case 373:
                                                                                                case 494:
                                                                                                case 585:
                                                                                                case 726:
                                                                                                case 739:
                                                                                                case 797:
                                                                                                case 807:
                                                                                                case 887:
                                                                                                case 1057:
                                                                                                break capacityFifteen;
                                                                                                case 775:
                                                                                                this.capacity = 10;
                                                                                                style = 30;
                                                                                                break styleSet;
                                                                                                case 805:
                                                                                                this.capacity = 10;
                                                                                                // Budget 10 with style 29; this jump skips the
                                                                                                // assignment of 15.
                                                                                                break styleTwentyNine;
                                                                                                case 1017:
                                                                                                case 1048:
                                                                                                case 1071:
                                                                                                // A plain break leaves the switch and continues to
                                                                                                // budget 15 and style 29. 879 reaches the same
                                                                                                // ending through break ordinalSwitch.
                                                                                                break;
                                                                                                default:
                                                                                                switch (ordinal) {
                                                                                                case 685:
                                                                                                case 686:
                                                                                                case 687:
                                                                                                case 688:
                                                                                                case 689:
                                                                                                case 690:
                                                                                                case 691:
                                                                                                case 692:
                                                                                                case 693:
                                                                                                case 694:
                                                                                                case 695:
                                                                                                break capacityFifteen;
                                                                                                default:
                                                                                                switch (ordinal) {
                                                                                                case 697:
                                                                                                case 698:
                                                                                                case 699:
                                                                                                case 700:
                                                                                                case 701:
                                                                                                case 702:
                                                                                                case 703:
                                                                                                case 704:
                                                                                                break capacityFifteen;
                                                                                                default:
                                                                                                switch (ordinal) {
                                                                                                case 706:
                                                                                                case 707:
                                                                                                case 708:
                                                                                                case 709:
                                                                                                case 710:
                                                                                                case 711:
                                                                                                break capacityFifteen;
                                                                                                default:
                                                                                                switch (ordinal) {
                                                                                                case 875:
                                                                                                case 877:
                                                                                                case 878:
                                                                                                this.capacity = 10;
                                                                                                break styleTwentyNine;
                                                                                                case 876:
                                                                                                this.capacity = 10;
                                                                                                style = 1;
                                                                                                break styleSet;
                                                                                                case 879:
                                                                                                break ordinalSwitch;
                                                                                                default:
                                                                                                switch (ordinal) {
                                                                                                case 1050:
                                                                                                case 1051:
                                                                                                case 1052:
                                                                                                break capacityFifteen;
                                                                                                default:
                                                                                                // Any ordinal not listed gets budget 0. The clamp
                                                                                                // below then turns the effect off and returns before
                                                                                                // any spawn.
                                                                                                this.capacity = 0;
                                                                                                break capacitySet;
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                            this.capacity = 15;
                                                                                        }
                                                                                        style = 29;
                                                                                        break styleSet;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    this.capacity = 15;
                                                                    break capacitySet;
                                                                }
                                                                this.capacity = 12;
                                                                break capacitySet;
                                                            }
                                                        }
                                                        this.capacity = 10;
                                                    }
                                                } else {
                                                    // Second-key items and TIER_B_EXTRA: 679 and 680 get
                                                    // 16, 696 gets 15, and 239 to 243 get 5 to 16. All
                                                    // use style 3.
                                                    int ordinal = cosmetic.ordinal();
                                                    if (ordinal != 679 && ordinal != 680) {
                                                        if (ordinal == 696) {
                                                            this.capacity = 15;
                                                        } else {
                                                            switch (ordinal) {
                                                                case 239:
                                                                    this.capacity = 5;
                                                                    break;
                                                                case 240:
                                                                    this.capacity = 8;
                                                                    break;
                                                                case 241:
                                                                    this.capacity = 11;
                                                                    break;
                                                                case 242:
                                                                    this.capacity = 14;
                                                                    break;
                                                                case 243:
                                                                    this.capacity = 16;
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                    } else {
                                                        this.capacity = 16;
                                                    }
                                                    style = 3;
                                                }
                                            } else {
                                                // The RING items pick styles 10, 11 or 12. Ordinal
                                                // 293 gets 8, 295 gets 14 and 298 gets 16; any other
                                                // keeps the previous budget.
                                                int nextInt = ArenaRenderer.random.nextInt(3);
                                                style = nextInt != 0 ? nextInt != 1 ? nextInt != 2 ? style : 12 : 11 : 10;
                                                int ordinal = this.item.cosmetic.ordinal();
                                                if (ordinal != 293) {
                                                    if (ordinal != 295) {
                                                        if (ordinal == 298) {
                                                            this.capacity = 16;
                                                        }
                                                    } else {
                                                        this.capacity = 14;
                                                    }
                                                } else {
                                                    this.capacity = 8;
                                                }
                                            }
                                        } else {
                                            // The TRAIL items pick styles 7, 8 or 9. 294 → 5, 705
                                            // → 15, 296 → 11 and 297 → 16; any other keeps the
                                            // previous budget.
                                            int nextInt = ArenaRenderer.random.nextInt(3);
                                            if (nextInt != 0) {
                                                if (nextInt != 1) {
                                                    if (nextInt == 2) {
                                                        style = 9;
                                                    }
                                                } else {
                                                    style = 8;
                                                }
                                            } else {
                                                style = 7;
                                            }
                                            int ordinal = this.item.cosmetic.ordinal();
                                            if (ordinal != 294) {
                                                if (ordinal != 705) {
                                                    if (ordinal != 296) {
                                                        if (ordinal == 297) {
                                                            this.capacity = 16;
                                                        }
                                                    } else {
                                                        this.capacity = 11;
                                                    }
                                                } else {
                                                    this.capacity = 15;
                                                }
                                            } else {
                                                this.capacity = 5;
                                            }
                                        }
                                    } else {
                                        // SPARKLE_A and SPARKLE_B share styles 36 to 39, the upper
                                        // four of SPARKLE_FULL's six.
                                        int nextInt = ArenaRenderer.random.nextInt(4);
                                        style = nextInt != 0
                                                ? nextInt != 1 ? nextInt != 2 ? nextInt != 3 ? style : 39 : 38 : 37 : 36;
                                        this.capacity = 10;
                                    }
                                } else {
                                    // The WAVE items pick styles 44, 45 or 46 with budget 10.
                                    int nextInt = ArenaRenderer.random.nextInt(3);
                                    style = nextInt != 0 ? nextInt != 1 ? nextInt != 2 ? style : 46 : 45 : 44;
                                    this.capacity = 10;
                                }
                            } else {
                                // Glow items map draw 0 to style 41, 1 to 40 and 2 to 42, not in
                                // ascending order.
                                int nextInt = ArenaRenderer.random.nextInt(3);
                                style = nextInt != 0 ? nextInt != 1 ? nextInt != 2 ? style : 42 : 40 : 41;
                                this.capacity = 10;
                            }
                        } else {
                            // The BURST items pick styles 31, 32 or 33 with budget 10.
                            int nextInt = ArenaRenderer.random.nextInt(3);
                            style = nextInt != 0 ? nextInt != 1 ? nextInt != 2 ? style : 33 : 32 : 31;
                            this.capacity = 10;
                        }
                    }
                }
                // A shown tile raises any budget of 8 or less, including 0, to 8. A shown tile
                // therefore never reaches the zero-budget return.
                if (tileShown && this.capacity <= 8) {
                    this.capacity = 8;
                }
                // Caps the budget at 16, the most the formula and tables give.
                if (this.capacity > 16) {
                    this.capacity = 16;
                }
                // A budget of 0 or less turns the effect off: it clears the flag for the unit's
                // side and returns, so nothing spawns and cooldown is left as is.
                if (this.capacity <= 0) {
                    this.capacity = 0;
                    if (unit.teamFlag == 0) {
                        this.fading = false;
                        return;
                    }
                    this.flipped = false;
                    return;
                }
                // Spawning needs a live piece, an expired cooldown and bit 0x20 clear in
                // stateFlags. At most one particle is spawned per call.
                if (unit.alivePieces > 0 && this.cooldown <= 0.0F && (unit.stateFlags & 0x20) == 0) {
                    float v83 = sumLengths(unit);
                    // Units whose total radius is below half of PlayerCell.BASE_SIZE spawn
                    // nothing. An empty or fully dead unit sums to 0.
                    if (!(v83 < PlayerCell.BASE_SIZE / 2.0F)) {
                        // Pick a living cell at random, weighted by its radius
                        float v84 = ArenaRenderer.random.nextFloat() * v83;
                        // Walks the live cells, adding radii until the running total passes the
                        // draw. With radii 30 and 20 (total 50) and a draw of 25, the first cell
                        // is picked, because 25 < 30; a draw of 35 picks the second.
                        int k = 0;
                        float v101 = 0.0F;
                        PlayerCell chosen;
                        while (true) {
                            PlayerCell[] cells = unit.cells;
                            if (k >= cells.length) {
                                chosen = null;
                                break;
                            }
                            chosen = cells[k];
                            if (!chosen.isDead()) {
                                v101 += chosen.currentRadius;
                                if (v84 < v101) {
                                    break;
                                }
                            }
                            k++;
                        }
                        // If no cell is picked, nothing spawns and cooldown stays at 0, so the
                        // next frame tries again.
                        if (chosen != null) {
                            spawnParticle(style, unit, chosen, files[chosen.cellIndex]);
                        }
                    }
                }
            }
        }
    }

    /** Side 0 reads the first flag, any other side the second. */
    public final boolean isSideActive(byte side) {
        if (side == 0) {
            return firstSideActive;
        }
        return secondSideActive;
    }

    /**
     * Picks the effect for a unit: the unit's own effect when it has one and a non-zero level,
     * otherwise the default that belongs to the selected item's cosmetic.
     */
    public final ShopItem effectFor(Unit unit) {
        // The fallback depends only on the body's cosmetic: 1066 gives FIRST_SET_EFFECT, 1067
        // SECOND_SET_EFFECT, 1069 THIRD_SET_EFFECT, and any other ordinal DEFAULT_EFFECT.
        int ordinal = body.cosmetic.ordinal();
        ShopItem fallback = ordinal != 1066
                ? ordinal != 1067
                        ? ordinal != 1069 ? ShopItem.DEFAULT_EFFECT : ShopItem.THIRD_SET_EFFECT
                        : ShopItem.SECOND_SET_EFFECT
                : ShopItem.FIRST_SET_EFFECT;
        // Any non-zero effectLevel counts, including negative values and NaN. For example,
        // effectLevel 2 with an equipped effect other than DEFAULT returns that effect, and
        // effectLevel 0 always returns the fallback.
        if (unit.effectLevel != 0.0F) {
            ShopItem own = unit.equippedEffect;
            if (own != ShopItem.DEFAULT) {
                return own;
            }
        }
        return fallback;
    }

    /** Random launch angle in radians for the given emission kind. */
    public final float spawnAngle(Unit unit, int kind, ObjectAnimState emitter) {
        // The angle range depends on the value x0_2.g gives for the kind. spawnParticle stores the
        // result as the particle's rotation, and some cosmetic cases also use it for motion.
        int kindIndex = x0_2.g(kind);
        float result = 0.0F;
        Random random = ArenaRenderer.RANDOM;
        float angle;
        switch (kindIndex) {
            case 1:
                // The −π/4 and +π/4 cancel, so kind group 1 gives an angle in [0, π/2).
                angle = random.nextFloat() * 3.1415927F / 2.0F - 0.7853982F + 0.7853982F;
                break;
            case 2:
                // A narrow cone, [−π/16, π/16).
                angle = random.nextFloat() * 3.1415927F / 8.0F - 0.19634955F;
                break;
            case 13:
                // A quarter-turn cone centred on 0, [−π/4, π/4).
                angle = random.nextFloat() * 3.1415927F / 2.0F - 0.7853982F;
                break;
            case 29: {
                // Aim against the emitter's rotation, a quarter turn off
                float base = -emitter.rotation - 1.5707964F - 0.3926991F;
                // With rotation 0 the range is [−5π/8, −3π/8), a quarter-turn cone around −π/2.
                angle = random.nextFloat() * 3.1415927F / 4.0F + base;
                break;
            }
            // These groups take a random full-circle angle from UiUtils.randomScaled.
            case 0:
            case 3:
            case 22:
            case 23:
            case 24:
            case 28:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 44:
            case 45:
                angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                break;
            default:
                // Any other group gives angle 0.
                angle = 0.0F;
                break;
        }
        // For level_ball the result stays 0, even though the angle was still drawn and RANDOM
        // advanced.
        if (body.cosmetic != Cosmetic.level_ball) {
            result = angle;
        }
        // Units on faction tile 15 always use the rotation-based cone, for any kind and any
        // cosmetic, level_ball included.
        if (unit.faction == TileState.TILES[15]) {
            float base = -emitter.rotation - 1.5707964F - 0.3926991F;
            return random.nextFloat() * 3.1415927F / 4.0F + base;
        }
        return result;
    }
}
