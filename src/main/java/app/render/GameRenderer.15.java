package app.render;

import android.app.Activity;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.View;
import app.batch.BoardRenderer;
import app.batch.ShapeProgram;
import app.batch.SpriteProgram;
import app.batch.StarShader3D;
import app.batch.TexturedProgram;
import app.batch.TexturedProgram2;
import app.batch.TrailProgram;
import app.batch.UniformEffectShader;
import app.batch.VertexColorBatch;
import app.bitmap.GoalIndicator;
import app.bitmap.LabelRenderer;
import app.bitmap.ResourceBitmapSource;
import app.bitmap.SolidColorBitmap;
import app.game.BattleEngine;
import app.game.CircleBody;
import app.game.GameDefaults;
import app.game.GameMode;
import app.game.ObjectiveItem;
import app.game.ShadedMarker;
import app.game.Unit;
import app.support.EventSender;
import app.theme.ColorScheme;
import app.util.BufferUtils;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Level;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import software.torrozo.nebulous.views.GameView;

/**
 * Renders the game through GLSurfaceView, so every GL call here runs on the thread that owns the
 * context. All drawing uses one mapping: screen x = (obj.y - camera.y) * zoom + offsetX and screen
 * y = (camera.z - obj.z) * zoom + offsetY. World z is flipped because screen y grows downward.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    public float viewWidth;
    public float viewHeight;
    public float offsetX;
    public float offsetY;
    public float maxIndicatorSize;
    public DisplayMetrics displayMetrics;
    public ColorScheme colorScheme;
    public int frameIndex;
    public boolean effectsEnabled;
    public float lineScale;
    public boolean indicatorHidden;
    public Unit camera;
    public FloatBuffer quadVertices;
    public float zoom;
    public FloatBuffer quadTexCoords;
    public FloatBuffer markerVertices;
    public FloatBuffer trailVertices;
    public FloatBuffer lineVertices;
    public final GameView gameView;
    public final GoalIndicator goalIndicator;
    public final LabelRenderer debugText;
    public final LabelRenderer chatLogText;
    public final LabelRenderer fpsText;
    public final LabelRenderer blurProgram;
    public final LabelRenderer infoText;
    public final LabelRenderer scoreText;
    public final float[] viewMatrix;
    public final float[] projectionMatrix;
    public final float[] viewMatrix2;
    public final float[] colorGhostWhite;
    public final SolidColorBitmap fadeEffect;
    public final ResourceBitmapSource accentTexture;
    public final ResourceBitmapSource cloudTexture;
    public final ResourceBitmapSource anchorTexture;
    public final ResourceBitmapSource asteroidSprite2;
    public final ResourceBitmapSource compassRose;
    public final ResourceBitmapSource auxPass;
    public final ResourceBitmapSource flashEffect;
    public final ResourceBitmapSource ejectParticleSprite;
    public final ResourceBitmapSource zoneTexture;
    public final ResourceBitmapSource crossSprite;
    public final ResourceBitmapSource cakePlasmaSprite;
    public final ResourceBitmapSource beamSprite;
    public final ResourceBitmapSource badgeIcon;
    public final ResourceBitmapSource cloakSprite;
    public final ResourceBitmapSource cloakEffect;
    public final ResourceBitmapSource armyBadge;
    public final ResourceBitmapSource beamEffect;
    public final ResourceBitmapSource[] directionArrowSprites;
    public final ResourceBitmapSource explosionTexture;
    public final ResourceBitmapSource blankTexture;
    public final ResourceBitmapSource[] effectTextures;
    public final Random random;
    public final EventSender effectPool;
    public final float[] dotX;
    public final float[] dotY;
    public final int[] dotColors;
    public final float[] dotAngles;
    public final ArrayList drawQueue;
    public ArenaRenderer[] effects;
    public ResourceBitmapSource activeEffect;
    public BattleEngine gameState;
    public int[] circleVertexBuffers;
    public int[] circleTexCoordBuffers;
    public int[] circleWaveBuffers;
    public int[] circleVertexCounts;
    public int[] quadBuffers;
    public int[] quadPositionBuffers;
    public int[] quadTexCoordBuffers;
    public int[] lineBuffers;
    public int[] diamondBuffers;
    public int[] centeredQuadBuffers;
    public int[] meshBuffers;
    public StarShader3D cameraState;
    public StarShader3D fieldRenderer2;
    public ShapeProgram shapeProgram;
    public VertexColorBatch cameraRenderer;
    public SpriteProgram lineRenderer;
    public BoardRenderer gridMesh;
    public TexturedProgram batch;
    public UniformEffectShader quadRenderer;
    public TrailProgram trailProgram;
    public TexturedProgram2 engineState;
    public int drawMode;
    public boolean needsRedraw;
    public boolean surfaceReady;
    public long lastEventTime;
    public GlCanvasImpl overlay;
    public Resources resources;

    /**
     * Runs for every new GL context, including after the old one is lost. Every buffer name is
     * regenerated here, so names from an earlier context are stale.
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceReady = true;
        // An existing overlay is rebuilt at the current view size. When there is none, none is
        // made.
        if (overlay != null) {
            overlay = new GlCanvasImpl((int) viewWidth, (int) viewHeight);
        }
        View view = gameView;
        resources = view.getResources();
        view.getContext().getPackageName();
        displayMetrics = resources.getDisplayMetrics();
        quadVertices = BufferUtils.createFloatBuffer(new float[12]);
        quadTexCoords = BufferUtils.createFloatBuffer(new float[12]);
        markerVertices = BufferUtils.createFloatBuffer(new float[12]);
        trailVertices = BufferUtils.createFloatBuffer(new float[12]);
        lineVertices = BufferUtils.createFloatBuffer(new float[12]);
        // Two triangles spanning -1..1 in x and y, two floats per vertex.
        Buffer quadPositions = BufferUtils.createFloatBuffer(new float[]{-1.0F, -1.0F, 1.0F, -1.0F, 1.0F, 1.0F, -1.0F,
                -1.0F, 1.0F, 1.0F, -1.0F, 1.0F});
        // Matches quadPositions vertex by vertex, with v flipped so that y = -1 samples v = 1.
        Buffer quadTexCoordData = BufferUtils.createFloatBuffer(new float[]{0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F,
                1.0F, 1.0F, 0.0F, 0.0F, 0.0F});
        // Interleaved position/texcoord quad, two triangles
        Buffer interleavedQuad = BufferUtils.createFloatBuffer(new float[]{-1.0F, -1.0F, 0.0F, 1.0F, 1.0F, -1.0F, 1.0F,
                1.0F, 1.0F, 1.0F, 1.0F, 0.0F, -1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F,
                0.0F});
        // Four x, y, u, v vertices whose u and v equal x and y.
        Buffer diamond = BufferUtils.createFloatBuffer(new float[]{-1.0F, 0.0F, -1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F,
                1.0F, 0.0F, 1.0F, 0.0F, 0.0F, -1.0F, 0.0F, -1.0F});
        // Four x, y, u, v vertices spanning -0.5..0.5, with texture coordinates 0..1.
        Buffer centeredQuad = BufferUtils.createFloatBuffer(new float[]{-0.5F, -0.5F, 0.0F, 0.0F, -0.5F, 0.5F, 0.0F,
                1.0F, 0.5F, 0.5F, 1.0F, 1.0F, 0.5F, -0.5F, 1.0F, 0.0F});
        // Two x, y, u, v vertices from (-1, 0) to (1, 0).
        Buffer lineSegment = BufferUtils.createFloatBuffer(new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F,
                0.0F});
        float[][] circleShapes = new float[10][];
        float[][] waveProfiles = new float[10][];
        // Triangle-shaped wave profiles, one per ring detail level
        for (int level = 0; level < 10; level++) {
            // Profile lengths run 2, 4, ..., 20. For a count of 4 the values are 0, 0.5, 1, 0.5,
            // rising from zero to a peak in the middle.
            int count = level * 2 + 2;
            float[] profile = new float[count];
            for (int j = 0; j < count; j++) {
                profile[j] = 1.0F - Math.abs((j - count / 2.0F) / (count / 2));
            }
            waveProfiles[level] = profile;
        }
        FloatBuffer[] vertexBuffers = new FloatBuffer[10];
        FloatBuffer[] texCoordBuffers = new FloatBuffer[10];
        FloatBuffer[] waveBuffers = new FloatBuffer[10];
        // The name arrays are allocated only once and reused after the context is recreated.
        // glGenBuffers overwrites each slot.
        if (circleVertexBuffers == null) {
            circleVertexBuffers = new int[10];
            circleTexCoordBuffers = new int[10];
            circleWaveBuffers = new int[10];
            quadBuffers = new int[1];
            quadPositionBuffers = new int[1];
            quadTexCoordBuffers = new int[1];
            lineBuffers = new int[1];
            diamondBuffers = new int[1];
            centeredQuadBuffers = new int[1];
            circleVertexCounts = new int[10];
        }
        int next;
        for (int index = 0; index < 10; index = next) {
            next = index + 1;
            // Level index uses 8 * (index + 1) segments, from 8 up to 80.
            vertexBuffers[index] = BufferUtils.createFloatBuffer(circleShapes[index] = circleVertices(next * 8));
            texCoordBuffers[index] = BufferUtils.createFloatBuffer(toTexCoords(circleShapes[index]));
            float[] shape = circleShapes[index];
            // Rounds the float count down to an even number so every vertex gets a pair.
            float[] wave = new float[shape.length / 2 * 2];
            // Picks the wave profile from the shape size, and the result must land in 0..9. For
            // example, a shape of 20 floats gives (20 - 4) / 16 - 1 = 0.
            int profileIndex = (shape.length - 4) / 16 - 1;
            // The first vertex gets a fixed pair. Every later vertex gets a profile value and
            // 0.01.
            wave[0] = 0.5F;
            wave[1] = 3.95F;
            int source = 2;
            int target = 2;
            while (source < shape.length) {
                float[] profile = waveProfiles[profileIndex];
                // The profile repeats around the ring, using the vertex number modulo its length.
                wave[target] = profile[(source - 2) / 2 % profile.length] * 1.0F;
                wave[target + 1] = 0.01F;
                source += 2;
                target += 2;
            }
            waveBuffers[index] = BufferUtils.createFloatBuffer(wave);
            GLES20.glGenBuffers(1, circleVertexBuffers, index);
            GLES20.glGenBuffers(1, circleTexCoordBuffers, index);
            GLES20.glGenBuffers(1, circleWaveBuffers, index);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, circleVertexBuffers[index]);
            // Sizes are in bytes, four per float.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffers[index].capacity() * 4, vertexBuffers[index],
                    GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, circleTexCoordBuffers[index]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordBuffers[index].capacity() * 4, texCoordBuffers[index],
                    GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, circleWaveBuffers[index]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, waveBuffers[index].capacity() * 4, waveBuffers[index],
                    GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            // Two floats per vertex.
            circleVertexCounts[index] = circleShapes[index].length / 2;
        }
        GLES20.glGenBuffers(1, quadBuffers, 0);
        GLES20.glGenBuffers(1, quadPositionBuffers, 0);
        GLES20.glGenBuffers(1, quadTexCoordBuffers, 0);
        GLES20.glGenBuffers(1, lineBuffers, 0);
        GLES20.glGenBuffers(1, diamondBuffers, 0);
        GLES20.glGenBuffers(1, centeredQuadBuffers, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, interleavedQuad.capacity() * 4, interleavedQuad,
                GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadPositionBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, quadPositions.capacity() * 4, quadPositions,
                GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadTexCoordBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, quadTexCoordData.capacity() * 4, quadTexCoordData,
                GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, lineBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, lineSegment.capacity() * 4, lineSegment, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, diamondBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, diamond.capacity() * 4, diamond, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, centeredQuadBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, centeredQuad.capacity() * 4, centeredQuad,
                GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        effects = new ArenaRenderer[0];
        meshBuffers = null;
        cameraState = null;
        fieldRenderer2 = null;
        shapeProgram = null;
        cameraRenderer = null;
        trailProgram = null;
        // Both programs receive the circle buffer names, so the circle uploads above must finish
        // first.
        batch = new TexturedProgram(circleVertexBuffers, circleTexCoordBuffers, circleVertexCounts);
        lineRenderer = new SpriteProgram(circleVertexBuffers, circleTexCoordBuffers, circleVertexCounts);
        gridMesh = new BoardRenderer();
        quadRenderer = new UniformEffectShader();
        engineState = new TexturedProgram2();
        GameMode mode = GameMode.DEFAULT;
        float scale = GameDefaults.SCALE;
        StarShader3D field = cameraState;
        Random random = this.random;
        if (field != null) {
            field.configure((byte) 2, random, mode);
        }
        VertexColorBatch colorBatch = cameraRenderer;
        if (colorBatch != null) {
            colorBatch.configure((byte) 2);
        }
        StarShader3D field2 = fieldRenderer2;
        if (field2 != null) {
            field2.configureWithScale((byte) 2, random, mode, scale);
        }
        initGlState();
        // A non-zero error is passed to the UI thread, because Android views may only be touched
        // there.
        int glError = GLES20.glGetError();
        if (glError != 0) {
            Level level = Level.SEVERE;
            ((Activity) view.getContext()).runOnUiThread(new GlErrorReporter(this, glError, 0));
        }
    }

    /**
     * Draws a small pointer just outside the camera's main piece, in the direction of
     * camera.angle. camera must be non-null.
     */
    public final void drawDirectionIndicator() {
        Unit player = this.camera;
        if (player.alivePieces > 0 && !indicatorHidden) {
            CircleBody piece = player.getMainPiece();
            if (piece != null) {
                // With no active effect, only the first three vertices (one triangle) of the
                // interleaved quad are drawn. With an effect, the full quad is drawn.
                batch.bindInterleavedBuffer(quadBuffers[0], activeEffect == null ? 3 : 6);
                float pieceY = piece.y;
                Unit viewer = this.camera;
                float relX = pieceY - viewer.y;
                float zoom = this.zoom;
                float screenX = relX * zoom + offsetX;
                float screenY = (viewer.z - piece.z) * zoom + offsetY;
                // Example: radius 30 and zoom 2 with no effect give distance 58.8 and size 19.6,
                // capped at maxIndicatorSize.
                float distance = piece.radius * zoom * (activeEffect == null ? 0.98F : 1.05F);
                float dx = (float) Math.cos(viewer.angle) * distance;
                // Negated because screen y grows downward.
                float dy = -(float) Math.sin(this.camera.angle) * distance;
                float size = distance / 3.0F;
                float maxSize = maxIndicatorSize;
                float clampedSize = size > maxSize ? maxSize : size;
                // The plain case adds 3π/4 more, giving camera.angle + π/4 overall.
                float rotation = this.camera.angle - 1.5707964F;
                if (activeEffect == null) {
                    fadeEffect.bind();
                    ShadedMarker anchor;
                    // In team color mode, the anchor's fill color is used when an anchor exists.
                    if (this.gameState.teamColorMode != 0 && (anchor = this.camera.anchorPiece) != null) {
                        batch.setColorInt(anchor.fillColor);
                    } else {
                        batch.setColorInt(this.camera.color);
                    }
                    rotation += 2.3561945F;
                } else {
                    // Blend is turned on and depth test off only for the effect texture. Both are
                    // restored afterwards, which assumes the caller had depth test on and blend
                    // off.
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                    activeEffect.bind();
                    batch.setColor(viewMatrix2);
                }
                batch.setTransformTexOffset(screenX + dx, screenY + dy, clampedSize, rotation, 0.987F);
                batch.drawTriangles();
                batch.releaseVertexCount();
                if (activeEffect != null) {
                    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                    GLES20.glDisable(GLES20.GL_BLEND);
                }
            }
        }
    }

    /**
     * Draws every zone in one call, six vertices per zone, centred on the arena midpoint. Nothing
     * is drawn when there are no zones or the zone texture fails to bind.
     */
    public final void drawZones() {
        if (this.gameState.zones.length != 0 && zoneTexture.bind()) {
            float arenaSize = this.gameState.arenaSize;
            CircleBody viewer = this.camera;
            float relX = arenaSize / 2.0F - viewer.y;
            float zoom = this.zoom;
            float screenX = relX * zoom + offsetX;
            float screenY = (viewer.z - arenaSize / 2.0F) * zoom + offsetY;
            useProgram(quadRenderer);
            UniformEffectShader shader = quadRenderer;
            int location = shader.transformLocation;
            float shiftedX = screenX - shader.originX;
            float scale = shader.scale;
            // x and y are taken relative to the shader origin and scaled, with y negated against
            // originY. The third value is half the arena size in pixels.
            GLES20.glUniform4f(location, shiftedX * scale, (-screenY + shader.originY) * scale,
                    scale * (arenaSize / 2.0F * zoom), shader.thickness);
            int length = this.gameState.zones.length;
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, length * 6);
            // Leaves batch as the active program for the draws that follow.
            useProgram(batch);
        }
    }

    /**
     * Skips drawing when effects are off, there is no camera, the camera has no live pieces and
     * the round-end timer has run out, or roundState is not positive.
     */
    public final void drawExplosions() {
        if (!this.effectsEnabled || this.camera == null || (this.camera.alivePieces <= 0 && this.gameState.roundEndTimer <= 0.0f) || this.gameState.roundState <= 0)
            return;
        this.ejectParticleSprite.bind();
        this.batch.bindInterleavedBuffer(this.quadBuffers[0], 6);
        // The pool is read as a 100 by 5 grid of Particle.
        for (int z = 0; z < 100; ++z) {
            for (int i = 0; i < 5; ++i) {
                final Particle particle = ((Particle[][]) this.effectPool.items)[z][i];
                // Particles more than 500 behind currentTime are skipped.
                if (this.gameState.currentTime - particle.birthTime > 500L) {
                    continue;
                }
                final CircleBody eatEffect = particle.texture;
                if (eatEffect == null) {
                    continue;
                }
                // These locals shadow the fields: offsetY holds the effect's world y and offsetX
                // its screen x. particle.y, scaled by zoom, is the half-size.
                float offsetY = eatEffect.y;
                final CircleBody camera = this.camera;
                float offsetX = (offsetY - camera.y) * this.zoom + this.offsetX;
                float n = (camera.z - eatEffect.z) * this.zoom + this.offsetY;
                final float n2 = particle.y * this.zoom;
                if (offsetX + n2 < 0.0f || offsetX - n2 > this.viewWidth || n + n2 < 0.0f || n - n2 > this.viewHeight) {
                    continue;
                }
                this.batch.setColor(particle.color);
                this.batch.setTransformRevolution(offsetX, n, n2, n2, particle.rotation, 0.997f);
                this.batch.drawTriangles();
            }
        }
        // Called once after the loop, pairing with the single bindInterleavedBuffer above it.
        this.batch.releaseVertexCount();
    }

    /**
     * Darkens the whole view to 60% black. A centred quad with half-size max(width, height) covers
     * the view at any aspect ratio.
     */
    public final void drawDimOverlay() {
        useProgram(batch);
        float max = Math.max(viewWidth, viewHeight);
        fadeEffect.bind();
        batch.bindInterleavedBuffer(quadBuffers[0], 6);
        batch.setAlphaColor(0.0f, 0.0f, 0.0f, 0.6f);
        batch.setTransformRevolution(viewWidth / 2.0f, viewHeight / 2.0f, max, max, 0.0f, 0.0f);
        batch.drawTriangles();
        batch.releaseVertexCount();
    }

    /**
     * The parameter batch shadows the field of the same name. Only CTF and SOCCER draw anything.
     */
    public final void drawSprites(HistoryLongClickListener batch) {
        if (this.gameState.mode != GameMode.CTF && this.gameState.mode != GameMode.SOCCER) return;
        for (int i = 0; i < this.gameState.spells.length; ++i) {
            final ObjectiveItem particle = this.gameState.spells[i];
            // In team modes 0 and 1, only the first two items are drawn.
            if ((this.gameState.teamMode == 1 || this.gameState.teamMode == 0) && i > 1) {
                break;
            }
            float n = (particle.y - this.camera.y) * this.zoom + this.offsetX;
            float n2 = (this.camera.z - particle.z) * this.zoom + this.offsetY;
            final float n3 = particle.radius * this.zoom;
            if (n + n3 < 0.0f || n - n3 > this.viewWidth || n2 + n3 < 0.0f || n2 - n3 > this.viewHeight) {
                continue;
            }
            boolean a;
            // Soccer uses one texture for every item. Otherwise config.type indexes
            // effectTextures, and an out-of-range type skips the item.
            if (this.gameState.mode == GameMode.SOCCER) {
                a = this.compassRose.bind();
            } else if (particle.config.type >= 0 && particle.config.type < this.effectTextures.length) {
                a = this.effectTextures[particle.config.type].bind();
            } else {
                a = false;
            }
            if (a) {
                // While flashTimer runs, items other than the camera's anchor are tinted with
                // colorGhostWhite.
                if (particle.config == this.camera.anchorPiece || this.camera.flashTimer <= 0.0f) {
                    batch.setColor(this.viewMatrix2);
                } else {
                    batch.setColor(this.colorGhostWhite);
                }
                batch.setPosition(n, n2, n3, 0.0f);
                batch.setDetailLevel(sizeTier(n3));
                batch.draw();
                batch.finish();
            }
        }
    }

    public final void drawOverlays() {
        if (this.gameState.fadeTime > 0.0f) {
            // Dot positions are rebuilt once when flagged, before they are drawn.
            if (this.gameState.dotsDirty) {
                this.initDots();
                this.gameState.dotsDirty = false;
            }
            float max = Math.max(this.viewWidth / 4.0f, this.viewHeight / 4.0f);
            if (this.cloudTexture.bind()) {
                this.useProgram(this.batch);
                this.batch.bindInterleavedBuffer(this.quadBuffers[0], 6);
                // Alpha ramps up with fadeTime: a fadeTime of 1 gives 0.5, and 2 or more gives 1.
                float n3 = Math.min(this.gameState.fadeTime / 2.0f, 1.0f);
                // Draws ten dots, so dotX, dotY, dotColors and dotAngles need at least ten entries
                // each.
                for (int i = 0; i < 10; ++i) {
                    this.batch.setColorArgbScaled(this.dotColors[i], n3);
                    this.batch.setTransformRevolution(this.dotX[i], this.dotY[i], max, max, this.dotAngles[i], 0.0f);
                    this.batch.drawTriangles();
                }
                this.batch.releaseVertexCount();
            }
        }
        // Bit 0x4 of stateFlags turns on a quarter-alpha tint over the view.
        if (this.camera != null && (this.camera.stateFlags & 0x4) != 0x0 && this.cloakEffect.bind()) {
            float max2 = Math.max(this.viewWidth / 4.0f, this.viewHeight / 4.0f);
            this.useProgram(this.batch);
            this.batch.bindInterleavedBuffer(this.quadBuffers[0], 6);
            this.batch.setColorWithAlpha(this.viewMatrix2, 0.25f);
            this.batch.setTransform(this.viewWidth / 2.0f, this.viewHeight / 2.0f, max2, max2, 0.0f);
            this.batch.drawTriangles();
            this.batch.releaseVertexCount();
        }
        if (!this.drawQueue.isEmpty()) {
            final float n4 = (this.gameState.currentTime - this.lastEventTime) / 1000.0f;
            float o = 1.0f;
            // Fade out after one and a half seconds
            if (n4 > 1.5f) {
                // Example: an age of 2.0 gives 0.5, and 2.5 gives 0.
                o = 1.0f - (n4 - 1.5f);
            }

            this.useProgram(this.engineState);
            final TexturedProgram2 engineState = this.engineState;
            final int n5 = this.quadBuffers[0];
            // cachedIndex also serves as this program's vertex count, and -1 means no buffer is
            // set up. The empty checks around it have no effect.
            if (engineState.cachedIndex != -1) {
                Level level = Level.SEVERE;
            }
            // Six vertices of the interleaved quad. The 16-byte stride and the texture offset of 8
            // match its x, y, u, v layout.
            engineState.cachedIndex = 6;
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, n5);
            GLES20.glVertexAttribPointer(engineState.posLocation, 2, GLES20.GL_FLOAT, false, 16, 0);
            GLES20.glVertexAttribPointer(engineState.texLocation, 2, GLES20.GL_FLOAT, false, 16, 8);
            // Unbinding here leaves the attribute pointers intact, because each pointer keeps the
            // buffer that was bound when it was set.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            final int size = this.drawQueue.size();
            int index = 0;
            while (index < size) {
                final Object entry = this.drawQueue.get(index);
                index++;
                final Transform drawJob = (Transform) entry;
                // The texture bind is checked per job, so a failed bind skips only that job.
                if (this.flashEffect.bind()) {
                    GLES20.glUniform1f(this.engineState.scaleLocation, (0.1f / 2.0f));
                    GLES20.glUniform3f(this.engineState.translateAngleLocation, drawJob.velocityX, drawJob.velocityY, drawJob.depth);
                    // Every job in the queue shares the same alpha o.
                    GLES20.glUniform4f(this.engineState.colorLocation, drawJob.rightEdge, drawJob.bottomEdge, drawJob.topEdge, o);
                    final int cachedIndex = this.engineState.cachedIndex;
                    if (cachedIndex < 3) {
                        Level level = Level.SEVERE;
                    }
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, cachedIndex);
                }
            }
            final TexturedProgram2 engineState2 = this.engineState;
            if (engineState2.cachedIndex == -1) {
                Level level = Level.SEVERE;
            }
            // Resets the value so the next user of engineState must set up its buffer again.
            engineState2.cachedIndex = -1;
        }
    }

    /**
     * Draws an edge marker only when the border circle is entirely off-screen, pinned inside the
     * view edge with an inset of n. Example: lineScale 400 gives n = 10 and a line width of
     * clampScale(10 / 6).
     */
    public final void drawMarker(ShadedMarker border) {
        float n = this.lineScale / 40.0f;
        GLES20.glLineWidth(clampScale(n / 6.0f));
        float offsetX = (border.posX - this.camera.y) * this.zoom + this.offsetX;
        float n2 = (this.camera.z - border.posY) * this.zoom + this.offsetY;
        final float n3 = border.radius * this.zoom;
        if (offsetX + n3 < 0.0f || offsetX - n3 > this.viewWidth || n2 + n3 < 0.0f || n2 - n3 > this.viewHeight) {
            float n4 = offsetX;
            if (offsetX < 0.0f) {
                n4 = n;
            }
            float n5 = n2;
            if (n2 < 0.0f) {
                n5 = n;
            }
            // The right and bottom checks use the values already adjusted above.
            if (n4 > this.viewWidth) {
                n4 = this.viewWidth - n;
            }
            float n6 = n5;
            if (n5 > this.viewHeight) {
                n6 = this.viewHeight - n;
            }
            this.batch.setTransformTexOffset(n4, n6, n, (float) 0.7853981633974483, 0.988f);
            this.batch.setColorInt(border.fillColor);
            this.batch.drawLineLoop();
        }
    }
}
