/*
 * Picks one of three fixed strings, either at random or repeatably from a seed.
 */
package app.network2;

import java.util.Arrays;
import java.util.List;

import kotlin.random.Random;
import kotlin.random.RandomKt;

public abstract class EmojiPicker {
	public static final List<String> EMOJIS = Arrays.asList(new String[]{"\uD83C\uDF0D", "\uD83C\uDF0E", "\uD83C\uDF0F"});

	public static String pickEmoji(Integer seed) {
		Random random;
		// A given seed always gives the same pick. A null seed uses the shared default generator
		// instead.
		if (seed != null) {
			int n = seed.intValue();
			random = RandomKt.Random(n);
		} else {
			random = Random.Default;
		}

		return EMOJIS.get(random.nextInt(EMOJIS.size()));
	}
}
