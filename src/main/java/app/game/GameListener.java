package app.game;

/**
 * Receives GameSession's status notices (its uiListeners).
 */
public interface GameListener {
    void showStatus(byte code, int id, long value);
}
