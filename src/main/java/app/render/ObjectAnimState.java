/*
 * Keeps the per-frame animation state of one rendered skin and advances it once per call to
 * update. update stores the position, smooths the heading and tracks how far the orb moved. It
 * then picks per-cosmetic swing and stretch values and hands them to updateAngles, applies the
 * wave rotation and drift, and runs updatePhase. Next it wraps the angles and toggles blinking,
 * and it finishes with updateColor and updateTrail. Each helper chooses its case by the ordinal of
 * body.cosmetic, and the cases share phase, secondaryPhase, angle, secondaryAngle, blinking and
 * displayColor, so one skin's value can be written by several helpers in a single call and the
 * call order inside update matters.
 */
package app.render;

import android.graphics.Color;

import app.ui.UiUtils;
import app.game.Cosmetic;
import app.game.MathUtil;
import app.game.ShopItem;
import app.game.Wave;
import math.AngleInterpolator;
import app.tween.Tween;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import software.torrozo.nebulous.views.GameView;

/**
 * Per-object animation state of a rendered skin. One instance per rendered
 * object; mutated frame-to-frame.
 */
public final class ObjectAnimState {

    /**
     * Shared by every instance and every method here, and seeded from System.nanoTime.
     */
    public static final Random RANDOM = new Random(System.nanoTime());
    public float posX;
    public float posY;
    public float posZ;
    public final ArrayList<FadeEffect> history = new ArrayList<>();
    /**
     * Colour the skin eases towards in updateColor. Some updateAngles cases also reuse its four
     * slots as extra animation targets rather than as colour.
     */
    public final float[] targetColor = new float[4];
    /**
     * Colour actually shown. Some cases write it directly; others ease it towards targetColor and
     * clamp each channel into [0, 1].
     */
    public final float[] displayColor = new float[4];
    /**
     * Ring buffer of the last four orb positions, written at pointIndex. update compares each new
     * orb position with the slot written on the previous call to measure movement.
     */
    public final float[] pointX = new float[4];
    public final float[] pointY = new float[4];
    /**
     * Spawn size stored alongside each pointX/pointY slot.
     */
    public final float[] pointSize = new float[4];
    /**
     * Velocity of the bouncing dot; it changes only when the dot hits the edge of its circle.
     */
    public float diffX = 0.0F;
    public float diffY = 0.0F;
    /**
     * Position of the bouncing dot relative to the skin, kept inside a circle of radius 0.075.
     */
    public float centerX = 0.0F;
    public float centerY = 0.0F;
    /**
     * Random value in [0, 1), rerolled each time the object becomes held. Many cases add it to
     * frameCount so that copies of the same skin run out of step.
     */
    public float sparkleSeed;
    /**
     * Last filled flag passed to update; a change from false to true starts a fresh animation.
     */
    public boolean held;
    public int detail;
    /**
     * Trail vertex count: (detail + 1) * 8 ring points, plus the centre and a closing copy of the
     * first ring point.
     */
    public int numVertices;
    /**
     * Current trail edge points. They are allocated with room for 90 entries and are null while
     * the trail is off.
     */
    public float[] edgeX;
    public float[] edgeY;
    /**
     * Rest positions on a circle, rebuilt by updateTrail on every call.
     */
    public float[] baseX;
    public float[] baseY;
    /**
     * Per-point velocities of the edge; they are zeroed on reset and resampled together with the
     * points.
     */
    public float[] edgeVelX;
    public float[] edgeVelY;
    /**
     * When true, the next updateTrail snaps the edge back onto the base circle.
     */
    public boolean needsReset;
    /**
     * Toggle flag driven by many cases. The spring cases also use it to choose which spring the
     * next beat kicks.
     */
    public boolean blinking;
    /**
     * Main animation angle. For most skins it is wrapped into [0, 2pi] after updatePhase, but some
     * cases keep small offsets or other ranges in it.
     */
    public float angle;
    public float secondaryAngle;
    /**
     * Rotation from the wave: it follows the heading, accumulates at a constant speed, or is held
     * at zero.
     */
    public float rotation;
    public float driftX;
    public float driftY;
    /**
     * General-purpose animation parameter. Its range depends on the case, e.g. a sawtooth in [-1,
     * 1), a loop in [0, 3) or a spring velocity.
     */
    public float phase;
    /**
     * Target for the easing cases; other cases reuse it as a time accumulator or as a sine output.
     */
    public float targetAngle;
    /**
     * Second parameter, used as a velocity, a timer interval, a target or a direction depending on
     * the case.
     */
    public float secondaryPhase;
    public float glowIntensity;
    public float scaleX;
    public float scaleY;
    public float offsetX;
    public float offsetY;
    /**
     * Slot in pointX/pointY/pointSize that holds the most recent orb position.
     */
    public int pointIndex;
    /**
     * Eased heading, wrapped into [0, 2pi].
     */
    public float heading;
    public float frequency;
    public float modulation;
    /**
     * Rises to 1 while the orb stays still and falls to 0 twice as fast once it moves.
     */
    public float idleFactor;
    public float offsetMagnitude;
    public float offsetMagnitudeTarget;
    /**
     * Unwrapped eased heading. It is only shifted by whole turns relative to the target, so it can
     * drift outside [0, 2pi].
     */
    public float smoothedHeading;
    /**
     * Read only by one updateAngles case, where a value of 1 rerolls the angle on every call.
     */
    public int state;
    public long lastUpdateTick;
    /**
     * frameCount of the previous update call, used to detect when a frameCount % N cycle has
     * wrapped.
     */
    public int previousFrame;
    /**
     * Skin seen on the previous call; a change triggers range checks on phase and the angles.
     */
    public ShopItem type;
    /**
     * Depth layers of this cell, written by GameRenderer.sortRenderOrder from back (accelX) to front
     * (accelY): the skin is drawn at layerDepth, its effects at cycle and its labels at accelY.
     */
    public float accelX, layerDepth, cycle, accelY;
    /**
     * Bubble effect state of GameRenderer.drawSprite: wobble eases toward offsetZ, and baseAlpha
     * cycles the bubble alpha.
     */
    public float wobble, offsetZ, baseAlpha;

    /**
     * Starts each object with random phases, angles and sparkle seed so copies of one skin do not
     * move in lockstep. needsReset starts true so the first trail update snaps the edge onto the
     * base circle.
     */
    public ObjectAnimState() {
        Random random = RANDOM;
        sparkleSeed = random.nextFloat();
        held = false;
        detail = 0;
        numVertices = 0;
        edgeX = null;
        edgeY = null;
        baseX = null;
        baseY = null;
        edgeVelX = null;
        edgeVelY = null;
        needsReset = true;
        blinking = false;
        angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
        secondaryAngle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
        rotation = 0.0F;
        driftX = 0.0F;
        driftY = 0.0F;
        phase = random.nextFloat();
        targetAngle = random.nextFloat();
        secondaryPhase = random.nextFloat();
        glowIntensity = 0.0F;
        scaleX = 1.0F;
        scaleY = 1.0F;
        offsetX = 0.0F;
        offsetY = 0.0F;
        pointIndex = 0;
        heading = 0.0F;
        frequency = 0.0F;
        modulation = 0.0F;
        idleFactor = 0.0F;
        offsetMagnitude = 0.0F;
        offsetMagnitudeTarget = 0.0F;
        smoothedHeading = 0.0F;
        state = 0;
        lastUpdateTick = Long.MIN_VALUE;
        previousFrame = 0;
        type = null;
    }

    /**
     * Advances the state by one frame. parentRenderer supplies the skin, filled says whether the
     * object is held, and orbX/orbY/spawnSize feed the position history. tickDelta is the time
     * step, frameCount drives the frame-based cycles, beatFrame marks a beat, and target is
     * another state that some cases aim at or react to. When filled is false, only the position,
     * history and heading change.
     */
    public final void update(ArenaRenderer parentRenderer, float posX, float posY, float posZ, boolean filled, int detail,
            Wave waveParams, float orbX, float orbY, float spawnSize, boolean allowTrail, boolean useAbsoluteAngle,
            float absoluteAngle, int frameCount, float tickDelta, boolean beatFrame, ObjectAnimState target,
            float animSpeed, float targetHeading) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        ShopItem body = parentRenderer.body;
        Random random = RANDOM;
        // Switching skins can leave values in the old skin's ranges. Only an out-of-range phase or
        // angle is rerolled; in-range values carry over.
        if (body != type) {
            if (phase < 0.0F || phase > 1.0F) {
                phase = random.nextFloat();
            }
            if (angle < 0.0F || angle > 6.2831855F) {
                angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
            }
            if (secondaryAngle < 0.0F || secondaryAngle > 6.2831855F) {
                secondaryAngle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
            }
            type = body;
        }

        boolean justStarted = false;
        if (this.held != filled) {
            // Rising edge: a fresh seed, and justStarted refills the history and restarts some
            // cases.
            if (filled) {
                this.sparkleSeed = random.nextFloat();
                justStarted = true;
            }
            this.held = filled;
            // With an absolute angle, a flip of the held state does not snap the trail back.
            if (!useAbsoluteAngle) {
                this.needsReset = true;
            }
        }

        // idx still points at the slot written on the last call, so dx and dy are the orb's
        // movement since then.
        int idx = this.pointIndex;
        float dx = orbX - this.pointX[idx];
        float dy = orbY - this.pointY[idx];
        // Example with tickDelta 0.1: ten still calls bring idleFactor from 0 to 1, and five
        // moving calls bring it back to 0.
        if (dx == 0.0F && dy == 0.0F) {
            if ((this.idleFactor += tickDelta) > 1.0F) {
                this.idleFactor = 1.0F;
            }
        } else if ((this.idleFactor -= tickDelta * 2.0F) <= 0.0F) {
            this.idleFactor = 0.0F;
        }
        // Advance the ring slot, wrapping from 3 back to 0.
        if (++this.pointIndex >= 4) {
            this.pointIndex = 0;
        }
        // On a fresh hold every slot takes the current position, so no stale positions from before
        // the hold remain.
        if (justStarted) {
            for (int i = 0; i < 4; i++) {
                this.pointX[i] = orbX;
                this.pointY[i] = orbY;
                this.pointSize[i] = spawnSize;
            }
        } else {
            int i = this.pointIndex;
            this.pointX[i] = orbX;
            this.pointY[i] = orbY;
            this.pointSize[i] = spawnSize;
        }

        // Ease the heading a quarter of the way towards the target, then wrap it into [0, 2pi].
        while (this.smoothedHeading - targetHeading > 3.1415927F) {
            this.smoothedHeading -= 6.2831855F;
        }
        while (this.smoothedHeading - targetHeading < -3.1415927F) {
            this.smoothedHeading += 6.2831855F;
        }
        // Shifting smoothedHeading by whole turns first makes it move the short way. Example:
        // smoothed 6.0 and target 0.2 differ by 5.8, more than pi, so smoothed becomes about
        // -0.283. The step is then (0.2 + 0.283) / 4 = 0.121, smoothed becomes -0.162, and heading
        // wraps to about 6.121.
        float headingStep = (targetHeading - this.smoothedHeading) / 4.0F;
        this.heading = this.smoothedHeading = this.smoothedHeading + headingStep;
        while (this.heading < 0.0F) {
            this.heading += 6.2831855F;
        }
        while (this.heading > 6.2831855F) {
            this.heading -= 6.2831855F;
        }

        // Everything below runs only while the object is held.
        if (!filled) {
            return;
        }

