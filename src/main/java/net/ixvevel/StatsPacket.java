/*
 * Reads a fixed 57-byte stats body into a new PlayerState: one origin byte mapped through
 * GameMode.fromId, three longs for received bytes, sent bytes and last-seen, then eight ints. Each
 * read replaces stats with a new object, so earlier references are not updated.
 */
package net.ixvevel;

import app.game.GameMode;
import app.game.PlayerState;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class StatsPacket extends Packet {
   public PlayerState stats;

   @Override
   public final boolean read(Packet2 packet) throws IOException {
      this.sequence = packet.sequence;
      DataInputStream in = new PacketReader(new ByteArrayInputStream(packet.payload));
      this.stats = new PlayerState(null, null, new byte[0]);
      this.stats.origin = GameMode.fromId(in.readByte());
      this.stats.rxBytes = in.readLong();
      this.stats.txBytes = in.readLong();
      this.stats.lastSeen = in.readLong();
      this.stats.seqNumber = in.readInt();
      this.stats.sentCount = in.readInt();
      this.stats.ackNumber = in.readInt();
      this.stats.rtt = in.readInt();
      this.stats.jitter = in.readInt();
      this.stats.maxQueue = in.readInt();
      this.stats.stateCode = in.readInt();
      this.stats.retries = in.readInt();
      return true;
   }

   public StatsPacket(byte type) {
      super(type);
   }
}
