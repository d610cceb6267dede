package render;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import app.batch.TexturedProgram;
import app.batch.UniformEffectShader;
import app.bitmap.LabelBitmapLoader;
import app.bitmap.ResourceBitmapSource;
import app.game.BattleEngine;
import app.game.CircleBody;
import app.game.GameLoop;
import app.game.GameMode;
import game.MathUtil;
import app.game.PulsingCell;
import app.game.ShadedMarker;
import app.game.Unit;
import java.nio.FloatBuffer;
import theme.ColorScheme;
import util.AngleInterpolator;

public final class Bot implements GLSurfaceView.Renderer {

    private static final float FRAMING_HERO_SCALE = 1.104f;
    private static final float CTF_FRAMING_OFFSET = 150.0f;
    private static final float MINE_TINT = 100.0f;

    private static final float BODY_ALPHA = 0.996f;

    private static final byte PHASE_RECOIL = 3;
    private static final byte PHASE_READY = 2;
    private static final byte PHASE_STAGING = 1;
    private static final byte PHASE_WARP = 0;

    public final ResourceBitmapSource ammoBar;
    public final ResourceBitmapSource compassRose;
    public final ResourceBitmapSource asteroidTexture;
    public final ResourceBitmapSource depthBuffer;
    public final ResourceBitmapSource beamEffect;
    public final ResourceBitmapSource arrowTexture;
    public final ResourceBitmapSource bombPowerupSprite;
    public final ResourceBitmapSource beamSprite;
    public final ResourceBitmapSource arrowLayer;
    public final ResourceBitmapSource anchorStiffness;
    public final ResourceBitmapSource auxPass;

    public BattleEngine gameState;
    public Unit camera;
    public CircleBody focusTarget;

    public float cameraX, cameraY, cameraZ;
    public float cameraHeight;
    public float zoom;
    public float elapsedSeconds;
    public float offsetX, offsetY;
    public float lineScale;
    public float viewWidth, viewHeight;

    public TexturedProgram batch;
    public UniformEffectShader quadRenderer;
    public FloatBuffer markerVertices;
    public GlCanvasImpl overlay;
    public final LabelBitmapLoader chatText;
    public final float[] viewMatrix2;
    public ColorScheme colorScheme;

    public float gammaValue;

    public int frameIndex;
    public boolean dragging2, needsRedraw, paused;
    public boolean bloomEnabled;
    public boolean drawNodes;
    public boolean drawJoints;
    public boolean drawShadows;
    public boolean antialiasEnabled;
    public Bitmap backgroundBitmap, backgroundBitmapC, backgroundBitmapD, backgroundBitmapE;
    public Bitmap atlasBitmap;
    public byte cameraPhase;
    public boolean lockZoom;

    public final void drawEntities() {
        if (!asteroidTexture.isLoaded()) {
            return;
        }
        batch.setProjection(viewMatrix2);
        // Mines with no remaining count, or a radius above 11.737499, are never drawn.
        for (PulsingCell m : gameState.mines) {
            if (m.remaining <= 0) {
                continue;
            }
            if (m.radius > 11.737499f) {
                continue;
            }
            float wx = m.centerX;
            float wz = m.centerY;
            // World y is inverted on screen, so a larger world y draws higher up.
            float sx = (wx - camera.prevX) * zoom + offsetX;
            float sy = (camera.prevY - wz) * zoom + offsetY;
            float half;
            // Size rises with radius up to 7.825 and then falls symmetrically, since 15.65 is
            // twice 7.825. Both branches give 5 × 8.825 = 44.125 × zoom at 7.825. Radius 3 gives
            // 20 × zoom and radius 10 gives 33.25 × zoom.
            if (m.radius < 7.825f) {
                half = 5.0f * (m.radius + 1.0f) * zoom;
            } else {
                half = 5.0f * (15.65f - m.radius + 1.0f) * zoom;
            }
            // Quads wholly outside the view are skipped before any GL state changes.
            if (sx + half < 0f || sx - half > viewWidth) continue;
            if (sy + half < 0f || sy - half > viewHeight) continue;
            batch.setTransform(sx, sy, half, m.phase * MINE_TINT, 0f);
            batch.bindTexture(sizeTier(half));
            batch.draw();
            batch.vertexCount = -1;
        }
    }

