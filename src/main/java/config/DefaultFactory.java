package config;

/**
 * Kept by Connection's executor constructor with its kind; nothing reads it back.
 */
public final class DefaultFactory {
	public final int kind;

	public DefaultFactory(int kind) {
		this.kind = kind;
	}
}
