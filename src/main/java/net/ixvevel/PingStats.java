package net.ixvevel;

import app.game.NameValidator;

/**
 * Timing statistics: the time each key code was last recorded, a ring of
 * intervals between a key's record and its next event, and a ring of event
 * gaps beyond 50 ms from which a 0–100 score is derived.
 */
public final class PingStats {

	/**
	 * Time (ms) each key was last recorded, indexed by {@code key + 128}.
	 */
	public final long[] timestamps = new long[256];

	/**
	 * 10-slot ring of intervals (ms) between a key's recorded time and a
	 * later event for it.
	 */
	public final long[] intervals = new long[10];

	/**
	 * 20-slot ring of gaps between consecutive events; each slot holds
	 * {@code max(0, gapMs - 50)}.
	 */
	public final int[] samples = new int[20];

	/**
	 * Key of the last event that matched a recorded timestamp.
	 */
	public byte lastKey = Byte.MIN_VALUE;

	/**
	 * Write cursor for {@link #intervals}; advanced before each write and
	 * wrapped to 0.
	 */
	public int sampleIndex = 0;

	/**
	 * Time (ms) of the most recent {@link #recordEvent} call, or 0 before
	 * the first call.
	 */
	public long lastTime = 0;

	/**
	 * Running sum of {@link #samples}.
	 */
	public int sampleSum = 0;

	/**
	 * Write cursor for {@link #samples}, wrapping back to 0.
	 */
	public int sampleCursor = 0;

	/**
	 * Score (0–100) computed from {@link #sampleSum}, or {@code -1} until a
	 * second event has been recorded.
	 */
	public int score = -1;

	/** Records the current time for the given key. */
	public void recordDown(byte key) {
		long now = System.nanoTime();
		// unused read of the shared table
		byte[] table = NameValidator.TABLE;
		// Adding 128 maps keys -128..127 onto indices 0..255. Nanoseconds are stored as
		// milliseconds.
		this.timestamps[key + 128] = now / 1000000;
	}

	/**
	 * Records an event for the given key.
	 *
	 * <p>
	 * The gap since the previous event, minus 50 ms and floored at 0, goes
	 * into {@link #samples} and {@link #score} is recomputed. If the key
	 * differs from {@link #lastKey} and has a recorded time, the time since
	 * that record goes into {@link #intervals} and the key becomes
	 * {@link #lastKey}.
	 */
	public void recordEvent(byte key) {
		long nanoTime = System.nanoTime() / 1000000;
		// unused read of the shared table
		byte[] table = NameValidator.TABLE;
		if (lastTime != 0) {
			// Example: events 120 ms apart store 70, and events 30 ms apart store 0.
			int intervalVar = (int) (nanoTime - lastTime - ((long) 50));
			if (intervalVar < 0) {
				intervalVar = 0;
			}
			int sumVar = sampleSum;
			int indexVar = sampleCursor;
			// Subtracting the overwritten slot before adding the new one keeps sampleSum equal to
			// the sum of all 20 slots.
			int sumVar2 = sampleSum = sumVar - samples[indexVar];
			samples[indexVar] = intervalVar;
			int sumVar3 = sampleSum = sumVar2 + intervalVar;
			sampleCursor++;
			if (sampleCursor >= samples.length) {
				sampleCursor = 0;
			}
			// The score is 100 / (mean / 50 + 1), where the mean divides by all 20 slots. A sum of
			// 0 scores 100, and a sum of 1000 (mean 50) scores 50.
			score = Math.round(Math
					.abs(1 / Math.abs((float) sumVar3 / (float) samples.length / (float) 50 + 1)) * (float) 100);
		}
		lastTime = nanoTime;
		if (key != lastKey) {
			int index = key + 128;
			long l = timestamps[index];
			// A timestamp of 0 means the key was never recorded. Once a key matches, its repeat
			// events add nothing until another key matches.
			if (l != 0) {
				long l2 = nanoTime - l;
				// The cursor advances before the write, so the first interval lands in slot 1.
				sampleIndex++;
				if (sampleIndex >= intervals.length) {
					sampleIndex = 0;
				}
				intervals[sampleIndex] = l2;
				lastKey = key;
			}
		}
	}

	/** Mean of all {@link #intervals} slots, empty slots included. */
	public long averageInterval() {
		long sum = 0;
		for (long l : intervals) {
			sum += l;
		}
		// Empty slots count as zero. For example, three intervals of 100 ms average to 30.
		return sum / intervals.length;
	}
}
