/*
 * Moves a circle toward a target position and tests it against other circles and walls. setTarget
 * stores the target in posX/posY and derives a velocity that would reach it in 50 ms.
 * advanceWithStop, called through update, then moves prevX/prevY along that velocity in steps
 * capped by clampStep and eases currentRadius toward radius. Overlap tests leave the squared
 * centre distance in distSq so getCachedDistance can take its root lazily, and compatible caches
 * each body's wall sides once per tick.
 */
package app.game;

import java.util.Arrays;

public abstract class CircleBody {

	public float posX;
	public float posY;
	public float radius;
	public float drawX;
	public float drawY;

	/**
	 * Moving position: advanceWithStop adds velocity times the clamped step, snapToBase copies
	 * posX/posY into it, and overlapsPrevious and overlapsAlt read it.
	 */
	public float prevX;
	public float prevY;

	/**
	 * Eased toward radius by growRadius at radiusRate per second; the collision tests use radius,
	 * not this.
	 */
	public float currentRadius;

	public float velX = 0;
	public float velY = 0;
	public float radiusRate = 0;

	/**
	 * Squared centre distance from the last overlap test; positive infinity when the box check
	 * rejected.
	 */
	public float distSq = 0;

	public float delay = 0;

	/**
	 * One side value per wall, filled by compatible and valid only while cacheTick matches the
	 * tick; more than 7 walls would overflow it.
	 */
	public final byte[] stateBytes = new byte[7];

	/**
	 * Tick whose wall sides stateBytes holds; -1 so the first call at a non-negative tick fills
	 * it.
	 */
	public int cacheTick = -1;
	public float cachedDist = 0;
	public boolean dead = false;
	/**
	 * Seconds of movement used since the last setTarget; clampStep stops motion once it reaches
	 * 0.065.
	 */
	public float elapsed = 0;
	// Reference point of the last world update and the one before it; the renderer blends between them.
	public float refX, refY, prevRefX, prevRefY;

	public CircleBody(){
		super();
	}

	public CircleBody(final float x, final float y){
		super();
		// Starts with a fixed default radius.
		this.reset(x,y,23.474998f);
	}

	/**
	 * Returns false when some wall has the two bodies on different nonzero sides; a zero side for
	 * either body, or an empty wall array, counts as no conflict. Sides come from posX/posY at
	 * most once per tick per body, so moving a body within the same tick does not refresh them.
	 */
	public static boolean compatible(final CircleBody a, final CircleBody b, final LineSegmentBody[] walls, final int time){
		if(walls.length == 0){
			return true;
		}
		if(a.cacheTick != time){
			for(int i = 0 ; i < walls.length ; i++){
				a.stateBytes[i] = walls[i].sideOfFirstEdge(a.posX, a.posY);
			}
			a.cacheTick = time;
		}
		if(b.cacheTick != time){
			for(int i = 0 ; i < walls.length ; i++){
				b.stateBytes[i] = walls[i].sideOfFirstEdge(b.posX, b.posY);
			}
			b.cacheTick = time;
		}
		for(int i = 0 ; i < a.stateBytes.length ; i++){
			final byte aState = a.stateBytes[i];
			if(aState != 0){
				final byte bState = b.stateBytes[i];
				if(bState != 0){
					if(aState != bState){
						return false;
					}
				}
			}
		}
		return true;
	}

	public final void checkFinite(){
		if(Float.isNaN(this.posX)){
			throw new RuntimeException("Object x NAN detected! " + this);
		}
		if(Float.isInfinite(this.posX)){
			throw new RuntimeException("Object x INF detected! " + this);
		}
		if(Float.isNaN(this.posY)){
			throw new RuntimeException("Object y NAN detected! " + this);
		}
		if(Float.isInfinite(this.posY)){
			throw new RuntimeException("Object y INF detected! " + this);
		}
		if(Float.isNaN(this.radius)){
			throw new RuntimeException("Object radius NAN detected! " + this);
		}
		if(Float.isInfinite(this.radius)){
			throw new RuntimeException("Object radius INF detected! " + this);
		}
	}

	/**
	 * Stores the result and marks the root stale with -1, so getCachedDistance computes it once on
	 * demand.
	 */
	public final float distSquared(final float ax, final float ay, final float bx, final float by){
		final float dx = ax - bx;
		final float dy = ay - by;
		this.distSq = (dx * dx + dy * dy);
		this.cachedDist = -1;
		return this.distSq;
	}

