/*
 * Particle built on CircleBody. update fades alpha up to a cap of 0.6, and setup resets the body
 * and picks a random frame count that depends on the kind byte.
 */
package app.game;

import java.util.Random;

public final class Spark extends CircleBody {

  public float alpha;
  public byte team;
  public byte kind;
  public int frames;
  public byte layer;
  public int lifetime;

  /**
   * Always returns true, whether alpha is still rising or already at the cap.
   */
  @Override
  public final boolean update(float delta) {
    if (this.alpha >= 0.6f) {
      return true;
    }
    // alpha rises by delta and is clamped to 0.6. Example: alpha 0.5 with delta 0.25 gives 0.75,
    // which is clamped to 0.6.
    float raised = this.alpha + delta;
    this.alpha = raised;
    if (raised > 0.6f) {
      this.alpha = 0.6f;
    }
    return true;
  }

  /**
   * computeSparkKind is stored in team and also chooses the frame range, while the lifetime
   * argument is stored in kind.
   */
  public final void setup(byte computeSparkKind, float radius, float friction, byte lifetime, Random random) {
    reset(radius, friction, 3.5f);
    this.team = computeSparkKind;
    this.kind = lifetime;
    // Kinds 1, 6, 7 and 14 draw 0 to 2 frames, kind 8 draws 0 to 5, and every other kind gets 0.
    // The random source is consumed only in the first two cases.
    switch (computeSparkKind) {
      case 1:
      case 6:
      case 7:
      case 14:
        this.frames = random.nextInt(3);
        return;
      case 8:
        this.frames = random.nextInt(6);
        return;
      default:
        this.frames = 0;
        return;
    }
  }
}
