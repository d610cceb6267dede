/*
 * Plain data holder for a caption, an icon resource and a display duration in milliseconds.
 */
package app.network2;

public final class Banner {
    public CharSequence caption;
    public int iconRes;
    public int durationMs;
}
