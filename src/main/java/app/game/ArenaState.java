package app.game;

/**
 * Unit state holder; the game only creates it or clears the reference.
 */
public final class ArenaState {
}
