package app.game;

import protocol.PacketOutputStream;

import java.io.IOException;

public final class GridCell extends CircleBody {

	public final int row;
	public final int column;

	public final float bottom;
	public final float top;
	public final float left;
	public final float right;
	public float offset = 0.0f;
	public ShadedMarker marker = null;

	/**
	 * tileWidth = dim / sizeFor(size). For size 0 and dim 350 the width is 10, so index 2 spans 20
	 * to 30 with centre 25. An unknown size gives 0, and the float division yields infinity
	 * instead of throwing.
	 */
	public GridCell(int index, int row, byte size, float dim) {
		this.row = index;
		this.column = row;
	    float tileWidth = dim / sizeFor(size);
	    this.left    = index * tileWidth;
	    this.right   = (index + 1) * tileWidth;
	    this.top     = row * tileWidth;
	    this.bottom  = (row + 1) * tileWidth;
	    this.posX   = (this.left + this.right) / 2.0f;
	    this.posY   = (this.top + this.bottom) / 2.0f;
	}


    public static int sizeFor(byte size) {
		switch(size) {
		case 0:
			return 35;
		case 1:
			return 49;
		case 2:
			return 70;
		case 3:
			return 84;
		case 4:
			return 105;
		default:
			return 0;
		}
	}


	public final void writeTo(PacketOutputStream writer) throws IOException {
		// Each coordinate is shifted down by 128 before writing, so 0 is written as -128. The
		// reader must add 128 back. A missing marker is written as -1.
		writer.writeByte(this.row-128);
		writer.writeByte(this.column-128);
	    writer.writeByte(this.marker == null ? -1 : this.marker.type);
	}

}
