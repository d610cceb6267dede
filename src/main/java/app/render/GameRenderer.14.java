package app.render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.View;
import batch.ArcBatch;
import batch.CircleBatch;
import batch.FrameStats;
import batch.GlyphBatch;
import batch.LineBatch;
import batch.ParticleBatch;
import batch.PolygonBatch;
import batch.RingBatch;
import batch.SpriteBatch;
import batch.TrailBatch;
import batch.TriangleBatch;
import game.ConnectionState;
import game.FeatureFlags;
import game.GameClient;
import game.GameWorld;
import game.MapInfo;
import game.Player;
import game.TimeUtils;
import game.WorldState;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import javax.microedition.khronos.opengles.GL10;
import layout.ScreenLayout;
import protocol.GameEvent;
import settings.GraphicsSettings;
import app.batch.BoardRenderer;
import shader.HudProgram;
import app.batch.ShaderProgram;
import app.batch.ShapeProgram;
import app.batch.SpriteProgram;
import app.batch.StarShader3D;
import app.batch.TexturedProgram;
import app.batch.UniformEffectShader;
import app.batch.VertexColorBatch;
import theme.ColorScheme;
import app.ui3.AppUtils;

import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;

public final class GameRenderer implements GLSurfaceView.Renderer {
    public float maxLineWidth;
    public float surfaceWidth;
    public float surfaceHeight;
    public float centerX;
    public float centerY;
    public float thickLineWidth;
    public float thinLineWidth;
    public float outlineWidth;
    public float edgeFraction;
    public float screenUnit;
    public Bitmap mainTexture;
    public Bitmap altTexture;
    public Bitmap detailTexture;
    public ScreenLayout screenLayout;
    public Bitmap accentTexture;
    public DisplayMetrics displayMetrics;
    public Bitmap extraTexture;
    public ColorScheme colorScheme;
    public int pendingCount;
    public boolean showStats;
    public float minDimension;
    public boolean hidePing;
    public GraphicsSettings graphicsSettings;
    public float minLineWidth;
    public final GameView gameView;
    public final TriangleBatch triangles;
    public final SpriteBatch backgroundSprites;
    public final SpriteBatch foodSprites;
    public final LineBatch gridLines;
    public final SpriteBatch itemSprites;
    public final PolygonBatch polygons;
    public final GlyphBatch hudGlyphs;
    public final SpriteBatch effectSprites;
    public final SpriteBatch iconSprites;
    public final SpriteBatch levelSprites;
    public final SpriteBatch labelSprites;
    public final SpriteBatch markerSprites;
    public final SpriteBatch arrowSprites;
    public final SpriteBatch shadowSprites;
    public final SpriteBatch glowSprites;
    public final SpriteBatch hudSprites;
    public final float[] colorScratch;
    public final float[] overlayColor;
    public final float[] blackColor;
    public final float[] redColor;
    public final float[] greenColor;
    public final float[] blueColor;
    public final float[] teamColor;
    public final float[] shadowColor;
    public final float[] highlightColor;
    public final LinkedList effectQueue;
    public final LinkedList textQueue;
    public final LinkedList eventQueue;
    public final AtomicLong lastUpdateTime;
    public final CircleBatch outerCircles;
    public final CircleBatch innerCircles;
    public final GlyphBatch textGlyphs;
    public final GlyphBatch nameGlyphs;
    public final GlyphBatch scoreGlyphs;
    public final GlyphBatch chatGlyphs;
    public final GlyphBatch timerGlyphs;
    public final GlyphBatch statsGlyphs;
    public final GlyphBatch pingGlyphs;
    public final GlyphBatch fpsGlyphs;
    public final GlyphBatch teamGlyphs;
    public final GlyphBatch leaderGlyphs;
    public final GlyphBatch rankGlyphs;
    public final GlyphBatch alertGlyphs;
    public final GlyphBatch toastGlyphs;
    public final GlyphBatch buttonGlyphs;
    public final GlyphBatch joystickGlyphs;
    public final GlyphBatch minimapGlyphs;
    public final GlyphBatch borderGlyphs;
    public final GlyphBatch eventGlyphs;
    public final GlyphBatch powerGlyphs;
    public final GlyphBatch badgeGlyphs;
    public final GlyphBatch clanGlyphs;
    public final GlyphBatch levelGlyphs;
    public final GlyphBatch[] playerGlyphs;
    public final TriangleBatch[] playerTriangles;
    public final RingBatch[] playerRings;
    public final RingBatch[] playerHalos;
    public final SpriteBatch[] playerSprites;
    public final SpriteBatch[] playerOverlaySprites;
    public final ArcBatch[] playerArcs;
    public final ArcBatch[] playerInnerArcs;
    public final ArcBatch[] playerOuterArcs;
    public final TrailBatch[] playerTrails;
    public final TrailBatch[] playerTrailHeads;
    public final ArrayList playerTrailPoints;
    public final TrailBatch[] playerTrailTails;
    public final TrailBatch[] playerTrailGlows;
    public final ArrayList playerTrailTimes;
    public final ArcBatch[] playerTrailArcs;
    public final RingBatch[] playerOutlines;
    public final LineBatch[] playerLines;
    public final SpriteBatch[] playerShadowSprites;
    public final SpriteBatch[] playerGlowSprites;
    public final ArcBatch[] playerMarkArcs;
    public final ArcBatch[] playerHighlightArcs;
    public final Random random;
    public final int[] buildingColors;
    public boolean screenshotRequested;
    public float fps;
    public long ping;
    public long lastFpsTime;
    public PlayerRenderData[] playerRenderData;
    public float cameraZoom;
    public GameWorld world;
    public int[] textureIds;
    public int[] effectTextures;
    public StarShader3D starShader2;
    public StarShader3D quadStarShader;
    public ShaderProgram starShader;
    public ShapeProgram spriteBatch;
    public UniformEffectShader hudShader;
    public SpriteProgram textBatch;
    public TexturedProgram quadBatch;
    public VertexColorBatch barShader;
    public BoardRenderer backgroundEffect;
    public HudProgram hudBatch;
    public boolean glErrorReported;
    public boolean overlayGlErrorReported;
    public int frameCount;
    public int tickCount;
    public float tickAccumulator;
    public float frameDelta;
    public int builtWorldVersion;
    public float frameScale;
    public boolean surfaceReady;
    public DrawItem[] drawItems;
    public boolean forceRebuild;
    public int segmentsPerPlayer;
    public boolean closing;
    public long lastEventTime;
    public GlCanvasImpl overlay;
    public float aspectRatio;
    public float pixelScale;
    public final ParticleBatch particles;

