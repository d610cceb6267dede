package app.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import app.batch.ShaderProgram;
import app.batch.StarShader3D;
import app.batch.TexturedProgram;
import app.bitmap.BitmapFont;
import app.bitmap.ResourceBitmapSource;
import app.bitmap.SolidColorBitmap;
import app.game.BattleEngine;
import app.game.GameMode;
import game.MathUtil;
import game.Obstacle;
import app.game.Unit;
import geometry.Geometry;
import theme.ColorScheme;
import util.StringUtils;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

public final class GameRenderer implements GLSurfaceView.Renderer {
    public float viewWidth;
    public float viewHeight;
    public float offsetX;
    public float offsetY;
    public DisplayMetrics displayMetrics;
    public ColorScheme renderState;
    public int defaultTexture;
    public Unit camera;
    public float zoom;
    public float anchorX;
    public final float[] viewMatrix2;
    public final AtomicLong frameIdCounter;
    public final SolidColorBitmap fadeEffect;
    public final SolidColorBitmap nebulaLayer;
    public final ResourceBitmapSource ejectSprite;
    public final ResourceBitmapSource circleTexture;
    public final ResourceBitmapSource cloakSprite;
    public final ResourceBitmapSource arrowSprite;
    public final ResourceBitmapSource explosionBufferB;
    public final ResourceBitmapSource compassRose;
    public final ResourceBitmapSource beamLayer;
    public final ResourceBitmapSource bubbleLayer;
    public final ResourceBitmapSource edgeTexture;
    public final ResourceBitmapSource cursorTexture;
    public final ResourceBitmapSource beamEffect;
    public final ResourceBitmapSource beamSprite;
    public final ResourceBitmapSource arrowTexture2;
    public final ResourceBitmapSource barTexture;
    public final ResourceBitmapSource anchorStiffness;
    public final ResourceBitmapSource[] directionArrowSprites;
    public final ResourceBitmapSource auxPass;
    public final BitmapFont[] fonts;
    public final Random random;
    public float particleFade;
    public long lastFrameTime;
    public BattleEngine gameState;
    public int[] spriteIds;
    public int[] bufferIds;
    public int[] bufferCapacities;
    public int[] quadBuffers;
    public int[] lineBuffers;
    public int[] dashBuffers;
    public StarShader3D cameraState;
    public ShaderProgram particleProgram;
    public TexturedProgram batch;
    public int batchStartIndex;
    public boolean needsRedraw;
    public float alpha;
    public Spark[] overlays;

