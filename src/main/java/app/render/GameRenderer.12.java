package app.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;
import app.alert.AlertKind;
import app.batch.BatchedProgram;
import app.batch.ShaderProgram2;
import app.batch.ShapeProgram;
import app.batch.StarShader3D;
import app.batch.TexturedProgram;
import app.batch.UniformEffectShader;
import app.bitmap.BitmapTextureSource;
import app.bitmap.PlainTexture;
import app.bitmap.ShapeData;
import app.bitmap.Texture;
import app.bitmap.TextureSheet;
import app.bitmap.TextureStrip;
import app.game.BattleEngine;
import app.game.GameMode;
import app.game.GameSession;
import app.game.Unit;
import app.game.model.RoomRule;
import app.match.Tier;
import app.network2.GameSettings;
import app.network2.PlayerSettings;
import app.network2.SlotType;
import app.palette.Palette;
import app.ranking.CellType;
import app.scheme.ColorScheme;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;

// Applies the player's settings and draws the board, the background effects and the overlays.
public final class GameRenderer implements GLSurfaceView.Renderer {

    public float cameraOffsetY;
    public float viewWidth;
    public float cameraTargetY;
    public float viewHeight;
    public boolean drawUnits;
    public float offsetX;
    public boolean drawGrid;
    public float offsetY;
    public boolean dim;
    public boolean showLabels;
    public boolean animated;
    public boolean gravity;
    public boolean drawEnabled;
    public boolean detailed;
    public boolean navModeFirst;
    public boolean navModeSecond;
    public boolean dirty2;
    public boolean customFont;
    public boolean hideParticles;
    public Palette palette;
    public ColorScheme renderState;
    public int backgroundTextureId;
    public AlertKind alertMode;
    public int drawMode;
    public byte playState;
    public boolean drawZ;
    public int defaultTexture;
    public int drawIndex;
    public boolean drawY;
    public int layerB;
    public boolean newFont;
    public boolean drawNodes;
    public CellType layerC;
    public Tier explosionSystem;
    public boolean fpsCounter;
    public RoomRule layerE;
    public int layerF;
    public int layerG;
    public boolean paused;
    public float elapsedSeconds;
    public Unit camera;
    public float zoom;
    public boolean debugText;
    public String label;
    public byte colorIndex;
    public FloatBuffer bossVertexBuffer;
    public SlotType mapCamera;
    public float alpha2;
    public float alphaScale;
    public final TextureSheet firstSheet;
    public final TextureSheet secondSheet;
    public final TextureStrip textureStrip;
    public final Texture ringTexture;
    public final float[] viewMatrix2;
    public final float[] colorBlue;
    public final PlainTexture plainTexture;
    public final Texture glowTexture;
    public final Texture shadowTexture;
    public final ShapeData batch2;
    public final Texture crossSprite;
    public final Texture arrowSprite;
    public final Texture sparkTexture;
    public final Texture haloTexture;
    public final Texture starTexture;
    public final Texture dotTexture;
    public final Texture beamTexture;
    public final Texture flashTexture;
    public final Texture trailTexture;
    public final Texture borderTexture;
    public final Texture markerTexture;
    public final Texture badgeTexture;
    public final Texture pulseTexture;
    public final Texture[] directionArrowTextures;
    public final Texture iconTexture;
    public final float[] tempColor;
    public final Random random;
    public float spinAngle;
    public Texture directionBeam;
    public BattleEngine gameState;
    public int[] quadBuffers;
    public ShaderProgram2 currentProgram;
    public StarShader3D fieldRenderer;
    public StarShader3D fieldRenderer2;
    public ShapeProgram asteroidState;
    public UniformEffectShader quadRenderer;
    public TexturedProgram batch;
    public int frameCount;
    public float contrast;
    public boolean needsRedraw;
    public boolean outlinesEnabled;
    public boolean dirtyEnabled;
    public boolean lockedEnabled;
    public boolean hiddenEnabled;
    public boolean visibleEnabled;
    public boolean pinnedEnabled;
    public float nearPlane;
    public float farPlane;
    public HashMap ropeEnabledMap;
    public HashSet loadedTextures;
    public HashSet highlightSet;
    public HashSet effectSet;
    public boolean dirty;
    public boolean drawJoints;
    public boolean drawShadows;
    public boolean antialias;
    public boolean drawShields;
    public HashSet hiddenRopes;
    public boolean showAnimating;
    public boolean showLeaderboards;
    public GlCanvasImpl overlay;
    public float cameraX;
    public float alpha;
    public float cameraHeight;

