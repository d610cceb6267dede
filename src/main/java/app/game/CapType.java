package app.game;

/**
 * Cap worn by a unit. MARKED and MARKED_ALT mark a unit whose kill counts as special; the four
 * STATE_ caps keep the first display size in Unit.getDisplaySize.
 */
public final class CapType {
    public static final CapType DEFAULT = new CapType(0);
    public static final CapType MARKED = new CapType(1);
    public static final CapType MARKED_ALT = new CapType(2);
    public static final CapType STATE_UI = new CapType(3);
    public static final CapType STATE_VI = new CapType(4);
    public static final CapType STATE_WI = new CapType(5);
    public static final CapType STATE_XI = new CapType(6);

    public final int code;

    public CapType(int code) {
        this.code = code;
    }
}
