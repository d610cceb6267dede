package app.alerts;

/**
 * A push alert of a reviewed clan skin, queued by NotificationReceiver and shown by its title.
 */
public final class ClanSkinNotification {
    public final String title;
    public final int skinId;
    public final String clanName;
    public final boolean accepted;

    public ClanSkinNotification(String title, int skinId, String clanName, boolean accepted) {
        this.title = title;
        this.skinId = skinId;
        this.clanName = clanName;
        this.accepted = accepted;
    }

    @Override
    public final String toString() {
        return title;
    }
}
