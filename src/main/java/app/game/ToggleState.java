/*
 * Holds two flags, enabled and pinned, both false when constructed.
 */
package app.game;

public final class ToggleState {
	
	public boolean enabled;
	public boolean pinned = false;

	public ToggleState() {
		this.enabled = false;
	}
}
