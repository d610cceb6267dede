package app.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import app.anim.AngleInterpolator;
import app.batch.TexturedProgram;
import app.bitmap.BitmapFont;
import app.bitmap.ImageBitmapLoader;
import app.bitmap.LabelRenderer;
import app.bitmap.ResourceBitmapSource;
import app.game.BattleEngine;
import app.game.CircleBody;
import app.game.GameMode;
import app.game.LineSegmentBody;
import app.game.MathUtil;
import app.game.PlayerCell;
import app.game.PulsingCell;
import app.game.SeasonalPromo;
import app.game.ShopItem;
import app.game.Unit;
import app.game.Wave;
import app.theme.ColorScheme;
import app.util.StringUtils;

import j$.util.Map$_EL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class Bot implements GLSurfaceView.Renderer {
    public float viewWidth;
    public float viewHeight;
    public float offsetX;
    public float offsetY;
    public boolean dimmed;
    public boolean showLabels;
    public boolean animated;
    public boolean gravityOn;
    public boolean showAll;
    public Bitmap backgroundBitmap;
    public Bitmap atlasBitmap;
    public Bitmap backgroundBitmapC;
    public Bitmap backgroundBitmapD;
    public Bitmap backgroundBitmapE;
    public ColorScheme renderState;
    public int drawMode;
    public boolean detailEnabled;
    public boolean effectsEnabled;
    public boolean debugMode;
    public boolean flagA;
    public boolean dragging2;
    public Unit camera;
    public float zoom;
    public float alphaScale;
    public float fadeScale;
    public final LabelRenderer backgroundTexture;
    public final LabelRenderer colorProgram;
    public final LabelRenderer infoText;
    public final LabelRenderer fpsText;
    public final LabelRenderer chatLogText;
    public final float[] baseColor;
    public final ResourceBitmapSource ejectAutoSprite;
    public final ResourceBitmapSource minimapCircleSprite;
    public final ResourceBitmapSource asteroidSprite3;
    public final ResourceBitmapSource energyWellSprite;
    public final ResourceBitmapSource compassRose;
    public final ResourceBitmapSource arenaParticleSprite;
    public final ResourceBitmapSource asteroidSprite2;
    public final ResourceBitmapSource cursorTexture;
    public final ResourceBitmapSource contactStiffness;
    public final ResourceBitmapSource bombPowerupSprite;
    public final ResourceBitmapSource beamSprite;
    public final ResourceBitmapSource arrowTexture2;
    public final ResourceBitmapSource accentTexture;
    public final ResourceBitmapSource barTexture;
    public final ResourceBitmapSource arrowLayer;
    public final ResourceBitmapSource anchorStiffness;
    public final ResourceBitmapSource[] directionArrowSprites;
    public final ResourceBitmapSource[] dashShaders;
    public final ImageBitmapLoader[] iconSources;
    public final ArrayList activeBodies;
    public final BitmapFont[] fonts;
    public ArenaRenderer[] effects;
    public float accumulatedTime;
    public BattleEngine gameState;
    public int[] bufferIds;
    public TexturedProgram batch;
    public int frameCounter;
    public int colorVersion;
    public float frameDelta;
    public int frameIndex;
    public float brightness;
    public boolean needsRedraw;
    public boolean bloomEnabled;
    public boolean drawNodes;
    public boolean drawJoints;
    public boolean drawShadows;
    public boolean antialiasEnabled;
    public HashMap ropeEnabledMap;
    public HashSet loadedTextures;
    public HashSet highlightSet;
    public HashSet effectSet;
    public boolean dirtyFlag2;
    public boolean drawShields;
    public boolean contextReady;
    public boolean effectSeven;
    public HashSet hiddenRopes;
    public Resources resources;

    /**
     * Runs once per frame for every player. It chooses the body item each renderer shows, syncs
     * cell animation states with the game cells and decays the 16 secondary particles. When
     * gravityOn is set it also deforms and relaxes the rope vertices. The physics runs only after
     * every renderer has been synced, so the active flags reflect this frame.
     */
    public final void updateRopes() {
        int i4 = 0;
        while (true) {
            Unit[] unitArr = this.gameState.players;
            if (i4 >= unitArr.length) {
                break;
            }
            Unit unit = unitArr[i4];
            // effects is indexed by baseX, so it needs an entry for every player's baseX.
            ArenaRenderer renderer2 = this.effects[unit.baseX];
            // With effects disabled, activeTicks is forced to 0, so the primary piece is always
            // shown.
            if (!this.effectsEnabled) {
                unit.activeTicks = 0;
            }
            Boolean enabledDefault = Boolean.TRUE;
            // A missing key counts as enabled. Only a stored Boolean.TRUE keeps the rope on; any
            // other stored value turns it off.
            boolean ropeEnabled = enabledDefault.equals(Map$_EL.getOrDefault(this.ropeEnabledMap, unit.elapsedTicks, enabledDefault));
            ShopItem shopItem;
            // Disabled rope means the DEFAULT item. Otherwise targetY is shown while activeTicks
            // is non-zero and the primary piece is none of the four LOCKED values. In all other
            // cases the primary piece is shown.
            if (ropeEnabled) {
                if (unit.activeTicks != 0) {
                    ShopItem primary = unit.primaryPiece;
                    if (primary != ShopItem.LOCKED_DELTA && primary != ShopItem.LOCKED_ALPHA && primary != ShopItem.LOCKED_BETA && primary != ShopItem.LOCKED_GAMMA) {
                        shopItem = unit.targetY;
                    } else {
                        shopItem = unit.primaryPiece;
                    }
                } else {
                    shopItem = unit.primaryPiece;
                }
            } else {
                shopItem = ShopItem.DEFAULT;
            }
            renderer2.body = shopItem;
            renderer2.frameIndex = unit.frameIndex;
            renderer2.animating = false;
            // renderer2.cursor still holds last frame's alivePieces until it is updated below.
            // This branch therefore fires only when a unit goes from zero live pieces to some, and
            // it clears all 16 secondary particles at that moment.
            if (renderer2.cursor == 0 && unit.alivePieces > 0) {
                renderer2.animating = true;
                for (int i5 = 0; i5 < 16; i5++) {
                    renderer2.particles2[i5].life = 0.0f;
                }
            }
            // A paused renderer is reactivated only on that same zero-to-alive transition.
            if (renderer2.paused && renderer2.cursor == 0 && unit.alivePieces > 0) {
                renderer2.active = true;
            }
            renderer2.cursor = unit.alivePieces;
            int i6 = 0;
            while (true) {
                PlayerCell[] playerCellArr = unit.pieces;
                if (i6 >= playerCellArr.length) {
                    break;
                }
                PlayerCell playerCell = playerCellArr[i6];
                // Animation states are indexed by the cell's index field, not by its position in
                // pieces.
                ObjectAnimState objectAnimState = renderer2.particles[playerCell.index];
                if (playerCell.removed) {
                    objectAnimState.active = false;
                } else {
                    float posX = playerCell.posX;
                    Unit unit2 = this.camera;
                    // World to screen: y is flipped because screen y grows downward. Example: zoom
                    // 2, cell x 110, camera x 100, offsetX 400 gives 420. f5 is the radius in
                    // pixels.
                    float f = posX - unit2.posX;
                    float f2 = this.zoom;
                    float f3 = f * f2 + this.offsetX;
                    float f4 = (unit2.posY - playerCell.posY) * f2 + this.offsetY;
                    float f5 = f2 * playerCell.radius;
                    // Only cells inside the viewport look for a neighbour to link to
                    boolean z = !(f3 + f5 < 0.0f) && !(f3 - f5 > this.viewWidth) && !(f4 + f5 < 0.0f) && !(f4 - f5 > this.viewHeight);
                    ObjectAnimState neighbour;
                    if (z) {
                        // The ordinal tests depend on the declaration order of the kind enum.
                        // Inserting or reordering constants changes which items link to
                        // neighbours.
                        int iOrdinal = renderer2.body.kind.ordinal();
                        // Two kinds link to the nearest target within 4 with no further check.
                        // Three others search within 5 and link only if the target owner's body is
                        // in tier3Items.
                        if (iOrdinal != 823 && iOrdinal != 1021) {
                            switch (iOrdinal) {
                                case 860:
                                case 861:
                                case 862: {
                                    PlayerCell playerCellFindNearestTarget = findNearestTarget(playerCell, unit, 5.0f);
                                    if (playerCellFindNearestTarget != null && SeasonalPromo.tier3Items.contains(this.effects[playerCellFindNearestTarget.ownerId].body)) {
                                        neighbour = this.effects[playerCellFindNearestTarget.ownerId].particles[playerCellFindNearestTarget.index];
                                        break;
                                    }
                                    neighbour = null;
                                    break;
                                }
                                default:
                                    neighbour = null;
                                    break;
                            }
                        } else {
                            PlayerCell playerCellFindNearestTarget = findNearestTarget(playerCell, unit, 4.0f);
                            if (playerCellFindNearestTarget != null) {
                                neighbour = this.effects[playerCellFindNearestTarget.ownerId].particles[playerCellFindNearestTarget.index];
                            } else {
                                neighbour = null;
                            }
                        }
                    } else {
                        neighbour = null;
                    }
                    int iSizeTier = sizeTier(f5);
                    Wave wave = unit.goal;
                    float f6 = playerCell.posX;
                    float f7 = playerCell.posY;
                    float f8 = playerCell.radius;
                    boolean z2 = this.gravityOn;
                    Unit camera2 = this.camera;
                    boolean z3 = unit.baseX == camera2.baseX && !this.dragging2;
                    float f9 = -camera2.depth;
                    int i7 = this.colorVersion;
                    float f10 = this.frameDelta;
                    BattleEngine battleEngine = this.gameState;
                    boolean z4;
                    // The engine's monitor is held while finishedEffects is read. The isEmpty test
                    // skips the contains lookup in the common case.
                    synchronized (battleEngine) {
                        if (battleEngine.finishedEffects.isEmpty()) {
                            z4 = false;
                        } else {
                            z4 = battleEngine.finishedEffects.contains(playerCell);
                        }
                    }
                    objectAnimState.update(renderer2, f3, f4, f5, z, iSizeTier, wave, f6, f7, f8, z2, z3, f9, i7, f10, z4, neighbour, this.brightness, playerCell.wobble);
                }
                i6++;
            }
            boolean detail = this.detailEnabled;
            // Requires detail and effects to be on, the camera unit to be alive or a respawn to be
            // pending, and at least one active player.
            boolean z1 = detail && this.effectsEnabled && (this.camera.alivePieces > 0 || this.gameState.respawnDelay > 0.0f) && this.gameState.activePlayers > 0;
            Unit camera3 = this.camera;
            boolean z2 = unit == camera3 && !this.dragging2;
            boolean z10 = camera3.spectatedUnit == unit;
            BattleEngine battleEngine = this.gameState;
            GameMode mode = battleEngine.gameMode;
            renderer2.prepare(unit, z1, z2, detail, this.effectsEnabled, this.bloomEnabled, this.drawNodes, this.backgroundBitmap, this.atlasBitmap,
                    this.dimmed, this.showLabels, this.showAll, this.loadedTextures, this.highlightSet, this.debugMode, this.frameDelta,
                    this.drawJoints, this.backgroundBitmapC, this.drawShadows, this.backgroundBitmapD, this.flagA, this.effectSet, z10,
                    battleEngine.overlayEnabled, this.backgroundBitmapE, this.antialiasEnabled, this.contextReady, this.resources, this.animated,
                    mode == GameMode.MODE_RANKED ? (int) unit.progress : 0, mode, this.effectSeven, this.colorVersion, this.hiddenRopes,
                    this.drawShields, this.brightness, ropeEnabled);
            float delta = this.frameDelta;
            for (int i5 = 0; i5 < 16; i5++) {
                Particle2 particle = renderer2.particles2[i5];
                float life = particle.life;
                // Only positive lives decay, and they are clamped at 0. Example: fadeSpeed 1 and
                // delta 0.5 lower life by 0.4.
                if (life > 0.0f && (particle.life = life - particle.fadeSpeed * delta / 1.25f) < 0.0f) {
                    particle.life = 0.0f;
                }
            }
            i4++;
        }
        if (this.gravityOn) {
            for (int i13 = 0; i13 < this.gameState.players.length; i13++) {
                Unit unit = this.gameState.players[i13];
                for (int i14 = 0; i14 < unit.pieces.length; i14++) {
                    PlayerCell playerCell = unit.pieces[i14];
                    if (!playerCell.removed) {
                        ObjectAnimState objectAnimState = this.effects[unit.baseX].particles[playerCell.index];
                        if (objectAnimState.active) {
                            BattleEngine battleEngine = this.gameState;
                            GameMode mode = battleEngine.gameMode;
                            // Keep the rope inside the arena bounds
                            if (mode == GameMode.MODE_X6) {
                                // Circular arena of radius half centred at (half, half). The
                                // vector from the cell to the rim point in the cell's direction,
                                // together with its squared length, gives the line v·p = |v|²
                                // relative to the cell.
                                float half = battleEngine.arenaSize / 2.0f;
                                double angle = MathUtil.angleOf(playerCell.posY - half, playerCell.posX - half);
                                float fCos = (float) Math.cos(angle) * half + half;
                                float fSin = (float) Math.sin(angle) * half + half;
                                float f11 = fCos - playerCell.posX;
                                float f12 = fSin - playerCell.posY;
                                clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, f11, f12, f12 * f12 + f11 * f11);
                            } else {
                                float remaining2;
                                float remaining;
                                // Here the walls are an inner square of side cameraX centred in
                                // the arena. Example: arenaSize 100 and cameraX 60 give bounds
                                // 20..80. In every other mode the bounds are 0..arenaSize.
                                if (mode == GameMode.MODE_X2) {
                                    float size = battleEngine.arenaSize;
                                    float inner = battleEngine.cameraX;
                                    remaining = (size - inner) / 2.0f;
                                    remaining2 = inner + remaining;
                                } else {
                                    remaining2 = battleEngine.arenaSize + 0.0f;
                                    remaining = 0.0f;
                                }
                                // A wall is applied only when the cell's circle crosses it. The
                                // normal points outward, and the last argument is the wall's
                                // offset from the centre along that normal.
                                if (playerCell.posX - playerCell.radius < remaining) {
                                    clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, -1.0f, 0.0f, playerCell.posX - remaining);
                                }
                                if (playerCell.posX + playerCell.radius > remaining2) {
                                    clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, 1.0f, 0.0f, remaining2 - playerCell.posX);
                                }
                                if (playerCell.posY - playerCell.radius < remaining) {
                                    clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, 0.0f, -1.0f, playerCell.posY - remaining);
                                }
                                if (playerCell.posY + playerCell.radius > remaining2) {
                                    clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, 0.0f, 1.0f, remaining2 - playerCell.posY);
                                }
                            }
                            // Push the rope away from the closest point of each touching shield segment
                            int i8 = 0;
                            while (true) {
                                LineSegmentBody[] lineSegmentBodyArr = this.gameState.shieldsArray;
                                if (i8 >= lineSegmentBodyArr.length) {
                                    break;
                                }
                                LineSegmentBody nearestPoint = lineSegmentBodyArr[i8];
                                if (nearestPoint.overlapsAlt(playerCell)) {
                                    float f18 = nearestPoint.pointBX;
                                    float ax = nearestPoint.pointAX;
                                    float f16 = f18 - ax;
                                    float f20 = nearestPoint.pointBY;
                                    float ay = nearestPoint.pointAY;
                                    float f17 = f20 - ay;
                                    float px = playerCell.posX;
                                    float py = playerCell.posY;
                                    // t is the projection parameter of the cell centre on segment
                                    // A→B. Below 0 the nearest point is A. Above 1 it stays at B,
                                    // because f18 and f20 start as B. Otherwise it is A + t·(B −
                                    // A).
                                    float f19 = ((py - ay) * f17 + (px - ax) * f16) / (f17 * f17 + f16 * f16);
                                    if (f19 < 0.0f) {
                                        f20 = ay;
                                        f18 = ax;
                                    } else if (!(f19 > 1.0f)) {
                                        f18 = f16 * f19 + ax;
                                        f20 = f19 * f17 + ay;
                                    }
                                    float f22 = f18 - px;
                                    float f23 = f20 - py;
                                    clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, f22, f23, f23 * f23 + f22 * f22);
                                }
                                i8++;
                            }
                            // Push the rope away from overlapping cells that no shield separates
                            for (int i9 = 0; i9 < this.gameState.players.length; i9++) {
                                Unit other = this.gameState.players[i9];
                                for (int i10 = 0; i10 < other.pieces.length; i10++) {
                                    PlayerCell playerCell2 = other.pieces[i10];
                                    pairCheck:
                                    {
                                        if (!playerCell2.removed && playerCell != playerCell2 && playerCell.overlaps(playerCell2)) {
                                            float distSq = playerCell.distSq;
                                            float r1 = playerCell.radius;
                                            if (!(distSq < r1 * r1)) {
                                                float r2 = playerCell2.radius;
                                                if (!(distSq < r2 * r2)) {
                                                    LineSegmentBody[] shields = this.gameState.shieldsArray;
                                                    // Shield sides are cached per cell and stamped with
                                                    // frameCounter, so each cell computes them at most
                                                    // once per stamp value. Each regionSides array must
                                                    // hold at least one entry per shield, and sides2
                                                    // must be at least as long as sides.
                                                    int stamp = this.frameCounter;
                                                    if (shields.length != 0) {
                                                        byte[] sides = playerCell.regionSides;
                                                        if (playerCell.regionStamp != stamp) {
                                                            for (int i11 = 0; i11 < shields.length; i11++) {
                                                                sides[i11] = shields[i11].sideOf(playerCell.posX, playerCell.posY);
                                                            }
                                                            playerCell.regionStamp = stamp;
                                                        }
                                                        byte[] sides2 = playerCell2.regionSides;
                                                        if (playerCell2.regionStamp != stamp) {
                                                            for (int i12 = 0; i12 < shields.length; i12++) {
                                                                sides2[i12] = shields[i12].sideOf(playerCell2.posX, playerCell2.posY);
                                                            }
                                                            playerCell2.regionStamp = stamp;
                                                        }
                                                        // A pair is skipped when both cells sit on non-zero,
                                                        // opposite sides of any one shield. A zero side on
                                                        // either cell never separates them.
                                                        for (int i12 = 0; i12 < sides.length; i12++) {
                                                            byte side = sides[i12];
                                                            if (side != 0) {
                                                                byte side2 = sides2[i12];
                                                                if (side2 != 0 && side != side2) {
                                                                    break pairCheck;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // The arguments passed below form the radical line
                                                    // of the two circles, 2d·p = r1² − r2² + |d|², in
                                                    // coordinates relative to this cell's centre.
                                                    // Example: r1 = 10, r2 = 6, d = (12, 0) gives 24x =
                                                    // 208, so x ≈ 8.67, which is where the two circles
                                                    // intersect.
                                                    float f24 = playerCell2.radius;
                                                    float dx = playerCell2.posX - playerCell.posX;
                                                    float dy = playerCell2.posY - playerCell.posY;
                                                    float radius = playerCell.radius;
                                                    float f25 = dx * 2.0f;
                                                    float f26 = dy * 2.0f;
                                                    float f27 = dy * dy + dx * dx;
                                                    float f28 = radius * radius - f24 * f24 + f27;
                                                    // The larger cell is not clipped when the smaller
                                                    // one reaches less than half its radius past its
                                                    // edge. Example: r1 = 10, r2 = 4, distance 11 gives
                                                    // 11 − 10 = 1 < 2, so it is skipped. The clip radius
                                                    // is never below PlayerCell.BASE_SIZE.
                                                    if (!(radius > f24) || !(MathUtil.safeSqrt(f27) - playerCell.radius < f24 * 0.5f)) {
                                                        float f29 = playerCell.radius;
                                                        float baseSize = PlayerCell.BASE_SIZE;
                                                        if (f29 < baseSize) {
                                                            f29 = baseSize;
                                                        }
                                                        clipSegment(objectAnimState, playerCell, f29 * 0.5f, f25, f26, f28);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Active mines nearby pull on the rope vertices
                            int i11 = 0;
                            while (true) {
                                PulsingCell[] pulsingCellArr = this.gameState.mines;
                                if (i11 >= pulsingCellArr.length) {
                                    break;
                                }
                                CircleBody pulsingCell = pulsingCellArr[i11];
                                // Only mines with a positive delay pull on the rope, and only when
                                // touching within the given margin.
                                if (!(pulsingCell.delay <= 0.0f) && playerCell.touches(pulsingCell, -15.65f)) {
                                    for (int i12 = 0; i12 < objectAnimState.vertexCount; i12++) {
                                        float zoom = this.zoom;
                                        // Edge offsets are scaled by zoom before being added to
                                        // the cell position to compare them with the mine.
                                        float f30 = objectAnimState.edgeX[i12] * zoom + playerCell.posX;
                                        float f31 = objectAnimState.edgeY[i12] * zoom + playerCell.posY;
                                        float f32 = pulsingCell.posX - f30;
                                        float f33 = pulsingCell.posY - f31;
                                        // The pull falls off with |dx|³ + |dy|³, the denominator
                                        // is floored at 1 and the factor is capped at 0.05.
                                        // Example: dx = 10 and dy = 0 give 30/1000 = 0.03, so the
                                        // velocity gains 0.3. dx = 5 gives 0.24, which is capped
                                        // to 0.05, so the velocity gains 0.25.
                                        float abs = Math.abs(f32 * f32 * f32);
                                        float f34 = Math.abs(f33 * f33 * f33) + abs;
                                        if (f34 < 30664.295f) {
                                            if (f34 < 1.0f) {
                                                f34 = 1.0f;
                                            }
                                            float f35 = 30.0f / f34;
                                            if (f35 > 0.05f) {
                                                f35 = 0.05f;
                                            }
                                            objectAnimState.edgeVelX[i12] = f32 * f35 + objectAnimState.edgeVelX[i12];
                                            objectAnimState.edgeVelY[i12] = f35 * f33 + objectAnimState.edgeVelY[i12];
                                        }
                                    }
                                }
                                i11++;
                            }
                        }
                    }
                }
            }
            // Let each vertex follow its neighbours on the closed rope
            for (int i14 = 0; i14 < this.effects.length; i14++) {
                ArenaRenderer renderer3 = this.effects[i14];
                for (int i15 = 0; i15 < renderer3.particles.length; i15++) {
                    ObjectAnimState objectAnimState2 = renderer3.particles[i15];
                    if (objectAnimState2.active && objectAnimState2.vertexCount != 0) {
                        int i16 = 1;
                        while (true) {
                            int count = objectAnimState2.vertexCount;
                            int last = count - 1;
                            if (i16 >= last) {
                                break;
                            }
                            // Ring layout: vertices 1..count−2 form the closed loop. Index 0 and
                            // index count−1 are excluded here. Neighbour indices wrap within that
                            // range. Example: count = 10 gives vertex 1 the neighbours 8 and 2 and
                            // the second neighbours 7 and 3.
                            int i17 = i16 - 2;
                            if (i17 <= 0) {
                                i17 += count - 2;
                            }
                            float[] velX = objectAnimState2.edgeVelX;
                            float[] edgeX = objectAnimState2.edgeX;
                            // The second neighbours pull inline at half the stiffness of the
                            // direct springs. That is diff·20/2·0.02, which comes to diff·0.2.
                            // Only velocities change in this pass, so the visiting order does not
                            // affect the result.
                            velX[i16] = (edgeX[i17] - edgeX[i16]) * 20.0f / 2.0f * 0.020000001f + velX[i16];
                            float[] velY = objectAnimState2.edgeVelY;
                            float[] edgeY = objectAnimState2.edgeY;
                            velY[i16] = (edgeY[i17] - edgeY[i16]) * 20.0f / 2.0f * 0.020000001f + velY[i16];
                            int iJ7 = i16 - 1;
                            if (iJ7 <= 0) {
                                iJ7 += count - 2;
                            }
                            velX[i16] = StringUtils.spring(edgeX[iJ7], edgeX[i16], 20.0f, 0.020000001f, velX[i16]);
                            velY[i16] = StringUtils.spring(edgeY[iJ7], edgeY[i16], 20.0f, 0.020000001f, velY[i16]);
                            int next = i16 + 1;
                            int iJ72;
                            if (next >= last) {
                                iJ72 = next - (count - 2);
                            } else {
                                iJ72 = next;
                            }
                            velX[i16] = StringUtils.spring(edgeX[iJ72], edgeX[i16], 20.0f, 0.020000001f, velX[i16]);
                            velY[i16] = StringUtils.spring(edgeY[iJ72], edgeY[i16], 20.0f, 0.020000001f, velY[i16]);
                            int iJ73 = i16 + 2;
                            if (iJ73 >= last) {
                                iJ73 -= count - 2;
                            }
                            velX[i16] = (edgeX[iJ73] - edgeX[i16]) * 20.0f / 2.0f * 0.020000001f + velX[i16];
                            velY[i16] = (edgeY[iJ73] - edgeY[i16]) * 20.0f / 2.0f * 0.020000001f + velY[i16];
                            i16 = next;
                        }
                    }
                }
            }
            // Pull vertices back toward their rest shape, damp and integrate them
            for (int i18 = 0; i18 < this.effects.length; i18++) {
                ArenaRenderer renderer4 = this.effects[i18];
                for (int i19 = 0; i19 < renderer4.particles.length; i19++) {
                    ObjectAnimState objectAnimState3 = renderer4.particles[i19];
                    if (objectAnimState3.active && objectAnimState3.vertexCount != 0) {
                        for (int i20 = 0; i20 < objectAnimState3.vertexCount; i20++) {
                            float[] fArr11 = objectAnimState3.edgeVelX;
                            // Each vertex is sprung toward its rest offset with stiffness 100,
                            // then damped by 0.875 per frame, then integrated. Its offset is then
                            // held within ±1 of the rest shape on each axis.
                            fArr11[i20] = StringUtils.spring(objectAnimState3.baseX[i20], objectAnimState3.edgeX[i20], 100.0f, 0.020000001f, fArr11[i20]);
                            float[] fArr12 = objectAnimState3.edgeVelY;
                            fArr12[i20] = StringUtils.spring(objectAnimState3.baseY[i20], objectAnimState3.edgeY[i20], 100.0f, 0.020000001f, fArr12[i20]);
                            fArr11[i20] = fArr11[i20] * 0.875f;
                            fArr12[i20] = fArr12[i20] * 0.875f;
                            float delta = this.frameDelta;
                            objectAnimState3.edgeX[i20] = AngleInterpolator.step(fArr11[i20], delta, 1.2f, objectAnimState3.edgeX[i20]);
                            objectAnimState3.edgeY[i20] = AngleInterpolator.step(fArr12[i20], delta, 1.2f, objectAnimState3.edgeY[i20]);
                            if (objectAnimState3.edgeX[i20] - objectAnimState3.baseX[i20] > 1.0f) {
                                objectAnimState3.edgeX[i20] = objectAnimState3.baseX[i20] + 1.0f;
                            }
                            if (objectAnimState3.edgeX[i20] - objectAnimState3.baseX[i20] < -1.0f) {
                                objectAnimState3.edgeX[i20] = objectAnimState3.baseX[i20] + -1.0f;
                            }
                            if (objectAnimState3.edgeY[i20] - objectAnimState3.baseY[i20] > 1.0f) {
                                objectAnimState3.edgeY[i20] = objectAnimState3.baseY[i20] + 1.0f;
                            }
                            if (objectAnimState3.edgeY[i20] - objectAnimState3.baseY[i20] < -1.0f) {
                                objectAnimState3.edgeY[i20] = objectAnimState3.baseY[i20] + -1.0f;
                            }
                        }
                        // This runs after integration so it overrides it. Vertex 0 is pinned to
                        // the origin, and the last slot repeats vertex 1 so that the loop closes.
                        objectAnimState3.edgeX[0] = 0.0f;
                        objectAnimState3.edgeY[0] = 0.0f;
                        objectAnimState3.edgeX[objectAnimState3.vertexCount - 1] = objectAnimState3.edgeX[1];
                        objectAnimState3.edgeY[objectAnimState3.vertexCount - 1] = objectAnimState3.edgeY[1];
                    }
                }
            }
        }
    }

    /**
     * Draws one quad with world-space centre (f, f2) and size f3 × f4, culled when it lies fully
     * off-screen. Each call flushes the batch, so every visible quad costs its own draw.
     */
    public final void drawVisibleQuad(float f, float f2, float f3, float f4) {
        Unit unit = this.camera;
        float f5 = f - unit.posX;
        float zoom = this.zoom;
        float f7 = f5 * zoom + this.offsetX;
        float f8 = (unit.posY - f2) * zoom + this.offsetY;
        float f9 = f3 / 2.0f * zoom;
        float f10 = f4 / 2.0f * zoom;
        if (!(f7 + f9 < 0.0f) && !(f7 - f9 > this.viewWidth) && !(f8 + f10 < 0.0f) && !(f8 - f10 > this.viewHeight)) {
            this.batch.addQuad(f7, f8, f9, f10, 0.0f, 0.0f);
            this.batch.flush();
        }
    }
}
