package net.ixvevel;

/**
 * The receiving client's view as GameUpdatePacket needs it when it builds that client's world
 * frames: its screen width picks the unit scale (wide screens of 1279 pixels and more get the
 * larger unit).
 */
public final class ReportCallback {
    public short screenWidth;
}
