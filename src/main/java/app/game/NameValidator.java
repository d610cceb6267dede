package app.game;

/**
 * Name and name-colour helpers, and the small time and address conversions the packets share.
 * DEFAULT_BYTES is the colour code list of a name that has no colours of its own (an empty list,
 * so the name is drawn plain).
 */
public final class NameValidator {
    public static final byte[] DEFAULT_BYTES = new byte[0];

    /**
     * The level colour a player has before choosing one: palette code -1, white (the same code
     * PlayerSettings fills unset name colours with).
     */
    public static final byte[] DEFAULT_LEVEL_COLORS = {(byte) -1};

    /**
     * A blob colour (GameSettings.limit, saved as "blobColor") from any int: its low 24 bits as an
     * opaque RGB colour, so a random int gives a random colour.
     */
    public static int toBlobColor(int bits) {
        return 0xFF000000 | bits;
    }

    /**
     * A game-server address as sent in an int, most significant byte first: 0x7F000001 gives
     * "127.0.0.1".
     */
    public static String formatAddress(int address) {
        return (address >>> 24) + "." + (address >>> 16 & 0xFF) + "." + (address >>> 8 & 0xFF) + "." + (address & 0xFF);
    }

    /**
     * End times travel as milliseconds relative to the moment of writing; this turns one back into
     * a clock time (the inverse of toRelative).
     */
    public static long fromRelative(int relativeMillis, long now) {
        return now + relativeMillis;
    }

    public static int toRelative(long endTime, long now) {
        return (int) (endTime - now);
    }

    /**
     * An effect that has remainingSeconds left at clock time now ends at the returned clock time
     * in milliseconds.
     */
    public static long toAbsoluteTime(int remainingSeconds, long now) {
        return now + remainingSeconds * 1000L;
    }
}
