/*
 * Stateless, so ONE, TWO and THREE compare equal only to themselves.
 */
package net.ixvevel;

/** Three distinct marker instances. */
public final class KindTag {

	public static final KindTag ONE = new KindTag();

	public static final KindTag TWO = new KindTag();

	public static final KindTag THREE = new KindTag();

}
