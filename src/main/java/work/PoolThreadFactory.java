package work;

import java.util.concurrent.ThreadFactory;

/**
 * Threads for Connection's two pools; the flag makes them daemon threads.
 */
public final class PoolThreadFactory implements ThreadFactory {
	public final boolean daemon;

	public PoolThreadFactory(boolean daemon) {
		this.daemon = daemon;
	}

	@Override
	public final Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(this.daemon);
		return thread;
	}
}
