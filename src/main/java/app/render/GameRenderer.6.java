package app.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import anim.AngleInterpolator;
import app.bitmap.BitmapSourceBase;
import app.bitmap.LabelRenderer;
import app.bitmap.ResourceBitmapSource;
import app.bitmap.ShapeData;
import app.bitmap.SolidColorBitmap;
import color.ColorScheme;
import app.game.BattleEngine;
import app.game.CircleBody;
import app.game.GameLoop;
import app.game.GameMode;
import app.game.PlayerCell;
import app.game.ShopItem;
import app.game.Unit;
import app.ui3.UiHelper;
import app.layout.TouchControls;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import software.torrozo.nebulous.views.GameView;
import app.ui.UiUtils;
import util.StringUtils;

public final class GameRenderer implements GLSurfaceView.Renderer {
    public final Random random;
    public final LabelRenderer gameConfig;
    public final LabelRenderer arrowShader;
    public final LabelRenderer colorProgram;
    public BattleEngine gameState;
    public Unit camera;
    public float zoom;
    public final SolidColorBitmap fadeEffect;

    public boolean animated;
    public boolean hideEffects;
    public boolean effectsEnabled;
    public boolean detailEnabled;
    public float baseSize;
    public float lineSpacingRatio;
    public float minSize;
    public float maxSize;

    public float frameDelta;
    public float[][] transformMatrices;
    public FloatBuffer[] vertexBuffers;
    public int[] quadBuffers;
    public boolean gravityOn;
    public final ResourceBitmapSource blankTexture;

    /**
     * Scratch RGBA color rewritten on every draw, not preserved between calls.
     */
    public final float[] tempColor;

    public TouchControls palette;
    public final ResourceBitmapSource backgroundNovaSprite;
    public final ResourceBitmapSource[] directionArrowSprites;
    public final ResourceBitmapSource accentTexture;
    public final ResourceBitmapSource fillColor;
    public final ResourceBitmapSource edgeShader;
    public final ResourceBitmapSource barTexture;
    public final ResourceBitmapSource arrowTexture;
    public final ResourceBitmapSource attractorIconSprite;
    public final SolidColorBitmap nebulaLayer;
    public final ResourceBitmapSource armyBadge;
    public final ResourceBitmapSource arrowLayer;
    public final ResourceBitmapSource bombStatusSprite;
    public final ResourceBitmapSource bombPowerupSprite;
    public final ResourceBitmapSource asteroidTexture;
    public final ResourceBitmapSource auxPass;
    public final ResourceBitmapSource anchorStiffness;
    public final ResourceBitmapSource bottomShader;
    public final ShapeData batch2;
    public ArenaRenderer[] effects;
    public ColorScheme renderState;

    public final float[] colorYellow;

    public final float[] viewMatrix2;
    public final float[] colorTeal;
    public final ResourceBitmapSource[] bufferArray;

    public int frameIndex;
    public boolean flagF;
    public GlCanvasImpl overlay;
    public boolean dirtyFlag2;
    public int[] bufferIds;
    public int[] bufferCapacities;
    public int drawIndex2;
    public boolean needsRedraw;
    public float offsetX, offsetY;

