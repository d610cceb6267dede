/*
 * A single shared Sentinel object, reached through the static instance field.
 */
package app.util2;

public final class Sentinel {
    public static final Sentinel instance = new Sentinel();
}
