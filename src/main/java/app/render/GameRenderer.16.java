package app.render;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import app.batch.TexturedProgram;
import app.bitmap.BitmapFont;
import app.bitmap.BitmapSourceBase;
import app.bitmap.LabelRenderer;
import app.bitmap.ResourceBitmapSource;
import app.bitmap.ShapeData;
import app.bitmap.SolidColorBitmap;
import app.game.Attacker;
import app.game.CircleBody;
import app.game.GameLoop;
import app.game.GameMode;
import app.game.MathUtil;
import app.game.Particle;
import app.game.PlayerCell;
import app.game.ShadedMarker;
import app.game.TileType;
import app.game.Unit;
import app.game.Wave;
import app.theme.ColorScheme;
import app.billing.BufferHolder;
import java.util.Random;
import software.torrozo.nebulous.views.GameView;

/**
 * Draws game objects with GLES20 in screen space: world y maps to screen x, and world z is flipped
 * into screen y around the camera.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    public float viewWidth;
    public float viewHeight;
    public float offsetX;
    public float offsetY;
    public ColorScheme renderState;
    public int drawMode;
    public int defaultTexture;
    public boolean accessoriesEnabled;
    public float lineScale;
    public Unit camera;
    public float zoom;
    public final LabelRenderer flashIndicator;
    public final LabelRenderer arrowShader;
    public final float[] viewMatrix;
    public final float[] viewMatrixPulse;
    public final float[] clearColor;
    public final float[] colorGhostWhite;
    public final SolidColorBitmap fadeEffect;
    public final ResourceBitmapSource asteroidSprite2;
    public final ResourceBitmapSource cloakSprite;
    public final ShapeData batch2;
    public final ResourceBitmapSource backgroundNovaSprite;
    public final ResourceBitmapSource auxPass;
    public final ResourceBitmapSource armyBadge;
    public final ResourceBitmapSource edgeShader;
    public final ResourceBitmapSource anchorStiffness;
    public final ResourceBitmapSource arrowTexture2;
    public final ResourceBitmapSource barTexture;
    public final ResourceBitmapSource bottomShader;
    public final ResourceBitmapSource fillColor;
    public final ResourceBitmapSource beamSprite;
    public final ResourceBitmapSource accentTexture;
    public final ResourceBitmapSource[] effectTextures;
    public final BitmapFont[] fonts;
    public final float[] tempColor;
    public final Random random;
    public ArenaRenderer[] animations;
    public float accumulatedTime;
    public GameLoop gameState;
    public int[] bufferIds;
    public int[] depthBufferIds;
    public int[] bufferCapacities;
    public int[] quadBuffers;
    public int[] markerOffsets;
    public int[] dashBuffers;
    public TexturedProgram batch;
    public int colorVersion;
    public int frameIndex;
    public boolean needsRedraw;
    public boolean drawShields;
    public boolean contextLost;

    /**
     * Draws the accessory sprite of each unit's primary cell, tinted per accessory type, while
     * accessories are enabled.
     */
    public final void drawAccessories() {
        if (!accessoriesEnabled)
            return;

        batch.bindInterleavedBuffer(quadBuffers[0], 6);

        for (int i = 0; i < gameState.cells.length; ++i) {
            final Unit unit = gameState.cells[i];
            final ArenaRenderer arena = animations[i];

            if (unit.moveMode == TileType.NONE)
                continue;

            final BitmapSourceBase bitmap = arena.spreadCurve;
            final BufferHolder bufferHolder = arena.buffer;
            final float[] vertexData = (float[]) bufferHolder.storage;

            if (!bitmap.bind())
                continue;

            final PlayerCell cell = unit.primaryCell();
            if (cell == null)
                continue;
            final ObjectAnimState anim = arena.particles[cell.index];

            final float size = unit.moveMode.weight * anim.heading;
            final float sx = (cell.y + unit.moveMode.bias * cell.drawRadius - camera.y) * zoom + offsetX;
            final float sy = (camera.z - (cell.z + unit.moveMode.scale * cell.drawRadius)) * zoom + offsetY;

            // Cull when the sprite, taken as size in each direction from its center, lies wholly
            // outside the view.
            if (sx + size < 0 || sx - size > viewWidth || sy + size < 0 || sy - size > viewHeight)
                continue;

            float alpha = 1.0f;
            // Alpha is the product of the ignore fade (flag 2) and the fade-out (flag 0x20 or
            // fadeTime).
            if ((unit.stateFlags & 2) != 0 && anim.fadeProgress > 0.0f)
                alpha *= inverseClamped(anim.fadeProgress);
            if ((unit.stateFlags & 0x20) != 0 || unit.fadeTime > 0.0f)
                alpha *= getFadeAlpha(unit);

            final float[] tint;
            float sizeX = size;
            switch (unit.moveMode.typeId) {
                case 103:
                    // One sine period per 60 ticks of colorVersion, ranging 0.5..1.0. At tick 15
                    // it gives 1.0 (v = 255), at tick 45 it gives 0.5 (v = 127).
                    final float brightness = (float) (Math.sin(colorVersion % 60 / 60.0 * 3.1415927410125732 * 2.0) / 4.0 + 0.75);
                    final int v = (int) (brightness * 255.0f);
                    GameView.setColorFromInt(tempColor, Color.rgb(v, v, v));
                    tint = tempColor;
                    break;
                case 82:
                    // Re-randomize every 24 ticks of colorVersion, or while the stored red is
                    // still 0. Each component is drawn from 50..255.
                    if (colorVersion % 24 == 0 || vertexData[0] == 0) {
                        GameView.setColorFromInt(vertexData, Color.rgb(random.nextInt(206) + 50, random.nextInt(206) + 50, random.nextInt(206) + 50));
                    }
                    // Copy into tempColor because tint[3] is scaled by alpha below; tinting
                    // vertexData directly would make the stored color fade further every frame.
                    System.arraycopy(vertexData, 0, tempColor, 0, 4);
                    tint = tempColor;
                    break;
                case 74:
                case 79:
                    // facing left: mirror the sprite horizontally
                    if (anim.unwrappedHeading > 1.5707964f && anim.unwrappedHeading < 4.712389f)
                        sizeX = -size;
                    System.arraycopy(viewMatrixPulse, 0, tempColor, 0, 4);
                    tint = tempColor;
                    break;
                case 73:
                    // blink: count down while visible, count up while hidden
                    if (bufferHolder.size >= 0) {
                        if (--bufferHolder.size <= 0)
                            bufferHolder.size = -(random.nextInt(6) + 3);
                    } else {
                        if (++bufferHolder.size >= 0)
                            bufferHolder.size = random.nextInt(6) + 3;
                    }
                    if (bufferHolder.size > 0)
                        System.arraycopy(viewMatrixPulse, 0, tempColor, 0, 4);
                    else
                        System.arraycopy(colorGhostWhite, 0, tempColor, 0, 4);
                    tint = tempColor;
                    break;
                default:
                    System.arraycopy(viewMatrixPulse, 0, tempColor, 0, 4);
                    tint = tempColor;
                    break;
            }

            tint[3] *= alpha;
            batch.setColor(tint);
            batch.setTransform(sx, sy, sizeX, size, anim.cycle);
            batch.drawTriangles();
        }

        batch.releaseVertexCount();
    }

    /**
     * Draws one cell's optional mask, fill, shield or glow, and money glows, then leaves blending
     * on and depth writes off.
     */
    public final void drawUnit(GlCanvas canvas, Unit unit, PlayerCell cell, ObjectAnimState anim,
                          ArenaRenderer arena, float alpha,
                          boolean drawFill, boolean drawGlow,
                          float x, float y, float baseRadius, float jitter,
                          boolean skipBlend, boolean needsMask) {
        // The money glows exist only in MODE_X19, and the red one shows only on the unit's primary
        // cell.
        final boolean drawMoneyGlow = (gameState.mode == GameMode.MODE_X19) && ((unit.greenGlowTime > 0) || (unit.redGlowTime > 0 && cell == unit.primaryCell()));
        // Even with nothing to draw, leave blending and depth writes in the same state as the full
        // path, so callers see the same GL state either way.
        if (!drawFill && !drawGlow && !drawMoneyGlow) {
            if (!skipBlend)
                GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glDepthMask(false);
            return;
        }

        final BitmapSourceBase maskBatch = fadeEffect;
        // A zero-color circle at innerDepth, shrunk by jitter, drawn before the fill and before
        // blending is enabled here.
        if (needsMask) {
            maskBatch.bind();
            canvas.setColorComponents(0, 0, 0, 0);
            canvas.setCircle(x, y, baseRadius - jitter, anim.innerDepth);
            canvas.draw();
        }

        int fillColor;
        // Whenever zones are active, team color replaces the unit's own color.
        if (gameState.zoneCount != 0 && unit.anchorPiece != null)
            fillColor = unit.anchorPiece.strokeColor;
        else
            fillColor = unit.bodyColor;

        GameView.setColorFromInt(tempColor, fillColor);
        tempColor[3] = alpha;
        canvas.setColor(tempColor);

        if (drawFill) {
            // Depth writes are on only for the opaque fill and are turned off again before the
            // glows, so halos never occlude later cells.
            GLES20.glDepthMask(true);
            maskBatch.bind();
            canvas.setCircle(x, y, baseRadius + jitter, anim.depth);
            canvas.draw();
        }

        if (!skipBlend)
            GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glDepthMask(false);

        final BitmapSourceBase glowTexture = backgroundNovaSprite;

        if (drawGlow) {
            if (unit.goal != Wave.NONE && drawShields) {
                if (arena.speedCurve.bind()) {
                    canvas.setShaderMode(-2.0f);
                    System.arraycopy(viewMatrixPulse, 0, tempColor, 0, tempColor.length);
                    tempColor[3] = alpha;
                    canvas.setColor(tempColor);
                    canvas.bindTexture(depthBufferIds[anim.detail]);

                    // The shield texture tiles along T only for this draw. The wrap is set back to
                    // CLAMP_TO_EDGE after the texture is switched back.
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

                    // The shield extends to 4/3 of the cell radius, e.g. 30 becomes 40.
                    final float goalSize = (baseRadius + jitter) * 4.0f / 3.0f;
                    // Rotation, spin and ripple apply only when contextLost is set. Spin and
                    // ripple are reset to 0 after the draw so later circles on this canvas do not
                    // inherit them.
                    canvas.setRotatedCircle(x, y, goalSize, contextLost ? anim.rotation : 0, anim.depth + .00012019524f);

                    if (contextLost) {
                        if (unit.goal.spin != 0)
                            canvas.setSpin(anim.drift);
                        if (unit.goal.ripple != 0)
                            canvas.setRipple(0.2f, anim.tilt);
                    }

                    canvas.draw();

                    if (contextLost) {
                        if (unit.goal.spin != 0)
                            canvas.setSpin(0);
                        if (unit.goal.ripple != 0)
                            canvas.setRipple(0, 0);
                    }

                    canvas.bindTexture(bufferIds[anim.detail]);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    canvas.setShaderMode(-1.0f);
                }
            } else {
                if (glowTexture.bind()) {
                    canvas.setCircle(x, y, (baseRadius + jitter) * 1.35f, anim.depth + .00012019524f);
                    canvas.draw();
                }
            }
        }

        if (drawMoneyGlow) {
            if (unit.greenGlowTime > 0) {
                if (glowTexture.bind()) {
                    GameView.setColorFromInt(tempColor, Color.rgb(0, 255, 0));
                    tempColor[3] = alpha;
                    canvas.setColor(tempColor);

                    float ox = 0, oy = 0;
                    // From a glow time of 1 upward, the glow shakes by up to ±10% of baseRadius on
                    // each axis.
                    if (unit.greenGlowTime >= 1.0f) {
                        ox = (random.nextFloat() - 0.5f) * (baseRadius * 0.2f);
                        oy = (random.nextFloat() - 0.5f) * (baseRadius * 0.2f);
                    }

                    // The glow grows with remaining time: at 5 it is (1 + 1.35) = 2.35 times the
                    // cell radius.
                    canvas.setRotatedCircle(x + ox, y + oy, (unit.greenGlowTime / 5.0f + 1.35f) * (baseRadius + jitter), arena.velocity, anim.depth + .00012019524f);
                    canvas.draw();
                }
            }

            if (unit.redGlowTime > 0 && cell == unit.primaryCell()) {
                if (glowTexture.bind()) {
                    GameView.setColorFromInt(tempColor, Color.rgb(255, 0, 0));
                    tempColor[3] = alpha;
                    canvas.setColor(tempColor);

                    float ox = 0, oy = 0;
                    if (unit.redGlowTime >= 1.0f) {
                        ox = (random.nextFloat() - 0.5f) * (baseRadius * 0.2f);
                        oy = (random.nextFloat() - 0.5f) * (baseRadius * 0.2f);
                    }

                    canvas.setRotatedCircle(x + ox, y + oy, (unit.redGlowTime / 5.0f + 1.35f) * (baseRadius + jitter), arena.elapsed, anim.depth + .00012019524f);
                    canvas.draw();
                }
            }
        }
    }

    /**
     * CTF only: outlines each zone flag, then draws an arrow at each flag base.
     */
    public final void drawWaypoints() {
        if (gameState.mode != GameMode.CTF)
            return;

        if (!fadeEffect.bind())
            return;

        batch.bindBuffersAt(2);

        for (int i = 0; i < gameState.zoneCount; ++i) {
            final ShadedMarker flag = gameState.zones[i];
            final float sx = (flag.y - camera.y) * zoom + offsetX;
            final float sy = (camera.z - flag.z) * zoom + offsetY;
            final float flagRadius = flag.radius * zoom;

            if (sx + flagRadius < 0 || sx - flagRadius > viewWidth || sy + flagRadius < 0 || sy - flagRadius > viewHeight)
                continue;

            GLES20.glLineWidth(clampScale(flagRadius / 6.0f));
            batch.setTransformDepth(sx, sy, flagRadius, 0.986f);
            batch.setColorInt(flag.strokeColor);
            // Starts at vertex 1, so the first vertex of buffer 2 is left out of the outline.
            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 1, this.bufferCapacities[2] - 1);
        }

        batch.releaseVertexCount();

        batch.boundBuffer = -1;
        batch.bindInterleavedBuffer(dashBuffers[0], 3);

        final float arrowSize = gameState.spawnSize * 0.2f * zoom;
        // Indexed by zone number, so zoneCount above 4 would run past this array.
        final float[] rotations = new float[]{-1.5707964f, 1.5707964f, 0.0f, 3.1415927f};

        for (int i = 0; i < gameState.zoneCount; ++i) {
            final ShadedMarker flag = gameState.zones[i];
            final float sx = (flag.baseY - camera.y) * zoom + offsetX;
            final float sy = (camera.z - flag.baseZ) * zoom + offsetY;

            batch.setColorInt(flag.fillColor);
            batch.setTransformTexOffset(sx, sy, arrowSize, rotations[i], 0.986f);

            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 3);
        }

        batch.releaseVertexCount();
    }

    /**
     * Draws edge markers for objectives and for large, ignored or own cells that are off screen.
     */
    public final void drawHud() {
        fadeEffect.bind();

        batch.bindInterleavedBuffer(markerOffsets[0], 4);

        // off-screen objects are drawn as markers clamped to the screen edge
        if (gameState.mode == GameMode.CTF || gameState.mode == GameMode.SOCCER) {
            // Soccer has a single emitter to track; CTF tracks one per zone.
            final int n = gameState.mode == GameMode.SOCCER ? 1 : gameState.zoneCount;
            for (int i = 0; i < n; ++i) {
                final Particle base = gameState.emitters[i];

                float sx = (base.y - camera.y) * zoom + offsetX;
                float sy = (camera.z - base.z) * zoom + offsetY;
                final float baseRadius = base.radius * zoom;
                final ShadedMarker color = base.team;
                // Markers of the camera's own team or the focus team are drawn thicker
                // (lineScale/30 instead of /70).
                final float lineWidth = lineScale / ((color != camera.anchorPiece && color != gameState.focusTeam) ? 70.0f : 30.0f);

                GLES20.glLineWidth(clampScale(lineWidth / 6.0f));

                // Only fully off-screen objects get a marker. Each coordinate is pulled inside the
                // view, inset by the line width so the whole marker stays visible.
                if (sx + baseRadius < 0 || sx - baseRadius > viewWidth || sy + baseRadius < 0 || sy - baseRadius > viewHeight) {
                    if (sx < 0)
                        sx = lineWidth;
                    if (sy < 0)
                        sy = lineWidth;
                    if (sx > viewWidth)
                        sx = viewWidth - lineWidth;
                    if (sy > viewHeight)
                        sy = viewHeight - lineWidth;

                    batch.setTransformDepth(sx, sy, lineWidth, 0.988f);
                    batch.setColorInt(base.team.fillColor);
                    batch.drawLineLoop();
                }
            }

            if (gameState.mode == GameMode.SOCCER && gameState.zoneCount >= 2) {
                this.drawMarker(gameState.zones[0]);
                this.drawMarker(gameState.zones[1]);
            } else if (camera.anchorPiece != null)
                this.drawMarker(camera.anchorPiece);
        } else if (gameState.mode == GameMode.DOMINATION || gameState.mode == GameMode.MODE_X || gameState.mode == GameMode.MODE_X20) {
            for (int i = 0; i < gameState.sensors.length; i++) {
                final Attacker base = gameState.sensors[i];

                float sx = (base.y - camera.y) * zoom + offsetX;
                float sy = (camera.z - base.z) * zoom + offsetY;
                final float baseRadius = zoom * base.radius;
                // Width grows from lineScale/80 toward lineScale/40 as the radius rises above 15,
                // over a span of spawnSize/12. With spawnSize 1200 and radius 65, t = 50/100 =
                // 0.5, halfway between.
                final float lineWidth = MathUtil.clampedLerp((base.radius - 15.0f) / (gameState.spawnSize * 0.083333336f), lineScale / 80.0f, lineScale / 40.0f);

                GLES20.glLineWidth(clampScale(lineWidth / 6.0f));

                if (sx + baseRadius < 0 || sx - baseRadius > viewWidth || sy + baseRadius < 0 || sy - baseRadius > viewHeight) {
                    if (sx < 0)
                        sx = lineWidth;
                    if (sy < 0)
                        sy = lineWidth;
                    if (sx > viewWidth)
                        sx = viewWidth - lineWidth;
                    if (sy > viewHeight)
                        sy = viewHeight - lineWidth;

                    batch.setTransformDepth(sx, sy, lineWidth, 0.988f);
                    final ShadedMarker color = base.team;
                    batch.setColorInt(color != null ? color.fillColor : defaultTexture);
                    batch.drawLineLoop();
                }
            }
        }

        if (gameState.mode != GameMode.CTF) {
            final float lw = lineScale / 100.0f;

            GLES20.glLineWidth(clampScale(lw / 3.0f));

            final float maxR = camera.getMaxRadius();

            for (int i = 0; i < gameState.cells.length; i++) {
                final Unit unit = gameState.cells[i];

                final boolean isOwn = (camera.target == unit);
                final boolean haveIgnore = (unit.stateFlags & 2) != 0;
                final boolean fullCircle = (unit.stateFlags & 0x20) != 0;
                // The camera's own unit gets double-width markers, drawn filled rather than
                // outlined.
                final float lw2 = isOwn ? 2.0f * lw : lw;

                for (int j = 0; j < unit.computeBounds.length; ++j) {
                    final CircleBody multiCell = unit.computeBounds[j];

                    // Dead cells and units with flag 0x20 get no edge marker.
                    if (multiCell.dead || fullCircle)
                        continue;

                    final float cellRadius = multiCell.drawRadius;

                    if (cellRadius <= maxR && !haveIgnore && !isOwn) //skip cells not above the camera's max radius unless ignored or own
                        continue;

                    float sx = (multiCell.y - camera.y) * zoom + offsetX;
                    float sy = (camera.z - multiCell.z) * zoom + offsetY;
                    final float radius = zoom * cellRadius;

                    if (sx + radius < 0 || sx - radius > viewWidth || sy + radius < 0 || sy - radius > viewHeight) {
                        // Radius of the camera's smallest live cell. If none is alive it stays
                        // Float.MAX_VALUE and only ignored or own cells pass the test below.
                        float sr = Float.MAX_VALUE;
                        for (CircleBody cell2 : camera.computeBounds)
                            if (!cell2.dead && cell2.radius < sr)
                                sr = cell2.radius;

                        if (!(cellRadius > sr) && !haveIgnore && !isOwn) //skip cells not larger than the camera's smallest cell unless ignored or own
                            continue;

                        if (sx < 0)
                            sx = lw2;
                        if (sy < 0)
                            sy = lw2;
                        if (sx > viewWidth)
                            sx = viewWidth - lw2;
                        if (sy > viewHeight)
                            sy = viewHeight - lw2;

                        if (gameState.zoneCount != 0 && unit.anchorPiece != null)
                            batch.setColorInt(unit.anchorPiece.fillColor);
                        else
                            batch.setColorInt(unit.indicatorColor);

                        batch.setTransformDepth(sx, sy, lw2, 0.988f);

                        if (isOwn)
                            batch.drawTriangleFan();
                        else
                            batch.drawLineLoop();
                    }
                }
            }
        }

        batch.releaseVertexCount();
    }
}