    /**
     * Draws one cell, with its skin, tint, overlays, trail, accessories and status effects.
     * includePrecalc and includeRealTime select which passes run, and enableDepth is passed to
     * glDepthMask.
     */
    public final void drawSprite(DrawItem drawItem, boolean ghostDot, GlCanvas canvas, boolean includePrecalc, boolean includeRealTime, boolean enableDepth) {
        PlayerCell c = drawItem.indexBuffer;
        Unit b = drawItem.vertexBuffer;
        // effects is indexed by the unit's baseX and particles by the cell's index, so both must
        // be in range.
        ArenaRenderer d = this.effects[b.baseX];
        ObjectAnimState cp = d.particles[c.index];

        // Cells are skipped when their tick flag is set, when the pass type doesn't match the
        // renderer's looping flag, or when no animation state is active.
        if (c.tick || ghostDot != d.looping || !cp.active)
            return;

        float alpha = 1.0f;

        // Alpha factors multiply, so bit 1 together with a fade gives 0.45 times the fade value.
        if ((b.stateFlags & 1) != 0)
            alpha *= 0.45f;
        if ((b.stateFlags & 2) != 0 && cp.moveBlend > 0)
            alpha *= inverseClamped(cp.moveBlend);

        if ((b.stateFlags & 0x20) != 0 || b.boostValue > 0)
            alpha *= getFadeAlpha(b);

        // Small detail applies unless every condition inside the negation holds. The skin must be
        // in the id ≥ 999 / premium set, no projectiles, not spectating, not ended, detail and
        // effects on, and not ROYALEDUO. Hidden effects or an age under 50 ticks force it on.
        boolean smallDetail = hideEffects || b.ageTicks < 50 || !((d.body.id >= 999 || d.body == ShopItem.PREMIUM_SKIN_1 || d.body == ShopItem.PREMIUM_SKIN_2 || d.body == ShopItem.PREMIUM_SKIN_3
                || d.body == ShopItem.PREMIUM_SKIN_4 || d.body == ShopItem.PREMIUM_SKIN_5 || d.body == ShopItem.PREMIUM_SKIN_6) && gameState.projectileCount == 0 && !gameState.spectating && !gameState.ended
                && detailEnabled && effectsEnabled && gameState.mode != GameMode.ROYALEDUO);

        // Big detail needs an age of at least 50 ticks and effects on. It also needs one of two
        // things: the skin is not in the premium set, or its display size is nonzero. One of the
        // listed plain-detail or scroll-overlay skins also qualifies.
        boolean bigDetail = b.ageTicks >= 50 && effectsEnabled && (!((d.body.id >= 999 || d.body == ShopItem.PREMIUM_SKIN_1 || d.body == ShopItem.PREMIUM_SKIN_2 || d.body == ShopItem.PREMIUM_SKIN_3
                || d.body == ShopItem.PREMIUM_SKIN_4 || d.body == ShopItem.PREMIUM_SKIN_5 || d.body == ShopItem.PREMIUM_SKIN_6) && b.getDisplaySize() == 0)
                || d.body == ShopItem.PLAIN_DETAIL_SKIN_1 || d.body == ShopItem.PLAIN_DETAIL_SKIN_2 || d.body == ShopItem.PLAIN_DETAIL_SKIN_3 || d.body == ShopItem.PLAIN_DETAIL_SKIN_4
                || d.body == ShopItem.PLAIN_DETAIL_SKIN_5 || d.body == ShopItem.PLAIN_DETAIL_SKIN_6 || d.body == ShopItem.REVERSE_SCROLL_OVERLAY_SKIN
                || d.body == ShopItem.SCROLL_OVERLAY_SKIN_1 || d.body == ShopItem.SCROLL_OVERLAY_SKIN_2);

        float x = cp.posX;
        float y = cp.posY;
        float bubbleSize = cp.heading;

        // The outline offset grows with cell size and is then clamped. For example, ratio 0.1,
        // size 40 and base 2 give 6, which becomes 5 with maxSize 5. If minSize exceeds maxSize,
        // maxSize wins because it is applied last.
        float offset = lineSpacingRatio * bubbleSize + baseSize;

        if (offset < minSize)
            offset = minSize;
        if (offset > maxSize)
            offset = maxSize;

        if (gravityOn) {
            // The ten slots are built once and reused until gravity is switched off. Slot i holds
            // circleVertices((i + 1) * 8), so slot 0 has 8 vertices and slot 9 has 80. cp.detail
            // must be 0 to 9, and cp.vertexCount must not exceed bufferCapacities[cp.detail].
            if (transformMatrices == null) {
                transformMatrices = new float[10][];
                vertexBuffers = new FloatBuffer[10];

                for (int i = 0; i < 10; i++) {
                    transformMatrices[i] = new float[bufferCapacities[i] * 2];
                    vertexBuffers[i] = UiHelper.toFloatBuffer(circleVertices((i + 1) * 8));
                }
            }

            // Edge points are stored interleaved as x, y pairs, so vertex i occupies entries 2i
            // and 2i + 1.
            for (int i = 0; i < cp.vertexCount; i++) {
                transformMatrices[cp.detail][i * 2] = cp.edgeX[i];
                transformMatrices[cp.detail][i * 2 + 1] = cp.edgeY[i];
            }

            // The buffer is cleared before the put so writing starts at index 0. It is then
            // rewound to 0 so the draw reads from the first vertex.
            vertexBuffers[cp.detail].clear();
            vertexBuffers[cp.detail].put(transformMatrices[cp.detail]);
            vertexBuffers[cp.detail].position(0);

            canvas.drawBuffer(vertexBuffers[cp.detail], bufferIds[cp.detail], cp.vertexCount);
        } else {
            // Dropping the arrays means the next frame with gravity on rebuilds all ten slots.
            transformMatrices = null;
            vertexBuffers = null;

            canvas.useBuffer(cp.detail);
        }

        if (!includePrecalc && includeRealTime) {
            GLES20.glDepthMask(enableDepth);
            drawCell(canvas, drawItem.vertexBuffer, drawItem.indexBuffer, d.particles[c.index], d, alpha, smallDetail, bigDetail, x, y, bubbleSize, offset, false, ghostDot);
        } else {
            Unit b2 = drawItem.vertexBuffer;
            PlayerCell c2 = drawItem.indexBuffer;
            ArrayList<FadeEffect> history = cp.history;

            float[] skinColor = cp.displayColor;

            GLES20.glDepthMask(enableDepth);

            BitmapSourceBase pack = d.currentFrom;

            boolean active = d.active2;

            // The texture is chosen in this order: an animation frame, then the alternate texture
            // for flip or progress skins, then the current one. A skin counts as active only once
            // that chosen texture is ready.
            if (active) {
                if (d.body.frameCount > 0) {
                    int item = 0;

                    // A frame advances by at most one step per call, even if several frameDelay
                    // periods have passed, and wraps at frameCount. For example, with 4 frames
                    // state goes 3 → 4 → 0. When animation is off, frame 0 is always used.
                    if (animated) {
                        if (gameState.currentFrameTime >= cp.lastTick + d.body.frameDelay) {
                            cp.state++;
                            cp.lastTick = gameState.currentFrameTime;
                        }

                        if (cp.state >= d.body.frameCount)
                            cp.state = 0;

                        item = cp.state;
                    }

                    pack = d.variants.get(item);
                } else if ((d.body == ShopItem.FLIP_FRAME_SKIN_1 || d.body == ShopItem.FLIP_FRAME_SKIN_2 || d.body == ShopItem.FLIP_FRAME_SKIN_3 || d.body == ShopItem.FLIP_FRAME_SKIN_4
                        || d.body == ShopItem.FLIP_FRAME_SKIN_5 || d.body == ShopItem.FLIP_FRAME_SKIN_6 || d.body == ShopItem.FLIP_FRAME_SKIN_7) && cp.flip)
                    pack = d.currentTo;
                else if (d.body == ShopItem.PROGRESS_FRAME_SKIN && cp.progress > 0)
                    pack = d.currentTo;

                // the skin is drawn only when its texture is ready
                active = pack.isReady();
            }

            // The return value is ignored here; the call is made only for its side effect on the
            // fallback texture.
            if (!active) {
                if (d.body.hasEffect && detailEnabled && effectsEnabled)
                    this.nebulaLayer.isReady();
                else
                    this.fadeEffect.isReady();
            }

            float[] baseColor = this.viewMatrix2;
            float[] color = this.tempColor;
            float alpha2 = 1.0f;

            // Untextured cells take the anchor piece's fill color while projectiles exist and an
            // anchor is attached. Otherwise they use the unit's own color index.
            if (!active)
                GameView.setColorFromInt(color, gameState.projectileCount != 0 && b2.anchorPiece != null ? b2.anchorPiece.fillColor : b2.colorIndex);
            else {
                // tempColor is shared scratch reused by every call, so each path must fully
                // rewrite the channels it uses.
                System.arraycopy(baseColor, 0, color, 0, 4);

                // The cases below are matched on the enum ordinal of the skin kind, so inserting
                // or reordering constants in that enum silently moves these effects onto other
                // skins. This block is skipped when state bit 1 is set or effects are off, leaving
                // the copied base color and an alpha of 1.
                if ((b2.stateFlags & 1) == 0 && effectsEnabled)
                    switch (d.body.kind.ordinal()) {
                        case 64:
                            alpha2 = 0.5f;
                            break;
                        case 65:
                        case 230:
                        case 340:
                        case 360:
                        case 387:
                        case 401:
                        case 515:
                        case 527:
                        case 546:
                        case 571:
                        case 583:
                        case 658:
                        case 952:
                        case 1065:
                            // (sin + 1) / 2 maps the angle into 0..1. π/2 gives 1 and 3π/2 gives
                            // 0.
                            alpha2 = ((float) Math.sin(cp.angle) + 1.0f) / 2.0f;
                            break;
                        case 66:
                        case 604:
                        case 667:
                        case 671:
                        case 729:
                        case 1051:
                            if (cp.flip) {
                                switch (d.body.kind.ordinal()) {
                                    case 667:
                                        color[0] = 1;
                                        color[1] = 0.75f;
                                        color[2] = 0.75f;
                                        break;
                                    case 671:
                                        color[0] = 1;
                                        color[1] = 1;
                                        color[2] = 0.85f;
                                        alpha2 = 0.75f;
                                        break;
                                    case 729:
                                        color[0] = skinColor[0];
                                        color[1] = skinColor[1];
                                        color[2] = skinColor[2];
                                        break;
                                    default:
                                        color[0] = 1;
                                        color[1] = 1;
                                        color[2] = 0.75f;
                                        break;
                                }
                            } else
                                Arrays.fill(color, 0.5f);
                            break;
                        case 67:
                        case 200:
                        case 204:
                        case 214:
                        case 215:
                        case 235:
                        case 317:
                        case 347:
                        case 357:
                        case 359:
                        case 362:
                        case 364:
                        case 365:
                        case 371:
                        case 374:
                        case 381:
                        case 388:
                        case 399:
                        case 420:
                        case 461:
                        case 472:
                        case 473:
                        case 492:
                        case 513:
                        case 514:
                        case 529:
                        case 542:
                        case 543:
                        case 560:
                        case 570:
                        case 574:
                        case 579:
                        case 580:
                        case 585:
                        case 586:
                        case 588:
                        case 593:
                        case 594:
                        case 603:
                        case 619:
                        case 621:
                        case 626:
                        case 642:
                        case 643:
                        case 644:
                        case 655:
                        case 660:
                        case 662:
                        case 668:
                        case 675:
                        case 676:
                        case 682:
                        case 683:
                        case 689:
                        case 698:
                        case 702:
                        case 710:
                        case 711:
                        case 732:
                        case 738:
                        case 740:
                        case 741:
                        case 747:
                        case 749:
                        case 797:
                        case 800:
                        case 830:
                        case 878:
                        case 887:
                        case 930:
                        case 984:
                        case 999:
                        case 1000:
                        case 1013:
                        case 1017:
                        case 1018:
                        case 1057:
                        case 1062:
                            System.arraycopy(skinColor, 0, color, 0, 4);
                            break;
                        case 86:
                        case 87:
                        case 206:
                        case 733:
                            alpha2 = 0.75f;
                            break;
                        case 375:
                        case 697:
                            alpha2 = skinColor[3];
                            break;
                        case 555:
                        case 661:
                            alpha2 = ((float) Math.sin(cp.secondaryAngle) + 1.0f) / 2.0f;
                            break;
                        case 557:
                            alpha2 = ((float) Math.sin(cp.angle * 3.0f) + 1.0f) / 2.0f;
                            break;
                        case 656:
                        case 674:
                            alpha2 = cp.progress;
                            break;
                        case 688:
                        case 693:
                            System.arraycopy(skinColor, 0, color, 0, 4);
                            // Alpha peaks at progress 0.5 and is 0 at progress 0 and 1. At 0 the
                            // value is cos(π) = -1, which maps to 0.
                            alpha2 = ((float) Math.cos((cp.progress + 0.5f) * (float) Math.PI * 2.0f) + 1.0f) / 2.0f;
                            break;
                        case 694:
                            // Peaks at progress 0.25 and bottoms at 0.75.
                            alpha2 = ((float) Math.sin(cp.progress * (float) Math.PI * 2.0f) + 1.0f) / 2.0f;
                            break;
                        case 695:
                            alpha2 = cp.flip ? 1.0f : 0.0f;
                            break;
                        case 762:
                            if (cp.flip) {
                                color[0] = skinColor[0];
                                color[1] = skinColor[1];
                                color[2] = skinColor[2];
                            } else
                                Arrays.fill(color, 0.25f);
                            break;
                        case 805:
                            color[0] = ((float) Math.sin(cp.angle) + 1.0f) / 2.0f;
                            color[1] = ((float) Math.sin(cp.angle) + 1.0f) / 2.0f;
                            color[2] = ((float) Math.sin(cp.angle) + 1.0f) / 2.0f;
                            break;
                        case 821:
                        case 960:
                        case 983:
                            Arrays.fill(color, cp.flip ? 1.0f : 0.0f);
                            break;
                        case 837:
                            Arrays.fill(color, 1.0f);
                            if (!cp.flip)
                                alpha2 = 0.75f;
                            break;
                        case 926:
                            alpha2 = cp.speed;
                            break;
                        default:
                            break;
                    }
            }

            // Bit 2 pushes the color toward blue and bit 4 toward green. Both may apply before
            // clamping. For example, white with bit 2 becomes 0.5, 0.5, 1.5, which clamps to 0.5,
            // 0.5, 1.
            short tint = c2.renderFlags;

            if ((tint & 2) != 0) {
                color[0] -= 0.5f;
                color[1] -= 0.5f;
                color[2] += 0.5f;
            }

            if ((tint & 4) != 0) {
                color[0] -= 0.5f;
                color[1] += 0.5f;
                color[2] -= 0.5f;
            }

            // All four channels are clamped here, although alpha is overwritten right after.
            for (int i = 0; i < color.length; i++) {
                if (color[i] < 0.0f)
                    color[i] = 0.0f;
                if (color[i] > 1.0f)
                    color[i] = 1.0f;
            }

            float skinAlpha = alpha * alpha2;
            color[3] = skinAlpha;
            canvas.setColor(color);

            // Small-detail cells are drawn shrunk by the offset and others are grown by it. With
            // bubbleSize 40 and offset 5, that gives 35 or 45.
            float drawSize = smallDetail ? bubbleSize - offset : bubbleSize + offset;

            // a few textured skins are drawn slightly enlarged
            if (active && !smallDetail && !bigDetail) {
                switch (d.body.kind.ordinal()) {
                    case 372:
                    case 609:
                    case 610:
                    case 655:
                    case 879:
                    case 1018:
                        drawSize *= 1.08f;
                        break;
                    case 592:
                    case 878:
                    case 887:
                        drawSize *= 1.12f;
                        break;
                    default:
                        break;
                }
            }

            canvas.drawSpriteAt(x, y, drawSize, cp.depth);

            // This flag gates both applySkinTransform and the restore switch further down, so it
            // must not change in between.
            boolean transformed = detailEnabled && effectsEnabled && active;

            if (transformed)
                applySkinTransform(d, canvas, c2, cp);

            // Three layers, drawn from scale 4 scrolling at a quarter speed down to scale 1 at
            // full speed. The horizontal shift uses multipliers of 2.5, 5 and 10 of c2.y over
            // HALF_UNIT.
            if (effectsEnabled && (d.body == ShopItem.LAYERED_SCROLL_SKIN_1 || d.body == ShopItem.LAYERED_SCROLL_SKIN_2)) {
                float halfUnit = GameLoop.HALF_UNIT;
                canvas.translate(c2.y * 2.5f / halfUnit, cp.progress / 4.0f);
                canvas.scale(4, 4);
                canvas.pop();
                canvas.translate(c2.y * 5.0f / halfUnit, cp.progress / 2.0f);
                canvas.scale(2, 2);
                canvas.pop();
                canvas.translate(c2.y * 10.0f / halfUnit, cp.progress);
                canvas.scale(1, 1);
            }

            if (effectsEnabled && (d.body == ShopItem.SCROLL_OVERLAY_SKIN_1 || d.body == ShopItem.REVERSE_SCROLL_OVERLAY_SKIN || d.body == ShopItem.SCROLL_OVERLAY_SKIN_2
                    || d.body == ShopItem.SPIN_OVERLAY_SKIN) && active && d.currentTo.isReady()) {
                // Wrap is set to repeat so scrolled or rotated coordinates tile. Overlays are
                // drawn on texture unit 1 and the depth offset is -3. Everything is returned to
                // unit 0, clamp-to-edge and depth offset -1 afterward.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

                if (pack.isReady()) {
                    canvas.setDepthOffset(-3);

                    if (d.body == ShopItem.SPIN_OVERLAY_SKIN)
                        canvas.rotate(cp.angle);
                    else
                        canvas.translate(0, d.body == ShopItem.REVERSE_SCROLL_OVERLAY_SKIN ? -cp.speed : cp.speed);

                    // draw the overlay four times, shifted diagonally around the cell
                    float shift = 0.025f * drawSize;
                    float right = x + shift;
                    float top = y + shift;
                    // Overlays use baseDepth minus this step, while trail copies use baseDepth
                    // plus the same step.
                    canvas.drawSpriteAt(right, top, drawSize, cp.baseDepth - 0.00012019524f);
                    canvas.pop();
                    float bottom = y - shift;
                    canvas.drawSpriteAt(right, bottom, drawSize, cp.baseDepth - 0.00012019524f);
                    canvas.pop();
                    float left = x - shift;
                    canvas.drawSpriteAt(left, top, drawSize, cp.baseDepth - 0.00012019524f);
                    canvas.pop();
                    canvas.drawSpriteAt(left, bottom, drawSize, cp.baseDepth - 0.00012019524f);
                    canvas.pop();

                    canvas.setDepthOffset(-1);

                    if (d.body == ShopItem.SPIN_OVERLAY_SKIN)
                        canvas.rotate(0);
                    else
                        canvas.translate(0, 0);
                }

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                // The shared bound-texture record is cleared after switching back to unit 0.
                BitmapSourceBase.boundTextureId = -1;
                pack.isReady();
                canvas.drawSpriteAt(x, y, drawSize, cp.depth);
            }

            canvas.pop();

            if ((c2.renderFlags & 0x20) != 0) {
                // Blending is switched on and off only outside the ghost pass, and the two calls
                // must stay paired.
                if (!ghostDot)
                    GLES20.glEnable(GLES20.GL_BLEND);

                // Three of the four trail slots are drawn, starting one past trailIndex and
                // wrapping after 3. With trailIndex 2 the order is 3, 0, 1, and slot 2 is skipped.
                // The trail arrays need at least four entries.
                int trail = cp.trailIndex + 1;

                for (int i = 0; i < 3; i++) {
                    if (trail > 3)
                        trail = 0;

                    // Alpha steps are (i + 2) / 3: 0.67, then 1.0 and 1.33, both capped to 0.75.
                    // All are scaled by the skin alpha.
                    color[3] = (i + 2) / 3.0f;
                    if (color[3] > 0.75f)
                        color[3] = 0.75f;
                    color[3] *= skinAlpha;
                    canvas.setColor(color);

                    CircleBody view = this.camera;
                    // Trail points are stored in world space, so they are converted here. They are
                    // offset by the camera and scaled by zoom, and y is flipped because world y is
                    // subtracted from the camera's.
                    canvas.drawSpriteAt((cp.trailX[trail] - view.y) * zoom + offsetX, (view.z - cp.trailY[trail]) * zoom + offsetY, cp.trailSize[trail] * zoom,
                            cp.baseDepth + 0.00012019524f);
                    canvas.pop();
                    trail++;
                }

                if (!ghostDot)
                    GLES20.glDisable(GLES20.GL_BLEND);
            }

            // restore the canvas and texture state per skin kind
            if (transformed) {
                // Each case here must undo exactly what applySkinTransform set for the same
                // ordinal, and the two must agree on the same condition (transformed). A kind
                // added to one switch and not the other leaves rotation, scale, pivot, axis, depth
                // offset or wrap mode set for every cell drawn after it.
                switch (d.body.kind.ordinal()) {
                    case 183:
                    case 198:
                    case 292:
                    case 316:
                    case 468:
                    case 526:
                    case 531:
                    case 533:
                    case 553:
                    case 600:
                    case 638:
                    case 648:
                    case 652:
                    case 663:
                    case 668:
                    case 693:
                    case 697:
                    case 699:
                    case 717:
                    case 730:
                    case 739:
                    case 743:
                    case 744:
                    case 747:
                    case 765:
                    case 775:
                    case 779:
                    case 791:
                    case 807:
                    case 808:
                    case 816:
                    case 859:
                    case 860:
                    case 995:
                    case 1008:
                    case 1024:
                    case 1028:
                    case 1062:
                        canvas.scale(1, 1);
                        break;
                    case 69:
                    case 87:
                    case 199:
                    case 200:
                    case 207:
                    case 264:
                    case 276:
                    case 278:
                    case 281:
                    case 179:
                    case 186:
                    case 188:
                    case 214:
                    case 222:
                    case 251:
                    case 253:
                    case 254:
                    case 301:
                    case 307:
                    case 318:
                    case 336:
                    case 339:
                    case 356:
                    case 357:
                    case 358:
                    case 361:
                    case 363:
                    case 368:
                    case 370:
                    case 371:
                    case 372:
                    case 373:
                    case 376:
                    case 382:
                    case 383:
                    case 386:
                    case 388:
                    case 389:
                    case 390:
                    case 394:
                    case 396:
                    case 399:
                    case 406:
                    case 408:
                    case 413:
                    case 420:
                    case 421:
                    case 452:
                    case 454:
                    case 455:
                    case 456:
                    case 467:
                    case 470:
                    case 491:
                    case 493:
                    case 494:
                    case 495:
                    case 496:
                    case 510:
                    case 511:
                    case 512:
                    case 516:
                    case 518:
                    case 530:
                    case 532:
                    case 534:
                    case 542:
                    case 543:
                    case 544:
                    case 545:
                    case 552:
                    case 554:
                    case 555:
                    case 557:
                    case 558:
                    case 559:
                    case 560:
                    case 561:
                    case 562:
                    case 563:
                    case 572:
                    case 573:
                    case 574:
                    case 578:
                    case 579:
                    case 580:
                    case 581:
                    case 582:
                    case 584:
                    case 588:
                    case 589:
                    case 593:
                    case 595:
                    case 596:
                    case 597:
                    case 598:
                    case 599:
                    case 605:
                    case 607:
                    case 610:
                    case 614:
                    case 615:
                    case 616:
                    case 618:
                    case 626:
                    case 629:
                    case 631:
                    case 633:
                    case 635:
                    case 636:
                    case 637:
                    case 639:
                    case 644:
                    case 646:
                    case 647:
                    case 650:
                    case 651:
                    case 655:
                    case 656:
                    case 659:
                    case 660:
                    case 661:
                    case 662:
                    case 664:
                    case 665:
                    case 666:
                    case 667:
                    case 674:
                    case 679:
                    case 682:
                    case 686:
                    case 688:
                    case 689:
                    case 690:
                    case 691:
                    case 694:
                    case 696:
                    case 702:
                    case 704:
                    case 707:
                    case 711:
                    case 718:
                    case 719:
                    case 720:
                    case 721:
                    case 726:
                    case 727:
                    case 731:
                    case 735:
                    case 736:
                    case 738:
                    case 741:
                    case 742:
                    case 752:
                    case 756:
                    case 758:
                    case 763:
                    case 767:
                    case 773:
                    case 777:
                    case 788:
                    case 789:
                    case 813:
                    case 818:
                    case 823:
                    case 824:
                    case 829:
                    case 830:
                    case 834:
                    case 843:
                    case 845:
                    case 854:
                    case 861:
                    case 864:
                    case 866:
                    case 868:
                    case 870:
                    case 872:
                    case 881:
                    case 883:
                    case 884:
                    case 886:
                    case 889:
                    case 891:
                    case 922:
                    case 923:
                    case 924:
                    case 927:
                    case 956:
                    case 961:
                    case 962:
                    case 963:
                    case 966:
                    case 974:
                    case 977:
                    case 978:
                    case 984:
                    case 997:
                    case 1000:
                    case 1006:
                    case 1007:
                    case 1011:
                    case 1016:
                    case 1019:
                    case 1020:
                    case 1021:
                    case 1022:
                    case 1023:
                    case 1032:
                    case 1042:
                    case 1052:
                    case 1054:
                        canvas.rotate(0);
                        break;
                    case 875:
                    case 986:
                        canvas.setDepthOffset(-1);
                        // fall through
                    case 68:
                    case 70:
                    case 88:
                    case 184:
                    case 190:
                    case 191:
                    case 206:
                    case 263:
                    case 274:
                    case 275:
                    case 279:
                    case 280:
                    case 235:
                    case 252:
                    case 255:
                    case 256:
                    case 257:
                    case 297:
                    case 298:
                    case 299:
                    case 304:
                    case 305:
                    case 306:
                    case 308:
                    case 309:
                    case 314:
                    case 341:
                    case 342:
                    case 346:
                    case 351:
                    case 352:
                    case 353:
                    case 355:
                    case 359:
                    case 360:
                    case 362:
                    case 369:
                    case 379:
                    case 393:
                    case 398:
                    case 410:
                    case 411:
                    case 412:
                    case 419:
                    case 425:
                    case 453:
                    case 469:
                    case 471:
                    case 513:
                    case 529:
                    case 535:
                    case 551:
                    case 564:
                    case 603:
                    case 606:
                    case 608:
                    case 611:
                    case 625:
                    case 645:
                    case 672:
                    case 680:
                    case 683:
                    case 692:
                    case 701:
                    case 703:
                    case 705:
                    case 706:
                    case 708:
                    case 728:
                    case 745:
                    case 795:
                    case 810:
                    case 814:
                    case 822:
                    case 827:
                    case 841:
                    case 869:
                    case 871:
                    case 882:
                    case 953:
                    case 964:
                    case 965:
                    case 968:
                    case 969:
                    case 970:
                    case 972:
                    case 973:
                    case 975:
                    case 998:
                    case 999:
                    case 1001:
                    case 1002:
                    case 1013:
                    case 1043:
                    case 1053:
                    case 1060:
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        canvas.translate(0, 0);
                        break;
                    case 86:
                    case 377:
                    case 733:
                        canvas.setPivot(0, 0);
                        break;
                    case 1033:
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        // fall through
                    case 291:
                    case 670:
                    case 740:
                    case 748:
                    case 749:
                    case 760:
                    case 778:
                    case 800:
                    case 803:
                    case 844:
                    case 954:
                    case 1031:
                        canvas.setPivot(0, 0);
                        canvas.rotate(0);
                        canvas.scale(1, 1);
                        break;
                    case 300:
                    case 364:
                    case 375:
                    case 380:
                    case 381:
                    case 473:
                    case 492:
                    case 519:
                    case 556:
                    case 570:
                    case 609:
                    case 620:
                    case 622:
                    case 627:
                    case 642:
                    case 649:
                    case 657:
                    case 675:
                    case 676:
                    case 716:
                    case 757:
                    case 782:
                    case 796:
                    case 797:
                    case 820:
                    case 833:
                    case 857:
                    case 858:
                    case 925:
                    case 928:
                    case 985:
                    case 1050:
                    case 1057:
                        canvas.rotate(0);
                        canvas.scale(1, 1);
                        break;
                    case 317:
                    case 461:
                    case 472:
                    case 474:
                    case 590:
                    case 621:
                    case 698:
                    case 751:
                    case 815:
                        canvas.scale(1, 1);
                        canvas.translate(0, 0);
                        break;
                    case 979:
                    case 1014:
                        canvas.scale(1, 1);
                        // fall through
                    case 397:
                    case 514:
                    case 577:
                    case 591:
                    case 592:
                    case 594:
                    case 617:
                    case 628:
                    case 630:
                    case 673:
                    case 684:
                    case 780:
                    case 811:
                    case 856:
                    case 878:
                    case 887:
                    case 1009:
                    case 1015:
                    case 1029:
                        canvas.translate(0, 0);
                        canvas.rotate(0);
                        break;
                    case 409:
                    case 418:
                    case 458:
                    case 585:
                    case 601:
                    case 602:
                    case 643:
                    case 885:
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        // fall through
                    case 764:
                        canvas.translate(0, 0);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        break;
                    case 517:
                        canvas.setPivot(0, 0);
                        canvas.rotate(0);
                        canvas.scale(1, 1);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        break;
                    case 586:
                    case 669:
                    case 759:
                    case 838:
                    case 880:
                    case 983:
                    case 1063:
                        canvas.translate(0, 0);
                        break;
                    case 623:
                        canvas.translate(0, 0);
                        canvas.rotate(0);
                        canvas.scale(1, 1);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        break;
                    case 632:
                    case 770:
                    case 890:
                        canvas.scale(1, 1);
                        canvas.rotate(0);
                        break;
                    case 653:
                    case 654:
                    case 685:
                    case 839:
                    case 929:
                        canvas.translate(0, 0);
                        canvas.scale(1, 1);
                        break;
                    case 671:
                        canvas.setPivot(0, 0);
                        canvas.scale(1, 1);
                        break;
                    case 687:
                    case 700:
                    case 750:
                    case 799:
                    case 812:
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        canvas.scale(1, 1);
                        break;
                    case 709:
                    case 790:
                    case 867:
                    case 879:
                    case 955:
                    case 1017:
                    case 1018:
                    case 1071:
                    case 1072:
                        canvas.setDepthOffset(-1);
                        break;
                    case 737:
                        canvas.translate(0, 0);
                        // fall through
                    case 734:
                    case 768:
                    case 836:
                    case 862:
                    case 1066:
                        canvas.setAxis(1, 0, 0);
                        break;
                    case 746:
                    case 753:
                    case 754:
                    case 769:
                    case 774:
                    case 776:
                    case 781:
                    case 793:
                    case 926:
                    case 1041:
                        canvas.rotate(0);
                        canvas.setAxis(1, 0, 0);
                        if (d.body == ShopItem.SCALED_AXIS_SKIN)
                            canvas.scale(1, 1);
                        break;
                    case 801:
                    case 1064:
                        canvas.setPivot(0, 0);
                        canvas.rotate(0);
                        break;
                    case 817:
                    case 819:
                    case 1051:
                    case 1056:
                        canvas.scale(1, 1);
                        canvas.setDepthOffset(-1);
                        break;
                    case 828:
                        canvas.rotate(0);
                        canvas.scale(1, 1);
                        canvas.setPivot(0, 0);
                        break;
                    case 877:
                        canvas.scale(1, 1);
                        // fall through
                    case 840:
                    case 1048:
                        canvas.setDepthOffset(-1);
                        canvas.rotate(0);
                        break;
                    case 876:
                    case 1061:
                        canvas.setDepthOffset(-1);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        canvas.translate(0, 0);
                        canvas.rotate(0);
                        break;
                    case 959:
                        canvas.setDepthOffset(-1);
                        canvas.setAxis(1, 0, 0);
                        break;
                    case 1010:
                        canvas.rotate(0);
                        canvas.setDepthOffset(-1);
                        break;
                    case 1026:
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        canvas.translate(0, 0);
                        canvas.setDepthOffset(-1);
                        break;
                    default:
                        break;
                }
            }

            // With real-time drawing the cell body follows. Note that ghostDot sits in a different
            // argument position than in the earlier drawCell call. Without real-time drawing,
            // blending is switched on and depth writes off for the layers below.
            if (includeRealTime) {
                drawCell(canvas, b2, c2, cp, d, alpha, smallDetail, bigDetail, x, y, bubbleSize, offset, ghostDot, false);
            } else {
                if (!ghostDot)
                    GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glDepthMask(false);
            }

            if (this.overlay != null) //disable depth test if overlay present
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);

            if (!history.isEmpty() && this.flagF) {
                System.arraycopy(baseColor, 0, color, 0, color.length);

                for (int i = 0, len = history.size(); i < len; ++i) {
                    FadeEffect e = history.get(i);

                    BitmapSourceBase pack2;

                    // 'P' and 'X' select the skin's own two accessory textures. Any other value
                    // indexes bufferArray at flags - 1, so those values must run from 1 to
                    // bufferArray.length. Because 'P' is 80 as a char, it also lands in the
                    // never-mirrored case 80 below, while 'X' (88) takes the default branch.
                    if (e.flags == 'P')
                        pack2 = d.firstAccessoryTexture;
                    else if (e.flags == 'X')
                        pack2 = d.secondAccessoryTexture;
                    else
                        pack2 = this.bufferArray[e.flags - 1];

                    if (!pack2.isReady())
                        continue;

                    // some accessories are mirrored horizontally
                    float mirror = 1.0f;

                    // The listed accessories are never mirrored. Kind 92 mirrors on alternate
                    // steps of rotationDeg * 6, for example 0.5 * 6 = 3, which is odd, so it
                    // mirrors. All others mirror while the heading lies strictly between π/2 and
                    // 3π/2.
                    switch (e.flags) {
                        case 8:
                        case 12:
                        case 22:
                        case 43:
                        case 44:
                        case 58:
                        case 59:
                        case 60:
                        case 69:
                        case 72:
                        case 73:
                        case 74:
                        case 75:
                        case 77:
                        case 80:
                        case 81:
                        case 83:
                        case 90:
                        case 91:
                            break;
                        case 92:
                            if ((int) (e.rotationDeg * 6.0f) % 2 != 0)
                                mirror = -1.0f;
                            break;
                        default:
                            if (cp.unwrappedHeading > 1.5707964f && cp.unwrappedHeading < 4.712389f)
                                mirror = -1.0f;
                            break;
                    }

                    // Accessories use the cell's flag alpha without the per-skin alpha2, so
                    // pulsing skins don't make their accessories pulse.
                    color[3] = e.alpha * alpha;
                    canvas.setColor(color);

                    // The translate and scale set here are reset after the draw so the next
                    // accessory starts from neutral.
                    if (e.offsetY != 0)
                        canvas.translate(0, e.offsetY);

                    if (mirror < 0.0f)
                        canvas.scale(mirror, 1);

                    float effectSize = e.scale * bubbleSize;
                    canvas.drawRotated(x, y, effectSize, effectSize, e.offsetX, cp.cycle);
                    canvas.pop();

                    if (mirror < 0.0f)
                        canvas.scale(1, 1);

                    if (e.offsetY != 0)
                        canvas.translate(0, 0);
                }
            }

            // Any status bit resets the color to the base color at cell alpha before the overlays,
            // undoing the tint and accessory alpha.
            if (c2.renderFlags != 0) {
                System.arraycopy(baseColor, 0, color, 0, color.length);
                color[3] = alpha;
                canvas.setColor(color);
            }

            if ((c2.renderFlags & 1) != 0 && this.barTexture.isReady()) {
                canvas.drawSpriteAt(x, y, (bubbleSize + offset) * 1.25f, cp.cycle);
                canvas.pop();
            }

            // scaleY is one field shared by bits 64, 8192, 4096, 128, 256 and 8. When several of
            // those bits are set together, each block moves it in its own direction and range
            // within the same frame.
            if ((c2.renderFlags & 64) != 0 && this.edgeShader.isReady()) {
                // Grows by half of frameDelta per frame and drops back to 0.9 once past 1, so this
                // ring pulses between 0.9 and 1.0 of its base size.
                cp.scaleY += this.frameDelta * 0.5f;

                if (cp.scaleY > 1)
                    cp.scaleY = 0.9f;

                canvas.drawSpriteAt(x, y, (bubbleSize + offset) * 1.25f * cp.scaleY, cp.cycle);
                canvas.pop();
            }

            if ((c2.renderFlags & 8192) != 0 && this.anchorStiffness.isReady()) {
                // The reverse of bit 64: shrinks from 1.0 and jumps back to 1.0 once below 0.9.
                cp.scaleY -= this.frameDelta * 0.5f;

                if (cp.scaleY < 0.9f)
                    cp.scaleY = 1.0f;

                canvas.drawOrbit(x, y, (bubbleSize + offset) * 1.25f * cp.scaleY, UiUtils.randomScaled(this.random, (float) Math.PI, 2), cp.cycle);
                canvas.pop();
            }

            // Drawn in the yellow color under a random rotation. The base color and zero rotation
            // are put back before later overlays.
            if ((c2.renderFlags & 4096) != 0 && this.backgroundNovaSprite.isReady()) {
                canvas.drawSpriteAt(x, y, (bubbleSize + offset) * 1.25f * cp.scaleY, cp.cycle);
                System.arraycopy(colorYellow, 0, color, 0, 3);
                color[3] = alpha;
                canvas.setColor(color);
                canvas.rotate(this.random.nextFloat() * (float) Math.PI * 2);
                canvas.pop();
                System.arraycopy(baseColor, 0, color, 0, color.length);
                color[3] = alpha;
                canvas.setColor(color);
                canvas.rotate(0);
            }

            if ((c2.renderFlags & 128) != 0 && this.auxPass.isReady()) {
                // Shrinks further than bit 8192 before resetting, cycling between 0.5 and 1.0.
                cp.scaleY -= this.frameDelta * 0.5f;

                if (cp.scaleY < 0.5f)
                    cp.scaleY = 1.0f;

                canvas.drawSpriteAt(x, y, (bubbleSize + offset) * 1.0f * cp.scaleY, cp.cycle);
                canvas.pop();
            }

            if ((c2.renderFlags & 16) != 0 && this.accentTexture.isReady()) {
                float ranA = UiUtils.randomScaled(this.random, (float) Math.PI, 2);
                canvas.drawSpriteAt(x, y, bubbleSize, cp.cycle);
                canvas.rotate(ranA);
                canvas.pop();
                canvas.rotate(0);
            }

            if ((c2.renderFlags & 4) != 0 && this.arrowLayer.isReady()) {
                // The scroll offset stays within 0..1. For example, 0.95 + 0.1 = 1.05 becomes
                // 0.05.
                float temp2 = cp.baseAlpha + this.frameDelta;
                cp.baseAlpha = temp2;

                if (temp2 >= 1)
                    cp.baseAlpha = temp2 - 1;

                canvas.drawSpriteAt(x, y, bubbleSize, cp.cycle);
                // Repeat wrap is needed only while the scrolled texture draws, and clamp-to-edge
                // is restored right after.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                canvas.translate(0, cp.baseAlpha);
                canvas.pop();
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                canvas.translate(0, 0);
            }

            if ((c2.renderFlags & 8) != 0 && this.bombStatusSprite.isReady()) {
                float temp3 = cp.scaleY;
                // scaleY eases toward the target scaleX, and a new random target is picked once
                // within 0.05. wobble eases toward offsetZ the same way.
                cp.scaleY = AngleInterpolator.interpolate(cp.scaleX - temp3, this.frameDelta, 6, temp3);

                if (Math.abs(cp.scaleY - cp.scaleX) < 0.05f)
                    cp.scaleX = StringUtils.randomRange(this.random, 0.75f, 0.25f);

                // wobble is also advanced by bit 256, so a cell with both bits gets both updates
                // in one frame.
                float temp4 = cp.wobble;
                cp.wobble = AngleInterpolator.interpolate(cp.offsetZ - temp4, this.frameDelta, 12, temp4);

                if (Math.abs(cp.wobble - cp.offsetZ) < 0.05f)
                    cp.offsetZ = UiUtils.randomScaled(this.random, (float) Math.PI, 2);

                canvas.drawSpriteAt(x, y, cp.scaleY * bubbleSize, cp.cycle);
                canvas.rotate(cp.wobble);
                canvas.pop();
                canvas.rotate(0);
            }

            if ((c2.renderFlags & 1024) != 0 && this.blankTexture.isReady()) {
                float f21 = UiUtils.randomScaled(this.random, (float) Math.PI, 2);
                canvas.drawSpriteAt(x, y, bubbleSize, cp.cycle);
                canvas.rotate(f21);
                canvas.pop();
                canvas.rotate(0);
            }

            if ((c2.renderFlags & 256) != 0 && this.attractorIconSprite.isReady()) {
                // This overlay draws at 0.45 of the cell alpha, and the reduced alpha stays in
                // color for any later draw in this call.
                color[3] = alpha * 0.45f;
                canvas.setColor(color);

                float temp5 = cp.wobble;
                // Spins at 10 radians per unit of frameDelta and wraps past 2π. For example, 6.2 +
                // 0.2 = 6.4 becomes about 0.117.
                temp5 = this.frameDelta * 10.0f + temp5;
                cp.wobble = temp5;

                if (temp5 > 6.2831855f)
                    cp.wobble = temp5 - 6.2831855f;

                canvas.drawSpriteAt(x, y, bubbleSize * cp.scaleY, cp.cycle);
                canvas.rotate(cp.wobble);
                canvas.pop();
                canvas.rotate(0);
            }

            if (this.overlay != null) //re-enable depth test after overlay
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            if (!ghostDot)
                GLES20.glDisable(GLES20.GL_BLEND);
        }

        // Exactly one of endBatch or flush ends every call that gets past the early return.
        if (gravityOn) {
            canvas.endBatch();
            return;
        }

        canvas.flush();
    }

}
