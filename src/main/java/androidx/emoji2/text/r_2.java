package androidx.emoji2.text;

import software.torrozo.nebulous.application.MainActivity;

/**
 * The activity's navigator to the player and clan screens: it keeps which player or clan the next
 * screen shows, then switches to that screen. The screens read the target back from here.
 */
public final class r_2 {

    // 1 = a player is shown, 2 = a clan is shown.
    public int mode;
    public int accountId;
    public int clanId;
    // The MainActivity that owns this navigator.
    public Object activity;
    // Shown on the player screen or sent along as report information.
    public Object note;
    // The clan or player name to show.
    public Object name;

    public r_2(MainActivity activity) {
        this.activity = activity;
    }

    /** Opens the given clan screen (statistics, achievements, history, invites, war history) for a clan. */
    public void openClanScreen(byte screen, int clanId) {
        this.mode = 2;
        this.clanId = clanId;
        ((MainActivity) this.activity).sendCommand(screen, (byte) 0);
    }

    /** Opens the profile of a clan. */
    public void openClanScreen(int clanId, CharSequence clanName) {
        this.clanId = clanId;
        this.name = clanName;
        ((MainActivity) this.activity).sendCommand((byte) 20, (byte) 0);
    }

    /** Opens the profile of a player. */
    public void showPlayerDetails(int accountId) {
        showPlayerDetails(accountId, null, null, (byte) 0);
    }

    /** Opens the profile of a player with a note and a name to show there. */
    public void showPlayerDetails(int accountId, CharSequence note, CharSequence name, byte stackMode) {
        this.mode = 1;
        this.accountId = accountId;
        this.note = note;
        this.name = name;
        ((MainActivity) this.activity).sendCommand((byte) 23, stackMode);
    }
}
