/*
 * Looks up shared, preallocated Cell instances by code: fromCode returns BY_CODE entry 0 to 43, or
 * UNKNOWN (code -1, status -1) for anything else.
 */
package app.game;

public final class Cell {

    public static final Cell UNKNOWN = new Cell((byte) -1, -1);
    public static final Cell[] BY_CODE = new Cell[44];
    /**
     * Every BY_CODE cell starts at -2, and codes 30 to 35, 42 and 43 are set to -1. The field is
     * mutable on shared instances, so a change is seen by every holder.
     */
    public int status;
    public final byte code;

    static {
        for (int i = 0; i < BY_CODE.length; i++) {
            BY_CODE[i] = new Cell((byte) i, -2);
        }

        BY_CODE[30].status = (-1);
        BY_CODE[31].status = (-1);
        BY_CODE[32].status = (-1);
        BY_CODE[33].status = (-1);
        BY_CODE[34].status = (-1);
        BY_CODE[35].status = (-1);
        BY_CODE[42].status = (-1);
        BY_CODE[43].status = (-1);
    }

    public Cell(byte code, int status) {
        this.code = code;
        this.status = status;
    }

    public static final Cell fromCode(int code) {
        return ((code < 0) || (code >= 44)) ? UNKNOWN : BY_CODE[code];
    }
}
