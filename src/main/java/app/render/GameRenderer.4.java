package app.render;

import android.opengl.GLSurfaceView;
import app.batch.TexturedProgram;
import app.bitmap.BitmapSourceBase;
import app.bitmap.GoalIndicator;
import app.bitmap.ResourceBitmapSource;
import app.bitmap.SolidColorBitmap;
import app.color.ColorScheme;
import app.game.BattleEngine;
import app.game.GameMode;
import app.game.ShopItem;
import app.game.TileState;
import app.game.Unit;
import software.torrozo.nebulous.views.GameView;

public final class GameRenderer implements GLSurfaceView.Renderer {

  /**
   * Capacity of each effect's particle ring; the index math below assumes every particles array
   * has exactly this length.
   */
  private static final int TRAIL_HISTORY = 16;

  public float viewWidth;
  public float viewHeight;
  public float offsetX;
  public float offsetY;
  public boolean showAll;
  public ColorScheme renderState;
  public int drawMode;
  public boolean detailEnabled;
  public boolean effectsEnabled;
  public int drawIndex;
  public Unit camera;
  public float zoom;
  public final float[] matrix;
  public final SolidColorBitmap solidSprite;
  public final GoalIndicator goalIndicator;
  public final ResourceBitmapSource defaultParticleSprite;
  public final ResourceBitmapSource particleSprite28;
  public final ResourceBitmapSource particleSprite1;
  public final ResourceBitmapSource particleSprite2;
  public final ResourceBitmapSource particleSprite4;
  public final ResourceBitmapSource particleSprite5;
  public final ResourceBitmapSource particleSprite6;
  public final ResourceBitmapSource particleSprite7;
  public final ResourceBitmapSource particleSprite8;
  public final ResourceBitmapSource particleSprite35;
  public final ResourceBitmapSource particleSprite36;
  public final ResourceBitmapSource particleSprite37;
  public final ResourceBitmapSource particleSprite38;
  public final ResourceBitmapSource particleSprite30;
  public final ResourceBitmapSource particleSprite31;
  public final ResourceBitmapSource particleSprite32;
  public final ResourceBitmapSource particleSprite43;
  public final ResourceBitmapSource particleSprite44;
  public final ResourceBitmapSource particleSprite45;
  public final ResourceBitmapSource particleSprite39;
  public final ResourceBitmapSource particleSprite40;
  public final ResourceBitmapSource particleSprite41;
  public final ResourceBitmapSource particleSprite46;
  public final ResourceBitmapSource particleSprite13;
  public final ResourceBitmapSource particleSprite14;
  public final ResourceBitmapSource particleSprite15;
  public final ResourceBitmapSource particleSprite16;
  public final ResourceBitmapSource particleSprite17;
  public final ResourceBitmapSource particleSprite18;
  public final ResourceBitmapSource particleSprite19;
  public final ResourceBitmapSource particleSprite21;
  public final ResourceBitmapSource particleSprite22;
  public final ResourceBitmapSource particleSprite23;
  public final ResourceBitmapSource particleSprite24;
  public final ResourceBitmapSource extraSprite1;
  public final ResourceBitmapSource particleSprite25;
  public final ResourceBitmapSource particleSprite26;
  public final ResourceBitmapSource particleSprite27;
  public final ResourceBitmapSource particleSprite20;
  public final ResourceBitmapSource particleSprite9;
  public final ResourceBitmapSource particleSprite10;
  public final ResourceBitmapSource particleSprite11;
  public final ResourceBitmapSource particleSprite34;
  public final ResourceBitmapSource particleSprite12;
  public final ResourceBitmapSource particleSprite29;
  public final ResourceBitmapSource particleSprite33;
  public final ResourceBitmapSource extraSprite2;
  public final ResourceBitmapSource extraSprite3;
  public final ResourceBitmapSource extraSprite4;
  public final ResourceBitmapSource extraSprite5;
  public final ResourceBitmapSource extraSprite6;
  public final ResourceBitmapSource extraSprite7;
  public final float[] colorBuffer;
  public ArenaRenderer[] effects;
  public BattleEngine gameState;
  public int[] bufferIds;
  public int[] quadBuffers;
  public TexturedProgram batch;
  public float frameDelta;
  public int frameIndex;
  public boolean needsRedraw;
  public boolean contextReady;

