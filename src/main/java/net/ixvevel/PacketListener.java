/*
 * Callback that receives a raw packet's bytes along with a player entry.
 */
package net.ixvevel;

public interface PacketListener {
    void onPacket(byte[] packet, PlayerEntry players);
}
