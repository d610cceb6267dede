package app.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import app.bitmap.BitmapFont;
import app.bitmap.BitmapLoader;
import app.bitmap.GlowBatch;
import app.bitmap.ImageBitmapLoader;
import app.bitmap.LabelBitmapLoader;
import app.bitmap.LabelRenderer;
import bitmap.LineMesh;
import bitmap.MeshData;
import bitmap.QuadMesh;
import app.bitmap.ResourceBitmapSource;
import bitmap.SpritePart;
import drawing.GameProgram;
import app.game.BattleEngine;
import game.BattleSimulation;
import app.game.CircleBody;
import game.GameConstants;
import game.GameOptions;
import app.game.LineSegmentBody;
import game.MathUtil;
import app.game.PlayerCell;
import app.game.Unit;
import theme.ColorScheme;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public final class GameRenderer implements GLSurfaceView.Renderer {
   public float maxScale;
   public float viewWidth;
   public float viewHeight;
   public float cameraOffsetX;
   public float cameraOffsetY;
   public ColorScheme colorScheme;
   public Unit camera;
   public float zoom;
   public float minScale;
   public final GlowBatch glowBatch;
   public final LabelRenderer titleLabel;
   public final LabelRenderer subtitleLabel;
   public final LabelBitmapLoader labelLoader;
   public final LabelRenderer scoreLabel;
   public final LabelRenderer timerLabel;
   public final LabelRenderer nameLabel;
   public final MeshData meshData;
   public final ResourceBitmapSource backgroundTexture;
   public final LabelRenderer rankLabel;
   public final LabelRenderer levelLabel;
   public final LabelRenderer messageLabel;
   public final LabelRenderer hintLabel;
   public final LabelRenderer statusLabel;
   public final LabelRenderer countdownLabel;
   public final LabelRenderer comboLabel;
   public final LabelRenderer killLabel;
   public final LabelRenderer massLabel;
   public final LabelRenderer infoLabel;
   public final float[] lineColor;
   public final float[] tintColor;
   public final AtomicLong frameTime;
   public final LineMesh lineMesh;
   public final LineMesh outlineMesh;
   public final ResourceBitmapSource arrowTexture;
   public final ResourceBitmapSource minimapCircleSprite;
   public final ResourceBitmapSource objectLayer;
   public final ResourceBitmapSource shockPowerupSprite;
   public final ResourceBitmapSource hookShotSprite;
   public final ResourceBitmapSource hudPass;
   public final ResourceBitmapSource hitLayer;
   public final ResourceBitmapSource badgeIcon;
   public final ResourceBitmapSource paintPowerupSprite;
   public final ResourceBitmapSource fireLayer;
   public final QuadMesh quadMesh;
   public final ResourceBitmapSource grainPass;
   public final ResourceBitmapSource barrelSprite;
   public final ResourceBitmapSource buttonLayer;
   public final ResourceBitmapSource ballLayer;
   public final ResourceBitmapSource chainLinkSprite;
   public final ResourceBitmapSource bubbleLayer;
   public final ResourceBitmapSource deathLayer;
   public final ResourceBitmapSource dustCloud;
   public final ResourceBitmapSource flagIcon;
   public final ResourceBitmapSource colorGradePass;
   public final ResourceBitmapSource beadGreenSprite;
   public final ResourceBitmapSource beadSprite;
   public final ResourceBitmapSource cloudTexture;
   public final ResourceBitmapSource ammoBar;
   public final ResourceBitmapSource fadePass;
   public final ResourceBitmapSource auraLayer;
   public final ResourceBitmapSource goalLayer;
   public final ResourceBitmapSource blackHoleSprite;
   public final ResourceBitmapSource boostGlow;
   public final ResourceBitmapSource cloakEffect;
   public final ResourceBitmapSource cursorTexture;
   public final ResourceBitmapSource debrisLayer;
   public final ResourceBitmapSource markerTexture;
   public final ResourceBitmapSource candySprite;
   public final ResourceBitmapSource deathOverlay;
   public final ResourceBitmapSource barTexture;
   public final ResourceBitmapSource bigDotSprite;
   public final ResourceBitmapSource healLayer;
   public final ResourceBitmapSource dialogFrame;
   public final ResourceBitmapSource beamSprite;
   public final ResourceBitmapSource asteroidSprite;
   public final ResourceBitmapSource cloakSprite;
   public final ResourceBitmapSource numberIcon;
   public final ResourceBitmapSource minimapBackdrop;
   public final ResourceBitmapSource buildGrid;
   public final ResourceBitmapSource barLayer;
   public final ResourceBitmapSource edgeTexture;
   public final ResourceBitmapSource flashEffect;
   public final ResourceBitmapSource bannerBadge;
   public final ResourceBitmapSource indicatorImage;
   public final ResourceBitmapSource beamLayer;
   public final ResourceBitmapSource dustLayer;
   public final ResourceBitmapSource compassRose;
   public final ResourceBitmapSource flashImage;
   public final ResourceBitmapSource bombShotSprite;
   public final ResourceBitmapSource barrelFrameImage;
   public final ResourceBitmapSource depthBuffer;
   public final ResourceBitmapSource miniMap;
   public final ResourceBitmapSource dragBox;
   public final ResourceBitmapSource cloudLayer;
   public final ResourceBitmapSource clockOverlay;
   public final ResourceBitmapSource damageFlash;
   public final ResourceBitmapSource worldRadiusCircle;
   public final ResourceBitmapSource coinParticleSprite;
   public final ResourceBitmapSource effectTexture;
   public final ResourceBitmapSource debugText;
   public final ResourceBitmapSource poisonShotSprite;
   public final ResourceBitmapSource attractorPowerupSprite;
   public final ResourceBitmapSource arrowLayer;
   public final ResourceBitmapSource beamEffect;
   public final ResourceBitmapSource goalIndicator;
   public final ResourceBitmapSource ejectParticleSprite;
   public final ResourceBitmapSource ownBlobShader;
   public final ResourceBitmapSource attractorShotSprite;
   public final ResourceBitmapSource defeatBanner;
   public final ResourceBitmapSource bombPowerupSprite;
   public final ResourceBitmapSource avatarFrame;
   public final ResourceBitmapSource poisonPowerupSprite;
   public final ResourceBitmapSource cakeXpSprite;
   public final ResourceBitmapSource shieldSprite;
   public final ResourceBitmapSource candyCaneImage;
   public final ResourceBitmapSource cakePlasmaSprite;
   public final ResourceBitmapSource miniMapPlayer;
   public final ResourceBitmapSource clonePowerupSprite;
   public final ResourceBitmapSource bombStatusSprite;
   public final ResourceBitmapSource magnetShotSprite;
   public final ResourceBitmapSource refractionPass;
   public final ResourceBitmapSource avatarImage;
   public final ResourceBitmapSource bloomPass;
   public final ResourceBitmapSource depthPass;
   public final ResourceBitmapSource energyImage;
   public final ResourceBitmapSource motionPass;
   public final ResourceBitmapSource edgeShader;
   public final ResourceBitmapSource beadGoldSprite;
   public final ResourceBitmapSource anchorShotSprite;
   public final ResourceBitmapSource nebulaEffect;
   public final ResourceBitmapSource sharpenPass;
   public final ResourceBitmapSource blurPass;
   public final ResourceBitmapSource coinBurstSprite;
   public final ResourceBitmapSource bombExplosionSprite;
   public final ResourceBitmapSource dotSprite;
   public final ResourceBitmapSource spikePowerupSprite;
   public final ResourceBitmapSource bulletLayer;
   public final ResourceBitmapSource blindShotSprite;
   public final ResourceBitmapSource distortPass;
   public final ResourceBitmapSource poisonBombSprite;
   public final ResourceBitmapSource arenaParticleSprite;
   public final ResourceBitmapSource battleParticle;
   public final ResourceBitmapSource ejectKeeperSprite;
   public final ResourceBitmapSource armyBadge;
   public final ResourceBitmapSource glowBackground;
   public final ResourceBitmapSource iconSprite;
   public final ResourceBitmapSource coinRenderSprite;
   public final ResourceBitmapSource edgePass;
   public final ResourceBitmapSource buttonSprite;
   public final ResourceBitmapSource hookPowerupSprite;
   public final ResourceBitmapSource portalSprite;
   public final ResourceBitmapSource swapShotSprite;
   public final ResourceBitmapSource anchorPowerupSprite;
   public final ResourceBitmapSource stepSprite;
   public final ResourceBitmapSource spinParticleSprite;
   public final ResourceBitmapSource clonePoisonSprite;
   public final ResourceBitmapSource accentTexture;
   public final ResourceBitmapSource dashRingSprite;
   public final ResourceBitmapSource[] overlaySprites;
   public final ResourceBitmapSource cakePoisonSprite;
   public final ResourceBitmapSource cloakShotSprite;
   public final Random rand;
   public final int[] dotPalette;
   public final float[] dotX;
   public final float[] dotY;
   public final int[] dotColors;
   public final float[] dotAngles;
   public final ArrayList sparks;
   public BattleSimulation gameState;
   public int[] bufferIds;
   public int[] lineBuffers;
   public GameProgram batch;
   public int frameIndex;

   public final void drawSegments() {
      int i = 0;
      while (true) {
         LineSegmentBody[] segments = this.gameState.segments;
         if (i >= segments.length) {
            return;
         }
         LineSegmentBody segment = segments[i];
         // The mesh, buffer, color and width are set again for every segment and unbound after
         // each draw. An empty segments array returns before any GL state changes.
         lineMesh.use();
         batch.bindBuffer(lineBuffers[0], 2);
         batch.setColor(lineColor);
         // Line width scales with segmentWidth relative to 250 and with zoom: width 500 at zoom 2
         // gives 4 before clamping to the scale bounds.
         GLES20.glLineWidth(clampScale(this.gameState.segmentWidth / 250.0F * this.zoom));
         float x2 = segment.x2;
         float x1 = segment.x1;
         CircleBody camera = this.camera;
         float relativeX = (x2 + x1) / 2.0F - camera.posX;
         float zoom = this.zoom;
         float centerX = relativeX * zoom + cameraOffsetX + 0.5F;
         float cameraY = camera.posY;
         float y2 = segment.y2;
         float y1 = segment.y1;
         // World y grows upward while screen y grows downward, hence camera.posY minus the
         // midpoint. The 0.5 shift on both axes is applied here but not in drawMarkers.
         float centerY = (cameraY - (y2 + y1) / 2.0F) * zoom + cameraOffsetY + 0.5F;
         // This is half the segment length in screen units: (0,0) to (3,4) at zoom 2 gives 5.
         float halfLength = MathUtil.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)) * this.zoom * 0.5F;
         batch.setRotatedTransform(centerX, centerY, halfLength, MathUtil.atan2(segment.y2 - segment.y1, segment.x2 - segment.x1), 0.996F);
         batch.drawLines();
         batch.unbind();
         i++;
      }
   }

   public final void drawIdleFrame(boolean withParticles) {
      GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      // Standard alpha blending with depth test and depth writes off, so overlap follows draw
      // order.
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      GLES20.glEnable(GLES20.GL_BLEND);
      GLES20.glDisable(GLES20.GL_DEPTH_TEST);
      GLES20.glDepthMask(false);
      drawSprite(100.0F, 100.0F, 200.0F, 50.0F);
      if (GameOptions.particlesEnabled) {
         updateParticles(withParticles);
      }
      useProgram(null);
   }

   public final void spawnSparks(short count) {
      ArrayList list = sparks;
      // Previous sparks are discarded. At most 333 are made, and a zero or negative count leaves
      // the list empty.
      list.clear();
      int limit = Math.min(count, 333);
      for (int i = 0; i < limit; i++) {
         Random random = rand;
         // The angle spans 2π to 4π, which covers the same directions as one full turn.
         float angle = (random.nextFloat() + 1.0F) * 3.1415927F * 2.0F;
         // Distance is uniform in [0, 1) rather than uniform by area, so sparks cluster toward the
         // center.
         float distance = random.nextFloat();
         double angleRadians = angle;
         float x = (float) Math.cos(angleRadians) * distance;
         float y = (float) Math.sin(angleRadians) * distance;
         float rotation = BattleEngine.randomRange(random, 3.1415927F, 2.0F);
         // Spin lies in [-2π, 2π).
         float spin = (random.nextFloat() * 2.0F + -1.0F) * 3.1415927F * 2.0F;
         // Each channel is 100 to 235 out of 255, about 0.39 to 0.92, so no spark is near black or
         // pure white.
         float red = (random.nextInt(136) + 100) / 255.0F;
         float green = (random.nextInt(136) + 100) / 255.0F;
         float blue = (random.nextInt(136) + 100) / 255.0F;
         list.add(new Transform(x, y, rotation, spin, red, green, blue));
      }
   }

   public final PlayerCell findNearestTarget(PlayerCell target, Unit excluded, float factor) {
      Unit[] players = this.gameState.players;
      PlayerCell nearestTarget = null;
      float lowest = Float.POSITIVE_INFINITY;
      for (Unit player : players) {
         // Every cell of the excluded unit is skipped; passing null excludes nobody.
         if (player != excluded) {
            int i = 0;
            while (true) {
               PlayerCell[] cells = player.computeBounds;
               if (i >= cells.length) {
                  break;
               }
               PlayerCell cell = cells[i];
               // The margin passed to canReach is -(factor - 1) * reach: factor 1 gives 0, and
               // factor 1.5 with reach 10 gives -5. cell.distance is read only after canReach has
               // run.
               if (!cell.tick && cell.canReach(target, -(factor - 1.0F) * cell.reach)) {
                  float distance = cell.distance;
                  if (distance < lowest) {
                     nearestTarget = cell;
                     lowest = distance;
                  }
               }
               i++;
            }
         }
      }
      // Returns null when no cell qualifies; on ties the first cell found is kept.
      return nearestTarget;
   }

   public final PlayerCell collideTargets(CircleBody test) {
      Unit[] players = this.gameState.players;
      PlayerCell nearest = null;
      float lowest = Float.POSITIVE_INFINITY;
      for (Unit player : players) {
         int i = 0;
         while (true) {
            PlayerCell[] cells = player.computeBounds;
            if (i >= cells.length) {
               break;
            }
            PlayerCell cell = cells[i];
            // Cells with tick set are skipped entirely and keep their stored values.
            if (!cell.tick) {
               float posX = cell.posX;
               float radius = cell.radius;
               float testStartX = test.startX;
               float testRadius = test.radius;
               // Cells farther than 12 units beyond the test body are marked out of reach
               if (!(posX + radius - -12.0F < testStartX - testRadius) && !(posX - radius + -12.0F > testStartX + testRadius)) {
                  float posY = cell.posY;
                  float testStartY = test.startY;
                  if (!(posY + radius - -12.0F < testStartY - testRadius) && !(posY - radius + -12.0F > testStartY + testRadius)) {
                     // The circle test uses the same 12-unit margin as the box test, added to the
                     // summed radii. Radius 10 and test radius 5 give reach 27, compared as 729
                     // against the squared distance.
                     float reach = radius + testRadius - -12.0F;
                     // Only cells rejected by the box test are reset to infinity. A cell inside
                     // the box but outside the circle keeps its previous initialize and distance.
                     if (cell.distSquared(posX, posY, testStartX, testStartY) <= reach * reach) {
                        // cell.distance is compared here but never written for a passing cell, so
                        // the ranking relies on the value the cell already holds.
                        float distance = cell.distance;
                        if (distance < lowest) {
                           lowest = distance;
                           nearest = cell;
                        }
                     }
                  } else {
                     cell.initialize = Float.POSITIVE_INFINITY;
                     cell.distance = Float.POSITIVE_INFINITY;
                  }
               } else {
                  cell.initialize = Float.POSITIVE_INFINITY;
                  cell.distance = Float.POSITIVE_INFINITY;
               }
            }
            i++;
         }
      }
      // Returns null when no cell passes. On equal distances the first cell found wins, since the
      // comparison is strict.
      return nearest;
   }

   public final float getFadeAlpha(Unit player) {
      byte flags = player.stateFlags;
      float fadeAlpha;
      // With flag 0x20 set, alpha rises with fadeTimer over 0.25, so a timer of 0.1 gives 0.4. A
      // timer of zero or below gives 0.
      if ((flags & 0x20) != 0) {
         float timer = player.fadeTimer;
         if (timer > 0.0F) {
            fadeAlpha = timer / 0.25F;
         } else {
            fadeAlpha = 0.0F;
         }
      } else {
         fadeAlpha = 1.0F;
      }
      // With the flag clear, alpha falls as fadeTimer grows, so 0.1 gives 0.6, and a non-positive
      // timer leaves full opacity. Neither branch clamps: a timer above 0.25 gives alpha above 1
      // with the flag set and below 0 without it.
      if ((flags & 0x20) == 0) {
         float timer = player.fadeTimer;
         if (timer > 0.0F) {
            fadeAlpha = 1.0F - timer / 0.25F;
         }
      }
      // The camera unit is never drawn below 0.25 alpha, so it stays visible while faded out.
      if (player == camera && fadeAlpha < 0.25F) {
         return 0.25F;
      }
      return fadeAlpha;
   }

   /**
    * Clamps into [minScale, maxScale] with minScale checked first. If minScale exceeds maxScale,
    * values at or above minScale still come back capped at maxScale. NaN fails the lower check and
    * Math.min returns it unchanged.
    */
   public final float clampScale(float val) {
      float minScale = this.minScale;
      if (val < minScale) {
         return minScale;
      }
      return Math.min(val, maxScale);
   }

   public final void initDots() {
      // This fills exactly 10 entries, so the dot arrays need at least 10 slots. viewWidth and
      // viewHeight must already hold the view size, and an empty dotPalette makes nextInt throw.
      for (int i = 0; i < 10; i++) {
         Random random = rand;
         dotX[i] = random.nextFloat() * viewWidth;
         dotY[i] = random.nextFloat() * viewHeight;
         int[] palette = dotPalette;
         dotColors[i] = palette[random.nextInt(palette.length)];
         dotAngles[i] = BattleEngine.randomRange(random, 3.1415927F, 2.0F);
      }
   }

   /**
    * Every field and array element here is released once. A null field or element throws and stops
    * the remaining releases.
    */
   public final void releaseAll() {
      buttonLayer.release();
      ballLayer.release();
      chainLinkSprite.release();
      bubbleLayer.release();
      deathLayer.release();
      grainPass.release();
      barrelSprite.release();
      dustCloud.release();
      flagIcon.release();
      miniMapPlayer.release();
      clonePowerupSprite.release();
      bombStatusSprite.release();
      magnetShotSprite.release();
      refractionPass.release();
      avatarImage.release();
      bloomPass.release();
      depthPass.release();
      energyImage.release();
      motionPass.release();
      edgeShader.release();
      beadGoldSprite.release();
      anchorShotSprite.release();
      nebulaEffect.release();
      sharpenPass.release();
      bombExplosionSprite.release();
      spikePowerupSprite.release();
      bulletLayer.release();
      dotSprite.release();
      blindShotSprite.release();
      blurPass.release();
      coinBurstSprite.release();
      distortPass.release();
      poisonBombSprite.release();
      arenaParticleSprite.release();
      battleParticle.release();
      ejectKeeperSprite.release();
      armyBadge.release();
      glowBackground.release();
      iconSprite.release();
      buttonSprite.release();
      hookPowerupSprite.release();
      portalSprite.release();
      coinRenderSprite.release();
      swapShotSprite.release();
      stepSprite.release();
      anchorPowerupSprite.release();
      spinParticleSprite.release();
      clonePoisonSprite.release();
      accentTexture.release();
      dashRingSprite.release();
      for (ResourceBitmapSource sprite : overlaySprites) {
         sprite.release();
      }
      cakePoisonSprite.release();
      cloakShotSprite.release();
      blankTexture.release();
      edgePass.release();
      colorGradePass.release();
      beadGreenSprite.release();
      fadePass.release();
      auraLayer.release();
      goalLayer.release();
      blackHoleSprite.release();
      debrisLayer.release();
      markerTexture.release();
      boostGlow.release();
      candySprite.release();
      deathOverlay.release();
      cloakEffect.release();
      compassRose.release();
      flashImage.release();
      bombShotSprite.release();
      barrelFrameImage.release();
      beamEffect.release();
      goalIndicator.release();
      ejectParticleSprite.release();
      attractorPowerupSprite.release();
      arrowLayer.release();
      depthBuffer.release();
      miniMap.release();
      dragBox.release();
      cloudLayer.release();
      clockOverlay.release();
      damageFlash.release();
      worldRadiusCircle.release();
      coinParticleSprite.release();
      effectTexture.release();
      debugText.release();
      poisonShotSprite.release();
      ownBlobShader.release();
      cursorTexture.release();
      cloudTexture.release();
      ammoBar.release();
      beadSprite.release();
      barTexture.release();
      bigDotSprite.release();
      healLayer.release();
      dialogFrame.release();
      beamSprite.release();
      asteroidSprite.release();
      cloakSprite.release();
      numberIcon.release();
      minimapBackdrop.release();
      buildGrid.release();
      barLayer.release();
      edgeTexture.release();
      flashEffect.release();
      bannerBadge.release();
      indicatorImage.release();
      beamLayer.release();
      dustLayer.release();
      attractorShotSprite.release();
      defeatBanner.release();
      bombPowerupSprite.release();
      avatarFrame.release();
      poisonPowerupSprite.release();
      cakeXpSprite.release();
      shieldSprite.release();
      candyCaneImage.release();
      cakePlasmaSprite.release();
      quadMesh.release();
      paintPowerupSprite.release();
      fireLayer.release();
      arrowTexture.release();
      minimapCircleSprite.release();
      hitLayer.release();
      badgeIcon.release();
      objectLayer.release();
      shockPowerupSprite.release();
      hookShotSprite.release();
      hudPass.release();
      glowBatch.release();
      titleLabel.release();
      labelLoader.release();
      scoreLabel.release();
      subtitleLabel.release();
      clipBase.release();
      timerLabel.release();
      nameLabel.release();
      meshData.release();
      backgroundTexture.release();
      levelLabel.release();
      rankLabel.release();
      hintLabel.release();
      messageLabel.release();
      statusLabel.release();
      countdownLabel.release();
      comboLabel.release();
      killLabel.release();
      massLabel.release();
      infoLabel.release();
      lineMesh.release();
      outlineMesh.release();
      for (ResourceBitmapSource source : bufferArray) {
         source.release();
      }
      for (ResourceBitmapSource source : effectTextures) {
         source.release();
      }
      for (ResourceBitmapSource source : dashShaders) {
         source.release();
      }
      for (LabelRenderer renderer : colorTables) {
         renderer.release();
      }
      for (LabelRenderer renderer : buttons) {
         renderer.release();
      }
      for (GlowBatch glow : spriteSources) {
         glow.release();
      }
      for (BitmapFont font : animClips) {
         font.release();
      }
      for (BitmapFont font : animTracks) {
         font.release();
      }
      // Each entry of activeBodies must be a List of SpritePart, or the cast fails. The size is
      // read once, so the list must not change while releasing.
      ArrayList bodies = this.activeBodies;
      int bodyCount = bodies.size();
      int bodyIndex = 0;
      while (bodyIndex < bodyCount) {
         Object entry = bodies.get(bodyIndex);
         bodyIndex++;
         for (SpritePart part : (List<SpritePart>) entry) {
            part.release();
         }
      }
      for (BitmapFont font : fonts) {
         font.release();
      }
      for (BitmapFont font : boneTracks) {
         font.release();
      }
      // Like activeBodies, every entry of eventQueue must be a List of SpritePart.
      ArrayList events = eventQueue;
      int eventCount = events.size();
      int eventIndex = 0;
      while (eventIndex < eventCount) {
         Object entry = events.get(eventIndex);
         eventIndex++;
         for (SpritePart part : (List<SpritePart>) entry) {
            part.release();
         }
      }
      for (ImageBitmapLoader loader : ownBlobRenderers) {
         loader.release();
      }
      for (ImageBitmapLoader loader : iconSources) {
         loader.release();
      }
      for (BitmapLoader loader : lightArrayA) {
         loader.release();
      }
      for (BitmapLoader loader : indexMeshes) {
         loader.release();
      }
      for (BitmapLoader loader : lightArrayC) {
         loader.release();
      }
      for (BitmapLoader loader : lightArrayD) {
         loader.release();
      }
      for (LabelBitmapLoader loader : fontAtlases) {
         loader.release();
      }
      for (LabelRenderer renderer : glyphTables) {
         renderer.release();
      }
      for (LabelRenderer renderer : effectArrayA) {
         renderer.release();
      }
      for (BitmapLoader loader : effectArrayB) {
         loader.release();
      }
      for (BitmapLoader loader : effectArrayC) {
         loader.release();
      }
      for (ImageBitmapLoader loader : musicTracks) {
         loader.release();
      }
   }

   public final void clearScreen(float depth) {
      byte background = mapCamera.background;
      // Backgrounds 0 and 3 clear to transparent black, 1 and 4 to opaque black, and 2 to light
      // grey. Any other value keeps whatever clear color GL last had.
      if (background != 0) {
         if (background != 1) {
            if (background == 2) {
               GLES20.glClearColor(0.925F, 0.925F, 0.9F, 1.0F);
            } else if (background == 3) {
               GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            } else if (background == 4) {
               GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            }
         } else {
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
         }
      } else {
         GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
      }
      // The depth clear value is set before the clear so both buffers are reset in one call.
      GLES20.glClearDepthf(depth);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
   }

   // Activates the program for the given object kind and variant; returns the kind now active,
   // or the previous kind when activation failed.
   public final byte selectProgram(byte kind, int variant, int colorIndex, float x, float y, float size, int previousBuffer, byte previousKind) {
      boolean usesQuadBuffer = false;
      float[] color = viewMatrix2;
      boolean active;
      if (kind != 0) {
         if (kind != 1) {
            if (kind != 3) {
               switch (kind) {
                  case 5:
                     active = cursorTexture.use();
                     batch.setColor(color);
                     break;
                  case 6:
                     // A variant outside 0 to 2 yields false, so the object is skipped and
                     // previousKind is returned.
                     active = variant != 0 ? variant != 1 ? variant != 2 ? false : bombPowerupSprite.use() : defeatBanner.use() : attractorShotSprite.use();
                     batch.setColor(color);
                     break;
                  case 7:
                     active = variant != 0 ? variant != 1 ? variant != 2 ? false : barrelFrameImage.use() : bombShotSprite.use() : flashImage.use();
                     batch.setColor(color);
                     break;
                  case 8:
                     active = variant != 0
                           ? variant != 1
                           ? variant != 2 ? variant != 3 ? variant != 4 ? variant != 5 ? false : damageFlash.use() : clockOverlay.use() : cloudLayer.use() : dragBox.use()
                           : miniMap.use() : depthBuffer.use();
                     batch.setColor(color);
                     break;
                  case 9:
                     active = worldRadiusCircle.use();
                     batch.setColor(color);
                     break;
                  case 10:
                     active = coinParticleSprite.use();
                     batch.setColor(color);
                     break;
                  case 11:
                     active = effectTexture.use();
                     batch.setColor(color);
                     break;
                  case 12:
                     active = debugText.use();
                     batch.setColor(color);
                     break;
                  case 13:
                     active = poisonShotSprite.use();
                     batch.setColor(color);
                     break;
                  case 14:
                     active = variant != 0 ? variant != 1 ? variant != 2 ? false : ejectParticleSprite.use() : goalIndicator.use() : beamEffect.use();
                     batch.setColor(color);
                     break;
                  case 15:
                     active = attractorPowerupSprite.use();
                     batch.setColor(color);
                     break;
                  case 16:
                     active = arrowLayer.use();
                     batch.setColor(color);
                     break;
                  default:
                     // Kinds 2 and 4, negative kinds and kinds above 16 all land here. colorIndex
                     // must be a valid index into dotPalette or the lookup throws.
                     active = debrisLayer.use();
                     batch.setPackedColor(dotPalette[colorIndex]);
                     break;
               }
            } else {
               active = cloakEffect.use();
               // Kind 3 takes its packed color from renderBuffers, so colorIndex must be in range
               // for that array.
               batch.setPackedColor(renderBuffers[colorIndex]);
            }
         } else {
            active = variant != 0 ? variant != 1 ? variant != 2 ? false : healLayer.use() : bigDotSprite.use() : barTexture.use();
            batch.setColor(color);
         }
      } else {
         active = boostGlow.use();
         batch.setColor(color);
      }
      if (active) {
         batch.setTransform(x, y, size, 0.991F);
         // Kinds 6 and 14 are drawn from the shared quad buffer
         if ((kind == 6 || kind == 14) && previousKind != 6 && previousKind != 14) {
            GameProgram program = batch;
            // Clearing boundBuffer to -1 right before bindBuffer means the quad buffer is bound on
            // entry to kinds 6 and 14, whatever id the program last recorded.
            program.boundBuffer = -1;
            program.bindBuffer(quadBuffers[0], 6);
            usesQuadBuffer = true;
         }
         // Leaving kind 6 or 14 for any other kind unbinds the quad buffer and restores
         // previousBuffer, so the caller must pass the buffer that was bound before the quad run
         // began.
         if (kind != 6 && kind != 14 && (previousKind == 6 || previousKind == 14)) {
            batch.unbind();
            batch.restoreBuffer(previousBuffer);
         }
         if (usesQuadBuffer) {
            batch.drawTriangles();
            return kind;
         }
         batch.draw();
         return kind;
      }
      // When use() fails, nothing is drawn and no buffer is switched. previousKind is returned so
      // the caller's record of the bound buffer stays accurate.
      return previousKind;
   }

   public final void drawMarkers() {
      if (!markerTexture.use()) {
         return;
      }
      // One quad buffer bind serves every marker. It is unbound after the loop even when nothing
      // was drawn, but is never bound when the texture's use() fails.
      batch.bindBuffer(quadBuffers[0], 6);
      for (MapMarker marker : (LinkedList<MapMarker>) drawSelection) {
         float radius = GameConstants.markerRadius;
         float zoom = this.zoom;
         // Size is the marker radius in screen units and doubles as the half-extent in the
         // visibility test.
         float size = radius * zoom;
         float markerX = marker.x;
         CircleBody camera = this.camera;
         float screenX = (markerX - camera.posX) * zoom + cameraOffsetX;
         float screenY = (camera.posY - marker.y) * zoom + cameraOffsetY;
         // Skip markers that lie fully outside the view
         if (!(screenX + size < 0.0F) && !(screenX - size > viewWidth) && !(screenY + size < 0.0F) && !(screenY - size > viewHeight)) {
            batch.setPackedColor(marker.color);
            batch.setTransform(screenX, screenY, size, 0.993F);
            batch.drawTriangles();
         }
      }
      batch.unbind();
   }
}
