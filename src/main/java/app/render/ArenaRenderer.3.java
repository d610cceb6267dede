package app.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.billing.BufferHolder;

import app.bitmap.BitmapFont;
import app.bitmap.BitmapLoader;
import app.bitmap.ClockState;
import app.bitmap.GlowBatch;
import app.bitmap.IconBitmapLoader;
import app.bitmap.IdValue;
import app.bitmap.ImageBitmapLoader;
import app.bitmap.LabelBitmapLoader;
import app.bitmap.LabelRenderer;
import app.bitmap.StringValue;

import common.StringUtils;

import app.game.Cosmetic;
import app.game.FloatState;
import app.game.GameMode;
import app.game.ItemKind2;
import game.MathUtil;
import game.Particle;
import app.game.PlayerCell;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TrailCell;
import app.game.Unit;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

import software.torrozo.nebulous.views.GameView;

import app.ui.UiUtils;

/**
 * Per-unit drawing state. update() mutates the public fields on every call and reads back state
 * left by earlier calls.
 */
public final class ArenaRenderer {

    /**
     * A single generator shared by every renderer, seeded from the clock, so random choices differ
     * from run to run.
     */
    public static final Random random = new Random(System.nanoTime());
    public static final int[][] PALETTE = {{234, 32, 89}, {251, 230, 43}, {54, 174, 76}, {54, 174, 76}, {251, 230, 43}, {234, 32, 89}, {101, 42, 142}, {13, 137, 203},
            {13, 137, 203}, {101, 42, 142}};
    public ShopItem item;
    public int head;
    public int slotCount;
    /**
     * currentColor eases toward scaleY, which holds the target color. Each channel is in [0, 1].
     */
    public final float[] currentColor = new float[4];
    public final float[] scaleY = new float[4];
    public final BufferHolder buffer = new BufferHolder('\0', 1);
    public final TrailCell pathA = new TrailCell();
    public final TrailCell buffer2 = new TrailCell();
    /**
     * 16 slots, matching the cap on capacity.
     */
    public final Particle2[] particles2 = new Particle2[16];
    public int capacity;
    /**
     * A phase in [0, 1) that wraps by subtracting 1 once per call.
     */
    public float gravity;
    public int frameIndex;
    public boolean paused, looping;
    public FadeEffect currentStyle, nextStyle;
    public boolean active2, primaryBadgeShown, hidden, fading, flipped;
    public float cooldown;
    public boolean animating;
    public final LabelBitmapLoader settings;
    public final LabelRenderer infoCache;
    public final GlowBatch labelView;
    public final LabelRenderer endShape, midShape;
    public final BitmapFont fromPaint, paintStroke, altIconA, altIconB;
    public BitmapFont currentFrom, currentTo;
    public final ImageBitmapLoader curveA, curveB, curveC;
    public final BitmapLoader speedCurve, primaryIndicator, alphaCurve, spreadCurve;
    public final LabelRenderer countView;
    public final ObjectAnimState[] particles;
    public final List iconLoaders;
    public final List queue;
    public List leftPieces;
    public final BitmapLoader gradient, secondaryOverlay;

