package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import app.batch.SpriteProgram;
import app.batch.TexturedProgram;
import app.bitmap.BitmapFont;
import app.bitmap.BitmapSourceBase;
import app.bitmap.LabelRenderer;
import app.bitmap.ResourceBitmapSource;
import app.bitmap.ShapeData;
import app.bitmap.SolidColorBitmap;
import app.game.BattleEngine;
import app.game.Cell;
import app.game.CircleBody;
import app.game.Difficulty;
import app.game.GameConfig;
import app.game.GameMode;
import app.game.ItemKind;
import app.game.MathUtil;
import app.game.Mode;
import app.game.Mover;
import app.game.Pickup;
import app.game.PlayerCell;
import app.game.Projectile;
import app.game.ShadedMarker;
import app.game.Unit;
import app.support.RendererAttachment;
import app.util.RandomUtil;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.logging.Level;

public final class GameRenderer implements GLSurfaceView.Renderer {
    public float cameraOffsetY;
    public float viewWidth;
    public float cameraTargetY;
    public float viewHeight;
    public boolean drawUnits;
    public float offsetX;
    public float offsetY;
    public boolean dimmed;
    public boolean showLabels;
    public float maxSize;
    public float minSize;
    public float baseSize;
    public float lineSpacingRatio;
    public Bitmap bitmap;
    public DisplayMetrics displayMetrics;
    public RendererAttachment attachment;
    public int drawMode;
    public byte playState;
    public boolean effectsEnabled;
    public boolean dragging2;
    public Unit camera;
    public float zoom;
    public FloatBuffer circleTexCoords;
    public String label;
    public final ShapeData batch2;
    public final float[] viewMatrix2;
    public final float[] colorYellow;
    public final float[] clearColor;
    public final float[] colorPaleYellow;
    public final float[] colorBlue;
    public final LinkedList animations;
    public final LinkedList completedDrawQueue;
    public final LinkedList drawSelection;
    public final SolidColorBitmap fadeEffect;
    public final ResourceBitmapSource compassRose;
    public final LabelRenderer gameConfig;
    public final ResourceBitmapSource cakePlasmaSprite;
    public final ResourceBitmapSource barLayer;
    public final ResourceBitmapSource anchorSprite;
    public final ResourceBitmapSource asteroidSprite;
    public final ResourceBitmapSource bubbleLayer;
    public final ResourceBitmapSource edgeTexture;
    public final ResourceBitmapSource beamLayer;
    public final ResourceBitmapSource armyBadge;
    public final ResourceBitmapSource finishBadge;
    public final ResourceBitmapSource explosionSprite;
    public final ResourceBitmapSource shockPowerupSprite;
    public final ResourceBitmapSource bombPowerupSprite;
    public final ResourceBitmapSource bloomPass;
    public final ResourceBitmapSource blurPass;
    public final ResourceBitmapSource poisonPowerupSprite;
    public final ResourceBitmapSource fillColor;
    public final ResourceBitmapSource depthPass;
    public final ResourceBitmapSource beamSprite;
    public final ResourceBitmapSource arrowTexture2;
    public final ResourceBitmapSource refractionPass;
    public final ResourceBitmapSource clonePowerupSprite;
    public final ResourceBitmapSource hudPass;
    public final ResourceBitmapSource debugPass;
    public final ResourceBitmapSource overlayPass;
    public final ResourceBitmapSource finalPass;
    public final ResourceBitmapSource fadePass;
    public final ResourceBitmapSource attractorPowerupSprite;
    public final ResourceBitmapSource hookPowerupSprite;
    public final ResourceBitmapSource paintPowerupSprite;
    public final ResourceBitmapSource grainPass;
    public final ResourceBitmapSource buttonLayer;
    public final ResourceBitmapSource shockShotSprite;
    public final ResourceBitmapSource bombShotSprite;
    public final ResourceBitmapSource bloomShotSprite;
    public final ResourceBitmapSource magnetShotSprite;
    public final ResourceBitmapSource poisonShotSprite;
    public final ResourceBitmapSource fillShotSprite;
    public final ResourceBitmapSource blindShotSprite;
    public final ResourceBitmapSource attractorShotSprite;
    public final ResourceBitmapSource hookShotSprite;
    public final ResourceBitmapSource chainLinkSprite;
    public final ResourceBitmapSource paintShotSprite;
    public final ResourceBitmapSource swapShotSprite;
    public final ResourceBitmapSource splitShotSprite;
    public final ResourceBitmapSource blackHoleSprite;
    public final ResourceBitmapSource accentTexture;
    public final ResourceBitmapSource projectileSprite;
    public final ResourceBitmapSource[] directionArrowSprites;
    public final ResourceBitmapSource overlayLayer;
    public final ResourceBitmapSource[] dashShaders;
    public final ArrayList activeBodies;
    public final BitmapFont[] fonts;
    public final float[] tempColor;
    public final Random random;
    public ArenaRenderer[] effects;
    public float accumulatedTime;
    public BattleEngine gameState;
    public int[] bufferIds;
    public int[] quadBuffers;
    public int[] textureIds;
    public SpriteProgram lineRenderer;
    public TexturedProgram batch;
    public int frameIndex;
    public boolean needsRedraw;
    public boolean effectSix;
    public HashSet hiddenRopes;
    public boolean hudVisible;
    public GlCanvasImpl overlay;

