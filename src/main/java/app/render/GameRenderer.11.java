package app.render;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.Html;

import app.batch.TexturedProgram;
import app.bitmap.BitmapLoader;
import bitmap.BitmapResult;
import app.bitmap.ResourceBitmapSource;
import bitmap.TextRecord;
import codec.instruction.ByteTripleIntPacket;
import content.FileUris;
import app.game.BattleEngine;
import app.game.CircleBody;
import game.MathUtil;
import app.game.Mode;
import app.game.Mover;
import app.game.Oscillator;
import app.game.PlayerCell;
import app.game.ShiftedBody;
import app.game.Spark;
import app.game.Unit;
import geometry.VectorMath;
import app.support.EventSender;
import theme.ColorScheme;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.logging.Level;
import javax.microedition.khronos.opengles.GL10;

import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;

public final class GameRenderer implements GLSurfaceView.Renderer {

    public float viewWidth;
    public float viewHeight;
    public float offsetX;
    public float offsetY;
    public boolean showAll;
    public ColorScheme colorScheme;
    public int drawMode;
    public Unit camera;
    public float zoom;
    public boolean hitEffectsEnabled;
    public final TextRecord backgroundMesh;
    public final TextRecord supportSpriteTexture;
    public final TextRecord spriteAtlasBuffer;
    public final float[] viewMatrix2;
    public final float[] colorGhostWhite;
    public final LinkedList<RedirectManager> drawSelection;
    public final LinkedList<AttackRangeInfo> completedDrawQueue;
    public final LinkedList<FadeEffect> animations;
    public final ResourceBitmapSource edgeShader;
    public final ResourceBitmapSource shieldSprite;
    public final ResourceBitmapSource blackHoleSprite;
    public final ResourceBitmapSource ejectAutoSprite;
    public final ResourceBitmapSource barrelSprite;
    public final ResourceBitmapSource bombStatusSprite;
    public final ResourceBitmapSource flashEffect;
    public final ResourceBitmapSource beamEffect;
    public final ResourceBitmapSource compassRose;
    public final ResourceBitmapSource beamSprite;
    public final ResourceBitmapSource anchorStiffness;
    public final ResourceBitmapSource asteroidSprite2;
    public final ResourceBitmapSource barTexture;
    public final ResourceBitmapSource asteroidSprite3;
    public final ResourceBitmapSource arrowSprite;
    public final ResourceBitmapSource missileCollisionSprite;
    public final ResourceBitmapSource ghostTexture;
    public final ResourceBitmapSource buttonFrameShader;
    public final ResourceBitmapSource bombPowerupSprite;
    public final ResourceBitmapSource[] directionArrowSprites;
    public final ResourceBitmapSource arrowLayer;
    public final ResourceBitmapSource cursorTexture;
    public final ResourceBitmapSource[] bufferArray;
    public final Random random;
    public final int[] dotPalette;
    public final EventSender effectPool;
    public final ArrayList<Transform> drawQueue;
    public boolean captureRequested;
    public ArenaRenderer[] effects;
    public BattleEngine gameState;
    public int[] bufferIds;
    public TexturedProgram batch;
    public float frameDelta;
    public int frameIndex;
    public boolean needsRedraw;
    public DrawItem[] cellDrawItems;
    public long lastEventTime;
    public HashSet hiddenRopes;