        if (body == ShopItem.BOUNCING_DOT || body == ShopItem.BOUNCING_SPARK || body == ShopItem.BOUNCING_BEAD
                || body == ShopItem.BOUNCING_ORB || body == ShopItem.BOUNCING_PEARL || body == ShopItem.BOUNCING_PIXEL) {
            // A dot bouncing inside a small circle; every bounce picks a new colour.
            float velX = this.diffX;
            float velY = this.diffY;
            // The step is capped at 0.1 so a long frame cannot carry the dot far past the
            // boundary.
            float dt = tickDelta > 0.1F ? 0.1F : tickDelta;
            float nextX = velX * dt + this.centerX;
            float nextY = dt * velY + this.centerY;
            // 0.005625 is 0.075 squared, so this tests whether the next position leaves the circle
            // of radius 0.075.
            if (nextY * nextY + nextX * nextX > 0.005625F) {
                double ang = MathUtil.angleOf(nextY, nextX);
                // Put the dot back on the circle, in the direction MathUtil.angleOf gives for
                // (nextY, nextX).
                nextX = (float) Math.cos(ang) * 0.075F;
                nextY = (float) Math.sin(ang) * 0.075F;
                // Unit normal at the contact point.
                float nx = nextX / 0.075F;
                float ny = nextY / 0.075F;
                // Reflect the velocity about the normal (v - 2 (v . n) n), then turn it by a
                // random amount in (-0.2, 0.2] radians.
                float dot = (velY * ny + velX * nx) * 2.0F;
                float reflAng = MathUtil.angleOf(velY - dot * ny, velX - nx * dot);
                float bounceAng = 0.2F - random.nextFloat() * 0.4F + reflAng;
                // New speed drawn by StringUtils.randomBetween with 0.1 and 0.25.
                float speed = StringUtils.randomBetween(random, 0.1F, 0.25F);
                double bounce = bounceAng;
                this.diffX = (float) Math.cos(bounce) * speed;
                this.diffY = (float) Math.sin(bounce) * speed;
                // Each channel is 50 to 255, so the new colour is never near black.
                int r = random.nextInt(206) + 50;
                int ga = random.nextInt(206) + 50;
                int b = random.nextInt(206) + 50;
                GameView.setColorFromInt(this.targetColor, Color.rgb(r, ga, b));
            }
            // The position is kept even when it was pulled back onto the circle.
            this.centerX = nextX;
            this.centerY = nextY;
        }

        // This ordinal selects the case here and in every helper's switch.
        Cosmetic cosmetic = body.cosmetic;
        int ordinal = cosmetic.ordinal();
        // Per-skin swing and stretch; several skins also advance their phases here.
        float animScale = 3.0F;
        float stretch = 1.0F;
        switch (ordinal) {
            case 65: case 199: case 230: case 340: case 360: case 387: case 401: case 515: case 527: case 952:
                animScale = 4.0F;
                break;
            case 68: case 645: case 683: case 708: case 751:
                animScale = 10.0F;
                break;
            case 70: case 257: case 300: case 380: case 532: case 556: case 609: case 620: case 622: case 627:
            case 638: case 675: case 707: case 711:
                animScale = 5.0F;
                break;
            case 86: case 555: case 671:
                animScale = 1.0F;
                stretch = 8.0F;
                break;
            case 179: case 510:
                animScale = -15.0F;
                break;
            case 200: case 420: case 421: case 727: case 738: case 763:
                animScale = -6.0F;
                break;
            case 214: case 336: case 554: case 563: case 788: case 1000: case 1007:
                animScale = 0.5F;
                break;
            case 254: case 386: case 394: case 579: case 581: case 582: case 584: case 596: case 607: case 610:
            case 614: case 635: case 639: case 666: case 667: case 689: case 731: case 754: case 774: case 789:
            case 843: case 857: case 870: case 877: case 889: case 922: case 924: case 927: case 956: case 961:
            case 962: case 963: case 1006: case 1016: case 1052:
                // Triangle wave over 480 frames: 0 at frame 0, 50 at frame 240, and back near 0 at
                // frame 479. Example: frame 120 gives 120 / 240 * 50 = 25, and frame 300 gives
                // (240 - 60) / 240 * 50 = 37.5.
                animScale = (frameCount % 480 < 240 ? (float) (frameCount % 240) : 240 - frameCount % 240) / 240.0F * 50.0F;
                // These two skins loop phase through [0, 3) and put the normalised wave in
                // secondaryAngle; the rest use the wave itself as phase in [0, 1].
                if (body == ShopItem.FAST_TRIPLE_CYCLE) {
                    phase += 5.0F * tickDelta;
                    if (phase >= 3.0F) {
                        phase -= 3.0F;
                    }
                    this.secondaryAngle = animScale / 50.0F;
                } else if (body == ShopItem.TRIPLE_CYCLE) {
                    phase += tickDelta;
                    if (phase >= 3.0F) {
                        phase -= 3.0F;
                    }
                    this.secondaryAngle = animScale / 50.0F;
                } else {
                    phase = animScale / 50.0F;
                }
                if (cosmetic == Cosmetic.level_firewater || cosmetic == Cosmetic.level_turbine_stars
                        || cosmetic == Cosmetic.st_saronix) {
                    animScale *= 3.0F;
                }
                // A beat knocks secondaryPhase down to 0.25, and it then eases back to 1 through
                // Tween.approach.
                if (beatFrame) {
                    secondaryPhase = 0.25F;
                }
                if (Math.abs(secondaryPhase - 1.0F) > 0.01F) {
                    secondaryPhase = Tween.approach(1.0F, secondaryPhase, 0.1F, animSpeed, secondaryPhase);
                }
                break;
            case 278:
                animScale = this.sparkleSeed < 0.5F ? 10.0F : -10.0F;
                break;
            case 281: case 382: case 389: case 544: case 552: case 661:
                animScale = this.sparkleSeed * 15.0F + 5.0F;
                stretch = 4.0F;
                break;
            case 291: case 800: case 954: case 1031:
                animScale = 2.89F;
                stretch = 3.33F;
                break;
            case 292: case 1024:
                animScale = 7.0F;
                break;
            case 318: case 376: case 545: case 589: case 631: case 646: case 721:
                animScale = -3.0F - this.sparkleSeed * 10.0F;
                break;
            case 363: case 370: case 372: case 406: case 636: case 773: case 881:
                animScale = -0.5F;
                break;
            case 368: case 753: case 769:
                animScale = 2.0F;
                break;
            case 377: case 733:
                animScale = 1.0F;
                stretch = 4.0F;
                break;
            case 408: case 868:
                animScale = 1.5F;
                break;
            case 409:
                stretch = 3.0F;
                break;
            case 456: case 529: case 572: case 651: case 728: case 752: case 854: case 861: case 866: case 1021:
                animScale = -1.5F;
                break;
            case 467: case 595: case 616: case 741: {
                // With 5% chance per call phase steps through its states: below 0.5 it goes to 1,
                // [0.5, 1) goes to 2, exactly 2 goes back below 0.5, and anything else takes a
                // StringUtils.randomBetween value.
                if (random.nextFloat() < 0.05F) {
                    float current = phase;
                    if (current < 0.5F) {
                        phase = 1.0F;
                    } else if (current < 1.0F) {
                        phase = 2.0F;
                    } else if (current == 2.0F) {
                        phase = random.nextFloat() * 0.5F;
                    } else {
                        phase = StringUtils.randomBetween(random, 0.5F, 0.5F);
                    }
                }
                // The swing is positive below 0.5, negated in [0.5, 1) and zero from 1 up.
                animScale = cosmetic == Cosmetic.plasma_artifact ? 5.0F : 10.0F;
                if (!(phase < 0.5F)) {
                    animScale = phase < 1.0F ? -animScale : 0.0F;
                }
                break;
            }
            case 473: case 797: {
                // In the first half of the 480-frame cycle animScale ramps up and phase rises from
                // 0 to 1. In the second half animScale ramps down and phase climbs from -1 towards
                // 0. Example: cycle 360 gives animScale 25 and phase -(2 - 1.5) = -0.5. Every
                // other 480 frames both signs flip.
                int cycle = frameCount % 480;
                if (cycle < 240) {
                    animScale = frameCount % 240 / 240.0F * 50.0F;
                    phase = cycle / 240.0F;
                } else {
                    animScale = (240 - frameCount % 240) / 240.0F * 50.0F;
                    phase = -(2.0F - cycle / 240.0F);
                }
                if (frameCount % 960 >= 480) {
                    animScale = -animScale;
                    phase = -phase;
                }
                break;
            }
            case 491: case 494: case 742: case 757: case 758: case 777:
                // Same triangle wave, negated in alternate halves of a 960-frame cycle. SLOW_SWING
                // divides it by 5 and GENTLE_SWING and SOFT_SWING by 10, none of them touching
                // phase. STEADY_SWING keeps it whole, also without touching phase. Every other
                // skin here also copies the normalised wave into phase.
                animScale = (frameCount % 480 < 240 ? (float) (frameCount % 240) : 240 - frameCount % 240) / 240.0F * 50.0F;
                if (frameCount % 960 >= 480) {
                    animScale = -animScale;
                }
                if (body == ShopItem.SLOW_SWING) {
                    animScale /= 5.0F;
                } else if (body == ShopItem.GENTLE_SWING || body == ShopItem.SOFT_SWING) {
                    animScale /= 10.0F;
                } else if (body != ShopItem.STEADY_SWING) {
                    phase = animScale / 50.0F;
                }
                break;
            case 517: case 778:
                animScale = 17.34F;
                stretch = 9.99F;
                break;
            case 530: case 746:
                animScale = -5.0F;
                break;
            case 534: case 600: case 688:
                animScale = -7.0F;
                break;
            case 546: case 985: case 1065:
                animScale = 8.0F;
                break;
            case 558:
                animScale = -2.5F - this.sparkleSeed * 2.5F;
                break;
            case 561:
                // While the heading still turns by more than 0.05 rad per call, phase eases a
                // tenth of the way to 1 per unit of animSpeed. Once the heading settles, phase
                // decays a hundredth of the way back to 0.
                if (Math.abs(headingStep) > 0.05F) {
                    phase = (1.0F - phase) / 10.0F * animSpeed + phase;
                } else if (Math.abs(0.0F - phase) > 0.001F) {
                    phase = (0.0F - phase) / 100.0F * animSpeed + phase;
                }
                animScale = 1.0F;
                break;
            case 562:
                animScale = this.sparkleSeed * 5.0F + 5.0F;
                break;
            case 571:
                animScale = 16.0F;
                break;
            case 583: case 658:
                animScale = 4.5F;
                break;
            case 588: case 597: case 598: case 599: case 1042: {
                // The seed offsets the 500-frame cycle. animScale falls from 60 towards 0 over the
                // cycle, with its sign taken from phase. Example: seed 0.5 gives offset 250, so
                // frame 250 is cycle 0 and animScale is 60.
                int offset = (int) (this.sparkleSeed * 500.0F);
                int cycle = (frameCount + offset) % 500;
                animScale = (500 - cycle) / 500.0F * 60.0F;
                if (phase < 0.0F) {
                    animScale = -animScale;
                }
                // The cycle wrapped since the previous call, so a new direction is picked.
                if (cycle < (previousFrame + offset) % 500) {
                    phase = random.nextBoolean() ? 1.0F : -1.0F;
                }
                break;
            }
            case 626: case 650: case 662: case 682: case 735: case 767: case 781: case 829: case 883: case 923:
            case 974: case 978: case 1054:
                // Negated triangle wave. Only TRIPLE_CYCLE and REVERSE_TRIPLE_CYCLE loop phase
                // through [0, 3) and move the wave into secondaryAngle instead.
                animScale = -((frameCount % 480 < 240 ? (float) (frameCount % 240) : 240 - frameCount % 240) / 240.0F
                        * 50.0F);
                if (body != ShopItem.TRIPLE_CYCLE && body != ShopItem.REVERSE_TRIPLE_CYCLE) {
                    phase = animScale / 50.0F;
                    break;
                }
                phase += tickDelta;
                if (phase >= 3.0F) {
                    phase -= 3.0F;
                }
                this.secondaryAngle = animScale / 50.0F;
                break;
            case 632:
                animScale = 1.0F - this.sparkleSeed * 2.0F;
                break;
            case 655:
                animScale = 13.0F;
                break;
            case 660:
                animScale = this.sparkleSeed * -15.0F + -5.0F;
                break;
            case 665:
                // A beat pushes phase 5 higher, then it eases back to 2; the swing is its
                // negative.
                if (beatFrame) {
                    phase += 5.0F;
                }
                if (Math.abs(phase - 2.0F) > 0.01F) {
                    phase = Tween.approach(2.0F, phase, 0.025F, animSpeed, phase);
                }
                animScale = -phase;
                break;
            case 674:
                // A beat or a fresh hold sets phase to 1; otherwise it eases back towards 0.1.
                if (!beatFrame && !justStarted) {
                    if (Math.abs(phase - 0.1F) > 0.005F) {
                        phase = Tween.approach(0.1F, phase, 0.05F, animSpeed, phase);
                    }
                } else {
                    phase = 1.0F;
                }
                animScale = 1.0F;
                break;
            case 679: case 833:
                animScale = 5.0F - this.sparkleSeed * 10.0F;
                break;
            case 686: {
                // Distance moved since the last call, capped at 5. Example: 0.3 gives animScale
                // -(3 + 2) = -5.
                float distance = MathUtil.safeSqrt(dy * dy + dx * dx);
                if (distance > 5.0F) {
                    distance = 5.0F;
                }
                phase = distance;
                animScale = -(distance * 10.0F + 2.0F);
                break;
            }
            case 691: case 1032:
                // Negated triangle wave with amplitude 100, so phase runs from 0 down to -1 and
                // back.
                animScale = -((frameCount % 480 < 240 ? (float) (frameCount % 240) : 240 - frameCount % 240) / 240.0F
                        * 100.0F);
                phase = animScale / 100.0F;
                break;
            case 716: case 719:
                animScale = 15.0F - this.sparkleSeed * 30.0F;
                phase = animScale;
                break;
            case 718:
                animScale = this.sparkleSeed * 2.5F + 2.5F;
                break;
            case 748:
                animScale = 15.0F;
                stretch = -7.5F;
                break;
            case 749:
                stretch = 8.0F;
                animScale = 10.0F;
                break;
            case 762:
                // Each beat adds 1 to phase, capped at 3, and it then eases back to 0.
                if (beatFrame && (phase += 1.0F) > 3.0F) {
                    phase = 3.0F;
                }
                if (Math.abs(phase - 0.0F) > 0.01F) {
                    phase = Tween.approach(0.0F, phase, 0.1F, animSpeed, phase);
                }
                animScale = 1.0F;
                break;
            case 776:
                animScale = Math.signum(this.sparkleSeed - 0.5F) * 2.5F;
                break;
            case 782:
                animScale = this.sparkleSeed * 30.0F + -15.0F;
                // phase holds the sign of the swing: -1, 0 or 1.
                phase = Math.signum(animScale);
                break;
            case 793:
                animScale = 5.0F - this.sparkleSeed * 10.0F;
                secondaryPhase = Math.signum(animScale);
                break;
            case 805: {
                float seed = this.sparkleSeed;
                float spread = seed * 10.0F;
                if (seed < 0.5F) {
                    animScale = -5.0F - spread;
                } else {
                    animScale = spread + 5.0F;
                }
                break;
            }
            case 817: case 876: case 1010: case 1051: case 1056:
                phase += 0.75F * tickDelta;
                if (phase >= 1.0F) {
                    phase -= 1.0F;
                }
                animScale = 1.0F;
                break;
            case 820:
                // secondaryPhase completes a cycle every 10 time units. animScale swings within
                // ±10, and phase stays in [0.5, 1.5], offset by the seed.
                secondaryPhase += tickDelta / 10.0F;
                if (secondaryPhase > 1.0F) {
                    secondaryPhase -= 1.0F;
                }
                animScale = (float) Math.sin(secondaryPhase * 6.2831855F) * 10.0F;
                phase = (float) Math.sin((secondaryPhase + this.sparkleSeed) * 6.2831855F) / 2.0F + 1.0F;
                break;
            case 830:
                animScale = 10.0F - this.sparkleSeed * 20.0F;
                break;
            case 840:
                if (this.sparkleSeed < 0.5F) {
                    animScale = -1.0F - this.sparkleSeed;
                } else {
                    animScale = this.sparkleSeed + 1.0F;
                }
                break;
            case 844: {
                float current = phase;
                // phase moves between -0.2 and 0.2 by tickDelta / 10 per call. secondaryPhase
                // holds the direction and flips at each end; any value of it other than ±1 is
                // replaced by 1.
                if (current > 0.2F) {
                    phase = 0.2F;
                    secondaryPhase = -1.0F;
                } else if (current < -0.2F) {
                    phase = -0.2F;
                    secondaryPhase = 1.0F;
                } else if (secondaryPhase != 1.0F && secondaryPhase != -1.0F) {
                    secondaryPhase = 1.0F;
                }
                phase = secondaryPhase * tickDelta / 10.0F + phase;
                animScale = 17.34F;
                stretch = 9.99F;
                break;
            }
            case 879: case 1018:
                phase += tickDelta / 2.0F;
                if (phase >= 1.0F) {
                    phase -= 1.0F;
                }
                animScale = 0.0F;
                break;
            case 926:
                // Maps the heading onto [0, 3]. A beat or a fresh hold drops secondaryPhase to
                // 0.1, and it eases back to 1.
                phase = heading * 3.0F / 6.2831855F;
                if (phase < 0.0F) {
                    phase += 3.0F;
                }
                if (phase > 3.0F) {
                    phase -= 3.0F;
                }
                if (!beatFrame && !justStarted) {
                    if (Math.abs(secondaryPhase - 1.0F) > 0.005F) {
                        secondaryPhase = Tween.approach(1.0F, secondaryPhase, 0.05F, animSpeed, secondaryPhase);
                    }
                } else {
                    secondaryPhase = 0.1F;
                }
                animScale = 1.0F;
                break;
            case 966:
                animScale = -2.0F;
                break;
            case 1017:
                phase -= tickDelta / 2.0F;
                if (phase < 0.0F) {
                    phase += 1.0F;
                }
                animScale = 0.0F;
                break;
            case 1048:
                animScale = -((frameCount % 480 < 240 ? (float) (frameCount % 240) : 240 - frameCount % 240) / 240.0F
                        * 50.0F);
                phase += tickDelta / 2.0F;
                if (phase > 3.0F) {
                    phase -= 3.0F;
                }
                break;
            case 1061:
                phase += 1.5F * tickDelta;
                if (phase >= 1.0F) {
                    phase -= 1.0F;
                }
                animScale = 1.0F;
                break;
            case 1064:
                animScale = -((frameCount % 480 < 240 ? (float) (frameCount % 240) : 240 - frameCount % 240) / 240.0F
                        * 50.0F);
                phase += tickDelta / 2.0F;
                if (phase > 3.0F) {
                    phase -= 3.0F;
                }
                // Turns the [0, 3) phase into a full turn of secondaryAngle.
                this.secondaryAngle = phase / 3.0F * 3.1415927F * 2.0F;
                break;
            case 1066: case 1069:
                // 1066 and 1069 also loop phase, then fall into the shared secondaryPhase loop.
                phase += tickDelta;
                if (phase >= 3.0F) {
                    phase -= 3.0F;
                }
                // falls through
            case 1067: case 1068:
                secondaryPhase += tickDelta / 4.0F;
                if (secondaryPhase > 1.0F) {
                    secondaryPhase -= 1.0F;
                }
                animScale = cosmetic == Cosmetic.plasma_legend ? 1.0F : 0.0F;
                break;
            case 1071: case 1072:
                phase += tickDelta / 8.0F;
                if (phase >= 1.0F) {
                    phase -= 1.0F;
                }
                animScale = 0.0F;
                break;
            default:
                animScale = 1.0F;
                break;
        }

