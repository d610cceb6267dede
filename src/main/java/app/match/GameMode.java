/*
 * Defines a fixed set of two match formats, each pairing a byte code with a label that toString
 * returns; VALUES lists them in code order.
 */
package app.match;

public final class GameMode {

    public final byte code;
    public final String label;

    public GameMode(byte code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }

    public static final GameMode TWO_V_TWO = new GameMode((byte) 0, "TWO_V_TWO");
    public static final GameMode THREE_V_THREE = new GameMode((byte) 1, "THREE_V_THREE");
    public static final GameMode[] VALUES = new GameMode[]{TWO_V_TWO, THREE_V_THREE};

}
