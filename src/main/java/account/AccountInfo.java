package account;

import app.game.Rank;

/**
 * The clan part of an account's profile, filled from the account-info reply (clanID, ClanName,
 * ClanColors, ClanRole) and handed to GameEventListener.onGameStateUpdated.
 */
public final class AccountInfo {
    public int clanId;
    public String clanName;
    public byte[] clanColors;
    public Rank clanRole;
}
