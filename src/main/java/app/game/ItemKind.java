/*
 * Material kinds identified by a byte code from 0 to 23, held as constants and in values in code
 * order, so values[code] returns the constant for that code. equals and hashCode both use only the
 * code, so a new ItemKind with code 5 equals brick and lands in the same slot of a hash set or
 * map.
 */
package app.game;

import app.ui.UiUtils;

public final class ItemKind {
	public static final ItemKind plain = new ItemKind((byte)0);
	public static final ItemKind wood = new ItemKind((byte)1);
	public static final ItemKind stone = new ItemKind((byte)2);
	public static final ItemKind metal = new ItemKind((byte)3);
	public static final ItemKind glass = new ItemKind((byte)4);
	public static final ItemKind brick = new ItemKind((byte)5);
	public static final ItemKind rubber = new ItemKind((byte)6);
	public static final ItemKind ice = new ItemKind((byte)7);
	public static final ItemKind sand = new ItemKind((byte)8);
	public static final ItemKind water = new ItemKind((byte)9);
	public static final ItemKind oil = new ItemKind((byte)10);
	public static final ItemKind moss = new ItemKind((byte)11);
	public static final ItemKind clay = new ItemKind((byte)12);
	public static final ItemKind gravel = new ItemKind((byte)13);
	public static final ItemKind snow = new ItemKind((byte)14);
	public static final ItemKind lava = new ItemKind((byte)15);
	public static final ItemKind crystal = new ItemKind((byte)16);
	public static final ItemKind bone = new ItemKind((byte)17);
	public static final ItemKind fungus = new ItemKind((byte)18);
	public static final ItemKind spore = new ItemKind((byte)19);
	public static final ItemKind ash = new ItemKind((byte)20);
	public static final ItemKind dust = new ItemKind((byte)21);
	public static final ItemKind resin = new ItemKind((byte)22);
	public static final ItemKind salt = new ItemKind((byte)23);

	/**
	 * Order must match the codes; an entry out of place breaks values[code] lookups.
	 */
	public static final ItemKind[] values = new ItemKind[]{
		plain,wood,stone,metal,glass,brick,rubber,ice,sand,water,oil,moss,clay,gravel,snow,lava,
		crystal,bone,fungus,spore,ash,dust,resin,salt
	};

	public final byte code;

	public ItemKind(final byte code) {
		super();
		this.code = code;
	}

	@Override
	public boolean equals(final Object obj) {
		if(obj instanceof ItemKind){
			final ItemKind material = (ItemKind)obj;
			return this.code == material.code;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The code itself is the hash, consistent with equals since both read only code.
		return this.code;
	}

	@Override
	public String toString() {
		final Object[] fieldValues = new Object[]{this.code};
		final String[] fieldNames;
		// "a" is not empty, so the split yields one name, "a", and one a=code pair follows what
		// UiUtils.appendSimpleName writes.
		if("a".length() == 0){
			fieldNames = new String[0];
		}else{
			fieldNames = "a".split(";");
		}
		final StringBuilder builder = new StringBuilder();
		UiUtils.appendSimpleName(ItemKind.class, builder, "[");
		for(int i = 0; i < fieldNames.length; i++){
			builder.append(fieldNames[i]);
			builder.append("=");
			builder.append(fieldValues[i]);
			// Separator only between pairs, none after the last.
			if(i != fieldNames.length - 1){
				builder.append(", ");
			}
		}
		return builder.append("]").toString();
	}

	public byte getCode(){
		return this.code;
	}

}
