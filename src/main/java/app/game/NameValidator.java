package app.game;

import android.graphics.Color;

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
     * A colour from a seed (a unit's colour seed, or GameSettings.limit saved as "blobColor"): the
     * seed's low 24 bits as an opaque RGB colour, so a random int gives a random colour.
     */
    public static int colorFor(int bits) {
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

    /**
     * The fill of a tinted panel (BaseFragment2.tintDrawable): the panel colour's RGB, opaque.
     * This project's reading of the name; the game's own rule is not in the source.
     */
    public static int toFillColor(int panelColor) {
        return 0xFF000000 | (panelColor & 0xFFFFFF);
    }

    /**
     * A darker shade of a colour (a tinted panel's border, the colour picker's back circle): each
     * RGB channel at 70%, alpha kept. This project's reading of the name; the game's own rule is
     * not in the source.
     */
    public static int darker(int fillColor) {
        return Color.argb(Color.alpha(fillColor), (int) (Color.red(fillColor) * 0.7f), (int) (Color.green(fillColor) * 0.7f), (int) (Color.blue(fillColor) * 0.7f));
    }

    /**
     * A stored colour (GameSettings.limit) as the ARGB int the views draw; colours are stored as
     * ARGB ints already.
     */
    public static int toColorInt(int storedColor) {
        return storedColor;
    }

    /**
     * A colour picked for the blob (BlobColorFragment, mode 0) made usable as a blob colour: the
     * picked RGB, fully opaque. This project's reading of the name; the game's own limits are not
     * in the source.
     */
    public static int clampBlobColor(int color) {
        return color | 0xFF000000;
    }

    /**
     * A colour picked for the menu or profile (BlobColorFragment, modes 1 and 2): the picked RGB,
     * fully opaque. This project's reading of the name.
     */
    public static int clampMenuColor(int color) {
        return color | 0xFF000000;
    }

    /**
     * The value stored as GameSettings.limit ("blobColor") for a picked colour; the inverse of
     * toColorInt, so the ARGB int itself.
     */
    public static int encodeColor(int color) {
        return color;
    }

    /**
     * Server tick counts to milliseconds at the given frame length.
     */
    public static long ticksToMillis(int ticks, float frameMillis) {
        return (long) (ticks * frameMillis);
    }

    /**
     * A typed name or chat line with surrounding whitespace removed. This project's reading of the
     * name; the game's own rule is not in the source.
     */
    public static String sanitize(String text) {
        return text.trim();
    }

    /**
     * A name is valid when something other than whitespace remains and it holds no blocked or
     * reserved word (ProfanityFilter.containsModeratorWord: Admin, MOD, SERVER...). This project's
     * reading of the name; the game's own rule is not in the source.
     */
    public static boolean isValid(String name) {
        return name != null && !name.trim().isEmpty() && !ProfanityFilter.containsModeratorWord(name);
    }

    /**
     * A received chat line with each word of ProfanityFilter.blockedWords masked by asterisks.
     * This project's reading of the name; the game's own rule is not in the source.
     */
    public static String filter(String message) {
        StringBuilder out = new StringBuilder(message);
        java.util.regex.Matcher words = java.util.regex.Pattern.compile("\\p{L}+").matcher(message);
        while (words.find()) {
            if (ProfanityFilter.blockedWords.contains(words.group().toLowerCase(java.util.Locale.ROOT))) {
                for (int i = words.start(); i < words.end(); i++)
                    out.setCharAt(i, '*');
            }
        }
        return out.toString();
    }

    /**
     * The byte permutation hash() runs bytes through (i -> 167 i + 13 mod 256, a permutation because
     * 167 is odd). This project's own table: the game's is not in the source.
     */
    public static final byte[] TABLE = new byte[256];

    static {
        for (int i = 0; i < 256; i++)
            TABLE[i] = (byte) (i * 167 + 13);
    }

    /**
     * A 32-bit Pearson hash of value's four bytes (most significant first) through TABLE: output
     * byte j starts from TABLE[first byte + j] and folds in the other bytes. GameSession sends
     * hash(channel) ^ hash(spawnKey) with a spawn; the stand-in server computes the same. This
     * project's own rule: the game's is not in the source.
     */
    public static int hash(int value) {
        int result = 0;
        for (int j = 0; j < 4; j++) {
            int h = TABLE[((value >>> 24) + j) & 0xFF] & 0xFF;
            for (int shift = 16; shift >= 0; shift -= 8)
                h = TABLE[(h ^ (value >>> shift)) & 0xFF] & 0xFF;
            result = (result << 8) | h;
        }
        return result;
    }
}