	public final float getCachedDistance(){
		// Positive infinity and any non-negative value are returned as they are, so a rejected
		// overlap never takes a root.
		if(this.cachedDist < 0){
			this.cachedDist = MathUtil.safeSqrt(this.distSq);
		}
		return this.cachedDist;
	}

	public final boolean isDead(){
		return this.dead;
	}

	public void kill(){
		this.dead = true;
	}

	public boolean overlaps(final CircleBody e){
		final float radiusSum = this.radius + e.radius;
		// Box rejection on x, then y, skips the multiply when the boxes are apart; both distance
		// fields become infinite.
		if(this.posX + this.radius < e.posX - e.radius || this.posX - this.radius > e.posX + e.radius){
			this.cachedDist = Float.POSITIVE_INFINITY;
			this.distSq = Float.POSITIVE_INFINITY;
			return false;
		}
		if(this.posY + this.radius < e.posY - e.radius || this.posY - this.radius > e.posY + e.radius){
			this.cachedDist = Float.POSITIVE_INFINITY;
			this.distSq = Float.POSITIVE_INFINITY;
			return false;
		}
		final float distSquared = this.distSquared(this.posX, this.posY, e.posX, e.posY);
		// Touching counts: radii 10 and 5 overlap at a centre distance of exactly 15, squared 225.
		return distSquared <= radiusSum * radiusSum;
	}

	public boolean overlapsWithMargin(final CircleBody e, final float mar){
		// The margin shrinks each box edge and the radius sum: radii 10 and 10 with mar 4 overlap
		// only within 16 units.
		final float radiusSum = this.radius + e.radius - mar;
		if(this.posX + this.radius - mar < e.posX - e.radius || this.posX - this.radius + mar > e.posX + e.radius){
			this.cachedDist = Float.POSITIVE_INFINITY;
			this.distSq = Float.POSITIVE_INFINITY;
			return false;
		}
		if(this.posY + this.radius - mar < e.posY - e.radius || this.posY - this.radius + mar > e.posY + e.radius){
			this.cachedDist = Float.POSITIVE_INFINITY;
			this.distSq = Float.POSITIVE_INFINITY;
			return false;
		}
		final float distSquared = this.distSquared(this.posX, this.posY, e.posX, e.posY);
		return distSquared <= radiusSum * radiusSum;
	}

	/**
	 * Same test as overlapsWithMargin, on prevX/prevY instead of posX/posY.
	 */
	public final boolean overlapsPrevious(final CircleBody e, final float mar){
		final float radiusSum = this.radius + e.radius - mar;
		if(this.prevX + this.radius - mar < e.prevX - e.radius || this.prevX - this.radius + mar > e.prevX + e.radius){
			this.cachedDist = Float.POSITIVE_INFINITY;
			this.distSq = Float.POSITIVE_INFINITY;
			return false;
		}
		if(this.prevY + this.radius - mar < e.prevY - e.radius || this.prevY - this.radius + mar > e.prevY + e.radius){
			this.cachedDist = Float.POSITIVE_INFINITY;
			this.distSq = Float.POSITIVE_INFINITY;
			return false;
		}
		final float distSquared = this.distSquared(this.prevX, this.prevY, e.prevX, e.prevY);
		return distSquared <= radiusSum * radiusSum;
	}

	/**
	 * Margin-free overlap on the moving positions of this body and a PlayerCell.
	 */
	public boolean overlapsAlt(final PlayerCell e){
		final float radiusSum = this.radius + e.radius;
		if(this.prevX + this.radius < e.prevX - e.radius || this.prevX - this.radius > e.prevX + e.radius){
			this.cachedDist = Float.POSITIVE_INFINITY;
			this.distSq = Float.POSITIVE_INFINITY;
			return false;
		}
		if(this.prevY + this.radius < e.prevY - e.radius || this.prevY - this.radius > e.prevY + e.radius){
			this.cachedDist = Float.POSITIVE_INFINITY;
			this.distSq = Float.POSITIVE_INFINITY;
			return false;
		}
		final float distSquared = this.distSquared(this.prevX, this.prevY, e.prevX, e.prevY);
		return distSquared <= radiusSum * radiusSum;
	}

	/**
	 * Counts a positive delay down by tDelta and clamps at 0; a zero or negative delay is left as
	 * it is.
	 */
	public final void decayDelay(final float tDelta){
		if(this.delay > 0 && (this.delay -= tDelta) < 0){
			this.delay = 0;
		}
	}

