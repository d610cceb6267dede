package app.network2;

import java.util.List;

import collections.ArrayUtils;
import random.RandomSource;
import random.XorWowSource;

public abstract class EmojiPicker {
	public static final List<String> EMOJIS = ArrayUtils.asList(new String[]{"\uD83C\uDF0D", "\uD83C\uDF0E", "\uD83C\uDF0F"});

	/**
	 * A non-null seed always yields the same emoji. A null seed uses the shared default source.
	 */
	public static String pickEmoji(Integer seed) {
		RandomSource random;
		if (seed != null) {
			int n = seed.intValue();
			XorWowSource g = new XorWowSource();
			// State comes from n, its sign (state1 is 0 or -1) and its complement.
			g.state0 = n;
			g.state1 = n >> 31;
			g.state2 = 0;
			g.state3 = 0;
			g.state4 = ~n;
			g.addend = (n << 10) ^ (g.state1 >>> 4);
			if ((n | g.state1 | g.state4) == 0)
				throw new IllegalArgumentException("Initial state must have at least one non-zero element.");

			// Warm up the generator
			for (int i = 0; i < 64; i++)
				g.nextInt();

			random = g;
		} else {
			random = RandomSource.DEFAULT;
		}

		return (String)EMOJIS.get(random.nextInt(EMOJIS.size()));
	}
}
