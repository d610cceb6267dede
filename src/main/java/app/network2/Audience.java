/*
 * Defines a fixed set of shared constant instances in two groups: the third constructor argument
 * is 0 for the six account types in ACCOUNT_TYPES and 1 for the three visibility settings in
 * VISIBILITY. Codes restart at 0 in each group, so PUBLIC and ACCOUNT share code 0. A code
 * therefore identifies an instance only together with its group. fromLabel looks up visibility
 * settings by label, and toString returns the label.
 */
package app.network2;

public final class Audience {

    public static final Audience ACCOUNT;
    public static final Audience[] ACCOUNT_TYPES;
    public static final Audience CLAN;
    public static final Audience CLAN_AND_FRIENDS;
    public static final Audience CLAN_PARTICLE;
    public static final Audience CLAN_PET;
    public static final Audience FRIENDS;
    public static final Audience PARTICLE;
    public static final Audience PET;
    public static final Audience PUBLIC;
    public static final Audience[] VISIBILITY;

    public final byte code;
    public final String label;
    /**
     * Group marker: 0 for account types, 1 for visibility settings. It is not a position in either
     * array.
     */
    public final int ordinal;

    static {
        ACCOUNT = new Audience((byte) 0, "ACCOUNT", 0);
        CLAN = new Audience((byte) 1, "CLAN", 0);
        PET = new Audience((byte) 2, "PET", 0);
        CLAN_PET = new Audience((byte) 3, "CLAN_PET", 0);
        PARTICLE = new Audience((byte) 4, "PARTICLE", 0);
        CLAN_PARTICLE = new Audience((byte) 5, "CLAN_PARTICLE", 0);
        ACCOUNT_TYPES = new Audience[]{ACCOUNT, CLAN, PET, CLAN_PET, PARTICLE, CLAN_PARTICLE};
        PUBLIC = new Audience((byte) 0, "PUBLIC", 1);
        CLAN_AND_FRIENDS = new Audience((byte) 1, "CLAN_AND_FRIENDS", 1);
        FRIENDS = new Audience((byte) 2, "FRIENDS", 1);
        VISIBILITY = new Audience[]{PUBLIC, CLAN_AND_FRIENDS, FRIENDS};
    }

    public Audience(final byte code, final String label, final int ordinal) {
        this.ordinal = ordinal;
        this.code = code;
        this.label = label;
    }

    /**
     * Scans only the first three VISIBILITY entries, so the bound 3 must match that array's
     * length. An account-type label such as "CLAN", a null label or an unknown label all give
     * null.
     */
    public static Audience fromLabel(final String label) {
        for (int i = 0; i < 3; ++i) {
            final Audience audience = Audience.VISIBILITY[i];
            if (audience.label.equals(label)) {
                return audience;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        switch (this.ordinal) {
            default:
                return this.label;
            case 0:
                return this.label;
        }
    }
}
