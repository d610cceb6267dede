/*
 * Decodes a list of entity entries into RenderConfig objects. A leading signed count byte drives
 * the loop; each entry packs several booleans and a 2-bit variant into one flags byte, a 3-bit
 * value and a flag into a second byte, and carries extra text and data only when its extra id is
 * not -1. Entries with an out-of-range mode index are consumed but not kept, and an int total
 * follows the entries.
 */
package net.ixvevel;

import app.game.GameMode;
import app.game.MathUtil;
import app.model.RenderConfig;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class EntityListPacket extends Packet {
   public final ArrayList entries = new ArrayList();
   public int total = 0;

   @Override
   public final boolean read(Packet2 packet) throws IOException {
      DataInputStream in = new PacketReader(new ByteArrayInputStream(packet.payload));
      // The count is signed, so a byte above 127 reads negative and the loop runs zero times.
      byte count = in.readByte();
      // The list is cleared on each read, so entries never pile up across packets.
      this.entries.clear();
      int index = 0;

      while(index < count) {
         int id = in.readInt();
         byte primaryByte = in.readByte();
         byte secondaryByte = in.readByte();
         byte modeIndex = in.readByte();
         byte indexCode = in.readByte();
         byte flags = in.readByte();
         // Example: flags 0xA4 gives active true from bit 2, special and marked false, variant 1
         // from bits 5-6 and topFlag true from bit 7; bits 0 and 1 are not used.
         boolean active = (byte)((flags & 4) >>> 2) == 1;
         boolean special = (byte)((flags & 8) >>> 3) == 1;
         boolean marked = (byte)((flags & 16) >>> 4) == 1;
         byte variant = (byte)((flags & 96) >>> 5);
         variant = MathUtil.clampIndex4(variant);
         boolean topFlag = (byte)((flags & 128) >>> 7) == 1;
         String name = in.readUTF();
         byte packedBits = in.readByte();
         // lowBits takes bits 0-2 (0 to 7) and packedFlag takes bit 3 of packedBits.
         int lowBits = packedBits & 7;
         boolean packedFlag = (packedBits & 8) >>> 3 == 1;
         int extraId = in.readInt();
         String extraText;
         byte[] extraData = new byte[0];
         // An extra id of -1 means no extra text or data follow, so extraText becomes empty and
         // extraData stays zero-length.
         if (extraId != -1) {
            extraText = in.readUTF();
            byte extraLength = in.readByte();
            if (extraLength < 0) {
               throw new IOException("INVALID EXTRA DATA LENGTH");
            }
            extraData = new byte[extraLength];
            in.readFully(extraData);
         } else {
            extraText = "";
         }

         // Entries whose mode index is out of range are skipped.
         if (modeIndex >= 0 && modeIndex < 43) {
            this.entries.add(new RenderConfig(id, name, primaryByte, secondaryByte, GameMode.values[modeIndex], MathUtil.clampIndex5(indexCode), active, lowBits, special, marked, variant, extraId, extraText, extraData, topFlag, packedFlag));
         }

         ++index;
      }

      // total comes after all count entries, skipped ones included, since every entry's bytes were
      // consumed.
      this.total = in.readInt();
      return true;
   }

   public EntityListPacket() {
      super((byte)24);
   }
}