    /**
     * Reads the current frame into a bitmap, saves it and opens a share chooser for it.
     */
    public final void shareScreenshot(final MainActivity act, final GL10 gl) {
        try {
            int w = (int) viewWidth, h = (int) viewHeight;
            int size = w * h;
            // Four bytes per pixel, one each for R, G, B and A. The view size is truncated to
            // whole pixels first.
            ByteBuffer buf = ByteBuffer.allocateDirect(size * 4);
            buf.order(ByteOrder.nativeOrder());
            gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
            int[] pixelsBuffer = new int[size];
            buf.asIntBuffer().get(pixelsBuffer);
            // swap the red and blue channels
            for (int i = 0; i < size; ++i) {
                // On a little-endian device the RGBA bytes from glReadPixels read back as
                // 0xAABBGGRR ints, so exchanging bits 0-7 with bits 16-23 gives the 0xAARRGGBB
                // layout that Bitmap.setPixels expects. Alpha and green stay where they are.
                pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00)) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
            }
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // GL rows start at the bottom of the screen, so a start offset of the last row and a
            // stride of -w flip the image vertically. For example, with w=4 and h=3, bitmap row 0
            // is read from index 8 and row 1 from index 4.
            bmp.setPixels(pixelsBuffer, size - w, -w, 0, 0, w, h);
            // The request is cleared before saving, so a failed save or share does not start
            // another capture on the next frame.
            captureRequested = false;

