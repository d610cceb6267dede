/*
 * Table of wave kinds, each with a count limit, speed, x and y drift and a special flag. VALUES
 * holds codes 0 to 53 at the index equal to their code, so byIndex returns the entry directly and
 * NONE for any index out of range. canSpawn decides from the game mode, the wave's limit and two
 * sets whether a wave may run.
 */
package app.game;

import java.util.HashSet;

public final class Wave {
	public static final Wave NONE = new Wave((byte)0,0);
	/**
	 * The type of the third argument picks the constructor: an int 0, as in code 8, selects the
	 * (byte, int, int) form, which sets special true, while a float such as -6f in code 13 becomes
	 * driftX; six arguments give speed, driftX, driftY and special in that order.
	 */
	public static final Wave[] VALUES = new Wave[]{
		NONE,
		new Wave((byte)1,10),
		new Wave((byte)2,15),
		new Wave((byte)3,20),
		new Wave((byte)4,25),
		new Wave((byte)5,35),
		new Wave((byte)6,40),
		new Wave((byte)7,45),
		new Wave((byte)8,55, 0),
		new Wave((byte)9,60,0,0,9,false),
		new Wave((byte)10,65,3,0,0,false),
		new Wave((byte)11,50, 0),
		new Wave((byte)12,30,0f,9f),
		new Wave((byte)13,75,-6f),
		new Wave((byte)14,33),
		new Wave((byte)15,70,3f,9f),
		new Wave((byte)16,28),
		new Wave((byte)17,66,-9,4.5f,0,false),
		new Wave((byte)18,80,6f,3f),
		new Wave((byte)19,85,0,0,-6,false),
		new Wave((byte)20,48,0,0,-9,false),
		new Wave((byte)21,52,0,0,6,false),
		new Wave((byte)22,62,3,0,0,false),
		new Wave((byte)23,27),
		new Wave((byte)24,12),
		new Wave((byte)25,17),
		new Wave((byte)26,23),
		new Wave((byte)27,57,0,3,0,false),
		new Wave((byte)28,43),
		new Wave((byte)29,90,-6f),
		new Wave((byte)30,13),
		new Wave((byte)31,14),
		new Wave((byte)32,37),
		new Wave((byte)33,46),
		new Wave((byte)34,34),
		new Wave((byte)35,11),
		new Wave((byte)36,51,-3,0,0,false),
		new Wave((byte)37,61,3,0,0,false),
		new Wave((byte)38,72,0f,-9f),
		new Wave((byte)39,41,6f),
		new Wave((byte)40,16),
		new Wave((byte)41,49),
		new Wave((byte)42,0),
		new Wave((byte)43,0),
		new Wave((byte)44,0),
		new Wave((byte)45,0),
		new Wave((byte)46,0),
		new Wave((byte)47,0,-0.5f,0,0,false),
		new Wave((byte)48,0),
		new Wave((byte)49,0),
		new Wave((byte)50,0),
		new Wave((byte)51,0),
		new Wave((byte)52,0, 1, 0, 0, false),
		new Wave((byte)53,0,-1,0,0,false)
	};

	public final byte code;
	public final int limit;
	public final float speed;
	public final float driftX;
	public final float driftY;
	public final boolean special;

	/**
	 * Chains through the float forms to speed 0, both drifts 0 and special false.
	 */
	public Wave(final byte code, final int limit){
		this(code,limit,0f);
	}

	/**
	 * size is not stored; all fields but code and limit are zero and special is true.
	 */
	public Wave(final byte code, final int limit, final int size){
		this(code,limit,0,0,0,true);
	}

	public Wave(final byte code, final int limit, final float driftX){
		this(code,limit,driftX,0f);
	}

	public Wave(final byte code, final int limit, final float driftX, final float driftY){
		this(code,limit,0,driftX,driftY,false);
	}

	public Wave(final byte code, final int limit, final float speed, final float driftX, final float driftY, final boolean special){
		this.code = code;
		this.limit = limit;
		this.speed = speed;
		this.driftX = driftX;
		this.driftY = driftY;
		this.special = special;
	}

	public static boolean canSpawn(final Wave type, final HashSet<?> existing, final HashSet<?> current, final GameMode gameMode){
		// FFA_CLASSIC refuses every wave, NONE included.
		if(gameMode == GameMode.FFA_CLASSIC){
			return false;
		}
		if(type == NONE){
			return true;
		}
		final int alreadyGenerated = existing.size();
		final int maxGeneration = type.limit;
		// A limit of 0 never allows by count. With limit 10 and 12 entries in existing this
		// returns true; with 8 it falls back to whether current holds this wave.
		if(alreadyGenerated >= maxGeneration && maxGeneration > 0){
			return true;
		}
		// Wave defines no equals, so contains matches only this exact instance.
		return current.contains(type);
	}

	public static Wave byIndex(final int eventIndex){
		if(eventIndex < 0 || eventIndex >= Wave.VALUES.length){
			return Wave.NONE;
		}
		return Wave.VALUES[eventIndex];
	}
}
