package app.game;

/**
 * Team queue and tournament states; the server sends an index into VALUES (six states).
 * GameSession turns SEARCHING into MATCHED once a team count arrives, and TourneyFragment lets
 * the player enter the match while REGISTERING.
 */
public final class ColorScheme {
    public static final ColorScheme NONE = new ColorScheme((byte) 0);
    public static final ColorScheme AVAILABLE = new ColorScheme((byte) 1);
    public static final ColorScheme SEARCHING = new ColorScheme((byte) 2);
    public static final ColorScheme MATCHED = new ColorScheme((byte) 3);
    public static final ColorScheme REGISTERING = new ColorScheme((byte) 4);
    public static final ColorScheme[] VALUES = {NONE, AVAILABLE, SEARCHING, MATCHED, REGISTERING, new ColorScheme((byte) 5)};

    public final byte code;

    public ColorScheme(byte code) {
        this.code = code;
    }
}
