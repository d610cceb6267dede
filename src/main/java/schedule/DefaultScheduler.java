package schedule;

/**
 * Kept by Connection's executor constructor with its size; nothing reads it back.
 */
public final class DefaultScheduler {
	public final int size;

	public DefaultScheduler(int size) {
		this.size = size;
	}
}
