/*
 * Immutable pairing of a Wave with a View; equals and hashCode both cover the two fields, so the
 * pair works as a map key or set member.
 */
package app.ui;

import android.view.View;

import app.game.Wave;

import com.google.android.gms.internal.ads.zn0;

import java.util.Objects;

public final class ItemViewPair extends zn0 {

	public final Wave player;
	public final View view;

	public ItemViewPair(Wave e, View v) {
		player = e;
		view = v;
	}

	public boolean equals(Object other) {
		if (!(other instanceof ItemViewPair)) return false;
		ItemViewPair o = (ItemViewPair) other;
		return Objects.equals(player, o.player) && Objects.equals(view, o.view);
	}

	public int hashCode() {
		// Combines as 31*hash(player)+hash(view); a null field hashes to 0.
		int ret = 31 * Objects.hashCode(player);
		ret += Objects.hashCode(view);
		return ret;
	}

	public String toString() {
		Object[] values = {player, view};
		// The labels a and b pair with the values above by index, and the loop puts a comma
		// between entries but none after the last.
		String[] names = "a;b".split(";");
		StringBuilder builder = new StringBuilder();
		UiUtils.appendSimpleName(ItemViewPair.class, builder, "[");
		for (int i = 0; i < names.length; i++) {
			builder.append(names[i]).append("=").append(values[i]);
			if (i != names.length - 1) builder.append(", ");
		}
		return builder.append("]").toString();
	}

}