    public final void applySettings(MainActivity act, GameSession gs) {
        final PlayerSettings playerSettings = act.settings;
        GameView.colorBlindMode = playerSettings.colorBlindMode;
        label = playerSettings.label;
        colorIndex = playerSettings.colorIndex;
        alpha2 = playerSettings.alpha2;
        alphaScale = playerSettings.alphaScale;
        cameraTargetY = playerSettings.cameraTargetY;
        cameraOffsetY = playerSettings.cameraOffsetY;
        drawY = playerSettings.drawY;
        drawZ = playerSettings.drawZ;
        fpsCounter = playerSettings.fpsCounter;
        drawUnits = playerSettings.drawUnits;
        drawGrid = playerSettings.drawGrid;
        dim = playerSettings.dim;
        ropeEnabledMap = act.friendlyNames;
        showLabels = playerSettings.showLabels;
        showAnimating = playerSettings.showAnimating;
        showLeaderboards = playerSettings.showLeaderboards;
        // gravity is forced off while spectating. It may also be turned off below when more than
        // 16 players are present.
        boolean spectating = playerSettings.spectating;
        mapCamera = (spectating) ? playerSettings.spectatorCameraMode : playerSettings.cameraMode;
        gravity = playerSettings.gravity && !spectating;
        animated = playerSettings.animated;
        hideParticles = playerSettings.hideParticles;
        drawEnabled = playerSettings.drawEnabled;
        detailed = playerSettings.detailed;
        loadedTextures = act.loadedTextures;
        highlightSet = act.highlightSet;
        effectSet = act.effectSet;
        navModeFirst = act.navLayout.getVisibility() == View.VISIBLE && playerSettings.navMode == 1;
        navModeSecond = act.navLayout.getVisibility() == View.VISIBLE && playerSettings.navMode == 2;
        dirty2 = act.dirty2;
        dirty = act.dirty;
        // palette must be non-null before this method runs.
        customFont = playerSettings.customFont && palette.pendingToggle;
        debugText = playerSettings.debugText;
        newFont = playerSettings.newFont;
        drawNodes = playerSettings.drawNodes;
        drawJoints = playerSettings.drawJoints;
        drawShadows = playerSettings.drawShadows;
        antialias = playerSettings.antialias;
        hiddenRopes = playerSettings.hiddenRopes;
        // Both planes are clamped to at least 1 because drawEffects divides by nearPlane and
        // scales colour by farPlane; a zero or negative setting would divide by zero or flip the
        // texture coordinates.
        nearPlane = Math.max(playerSettings.nearPlane, 1);
        farPlane = Math.max(playerSettings.farPlane, 1);
        cameraX = playerSettings.cameraX;
        // directionIndex is 1-based: 1 selects directionArrowTextures[0]. Zero or any out-of-range
        // index gives null instead of throwing.
        directionBeam = (playerSettings.directionIndex - 1 >= 0 && playerSettings.directionIndex - 1 < directionArrowTextures.length) ? directionArrowTextures[playerSettings.directionIndex - 1] : null;
        playState = gs.sessionPhase;
        layerE = gs.roomRule;
        layerF = gs.roomLevel;
        layerG = gs.roomStake;
        layerC = gs.tableType;
        explosionSystem = gs.tableFlag;
        layerB = gs.layer;
        drawIndex = gs.drawIndex;
        renderState = gs.roomMode;
        backgroundTextureId = gs.roomModeValue;
        alertMode = gs.boardMode;
        drawMode = gs.boardModeValue;
        paused = gs.readyFlag;
        // Without a game state, the mode-dependent flags keep their previous values. Every one of
        // them is off in FFA_CLASSIC.
        if (gameState != null) {
            final GameMode mode = gameState.gameMode;
            final GameSettings gameSettings = playerSettings.gameSettings;
            dirtyEnabled = gameSettings.dirty && mode != GameMode.FFA_CLASSIC;
            lockedEnabled = gameSettings.locked && mode != GameMode.FFA_CLASSIC;
            hiddenEnabled = gameSettings.hidden && mode != GameMode.FFA_CLASSIC;
            visibleEnabled = gameSettings.visible && mode != GameMode.FFA_CLASSIC;
            pinnedEnabled = gameSettings.pinned && mode != GameMode.FFA_CLASSIC;
            outlinesEnabled = playerSettings.outlines && mode != GameMode.FFA_CLASSIC;
            drawShields = playerSettings.drawShields && mode != GameMode.FFA_CLASSIC;
            if (gameState.playerCount > 16)
                gravity = false;
        }
        switch (mapCamera.code) {
            case 0:
            case 1: {
                defaultTexture = Color.rgb(255, 255, 255);
                break;
            }
            case 2: {
                defaultTexture = Color.rgb(95, 95, 95);
                break;
            }
            case 3: {
                ShapeData shapeData = batch2;
                if (!shapeData.loadRequested) {
                    shapeData.loadRequested = true;
                    // The background loads at most once per batch2, guarded by loadRequested. The
                    // bitmap goes through screenshotRef, and drawEffects takes it with
                    // getAndSet(null) so each bitmap is uploaded once.
                    GameView.screenshotRef.set(PlayerSettings.loadBackground(act));
                }
                defaultTexture = Color.rgb(255, 255, 255);
                break;
            }
            case 4: {
                defaultTexture = Color.rgb(255, 255, 255);
                break;
            }
            default: {
                defaultTexture = Color.rgb(255, 255, 255);
            }
        }
        // The overlay lives only while spectating. Its size is truncated from the view size at
        // creation time.
        if (spectating && overlay == null) {
            overlay = new GlCanvasImpl((int)viewWidth, (int)viewHeight);
        } else {
            if (!spectating && overlay != null) {
                // These GLES20 deletions need the GL context current on the calling thread, so
                // this method must run on the renderer thread.
                final GlCanvasImpl canvas = overlay;
                canvas.surface.release();
                canvas.shapeBuffer.delete();
                canvas.pathBuilder.delete();
                // The three ring buffer arrays are freed together, so ringIbos and ringColorVbos
                // must be non-null whenever ringVbos is.
                if (canvas.ringVbos != null) {
                    GLES20.glDeleteBuffers(canvas.ringVbos.length, canvas.ringVbos, 0);
                    GLES20.glDeleteBuffers(canvas.ringIbos.length, canvas.ringIbos, 0);
                    GLES20.glDeleteBuffers(canvas.ringColorVbos.length, canvas.ringColorVbos, 0);
                }
                overlay = null;
            }
        }
    }

