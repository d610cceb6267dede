/*
 * Holds a fixed, statically shared table of three integer resource identifiers.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int[] resourceIds = new int[]{
        2130968647,
        2130968683,
        2130968835
    };
}