    public final void updateCamera() {
        Unit localPlayer = gameState.localPlayer;
        Unit[] cells = gameState.players;
        int playerPos = localPlayer != null ? localPlayer.baseX : -1;
        int target = gameState.targetPlayerIndex;

        // Camera choice in order: an in-range target index, then -2 for the unit pickHeaviest
        // returns, then the local player's baseX slot. DEFAULT_CELL is used when nothing else
        // applies.
        if (target >= 0 && target < cells.length) {
            camera = cells[target];
        } else if (target == -2) {
            camera = GameLoop.pickHeaviest(cells);
            if (camera == null) {
                camera = GameLoop.DEFAULT_CELL;
            }
        } else if (playerPos >= 0 && playerPos < cells.length) {
            camera = cells[playerPos];
        } else {
            camera = GameLoop.DEFAULT_CELL;
        }

        dragging2 = localPlayer != camera;
        // paused is only ever set here, never cleared.
        if (camera != GameLoop.DEFAULT_CELL && dragging2) {
            paused = true;
        }

        // Only the followed unit keeps its recoil offset.
        for (Unit c : gameState.players) {
            if (c != camera) {
                c.recoilOffset = 0;
            }
        }

        // A texture slot is -1 only when its option is on and its bitmap is present, and 0
        // otherwise. These slots are set only while following the local player.
        if (!dragging2) {
            camera.bodyTexture = (bloomEnabled && backgroundBitmap != null) ? -1 : 0;
            camera.trailTexture = (drawNodes && atlasBitmap != null) ? -1 : 0;
            camera.level = (drawJoints && backgroundBitmapC != null) ? -1 : 0;
            camera.rank = (drawShadows && backgroundBitmapD != null) ? -1 : 0;
            camera.shieldTexture = (antialiasEnabled && backgroundBitmapE != null) ? -1 : 0;
        }

        elapsedSeconds = camera.displayScale(gameState.arenaSize);
        if (lockZoom) {
            elapsedSeconds = gameState.arenaSize / 3.0f;
        }

        float worldCX;
        float worldCZ;

        GameMode mode = gameState.mode;
        int playerCount = gameState.projectileCount;
        ShadedMarker[] mapObjs = gameState.effects;

        // In these modes focusTarget is the shared DEFAULT_CELL, whose positions are overwritten
        // with the arena centre every call.
        if (mode == GameMode.CAMPAIGN || mode == GameMode.TEAM_ROYALE) {
            if (gameState.phaseTimer <= 0) {
                focusTarget = GameLoop.DEFAULT_CELL;
                worldCZ = gameState.arenaSize / 2.0f;
                focusTarget.posX = worldCZ;
                focusTarget.posY = worldCZ;
                focusTarget.prevX = worldCZ;
                focusTarget.prevY = worldCZ;

            } else {
                focusTarget = null;
            }
            worldCX = gameState.arenaSize;
        } else if (mode == GameMode.SOCCER) {
            // Countdown thresholds select the focus. At or below -20 it is effects[1], at or below
            // -10 it is effects[0], and at or below 0 it is the arena centre. Above 0 there is no
            // focus.
            short countdown = gameState.phaseTimer;
            worldCX = 200.0f;
            if (countdown <= -20) {
                focusTarget = mapObjs[1];
            } else if (countdown <= -10) {
                focusTarget = mapObjs[0];
            } else if (countdown <= 0) {
                focusTarget = GameLoop.DEFAULT_CELL;
                worldCX = gameState.arenaSize;
                worldCZ = worldCX / 2.0f;
                focusTarget.posX = worldCZ;
                focusTarget.posY = worldCZ;
                focusTarget.prevX = worldCZ;
                focusTarget.prevY = worldCZ;

            } else {
                focusTarget = null;
                worldCX = gameState.arenaSize;
            }
        } else if (mode == GameMode.CTF) {
            int flagCarrier = gameState.focusIndex;
            // The carrier index is bounded by projectileCount, not by the length of effects.
            if (flagCarrier >= 0 && flagCarrier < playerCount) {
                focusTarget = mapObjs[flagCarrier];
                worldCX = CTF_FRAMING_OFFSET;
            } else {
                worldCX = gameState.arenaSize;
                focusTarget = null;
            }
        } else if (gameState.focusIndex >= 0 && gameState.phaseTimer <= 0) {
            if (playerCount > 0) {
                focusTarget = GameLoop.DEFAULT_CELL;
                worldCX = gameState.arenaSize;
                focusTarget.prevY = focusTarget.prevX = worldCX / 2.0f;

            } else if (gameState.focusIndex < gameState.players.length) {
                Unit leader = gameState.players[gameState.focusIndex];
                focusTarget = leader;
                worldCX = leader.computeBounds(gameState.arenaSize, true);
            } else {
                worldCX = gameState.arenaSize;
                focusTarget = null;
            }
        } else {
            focusTarget = null;
            worldCX = gameState.arenaSize;
        }

        if (focusTarget != null) {
            if (focusTarget instanceof Unit) {
                ((Unit) focusTarget).displayScale(gameState.arenaSize);
            }

            // Timers at or below -20 or -10 are folded back by that amount, so each focus stage
            // reuses the same -3/-1/0 thresholds. For example, -25 becomes -5 and -15 becomes -5.
            float phase = gameState.phaseTimer;
            if (phase <= -20.0f) {
                phase += 20.0f;
            } else if (phase <= -10.0f) {
                phase += 10.0f;
            }

            if (phase <= -3.0f) {
                // Entering a new stage resets gammaValue, so each stage's blend starts from
                // fraction 0.
                if (cameraPhase != PHASE_RECOIL) {
                    gammaValue = 0f;
                    cameraPhase = PHASE_RECOIL;
                }
                camera.prevX = MathUtil.lerp(gammaValue / 2.0f, focusTarget.prevX,
                        gameState.arenaSize / 2.0f);
                camera.prevY = MathUtil.lerp(gammaValue / 2.0f, focusTarget.prevY,
                        gameState.arenaSize / 2.0f);
                // The fraction gammaValue / 2 runs from 0 to 1 as frameDelta accumulates. The cap
                // of 2 holds it at 1.
                elapsedSeconds = MathUtil.lerp(gammaValue / 2.0f, worldCX,
                        gameState.arenaSize);
                gammaValue += gameState.frameDelta;
                if (gammaValue > 2f) gammaValue = 2.0f;

            } else if (phase <= -1.0f) {
                if (cameraPhase != PHASE_READY) {
                    gammaValue = 0f;
                    cameraPhase = PHASE_READY;
                }
                camera.prevX = focusTarget.prevX;
                camera.prevY = focusTarget.prevY;
                elapsedSeconds = worldCX;
                gammaValue += gameState.frameDelta;
                if (gammaValue > 2f) gammaValue = 2.0f;

            } else if (phase <= 0.0f) {
                if (cameraPhase != PHASE_STAGING) {
                    gammaValue = 0f;
                    cameraPhase = PHASE_STAGING;
                }
                // The start point is the camera's own position from the previous call, so the
                // camera keeps closing on the focus while gammaValue climbs to its cap of 1.
                camera.prevX = MathUtil.lerp(gammaValue, camera.prevX, focusTarget.prevX);
                camera.prevY = MathUtil.lerp(gammaValue, camera.prevY, focusTarget.prevY);
                elapsedSeconds = MathUtil.lerp(gammaValue, elapsedSeconds, worldCX);
                gammaValue += gameState.frameDelta;
                if (gammaValue > 1f) gammaValue = 1.0f;

            } else {
                cameraPhase = PHASE_WARP;
                gammaValue = 0;
            }

        }
        else {
            cameraPhase = PHASE_WARP;
            gammaValue = 0;
        }

        if (overlay != null) {
            // With the overlay present, the framed extent grows by about 10% before zoom is
            // derived.
            elapsedSeconds *= FRAMING_HERO_SCALE;
        }

        // A framed extent of zero or less would divide badly, so zoom falls back to 1. For
        // example, lineScale 1000 over an extent of 500 gives zoom 2.
        if (elapsedSeconds > 0) {
            zoom = lineScale / elapsedSeconds;
        } else {
            zoom = 1.0f;
        }


        if (overlay != null) {
            float sp = 0;
            float heading = 0;
            if (localPlayer != null) {
                sp = localPlayer.turnRate;
            }
            if (localPlayer != null) {
                heading = localPlayer.heading;
            }

            cameraY = AngleInterpolator.interpolate(sp, cameraY, 0.1f, cameraY);
            // Bring the heading within half a turn of the current angle before easing towards it
            while (heading - cameraZ > 3.1415927f) heading -= 6.2831855f;
            while (heading - cameraZ < -3.1415927f) heading += 6.2831855f;

            // Each call closes a tenth of the remaining angle gap, so the easing rate depends on
            // how often this runs.
            cameraZ += 0.1f * (heading - cameraZ);

            float tilt = MathUtil.limit(cameraY, 0.0f);
            overlay.viewWidth = viewWidth;
            overlay.viewHeight = viewHeight;
            overlay.cameraHeight = cameraHeight;
            Matrix.perspectiveM(overlay.projectionMatrix, 0, 36.0f, 1.0f / (viewHeight / viewWidth), -1.0f, 1.0f);
            double angle = cameraZ;
            Matrix.rotateM(overlay.rotatedMatrix, 0, overlay.baseMatrix, 0, cameraX * tilt,
                    (float) Math.sin(angle), (float) Math.cos(angle), 0.0f);
            Matrix.multiplyMM(overlay.viewProjectionMatrix, 0, overlay.projectionMatrix, 0, overlay.rotatedMatrix, 0);
        }
    }