  /**
   * Draws the particles of every visible arena effect. Each live particle is first moved for
   * this frame according to the animation of its effect's template, then culled against the
   * view and drawn with the sprite chosen for its kind.
   */
  public final void drawSprites() {
    // camera and gameState are dereferenced only after the three flags pass, so they must be set
    // whenever those flags are true. Nothing is drawn without cells or spectate time, or with no
    // players.
    if (detailEnabled && effectsEnabled && contextReady
        && (this.camera.cellCount > 0 || this.gameState.spectateTime > 0.0F)
        && this.gameState.playerCount > 0) {
      // The quad buffer is bound once for the whole pass and paired with releaseVertexCount after
      // the loop. When the gate fails, neither call happens.
      batch.bindInterleavedBuffer(quadBuffers[0], 6);
      for (int i = 0; i < effects.length; i++) {
        ArenaRenderer rd = effects[i];
        // Fading effects are still drawn so their trails can finish after the effect stops being
        // visible.
        if (!rd.visible && !rd.fading) {
          continue;
        }

        // effects and units are parallel arrays: effect i belongs to units[i], so units must be at
        // least as long as effects.
        Unit unit = this.gameState.units[i];
        int ownerId = unit.ownerId;
        // The main unit has a nonzero owner and is either owner -1 or any owner while showAll is
        // set.
        boolean isMainUnit = ownerId != 0 && (showAll || ownerId == -1);
        boolean isCurrentRole = unit.tileState != TileState.DEFAULT || isMainUnit;

        for (int n = 0; n < rd.particleCount; n++) {
          // particles live in a ring buffer that ends just before the head index
          int idx = (rd.head - rd.particleCount + n + TRAIL_HISTORY) % TRAIL_HISTORY;
          Particle2 particle = rd.particles[idx];
          // A non-positive size marks an empty or expired slot.
          if (particle.size <= 0.0F) {
            continue;
          }

          ObjectAnimState particleAnimation = rd.animStates[particle.animIndex];
          // The switch is on the ordinal of the template's animation, so every case value is tied
          // to that enum's declaration order. Inserting or reordering constants silently moves
          // effects into other branches. All particles of one effect share this branch.
          int animation = rd.template.animation.ordinal();
          float scaledX;
          float scaledY;
          switch (animation) {
            // These two branches place the particle around the animation state's posX/posY with
            // radius heading scaled by size/initialSize. They apply no camera offset or zoom. An
            // inactive or reset state skips the particle. An initialSize of zero would divide by
            // zero and give an infinite or NaN position.
            case 248: {
              if (!particleAnimation.active || particleAnimation.reset) {
                continue;
              }
              // In this branch particle.x holds an angle rather than a position. It grows by
              // frameDelta each frame, so the particle circles one radian per unit of frameDelta.
              particle.x += this.frameDelta;
              scaledX = (float) Math.cos(particle.x) * particleAnimation.heading * particle.size
                  / particle.initialSize + particleAnimation.posX;
              scaledY = (float) Math.sin(particle.x) * particleAnimation.heading * particle.size
                  / particle.initialSize + particleAnimation.posY;
              break;
            }
            case 249: {
              if (!particleAnimation.active || particleAnimation.reset) {
                continue;
              }
              // The radius is 7/8 of the heading at full size, and the angle follows the negated
              // rotation, so the particle does not advance itself here.
              scaledX = (float) Math.cos(-particle.rotation) * particleAnimation.heading * particle.size
                  / particle.initialSize * 7.0F / 8.0F + particleAnimation.posX;
              scaledY = (float) Math.sin(-particle.rotation) * particleAnimation.heading * particle.size
                  / particle.initialSize * 7.0F / 8.0F + particleAnimation.posY;
              break;
            }
            case 87:
            case 348:
            case 349:
            case 350:
            case 351:
            case 352:
            case 746: {
              particle.rotation += particle.spin * this.frameDelta;
              // World to screen: y is flipped because screen y grows downward while world y grows
              // upward. The camera's previous position is the origin.
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 207:
            case 281:
            case 318:
            case 371:
            case 372:
            case 373:
            case 375:
            case 376:
            case 382:
            case 386:
            case 389:
            case 394:
            case 467:
            case 470:
            case 473:
            case 491:
            case 494:
            case 516:
            case 526:
            case 530:
            case 555:
            case 584:
            case 589:
            case 595:
            case 607:
            case 609:
            case 610:
            case 616:
            case 650:
            case 655:
            case 656:
            case 665:
            case 686:
            case 694:
            case 716:
            case 717:
            case 720:
            case 721:
            case 722:
            case 731:
            case 732:
            case 733:
            case 741:
            case 742:
            case 754:
            case 757:
            case 762:
            case 769:
            case 770:
            case 774:
            case 779:
            case 781:
            case 791:
            case 797:
            case 807:
            case 808:
            case 820:
            case 879:
            case 881:
            case 883:
            case 884:
            case 887:
            case 890:
            case 1016:
            case 1033:
            case 1052:
            case 1062:
            case 1064:
            case 1071:
            case 1072: {
              // Damping is applied per frame, not per unit of time, so the slowdown depends on
              // frame rate. After 10 frames the velocity is 0.95^10, about 0.60 of its start.
              particle.velocityX *= 0.95F;
              particle.velocityY *= 0.95F;
              particle.x += particle.velocityX * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 343:
            case 344:
            case 345:
            case 346:
            case 347:
            case 454:
            case 455:
            case 456:
            case 457:
            case 458:
            case 529:
            case 586:
            case 658:
            case 708:
            case 728:
            case 759:
            case 806:
            case 838:
            case 875:
            case 880:
            case 973: {
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 397:
            case 557:
            case 577:
            case 591:
            case 628:
            case 630:
            case 780:
            case 812:
            case 856:
            case 891:
            case 1009:
            case 1015:
            case 1018:
            case 1029: {
              // Lighter damping: after 10 frames the velocity is 0.97^10, about 0.74 of its start.
              particle.velocityX *= 0.97F;
              particle.velocityY *= 0.97F;
              particle.x += particle.velocityX * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 414:
            case 415:
            case 416:
            case 417:
            case 418:
            case 578:
            case 592:
            case 615:
            case 736:
            case 811:
            case 839:
            case 840:
            case 878:
            case 886: {
              particle.x += particle.velocityX * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              particle.rotation += particle.spin * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 816:
              // Only x velocity is damped, then control falls through to the x-only motion shared
              // with the cases below. y never moves in this group.
              particle.velocityX *= 0.95F;
              // fall through
            case 585:
            case 601:
            case 602:
            case 643:
            case 885: {
              particle.x += particle.velocityX * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 239:
            case 240:
            case 241:
            case 242:
            case 243:
            case 353:
            case 354:
            case 355:
            case 356:
            case 357:
            case 679:
            case 680:
            case 696: {
              particle.x += particle.velocityX * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              particle.rotation += particle.spin * this.frameDelta;
              // horizontal wobble
              float wobbleX = (float) Math.cos((particle.time += this.frameDelta) * 3.0F
                  + particle.rotation + particle.spin) * 2.0F + particle.x;
              scaledX = (wobbleX - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 216:
            case 217:
            case 218:
            case 219:
            case 220:
            case 669:
            case 671:
            case 673:
            case 1063: {
              particle.x += particle.velocityX * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 293:
            case 294:
            case 295:
            case 296:
            case 297:
            case 298:
            case 309:
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
            case 391:
            case 392:
            case 393:
            case 395:
            case 705: {
              particle.y += particle.velocityY * this.frameDelta;
              particle.rotation += particle.spin * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 645:
            case 751:
            case 764: {
              // Position moves before damping, so this frame uses the undamped velocity. That
              // order is the reverse of the groups that damp first.
              particle.y += particle.velocityY * this.frameDelta;
              particle.velocityY *= 0.95F;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 737: {
              // A constant downward pull of 20 per unit of frameDelta, applied to velocity before
              // position.
              particle.velocityY -= 20.0F * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 815:
            case 1028: {
              // Same pull as above at half strength.
              particle.velocityY -= 10.0F * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 955:
            case 959: {
              particle.rotation += particle.spin * this.frameDelta;
              particle.time += this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              // vertical wobble
              scaledY = ((float) Math.cos(particle.time * 3.0F + particle.rotation + particle.spin) * 2.0F
                  + (this.camera.prevY - particle.y)) * this.zoom + offsetY;
              break;
            }
            case 1066:
            case 1067:
            case 1069: {
              particle.y += particle.velocityY * this.frameDelta;
              particle.velocityY *= 0.98F;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            default: {
              // No motion for unlisted animations; the particle is only projected.
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
          }

          float halfW, halfH;
          // ORBIT sizes come from the animation heading, not from zoom. For example, heading 80 at
          // full size gives halfW 10 and halfH 0.8.
          if (rd.template == ShopItem.ORBIT) {
            halfW = particle.size / particle.initialSize * particleAnimation.heading / 8.0F;
            halfH = particleAnimation.heading / 100.0F;
          } else {
            halfW = particle.size * this.zoom;
            halfH = halfW;
          }

          // && binds tighter than ||, so this reads as (kind 2 and not the current role) or (not
          // the main unit and tile state 25). The enlarged extents also feed the culling test
          // below.
          if (particle.kind == 2 && !isCurrentRole || !isMainUnit && unit.tileState.id == 25) {
            halfW *= 2.0F;
            halfH *= 2.0F;
          }

          // The particle is culled only when its whole quad lies outside the view, so partially
          // visible particles still draw.
          if (scaledX + halfW < 0.0F || scaledX - halfW > viewWidth) {
            continue;
          } else if (scaledY + halfH < 0.0F || scaledY - halfH > viewHeight) {
            continue;
          }

          BitmapSourceBase layer = rd.layer;
          if (unit.tileState.id == 30) {
            // cycle through four sprites along the trail
            switch (idx % 4) {
              case 0:
                layer = particleSprite35;
                break;
              case 1:
                layer = particleSprite36;
                break;
              case 2:
                layer = particleSprite37;
                break;
              case 3:
                layer = particleSprite38;
                break;
              default:
                break;
            }
          }

          boolean canDraw;
          // The current role draws with the effect's own layer when it binds. Otherwise, or if
          // that bind fails, the sprite is chosen by kind. If that bind also fails, the particle
          // is skipped.
          if (isCurrentRole && layer.bind()) {
            canDraw = true;
          } else {
            switch (androidx.fragment.app.x0_2.g(particle.kind)) {
              case 1:
                canDraw = particleSprite1.bind();
                break;
              case 2:
                canDraw = particleSprite2.bind();
                break;
              case 3:
              // Kinds 3 and 42 share the solid sprite, and any unlisted value uses the default
              // particle sprite.
              case 42:
                canDraw = solidSprite.bind();
                break;
              case 4:
                canDraw = particleSprite4.bind();
                break;
              case 5:
                canDraw = particleSprite5.bind();
                break;
              case 6:
                canDraw = particleSprite6.bind();
                break;
              case 7:
                canDraw = particleSprite7.bind();
                break;
              case 8:
                canDraw = particleSprite8.bind();
                break;
              case 9:
                canDraw = particleSprite9.bind();
                break;
              case 10:
                canDraw = particleSprite10.bind();
                break;
              case 11:
                canDraw = particleSprite11.bind();
                break;
              case 12:
                canDraw = particleSprite12.bind();
                break;
              case 13:
                canDraw = particleSprite13.bind();
                break;
              case 14:
                canDraw = particleSprite14.bind();
                break;
              case 15:
                canDraw = particleSprite15.bind();
                break;
              case 16:
                canDraw = particleSprite16.bind();
                break;
              case 17:
                canDraw = particleSprite17.bind();
                break;
              case 18:
                canDraw = particleSprite18.bind();
                break;
              case 19:
                canDraw = particleSprite19.bind();
                break;
              case 20:
                canDraw = particleSprite20.bind();
                break;
              case 21:
                canDraw = particleSprite21.bind();
                break;
              case 22:
                canDraw = particleSprite22.bind();
                break;
              case 23:
                canDraw = particleSprite23.bind();
                break;
              case 24:
                canDraw = this.particleSprite24.bind();
                break;
              case 25:
                canDraw = this.particleSprite25.bind();
                break;
              case 26:
                canDraw = particleSprite26.bind();
                break;
              case 27:
                canDraw = this.particleSprite27.bind();
                break;
              case 28:
                canDraw = particleSprite28.bind();
                break;
              case 29:
                canDraw = particleSprite29.bind();
                break;
              case 30:
                canDraw = particleSprite30.bind();
                break;
              case 31:
                canDraw = particleSprite31.bind();
                break;
              case 32:
                canDraw = particleSprite32.bind();
                break;
              case 33:
                canDraw = particleSprite33.bind();
                break;
              case 34:
                canDraw = particleSprite34.bind();
                break;
              case 35:
                canDraw = particleSprite35.bind();
                break;
              case 36:
                canDraw = particleSprite36.bind();
                break;
              case 37:
                canDraw = particleSprite37.bind();
                break;
              case 38:
                canDraw = particleSprite38.bind();
                break;
              case 39:
                canDraw = particleSprite39.bind();
                break;
              case 40:
                canDraw = particleSprite40.bind();
                break;
              case 41:
                canDraw = particleSprite41.bind();
                break;
              case 43:
                canDraw = particleSprite43.bind();
                break;
              case 44:
                canDraw = particleSprite44.bind();
                break;
              case 45:
                canDraw = particleSprite45.bind();
                break;
              case 46:
                canDraw = particleSprite46.bind();
                break;
              default:
                canDraw = defaultParticleSprite.bind();
                break;
            }
          }

          if (canDraw) {
            // One shared scratch array is refilled for every particle, so its contents are valid
            // only until the next particle.
            float[] colorArr = colorBuffer;
            GameView.toColorArray(colorArr, particle.color);
            // Only in MODE_X4 is alpha overwritten: units with flag bit 2 and a positive fade use
            // inverseClamped(fade), and all others draw opaque. In other modes alpha stays as
            // particle.color gives it.
            if (this.gameState.gameMode == GameMode.MODE_X4) {
              if ((unit.flags & 2) != 0) {
                float fade = particleAnimation.fade;
                if (fade > 0.0F) {
                  colorArr[3] = inverseClamped(fade);
                } else {
                  colorArr[3] = 1.0F;
                }
              } else {
                colorArr[3] = 1.0F;
              }
            }
            batch.setColor(colorArr);
            batch.setTransformRevolution(scaledX, scaledY, halfW, halfH, particle.rotation, 0.997F);
            batch.drawTriangles();
          }
        }
      }
      // Reached only after every effect is processed, matching the single bind before the loop.
      batch.releaseVertexCount();
      return;
    }
  }
}