	/**
	 * Puts every position at (x, y) and both radii at mr and clears distances, death, delay and
	 * wall sides; velocity, radiusRate, elapsed and cacheTick are kept.
	 */
	public void reset(final float x, final float y, final float mr){
		this.posX = x;
		this.posY = y;
		this.prevX = x;
		this.prevY = y;
		this.drawX = x;
		this.drawY = y;
		this.radius = mr;
		this.currentRadius = mr;
		this.distSq = 0;
		this.dead = false;
		this.cachedDist = 0;
		this.delay = 0;
		Arrays.fill(this.stateBytes, (byte)0);
	}

	public final void setDelay(final float delay){
		// Starting a positive delay while none runs, or on a dead body, first halts motion at the
		// target.
		if(delay > 0 && (this.delay <= 0 || this.isDead())){
			this.snapToBase();
		}
		this.delay = delay;
	}

	public boolean update(final float tDelta){
		// maxDist 0 skips the snap check.
		return this.advanceWithStop(tDelta,0);
	}

	/**
	 * @param tDelta The change in time, in seconds.
	 * @return whether the body was snapped back to its base position.
	 */
	@SuppressWarnings("UnusedReturnValue")
	public final boolean advanceWithStop(final float tDelta, final float maxDist) {
		// A zero step means the budget from setTarget is spent, so nothing moves or grows.
		final float mdt = this.clampStep(tDelta);
		if(mdt <= 0){
			return false;
		}
		if(maxDist > 0){
			final float ddx = this.prevX - this.posX;
			final float ddy = this.prevY - this.posY;
			// The squared gap is compared with maxDist as given: maxDist 100 snaps once prev is
			// more than 10 units from the target.
			if(ddx * ddx + ddy * ddy > maxDist){
				this.snapToBase();
				return true;
			}
		}
		// Example: a target 10 units ahead gives velX 200, so a 0.016 s step moves 3.2 units.
		this.prevX += this.velX * mdt;
		this.prevY += this.velY * mdt;
		this.growRadius(mdt);
		return false;
	}

	/**
	 * Moves currentRadius toward radius, stopping on it and clearing radiusRate; a positive rate
	 * expects currentRadius at or below radius, a negative one at or above.
	 */
	public final void growRadius(final float tDelta){
		if(this.radiusRate > 0){
			this.currentRadius += this.radiusRate * tDelta;
			if(this.currentRadius > this.radius){
				this.currentRadius = this.radius;
				this.radiusRate = 0;
			}
		}else if(this.radiusRate < 0){
			this.currentRadius += this.radiusRate * tDelta;
			if(this.currentRadius < this.radius){
				this.currentRadius = this.radius;
				this.radiusRate = 0;
			}
		}
	}

	/**
	 * Ends motion: the moving position and radius jump to their targets and every rate is zeroed.
	 */
	public final void snapToBase(){
		this.prevX = this.posX;
		this.prevY = this.posY;
		this.currentRadius = this.radius;
		this.velX = 0;
		this.velY = 0;
		this.radiusRate = 0;
	}

	public final float clampStep(final float tDelta){
		// static read; the value itself is not used
		final byte[] nameBytes = NameValidator.DEFAULT_BYTES;
		// Budget is 1.3 times the 50 ms setTarget uses, 0.065 s, so motion can cover 1.3 times the
		// gap: 13 units for a target 10 away.
		final float maxStep = 50 / 1000.0f * 1.3f;
		if(this.elapsed >= maxStep){
			return 0;
		}
		// Last partial step: with 0.06 s used and tDelta 0.016, only 0.005 is returned and the
		// budget closes.
		if(this.elapsed + tDelta > maxStep){
			final float clamped = maxStep - this.elapsed;
			this.elapsed = maxStep;
			return clamped;
		}
		this.elapsed += tDelta;
		return tDelta;
	}

	/**
	 * Velocity covers the gap from the moving position to the new target in 50 ms; resetting
	 * elapsed restarts the movement budget.
	 */
	public void setTarget(final float posX, final float posY){
		this.posX = posX;
		this.posY = posY;
		final float dx = posX - this.prevX;
		// static read; the value itself is not used
		final byte[] nameBytes = NameValidator.DEFAULT_BYTES;
		final float dt = 50 / 1000.0f;
		this.velX = dx / dt;
		this.velY = (posY - this.prevY) / dt;
		this.elapsed = 0;
	}

}
