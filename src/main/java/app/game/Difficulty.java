/*
 * Fixed instances tagged by a group number from 0 to 6 and a code within that group; group 5 holds
 * four difficulty levels and group 3 a set of named states. No equals is defined, so instances
 * compare by identity and a newly built Difficulty never matches a constant with the same group
 * and code. fromByte maps byte codes onto group 5, and isGameScreen tests for four of the group 3
 * constants.
 */
package app.game;

public final class Difficulty {

	public static final Difficulty groupZeroNone = new Difficulty((byte)0,0);
	public static final Difficulty groupZeroLow = new Difficulty((byte)1,0);
	public static final Difficulty groupZeroMid = new Difficulty((byte)2,0);
	public static final Difficulty groupZeroHigh = new Difficulty((byte)3,0);
	public static final Difficulty groupZeroMax = new Difficulty((byte)4,0);

	public static final Difficulty[] groupOneAll = new Difficulty[]{
	new Difficulty((byte)0,1),
	new Difficulty((byte)1,1),
	new Difficulty((byte)2,1),
	new Difficulty((byte)3,1),
	new Difficulty((byte)4,1),
	new Difficulty((byte)5,1),
	new Difficulty((byte)6,1)
	};

	public static final Difficulty groupTwoFirst = new Difficulty((byte)1,2);
	public static final Difficulty groupTwoSecond = new Difficulty((byte)2,2);
	public static final Difficulty groupTwoThird = new Difficulty((byte)3,2);

	/**
	 * Index 0 is its own instance with code 0; indices 1 to 3 are the named group 2 constants.
	 */
	public static final Difficulty[] groupTwoAll = new Difficulty[]{
	new Difficulty((byte)0,2),
	groupTwoFirst,
	groupTwoSecond,
	groupTwoThird
	};

	public static final Difficulty DISCONNECTED = new Difficulty((byte)0,3);
	public static final Difficulty CONNECTING = new Difficulty((byte)1,3);
	public static final Difficulty CONNECTING_LOBBY = new Difficulty((byte)2,3);
	public static final Difficulty CONNECTING_GAME = new Difficulty((byte)3,3);
	public static final Difficulty LOBBY = new Difficulty((byte)4,3);
	public static final Difficulty SPECTATING = new Difficulty((byte)5,3);
	public static final Difficulty SPAWNING = new Difficulty((byte)6,3);
	public static final Difficulty PLAYING = new Difficulty((byte)7,3);
	public static final Difficulty JOINING_ROOM = new Difficulty((byte)8,3);
	public static final Difficulty IN_ROOM = new Difficulty((byte)9,3);
	public static final Difficulty OFFLINE = new Difficulty((byte)10,3);
	public static final Difficulty OFFLINE_LOBBY = new Difficulty((byte)11,3);
	public static final Difficulty OFFLINE_GAME = new Difficulty((byte)12,3);

	public static final Difficulty groupFourZero = new Difficulty((byte)0,4);
	public static final Difficulty groupFourOne = new Difficulty((byte)1,4);
	public static final Difficulty groupFourTwo = new Difficulty((byte)2,4);

	public static final Difficulty easy = new Difficulty((byte)0,5);

	public static final Difficulty medium = new Difficulty((byte)1,5);

	public static final Difficulty hard = new Difficulty((byte)2,5);

	public static final Difficulty impossible = new Difficulty((byte)3,5);

	public static final Difficulty[] groupFiveAll = new Difficulty[]{
	easy,medium,hard,impossible
	};

	public static final Difficulty groupSixZero = new Difficulty((byte)0,6);
	public static final Difficulty groupSixOne = new Difficulty((byte)1,6);
	public static final Difficulty groupSixTwo = new Difficulty((byte)2,6);

	public static final Difficulty[] groupSixAll = new Difficulty[]{
		groupSixZero, groupSixOne, groupSixTwo
	};

	/**
	 * Clamps instead of failing: a negative code gives easy and 4 or more gives impossible, so 7
	 * maps to impossible while 2 reads groupFiveAll[2], hard.
	 */
	public static Difficulty fromByte(final byte code){
		if(code < 0){
			return easy;
		}
		if(code >= 4){
			return impossible;
		}
		return groupFiveAll[code];
	}

	public final int group;
	public final byte code;

	public Difficulty(final byte code, final int group){
		super();
		this.group = group;
		this.code = code;
	}


	/**
	 * Returns the code for every group; the group 5 case gives the same value as the fall-through.
	 */
	public byte getCode(){
		switch(this.group){
			case 5: return this.code;
		}
		return this.code;
	}

	@Override
	public String toString(){
		switch(this.group){
			// Group 1 instances cannot be printed; any string concatenation with one throws.
			case 1: throw new RuntimeException("not implemented");
			case 5:{
				switch(this.code){
					case 0: return "Easy";
					case 1: return "Medium";
					case 2: return "Hard";
					case 3: return "Impossible";
					default: return "Unknown";
				}
			}
			default: return super.toString();
		}
	}

	public boolean isGameScreen(){
		// Identity checks, so only these four constants pass.
		return this == CONNECTING_LOBBY || this == LOBBY || this == JOINING_ROOM || this == IN_ROOM;
	}
}