    /**
     * The half-transparent blue quads cover the map outside the safe zone. The top and bottom
     * strips span the full width, and the side strips fill the gap between them. With mapSize 1000
     * and zoneTop 800, the top strip is centred at y 900 with height 200.
     */
    public final void drawBoard() {
        if (gameState.gameMode == GameMode.BATTLE_ROYALE) {
            useProgram(batch);
            plainTexture.bind();
            batch.bindInterleavedBuffer(quadBuffers[0], 6);
            batch.setColorWithAlpha(colorBlue, 0.5f);
            drawVisibleQuad(gameState.mapSize / 2f, (gameState.mapSize + gameState.zoneTop) / 2f, gameState.mapSize, gameState.mapSize - gameState.zoneTop);
            drawVisibleQuad(gameState.mapSize / 2f, gameState.zoneBottom / 2f, gameState.mapSize, gameState.zoneBottom);
            drawVisibleQuad(gameState.zoneLeft / 2f, (gameState.zoneTop + gameState.zoneBottom) / 2f, gameState.zoneLeft, gameState.zoneTop - gameState.zoneBottom);
            drawVisibleQuad((gameState.zoneRight + gameState.mapSize) / 2f, (gameState.zoneTop + gameState.zoneBottom) / 2f, gameState.mapSize - gameState.zoneRight, gameState.zoneTop - gameState.zoneBottom);
            batch.releaseVertexCount();
        }
    }

    /**
     * This caches the bound program to skip redundant switches. Any code that binds a program
     * without this method leaves currentProgram stale. Passing null disables the current
     * attributes and clears the cache.
     */
    public final void useProgram(ShaderProgram2 program) {
        if (currentProgram == program)
            return;
        if (currentProgram != null)
            currentProgram.disableAttribs();
        if (program != null)
            program.useProgram();
        currentProgram = program;
    }