    public final void drawPlayers() {
        if (drawUnits) {
            boolean hudMode = overlay != null || hudVisible;

            SpriteProgram program = this.lineRenderer;
            int quadBuffer = this.quadBuffers[0];
            // vertexCount is -1 whenever no pass is open. This method marks the pass as open with
            // 6 vertices (one quad) and sets it back to -1 at the end, so every early exit inside
            // the loop must still reach that reset.
            if (program.vertexCount != -1) {
                Level level = Level.SEVERE;
            }

            program.vertexCount = 6;
            // 34962 is GL_ARRAY_BUFFER and 5126 is GL_FLOAT. Each vertex takes 16 bytes: two
            // position floats at offset 0, then two texture floats at offset 8. The buffer can be
            // unbound right after, because the attribute pointers have already captured it.
            GLES20.glBindBuffer(34962, quadBuffer);
            GLES20.glVertexAttribPointer(program.posLocation, 2, 5126, false, 16, 0);
            GLES20.glVertexAttribPointer(program.texLocation, 2, 5126, false, 16, 8);
            GLES20.glBindBuffer(34962, 0);

            for (int index = 0; index < this.gameState.players.length; ++index) {
                Unit player = this.gameState.players[index];
                ArenaRenderer effect = this.effects[index];
                PlayerCell cell = player.computeFocusX();
                if (cell != null) {
                    float[] color = this.tempColor;
                    // Only RGB is copied here, and color[3] is written before each draw. Because
                    // this copy runs on every pass of the loop, a tint left by the hit-count
                    // branch on one player never carries over to the next.
                    System.arraycopy(this.viewMatrix2, 0, color, 0, 3);
                    ObjectAnimState anim = this.effects[index].history[cell.slot];
                    float size = 5.0F;
                    float scale = this.zoom;
                    // 0.14285715 is 1/7, and the label is smaller in HUD mode. For example, size
                    // 70 at zoom 1 outside HUD mode gives 70/7*0.75 = 7.5. Size 14 at zoom 2 gives
                    // 3, which is under 5, so the size stays 5.
                    float scaledSize = Math.max(cell.size, 5.0F) * scale * 0.14285715F * (hudMode ? 0.5F : 0.75F);
                    if (!(scaledSize < 5.0F)) {
                        size = scaledSize;
                    }

                    // This is a density-based floor of 2.5 dp in pixels. At 480 dpi it is
                    // 480/160*2.5 = 7.5, so it overrides the floor of 5 set above.
                    float densityMin = this.displayMetrics.densityDpi / 160.0F * 2.5F;
                    if (size < densityMin) {
                        size = densityMin;
                    }

                    // The width is always eight times the height. For example, size 7.5 with
                    // cameraTargetY 1 gives height 18.75 and width 150.
                    float height = size * this.cameraTargetY * 2.5F;
                    float width = 8.0F * height;
                    float cellZ = cell.z;
                    if (hudMode) {
                        // In HUD mode the anchor moves by one cell size in z, and line 196 then
                        // moves it one label height further on screen.
                        cellZ -= cell.size;
                    }

                    float cellY = cell.y;
                    CircleBody view = this.camera;
                    float screenX = (cellY - view.y) * scale + this.offsetX;
                    float screenY = (view.z - cellZ) * scale + this.offsetY;
                    if (hudMode) {
                        screenY += height;
                    }

                    // Skip cells whose label area lies fully outside the viewport.
                    if (!(screenX + width < 0.0F) && !(screenX - width > this.viewWidth) && !(screenY + height < 0.0F) && !(screenY - height > this.viewHeight)) {
                        // The camera's own player gets a badge only while a label is set, play
                        // state is 0, or a drag is in progress. In every case it also needs dimmed
                        // or showLabels.
                        boolean showBadge = (player != this.camera || this.label != null || this.playState == 0 || this.dragging2) && (this.dimmed || this.showLabels);
                        float alpha = this.cameraOffsetY;
                        if ((player.stateFlags & 2) != 0) {
                            float blend = anim.moveBlend;
                            if (blend > 0.0F) {
                                alpha *= inverseClamped(blend);
                            }
                        }

                        if ((player.stateFlags & 0x20) != 0 || player.fadeTime > 0.0F) {
                            alpha *= this.getFadeAlpha(player);
                        }

                        // Visibility is 1 minus the largest scale in the history. An empty history
                        // leaves the label fully visible, and an entry at scale 1 hides it
                        // completely.
                        ArrayList entries = anim.history;
                        float visibility;
                        if (entries.isEmpty()) {
                            visibility = 1.0F;
                        } else {
                            float maxScale = 0.0F;
                            for (int entryIndex = 0; entryIndex < entries.size(); ++entryIndex) {
                                float entryScale = ((AnimEntry) entries.get(entryIndex)).scale;
                                if (entryScale > maxScale) {
                                    maxScale = entryScale;
                                }
                            }

                            visibility = 1.0F - maxScale;
                        }

                        alpha *= visibility;
                        // Nothing is drawn for a visible player unless the camera has live pieces,
                        // the round-end timer is running, or a drag is in progress.
                        if (this.camera.alivePieces > 0 || this.gameState.roundEndTimer > 0.0F || this.dragging2) {
                            // Fading trail shown for two seconds after a spawn.
                            if (effectSix && (this.gameState.gameTime - player.spawnTime < 2000L && !this.hiddenRopes.contains(player.elapsedTicks) && effect.trailView.bind())) {
                                // The trail stays fully opaque (before the 0.9 factor) for the
                                // first 1500 ms after spawn and then fades out linearly over the
                                // last 500 ms. For example, 1800 ms after spawn gives
                                // (2000-1800)/500 = 0.4, so alpha becomes 0.4*0.9*alpha.
                                color[3] = Math.min(1.0F, (2000L - (this.gameState.gameTime - player.spawnTime)) / 500.0F) * (0.9F * alpha);
                                this.lineRenderer.setColor(color);
                                if (hudMode) {
                                    // This undoes the HUD shift so the trail is anchored at the
                                    // cell's own z. screenY was computed earlier, so later draws
                                    // are not affected.
                                    cellZ += cell.size;
                                }

                                float trailY = (this.camera.z - cellZ) * this.zoom + this.offsetY;
                                SpriteProgram trailProgram = this.lineRenderer;
                                float trailTop = trailY - anim.heading;
                                float trailHeight = height * 1.25F;
                                trailProgram.setQuad(screenX, trailTop - trailHeight, width / 2.0F * 1.25F, trailHeight, anim.accelY);
                                this.lineRenderer.draw();
                            }

                            // The trail may have left a lower alpha in color[3], so the label
                            // alpha is set again before the next draws.
                            color[3] = alpha;
                            this.lineRenderer.setColor(color);
                            // The bonus marker uses the owner's effect, not the current player's,
                            // and sits 3.1 heights away from the anchor.
                            if (this.gameState.mode == GameMode.MODE_X10 && player.bonusTime > 0.0F && this.effects[player.ownerIndex].countView.bind()) {
                                this.lineRenderer.setQuad(width / 4.0F + screenX, 3.1F * height + screenY, width / 2.0F, height, anim.accelY);
                                this.lineRenderer.draw();
                            }

                            if (showBadge && effect.labelView.bind()) {
                                this.lineRenderer.setQuad(screenX, 1.55F * height + screenY, width / 2.0F, height, anim.accelY);
                                this.lineRenderer.draw();
                            }

                            if (effect.bodyView.bind()) {
                                if (this.effectsEnabled) {
                                    // Hit counts 1–2 tint with the effect's colour. Hit counts 3–6
                                    // drive the rgbEnabledLocation uniform with gravity, offset by
                                    // 1 for counts 3–4. Any other count draws unchanged.
                                    switch (player.hitCount) {
                                        case 1:
                                        case 2:
                                            System.arraycopy(effect.currentColor, 0, color, 0, 3);
                                            color[3] = alpha;
                                            this.lineRenderer.setColor(color);
                                            break;
                                        case 3:
                                        case 4:
                                            GLES20.glUniform1f(this.lineRenderer.rgbEnabledLocation, effect.gravity + 1.0F);
                                            break;
                                        case 5:
                                        case 6:
                                            GLES20.glUniform1f(this.lineRenderer.rgbEnabledLocation, effect.gravity);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                this.lineRenderer.setQuad(screenX, screenY, width, height, anim.accelY);
                                this.lineRenderer.draw();
                                if (this.effectsEnabled) {
                                    byte kind = player.hitCount;
                                    if (kind == 3 || kind == 4 || kind == 5 || kind == 6) {
                                        // The uniform is set back to -1 only for the counts that
                                        // changed it, so later bodies in this pass draw without
                                        // the effect.
                                        GLES20.glUniform1f(this.lineRenderer.rgbEnabledLocation, -1.0F);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            SpriteProgram endProgram = this.lineRenderer;
            if (endProgram.vertexCount == -1) {
                Level level = Level.SEVERE;
            }

            endProgram.vertexCount = -1;
        }
    }

    public final void drawEffects(GlRenderer renderer, int buffer) {
        renderer.bindVertices(buffer, 6);
        renderer.setColor(this.viewMatrix2);
        // fadeEffect is the texture bound when the loop starts, before any chain or item sprite
        // replaces it.
        this.fadeEffect.bind();

        for (int index = 0; index < this.gameState.unitsArray.length; ++index) {
            Pickup item = this.gameState.unitsArray[index];
            Difficulty phase = item.phase;
            // Items in phase groupSixZero, or with nothing remaining, are skipped entirely, chain
            // included.
            if (phase != Difficulty.groupSixZero && !(item.remaining <= 0.0F)) {
                // Chain drawn between the item and the body it is tied to.
                if (item.current == ItemKind.water && phase == Difficulty.groupSixTwo && item.pendingB != null && this.chainLinkSprite.bind()) {
                    float itemY = item.y;
                    CircleBody target = item.pendingB;
                    float targetY = target.y;
                    float dy = itemY - targetY;
                    float itemZ = item.z;
                    float targetZ = target.z;
                    float dz = itemZ - targetZ;
                    float halfLength = MathUtil.safeSqrt(dz * dz + dy * dy) / 2.0F;
                    CircleBody view = this.camera;
                    float midY = (itemY + targetY) / 2.0F - view.y;
                    float scale = this.zoom;
                    float screenX = midY * scale + this.offsetX;
                    float screenY = (view.z - (itemZ + targetZ) / 2.0F) * scale + this.offsetY;
                    // Adding 90 degrees turns the quad's long axis from the default orientation
                    // onto the line between the two bodies.
                    float angle = 1.5707964F + MathUtil.angleOf(dz, dy);
                    // The V coordinate runs from 1 down to -halfLength/2, so the link image
                    // repeats 1 + halfLength/2 times. For example, an item 4 units from its target
                    // gives halfLength 2 and repeat -1, which draws two links.
                    float repeat = -(halfLength / 1.0F) / 2.0F;
                    float[] texCoords = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 1.0F, repeat, 0.0F, 1.0F, 1.0F, repeat, 0.0F, repeat};
                    ((Buffer) this.circleTexCoords).clear();
                    this.circleTexCoords.put(texCoords);
                    ((Buffer) this.circleTexCoords).position(0);
                    renderer.setTexCoords(this.circleTexCoords);
                    renderer.setSprite(screenX, screenY, scale * 1.0F, halfLength * scale, angle, 0.0F);
                    // 10243 is GL_TEXTURE_WRAP_T and 10497 is GL_REPEAT, so V values outside 0..1
                    // repeat the link image along the chain. The wrap mode belongs to the bound
                    // chain texture, so it is set back to GL_CLAMP_TO_EDGE (33071) once the chain
                    // is drawn.
                    GLES20.glTexParameteri(3553, 10243, 10497);
                    renderer.draw();
                    GLES20.glTexParameteri(3553, 10243, 33071);
                    renderer.bindTexture(this.textureIds[0]);
                }

                float itemY = item.y;
                CircleBody view = this.camera;
                float scale = this.zoom;
                float screenX = (itemY - view.y) * scale + this.offsetX;
                float screenY = (view.z - item.z) * scale + this.offsetY;
                float size = item.radius * scale;
                if (!(screenX + size < 0.0F) && !(screenX - size > this.viewWidth) && !(screenY + size < 0.0F) && !(screenY - size > this.viewHeight)) {
                    byte category = item.phase.code;
                    BitmapSourceBase sharedSprite = this.buttonLayer;
                    boolean visible;
                    float rotation;
                    // Phase code 1 draws pickup sprites and code 2 draws shot sprites. Any other
                    // code draws nothing. Kind codes that have no case are also skipped, and code
                    // 23 shares buttonLayer in both groups.
                    if (category != 1) {
                        if (category == 2) {
                            switch (item.current.code) {
                                case 0:
                                    visible = this.magnetShotSprite.bind();
                                    break;
                                case 1:
                                    visible = this.poisonShotSprite.bind();
                                    break;
                                case 2:
                                    visible = this.bombShotSprite.bind();
                                    break;
                                case 3:
                                    visible = this.shockShotSprite.bind();
                                    break;
                                case 7:
                                    visible = this.blindShotSprite.bind();
                                    break;
                                case 8:
                                    visible = this.attractorShotSprite.bind();
                                    break;
                                case 9:
                                    visible = this.hookShotSprite.bind();
                                    break;
                                case 10:
                                    visible = this.paintShotSprite.bind();
                                    break;
                                case 13:
                                    visible = this.swapShotSprite.bind();
                                    break;
                                case 14:
                                    visible = this.splitShotSprite.bind();
                                    break;
                                case 18:
                                    visible = this.fillShotSprite.bind();
                                    break;
                                case 21:
                                    visible = this.bloomShotSprite.bind();
                                    break;
                                case 23:
                                    visible = sharedSprite.bind();
                                    break;
                                default:
                                    visible = false;
                                    break;
                            }

                            // The rotation is drawn from the shared Random on every frame, so the
                            // shot sprite changes angle each frame.
                            rotation = RandomUtil.range(this.random, 3.1415927F, 2.0F);
                            size *= 1.75F;
                        } else {
                            visible = false;
                            rotation = 0.0F;
                        }
                    } else {
                        // Pop-in: grow past full size, then settle back.
                        float timer = item.timer2;
                        // Pop-in over 0.6 time units, measured in multiples of scale*BASE_SIZE.
                        // The size grows from 0 to 2x by 0.3 (1x at 0.15), then shrinks back to 1x
                        // by 0.6 (1.5x at 0.45). After that the size comes from item.radius.
                        if (timer < 0.6F) {
                            if (timer < 0.3F) {
                                size = MathUtil.lerp(timer / 0.3F, 0.0F, scale * GameConfig.BASE_SIZE * 6.0F / 3.0F);
                            } else {
                                float baseRadius = scale * GameConfig.BASE_SIZE;
                                size = MathUtil.lerp((timer - 0.3F) / 0.3F, 6.0F * baseRadius / 3.0F, baseRadius);
                            }
                        }

                        switch (item.current.code) {
                            case 0:
                                visible = this.blurPass.bind();
                                break;
                            case 1:
                                visible = this.poisonPowerupSprite.bind();
                                break;
                            case 2:
                                visible = this.bombPowerupSprite.bind();
                                break;
                            case 3:
                                visible = this.shockPowerupSprite.bind();
                                break;
                            case 4:
                                visible = this.beamSprite.bind();
                                break;
                            case 5:
                                visible = this.arrowTexture2.bind();
                                break;
                            case 6:
                                visible = this.hudPass.bind();
                                break;
                            case 7:
                                visible = this.depthPass.bind();
                                break;
                            case 8:
                                visible = this.attractorPowerupSprite.bind();
                                break;
                            case 9:
                                visible = this.hookPowerupSprite.bind();
                                break;
                            case 10:
                                visible = this.paintPowerupSprite.bind();
                                break;
                            case 12:
                                visible = this.fadePass.bind();
                                break;
                            case 13:
                                visible = this.overlayPass.bind();
                                break;
                            case 14:
                                visible = this.finalPass.bind();
                                break;
                            case 15:
                                visible = this.debugPass.bind();
                                break;
                            case 18:
                                visible = this.fillColor.bind();
                                break;
                            case 19:
                                visible = this.refractionPass.bind();
                                break;
                            case 20:
                                visible = this.clonePowerupSprite.bind();
                                break;
                            case 21:
                                visible = this.bloomPass.bind();
                                break;
                            case 22:
                                visible = this.grainPass.bind();
                                break;
                            case 23:
                                visible = sharedSprite.bind();
                                break;
                            default:
                                visible = false;
                                break;
                        }

                        rotation = 0.0F;
                    }

                    if (visible) {
                        renderer.setSprite(screenX, screenY, size, size, rotation, 0.0F);
                        renderer.draw();
                    }
                }
            }
        }

        renderer.end();
    }

    public final void drawModeOverlay() {
        BattleEngine state = this.gameState;
        GameMode mode = state.mode;
        // This reads as MODE_X21 in any stage, or MODE_X22 only in stage 5, and both also need a
        // non-zero flash state.
        if ((mode == GameMode.MODE_X21 || mode == GameMode.MODE_X22 && state.stage == 5) && state.flashState != 0 && fadeEffect.bind()) {
            this.useProgram(this.batch);
            this.batch.bindVertices(this.quadBuffers[0], 6);
            this.batch.setColor(this.gameState.flashState == 1 ? this.colorYellow : this.clearColor, 0.25F);
            TexturedProgram program = this.batch;
            float width = this.viewWidth;
            float height = this.viewHeight;
            // The centre and half-extents are both half the view, so the quad covers the whole
            // screen. A flash state of 1 is yellow and any other non-zero state uses clearColor,
            // both at 0.25 alpha.
            program.setRect(width / 2.0F, height / 2.0F, width / 2.0F, height / 2.0F, 0.0F);
            this.batch.draw();
            this.batch.end();
        }
    }

    public final void drawProjectiles() {
        if (!this.gameState.projectileList.isEmpty() && projectileSprite.bind()) {
            // Iterating from the tail means the head of the list is drawn last and therefore ends
            // up on top.
            Iterator iterator = this.gameState.projectileList.descendingIterator();
            while (iterator.hasNext()) {
                Projectile projectile = (Projectile) iterator.next();
                float centerY = projectile.centerY;
                CircleBody view = this.camera;
                float dy = centerY - view.y;
                float scale = this.zoom;
                float screenX = dy * scale + this.offsetX;
                float screenY = (view.z - projectile.centerZ) * scale + this.offsetY;
                float size = projectile.radius * scale * 1.1F;
                if (!(screenX + size < 0.0F) && !(screenX - size > this.viewWidth) && !(screenY + size < 0.0F) && !(screenY - size > this.viewHeight)) {
                    Unit owner = projectile.owner;
                    int colorIndex;
                    if (owner != null) {
                        // In team mode the anchor piece's colour wins over the owner's own index.
                        // Ownerless projectiles use index -1.
                        if (this.gameState.teamMode > 0) {
                            ShadedMarker anchor = owner.anchorPiece;
                            if (anchor != null) {
                                colorIndex = anchor.color;
                            } else {
                                colorIndex = owner.colorIndex;
                            }
                        } else {
                            colorIndex = owner.colorIndex;
                        }
                    } else {
                        colorIndex = -1;
                    }

                    this.batch.setColorIndex(colorIndex, 0.65F);
                    this.batch.setCircle(screenX, screenY, size, projectile.angle, 0.0F);
                    this.batch.setSegments(sizeTier(size));
                    this.batch.drawCircle();
                    // The index is cleared after every circle so that later draws on this program
                    // are not tinted.
                    this.batch.colorIndex = -1;
                }
            }
        }
    }

    public final void drawShots(boolean drawInner, boolean drawOuter, GlRenderer renderer) {
        for (int index = 0; index < this.gameState.projectiles.length; ++index) {
            Mover shot = this.gameState.projectiles[index];
            if (shot.state != Mode.NONE) {
                float shotY = shot.y;
                CircleBody view = this.camera;
                float dy = shotY - view.y;
                float scale = this.zoom;
                float screenX = dy * scale + this.offsetX;
                float screenY = (view.z - shot.z) * scale + this.offsetY;
                float size = shot.radius * scale;
                if (!(screenX + size < 0.0F) && !(screenX - size > this.viewWidth) && !(screenY + size < 0.0F) && !(screenY - size > this.viewHeight)) {
                    float ringWidth = this.lineSpacingRatio * size + this.baseSize;
                    // The ring width is clamped between minSize and maxSize, and maxSize is
                    // applied last, so it wins if the two cross. For example, a ratio of 0.1, size
                    // 40 and baseSize 2 give 6.
                    if (ringWidth < this.minSize) {
                        ringWidth = this.minSize;
                    }

                    if (ringWidth > this.maxSize) {
                        ringWidth = this.maxSize;
                    }

                    Cell cell = shot.cell;
                    BitmapSourceBase sprite = null;
                    if (cell != Cell.UNKNOWN) {
                        byte code = cell.code;
                        if (code == 33) {
                            // Code 33 cycles through three layers by slot.
                            switch (index % 3) {
                                case 0:
                                    sprite = bubbleLayer;
                                    break;
                                case 1:
                                    sprite = edgeTexture;
                                    break;
                                case 2:
                                    sprite = beamLayer;
                                    break;
                            }
                        } else {
                            // The code must be a valid index into dashShaders. A null entry falls
                            // back to fadeEffect.
                            sprite = this.dashShaders[code];
                        }
                    }

                    if (sprite == null || !sprite.bind()) {
                        fadeEffect.bind();
                    }

                    renderer.setSegments(sizeTier(size));
                    if (drawInner) {
                        renderer.setTexture(shot.counterA);
                        // Starting at progress minus 90 degrees puts the start of the arc at the
                        // top of the inner circle.
                        renderer.setCircle(screenX, screenY, size - ringWidth, shot.progress - 1.5707964F, 0.989F);
                        renderer.drawShape();
                    }

                    if (drawOuter) {
                        // The outer disc always uses fadeEffect, whatever sprite the inner circle
                        // used.
                        fadeEffect.bind();
                        renderer.setTexture(shot.counterB);
                        renderer.setDisc(screenX, screenY, size + ringWidth, 0.99F);
                        renderer.drawShape();
                    }

                    // Shape state is reset after each shot so the next shot begins from defaults.
                    renderer.reset();
                }
            }
        }
    }

}
