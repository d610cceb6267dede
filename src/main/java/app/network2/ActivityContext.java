package app.network2;

import software.torrozo.nebulous.application.MainActivity;

/**
 * Pairs a game state with its activity. Used as the consent form's dismiss listener.
 */
public final class ActivityContext {
    public final MainActivity activity;
    public final GameState handler;

    public ActivityContext(GameState handler, MainActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }
}
