/*
 * Copies the packet's sequence and reads a 5-byte body, one byte into counter then a big-endian
 * int into countValue; any further bytes stay unread.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class CounterPacket extends Packet {
   public byte counter;
   public int countValue;

   @Override
   public final boolean read(Packet2 packet) throws IOException {
      this.sequence = packet.sequence;
      DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
      this.counter = stream.readByte();
      this.countValue = stream.readInt();
      return true;
   }

   public CounterPacket(byte type) {
      super(type);
   }
}
