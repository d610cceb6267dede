/*
 * Plain mutable holder of two booleans and two floats, with no behaviour.
 */
package app.game;

public final class Flags {
    public boolean enabled;
    public boolean locked;
    public float angle;
    public float speed;
}
