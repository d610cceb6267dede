/*
 * Mutable holder pairing an integer id with float x and y coordinates.
 */
package net.ixvevel;

public final class TaggedPoint {
	public int id;
	public float x;
	public float y;
}
