/*
 * Sets up an enemy unit with stats picked by a Difficulty code, gives item drops, and runs a timed
 * state switch. setup must run first: it fills the Unit base through initialize, randomizes
 * heading, and sets the per-type counters that computeDelay and setState later read. Drops are
 * added as packets to the splitCells list of the cell that computeFocusX returns.
 */
package app.game;

import codec.instruction.ByteTripleIntPacket;
import java.util.Random;
import net.ixvevel.PlayerEntry;

public final class Enemy extends Unit {
	/**
	 * Picked uniformly by index; 6 appears twice, so it comes up 2 times in 30 against 1 in 30 for
	 * the others.
	 */
	public static final int[] rareDrops = new int[]{1,2,3,4,6,6,7,8,10,11,13,16,17,20,21,27,30,31,33,35,37,42,44,46,59,66,67,68,77,82};
	public static final int[] commonDrops = new int[]{2,8,9,12,13,14,18,19,24,25,29,30,32,34,36,38,39,41,65,71,78,84,85};

	public int spawnCounter;
	public int stateTicks;
	public int baseCount;
	public int range;
	public int stateTimer;
	public int cooldown2;
	public int shotDelay;
	public int stateDuration;
	public int extra;
	public int phase;
	public Difficulty state;
	public PulsingCell behavior;

	public void setup(final int entityId, final int entityIndex, final Difficulty type, final GameMode mode, final byte skin, final boolean is2016Skin, final int r, final int g, final Random random){
		// Fresh entry whose index mirrors entityId and whose version is fixed at 32767.
		final PlayerEntry pos = new PlayerEntry();
		pos.entityId = entityId;
		pos.index = entityId;
		pos.version = 32767;

		// About one enemy in a thousand is strong; the flag only goes to initialize.
		final boolean isStrongType = random.nextFloat() < 0.001f;
		final byte[] reason = new byte[0];
		this.initialize(pos, -2, entityIndex, 0, 0, mode, skin, "", reason, is2016Skin, Rank.INVALID, r, g, random, false, isStrongType, false, false);
		// Heading is uniform over [-π, π).
		this.heading = -(float)Math.PI + random.nextFloat() * 2.0f * (float)Math.PI;

		this.phase = 1;
		this.stateTimer = 0;
		this.spawnCounter = 0;
		this.state = Difficulty.groupZeroNone;

		// Codes 1 to 3 pick fixed rows and any other code, 0 included, takes the default; code 2
		// gives state length 6, range 120, base count 6 and shot delay 5.
		switch(type.code){
			case 1:
				this.stateDuration = 13;
				this.range = 100;
				this.baseCount = 20;
				this.shotDelay = 10;
				break;
			case 2:
				this.stateDuration = 6;
				this.range = 120;
				this.baseCount = 6;
				this.shotDelay = 5;
				break;
			case 3:
				this.stateDuration = 6;
				this.range = 300;
				this.baseCount = 6;
				this.shotDelay = 0;
				break;
			default:
				this.stateDuration = 20;
				this.range = 80;
				this.baseCount = 100;
				this.shotDelay = 20;
				break;
		}
	}

	public void dropItem(final boolean isStrongType, final Random random){
		final int[] types;
		if(isStrongType){
			types = Enemy.rareDrops;
		}else{
			types = Enemy.commonDrops;
		}
		// Nothing drops without a focus cell; the random index is drawn only after that check.
		final PlayerCell p = this.computeFocusX();
		if(p != null){
			final int index = random.nextInt(types.length);
			final int type = types[index];
			p.splitCells.add(new ByteTripleIntPacket(this.baseX,p.cellIndex,type,0));
		}
	}

	@Override
	public void computeDelay(final byte pointA, final Unit pointB, final GameMode mode, final int difficultyBase){
		super.computeDelay(pointA,pointB, mode, difficultyBase);
		// Refills spawnCounter after the base class has set the delay.
		this.spawnCounter = this.baseCount;
	}

	@Override
	public void onHit(final Unit who, final PlayerCell from, final long deferredId, final byte phase, final Difficulty difficulty, final byte power, final int weaponId, final GameMode gameMode, final Random random, final byte kind, final float charge, final int timeScale){
		super.onHit(who,from,deferredId,phase,difficulty,power,weaponId, gameMode, random, kind, charge, timeScale);
		// Only when the hit leaves who with no live pieces: one such hit in ten gives a rare drop.
		if(who.countAlivePieces() == 0){
			if(random.nextDouble() < 0.1){
				this.dropItem(true,random);
			}
		}
	}

	public void setState(final Difficulty state){
		if(this.state != state){
			// Runs before the timer check, so leaving groupZeroLow sets cooldown2 to 30 even when
			// the change is then refused.
			if(this.state == Difficulty.groupZeroLow){
				this.cooldown2 = 30;
			}
			// A running timer blocks changes except to groupZeroHigh, which always takes over; an
			// accepted change restarts the timer at stateDuration and zeroes stateTicks.
			if(this.stateTimer <= 0 || state == Difficulty.groupZeroHigh){
				this.state = state;
				this.stateTimer = this.stateDuration;
				this.stateTicks = 0;
			}
		}
	}
}
