/*
 * Callback for match updates: onChange carries a summary with a region, while onDetailedChange
 * adds state, joinability and untyped participant lists.
 */
package app.match;

import java.util.ArrayList;

public interface MatchListener {

    void onChange(int matchId, String timePlayedText, Tier tier, int score, int region);

    void onDetailedChange(int matchId, String timePlayedText, app.match.Tier tier, int score, int state, boolean joinable, ArrayList players, ArrayList invites, ArrayList owners, ArrayList rivals, ArrayList rivalTeamNames);

}