    public final void drawEffects() {
        plainTexture.bind();

        if (mapCamera == SlotType.SECOND || mapCamera == SlotType.THIRD) {
            final Unit camera = this.camera;
            final float camZoom = zoom;
            // A map size of 2500 gives a factor of 1 per unit of zoom.
            final float camGlow = gameState.mapSize / 2500f;
            // The aspect, offset and scale uniforms are set only when the program is built. Later
            // changes to alpha, offsetX, offsetY or cameraHeight take effect only after the
            // program is deleted and rebuilt.
            if (asteroidState != null) {
                useProgram(asteroidState);
            } else {
                asteroidState = new ShapeProgram();
                asteroidState.buildVertexBuffer(gameState.mapType);
                useProgram(asteroidState);
                GLES20.glUniform1f(asteroidState.aspectLocation, alpha);
                asteroidState.offsetX = offsetX;
                asteroidState.offsetY = offsetY;
                asteroidState.scale = cameraHeight;
            }
            final float icePos = gameState.mapSize / 2f;
            // World to screen: x adds (world - camera) * zoom to offsetX, while y subtracts it
            // because screen y runs the other way. With centre 500, camera.prevY 400 and zoom 2, y
            // is offsetY - 200.
            final float iceOffX = offsetX + ((icePos - camera.prevX) * camZoom);
            final float iceOffY = offsetY + (-(icePos - camera.prevY) * camZoom);
            final float lineWidth = clampScale(camGlow * camZoom);
            GLES20.glUniform3f(asteroidState.translateScaleLocation, (iceOffX - asteroidState.offsetX) * asteroidState.scale, (-iceOffY + asteroidState.offsetY) * asteroidState.scale, asteroidState.scale * (icePos * camZoom));
            GLES20.glLineWidth(lineWidth);
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, asteroidState.vertexCount * 4);
        } else if (asteroidState != null) {
            asteroidState.delete();
            asteroidState = null;
        }

        if (mapCamera == SlotType.FIRST) {
            if (gameState.starCount > 0) {
                // The star field is drawn only while the camera has living pieces or the round-end
                // timer runs, and never while the spectator overlay exists.
                if ((camera.alivePieces > 0 || gameState.roundEndTimer > 0) && overlay == null)
                    drawStarField(camera.prevX, camera.prevY, gameState.mapSize, elapsedSeconds);
            }
        } else if (fieldRenderer != null) {
            fieldRenderer.delete();
            fieldRenderer = null;
        }

        if (mapCamera == SlotType.FOURTH) {
            final float glacierPos = gameState.mapSize / 2f;
            final float glacierOffX = offsetX + (glacierPos - camera.prevX) * zoom;
            final float glacierOffY = offsetY + -(glacierPos - camera.prevY) * zoom;
            final float portalSize = glacierPos * zoom;

            Bitmap bmp;
            if ((bmp = (Bitmap) GameView.screenshotRef.getAndSet(null)) != null)
                batch2.load(new BitmapTextureSource(bmp), false);

            useProgram(batch);
            batch2.bind();
            // GL_TEXTURE_WRAP_S/T are set to GL_REPEAT so coordinates outside 0..1 tile. This is
            // texture-object state, so it is set back to GL_CLAMP_TO_EDGE below, after the draw.
            GLES20.glTexParameteri(3553, 10242, 10497);
            GLES20.glTexParameteri(3553, 10243, 10497);
            // Texture coordinates repeat the background nearPlane / 100 times across the quad
            final float m = 1f / ((float)nearPlane / 100f);
            final float maxTexCoord = 1f - m;
            float scaledTexCoords[] = new float[] {maxTexCoord, m, m, m, m, maxTexCoord, maxTexCoord, m, m, maxTexCoord, maxTexCoord, maxTexCoord};
            bossVertexBuffer.clear();
            bossVertexBuffer.put(scaledTexCoords);
            bossVertexBuffer.position(0);
            batch.bindInterleavedBuffer(quadBuffers[0], 6);
            batch.setTexCoordPointer(bossVertexBuffer);
            // Only the first three channels are scaled, so alpha is kept. With farPlane 50, RGB is
            // halved.
            System.arraycopy(viewMatrix2, 0, tempColor, 0, 4);
            tempColor[0] *= ((float)farPlane / 100f);
            tempColor[1] *= ((float)farPlane / 100f);
            tempColor[2] *= ((float)farPlane / 100f);
            batch.setColor(tempColor);
            batch.setTransformDepth(glacierOffX, glacierOffY, portalSize, 1f);
            batch.drawTriangles();
            batch.releaseVertexCount();
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
        }

        if (gameState.gameMode == GameMode.CENTER_MARK) {
            final float center = gameState.mapSize / 2f;
            final float markX = offsetX + (center - camera.prevX) * zoom;
            final float markY = offsetY + -(center - camera.prevY) * zoom;
            final float markSize = 10 * zoom;
            // Off-screen marks are skipped. Returning here skips nothing else, because the block
            // below needs a different game mode.
            if (markX + markSize < 0 || markX - markSize > viewWidth || markY + markSize < 0 || markY - markSize > viewHeight)
                return;
            useProgram(batch);
            crossSprite.bind();
            batch.bindInterleavedBuffer(quadBuffers[0], 6);
            batch.setColor(viewMatrix2);
            batch.setTransformDepth(markX, markY, markSize, 0.996f);
            batch.drawTriangles();
            batch.releaseVertexCount();
        }


