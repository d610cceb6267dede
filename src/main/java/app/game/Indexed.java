package app.game;

/**
 * Read-only accessors for an indexed entry. getCode returns a short and getIndex an int.
 */
public interface Indexed {
    boolean isActive();

    float getWeight();

    short getCode();

    float getRadius();

    float getHeight();

    int getIndex();
}