            File file = GameRenderer.saveScreenshot(bmp, act);
            Level level = Level.INFO;
            file.getAbsolutePath();
            Uri uri = FileUris.getUriForFile(act, act.getApplicationContext().getPackageName() + ".my.package.name.provider", file);
            Intent shareIntent;
            (shareIntent = new Intent()).setAction("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.SUBJECT", "Nebulous!");
            shareIntent.putExtra("android.intent.extra.TEXT", Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? androidx.emoji2.text.z_2.d() : Html.fromHtml("<a href=\"https://play.google.com/store/apps/details?id=com.example.cellgame\">Nebulous!</a>"));
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.setType("image/*");
            // The receiving app can read the content URI only through this grant.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            act.externalActivityLaunched = true;
            act.startActivity(Intent.createChooser(shareIntent, "share via"));
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.getMessage();
        }
    }

    /**
     * Draws the queued impact items that lie inside the view.
     */
    public final void drawDebris() {
        // One size tier is chosen for the whole batch from the base size, even though types 6, 15
        // and 16 are drawn larger or smaller below.
        int spriteIndex = GameRenderer.sizeTier(zoom * 3.5f);
        batch.bindBuffersAt(spriteIndex);
        // The value returned by drawLayer is carried into the next call; 4 is the value passed to
        // the first call.
        byte lastVisualType = 4;
        for (AttackRangeInfo item : completedDrawQueue) {
            float size = zoom * 3.5f;
            byte visualType = item.visualType;
            if (visualType == 6) {
                size *= 0.9f;
            } else if (visualType == 15 || visualType == 16) {
                size *= 2.0f;
            }
            // World to screen: x grows to the right, and y is flipped because screen y grows
            // downward. For example, offsetX 400, zoom 2, item x 110 and camera x 100 give cx 420.
            float cx = offsetX + (item.currentWidth - camera.prevX) * zoom;
            float cy = offsetY + (camera.prevY - item.currentHeight) * zoom;
            // The cull keeps a margin of size on every side, so items that are only partly on
            // screen are still drawn.
            if (cx + size < 0.0f || cx - size > viewWidth || cy + size < 0.0f || cy - size > viewHeight) {
                continue;
            }
            lastVisualType = drawLayer(visualType, item.frameCount, item.columnCount,
                    cx, cy,
                    size, spriteIndex, lastVisualType);
        }
        batch.vertexCount = -1;

    }

    /**
     * Fills cellDrawItems with the visible cells, sorts them by depth and gives each one its layer depths.
     * Returns the number of slots filled.
     */
    public final int sortRenderOrder() {
        int count = 0;
        for (int i = 0; i < gameState.players.length; i++) {
            Unit shipState = gameState.players[i];
            if (shipState.alivePieces == 0) {
                continue;
            }
            for (int j = 0; j < shipState.computeBounds.length; j++) {
                PlayerCell c = shipState.computeBounds[j];
                if (c.tick) {
                    continue;
                }
                // Cells with no matching entry in the effect's particle array are left out.
                if (j < effects[i].particles.length) {
                    ObjectAnimState particle = effects[i].particles[j];
                    // cellDrawItems needs at least as many slots as there are visible cells.
                    DrawItem entry = cellDrawItems[count];
                    entry.depth = c.sortDepth;
                    entry.shader = particle;
                    entry.vertexBuffer = shipState;
                    entry.indexBuffer = c;
                    count++;
                }
            }
        }
        // mark the unused slots
        for (int j = count; j < cellDrawItems.length; j++) {
            // Unused slots get infinite depth. The sort below only covers 0..count, so these slots
            // never mix in with the filled ones.
            cellDrawItems[j].depth = Float.POSITIVE_INFINITY;
        }
        Arrays.sort(cellDrawItems, 0, count);
        final float baseCycle = 0.985f;
        final float cycleStep = 0.00012019524f;
        for (int j = 0; j < count; j++) {

            // This walks the sorted entries from the last to the first. Each entry gets four
            // consecutive values stepping down from 0.985. Entry j=0 gets 0.985, 0.98488, 0.98476
            // and 0.98464, and j=1 starts at 0.98452. At j=2048 the fourth value reaches about 0,
            // since 8195 steps make 0.985.
            DrawItem entry = cellDrawItems[count - 1 - j];
            int base = j * 4;
            entry.shader.accelX = baseCycle - base * cycleStep;
            entry.shader.layerDepth = baseCycle - (base + 1) * cycleStep;
            entry.shader.cycle = baseCycle - (base + 2) * cycleStep;
            entry.shader.accelY = baseCycle - (base + 3) * cycleStep;
        }
        return count;
    }

    public final void drawObjects(HistoryLongClickListener r) {
        // Nothing is drawn until the barrel sprite has loaded.
        if (!barrelSprite.isLoaded()) {
            return;
        }
        for (int i = 0; i < gameState.pickups2.length; i++) {
            Oscillator entry = gameState.pickups2[i];
            // Entries with no life left are treated as inactive.
            if (entry.lifeLeft <= 0.0f) {
                continue;
            }
            float cx = offsetX + (entry.prevX - camera.prevX) * zoom;
            float cy = offsetY + (camera.prevY - entry.prevY) * zoom;
            float size = entry.radius * zoom;
            if (cx + size < 0.0f || cx - size > viewWidth || cy + size < 0.0f || cy - size > viewHeight) {
                continue;
            }
            if (entry.level >= 1) {
                r.setColor(colorGhostWhite);
            } else {
                r.setColor(viewMatrix2);
            }
            r.setTransform(cx, cy, size, entry.angle, 0);
            // Unlike drawDebris, the size tier here is chosen for each object from its own screen
            // size.
            r.selectSizeTier(GameRenderer.sizeTier(size));
            r.upload();
            r.draw();
        }
    }

    /**
     * Advances the per-frame effect state: hit marks, dust particles, fade effects and spin angles.
     */
    public final void updateWorld() {
        for (PlayerCell cell : (LinkedList<PlayerCell>) gameState.pendingEffectUpdates) {
            ArenaRenderer be = effects[cell.teamId];
            ObjectAnimState state = be.particles[cell.cellIndex];
            // Cell 0 of a paused effect keeps its current state.
            if (be.paused && cell.cellIndex == 0) {
                continue;
            }
            state.reset = true;
        }
        for (ShiftedBody vector : (LinkedList<ShiftedBody>) gameState.pendingUnitUpdates) {
            // kind indexes dotPalette, so out-of-range kinds are skipped.
            if (vector.kind < 0 || vector.kind >= dotPalette.length) {
                continue;
            }
            CircleBody closestCollision = collideTargets(vector);
            if (closestCollision != null) {
                float vc2xvb2 = closestCollision.prevX - vector.currentX;
                float vc2yvb2 = closestCollision.prevY - vector.currentY;
                float distc2b2 = VectorMath.length(vc2yvb2, vc2yvb2, vc2xvb2 * vc2xvb2);
                // The 0.1 floor keeps the division below finite when both points coincide.
                if (distc2b2 < 0.1f) {
                    distc2b2 = 0.1f;
                }
                float dirXnext = vc2xvb2 * 20.0f / distc2b2;
                float dirYnext = vc2yvb2 * 20.0f / distc2b2;

                drawSelection.add(new RedirectManager(dotPalette[vector.kind], gameState.gameTime,
                        vector.currentX, vector.currentY, dirXnext, dirYnext));

            }
        }
        for (Spark spark : (LinkedList<Spark>) gameState.pendingProjectileUpdates) {
            CircleBody closestCollision = collideTargets(spark);
            if (closestCollision != null) {
                float vc2xvb2 = closestCollision.prevX - spark.currentX;
                float vc2yvb2 = closestCollision.prevY - spark.currentY;
                float distc2b2 = VectorMath.length(vc2yvb2, vc2yvb2, vc2xvb2 * vc2xvb2);
                if (distc2b2 < 0.1f) {
                    distc2b2 = 0.1f;
                }
                float dirXnext = vc2xvb2 * 20.0f / distc2b2;
                float dirYnext = vc2yvb2 * 20.0f / distc2b2;
                completedDrawQueue.add(new AttackRangeInfo(spark.layer, spark.lifetime, spark.kind, spark.currentX, spark.currentY, dirXnext, dirYnext, gameState.gameTime));
            }
            // Every pending spark has its alpha cleared, whether or not it hit anything.
            spark.alpha = 0.0f;
        }
        // spin and fade the dust particles
        long currentTime = gameState.gameTime;
        float delta = frameDelta;
        Particle[][] particles = (Particle[][]) effectPool.particles;
        // The 100 x 5 grid matches the bounds used at spawn time: fewer than 100 targets and 5
        // slots for each.
        for (int i = 0; i < 100; i++) {
            for (int j = 0; j < 5; j++) {
                Particle p = particles[i][j];
                // A particle lives 500 ms and fades out over its last 200 ms. For example, 150 ms
                // remaining gives alpha 0.75.
                long remaining = 500L - (currentTime - p.birthTime);
                if (remaining > 0L) {
                    p.rotation -= p.x * delta;
                    if (remaining < 200L) {
                        p.color[3] = remaining / 200.0f;
                    }
                }
            }
        }
        // spawn dust particles behind moving targets
        for (Mover target : (LinkedList<Mover>) gameState.pendingPlayerRemovals) {
            // Only DEFAULT-mode targets with a nonzero phase leave dust.
            if (target.mode != Mode.DEFAULT || target.phase == 0) {
                continue;
            }
            // The target must have moved more than 1 unit on either axis since its previous
            // position.
            boolean shouldSpawn = Math.abs(target.currentX - target.prevX) > 1 || Math.abs(target.currentY - target.prevY) > 1;
            if (!shouldSpawn) {
                continue;
            }
            long now = gameState.gameTime;
            Random rng = (Random) effectPool.random;
            long[] last = (long[]) effectPool.lastSpawnTimes;
            // The target index must fit the grid, and each target spawns at most once every 100
            // ms.
            if (target.target < 0 || target.target >= 100 || now - last[target.target] < 100) {
                continue;
            }
            for (int j = 0; j < 5; j++) {
                Particle p = particles[target.target][j];
                // The first slot older than 500 ms is reused. If all five are still live, nothing
                // spawns and the spawn time is not updated.
                if (now - p.birthTime > 500) {
                    p.birthTime = now;
                    p.texture = target;
                    // Spin rate lies in [4π, 8π).
                    p.x = (rng.nextFloat() + 1.0f) * 12.566371f;
                    GameView.setColorFromInt(p.color, target.counterB);
                    p.y = target.size * 2.0f;
                    p.rotation = rng.nextFloat() * 6.2831855f;
                    last[target.target] = now;
                    break;
                }
            }
        }
        // advance the fade effects and drop the expired ones
        Iterator<FadeEffect> iter = animations.iterator();
        while (iter.hasNext()) {
            FadeEffect bfe = iter.next();
            // startTime is the end of the effect, and duration is its start; see mix below.
            if (gameState.gameTime > bfe.startTime) {
                // The expired effect is unlinked from the history and from both style slots, so
                // neither still refers to it after removal.
                bfe.easing.history.remove(bfe);

                ArenaRenderer be = bfe.fadeOut;
                if (be.currentStyle == bfe) {
                    be.currentStyle = null;
                }
                if (be.nextStyle == bfe) {
                    be.nextStyle = null;
                }
                // Removal goes through the iterator so the loop over animations can continue.
                iter.remove();
            } else {
                PlayerCell refModel = bfe.texture;
                long progressRaw = gameState.gameTime;
                long progressBase = bfe.duration;
                long progressEnd = bfe.startTime;
                // mix runs from 0 at duration to 1 at startTime. For example, duration 1000,
                // startTime 2750 and gameTime 1875 give 0.5. The two endpoints must differ.
                float mix = (float) (progressRaw - progressBase) / (progressEnd - progressBase);
                bfe.rotationDeg = mix;

                switch (bfe.flags) {
                    case 3: {
                        bfe.offsetY = 0;
                        // In the first third the effect turns twice while growing and fading in.
                        // It holds until 0.75, then shrinks to zero over the last quarter.
                        if (mix < 0.33333334f) {
                            float phase = mix * 3.0f;
                            bfe.offsetX = 3.1415927f * phase * 2.0f;
                            bfe.scale = phase;
                            bfe.alpha = phase;
                        } else if (mix < 0.75f) {
                            bfe.offsetX = 0;
                            bfe.scale = 1;
                            bfe.alpha = 1;
                        } else {
                            bfe.offsetX = 0;
                            bfe.scale = 1.0f - (mix - 0.75f) / 0.25f;
                            bfe.alpha = 1;
                        }
                        break;
                    }
                    case 8: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;
                        bfe.scale = 1;
                        // Alpha pulses 0 to 1 to 0 three times. For example, mix 1/6 gives cos(π)
                        // = -1, so alpha is 1.
                        bfe.alpha = (1.0f - (float) Math.cos(mix * 3.1415927f * 2.0f * 3.0f)) / 2.0f;
                        break;
                    }
                    case 12: {
                        bfe.offsetX = MathUtil.lerp(mix, 0.0f, -0.3926991f);
                        bfe.offsetY = 0;
                        bfe.updateFade(bfe.rotationDeg);
                        break;
                    }
                    case 16: {
                        bfe.offsetX = 0;
                        // offsetY is a sawtooth from 0.05 down to -0.05 that repeats every 0.1 of
                        // mix.
                        float progress = mix % 0.1f;
                        bfe.offsetY = 0.05f - progress;
                        bfe.updateFade(mix);
                        break;
                    }
                    case 17: {
                        bfe.offsetX = 0;
                        bfe.scale = 1;
                        bfe.alpha = 1;

                        if (mix < 0.5f) {
                            // offsetY drops from 0.6 to 0 over the first half.
                            bfe.offsetY = MathUtil.lerp(mix * 2.0f, 0.6f, 0.0f);
                        } else {
                            bfe.offsetY = 0;
                        }
                        break;
                    }
                    case 22: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;
                        if (mix < 0.16666667f) {
                            // In the first sixth, alpha eases from 1.3 to 0.9 while scale grows
                            // from 0 to 1. rotationDeg equals mix here.
                            bfe.alpha = MathUtil.lerp(mix * 6.0f, 1.3f, 0.9f);
                            bfe.scale = MathUtil.lerp(bfe.rotationDeg * 6.0f, 0.0f, 1.0f);
                        } else {
                            bfe.alpha = 0.9f;
                            bfe.scale = 1;
                        }
                        break;
                    }
                    case 24: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;

                        bfe.scale = (MathUtil.lerp(mix, 1.0f, 0.0f));
                        bfe.alpha = MathUtil.lerp(bfe.rotationDeg, 1.0f, 0.0f);

                        break;
                    }
                    case 28: {
                        bfe.offsetX = 0;
                        bfe.scale = 1;
                        bfe.alpha = 1;

                        if (mix < 0.16666667f) {
                            // offsetY rises from -0.9 to 0 in the first sixth.
                            bfe.offsetY = MathUtil.lerp(mix * 6.0f, -0.9f, 0.0f);
                        } else {
                            bfe.offsetY = 0;
                        }
                        break;

                    }
                    case 30: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;
                        // Scale is 2*mix, which reaches 1 at 0.5. Alpha climbs to 1.25 by 0.25 and
                        // settles back to 1 by 0.5. The last quarter shrinks the effect to zero.
                        if (mix < 0.25f) {
                            bfe.scale = (mix * 2.0f);
                            bfe.alpha = (mix * 5.0f);
                        } else if (mix < 0.5f) {
                            bfe.scale = (mix * 2.0f);
                            bfe.alpha = (MathUtil.lerp(((mix - 0.25f) * 4.0f), 1.25f, 1.0f));
                        } else if (mix < 0.75f) {
                            bfe.scale = (1.0f);
                            bfe.alpha = 1;
                        } else {

                            bfe.scale = (1.0f - (mix - 0.75f) / 0.25f);
                            bfe.alpha = 1;
                        }
                        break;
                    }
                    case 69: {
                        // blinks on and off
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;
                        // Twenty half-steps, toggling every 0.05 of mix, give ten blinks.
                        bfe.scale = (int) (mix * 20) % 2 == 0 ? 1 : 0;
                        bfe.alpha = 1;

                        break;
                    }
                    case 76: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;

                        bfe.scale = (MathUtil.lerp(mix, 0.0f, 1.0f));
                        bfe.alpha = 1;

                        break;

                    }
                    case 78: {
                        bfe.offsetX = 0;

                        bfe.offsetY = MathUtil.lerp(mix, 0.0f, -0.5f);
                        bfe.updateFade(bfe.rotationDeg);
                        break;
                    }
                    case 89: {
                        // turn towards the nearest cell
                        CircleBody nearest = findNearestCell(refModel, bfe.ownerUnit, 5.0f);
                        // With no cell within 5, the previous offsetX is kept.
                        if (nearest != null) {
                            float dx = nearest.drawX - refModel.drawX;
                            float ang = MathUtil.angleOf(nearest.drawY - refModel.drawY, dx) - 1.5707964f;
                            bfe.offsetX = ang;
                        }
                        bfe.offsetY = 0;
                        bfe.updateFade(bfe.rotationDeg);
                        break;
                    }
                    default: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;
                        bfe.updateFade(mix);
                        break;
                    }
                }
            }
        }
        // hit effects on cells
        if (hitEffectsEnabled) {
            for (ByteTripleIntPacket packet : (LinkedList<ByteTripleIntPacket>) gameState.pendingAreaUpdates) {
                byte type = packet.slot;
                byte path = packet.slot;
                int amt = packet.amount;
                byte target = packet.column;
                // Types above bufferArray.length are ignored.
                if (type - 1 >= bufferArray.length) {
                    continue;
                }
                if (target < 0 || target >= gameState.players.length || target >= effects.length) {
                    continue;
                }
                Unit recipient = gameState.players[target];
                // Players whose elapsedTicks value is in hiddenRopes get no hit effects.
                if (hiddenRopes.contains(recipient.elapsedTicks)) {
                    continue;
                }
                ArenaRenderer be = effects[target];
                if (packet.row < 0 || packet.row >= be.particles.length || packet.row >= recipient.computeBounds.length) {
                    continue;
                }
                ObjectAnimState state = be.particles[packet.row];
                PlayerCell cell = recipient.computeBounds[packet.row];
                long now = gameState.gameTime;
                FadeEffect bfe;
                // Each hit effect lasts 1750 ms.
                bfe = new FadeEffect(recipient, be, cell, state, now, now + 1750L, packet.slot);

                animations.add(bfe);
                state.history.add(bfe);
                // pick random styles
                if (random.nextBoolean()) {
                    // The two coin flips are independent, so a new effect may take neither style
                    // slot, one of them, or both.
                    be.currentStyle = (bfe);
                }
                if (random.nextBoolean()) {
                    be.nextStyle = (bfe);
                }
                // Overlays are resized only for a positive amount and only while showAll is set.
                if (amt > 0 && showAll) {
                    if (path == 80) {
                        BitmapLoader loader = be.gradient;
                        // The loader reloads only when the length changes, so repeated hits with
                        // the same amount do not reload it.
                        if (((BitmapResult) loader.result).length != amt) {
                            loader.loaded = false;
                            loader.load(loader.result = new BitmapResult(amt), true);
                        }
                    }
                    if (path == 88) {
                        BitmapLoader loader = be.secondaryOverlay;
                        if (((BitmapResult) loader.result).length != amt) {
                            loader.loaded = false;
                            loader.load(loader.result = new BitmapResult(amt), true);
                        }
                    }
                }
            }
        }

        // move the dust marks and drop the old ones
        for (Iterator<RedirectManager> it = drawSelection.iterator(); it.hasNext(); ) {
            RedirectManager bte = it.next();
            // Age is in seconds. A mark lives for less than 75 ms; for example, 60 ms gives
            // ratioAge 0.06.
            float ratioAge = (gameState.gameTime - bte.startTime) / 1000f;
            if (ratioAge < 0.075f) {
                bte.currentWidth = bte.startWidth + bte.startHeight * ratioAge;
                bte.currentHeight = bte.endWidth + bte.endHeight * ratioAge;
            } else {
                it.remove();
            }
        }
        // move the impact marks and drop the old ones
        for (Iterator<AttackRangeInfo> it = completedDrawQueue.iterator(); it.hasNext(); ) {
            AttackRangeInfo bte = it.next();
            float ratioAge = (gameState.gameTime - bte.startTime) / 1000f;
            if (ratioAge < 0.075f) {
                bte.currentWidth = bte.startWidth + bte.startHeight * ratioAge;
                bte.currentHeight = bte.endWidth + bte.endHeight * ratioAge;
            } else {
                it.remove();
            }
        }
        if (!drawQueue.isEmpty()) {
            // If no event arrives for 2.5 s, the queue is cleared.
            if (gameState.gameTime - lastEventTime > 2500.0f) {
                drawQueue.clear();
            }
            for (Transform dc : drawQueue) {
                dc.velocityX += dc.leftEdge * frameDelta;
                dc.velocityY += dc.width * frameDelta;
                dc.depth += dc.height * frameDelta;
            }
        }
        // advance the per-player spin angles
        for (Unit ship : gameState.players) {
            if (ship.primarySpinRate > 0.0f) {
                // effects is indexed by baseX.
                ArenaRenderer be = effects[ship.baseX];
                // The angle advances by rate * frameDelta * 4π. The single subtraction keeps it
                // within [0, 2π) only while each step is under 2π.
                be.elapsed = be.elapsed + MathUtil.saturate(ship.primarySpinRate, 0.0f) * frameDelta * 3.1415927f * 2f * 2f;
                if (be.elapsed >= 6.2831855f) {
                    be.elapsed = be.elapsed - 6.2831855f;
                }
            }
            if (ship.secondarySpinRate > 0.0f) {
                ArenaRenderer be = effects[ship.baseX];
                be.velocity = be.velocity + MathUtil.saturate(ship.secondarySpinRate, 0.0f) * frameDelta * 3.1415927f * 2f * 2f;
                if (be.velocity >= 6.2831855f) {
                    be.velocity = be.velocity - 6.2831855f;
                }
            }
        }

    }

}
