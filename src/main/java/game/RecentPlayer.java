package game;

import app.game.Kind;

/**
 * A player seen recently, kept by GameSession.updatePlayerCache (at most 100, most recent last)
 * and listed by RecentPlayersFragment. Fields stay null until a packet carries them.
 */
public final class RecentPlayer {
    public final int accountId;
    public String playerName;
    public Kind playerNameFont;
    public byte[] playerNameColors;
    public String accountName;
    public byte[] accountNameColors;
    public String clanName;
    public byte[] clanColors;

    public RecentPlayer(int accountId) {
        this.accountId = accountId;
    }
}
