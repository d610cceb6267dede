/*
 * A circular marker whose colors and start position come from a type and a game mode. Markers sort
 * by priority and then by order. applyStyle clears the sort keys and offsets, picks colors and a
 * point scaled by size, then re-centers the body there with a fixed radius.
 */
package app.game;

public final class ShadedMarker extends CircleBody implements Comparable {
	


	public int order;
	public int priority;
	public int type;
	public int fillColor;
	public int strokeColor;
	public int offsetX;
	public int offsetY;

	/**
	 * Computed once at class initialization from 30; every marker uses this radius.
	 */
	public static final float BASE_RADIUS = MathUtil.safeSqrt(30f);
	
	@Override
	public final int compareTo(Object zone) {
		// Sorts in descending order: higher priority comes first, and ties go to the higher order.
		// A non-ShadedMarker argument fails with ClassCastException.
		ShadedMarker zo = (ShadedMarker)zone;
		if(zo.priority != this.priority) {
			return zo.priority-this.priority;
		}
		return zo.order-this.order;
	}

	public final void applyStyle(int type, float size, GameMode mode) {
		this.type = type;
		// Clears priority, order and both offsets, so a restyled marker starts again from zero.
		this.offsetX = this.priority = this.order = this.offsetY = 0;

		// Positions are fractions of size. For example, type 1 with size 100 in any mode other
		// than SOCCER, MODE_X or MODE_X20 lands at (90, 90). A type outside -1 to 3 keeps its
		// previous colors and position.
		switch(type) {
			case -1:
				this.fillColor = 0xffcccccc;
				this.strokeColor = 0xffffffff;
				if(mode == GameMode.MODE_X) {
					this.posX = size;
					this.posY = 0;
				}
				else {
					this.posX = size*0.5f;
					this.posY = this.posX;
				}
				break;
			case 0:
				this.fillColor = 0xff0000e1;
				this.strokeColor = 0xff0000ff;
				if(mode == GameMode.SOCCER) {
					this.posX = size*0;
					this.posY = size*0.5f;
				}
				else if(mode == GameMode.MODE_X) {
					this.posX = size*0.25f;
					this.posY = size*0.5f;
				}
				else if(mode == GameMode.MODE_X20) {
					this.posX = size * 0.5f;
					this.posY = size*0.85f;
				}
				else {
					this.posX = size*0.1f;
					this.posY = size*0.1f;
				}
				break;
			case 1:
				this.fillColor = 0xff00e100;
				this.strokeColor = 0xff00ff00;
				if(mode == GameMode.SOCCER) {
					this.posX = size;
					this.posY = size*0.5f;
				}
				else if(mode == GameMode.MODE_X) {
					this.posX = size*0.75f;
					this.posY = size*0.5f;
				}
				else if(mode == GameMode.MODE_X20) {
					this.posX = size*0.5f;
					this.posY = size*0.15f;
				}
				else {
					this.posX = size*0.9f;
					this.posY = size*0.9f;
				}
				break;
			case 2:
				this.fillColor = 0xffb10000;
				this.strokeColor = 0xffcf0000;
				if(mode == GameMode.MODE_X) {
					this.posX = size*0.5f;
					this.posY = size*0.25f;
				}
				else {
					this.posX = size*0.9f;
					this.posY = size*0.1f;
				}
				break;
			case 3:
				this.fillColor = 0xff00e1e1;
				this.strokeColor = 0xff00ffff;
				if(mode == GameMode.MODE_X) {
					this.posX = size*0.5f;
					this.posY = size*0.75f;
				}
				else {
					this.posX = size*0.1f;
					this.posY = size*0.9f;
				}
				break;
		}
		
		// Re-centers the body at the chosen point with BASE_RADIUS, whatever size was passed.
		this.reset(this.posX, this.posY, BASE_RADIUS);
	}

	@Override
	public final boolean update(float delta) {
		throw null;
	}
}