        // updateAngles sees the values chosen above; its default case feeds animScale into angle
        // and stretch into secondaryAngle.
        updateAngles(body, stretch, animSpeed, useAbsoluteAngle, absoluteAngle, tickDelta, frameCount, animScale,
                beatFrame, target);

        // A special wave counter-rotates by the absolute angle or the heading. Otherwise rotation
        // accumulates at waveParams.speed per time unit, and a zero speed resets it.
        if (waveParams.special) {
            if (useAbsoluteAngle) {
                rotation = -absoluteAngle;
            } else {
                rotation = -heading;
            }
        } else if (waveParams.speed != 0.0F) {
            rotation = waveParams.speed * tickDelta + rotation;
        } else {
            rotation = 0.0F;
        }
        // Each axis's drift accumulates, and resets to zero when that axis has no drift speed.
        if (waveParams.driftX != 0.0F) {
            this.driftX = waveParams.driftX * tickDelta + this.driftX;
        } else {
            this.driftX = 0.0F;
        }
        if (waveParams.driftY != 0.0F) {
            this.driftY = waveParams.driftY * tickDelta + this.driftY;
        } else {
            this.driftY = 0.0F;
        }

        // Runs after updateAngles, so its cases can overwrite the phase or angles set there.
        updatePhase(body, beatFrame, tickDelta, animSpeed, frameCount, target);

        if (body == ShopItem.ROCKING) {
            // phase advances 0.025 per unit of animSpeed and restarts at 0, giving 40 steps per
            // swing at animSpeed 1. SLOW_ROCKING uses 0.02, i.e. 50 steps. The angle then moves
            // through AngleInterpolator.multiplyAdd with the sine of the phase.
            if ((phase = 0.025F * animSpeed + phase) >= 1.0F) {
                phase = 0.0F;
            }
            angle = AngleInterpolator.multiplyAdd((float) Math.sin(phase * 6.2831855F), 0.33333334F, animSpeed, angle);
        }
        if (body == ShopItem.SLOW_ROCKING) {
            if ((phase = 0.02F * animSpeed + phase) >= 1.0F) {
                phase = 0.0F;
            }
            angle = AngleInterpolator.multiplyAdd((float) Math.sin(phase * 6.2831855F), 0.6666667F, animSpeed, angle);
        }

        // These skins use the angles as offsets, so they are not wrapped.
        if (body != ShopItem.JIGGLE && body != ShopItem.WOBBLE && body != ShopItem.SHAKE && body != ShopItem.TREMBLE
                && body != ShopItem.QUIVER && body != ShopItem.JITTER && body != ShopItem.SPRING
                && body != ShopItem.BOBBLE && body != ShopItem.WIGGLE && body != ShopItem.SQUISH
                && body != ShopItem.FLUTTER && body != ShopItem.RATTLE && body != ShopItem.SHIMMY
                && body != ShopItem.TWITCH && body != ShopItem.SHIVER) {
            // A single add or subtract only normalises an angle that is less than a full turn out
            // of range.
            if (angle >= 6.2831855F) {
                angle -= 6.2831855F;
            }
            if (angle < 0.0F) {
                angle += 6.2828712F;
            }
            // level_trident gets secondaryAngle in [-0.5, 0.5) from updatePhase, so wrapping is
            // skipped for it and for level_energyshield.
            if (cosmetic != Cosmetic.level_trident && cosmetic != Cosmetic.level_energyshield) {
                if (this.secondaryAngle >= 6.2831855F) {
                    this.secondaryAngle -= 6.2831855F;
                }
                if (this.secondaryAngle < 0.0F) {
                    this.secondaryAngle += 6.2828712F;
                }
            }
        }

