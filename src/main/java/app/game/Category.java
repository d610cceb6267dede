/*
 * Builds a fixed table of ten Category instances with ids 0 to 9, placed so that VALUES[i].id
 * equals i and an id can serve directly as an array index.
 */
package app.game;

public final class Category {
    public static final Category[] VALUES;

    public final byte id;

    public Category(byte id) {
        this.id = id;
    }

    static {
        // Keep the entries in id order so that the VALUES[i].id == i match holds.
        VALUES = new Category[]{
                new Category((byte) 0),
                new Category((byte) 1),
                new Category((byte) 2),
                new Category((byte) 3),
                new Category((byte) 4),
                new Category((byte) 5),
                new Category((byte) 6),
                new Category((byte) 7),
                new Category((byte) 8),
                new Category((byte) 9)
        };
    }

    @Override
    public final String toString() {
        throw new RuntimeException("not implemented");
    }
}