    /**
     * Particle overlay. particleFade moves 0.5 per second and stays in 0..1, so a full fade in or
     * out takes 2 s. A 16 ms frame changes it by 0.008.
     */
    public final void drawParticles(boolean active) {
        long currentTimeMillis = System.currentTimeMillis();
        float deltaSeconds = (currentTimeMillis - lastFrameTime) / 1000.0F;
        lastFrameTime = currentTimeMillis;
        // The counter's value is used as a millisecond timestamp. A stored time equal to now, or
        // later than now, gives sinceLast <= 0 and counts as inactive.
        long sinceLast = currentTimeMillis - frameIdCounter.get();
        // Fade in while active and the stored time is less than 30 s ago, fade out otherwise.
        if (active && sinceLast > 0L && sinceLast < 30000L) {
            float fade = this.particleFade;
            if (fade < 1.0F && (this.particleFade = deltaSeconds / 2.0F + fade) > 1.0F) {
                this.particleFade = 1.0F;
            }
        } else {
            float fade = this.particleFade;
            if (fade > 0.0F && (this.particleFade = fade - deltaSeconds / 2.0F) < 0.0F) {
                this.particleFade = 0.0F;
            }
        }
        if (this.particleFade > 0.0F) {
            // Created lazily, once, with 500 sparks. Layer 0 picks beamLayer, 1 bubbleLayer and 2
            // edgeTexture, each with a one-in-three chance.
            if (particleProgram == null) {
                ShaderProgram program = particleProgram = new ShaderProgram(1);
                GLES20.glUniform1f(program.paramLocation, alpha);
                overlays = new Spark[500];
                for (int i = 0; i < overlays.length; i++) {
                    int layer = random.nextInt(3);
                    overlays[i] = new Spark(random, true, layer != 1 ? layer != 2 ? beamLayer : edgeTexture : bubbleLayer);
                }
            }
            useProgram(particleProgram);
            ShaderProgram program = particleProgram;
            int buffer = quadBuffers[0];
            if (program.vertexCount != -1) {
                Level level = Level.SEVERE;
            }
            // vertexCount -1 means no quad is set up. 6 is two triangles, and the draw loop reads
            // this value.
            program.vertexCount = 6;
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
            // Stride 16 bytes is four floats per vertex: position in bytes 0..7 and texture
            // coordinates in bytes 8..15.
            GLES20.glVertexAttribPointer(program.positionLocation, 2, GLES20.GL_FLOAT, false, 16, 0);
            GLES20.glVertexAttribPointer(program.texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, 8);
            // Unbinding is allowed here because each attribute pointer keeps the buffer that was
            // bound when it was set.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            for (int i = 0; i < overlays.length; i++) {
                Spark spark = overlays[i];
                // Positions advance by speed times elapsed seconds. A spark whose travel falls
                // below -1.05, just beyond -1, is replaced by a fresh one built with false instead
                // of true.
                float travel = spark.travel = spark.travelSpeed * deltaSeconds + spark.travel;
                spark.drift = spark.driftSpeed * deltaSeconds + spark.drift;
                if (travel < -1.05F) {
                    int layer = random.nextInt(3);
                    overlays[i] = new Spark(random, false, layer != 1 ? layer != 2 ? beamLayer : edgeTexture : bubbleLayer);
                }
                // If bind() returns false, the spark is not drawn this frame but still moves.
                if (overlays[i].bitmap.bind()) {
                    float aspect = Geometry.diagonal(offsetY, offsetY, offsetX * offsetX) / offsetY;
                    Spark current = overlays[i];
                    GLES20.glUniform4f(particleProgram.transformLocation, current.drift, current.width * aspect,
                            current.height * aspect, current.travel * aspect);
                    // The w component is particleFade - 1. It is 0 at full strength and -1 when
                    // fully faded; a fade of 0.25 gives -0.75.
                    GLES20.glUniform4f(particleProgram.tintLocation, overlays[i].angle, 0.0F, 0.0F, this.particleFade - 1.0F);
                    int count = particleProgram.vertexCount;
                    if (count < 3) {
                        Level level = Level.SEVERE;
                    }
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
                }
            }
            ShaderProgram finished = particleProgram;
            if (finished.vertexCount == -1) {
                Level level = Level.SEVERE;
            }
            // Reset to -1 so the next use knows the quad setup was released.
            finished.vertexCount = -1;
        }
    }

    /**
     * Soccer field markings. World y maps to screen x, and world z maps to screen y inverted
     * around camera.z.
     */
    public final void drawRoadLines() {
        if (gameState.mode == GameMode.SOCCER) {
            fadeEffect.bind();
            // Line width scales with the field. A 999-unit field at zoom 1 gives 3 before
            // clampScale.
            GLES20.glLineWidth(clampScale(gameState.fieldSize / 333.0F * zoom));
            float fieldSize = gameState.fieldSize;
            float halfField = fieldSize / 2.0F;
            float centerX = (halfField - camera.y) * zoom + offsetX;
            float centerY = (camera.z - halfField) * zoom + offsetY;
            float radius = fieldSize * 0.1F * zoom;
            int bufferIndex = sizeTier(radius);
            batch.bindBuffersAt(bufferIndex);
            batch.setColorInt(defaultTexture);
            batch.setTransformDepth(centerX, centerY, radius, 0.995F);
            // Only vertices 1 through capacity-2 of the size tier's buffer form the outline, so
            // the first and last vertex are left out.
            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 1, bufferCapacities[bufferIndex] - 2);
            batch.vertexCount = -1;
            // The inner goal box is 10% of the field deep and the outer box 20%. Each box is twice
            // as wide as it is deep.
            float innerDepth = gameState.fieldSize * 0.1F;
            float outerDepth = innerDepth * 2.0F;
            batch.bindInterleavedBuffer(dashBuffers[0], 4);
            float goalY = (camera.z - gameState.fieldSize / 2.0F) * zoom + offsetY;

            // Goal areas of the first team
            batch.setColorInt(gameState.teams[0].color);
            float innerHalf = innerDepth / 2.0F;
            float innerX = (innerHalf - camera.y) * zoom + offsetX;
            float innerSize = innerDepth * zoom;
            // Rotated -90° so the first team's boxes open from x = 0 into the field.
            batch.setTransformRevolution(innerX, goalY, innerSize * 2.0F, innerSize, -1.5707964F, 0.995F);
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 4);
            float outerHalf = outerDepth / 2.0F;
            float outerX = (outerHalf - camera.y) * zoom + offsetX;
            float outerSize = outerDepth * zoom;
            batch.setTransformRevolution(outerX, goalY, outerSize * 2.0F, outerSize, -1.5707964F, 0.995F);
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 4);

            // Goal areas of the second team
            batch.setColorInt(gameState.teams[1].color);
            // Mirrored from the far edge, with a +90° rotation.
            float innerX2 = offsetX + (gameState.fieldSize - innerHalf - camera.y) * zoom;
            float innerSize2 = innerDepth * zoom;
            batch.setTransformRevolution(innerX2, goalY, innerSize2 * 2.0F, innerSize2, 1.5707964F, 0.995F);
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 4);
            float outerX2 = (gameState.fieldSize - outerHalf - camera.y) * zoom + offsetX;
            float outerSize2 = outerDepth * zoom;
            batch.setTransformRevolution(outerX2, goalY, outerSize2 * 2.0F, outerSize2, 1.5707964F, 0.995F);
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 4);
            batch.releaseVertexCount();

            // Goal mouths
            batch.bindInterleavedBuffer(lineBuffers[0], 2);
            float cameraY = camera.y;
            float cameraZ = camera.z;
            float size = gameState.fieldSize;
            // The goal mouth spans 45%..55% of the field in z and is pulled in by half a pixel at
            // each end. A 1000-unit field gives a 100-unit mouth centred at 500.
            float top = (cameraZ - 0.55F * size) * zoom + offsetY + 0.5F;
            float bottom = (cameraZ - size * 0.45F) * zoom + offsetY - 0.5F;
            batch.setColorInt(gameState.teams[0].color);
            float mouthY = (bottom + top) / 2.0F;
            float mouthHalf = (bottom - top) / 2.0F;
            batch.setTransformTexOffset((0.0F - cameraY) * zoom + offsetX + 0.5F, mouthY, mouthHalf, 1.5707964F, 0.995F);
            batch.drawLines();
            batch.setColorInt(gameState.teams[1].color);
            batch.setTransformTexOffset((size - cameraY) * zoom + offsetX - 0.5F, mouthY, mouthHalf, 1.5707964F, 0.995F);
            batch.drawLines();

            // Middle line
            float lineZ = camera.z;
            float lineSize = gameState.fieldSize;
            // The middle line runs the full field height at x = fieldSize / 2.
            float lineTop = (lineZ - lineSize) * zoom + offsetY + 0.5F;
            float lineX = (lineSize / 2.0F - camera.y) * zoom + offsetX - 0.5F;
            float lineBottom = (lineZ - 0.0F) * zoom + offsetY - 0.5F;
            batch.setColor(viewMatrix2);
            batch.setTransformTexOffset(lineX, (lineBottom + lineTop) / 2.0F, (lineBottom - lineTop) / 2.0F, 1.5707964F, 0.995F);
            batch.drawLines();
            batch.releaseVertexCount();
        }
    }

    public final void drawObstacles() {
        // One size tier, picked from the base radius, serves every obstacle, including grown or
        // scaled ones.
        int bufferIndex = sizeTier(this.zoom * 3.5F);
        batch.bindBuffersAt(bufferIndex);
        byte lastType = 4;
        for (int index = 0; index < gameState.obstacles.length; index++) {
            Obstacle obstacle = gameState.obstacles[index];
            // Obstacles with negative y are skipped.
            if (!(obstacle.y < 0.0F)) {
                float radius = this.zoom * 3.5F;
                float progress = obstacle.appearProgress;
                // Grow past full size and settle back while the obstacle appears
                if (progress < 0.6F) {
                    if (progress < 0.3F) {
                        radius = MathUtil.lerp(progress / 0.3F, 0.0F, radius * 6.0F / 3.0F);
                    } else {
                        radius = MathUtil.lerp((progress - 0.3F) / 0.3F, 6.0F * radius / 3.0F, radius);
                    }
                }
                byte type = obstacle.type;
                if (type != 6) {
                    if (type == 15 || type == 16) {
                        radius *= 2.0F;
                    }
                } else {
                    radius *= 0.9F;
                }
                float xPos = (obstacle.y - camera.y) * zoom + offsetX;
                float yPos = offsetY + (camera.z - obstacle.z) * zoom;
                // Skipped only when the bounding square lies entirely off screen.
                if (!(xPos + radius < 0.0F) && !(xPos - radius > viewWidth) && !(yPos + radius < 0.0F) && !(yPos - radius > viewHeight)) {
                    lastType = drawLayer(type, obstacle.color, obstacle.frame, xPos, yPos, radius, bufferIndex, lastType);
                }
            }
        }
        // drawLayer returns the type whose setup is still bound. Types 6 and 14 end with
        // releaseVertexCount; the others only reset vertexCount.
        if (lastType != 6 && lastType != 14) {
            batch.vertexCount = -1;
            return;
        }
        batch.releaseVertexCount();
    }

    /**
     * Arena markings, drawn only in ARENA mode. They use the same world-to-screen mapping as the
     * soccer lines.
     */
    public final void drawMarkers() {
        if (gameState.mode != GameMode.ARENA) {
            return;
        }
        fadeEffect.bind();
        batch.setColorInt(defaultTexture);
        GLES20.glLineWidth(clampScale(gameState.fieldSize / 333.0F * zoom));
        float size = gameState.fieldSize;
        float centerX = (size / 2.0F - camera.y) * zoom + offsetX;
        float centerY = (camera.z - (0.15F * size + 0.0F)) * zoom + offsetY;
        float radius = size * 0.05F * zoom;
        int bufferIndex = sizeTier(radius);
        batch.bindBuffersAt(bufferIndex);
        batch.setTransformDepth(centerX, centerY, radius, 0.995F);
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 1, bufferCapacities[bufferIndex] - 2);
        batch.vertexCount = -1;

        float fieldSize = gameState.fieldSize;
        float quadY = (camera.z - fieldSize * 0.325F) * zoom + offsetY;
        float quadX = (fieldSize / 2.0F - camera.y) * zoom + offsetX;
        batch.bindInterleavedBuffer(dashBuffers[0], 4);
        // A box rotated 180°, 70% of the field wide and 35% deep, centred at 32.5% depth.
        batch.setTransformRevolution(quadX, quadY, 0.7F * fieldSize * zoom, fieldSize * 0.35F * zoom, 3.1415927F, 0.995F);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 4);
        batch.releaseVertexCount();

        float arrowThickness = gameState.fieldSize * 0.35F;
        // Each diagonal is sqrt(2) times 35% of the field. A 1000-unit field gives about 495, with
        // 247.5 passed as the half length.
        float arrowLength = MathUtil.safeSqrt(2.0F) * arrowThickness;
        float arrowField = gameState.fieldSize;
        float cameraY = camera.y;
        float arrowDepth = 0.675F * arrowField;
        float projectedY = (camera.z - arrowDepth) * zoom + offsetY + 0.5F;
        batch.bindInterleavedBuffer(lineBuffers[0], 2);
        batch.setTransformTexOffset((0.325F * arrowField - cameraY) * zoom + offsetX - 0.5F, projectedY, zoom * arrowLength / 2.0F, 0.7853982F, 0.995F);
        batch.drawLines();
        batch.setTransformTexOffset((arrowDepth - cameraY) * zoom + offsetX - 0.5F, projectedY, arrowLength * zoom / 2.0F, -0.7853982F, 0.995F);
        batch.drawLines();

        float circleField = gameState.fieldSize;
        float circleY = (camera.z - circleField * 0.5F) * zoom + offsetY + 0.5F;
        // The radius works out to 0.35 * fieldSize * zoom.
        batch.setTransformDepth((arrowField * 0.5F - cameraY) * zoom + offsetX - 0.5F, circleY, 0.35F * circleField * 2.0F * zoom / 2.0F, 0.995F);
        batch.drawLines();
        batch.releaseVertexCount();
    }

    public final void drawSprite(float x, float y, float size, float scale) {
        StarShader3D starShader3D = cameraState;
        // The star program is created on first use.
        if (starShader3D == null) {
            StarShader3D created = cameraState = new StarShader3D(1);
            created.generateRandomPoints(gameState.seed, random, gameState.mode);
            useProgram(cameraState);
            // Starts as 1..1 so both uniform slots hold a value before the driver's point size
            // range is read into them.
            float[] pointSizeRange = {1.0F, 1.0F};
            GLES20.glGetFloatv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, pointSizeRange, 0);
            GLES20.glUniform4f(cameraState.paramLocation, alpha, displayMetrics.density, pointSizeRange[0], pointSizeRange[1]);
        } else {
            useProgram(starShader3D);
        }
        // The diameter grows as scale shrinks. Size 100 at scale 0.5 gives 400, and half of that
        // is sent as the third uniform component.
        float field2Diameter = size * 2.0F / scale;
        StarShader3D sprite = cameraState;
        float cursorCenterX = size / 2.0F;
        float centerX = StringUtils.wrap(x, cursorCenterX, field2Diameter, size);
        float centerY = StringUtils.wrap(y, cursorCenterX, field2Diameter, size);
        GLES20.glUniform3f(sprite.secondLocation, centerX, centerY, field2Diameter / 2.0F);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, cameraState.pointCount);
    }
}
