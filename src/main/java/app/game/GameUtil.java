package app.game;

/**
 * Small helpers Unit calls.
 */
public final class GameUtil {
    private GameUtil() {
    }

    /** The mask with only bit n set, as compared against Unit.zoomFlags. */
    public static int bit(int n) {
        return 1 << n;
    }

    /**
     * The darker shade of a blob colour kept as Unit.shadeColor: each RGB channel at two thirds,
     * alpha kept.
     */
    public static int darkenColor(int color) {
        int r = ((color >> 16) & 0xFF) * 2 / 3;
        int g = ((color >> 8) & 0xFF) * 2 / 3;
        int b = (color & 0xFF) * 2 / 3;
        return (color & 0xFF000000) | (r << 16) | (g << 8) | b;
    }
}
