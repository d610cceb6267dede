/*
 * Models a round body that one Unit at a time can hold, resting at a spawn point otherwise. attach
 * and detach keep a two-way link: the particle's currentLink and the unit's heldParticle point at
 * each other, and detach clears both. respawn returns the particle to the config position, or to a
 * random height in SOCCER mode, then detaches it and forgets the previous holder. Only the
 * four-argument constructor fills config and mode, which respawn reads.
 */
package app.game;

import codec.instruction.SwitchedCommandPacket;

import java.util.Random;

public class Particle extends CircleBody {
   public static final float BASE_RADIUS = ShadedMarker.BASE_RADIUS;
   public Unit previousLink;
   public Unit currentLink;
   public PlayerCell currentRoute;
   public boolean idle;
   public float timer;
   public boolean ready;
   public ShadedMarker config;
   public GameMode mode;
   public float spread;

   public Particle() {
   }

   /**
    * config and mode are assigned before respawn runs because respawn reads both.
    */
   public Particle(ShadedMarker config, GameMode mode, Random rng, float spread) {
      this.idle = true;
      this.timer = 0.0F;
      this.ready = true;
      this.config = config;
      this.mode = mode;
      this.spread = spread;
      this.respawn(rng);
   }

   /**
    * With boostVelocity true, the releasing unit gets a releaseBoost of 3 in CTF mode or 1.5 in
    * SOCCER mode; other modes and Spinner2 instances leave it unchanged.
    */
   public void detach(boolean boostVelocity) {
      if(this.currentLink != null) {
         Unit u = this.currentLink;
         u.heldParticle = null;
         if(boostVelocity && !(this instanceof Spinner2)) {
            if(this.mode == GameMode.CTF) {
               u.releaseBoost = 3.0F;
            }

            if(this.mode == GameMode.SOCCER) {
               u.releaseBoost = 1.5F;
            }
         }
      }

      // previousLink takes the holder being released, or null when nothing held the particle.
      this.previousLink = this.currentLink;
      this.currentLink = null;
      this.currentRoute = null;
      this.timer = 0.0F;
   }

   public void attach(Unit unit, PlayerCell cell) {
      // Detaching first clears the old holder's heldParticle without any boost, so the old holder
      // no longer points at this particle.
      this.detach(false);
      this.currentLink = unit;
      this.currentRoute = cell;
      // The particle snaps to the cell's position and stops moving.
      this.posX = cell.posX;
      this.posY = cell.posY;
      this.velX = 0.0F;
      this.velY = 0.0F;
      this.idle = false;
      this.timer = 0.0F;
      this.ready = false;
      unit.heldParticle = this;
      unit.actionLog.add(new SwitchedCommandPacket(4));
   }

   public final void respawn(Random rng) {
      float y;
      if(this.mode == GameMode.SOCCER) {
         // nextFloat returns a value in [0, 1), so y lands in [0, spread); x always comes from
         // config.
         y = rng.nextFloat() * this.spread;
      } else {
         y = this.config.posY;
      }

      this.reset(this.config.posX, y, BASE_RADIUS);
      this.ready = true;
      this.velX = 0.0F;
      this.velY = 0.0F;
      this.idle = true;
      this.timer = 0.0F;
      // detach runs after the reset and copies any holder into previousLink, so the next line is
      // needed to clear it.
      this.detach(false);
      this.previousLink = null;
   }
}
