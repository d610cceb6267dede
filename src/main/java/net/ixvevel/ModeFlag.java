package net.ixvevel;

import com.google.android.gms.internal.ads.zn0;
import app.ui.UiUtils;

/**
 * One-byte flag value compared by its code.
 */
public final class ModeFlag extends zn0 {

	/** The flag with code {@code 0}. */
	public static final ModeFlag ZERO = new ModeFlag((byte) 0);

	/** Flags indexed by their code, {@code 0} to {@code 3}. */
	public static final ModeFlag[] VALUES = {
		ZERO, new ModeFlag((byte) 1), new ModeFlag((byte) 2), new ModeFlag((byte) 3)
	};

	/**
	 * equals compares this code, and hashCode returns it.
	 */
	public final byte code;

	public ModeFlag(byte code) {
		this.code = code;
	}

	/**
	 * Equality depends only on the code, so new ModeFlag((byte) 2) equals VALUES[2] even though
	 * they are distinct instances.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ModeFlag)) {
			return false;
		}
		ModeFlag other = (ModeFlag) o;
		return code == other.code;
	}

	@Override
	public int hashCode() {
		return code;
	}

	/** Renders as the class name followed by {@code [a=code]}. */
	@Override
	public String toString() {
		Object[] values = {code};
		String[] names;
		// The single name "a" pairs with the single value, so code 3 renders as "a=3" inside the
		// brackets.
		if ("a".length() == 0) {
			names = new String[0];
		} else {
			names = "a".split(";");
		}
		StringBuilder builder = new StringBuilder();
		UiUtils.appendSimpleName(ModeFlag.class, builder, "[");
		for (int i = 0; i < names.length; i++) {
			builder.append(names[i]);
			builder.append("=");
			builder.append(values[i]);
			if (i != names.length - 1) {
				builder.append(", ");
			}
		}
		return builder.append("]").toString();
	}
}
