package tourney;

import app.game.ColorScheme;
import java.util.ArrayList;

/**
 * Tournament and team queue updates from GameSession (packets 85 and 89).
 */
public interface TourneyListener {
    void onResultsUpdate(ArrayList leaderboardA, ColorScheme gameMode, int myPositionA, int myPositionB, ArrayList leaderboardB, int positionCount, ArrayList prizes);

    void onStatusUpdated(ColorScheme variantID, int startsInSeconds, boolean canRegister, boolean isRegistered);
}