    /**
     * Refreshes all per-frame drawing state from unit. It picks the sprite set, updates labels
     * only on change, eases the color, advances phases, moves two badge trails, then picks a
     * particle style and capacity and may spawn one particle. It can return early when capacity
     * ends at 0.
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
        this.paused = allowPrimary;
        int i;
        // head feeds the visibility tests below. Forcing it to 0 hides basic items and zero-piece
        // sprites that depend on a nonzero level.
        if (showsLevelNumber) {
            i = unit.getDisplaySize();
        } else {
            i = 0;
        }
        this.head = i;
        ShopItem primaryPiece = unit.primaryPiece;
        ShopItem layeredA = ShopItem.LAYERED_A;
        Bitmap spriteBitmap;
        // Layered items always pair fromPaint with altIconA, and they leave leftPieces as set by
        // an earlier call.
        if (primaryPiece != layeredA && primaryPiece != ShopItem.LAYERED_B && primaryPiece != ShopItem.LAYERED_C
                && primaryPiece != ShopItem.LAYERED_D) {
            if (unit.teamFlag != 0) {
                this.currentFrom = this.altIconA;
                this.currentTo = this.altIconB;
                this.leftPieces = this.queue;
                // From here on showHUD follows allowSecondary for units with a team flag. This
                // affects the sprite at the primary paint and the loop test below.
                showHUD = allowSecondary;
                spriteBitmap = accentBitmap;
            } else {
                this.currentFrom = this.fromPaint;
                this.currentTo = this.paintStroke;
                this.leftPieces = this.iconLoaders;
                spriteBitmap = primaryBitmap;
            }
        } else {
            this.currentFrom = this.fromPaint;
            this.currentTo = this.altIconA;
            spriteBitmap = primaryBitmap;
        }
        boolean visible;
        // Non-basic items are always active. The three basic items are active only when head is
        // -1, or is nonzero while showEnergyText is set. With showsLevelNumber off, head is 0 and
        // basic items stay inactive.
        if (showBadge) {
            ShopItem current = this.item;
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
        this.infoCache.setPlayerInfo(unit.playerId, unit.elapsedTicks, unit.config, gameMode, unit.dataName,
                defeatedPlayers, activeCosmetics, passActive, showExtraUpgrades, showSupporterBadge, showRank,
                showEnergy, showInfoExtras, unit.dataBytes, unit.skin);
        // While elapsedTicks is in reals, the label is not refreshed and keeps its previous text.
        if (!reals.contains(unit.elapsedTicks)) {
            this.labelView.setLabel(unit.labelIndex, unit.label);
        }
        String str = unit.name;
        LabelRenderer nameView = this.endShape;
        // name and tag are rebuilt only when the text differs. value must already hold a
        // StringValue with non-null text, or the cast or the equals call throws.
        if (!((StringValue) nameView.value).text.equals(str)) {
            nameView.apply(nameView.value = new StringValue(str), true);
        }
        String str2 = unit.tag;
        LabelRenderer tagView = this.midShape;
        if (!((StringValue) tagView.value).text.equals(str2)) {
            tagView.apply(tagView.value = new StringValue(str2), true);
        }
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
        if (mass > 0) {
            LabelRenderer countLabel = this.countView;
            // A non-positive mass leaves the previous count on screen. value must already be a
            // ClockState.
            if (((ClockState) countLabel.value).number != mass) {
                countLabel.apply(countLabel.value = new ClockState(mass, 1), true);
            }
        }
        if (this.active2) {
            ShopItem current = this.item;
            int n = current.pieceCount;
            // Without label, a multi-piece item collapses to a single icon.
            if (n > 0 && !label) {
                n = 1;
            }
            if (n > 0) {
                // New loaders take the current list size as their index. Surplus loaders are
                // released from the tail, so indices stay contiguous from 0.
                if (this.leftPieces.size() != n) {
                    while (this.leftPieces.size() < n) {
                        this.leftPieces.add(new IconBitmapLoader(resources, this.leftPieces.size()));
                    }
                    while (this.leftPieces.size() > n) {
                        List files4 = this.leftPieces;
                        ((IconBitmapLoader) files4.remove(files4.size() - 1)).release();
                    }
                }
                for (int i3 = 0; i3 < this.leftPieces.size(); i3++) {
                    ((IconBitmapLoader) this.leftPieces.get(i3)).setIcon(this.item);
                }
            } else {
                this.currentFrom.setSprite(showEnergyText, this.head, current, spriteBitmap, allowPrimary && showHUD);
                ShopItem shown = this.item;
                // Mirrored items draw the same item again on currentTo. Otherwise the second
                // painter is fed only for layered pieces, using extraIndex and resolveKind.
                if (shown != ShopItem.MIRRORED_A && shown != ShopItem.MIRRORED_B && shown != ShopItem.MIRRORED_C
                        && shown != ShopItem.MIRRORED_D && shown != ShopItem.MIRRORED_E && shown != ShopItem.MIRRORED_F
                        && shown != ShopItem.MIRRORED_G && shown != ShopItem.MIRRORED_H) {
                    if (unit.primaryPiece == layeredA || shown == ShopItem.LAYERED_B || shown == ShopItem.LAYERED_C
                            || shown == ShopItem.LAYERED_D) {
                        this.currentTo.setSprite(showEnergyText, unit.extraIndex, resolveKind(unit), accentBitmap,
                                allowPrimary && allowSecondary);
                    }
                } else {
                    this.currentTo.setSprite(showEnergyText, this.head, shown, spriteBitmap, false);
                }
            }
        } else {
            // When inactive, every piece loader is released and the list is emptied, so the next
            // activation rebuilds the loaders from zero.
            this.currentFrom.setIdle(true);
            this.currentTo.setIdle(true);
            for (int i4 = 0; i4 < this.leftPieces.size(); i4++) {
                ((IconBitmapLoader) this.leftPieces.get(i4)).release();
            }
            this.leftPieces.clear();
        }
        if (this.cooldown > 0.0F) {
            // cooldown counts down in seconds and stops at 0. Spawning below waits until it
            // reaches 0.
            this.cooldown -= elapsedSeconds;
            if (this.cooldown < 0.0F) {
                this.cooldown = 0.0F;
            }
        }
        TileState state = unit.tileState;
        int iconIndex;
        boolean tileShown;
        // A tile is hidden only when its state is NONE and iconIndex is 0, or is nonzero while
        // showEnergyText is set. An iconIndex of -1 always shows.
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
        // loop is true when bit 1, bit 2 or bit 0x20 of stateFlags is set, when pauseLeft is
        // positive, or when a nonzero head shows on a zero-piece item. Otherwise it needs
        // showBadge and dual, and then an item that is boss, elite, or drawing its primary sprite
        // with no pieces.
        byte stateFlags = unit.stateFlags;
        boolean loop;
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
        // hitCount 1 or 2 drives the color. 3 and 5 advance the phase with a 4-second period, 4
        // and 6 with a 2-second period. Any other value leaves both unchanged.
        byte hitCount = unit.hitCount;
        switch (hitCount) {
            case 1:
            case 2: {
                // For hitCount 1, frameScale 1 gives a 1/60 chance per call, about one new target
                // per second at 60 calls per second. hitCount 2 doubles that rate.
                float rate = (hitCount == 2 ? frameScale * 2.0F : frameScale * 1.0F) / 60.0F;
                float nextFloat = ArenaRenderer.random.nextFloat();
                float[] target = this.scaleY;
                // With a small chance per frame, pick a new random target color
                if (nextFloat < rate) {
                    // Each channel is drawn from 50 to 255, so the target is never near black.
                    GameView.setColorFromInt(target, Color.rgb(ArenaRenderer.random.nextInt(206) + 50,
                            ArenaRenderer.random.nextInt(206) + 50, ArenaRenderer.random.nextInt(206) + 50));
                }
                // Smoothly interpolate each channel toward its target,
                // clamping to [0,1] after the step
                for (int v10 = 0; v10 < this.currentColor.length; v10++) {
                    if (Math.abs(this.currentColor[v10] - target[v10]) > 0.01F) {
                        float current = this.currentColor[v10];
                        this.currentColor[v10] = StringUtils.approach(target[v10], current, 0.05F, frameScale, current);
                    }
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
            // A display order of -1 leaves the indicator as it was instead of idling it. requested
            // must already be an IdValue.
            int displayOrder = unit.itemKindA.getDisplayOrder();
            BitmapLoader indicator = this.primaryIndicator;
            if (displayOrder != -1) {
                if (((IdValue) indicator.requested).id != displayOrder) {
                    indicator.loaded = false;
                    indicator.apply(indicator.requested = new IdValue(displayOrder), true);
                }
            }
        } else {
            this.curveA.setIdle(true);
            this.primaryIndicator.setIdle(true);
        }
        boolean secondaryShown;
        if (showNameBadge) {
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
        // hidden holds whether the secondary badge is shown, and it is read when the badges are
        // counted.
        this.hidden = secondaryShown;
        if (secondaryShown) {
            this.curveB.setTypedParams(showEnergyText, unit.rank, unit.itemKindB, secondaryKindBitmap,
                    allowPrimary && showFreshCosmeticIndicator);
            int v13 = unit.itemKindB.getDisplayOrder();
            BitmapLoader indicator = this.alphaCurve;
            if (v13 != -1) {
                if (((IdValue) indicator.requested).id != v13) {
                    indicator.loaded = false;
                    indicator.apply(indicator.requested = new IdValue(v13), true);
                }
            }
        } else {
            this.curveB.setIdle(true);
            this.alphaCurve.setIdle(true);
        }
        ObjectAnimState[] files = this.particles;
        TrailCell trailCell2 = this.buffer2;
        TrailCell trailCell = this.pathA;
        if (showNameBadge) {
            trailCell.trailMode = unit.itemKindA;
            trailCell2.trailMode = unit.itemKindB;
            int badgeCount = this.primaryBadgeShown ? 1 : 0;
            if (this.hidden) {
                badgeCount++;
            }
            for (int jj = 1; jj <= 2; jj++) {
                ItemKind2 itemType2 = jj == 1 ? unit.itemKindA : unit.itemKindB;
                int badgeLevel = jj == 1 ? unit.level : unit.rank;
                // A badge with an UNKNOWN kind and level 0 gets no trail update, so its trail
                // state stays frozen. This test ignores showEnergyText, unlike the visibility rule
                // above.
                if (itemType2 != ItemKind2.UNKNOWN || badgeLevel != 0) {
                    TrailCell trailCell3;
                    if (jj == 1) {
                        trailCell3 = trailCell;
                    } else {
                        trailCell3 = trailCell2;
                    }
                    Particle particleCluster = trailCell3.owner;
                    FloatState colorState = trailCell3.colorState;
                    PlayerCell player = unit.computeFocusX();
                    // The owner is replaced when it is missing, dead, or a different cell. The
                    // position snaps to the player only when there was no previous owner. After an
                    // owner switch the trail therefore glides in from its old spot.
                    if (particleCluster == null || particleCluster.isDead() || particleCluster != player) {
                        trailCell3.owner = player;
                        if (player != null && particleCluster == null) {
                            trailCell3.lastX = player.positionX;
                            trailCell3.lastY = player.posY;
                        }
                    }
                    if (player != null) {
                        // size is twice the square root of mass; mass 100 gives 20.
                        trailCell3.size = MathUtil.safeSqrt(player.mass) * 2.0F;
                        // player.index must lie within the particles array.
                        float angle = files[player.index].angle;
                        // Two badges are spread to either side of the heading
                        if (badgeCount > 1) {
                            if (jj == 1) {
                                angle = MathUtil.degToRad(22.5F) + angle;
                            } else {
                                angle -= MathUtil.degToRad(22.5F);
                            }
                        }
                        float radius = player.radius;
                        // The badge sits two sizes out from the cell edge. For size 20 and radius
                        // 50 that is 90 from the center.
                        float d = trailCell3.size * 2.0F + radius;
                        float centerX = player.centerX;
                        // x uses -cos while y uses +sin, so angle 0 places the badge on the
                        // negative-x side of the center.
                        trailCell3.targetX = -MathUtil.cosine(angle) * d + centerX;
                        float centerY = player.centerY;
                        float targetY = trailCell3.targetY = MathUtil.sine(angle) * d + centerY;
                        float dx = trailCell3.targetX - trailCell3.lastX;
                        float dy = targetY - trailCell3.lastY;
                        // dist is the squared distance but is compared with size * 4 unsquared.
                        // For size 20 the chase starts beyond sqrt(80), about 8.9 units.
                        float dist = dy * dy + dx * dx;
                        float timer = trailCell3.timer;
                        // timer keeps counting down only until it passes -1/3. That value is the
                        // rest period between wander legs.
                        if (timer > -0.33333334F) {
                            trailCell3.timer = timer - elapsedSeconds;
                        }
                        // The chase speed is twice the remaining distance per second, so each call
                        // closes 2 * elapsedSeconds of the gap, for example about 3.3% at 60 calls
                        // per second. With elapsedSeconds above 0.5 the step passes the target.
                        if (dist > trailCell3.size * 4.0F) {
                            float dist2 = MathUtil.safeSqrt(dist) * 2.0F;
                            float angleToTarget = MathUtil.angleOf(dy, dx);
                            float lastX = trailCell3.lastX;
                            trailCell3.lastX = MathUtil.cosine(angleToTarget) * dist2 * elapsedSeconds + lastX;
                            float lastY = trailCell3.lastY;
                            trailCell3.lastY = MathUtil.sine(angleToTarget) * dist2 * elapsedSeconds + lastY;
                            // On the call that cuts off a wander leg (timer still above 0), the
                            // old heading is kept. From the next call on, timer is 0 and angleOut
                            // follows the target.
                            if (trailCell3.timer <= 0.0F) {
                                trailCell3.angleOut = angleToTarget;
                            }
                            trailCell3.timer = 0.0F;
                        } else {
                            // While timer is above 0 the badge moves along wanderAngle at
                            // displaySize / 8 per second. Between -1/3 and 0 it rests. At -1/3 a
                            // new leg starts, lasting 0.5 to 1.0 seconds, aimed within ±45° of the
                            // target direction.
                            float wanderTime = trailCell3.timer;
                            if (wanderTime > 0.0F) {
                                float speed = player.getDisplaySize() / 8.0F;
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
                        trailCell3.prevX = trailCell3.drawX;
                        trailCell3.prevY = trailCell3.drawY;
                        trailCell3.drawX = trailCell3.lastX;
                        trailCell3.drawY = trailCell3.lastY;
                        float smooth = trailCell3.smooth;
                        // smooth moves a third of the way to size on each call. From 0 toward 30
                        // it goes to 10, then about 16.7.
                        trailCell3.smooth = (trailCell3.size - smooth) / 3.0F + smooth;
                        byte trailModeCode = trailCell3.trailMode.code;
                        if (trailModeCode != 0) {
                            // minLevel acts as a tick counter for the trail modes. A negative
                            // value gives negative remainders in Java and shifts every wave. Here
                            // the value folds into a triangle wave from 0 to 240 over 480 ticks,
                            // and startX drifts by up to 30 per second. For example, minLevel 360
                            // gives 240 - 120 = 120, which drifts 15 per second.
                            if (trailModeCode == 32) {
                                colorState.startX = -((minLevel % 480 < 240 ? (float) (minLevel % 240) : 240 - minLevel % 240)
                                        / 240.0F * 30.0F) * elapsedSeconds + colorState.startX;
                                colorState.endX = 0.0F;
                                colorState.endY = 1.0F;
                                colorState.height = 1.0F;
                                continue;
                            }
                            if (trailModeCode == 65) {
                                colorState.startX = elapsedSeconds * 3.1415927F + colorState.startX;
                                colorState.endX = 0.0F;
                                colorState.endY = 1.0F;
                                colorState.height = 1.0F;
                                continue;
                            }
                            if (trailModeCode == 66) {
                                // During the first 60 of every 120 ticks, the heading shakes by
                                // ±0.15, flipping every 3 ticks.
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
                                // Here rotation serves as a countdown. When it drops below 0 it
                                // resets to a random 0 to 2 seconds and height jumps to 4. Height
                                // then decays at 10 per second back to 1, taking 0.3 seconds.
                                if ((colorState.rotation -= elapsedSeconds) < 0.0F) {
                                    colorState.rotation = ArenaRenderer.random.nextFloat() * 2.0F;
                                    colorState.height = 4.0F;
                                }
                                float height = colorState.height;
                                if (height > 1.0F && (colorState.height = height - 10.0F * elapsedSeconds) < 1.0F) {
                                    colorState.height = 1.0F;
                                }
                                colorState.endY = 1.0F;
                                continue;
                            }
                            // Codes 84 and 85 both skip the switch. 85 lands on the circle motion
                            // and 84 on the height pulse after it. Code 79 skips this whole block
                            // and falls to the shared tail below with startX = 0.
                            if (trailModeCode != 79) {
                                if (trailModeCode != 84) {
                                    if (trailModeCode != 85) {
                                        switch (trailModeCode) {
                                            case 70:
                                                colorState.startX = 0.0F;
                                                // endX swings between -0.25 and 0.25. Because of the
                                                // absolute value it repeats every 30 ticks; minLevel
                                                // 15 gives 0.25.
                                                colorState.endX = Math.abs(MathUtil.sine(minLevel % 60 / 60.0F * 3.1415927F * 2.0F))
                                                        * 0.5F + -0.25F;
                                                colorState.endY = 1.0F;
                                                colorState.height = 1.0F;
                                                continue;
                                            case 71: {
                                                colorState.startX = 0.0F;
                                                // This is a triangle wave from -0.125 to 0.125 over
                                                // 30 ticks. It reaches 0.125 where minLevel % 30 is
                                                // 15.
                                                int mod = minLevel % 30;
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
                                                // |30 - mod2| - 15 runs from -15 to 15, so the
                                                // heading sweeps ±π/4 over 60 ticks. endX is
                                                // negligibly above 0 in the first half and exactly 0
                                                // in the second.
                                                int mod2 = minLevel % 60;
                                                colorState.startX = trailCell3.angleOut
                                                        - (Math.abs(30 - mod2) - 15) / 15.0F * 3.1415927F / 4.0F
                                                        - 1.5707964F;
                                                colorState.endX = mod2 < 30 ? 1.1754944e-38F : 0.0F;
                                                colorState.endY = 1.0F;
                                                colorState.height = 1.0F;
                                                continue;
                                            }
                                            default:
                                                colorState.startX = trailCell3.angleOut - 1.5707964F;
                                                colorState.endX = 0.0F;
                                                colorState.endY = 1.0F;
                                                colorState.height = 1.0F;
                                                continue;
                                        }
                                    }
                                    // The phase advances one cycle per second, and startY and endX
                                    // trace a circle of radius 0.5.
                                    float rotation = colorState.rotation + elapsedSeconds;
                                    colorState.rotation = rotation;
                                    if (rotation > 1.0F) {
                                        colorState.rotation = rotation - 1.0F;
                                    }
                                    colorState.startY = (float) (Math.cos(colorState.rotation * 3.1415927F * 2.0F) * 0.5);
                                    colorState.endX = (float) (Math.sin(colorState.rotation * 3.1415927F * 2.0F) * 0.5);
                                    continue;
                                }
                                // height oscillates between 0.5 and 1.0 once per second.
                                float rotation = colorState.rotation + elapsedSeconds;
                                colorState.rotation = rotation;
                                if (rotation > 1.0F) {
                                    colorState.rotation = rotation - 1.0F;
                                }
                                colorState.height = (float) (Math.sin(colorState.rotation * 3.1415927F * 2.0F) / 4.0 + 0.75);
                                continue;
                            }
                        }
                        // Only codes 0 and 79 reach this point, because every other code ends with
                        // continue. Here endY bounces between 0 and 1 at factor1 per second, and
                        // factor1 flips sign at each edge. If factor1 starts at 0, endY never
                        // moves.
                        if (trailModeCode == 0) {
                            colorState.startX = trailCell3.angleOut - 1.5707964F;
                        } else {
                            colorState.startX = 0.0F;
                        }
                        colorState.endX = 0.0F;
                        float endY = colorState.endY;
                        float v56 = colorState.factor1 * elapsedSeconds + endY;
                        colorState.endY = v56;
                        if (v56 > 1.0F) {
                            colorState.endY = 1.0F;
                            colorState.factor1 = -1.0F;
                        } else if (v56 < 0.0F) {
                            colorState.endY = 0.0F;
                            colorState.factor1 = 1.0F;
                        }
                        colorState.height = 1.0F;
                    }
                }
            }
        } else {
            // Clearing the owners makes the next shown badge snap to its player instead of gliding
            // in from a stale position.
            trailCell.owner = null;
            trailCell2.owner = null;
        }
        if (this.animating) {
            ShopItem current = this.item;
            // While animating, every particle's velocity and offset are rerolled on every call for
            // these items.
            if (current == ShopItem.JITTER_A || current == ShopItem.JITTER_B || current == ShopItem.JITTER_C
                    || current == ShopItem.JITTER_D || current == ShopItem.JITTER_E || current == ShopItem.JITTER_F) {
                for (int v45 = 0; v45 < files.length; v45++) {
                    ObjectAnimState v46 = files[v45];
                    float v47 = UiUtils.randomScaled(ArenaRenderer.random, 3.1415927F, 2.0F);
                    float v48 = StringUtils.randomRange(ArenaRenderer.random, 0.1F, 0.25F);
                    v46.velX = MathUtil.cosine(v47) * v48;
                    v46.velY = MathUtil.sine(v47) * v48;
                    float v49 = UiUtils.randomScaled(ArenaRenderer.random, 3.1415927F, 2.0F);
                    float v50 = ArenaRenderer.random.nextFloat() * 0.075F;
                    v46.offsetX = MathUtil.cosine(v49) * v50;
                    v46.offsetY = MathUtil.sine(v49) * v50;
                }
            }
        }
        // The flag cleared here belongs to the unit's team: fading for team 0, flipped for any
        // other. It is then set again for shown tiles, or for owned high-tier or special items
        // other than JITTER_E.
        if (showName || this.item.special || this.animating) {
            byte teamFlag = unit.teamFlag;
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
                if (current != ShopItem.JITTER_E && isOwner && (current.minLevel >= 50 || current.tierA != -1
                        || current.tierB != -1 || current.tierC != -1 || current.tierD != -1 || current.tierE != -1
                        || current.tierF != -1 || current.tierG != -1 || current.tierH != -1 || current.tierI != -1
                        || current.tierJ != -1 || current.tierK != -1 || current.tierL != -1 || current.special)) {
                    if (teamFlag == 0) {
                        this.fading = true;
                    } else {
                        this.flipped = true;
                    }
                }
            }
            if (hasFreshItem(teamFlag) || this.animating) {
                ShopItem current;
                int style;
                // The default style is 1, except for cosmetics between RANGE_FIRST and RANGE_LAST
                // inclusive, RANGE_EXTRA, or minLevel above 999, which get 29. The branches below
                // may override it.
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
                        // The branches are tried in this order: a set minLevel first, then tierL,
                        // tierK, tierJ and tierI, then the named item groups, then tierA, tierB
                        // and tierD through tierH. An item that matches several takes the first
                        // one. Math.ceil wraps only the 1 - e^x term, so the result is always a
                        // multiple of 16. For example, max(playerId, level) = 110 gives exponent
                        // -1, so ceil(0.632) * 16 = 16. A value of exactly 50 gives 0. A value of
                        // 0 gives ceil(-1.30) = -1, which is -16, and the zero check below then
                        // ends the call.
                        if (itemLevel != -1) {
                            this.capacity = (int) (Math.ceil(1.0F
                                    - MathUtil.pow(2.7182817F, (Math.max(unit.playerId, itemLevel) - 50.0F) / 30.0F * -0.5F))
                                    * 16.0);
                            ShopItem leveled = this.item;
                            if (leveled == ShopItem.BASIC_B) {
                                style = 4;
                            } else if (leveled == ShopItem.LEVELED_EXTRA) {
                                style = 43;
                            }
                        } else if (selected.tierL != -1) {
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
                            // Ordinals not listed keep the capacity from an earlier call, because
                            // there is no default assignment. The same holds for every ordinal
                            // switch below.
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
                        } else if (selected.tierK != -1) {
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
                        } else if (selected.tierJ != -1) {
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
                        } else if (selected.tierI != -1) {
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
                            if (selected != ShopItem.GLOW_1 && selected != ShopItem.GLOW_2 && selected != ShopItem.GLOW_3
                                    && selected != ShopItem.MIRRORED_H && selected != ShopItem.GLOW_4
                                    && selected != ShopItem.GLOW_5) {
                                if (selected != ShopItem.WAVE_1 && selected != ShopItem.WAVE_2 && selected != ShopItem.WAVE_3
                                        && selected != ShopItem.WAVE_4 && selected != ShopItem.WAVE_5) {
                                    if (selected == ShopItem.SPARKLE_FULL) {
                                        int nextInt = ArenaRenderer.random.nextInt(6);
                                        style = nextInt != 0
                                                ? nextInt != 1
                                                ? nextInt != 2
                                                ? nextInt != 3 ? nextInt != 4 ? nextInt != 5 ? style : 39 : 38 : 37 : 36
                                                : 35 : 34;
                                        this.capacity = 10;
                                    } else if (selected != ShopItem.SPARKLE_A && selected != ShopItem.SPARKLE_B) {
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
                                                // tierA items use style 2. Ordinals 669, 671 and 673
                                                // always take the full 16.
                                                if (selected.tierA != -1) {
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
                                                } else if (selected.tierB == -1 && selected != ShopItem.TIER_B_EXTRA) {
                                                    if (selected.tierD != -1) {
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
                                                    } else if (selected.tierE != -1) {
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
                                                    } else if (selected.tierF != -1) {
                                                        // tierF picks one of styles 15 to 20 on each call.
                                                        // Ordinal 746 always takes 16.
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
                                                    } else if (selected.tierG != -1) {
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
                                                    } else if (selected.tierH != -1) {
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
                                                        // Every dispatch below keys on Cosmetic.ordinal(),
                                                        // so adding, removing or reordering Cosmetic
                                                        // constants silently moves items between branches.
                                                        // Ordinals 280, 281, 389 and 733 end with capacity
                                                        // 10 and the default style. Ordinal 376 gets 12.
                                                        // Ordinals 377, 390, 732 and 1065 get 15 with the
                                                        // default style. Ordinal 721 uses the level formula,
                                                        // 722 gets 15 with style 47, and any ordinal no case
                                                        // names gets capacity 0, which ends the call at the
                                                        // zero check below.
                                                        int ordinal = cosmetic.ordinal();
                                                        capacityTen: {
                                                            if (ordinal != 280 && ordinal != 281) {
                                                                if (ordinal != 376) {
                                                                    capacityFifteen: {
                                                                        if (ordinal != 377) {
                                                                            if (ordinal == 389) {
                                                                                break capacityTen;
                                                                            }
                                                                            if (ordinal != 390) {
                                                                                if (ordinal == 721) {
                                                                                    this.capacity = (int) (Math.ceil(1.0F - MathUtil.pow(2.7182817F,
                                                                                            (Math.max(unit.playerId, this.item.minLevel) - 50.0F) / 30.0F
                                                                                            * -0.5F)) * 16.0);
                                                                                    break capacitySet;
                                                                                }
                                                                                if (ordinal == 722) {
                                                                                    this.capacity = 15;
                                                                                    style = 47;
                                                                                    break styleSet;
                                                                                }
                                                                                if (ordinal != 732) {
                                                                                    if (ordinal == 733) {
                                                                                        break capacityTen;
                                                                                    }
                                                                                    if (ordinal != 1065) {
                                                                                        styleTwentyNine: {
                                                                                            if (ordinal != 1066 && ordinal != 1068
                                                                                                    && ordinal != 1069) {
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
                                                                                                break styleTwentyNine;
                                                                                                case 1017:
                                                                                                case 1048:
                                                                                                case 1071:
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
                                                                                                this.capacity = 0;
                                                                                                break capacitySet;
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                            // Reached by ordinals 1066, 1068, 1069, 1017, 1048,
                                                                                            // 1071 and 879. They fall out of the switch here, so
                                                                                            // each gets capacity 15 and then style 29.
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
                                                // Ring items pick style 10, 11 or 12 at random on
                                                // each call.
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
                                            // Trail items share the random styles 7 to 9 with
                                            // tierD items.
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
                                        // SPARKLE_A and SPARKLE_B pick one of styles 36 to 39 on
                                        // each call.
                                        int nextInt = ArenaRenderer.random.nextInt(4);
                                        style = nextInt != 0
                                                ? nextInt != 1 ? nextInt != 2 ? nextInt != 3 ? style : 39 : 38 : 37 : 36;
                                        this.capacity = 10;
                                    }
                                } else {
                                    int nextInt = ArenaRenderer.random.nextInt(3);
                                    style = nextInt != 0 ? nextInt != 1 ? nextInt != 2 ? style : 46 : 45 : 44;
                                    this.capacity = 10;
                                }
                            } else {
                                int nextInt = ArenaRenderer.random.nextInt(3);
                                style = nextInt != 0 ? nextInt != 1 ? nextInt != 2 ? style : 42 : 40 : 41;
                                this.capacity = 10;
                            }
                        } else {
                            int nextInt = ArenaRenderer.random.nextInt(3);
                            style = nextInt != 0 ? nextInt != 1 ? nextInt != 2 ? style : 33 : 32 : 31;
                            this.capacity = 10;
                        }
                    }
                }
                // With a tile shown the capacity is raised to at least 8 before the zero check
                // runs. So a shown tile never reaches the early return.
                if (tileShown && this.capacity <= 8) {
                    this.capacity = 8;
                }
                // 16 is the upper bound, matching the 16 slots of particles2.
                if (this.capacity > 16) {
                    this.capacity = 16;
                }
                // With nothing to spawn, the flag for this unit's team is cleared and the method
                // returns. Everything after this point is skipped.
                if (this.capacity <= 0) {
                    this.capacity = 0;
                    if (unit.teamFlag == 0) {
                        this.fading = false;
                        return;
                    }
                    this.flipped = false;
                    return;
                }
                // Spawning requires at least one alive piece, an expired cooldown, and flag bit
                // 0x20 clear. At most one particle is spawned per call.
                if (unit.alivePieces > 0 && this.cooldown <= 0.0F && (unit.stateFlags & 0x20) == 0) {
                    float v83 = sumLengths(unit);
                    if (!(v83 < PlayerCell.BASE_SIZE / 2.0F)) {
                        // Pick a living cell at random, weighted by its mass
                        float v84 = ArenaRenderer.random.nextFloat() * v83;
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
                                v101 += chosen.mass;
                                if (v84 < v101) {
                                    break;
                                }
                            }
                            k++;
                        }
                        if (chosen != null) {
                            spawn(style, unit, chosen, files[chosen.index]);
                        }
                    }
                }
            }
        }
    }

}