        // Blink toggles happen by chance, on a frame-cycle wrap, or on a beat.
        switch (ordinal) {
            case 66: case 604: case 671: case 695: case 696: case 1051:
                // Toggles with 1/15 chance per call.
                if (random.nextFloat() < 0.06666667F) {
                    blinking ^= true;
                }
                break;
            case 69: case 400: case 605: case 690:
                // frameCount % 30 falls below the previous call's remainder only when a 30-frame
                // boundary was crossed. For example, previousFrame 29 and frameCount 30 give 0 <
                // 29. The test still fires when frames were skipped.
                if (frameCount % 30 < previousFrame % 30) {
                    blinking ^= true;
                }
                break;
            case 512:
                if (frameCount % 5 < previousFrame % 5) {
                    blinking ^= true;
                }
                break;
            case 519:
                if (frameCount % 60 < previousFrame % 60) {
                    blinking ^= true;
                }
                break;
            case 667:
                // The toggle chance per call grows with phase, starting at 2/60 when phase is 0.
                if (random.nextFloat() < (phase * 4.0F + 2.0F) / 60.0F) {
                    blinking ^= true;
                }
                break;
            case 729: case 762:
                if (random.nextFloat() < 0.06666667F) {
                    // On turning on, a 3-bit mask from 1 to 6 is drawn, one bit per RGB channel,
                    // so the colour is never black or white. Mask 5, for example, gives red plus
                    // blue.
                    if (!blinking) {
                        int mask;
                        do {
                            mask = random.nextInt(7);
                        } while (mask == 0);
                        displayColor[0] = (mask & 1) == 1 ? 1.0F : 0.0F;
                        displayColor[1] = (mask & 2) == 2 ? 1.0F : 0.0F;
                        displayColor[2] = (mask & 4) == 4 ? 1.0F : 0.0F;
                    }
                    blinking ^= true;
                }
                break;
            case 821: {
                phase += tickDelta;
                if (phase > 1.0F) {
                    phase -= 1.0F;
                }
                // The chance follows a sine over one time unit, between 0 and 10/60 per call, and
                // is then scaled by animSpeed. Example: phase 0.25 gives (1 + 1) * 10 / 2 / 60 =
                // 1/6.
                float chance = ((float) Math.sin(phase * 3.1415927F * 2.0F) + 1.0F) * 10.0F / 2.0F / 60.0F;
                if (random.nextFloat() < chance * animSpeed) {
                    blinking ^= true;
                }
                break;
            }
            case 837:
                // Countdown: phase falls by animSpeed per call. Below 0.5, blinking toggles and a
                // new wait of 3 to 8 is drawn.
                if ((phase -= animSpeed) < 0.5F) {
                    blinking ^= true;
                    phase = random.nextInt(6) + 3;
                }
                break;
            case 864:
                if (beatFrame) {
                    blinking ^= true;
                }
                break;
            case 960:
                if (random.nextFloat() < 0.1F) {
                    blinking ^= true;
                }
                break;
            default:
                break;
        }

