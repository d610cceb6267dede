package app.game;

/**
 * Base holding an active flag and elapsed, duration and remaining counts. No behaviour is defined
 * here.
 */
public abstract class CooldownState {

  public boolean active;
  public int elapsed;
  public int duration;
  public int remaining;

  public CooldownState() {
  }
}