        if (gameState.gameMode == GameMode.BATTLE_ROYALE) {
            // Pulse the arrows' alpha between 0.5 and 1 while the zone is flagged
            if (gameState.zonePulsing) {
                if (needsRedraw) {
                    contrast -= gameState.frameDelta;
                    if (contrast <= 0.5) {
                        contrast = 0.5f;
                        needsRedraw = false;
                    }
                } else {
                    contrast += gameState.frameDelta;
                    if (contrast >= 1.0f) {
                        contrast = 1.0f;
                        needsRedraw = true;
                    }
                }
            } else {
                // Outside a pulse, the arrows stay at the dimmest value.
                contrast = 0.5f;
            }

            useProgram(quadRenderer);
            arrowSprite.bind();
            GLES20.glTexParameteri(3553, 10242, 10497);
            GLES20.glTexParameteri(3553, 10243, 10497);
            quadRenderer.bindInterleavedBuffer(quadBuffers[0], 6);

            quadRenderer.setColorWithAlpha(colorBlue, contrast);
            // Eight arrow regions surround the inner zone, each rotated in quarter-pi steps: left
            // pi/2, bottom-left pi/4, top-left 3pi/4, top pi, top-right 5pi/4, right 3pi/2,
            // bottom-right 7pi/4, bottom 0.
            drawSprite(gameState.innerLeft / 2f, (gameState.innerBottom + gameState.innerTop) / 2f, gameState.innerLeft, gameState.innerTop - gameState.innerBottom, 1.5707964F);
            drawSprite(gameState.innerLeft / 2f, (gameState.innerBottom) / 2f, gameState.innerLeft, gameState.innerBottom, 0.78539824F);
            drawSprite(gameState.innerLeft / 2f, (gameState.mapSize + gameState.innerTop) / 2f, gameState.innerLeft, gameState.mapSize - gameState.innerTop, 2.3561945F);
            drawSprite((gameState.innerRight + gameState.innerLeft) / 2f, (gameState.mapSize + gameState.innerTop) / 2f, gameState.innerRight - gameState.innerLeft, gameState.mapSize - gameState.innerTop, 3.1415927F);
            drawSprite((gameState.mapSize + gameState.innerRight) / 2f, (gameState.mapSize + gameState.innerTop) / 2f, gameState.mapSize - gameState.innerRight, gameState.mapSize - gameState.innerTop, 3.926991F);
            drawSprite((gameState.mapSize + gameState.innerRight) / 2f, (gameState.innerBottom + gameState.innerTop) / 2f, gameState.mapSize - gameState.innerRight, gameState.innerTop - gameState.innerBottom, 4.712389F);
            drawSprite((gameState.mapSize + gameState.innerRight) / 2f, (gameState.innerBottom) / 2f, gameState.mapSize - gameState.innerRight, gameState.innerBottom, 5.4977875F);
            drawSprite((gameState.innerRight + gameState.innerLeft) / 2f, (gameState.innerBottom) / 2f, gameState.innerRight - gameState.innerLeft, gameState.innerBottom, 0.0F);

            // Wrap mode and rotation are restored so later draws with this texture or program are
            // not tiled or rotated.
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            quadRenderer.setTextureRotation(0);
            quadRenderer.releaseVertexCount();
        }
    }

    public final void drawTrail() {
        if (mapCamera == SlotType.FIRST) {
            // Stars are drawn only if bind() reports success.
            if ((camera.alivePieces > 0 || gameState.roundEndTimer > 0) && starTexture.bind()) {
                if (fieldRenderer2 == null) {
                    fieldRenderer2 = new StarShader3D(0);
                    fieldRenderer2.generateQuadStars(gameState.mapType, random, gameState.gameMode, gameState.mapSize);
                    useProgram(fieldRenderer2);
                } else useProgram(fieldRenderer2);
                float deltaX = gameState.mapSize / 2f;
                final float camPosX = offsetX + (float)((deltaX - camera.prevX) * zoom);
                final float camPosY = offsetY + -((deltaX - camera.prevY) * (float)zoom);
                // From here deltaX holds the half map size in screen units, which is used as the
                // transform scale.
                deltaX *= (float)zoom;
                // overlay must be non-null here. applySettings creates it only while spectating.
                overlay.renderer = fieldRenderer2;
                overlay.setTransform(camPosX, camPosY, deltaX, 0f, 0f);
                overlay.applyTransform(false);
                ((BatchedProgram) overlay.renderer).drawTriangles();
            }
        } else if (fieldRenderer2 != null) {
            fieldRenderer2.delete();
            fieldRenderer2 = null;
        }
    }
}
