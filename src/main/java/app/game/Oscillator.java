/*
 * Models a round body whose radius is held between MIN_SIZE and MAX_SIZE and whose angle turns on
 * every update, at a rate that depends on the current radius and in a direction set by index
 * parity. configure places and resizes the body, sets lane and period, and zeroes the angle;
 * update first moves the body through advanceWithStop, then advances and wraps the angle.
 */
package app.game;

import math.AngleInterpolator;

public final class Oscillator extends CircleBody {
   public static final float MIN_SIZE = MathUtil.safeSqrt(70.0F);
   public static final float MAX_SIZE = MathUtil.safeSqrt(560.0F);
   public static final float MAX_DISTANCE = MathUtil.safeSqrt(2000.0F);
   public final int index;
   public int lane = 0;
   public int periodFrames = 60;
   public float angle = 0.0F;

   public Oscillator(int index, int lane, float x, float y, float velX, float velY) {
      this.index = index;
      // New instances start at MAX_SIZE with a 60-frame period.
      this.configure(lane, x, y, velX, velY, MAX_SIZE, 60);
   }

   @Override
   public final boolean update(float delta) {
      boolean result = this.advanceWithStop(delta, 0.0F);
      // ratio is 0 when currentRadius equals MAX_SIZE and 1 at MIN_SIZE; halfway between the two
      // radii it is 0.5.
      float ratio = (MAX_SIZE - this.currentRadius) / (MAX_SIZE - MIN_SIZE);
      float speed = MathUtil.lerp(ratio, 0.0033333334F, 0.026666667F);
      // Even indices (0, 2, ...) turn with negative speed and odd ones with positive, so
      // neighbours by index turn opposite ways.
      if(this.index % 2 == 0) {
         speed = -speed;
      }

      this.angle = AngleInterpolator.multiplyAdd(speed, 60.0F, delta, this.angle);

      // The angle is wrapped back into range in both directions.
      while(this.angle >= 6.2831855F) {
         this.angle -= 6.2831855F;
      }
      while(this.angle < 0.0F) {
         this.angle += 6.2831855F;
      }

      return result;
   }

   public final void configure(int lane, float x, float y, float velX, float velY, float size, int periodFrames) {
      // A size below MIN_SIZE is raised to MIN_SIZE and one above MAX_SIZE is lowered to MAX_SIZE
      // before reset sees it.
      float clamped = size;
      if(size < MIN_SIZE) {
         clamped = MIN_SIZE;
      }

      if(clamped > MAX_SIZE) {
         clamped = MAX_SIZE;
      }

      this.reset(x, y, clamped);
      this.lane = lane;
      this.velX = velX;
      this.velY = velY;
      this.periodFrames = periodFrames;
      // The angle restarts at 0 on every configure, so a reused instance carries no rotation over.
      this.angle = 0.0F;
   }
}
