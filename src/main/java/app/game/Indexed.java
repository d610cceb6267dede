/*
 * Read accessors for an item's removal state, weight, flags, position and index.
 */
package app.game;

public interface Indexed {
    boolean isRemoved();

    float getWeight();

    short getFlags();

    float getX();

    float getY();

    int getIndex();
}