    @Override
    public final synchronized void onDrawFrame(GL10 gl) {
        MainActivity context = (MainActivity) gameView.getContext();
        long now = TimeUtils.toMillis(System.nanoTime());
        FrameStats.record(frameCount, now);
        // The cast happens before this check, so only a null context takes this path: it draws a
        // plain frame without touching the client.
        if (context == null) {
            drawFrame(false);
            return;
        }
        // The static reset flag is consumed here, before any batch or program is used, so released
        // GL objects are never drawn in this frame.
        if (GameView.resetRequested) {
            GameView.resetRequested = false;
            releaseAll();
        }
        GameClient client = context.client;
        applySettings(context, client);
        useProgram(quadBatch);
        ConnectionState connectionState = client.getConnectionState();
        closing = client.isClosing();
        Object lock = client.lock;
        // All world reads and drawing happen under the client's lock, so the world cannot change
        // mid-frame.
        synchronized (lock) {
            // Only playing, spectating and replaying draw the world. The early return also skips
            // the snow update and the GL error check at the end of the method.
            if ((this.world = client.getWorld()) == null || connectionState != ConnectionState.PLAYING
                    && connectionState != ConnectionState.SPECTATING && connectionState != ConnectionState.REPLAYING) {
                drawFrame(context.displayMode == 1);
                return;
            }
            float width = surfaceWidth;
            ScreenLayout screenLayout = this.screenLayout;
            // Keeps the layout in step with the surface. onSurfaceChanged also resizes it, but the
            // layout may have been created after that call.
            if (width != screenLayout.width || surfaceHeight != screenLayout.height) {
                screenLayout.resize(width, surfaceHeight);
            }
            if (screenshotRequested) {
                shareScreenshot(context, gl);
            }
            int version = GameWorld.worldVersion.get();
            this.world.update();
            frameCount++;
            // A paused idle client gets a zero delta, so no ticks accrue and frameScale is 0.
            if (client.runningState == 0 && context.pauseWhenIdle) {
                this.frameDelta = 0.0F;
            } else {
                // Clamps the delta to 0.0001..0.1 s, so a long stall advances at most 0.1 s of
                // animation.
                if ((this.frameDelta = this.world.frameDelta) < 0.0001F) {
                    this.frameDelta = 0.0001F;
                }
                if (this.frameDelta > 0.1F) {
                    this.frameDelta = 0.1F;
                }
            }
            float frameDelta = this.frameDelta;
            // Scale relative to a 60 fps frame: 1/60 s gives 1.0, and the 0.1 s clamp gives 6.0.
            frameScale = 60.0F * frameDelta;
            tickAccumulator += frameDelta;
            // count elapsed fixed 60 Hz ticks
            while (true) {
                float accumulated = tickAccumulator;
                // Strictly greater, so a remainder of exactly one tick waits for the next frame.
                // Example: a 0.04 s delta yields 2 ticks and leaves about 0.0067 s.
                if (!(accumulated > 0.016666668F)) {
                    break;
                }
                tickAccumulator = accumulated - 0.016666668F;
                tickCount++;
            }
            minDimension = Math.min(surfaceWidth, surfaceHeight);
            float max = Math.max(surfaceWidth, surfaceHeight);
            // Long side over short side, so the camera ratio is at least 1 in either orientation.
            // This differs from aspectRatio (height/width) set in onSurfaceChanged.
            this.world.getCamera().aspectRatio = max / minDimension;
            // Each texture falls back to its default bitmap when no custom one is set.
            if ((mainTexture = GameView.customMainBitmap) == null) {
                mainTexture = GameView.defaultMainBitmap;
            }
            if ((altTexture = GameView.customMainBitmap) == null) {
                altTexture = GameView.defaultAltBitmap;
            }
            if ((detailTexture = GameView.customDetailBitmap) == null) {
                detailTexture = GameView.defaultDetailBitmap;
            }
            if ((accentTexture = GameView.customAccentBitmap) == null) {
                accentTexture = GameView.defaultAccentBitmap;
            }
            if ((extraTexture = GameView.customExtraBitmap) == null) {
                extraTexture = GameView.defaultExtraBitmap;
            }
            if (showStats) {
                // Measured over 30 frames: fps = 30000 / elapsed ms, so 500 ms gives 60. The zero
                // check avoids dividing by zero when the clock has not advanced.
                if (frameCount % 30 == 0) {
                    long time = this.world.clientTimeMillis;
                    long elapsed = time - lastFpsTime;
                    if (elapsed != 0L) {
                        lastFpsTime = time;
                        fps = 1.0F / (elapsed / 30.0F / 1000.0F);
                    }
                }
                if (hidePing) {
                    // -1 marks the ping as hidden.
                    ping = -1L;
                } else {
                    ping = this.world.getPing();
                }
            }
            int builtVersion = this.builtWorldVersion;
            int rebuildBuildings;
            boolean rebuilt;
            // Rebuilds when the world version moved or a rebuild was forced. A forced rebuild
            // alone skips the star and shape regeneration, and only re-uploads the buildings and
            // tells drawGrid the map was rebuilt.
            if (version == builtVersion && !forceRebuild) {
                rebuildBuildings = 0;
                rebuilt = false;
            } else {
                // the map changed: regenerate its geometry
                if (version != builtVersion) {
                    // Cached particle and level geometry belongs to the old map and is invalidated
                    // before regeneration.
                    particles.setValid(false);
                    levelSprites.setValid(false);
                    GameWorld world = this.world;
                    byte mapType = world.mapType;
                    MapInfo mapInfo = world.mapInfo;
                    float mapSize = world.mapSize;
                    Random random = this.random;
                    StarShader3D pointStars = starShader2;
                    // The star and shape programs are optional, so each is null-checked.
                    if (pointStars != null) {
                        pointStars.generateRandomPoints(mapType, random, mapInfo);
                    }
                    ShapeProgram shapes = spriteBatch;
                    if (shapes != null) {
                        shapes.buildVertexBuffer(mapType);
                    }
                    StarShader3D quadStars = quadStarShader;
                    if (quadStars != null) {
                        quadStars.generateQuadStars(mapType, random, mapInfo, mapSize);
                    }
                }
                // Recorded after the rebuild, so the same version is not rebuilt again next frame.
                this.builtWorldVersion = version;
                forceRebuild = false;
                rebuildBuildings = 1;
                rebuilt = true;
            }
            int length = playerRenderData.length;
            WorldState state = this.world;
            Player[] players = state.players;
            // Resizes per-player state when the player count or segments per player change.
            // Example: 10 players with 4 segments give 40 draw items. playerRenderData must
            // already be non-null for the length read.
            if (length != players.length || segmentsPerPlayer != state.segmentsPerPlayer) {
                int segments = segmentsPerPlayer = state.segmentsPerPlayer;
                this.drawItems = new DrawItem[players.length * segments];
                int index = 0;
                while (true) {
                    DrawItem[] drawItems = this.drawItems;
                    if (index >= drawItems.length) {
                        break;
                    }
                    drawItems[index] = new DrawItem();
                    index++;
                }
                playerRenderData = new PlayerRenderData[this.world.players.length];
                // Every per-player batch array and list must hold at least as many entries as
                // there are players, or this indexing fails.
                for (int p = 0; p < this.world.players.length; p++) {
                    playerRenderData[p] = new PlayerRenderData(playerLines[p], playerShadowSprites[p], playerSprites[p],
                            playerOverlaySprites[p], this.playerTrails[p], playerTrailHeads[p], playerTrailTails[p],
                            playerTrailGlows[p], segmentsPerPlayer, playerRings[p], playerHalos[p], playerTriangles[p],
                            playerTrailArcs[p], playerArcs[p], playerInnerArcs[p], playerOuterArcs[p], playerOutlines[p],
                            (List) playerTrailPoints.get(p), (List) playerTrailTimes.get(p), playerGlowSprites[p],
                            playerMarkArcs[p], playerHighlightArcs[p]);
                }
            }
            GameEvent pendingEvent = this.world.pendingEvent;
            if (pendingEvent != null) {
                // The event type is offset by 5 before dispatch. The event is cleared after
                // handling, so it is handled once, and its time is recorded.
                handleEvent((short) (pendingEvent.type + 5));
                GameWorld world = this.world;
                world.pendingEvent = null;
                lastEventTime = world.clientTimeMillis;
            }
            Player[] currentPlayers = this.world.players;
            // Per-frame player state is reset before the update passes below read it.
            for (Player player : currentPlayers) {
                player.resetFrame();
            }
            updateEntities();
            updateRopes();
            updateWorld();
            // Building quads are uploaded in full only after a rebuild; the pending updates are
            // patched every frame.
            if (rebuildBuildings != 0) {
                VertexColorBatch bars = barShader;
                WorldState buildingState = this.world;
                bars.uploadQuads(buildingState.buildings, buildingColors, buildingState.mapSize);
            }
            VertexColorBatch bars = barShader;
            GameWorld updateWorld = this.world;
            bars.updateQuadVertices(updateWorld.pendingUpdates, updateWorld.mapSize);
            // With an overlay, the default framebuffer is cleared first, then the overlay surface
            // is bound and cleared, so the world passes draw into it.
            if (overlay != null) {
                clearScreen(0.0F);
                overlay.surface.bind();
                clearScreen(1.0F);
            } else {
                clearScreen(1.0F);
            }
            // GL_SRC_ALPHA / GL_ONE_MINUS_SRC_ALPHA blending with a GL_LEQUAL depth test. Set
            // every frame because the overlay path leaves GL_GEQUAL behind.
            GLES20.glBlendFunc(770, 771);
            GLES20.glEnable(2929);
            GLES20.glDepthFunc(515);
            GLES20.glActiveTexture(33984);
            GLES20.glFrontFace(2305);
            GLES20.glCullFace(1029);
            // Returns how many draw items are valid; only the first count entries are drawn.
            int count = sortRenderOrder();
            useProgram(hudShader);
            hudShader.resetTransform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            // First sprite pass: blending off, drawn in sorted order.
            GLES20.glDisable(3042);
            for (int item = 0; item < count; item++) {
                drawSprite(this.drawItems[item], false, hudShader, overlay == null, true, true);
            }
            useProgram(quadBatch);
            GLES20.glEnable(2929);
            GLES20.glDepthMask(true);
            GLES20.glDisable(3042);
            drawBackground();
            drawMapBorder();
            if (overlay == null) {
                drawMapOverlay();
            }
            drawShots(overlay == null, true, quadBatch);
            drawHoles();
            drawPowerups();
            drawPickups();
            drawPellets();
            drawProjectiles();
            // From here on, translucent layers blend and test depth without writing it.
            GLES20.glEnable(3042);
            GLES20.glDepthMask(false);
            drawShadows();
            drawGrid(rebuilt);
            drawParticles();
            useProgram(quadBatch);
            drawTrails();
            drawRings();
            drawHalos();
            drawArcs();
            drawOutlines();
            drawLinks();
            drawCircles();
            useProgram(hudShader);
            hudShader.resetTransform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            DrawItem[] drawItems = this.drawItems;
            int lastIndex = count - 1;
            // Reverses the sorted items for the blended pass. Each later reverseArray flips the
            // order again, so opaque passes see sorted order and blended passes see reversed
            // order; the calls must stay paired.
            reverseArray(lastIndex, drawItems);
            for (int item = 0; item < count; item++) {
                drawSprite(this.drawItems[item], true, hudShader, overlay == null, true, true);
            }
            GLES20.glEnable(3042);
            GLES20.glDepthMask(false);
            useProgram(quadBatch);
            drawLabels();
            useProgram(textBatch);
            drawTexts();
            useProgram(quadBatch);
            if (overlay == null) {
                drawNames(quadBatch);
                drawEffects(quadBatch, effectTextures[0]);
            }
            GLES20.glDisable(2929);
            drawMarkers();
            if (overlay == null) {
                drawBadges(quadBatch);
                drawIcons(quadBatch);
            }
            drawHud();
            // Composites the overlay texture onto the default framebuffer, then redraws the
            // sprites and shots into the depth-tested overlay scene.
            GlCanvasImpl canvas = overlay;
            if (canvas != null) {
                canvas.surface.unbind();
                GLES20.glDisable(2884);
                GLES20.glDisable(2929);
                GLES20.glDepthMask(false);
                GLES20.glEnable(3042);
                drawOverlayBackground();
                overlay.surface.bindColorTexture();
                useProgram(overlay.shapeBuffer);
                GlCanvasImpl shapeCanvas = overlay;
                ShaderProgram shapeBuffer = shapeCanvas.shapeBuffer;
                shapeCanvas.renderer = shapeBuffer;
                shapeBuffer.setLightingEnabled(false);
                overlay.shapeBuffer.setColor(overlayColor);
                byte renderMode = graphicsSettings.renderMode;
                // Render mode 0 blends with premultiplied alpha (GL_ONE, GL_ONE_MINUS_SRC_ALPHA).
                // Modes 1, 2 and 4 draw opaque, and other modes keep the current blend function.
                if (renderMode != 0) {
                    if (renderMode == 1 || renderMode == 2 || renderMode == 4) {
                        GLES20.glDisable(3042);
                    }
                } else {
                    GLES20.glBlendFunc(1, 771);
                }
                overlay.drawScaled(aspectRatio);
                GLES20.glEnable(3042);
                GLES20.glBlendFunc(770, 771);
                // The overlay sprite passes test depth with GL_GEQUAL rather than the GL_LEQUAL
                // used above.
                GLES20.glDepthFunc(518);
                useProgram(overlay.pathBuilder);
                GlCanvasImpl pathCanvas = overlay;
                pathCanvas.renderer = pathCanvas.pathBuilder;
                GLES20.glEnable(2884);
                GLES20.glEnable(2929);
                GLES20.glDisable(3042);
                overlay.resetTransform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
                // Flips the items back to sorted order for the opaque overlay pass.
                reverseArray(lastIndex, this.drawItems);
                for (int item = 0; item < count; item++) {
                    drawSprite(this.drawItems[item], false, overlay, true, false, true);
                }
                GLES20.glDepthMask(true);
                drawShots(true, false, overlay);
                useProgram(overlay.pathBuilder);
                GlCanvasImpl blendCanvas = overlay;
                blendCanvas.renderer = blendCanvas.pathBuilder;
                GLES20.glEnable(3042);
                overlay.resetTransform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
                // Flips them to reversed order again for the blended overlay pass.
                reverseArray(lastIndex, this.drawItems);
                for (int item = 0; item < count; item++) {
                    drawSprite(this.drawItems[item], true, overlay, true, false, false);
                }
                useProgram(overlay.shapeBuffer);
                GlCanvasImpl litCanvas = overlay;
                ShaderProgram litShapes = litCanvas.shapeBuffer;
                litCanvas.renderer = litShapes;
                litShapes.setLightingEnabled(true);
                GLES20.glDisable(2929);
                GLES20.glDepthMask(false);
                drawNames(overlay);
                overlay.shapeBuffer.setLightingEnabled(false);
                GlCanvasImpl effectCanvas = overlay;
                drawEffects(effectCanvas, effectCanvas.textures[0]);
                overlay.shapeBuffer.setLightingEnabled(true);
                GLES20.glEnable(2929);
                GLES20.glDepthMask(true);
                drawIcons(overlay);
                // Badges are drawn only when pickups exist.
                if (this.world.pickups.length > 0) {
                    GLES20.glEnable(2929);
                    GLES20.glDepthMask(true);
                    drawBadges(overlay);
                    GLES20.glDisable(2929);
                }
                GLES20.glDisable(2884);
                useProgram(quadBatch);
                GLES20.glDisable(2929);
                drawMapOverlay();
            }
            drawLeaderboard();
            drawMinimap();
            drawChat();
            if (closing) {
                drawSpectatorHud();
            } else {
                drawPlayerHud();
            }
            drawDebugInfo();
        }
        if (FeatureFlags.snowEnabled) {
            updateParticles(context.displayMode == 1);
        }
        // Leaves depth test on, blending off and depth writes on, for whatever runs next on this
        // context.
        GLES20.glEnable(2929);
        GLES20.glDisable(3042);
        GLES20.glDepthMask(true);
        // report the first GL error of each render path once
        if (overlay == null && !glErrorReported) {
            int glGetError = GLES20.glGetError();
            if (glGetError != 0) {
                Level level = Level.SEVERE;
                glErrorReported = true;
                ((Activity) gameView.getContext()).runOnUiThread(new GlErrorNotifier(this, glGetError, 1));
            }
        }
        if (overlay != null && !overlayGlErrorReported) {
            int glGetError = GLES20.glGetError();
            if (glGetError != 0) {
                Level level = Level.SEVERE;
                overlayGlErrorReported = true;
                ((Activity) gameView.getContext()).runOnUiThread(new GlErrorNotifier(this, glGetError, 2));
            }
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float heightF = height;
        float widthF = width;
        // Height over width, unlike the camera's long-over-short ratio.
        aspectRatio = heightF / widthF;
        surfaceWidth = widthF;
        surfaceHeight = heightF;
        GlCanvasImpl canvas = overlay;
        if (canvas != null) {
            canvas.surface.resize(width, height);
        }
        // Converts pixels to normalized device units, where the height spans 2 units: a 1080 px
        // tall surface gives about 0.00185 per pixel.
        pixelScale = 2.0F / heightF;
        float surfaceW = surfaceWidth;
        centerX = surfaceW / 2.0F;
        float surfaceH = surfaceHeight;
        centerY = surfaceH / 2.0F;
        float min = Math.min(surfaceW, surfaceH);
        float[] lineWidthRange = new float[2];
        // Reads the aliased line width range (GL_ALIASED_LINE_WIDTH_RANGE) so line widths can be
        // limited to what the driver supports.
        GLES20.glGetFloatv(33902, lineWidthRange, 0);
        minLineWidth = lineWidthRange[0];
        maxLineWidth = lineWidthRange[1];
        if (starShader2 != null) {
            // Preset to 1..1 before reading the aliased point size range.
            float[] pointSizeRange = {1.0F, 1.0F};
            GLES20.glGetFloatv(33901, pointSizeRange, 0);
            // glUniform writes to the program in use, so each program is bound before its uniform
            // is set.
            useProgram(starShader2);
            StarShader3D stars = starShader2;
            float aspect = aspectRatio;
            float density = displayMetrics.density;
            float minPointSize = pointSizeRange[0];
            float maxPointSize = pointSizeRange[1];
            GLES20.glUniform4f(stars.paramLocation, aspect, density, minPointSize, maxPointSize);
        }
        ShapeProgram shapes = spriteBatch;
        if (shapes != null) {
            useProgram(shapes);
            ShapeProgram shapeProgram = spriteBatch;
            float aspect = aspectRatio;
            float cx = centerX;
            float cy = centerY;
            float scale = pixelScale;
            GLES20.glUniform1f(shapeProgram.aspectLocation, aspect);
            shapeProgram.centerX = cx;
            shapeProgram.centerY = cy;
            shapeProgram.pixelScale = scale;
        }
        useProgram(quadBatch);
        TexturedProgram quads = quadBatch;
        float quadAspect = aspectRatio;
        float quadCenterX = centerX;
        float quadCenterY = centerY;
        float quadScale = pixelScale;
        GLES20.glUniform1f(quads.aspectUniform, quadAspect);
        quads.centerX = quadCenterX;
        quads.centerY = quadCenterY;
        quads.pixelScale = quadScale;
        useProgram(hudShader);
        TexturedProgram hud = hudShader;
        float hudAspect = aspectRatio;
        float hudCenterX = centerX;
        float hudCenterY = centerY;
        float hudScale = pixelScale;
        GLES20.glUniform1f(hud.aspectUniform, hudAspect);
        hud.centerX = hudCenterX;
        hud.centerY = hudCenterY;
        hud.pixelScale = hudScale;
        useProgram(textBatch);
        SpriteProgram text = textBatch;
        float textAspect = aspectRatio;
        float textCenterX = centerX;
        float textCenterY = centerY;
        float textScale = pixelScale;
        GLES20.glUniform1f(text.aspectLocation, textAspect);
        text.centerX = textCenterX;
        text.centerY = textCenterY;
        text.pixelScale = textScale;
        ShaderProgram stars = starShader;
        if (stars != null) {
            useProgram(stars);
            ShaderProgram starProgram = starShader;
            float starAspect = aspectRatio;
            GLES20.glUniform1f(starProgram.aspectLocation, starAspect);
        }
        useProgram(hudBatch);
        HudProgram hudProgram = hudBatch;
        float hudProgramAspect = aspectRatio;
        GLES20.glUniform1f(hudProgram.aspectLocation, hudProgramAspect);
        // The bar batch and the board renderer only take plain fields here, so no program needs to
        // be bound.
        useProgram(null);
        VertexColorBatch bars = barShader;
        float barAspect = aspectRatio;
        float barCenterX = centerX;
        float barCenterY = centerY;
        float barScale = pixelScale;
        bars.aspectRatio = barAspect;
        bars.centerX = barCenterX;
        bars.centerY = barCenterY;
        bars.pixelScale = barScale;
        BoardRenderer board = backgroundEffect;
        if (board != null) {
            board.aspectRatio = barAspect;
            board.centerX = barCenterX;
            board.centerY = barCenterY;
            board.pixelScale = barScale;
        }
        View view = gameView;
        thickLineWidth = AppUtils.dpToPx(view.getContext(), 1.5F);
        thinLineWidth = AppUtils.dpToPx(view.getContext(), 0.5F);
        outlineWidth = AppUtils.dpToPx(view.getContext(), 0.5F);
        edgeFraction = 0.025F;
        // One fiftieth of the short side: 1080 px gives 21.6 px.
        screenUnit = min / 50.0F;
        initDots();
        ScreenLayout screenLayout = this.screenLayout;
        if (screenLayout != null) {
            // The layout may not exist yet on the first surface change; onDrawFrame resizes it
            // later if the size differs.
            screenLayout.resize(surfaceWidth, surfaceHeight);
        }
    }
}