    public final void drawSprite(float posX, float posY, float spriteWidth, float spriteHeight, float angle) {
        float sx = (posX - camera.prevX) * zoom + offsetX;
        float sy = (camera.prevY - posY) * zoom + offsetY;

        float halfW = spriteWidth / 2f * zoom;
        float halfH = spriteHeight / 2f * zoom;

        // Sprites whose rectangle lies entirely off the view are not drawn.
        if (sx + halfW < 0 || sx - halfW > viewWidth) return;
        if (sy + halfH < 0 || sy - halfH > viewHeight) return;

        // Texture coordinates inset by a tenth of the sprite size on each side
        float insetU = spriteWidth / 10f;
        float insetV = spriteHeight / 10f;

        float left = insetU;
        float right = 1.0f - insetU;
        float top = insetV;
        float bottom = 1.0f - insetV;

        // Six UV pairs make two triangles that share the top-right and bottom-left corners.
        float[] quad = {
                right, top, left, top, left, bottom,
                right, top, left, bottom, right, bottom
        };
        markerVertices.clear();
        markerVertices.put(quad);
        // The buffer is rewound so the renderer reads from the first pair.
        markerVertices.position(0);

        quadRenderer.setTexCoords(markerVertices);
        quadRenderer.setRect(sx, sy, halfW, halfH, BODY_ALPHA);
        quadRenderer.setRotation(angle);
        quadRenderer.draw();
    }

}