        // The colour depends on the phase and angles set above, so it is updated after them.
        updateColor(body, animSpeed, frameCount, beatFrame, parentRenderer, tickDelta);
        this.detail = detail;
        // Example: detail 0 gives 8 ring points and 10 vertices. The trail arrays hold 90 entries,
        // enough up to detail 10 (88 + 2).
        int pointNum = (detail + 1) * 8;
        // The old count lets updateTrail resample the edge when detail changes.
        int previousVertexCount = this.numVertices;
        this.numVertices = pointNum + 2;
        updateTrail(allowTrail, previousVertexCount, parentRenderer, pointNum);
        // Stored last so that every frame-wrap test in this call and its helpers compares against
        // the previous call.
        previousFrame = frameCount;
    }

    /**
     * Updates the colour for the cosmetics that animate it, reading the phase, angles and heading
     * already set during this update call. Cosmetics not listed keep their colour.
     */
    public final void updateColor(ShopItem body, float animSpeed, int frameCount, boolean beatFrame, ArenaRenderer p,
            float tickDelta) {
        Random random = RANDOM;
        switch (body.cosmetic.ordinal()) {
            case 67: case 200: case 214: case 215: case 235: case 317: case 347: case 357: case 359: case 362:
            case 365: case 371: case 374: case 381: case 388: case 399: case 420: case 461: case 472: case 473:
            case 513: case 514: case 516: case 529: case 542: case 543: case 560: case 570: case 574: case 579:
            case 580: case 585: case 586: case 588: case 593: case 594: case 603: case 619: case 621: case 626:
            case 642: case 643: case 644: case 656: case 660: case 662: case 668: case 682: case 683: case 702:
            case 735: case 738: case 747: case 749: case 797: case 800: case 830: case 878: case 885: case 978:
            case 999: case 1000: case 1013: case 1057: {
                float thr;
                // A zero alpha in targetColor means no colour was chosen yet, so a threshold of 1
                // forces a pick on the first call.
                if (targetColor[3] != 0.0F) {
                    // Per-call chance of a new colour: 1/120 per unit of animSpeed for
                    // SLOW_COLOR_SHIFT, once per 40-frame wrap for TIMED_COLOR_SHIFT, whenever
                    // phase is exactly 0 for PHASED_COLOR_SHIFT, and 1/60 per unit of animSpeed
                    // otherwise.
                    if (body == ShopItem.SLOW_COLOR_SHIFT) {
                        thr = 0.008333334F * animSpeed;
                    } else if (body == ShopItem.TIMED_COLOR_SHIFT) {
                        thr = frameCount % 40 < previousFrame % 40 ? 1.0F : 0.0F;
                    } else if (body != ShopItem.PHASED_COLOR_SHIFT) {
                        thr = 0.016666668F * animSpeed;
                    } else {
                        thr = phase == 0.0F ? 1.0F : 0.0F;
                    }
                } else {
                    thr = 1.0F;
                }
                if (random.nextFloat() < thr) {
                    GameView.setColorFromInt(targetColor,
                            Color.rgb(random.nextInt(206) + 50, random.nextInt(206) + 50, random.nextInt(206) + 50));
                }
                // Each of the four channels, alpha included, eases towards the target through
                // Tween.approach and is then clamped into [0, 1].
                for (int i = 0; i < displayColor.length; ++i) {
                    if (Math.abs(displayColor[i] - targetColor[i]) > 0.01F) {
                        float current = displayColor[i];
                        displayColor[i] = Tween.approach(targetColor[i], current, 0.05F, animSpeed, current);
                    }
                    if (displayColor[i] < 0.0F) {
                        displayColor[i] = 0.0F;
                    }
                    if (displayColor[i] > 1.0F) {
                        displayColor[i] = 1.0F;
                    }
                }
                break;
            }
            case 204: case 732: {
                // With 1/15 chance a bright colour (each channel 100 to 255) is shown at once,
                // copied whole into displayColor, and the method returns.
                if (random.nextFloat() < 0.06666667F) {
                    GameView.setColorFromInt(targetColor,
                            Color.rgb(random.nextInt(156) + 100, random.nextInt(156) + 100, random.nextInt(156) + 100));
                    System.arraycopy(targetColor, 0, displayColor, 0, 4);
                    return;
                }
                // Otherwise alpha fades by tickDelta per call until it is no longer above 0.1; the
                // last step can go slightly below 0.1.
                float alpha = displayColor[3];
                if (alpha > 0.1F) {
                    displayColor[3] = alpha - tickDelta;
                }
                break;
            }
            case 492:
                // Green follows |phase|, and updatePhase keeps phase in [-1, 1) for this cosmetic,
                // so green stays within 0 to 255. Red is 0 and blue is full.
                GameView.setColorFromInt(displayColor, Color.rgb(0, (int) (Math.abs(phase) * 255.0F), 255));
                break;
            case 655: case 887: case 1017: case 1018:
                // Uses the renderer's frameIndex directly as the packed colour.
                GameView.setColorFromInt(displayColor, p.frameIndex);
                break;
            case 675: case 676: case 762:
                // A new random colour is picked only on a beat or while the shown alpha is zero.
                if (!beatFrame && displayColor[3] != 0.0F) {
                    break;
                }
                GameView.setColorFromInt(displayColor,
                        Color.rgb(random.nextInt(206) + 50, random.nextInt(206) + 50, random.nextInt(206) + 50));
                break;
            case 689: case 710:
                // Rainbow: each channel is the sine of the heading shifted by a third of a turn,
                // mapped from [-1, 1] to [0, 255]. Example: heading 0 gives red 127, green about
                // 238 and blue about 17.
                GameView.setColorFromInt(displayColor, Color.rgb(
                        (int) (((float) Math.sin(heading + 0.0F) / 2.0F + 0.5F) * 255.0F),
                        (int) (((float) Math.sin(heading + 2.0943952F) / 2.0F + 0.5F) * 255.0F),
                        (int) (((float) Math.sin(heading + 4.1887903F) / 2.0F + 0.5F) * 255.0F)));
                break;
            case 711: case 741:
                // Same rainbow, driven by angle.
                GameView.setColorFromInt(displayColor, Color.rgb(
                        (int) (((float) Math.sin(angle + 0.0F) / 2.0F + 0.5F) * 255.0F),
                        (int) (((float) Math.sin(angle + 2.0943952F) / 2.0F + 0.5F) * 255.0F),
                        (int) (((float) Math.sin(angle + 4.1887903F) / 2.0F + 0.5F) * 255.0F)));
                break;
            case 740:
                // Same rainbow, driven by secondaryAngle.
                GameView.setColorFromInt(displayColor, Color.rgb(
                        (int) (((float) Math.sin(secondaryAngle + 0.0F) / 2.0F + 0.5F) * 255.0F),
                        (int) (((float) Math.sin(secondaryAngle + 2.0943952F) / 2.0F + 0.5F) * 255.0F),
                        (int) (((float) Math.sin(secondaryAngle + 4.1887903F) / 2.0F + 0.5F) * 255.0F)));
                break;
            case 930: {
                // Red follows |phase| and blue its complement, so the colour runs between blue and
                // red; alpha is left unchanged.
                float f = displayColor[0] = Math.abs(phase);
                displayColor[1] = 0.0F;
                displayColor[2] = 1.0F - f;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Maintains the trail as a ring of edge points around a centre. Index 0 is the centre (0, 0),
     * indices 1 to numVertices - 2 hold the ring, and the last index repeats index 1 so the ring
     * closes. It receives the vertex count from before this frame, so a change of detail can be
     * carried over.
     */
    public final void updateTrail(boolean drawTrail, int previousVertexCount, ArenaRenderer renderer, int pointNum) {
        // With the trail off the arrays are dropped; turning it back on reallocates them and snaps
        // the edge.
        if (!drawTrail) {
            edgeX = edgeY = baseX = baseY = edgeVelX = edgeVelY = null;
            needsReset = false;
        } else {
            if (edgeX == null) {
                // A capacity of 90 bounds numVertices. Fresh arrays are zero, so needsReset snaps
                // them onto the base circle below.
                edgeX = new float[90];
                edgeY = new float[90];
                baseX = new float[90];
                baseY = new float[90];
                edgeVelX = new float[90];
                edgeVelY = new float[90];
                needsReset = true;
            }

            /* Resample the edge points and their velocities when the vertex count changed */
            if (previousVertexCount != numVertices && previousVertexCount > 0) {
                // When a snap is pending anyway, resampling is skipped because the snap overwrites
                // the points.
                if (!needsReset) {
                    int previousLast = previousVertexCount - 1;
                    int last = numVertices - 1;

                    float[] newEdgeX = new float[numVertices];
                    float[] newEdgeY = new float[numVertices];
                    float[] newEdgeXVel = new float[numVertices];
                    float[] newEdgeYVel = new float[numVertices];

                    // Each new ring index maps onto the old ring, and the two nearest old points
                    // are blended; an index past the old ring wraps to 1. Example, old count 10 (8
                    // points) to new count 18: i = 10 gives 9/16 * 8 + 1 = 5.5, half of point 5
                    // and half of point 6. i = 17 gives 9, which blends point 9 with point 1 at
                    // weight 0.
                    for (int i = 1; i <= last; ++i) {
                        float source = (float) (i - 1) / (numVertices - 2) * (previousVertexCount - 2) + 1;
                        int sourceFloor = (int) Math.floor(source);
                        int sourceCeil = sourceFloor + 1;
                        float ceilRatio = source - sourceFloor;

                        if (sourceFloor < 1) {
                            sourceFloor = previousLast;
                        }
                        if (sourceFloor > previousLast) {
                            sourceFloor = 1;
                        }
                        if (sourceCeil < 1) {
                            sourceCeil = previousLast;
                        }
                        if (sourceCeil > previousLast) {
                            sourceCeil = 1;
                        }

                        newEdgeX[i] = (1 - ceilRatio) * edgeX[sourceFloor] + ceilRatio * edgeX[sourceCeil];
                        newEdgeY[i] = (1 - ceilRatio) * edgeY[sourceFloor] + ceilRatio * edgeY[sourceCeil];
                        newEdgeXVel[i] = (1 - ceilRatio) * edgeVelX[sourceFloor] + ceilRatio * edgeVelX[sourceCeil];
                        newEdgeYVel[i] = (1 - ceilRatio) * edgeVelY[sourceFloor] + ceilRatio * edgeVelY[sourceCeil];
                    }

                    // Results go into temporary arrays first, so every blend reads old values.
                    // They are then copied over indices 1 to last of the existing arrays.
                    System.arraycopy(newEdgeX, 1, edgeX, 1, last);
                    System.arraycopy(newEdgeY, 1, edgeY, 1, last);
                    System.arraycopy(newEdgeXVel, 1, edgeVelX, 1, last);
                    System.arraycopy(newEdgeYVel, 1, edgeVelY, 1, last);
                }
            }

            // renderer.active is shared by every state drawn with that renderer. The first state
            // to reach this line zeroes its ring, clears the flag and cancels its own pending
            // snap.
            if (renderer.active) {
                for (int i = 0; i <= pointNum; ++i) {
                    edgeX[1 + i] = 0.0F;
                    edgeY[1 + i] = 0.0F;
                    edgeVelX[1 + i] = 0.0F;
                    edgeVelY[1 + i] = 0.0F;
                }

                renderer.active = false;
                needsReset = false;
            }

            // i = pointNum lands on a full turn, so the first point is repeated at index pointNum
            // + 1, the last vertex.
            for (int i = 0; i <= pointNum; ++i) {
                float originalAngle = i * 6.2831855F / pointNum;
                double radians = originalAngle;
                // The radius shrinks slightly with detail: 1.02 at detail 0 and 1.0 at detail 10.
                baseX[1 + i] = (1.02F - detail * 0.02F / 10.0F) * (float) Math.cos(radians);
                baseY[1 + i] = (1.02F - detail * 0.02F / 10.0F) * (float) Math.sin(radians);
            }

            /* Snap the edge points onto the base circle */
            if (needsReset) {
                for (int i = 0; i <= pointNum; ++i) {
                    edgeX[1 + i] = baseX[1 + i];
                    edgeY[1 + i] = baseY[1 + i];
                    edgeVelX[1 + i] = 0.0F;
                    edgeVelY[1 + i] = 0.0F;
                }
                needsReset = false;
            }

            // After the steps above, the centre is re-pinned and the closing point set equal to
            // the first ring point in both the base and edge arrays.
            baseX[0] = 0.0F;
            baseY[0] = 0.0F;
            baseX[numVertices - 1] = baseX[1];
            baseY[numVertices - 1] = baseY[1];
            edgeX[0] = 0.0F;
            edgeY[0] = 0.0F;
            edgeX[numVertices - 1] = edgeX[1];
            edgeY[numVertices - 1] = edgeY[1];
        }
    }

    /**
     * Advances phase per cosmetic, and for some cosmetics also angle, secondaryPhase, blinking or
     * colour. Unlisted cosmetics are left alone. Cases that break instead of returning reach the
     * shared tail, which advances phase by tickDelta / 2 and wraps it at 1.
     */
    public final void updatePhase(ShopItem body, boolean beatFrame, float tickDelta, float animSpeed, int frameCount,
            ObjectAnimState target) {
        Random random = RANDOM;
        switch (body.cosmetic.ordinal()) {
            case 397: case 492: case 518: case 591: case 628:
                // Sawtooth in [-1, 1): phase climbs by a fixed step per unit of animSpeed and
                // drops by 2 on reaching 1. Example: with a step of 0.05, 0.95 reaches 1.0 and
                // becomes -1.0.
                phase += animSpeed * 0.05F;
                if (phase >= 1.0F) {
                    phase -= 2.0F;
                    // level_trident also takes a new offset in [-0.5, 0.5) at each wrap.
                    if (body.cosmetic == Cosmetic.level_trident) {
                        secondaryAngle = random.nextFloat() - 0.5F;
                    }
                }
                return;
            case 425: case 545: case 601: case 602: case 685:
                phase += animSpeed * 0.01F;
                if (phase >= 1.0F) {
                    phase -= 2.0F;
                }
                return;
            case 491:
                // A new integer from 0 to 9 on every call.
                phase = random.nextInt(10);
                return;
            case 514:
                phase += animSpeed * 0.1F;
                if (phase >= 1.0F) {
                    phase -= 2.0F;
                }
                return;
            case 577: case 585: case 586: case 594: case 617: case 979:
                phase += animSpeed * 0.03F;
                if (phase >= 1.0F) {
                    phase -= 2.0F;
                }
                return;
            case 623: case 643: case 751: case 885:
                phase += 0.02F * animSpeed;
                if (phase >= 1.0F) {
                    phase -= 2.0F;
                }
                return;
            case 630:
                // The rate follows a 60-frame sine offset by the seed, between 0 and 2 times
                // tickDelta. On reaching 1, phase restarts at -1.
                if ((phase = ((float) Math.sin(((int) (sparkleSeed * 60.0F) + frameCount) % 60 / 60.0F * 3.1415927F
                        * 2.0F) / 2.0F + 0.5F) * 2.0F * tickDelta + phase) >= 1.0F) {
                    phase = -1.0F;
                }
                return;
            case 669: case 673: case 759: case 1063: {
                // Bouncing: secondaryPhase is the velocity, phase the height.
                float gravity = body == ShopItem.HEAVY_BOUNCE ? 1.5F : 1.0F;
                float velocity = secondaryPhase - gravity * 2.0F * tickDelta;
                secondaryPhase = velocity;
                float height = tickDelta * velocity + phase;
                phase = height;
                // When the ball passes the floor, its height is mirrored and it rebounds at the
                // impact speed times 2/3, divided by gravity. Example: gravity 1 and impact speed
                // 0.9 give 0.6. Once the rebound would be under 0.1, the ball restarts at rest
                // from height 1.
                if (height < 0.0F) {
                    phase = -height;
                    if ((secondaryPhase = Math.abs(velocity * 2.0F / 3.0F / gravity)) < 0.1F) {
                        phase = 1.0F;
                        secondaryPhase = 0.0F;
                    }
                }
                return;
            }
            case 675:
                // A beat drops phase to 0.25, and it eases back to 1.
                if (beatFrame) {
                    phase = 0.25F;
                }
                if (Math.abs(phase - 1.0F) > 0.01F) {
                    phase = Tween.approach(1.0F, phase, 0.1F, animSpeed, phase);
                }
                return;
            case 684:
                phase += animSpeed * 0.05F;
                if (phase >= 1.0F) {
                    phase -= 2.0F;
                }
                return;
            case 687: case 700: case 812:
                phase += tickDelta / 3.0F;
                if (phase >= 1.0F) {
                    phase -= 1.0F;
                }
                return;
            case 688: case 693:
                phase += tickDelta / 3.0F;
                if (phase >= 1.0F) {
                    // Each wrap at 1, i.e. every 3 time units, toggles blinking and picks a new
                    // random colour.
                    blinking ^= true;
                    phase -= 1.0F;
                    GameView.setColorFromInt(displayColor,
                            Color.rgb(random.nextInt(206) + 50, random.nextInt(206) + 50, random.nextInt(206) + 50));
                }
                return;
            case 694: case 955:
                phase += tickDelta / 4.0F;
                if (phase >= 1.0F) {
                    phase -= 1.0F;
                }
                return;
            case 698:
                // phase oscillates within [-1/3, 1/3] over 60 frames, offset by the seed.
                // secondaryAngle follows the heading, and the colour changes at each 30-frame
                // wrap.
                phase = (float) Math.cos((frameCount % 60 / 60.0F + sparkleSeed) * 3.1415927F * 2.0F) / 3.0F;
                secondaryAngle = heading;
                if (frameCount % 30 < previousFrame % 30) {
                    GameView.setColorFromInt(displayColor,
                            Color.rgb(random.nextInt(206) + 50, random.nextInt(206) + 50, random.nextInt(206) + 50));
                }
                return;
            case 699: case 709: case 739: case 790: case 840: case 867: case 877: case 1026:
                // These cosmetics fall to the shared tail below.
                break;
            case 720:
                if (beatFrame) {
                    // A beat sets phase to 0.1; it then decays by tickDelta to 0 and stays there.
                    phase = 0.1F;
                    return;
                }
                if (phase > 0.0F && (phase -= tickDelta) < 0.0F) {
                    phase = 0.0F;
                }
                return;
            case 734: case 737: case 753: case 768: case 769: case 776: case 793: case 836:
                // Loops through [0, 3) at one unit per time unit.
                phase += tickDelta;
                if (phase >= 3.0F) {
                    phase -= 3.0F;
                }
                return;
            case 746:
                phase += tickDelta * 10.0F;
                if (phase >= 3.0F) {
                    phase -= 3.0F;
                }
                return;
            case 750: case 757: case 799: case 857:
                phase += tickDelta / 3.0F;
                if (phase >= 2.0F) {
                    phase -= 2.0F;
                }
                return;
            case 764: {
                // secondaryPhase ramps from -1 to just under 1 over 360 frames, and phase advances
                // by its magnitude times animSpeed. The spin therefore slows to a stop mid-cycle
                // and speeds up again, while targetAngle swings within ±0.25 over 60 frames.
                float speed = secondaryPhase = frameCount % 360 / 180.0F - 1.0F;
                phase = Math.abs(speed) * animSpeed + phase;
                if (phase >= 1.0F) {
                    phase -= 1.0F;
                }
                targetAngle = (float) Math.sin(frameCount % 60 / 60.0F * 3.1415927F * 2.0F) / 4.0F;
                return;
            }
            case 765:
                // phase stays in [1/3, 1].
                phase = Math.abs((float) Math.sin((frameCount % 45 / 45.0F + sparkleSeed) * 3.1415927F * 2.0F)) / 1.5F
                        + 0.3333333F;
                return;
            case 780: {
                // Random walk: each call moves phase and secondaryPhase through
                // AngleInterpolator.multiplyAdd with a random sign, then clamps both into [-0.5,
                // 0.5].
                phase = AngleInterpolator.multiplyAdd(random.nextBoolean() ? 1 : -1, 15.0F, animSpeed, phase);
                float secondary = secondaryPhase = AngleInterpolator.multiplyAdd(random.nextBoolean() ? 1 : -1, 15.0F, animSpeed,
                        secondaryPhase);
                if (phase < -0.5F) {
                    phase = -0.5F;
                }
                if (phase > 0.5F) {
                    phase = 0.5F;
                }
                if (secondary < -0.5F) {
                    secondaryPhase = -0.5F;
                }
                if (secondaryPhase > 0.5F) {
                    secondaryPhase = 0.5F;
                }
                return;
            }
            case 819:
                // targetAngle advances by tickDelta / 5, and secondaryPhase becomes a speed in [0,
                // 12] from its sine. angle accumulates that speed, and each whole unit it passes
                // toggles blinking, leaving angle at most 1 before the shared tail.
                this.angle = (secondaryPhase = ((float) Math.sin((targetAngle = tickDelta / 5.0F + targetAngle)
                        * 3.1415927F * 2.0F) + 1.0F) * 6.0F) * tickDelta + this.angle;
                while (this.angle > 1.0F) {
                    blinking ^= true;
                    this.angle -= 1.0F;
                }
                break;
            case 833:
                // phase stays at or below 0: a beat pushes it down by 0.05, no further than -1,
                // and it recovers by tickDelta / 2 back to 0.
                if (phase > 0.0F) {
                    phase = 0.0F;
                }
                if (beatFrame && (phase -= 0.05F) < -1.0F) {
                    phase = -1.0F;
                }
                if (phase < 0.0F && (phase = tickDelta / 2.0F + phase) > 0.0F) {
                    phase = 0.0F;
                }
                return;
            case 838: case 875:
                // Counts down through [0, 4).
                phase -= tickDelta / 2.0F;
                if (phase < 0.0F) {
                    phase += 4.0F;
                }
                return;
            case 839:
                if (beatFrame) {
                    // phase is a timer running up to secondaryPhase, and a beat ends the interval
                    // at once. At the end it restarts with a 2-unit interval and a new random
                    // secondaryAngle.
                    phase = secondaryPhase;
                } else {
                    phase += tickDelta;
                }
                if (phase >= secondaryPhase) {
                    phase = 0.0F;
                    secondaryPhase = 2.0F;
                    secondaryAngle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                }
                return;
            case 856:
                // secondaryAngle jitters within [-0.25, 0.25) on every call, and phase runs from
                // -1 up to 0.75.
                secondaryAngle = (random.nextFloat() - 0.5F) * 0.5F;
                phase += 0.025F * animSpeed;
                if (phase >= 0.75F) {
                    phase -= 1.75F;
                }
                return;
            case 862:
                // A target holds the speed at 1; without one, each beat adds 1.2. The speed decays
                // by 3 per time unit, and phase advances by it, wrapping at 3.
                if (target != null) {
                    secondaryPhase = 1.0F;
                } else if (beatFrame) {
                    secondaryPhase += 1.2F;
                }
                if (secondaryPhase > 0.0F) {
                    if ((secondaryPhase -= tickDelta * 3.0F) < 0.0F) {
                        secondaryPhase = 0.0F;
                    }
                    phase = secondaryPhase * tickDelta + phase;
                    if (phase >= 3.0F) {
                        phase -= 3.0F;
                    }
                }
                return;
            case 928:
                // secondaryPhase is an angle advancing 8 radians per time unit, and phase follows
                // its sine in [0.5, 1.5].
                secondaryPhase += tickDelta * 8.0F;
                if (secondaryPhase >= 6.2831855F) {
                    secondaryPhase -= 6.2831855F;
                }
                phase = (float) Math.sin(secondaryPhase) / 2.0F + 1.0F;
                return;
            case 929:
                // Same as above at 0.5 radians per time unit.
                secondaryPhase += tickDelta / 2.0F;
                if (secondaryPhase >= 6.2831855F) {
                    secondaryPhase -= 6.2831855F;
                }
                phase = (float) Math.sin(secondaryPhase) / 2.0F + 1.0F;
                return;
            case 930:
                // Fast sawtooth in [-1, 1).
                phase += tickDelta * 5.0F;
                if (phase >= 1.0F) {
                    phase -= 2.0F;
                }
                return;
            case 959: {
                // Ping-pong between -1 and 1: secondaryPhase is the direction, flipped at each
                // end, and the step goes through AngleInterpolator.multiplyAdd. The lower end is
                // clamped at -1.
                float current = phase;
                if (current >= 1.0F) {
                    secondaryPhase = -1.0F;
                }
                if (current <= -1.0F) {
                    secondaryPhase = 1.0F;
                }
                phase = Math.max(AngleInterpolator.multiplyAdd(tickDelta, secondaryPhase, 4.0F, current), -1.0F);
                return;
            }
            case 973:
                phase -= tickDelta;
                if (phase < 0.0F) {
                    phase += 1.0F;
                }
                return;
            case 985:
                // A full turn of secondaryPhase every 3 time units; phase follows its sine in
                // [0.5, 1.5].
                secondaryPhase += tickDelta * 3.1415927F * 2.0F / 3.0F;
                if (secondaryPhase >= 6.2831855F) {
                    secondaryPhase -= 6.2831855F;
                }
                phase = (float) Math.sin(secondaryPhase) * 0.5F + 1.0F;
                return;
            case 986:
                phase += tickDelta / 2.0F;
                if (phase >= 1.0F) {
                    phase -= 1.0F;
                }
                return;
            case 1009:
                // Each wrap also picks a new random angle.
                phase += 0.075F * animSpeed;
                if (phase >= 1.0F) {
                    phase -= 2.0F;
                    this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                }
                return;
            case 1014: {
                // With 10% chance per call a new speed of ±0.03 per unit of animSpeed is drawn. At
                // ±0.5, phase is clamped and the speed reversed.
                if (random.nextFloat() < 0.1) {
                    secondaryPhase = random.nextBoolean() ? -0.03F : 0.03F;
                }
                float speed = secondaryPhase;
                phase = animSpeed * speed + phase;
                if (phase >= 0.5F) {
                    phase = 0.5F;
                    secondaryPhase = -speed;
                } else if (phase <= -0.5F) {
                    phase = -0.5F;
                    secondaryPhase = -speed;
                }
                return;
            }
            case 1015: case 1029:
                phase += 0.0375F * animSpeed;
                if (phase >= 1.0F) {
                    phase -= 2.0F;
                    this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                }
                return;
            case 1041:
                // Maps angle onto phase, a full turn giving 3.
                phase = this.angle * 3.0F / 6.2831855F;
                return;
            default:
                return;
        }
        phase += tickDelta / 2.0F;
        if (phase >= 1.0F) {
            phase -= 1.0F;
        }
    }

    /**
     * Sets angle and secondaryAngle per cosmetic. The default case and several others move them by
     * the animScale and stretch that update chose. Some cases also change phase, secondaryPhase,
     * blinking, displayColor or slots of targetColor.
     */
    public final void updateAngles(ShopItem body, float stretch, float animSpeed, boolean useAbsoluteAngle,
            float absoluteAngle, float tickDelta, int frameCount, float animScale, boolean beatFrame,
            ObjectAnimState target) {
        float[] colors = this.targetColor;
        Random random = RANDOM;
        switch (body.cosmetic.ordinal()) {
            // This cosmetic first moves secondaryAngle by stretch, then shares the heading-follow
            // case below.
            case 555:
                this.secondaryAngle = AngleInterpolator.multiplyAdd(stretch, 100.0F, animSpeed, this.secondaryAngle);
                // falls through
            case 69: case 188: case 207: case 222: case 264: case 276: case 307: case 316: case 339: case 356:
            case 357: case 361: case 371: case 373: case 381: case 383: case 388: case 390: case 397: case 413:
            case 455: case 470: case 492: case 493: case 495: case 496: case 511: case 512: case 514: case 516:
            case 519: case 526: case 533: case 542: case 543: case 553: case 557: case 559: case 560: case 573:
            case 574: case 577: case 591: case 593: case 594: case 605: case 617: case 618: case 628: case 629:
            case 630: case 633: case 637: case 644: case 647: case 652: case 659: case 673: case 674: case 684:
            case 690: case 694: case 720: case 726: case 756: case 775: case 780: case 801: case 807: case 817:
            case 824: case 839: case 856: case 864: case 891: case 926: case 979: case 995: case 1010: case 1014:
            case 1019: case 1022: case 1023: case 1029: case 1041: case 1050: case 1051: case 1056:
                // Faces the absolute angle, or the heading, turned a quarter turn, then brought
                // back into [0, 2pi] by one add or subtract.
                if (useAbsoluteAngle) {
                    this.angle = absoluteAngle;
                } else {
                    this.angle = heading;
                }
                this.angle += 1.5707964F;
                if (this.angle < 0.0F) {
                    this.angle += 6.2831855F;
                }
                if (this.angle > 6.2831855F) {
                    this.angle -= 6.2831855F;
                }
                break;
            case 183: case 648:
                this.secondaryAngle = Math.abs(MathUtil.sine(frameCount % 50 / 50.0F * 3.1415927F)) / 3.0F + 1.0F;
                break;
            case 186:
                this.angle = frameCount % 120 / 120.0F * 3.1415927F;
                break;
            case 198: case 531: case 668:
                // A sawtooth of phase up to 1/3 gives secondaryAngle in [1, 4/3].
                if ((phase += tickDelta) > 0.33333334F) {
                    phase = 0.0F;
                }
                this.secondaryAngle = phase + 1.0F;
                break;
            case 300: case 380: case 609: case 620: case 627:
                // secondaryAngle steps down from 1 to 0.3 over every 15 frames.
                this.secondaryAngle = 1.0F - frameCount % 15 / 20.0F;
                this.angle = AngleInterpolator.multiplyAdd(animScale, 100.0F, animSpeed, this.angle);
                break;
            case 364: case 375: case 697: case 796: {
                // cycle runs from 0.2 to about 1.98 over a 108-frame loop offset by the seed. Over
                // the first 48 frames secondaryAngle falls from 5 to 1 as 1 / cycle, then stays at
                // 1 while alpha fades as 2 - cycle. Example: cycle 0.5 gives secondaryAngle 2.
                float cycle = (((int) (this.sparkleSeed * 108.0F) + frameCount) % 108 + 12) / 60.0F;
                this.secondaryAngle = 1.0F / Math.min(cycle, 1.0F);
                // cycle is exactly 0.2 only at the start of the loop, where a new angle and a
                // flash colour are set; FLICKER_FLASH keeps its angle.
                if (cycle == 0.2F) {
                    if (body != ShopItem.FLICKER_FLASH) {
                        this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                    }
                    if (body == ShopItem.COLOR_FLASH) {
                        GameView.setColorFromInt(displayColor,
                                Color.rgb(random.nextInt(206) + 50, random.nextInt(206) + 50, random.nextInt(206) + 50));
                    } else {
                        GameView.setColorFromInt(displayColor, Color.rgb(255, 255, 255));
                    }
                }
                if (cycle > 1.0F) {
                    if (body == ShopItem.FLICKER_FLASH) {
                        displayColor[3] = random.nextFloat();
                    } else {
                        displayColor[3] = 2.0F - cycle;
                    }
                }
                break;
            }
            case 396:
                // For half of a 120-frame cycle, offset by the seed, the angle flips between ±0.15
                // every 3 frames; otherwise it rests at 0.
                if ((this.sparkleSeed * 120.0F + frameCount) % 120.0F < 60.0F) {
                    this.angle = frameCount % 6 < 3 ? -0.15F : 0.15F;
                } else {
                    this.angle = 0.0F;
                }
                break;
            case 399:
                this.angle = MathUtil.sine(frameCount % 60 / 60.0F * 3.1415927F * 2.0F) / 2.0F;
                break;
            case 452:
                // Flips between two fixed angles every 15 frames, offset by the seed.
                if ((this.sparkleSeed * 30.0F + frameCount) % 30.0F < 15.0F) {
                    this.angle = -0.44879895F;
                } else {
                    this.angle = 0.44879895F;
                }
                break;
            case 454:
                this.angle = frameCount % 6 < 3 ? -0.15F : 0.15F;
                break;
            case 468:
                // angle rests at 2. With 2% chance per call it starts a countdown of animSpeed / 6
                // per call, and it snaps back to 2 on reaching 0.
                if (this.angle > 2.0F) {
                    this.angle = 2.0F;
                }
                if (this.angle == 2.0F) {
                    if (random.nextFloat() < 0.02F) {
                        this.angle -= 0.16666667F * animSpeed;
                    }
                } else if ((this.angle -= 0.16666667F * animSpeed) <= 0.0F) {
                    this.angle = 2.0F;
                }
                break;
            case 518: {
                // The side depends on whether the heading points into (pi/2, 3pi/2); the size
                // shrinks as |phase| grows.
                float side = heading > 1.5707964F && heading < 4.712389F ? -1.5707964F : 1.5707964F;
                this.angle = (1.0F - Math.abs(phase)) * side;
                break;
            }
            case 556: case 622:
                // secondaryAngle steps from 0.5 to 0.95 over 10 frames.
                this.secondaryAngle = frameCount % 10 / 20.0F + 0.5F;
                this.angle = AngleInterpolator.multiplyAdd(animScale, 100.0F, animSpeed, this.angle);
                break;
            case 561: {
                float wave = frameCount % 40 / 40.0F * 3.1415927F * 2.0F;
                // A swing that follows a 40-frame sine offset by the seed, scaled by phase, which
                // update raises while the heading is turning.
                this.angle = MathUtil.sine(this.sparkleSeed * 3.1415927F * 2.0F + wave) * phase;
                break;
            }
            case 570: case 642: case 1057: {
                if (useAbsoluteAngle) {
                    this.angle = absoluteAngle;
                } else {
                    this.angle = heading;
                }
                // sweep runs from -1 to just under 1 over 60 frames. The offset added to the
                // facing is a triangle: -0.85 at sweep -1, +0.85 at 0, and back towards -0.85 near
                // 1, times animSpeed. Example: sweep -0.5 adds nothing before the quarter turn.
                float sweep = ((int) (this.sparkleSeed * 60.0F) + frameCount) % 60 / 30.0F - 1.0F;
                phase = sweep;
                if (sweep < 0.0F) {
                    this.angle = (sweep * 2.0F + 1.0F) * 0.85F * animSpeed + this.angle;
                } else {
                    this.angle = (1.0F - sweep * 2.0F) * 0.85F * animSpeed + this.angle;
                }
                this.angle += 1.5707964F;
                if (this.angle < 0.0F) {
                    this.angle += 6.2831855F;
                }
                if (this.angle > 6.2831855F) {
                    this.angle -= 6.2831855F;
                }
                break;
            }
            case 858:
                // Also sets a random blink, then falls through to a random angle.
                this.blinking = random.nextBoolean();
                // falls through
            case 578: case 615: case 736: case 884:
                this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                break;
            case 592: case 878: case 887:
                // Random angles and a small phase below 0.05 on every call.
                this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                this.secondaryAngle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                phase = random.nextFloat() * 0.05F;
                break;
            case 623:
                if (useAbsoluteAngle) {
                    this.angle = absoluteAngle;
                } else {
                    this.angle = heading;
                }
                this.angle += 1.5707964F;
                if (this.angle < 0.0F) {
                    this.angle += 6.2831855F;
                }
                if (this.angle > 6.2831855F) {
                    this.angle -= 6.2831855F;
                }
                // Heading-follow plus a secondaryAngle that pulses on a 120-frame cycle offset by
                // the seed.
                this.secondaryAngle = (MathUtil.sine(((int) (this.sparkleSeed * 120.0F) + frameCount) % 120 / 120.0F
                        * 3.1415927F * 2.0F) + 1.0F) / 2.0F + 0.25F;
                break;
            case 632:
                // Same sawtooth up to 1/3 as above, at twice tickDelta.
                if ((phase = tickDelta * 2.0F + phase) > 0.33333334F) {
                    phase = 0.0F;
                }
                this.secondaryAngle = phase + 1.0F;
                this.angle = AngleInterpolator.multiplyAdd(animScale, 100.0F, animSpeed, this.angle);
                break;
            case 649:
                // secondaryAngle steps from 1 to 1.45 over 10 frames.
                this.secondaryAngle = frameCount % 10 / 20.0F + 1.0F;
                break;
            case 653: {
                // With 10% chance a new target in [-0.25, 0.25) is drawn. secondaryAngle steps
                // towards it by tickDelta per call, and both stay within ±0.5.
                if (random.nextFloat() < 0.1F) {
                    if ((this.angle = (random.nextFloat() - 0.5F) / 2.0F) < -0.5F) {
                        this.angle = -0.5F;
                    }
                    if (this.angle > 0.5F) {
                        this.angle = 0.5F;
                    }
                }
                float current = this.secondaryAngle;
                if ((this.secondaryAngle = Math.signum(this.angle - current) * tickDelta + current) < -0.5F) {
                    this.secondaryAngle = -0.5F;
                }
                if (this.secondaryAngle > 0.5F) {
                    this.secondaryAngle = 0.5F;
                }
                break;
            }
            case 654:
                // With 10% chance per call, new angle and secondaryAngle values in [-0.125,
                // 0.125).
                if (random.nextFloat() < 0.1F) {
                    this.angle = (random.nextFloat() - 0.5F) / 4.0F;
                    float offset = this.secondaryAngle = (random.nextFloat() - 0.5F) / 4.0F;
                    if (this.angle < -0.5F) {
                        this.angle = -0.5F;
                    }
                    if (this.angle > 0.5F) {
                        this.angle = 0.5F;
                    }
                    if (offset < -0.5F) {
                        this.secondaryAngle = -0.5F;
                    }
                    if (this.secondaryAngle > 0.5F) {
                        this.secondaryAngle = 0.5F;
                    }
                }
                break;
            case 656: {
                int cycle = frameCount % 40;
                // A new random angle at each 40-frame wrap, while phase falls from 1 towards 0
                // across the cycle.
                if (cycle < previousFrame % 40) {
                    this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                }
                phase = 1.0F - cycle / 40.0F;
                break;
            }
            case 657: case 676: {
                ShopItem wandering = ShopItem.WANDERING;
                // WANDERING picks new targets with 5% chance per call; the other skin picks them
                // on each beat. angle and phase then ease towards targetAngle and secondaryPhase.
                boolean newAngle = body == wandering ? random.nextFloat() < 0.05F : beatFrame;
                boolean newPhase = body == wandering ? random.nextFloat() < 0.05F : beatFrame;
                if (newAngle) {
                    targetAngle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                }
                if (newPhase) {
                    secondaryPhase = StringUtils.randomBetween(random, 0.75F, 0.25F);
                }
                if (Math.abs(this.angle - targetAngle) > 0.01F) {
                    this.angle = Tween.approach(targetAngle, this.angle, 0.1F, animSpeed, this.angle);
                }
                if (Math.abs(phase - secondaryPhase) > 0.01F) {
                    phase = Tween.approach(secondaryPhase, phase, 0.1F, animSpeed, phase);
                }
                break;
            }
            case 890:
                // Adds the swing, then shares the pulse of the next case.
                this.angle = AngleInterpolator.multiplyAdd(animScale, 100.0F, animSpeed, this.angle);
                // falls through
            case 663:
                this.secondaryAngle = Math.abs(MathUtil.sine(frameCount % 50 / 50.0F * 3.1415927F)) / 3.0F + 0.6666667F;
                break;
            case 670: case 740: case 760: case 1033: {
                // targetColor slots serve as extra state here: slot 0 is a target for
                // secondaryAngle, and slot 1 a target for slot 2. Each of the four targets is
                // rerolled independently, with 3% chance per call for level_greenstar and 1%
                // otherwise.
                float chance = body.cosmetic == Cosmetic.level_greenstar ? 0.03F : 0.01F;
                if (random.nextFloat() < chance) {
                    targetAngle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                }
                if (random.nextFloat() < chance) {
                    secondaryPhase = StringUtils.randomBetween(random, 0.75F, 0.25F);
                }
                if (random.nextFloat() < chance) {
                    colors[0] = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                }
                if (random.nextFloat() < chance) {
                    colors[1] = StringUtils.randomBetween(random, 0.75F, 0.25F);
                }
                if (Math.abs(this.angle - targetAngle) > 0.01F) {
                    this.angle = Tween.approach(targetAngle, this.angle, 0.1F, animSpeed, this.angle);
                }
                if (Math.abs(phase - secondaryPhase) > 0.01F) {
                    phase = Tween.approach(secondaryPhase, phase, 0.1F, animSpeed, phase);
                }
                if (Math.abs(this.secondaryAngle - colors[0]) > 0.01F) {
                    this.secondaryAngle = Tween.approach(colors[0], this.secondaryAngle, 0.1F, animSpeed,
                            this.secondaryAngle);
                }
                if (Math.abs(colors[2] - colors[1]) > 0.01F) {
                    colors[2] = Tween.approach(colors[1], colors[2], 0.1F, animSpeed, colors[2]);
                }
                break;
            }
            case 696:
                this.angle = MathUtil.sine(frameCount % 120 / 120.0F * 3.1415927F * 2.0F) * 3.1415927F / 2.0F;
                break;
            case 702: case 704:
                this.angle = frameCount % 10 < 5 ? MathUtil.degToRad(20.0F) : 0.0F;
                break;
            case 1062: {
                // displayColor's RGB is a grey shade that fades by tickDelta / 6. The local
                // beatFrame is overridden: it is true when the shade first drops under 0.95, or
                // when it goes below 0.5, which also resets the shade to 1.
                float previous = displayColor[0];
                float shade = previous - tickDelta / 6.0F;
                if (shade < 0.95F && previous >= 0.95F) {
                    beatFrame = true;
                } else if (shade < 0.5F) {
                    beatFrame = true;
                    shade = 1.0F;
                } else {
                    beatFrame = false;
                }
                Arrays.fill(displayColor, 0, 3, shade);
            }
                // falls through
            case 717: case 730: case 779: case 791: case 808: case 828: case 859: case 1008: {
                // Two springs: phase/secondaryPhase are the velocities of angle/secondaryAngle.
                float currentAngle = this.angle;
                float velocity = phase;
                // Each spring pulls towards 1, damped by 0.04 times its velocity. Example: angle
                // 0.5 and velocity 2 give pull 1 - 0.5 - 0.08 = 0.42.
                float pull = 1.0F - currentAngle - 0.04F * velocity;
                float currentSecondary = this.secondaryAngle;
                float secondaryVelocity = secondaryPhase;
                float secondaryPull = 1.0F - currentSecondary - 0.04F * secondaryVelocity;
                // SPRING and SQUISH ignore the given beatFrame and make their own beat at each
                // 25-frame wrap, offset by the seed.
                if (body == ShopItem.SPRING || body == ShopItem.SQUISH) {
                    float seed = this.sparkleSeed;
                    beatFrame = ((int) (25.0F * seed) + frameCount) % 25 < (previousFrame + (int) (seed * 25.0F)) % 25;
                }
                // A beat kicks one spring by 5.5, and blinking alternates which spring the next
                // beat kicks.
                if (beatFrame) {
                    boolean first = this.blinking;
                    if (first) {
                        phase = velocity + 5.5F;
                    } else {
                        secondaryPhase = secondaryVelocity + 5.5F;
                    }
                    this.blinking = !first;
                }
                float newVelocity = phase + pull;
                phase = newVelocity;
                float newSecondaryVelocity = secondaryPhase + secondaryPull;
                secondaryPhase = newSecondaryVelocity;
                // Positions move through AngleInterpolator.multiplyAdd with the new velocity,
                // tickDelta and 0.9.
                float movedAngle = AngleInterpolator.multiplyAdd(newVelocity, tickDelta, 0.9F, currentAngle);
                this.angle = movedAngle;
                float movedSecondary = AngleInterpolator.multiplyAdd(newSecondaryVelocity, tickDelta, 0.9F,
                        currentSecondary);
                this.secondaryAngle = movedSecondary;
                // A spring that passes below 0 is mirrored back and its velocity reversed.
                if (movedAngle < 0.0F) {
                    this.angle = -movedAngle;
                    phase = -newVelocity;
                }
                if (movedSecondary < 0.0F) {
                    this.secondaryAngle = -movedSecondary;
                    secondaryPhase = -newSecondaryVelocity;
                }
                break;
            }
            case 743:
                // Alternates between +1 and -1 every 30 frames.
                this.angle = frameCount % 60 < 30 ? 1.0F : -1.0F;
                break;
            case 744: case 747: case 770:
                // phase is in [0, 0.4) and secondaryAngle is 0.8 plus phase, with a new random
                // angle on every call.
                this.secondaryAngle = (phase = random.nextFloat() * 0.4F) + 0.8F;
                this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                break;
            case 803:
                // The chance per call is animSpeed / 15.
                if (random.nextFloat() < animSpeed * 0.06666667F) {
                    this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                    phase = StringUtils.randomBetween(random, 0.75F, 0.25F);
                    this.secondaryAngle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                    colors[2] = StringUtils.randomBetween(random, 0.75F, 0.25F);
                }
                break;
            case 811:
                // Sawtooth at 3 per time unit. At each wrap secondaryAngle gets a random angle and
                // angle its negative.
                phase += 3.0F * tickDelta;
                if (phase > 1.0F) {
                    phase -= 2.0F;
                    this.angle = -(this.secondaryAngle = UiUtils.randomScaled(random, 3.1415927F, 2.0F));
                }
                break;
            case 813: case 819: case 1009: case 1015:
                // No change here; these cosmetics set their angles in updatePhase.
                break;
            case 815: case 1028:
                // A new StringUtils.randomBetween value on every call.
                phase = StringUtils.randomBetween(random, 0.6F, 0.5F);
                break;
            case 816:
                // secondaryPhase counts down from 2 by 0.025 per unit of animSpeed and jumps back
                // to 2 below 0.25. Above 1, phase is 1 / ((secondaryPhase - 1) * 9 + 1): 0.1 at 2,
                // about 0.18 at 1.5, and 1 at 1.
                if ((secondaryPhase -= 0.025F * animSpeed) < 0.25F) {
                    secondaryPhase = 2.0F;
                }
                if (secondaryPhase <= 1.0F) {
                    phase = AngleInterpolator.interpolate(1.0F, secondaryPhase, 9.0F, 1.0F);
                } else {
                    phase = 1.0F / ((secondaryPhase - 1.0F) * 9.0F + 1.0F);
                }
                break;
            case 818:
                // With 5% chance a new target is drawn, and the angle eases towards it at rate
                // 0.2.
                if (random.nextFloat() < 0.05F) {
                    targetAngle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                }
                if (Math.abs(this.angle - targetAngle) > 0.01F) {
                    this.angle = Tween.approach(targetAngle, this.angle, 0.2F, animSpeed, this.angle);
                }
                break;
            case 823:
                if (target != null) {
                    // Aims at the target, turned a quarter turn. Shifting angle by a whole turn to
                    // within pi of the aim makes the easing take the short way. Without a target,
                    // a random heading is chosen with 5% chance per call.
                    float xd = target.posX - posX;
                    float aim = MathUtil.angleOf(target.posY - posY, xd) + 1.5707964F;
                    targetAngle = aim;
                    if (this.angle - aim > 3.1415927F) {
                        this.angle -= 6.2831855F;
                    } else if (this.angle - aim < -3.1415927F) {
                        this.angle += 6.2831855F;
                    }
                } else if (random.nextFloat() < 0.05F) {
                    targetAngle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                }
                if (Math.abs(this.angle - targetAngle) > 0.01F) {
                    this.angle = Tween.approach(targetAngle, this.angle, 0.2F, animSpeed, this.angle);
                }
                break;
            case 834:
                if (beatFrame) {
                    this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                }
                break;
            case 845:
                this.angle = MathUtil.sine((this.sparkleSeed * 60.0F + frameCount) % 60.0F / 60.0F * 3.1415927F * 2.0F);
                break;
            case 860:
                if (target != null) {
                    // phase turns at 10 radians per time unit with a target and 5 without, and
                    // secondaryAngle follows its sine.
                    phase = 10.0F * tickDelta + phase;
                } else {
                    phase = 5.0F * tickDelta + phase;
                }
                if (phase >= 6.2831855F) {
                    phase -= 6.2831855F;
                }
                this.secondaryAngle = (MathUtil.sine(phase) + 1.0F) / 4.0F + 1.0F;
                break;
            case 861: case 1021:
                // Aims straight at the target, without a quarter turn, when there is one;
                // otherwise it swings by animScale like the default case.
                if (target != null) {
                    float xd = target.posX - posX;
                    float aim = MathUtil.angleOf(target.posY - posY, xd);
                    targetAngle = aim;
                    if (this.angle - aim > 3.1415927F) {
                        this.angle -= 6.2831855F;
                    } else if (this.angle - aim < -3.1415927F) {
                        this.angle += 6.2831855F;
                    }
                    if (Math.abs(this.angle - aim) > 0.01F) {
                        this.angle = Tween.approach(targetAngle, this.angle, 0.2F, animSpeed, this.angle);
                    }
                    break;
                }
                this.angle = AngleInterpolator.multiplyAdd(animScale, 100.0F, animSpeed, this.angle);
                break;
            case 872:
                // A new small jitter angle, centred on 0, on every call.
                this.angle = (random.nextFloat() + -0.5F) * 0.36959913F;
                break;
            case 880: {
                float current = phase;
                // When phase reaches 1 a new segment starts. Its length secondaryPhase is 0.5 to
                // 1.5 time units, since phase then grows by tickDelta / secondaryPhase. The old
                // offset moves from targetColor slots 0 and 1 into slots 2 and 3. A new offset,
                // built from MathUtil.cosine and sine of a random direction times 0.25, goes into
                // slots 0 and 1.
                if (current >= 1.0F) {
                    phase = 0.0F;
                    secondaryPhase = random.nextFloat() + 0.5F;
                    float direction = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                    colors[2] = colors[0];
                    colors[3] = colors[1];
                    colors[0] = MathUtil.cosine(direction) * 0.25F;
                    colors[1] = MathUtil.sine(direction) * 0.25F;
                    break;
                }
                phase = tickDelta / secondaryPhase + current;
                break;
            }
            case 886:
                if (state == 1) {
                    this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                }
                break;
            case 925: {
                // Facing right means a heading at most pi/2 or at least 3pi/2. phase then sweeps
                // up through AngleInterpolator.multiplyAdd and restarts at -30 degrees after
                // passing 30. Otherwise it sweeps down at 2pi per time unit and restarts at 30
                // degrees.
                boolean facingRight = !(heading > 1.5707964F) || !(heading < 4.712389F);
                this.blinking = facingRight;
                if (facingRight) {
                    if ((phase = AngleInterpolator.multiplyAdd(tickDelta, 3.1415927F, 2.0F, phase)) > MathUtil.degToRad(30.0F)) {
                        phase = -MathUtil.degToRad(30.0F);
                    }
                } else if ((phase -= 3.1415927F * tickDelta * 2.0F) < -MathUtil.degToRad(30.0F)) {
                    phase = MathUtil.degToRad(30.0F);
                }
                this.angle = phase;
                break;
            }
            case 928: case 977:
                this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                break;
            case 983: {
                // phase is a sawtooth at 4 per time unit, and secondaryPhase = |phase| - 0.5 lies
                // in [-0.5, 0.5]. angle counts up by tickDelta: below 1 blinking is off, between 1
                // and 2 it flickers at random, and past 2 angle wraps and blinking toggles.
                phase += 4.0F * tickDelta;
                if (phase > 1.0F) {
                    phase -= 2.0F;
                }
                secondaryPhase = Math.abs(phase) - 0.5F;
                float next = this.angle + tickDelta;
                this.angle = next;
                if (next > 2.0F) {
                    this.angle = next - 2.0F;
                    this.blinking ^= true;
                } else if (next > 1.0F) {
                    this.blinking = random.nextBoolean();
                } else {
                    this.blinking = false;
                }
                break;
            }
            case 984: {
                // A beat shortens the interval to 0.01, which then grows by tickDelta / 16 back up
                // to 1/3. Each time phase passes the interval a new angle and colour are picked,
                // so a beat brings rapid flashes that slow down again.
                if (beatFrame) {
                    secondaryPhase = 0.01F;
                }
                if (secondaryPhase < 0.33333334F) {
                    secondaryPhase = tickDelta / 16.0F + secondaryPhase;
                }
                if (secondaryPhase > 0.33333334F) {
                    secondaryPhase = 0.33333334F;
                }
                phase += tickDelta;
                if (phase > secondaryPhase) {
                    phase -= secondaryPhase;
                    this.angle = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
                    GameView.setColorFromInt(displayColor,
                            Color.rgb(random.nextInt(206) + 50, random.nextInt(206) + 50, random.nextInt(206) + 50));
                }
                break;
            }
            case 997:
                if (random.nextFloat() < 0.05F) {
                    targetAngle = random.nextFloat();
                }
                // With 5% chance a new targetAngle in [0, 1) is drawn; angle moves through
                // AngleInterpolator.multiplyAdd with it, 2 and animSpeed.
                this.angle = AngleInterpolator.multiplyAdd(targetAngle, 2.0F, animSpeed, this.angle);
                break;
            case 1020:
                // phase loops over one time unit. In the first half angle is 0; in the second half
                // it rises from 0 to pi.
                phase += tickDelta;
                if (phase > 1.0F) {
                    phase -= 1.0F;
                }
                if (phase < 0.5F) {
                    this.angle = 0.0F;
                } else {
                    this.angle = (phase - 0.5F) * 2.0F * 3.1415927F;
                }
                break;
            default:
                // The default case swings both angles by the animScale and stretch that update
                // chose for this cosmetic.
                this.angle = AngleInterpolator.multiplyAdd(animScale, 100.0F, animSpeed, this.angle);
                this.secondaryAngle = AngleInterpolator.multiplyAdd(stretch, 100.0F, animSpeed, this.secondaryAngle);
                break;
        }
    }
}
