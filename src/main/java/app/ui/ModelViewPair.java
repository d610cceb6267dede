/*
 * Immutable pairing of a TileType model with a View; two pairs are equal only when model and view
 * are each equal, with nulls compared too, and hashCode follows the same two fields.
 */
package app.ui;

import android.view.View;

import app.game.TileType;

import com.google.android.gms.internal.ads.zn0;

import java.util.Objects;

public final class ModelViewPair extends zn0 {

	public final TileType model;
	public final View view;

	public ModelViewPair(TileType model, View view) {
		this.model = model;
		this.view = view;
	}

	public boolean equals(Object other) {
		if (!(other instanceof ModelViewPair)) return false;
		ModelViewPair o = (ModelViewPair) other;
		return Objects.equals(model, o.model)
				&& Objects.equals(view, o.view);
	}

	public int hashCode() {
		// Same fields as equals: 31*hash(model)+hash(view), where a null field counts as 0.
		int ret = 31 * Objects.hashCode(model);
		ret += Objects.hashCode(view);
		return ret;
	}

	public String toString() {
		Object[] values = {model, view};
		// Labels pair with values by index: model prints as a, view as b.
		String[] names = "a;b".split(";");
		StringBuilder builder = new StringBuilder();
		UiUtils.appendSimpleName(ModelViewPair.class, builder, "[");
		for (int i = 0; i < names.length; i++) {
			builder.append(names[i]).append("=").append(values[i]);
			if (i != names.length - 1) builder.append(", ");
		}
		return builder.append("]").toString();
	}

}
