/*
 * Reads an action code and, for action 0 only, a block that ends in amount. Codes outside 0 to 34
 * become action 6, so only a real 0 reads the block.
 */
package net.ixvevel;

import app.game.GameMode;
import app.model.ByteTag;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class TradeMessage extends Packet {
   public byte action;
   public int amount;

   @Override
   public final boolean read(Packet2 packet) throws IOException {
      DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
      byte actionCode = stream.readByte();
      if(actionCode >= 0 && actionCode < 35) {
         this.action = actionCode;
      } else {
         this.action = 6;
      }

      if(this.action == 0) {
         byte tagIndex = stream.readByte();
         // The tag and mode indexes are only range-checked against their arrays; out-of-range
         // values do not throw.
         if(tagIndex >= 0 && tagIndex < ByteTag.LARGE_VALUES.length) {
            ByteTag tag = ByteTag.LARGE_VALUES[tagIndex];
         }
         byte modeIndex = stream.readByte();
         if(modeIndex >= 0 && modeIndex < GameMode.values.length) {
            GameMode mode = GameMode.values[modeIndex];
         }
         // One byte, three ints, a string and a boolean are skipped to reach amount.
         stream.readByte();
         stream.readInt();
         stream.readInt();
         stream.readInt();
         stream.readUTF();
         stream.readBoolean();
         // For other actions amount is not read and keeps its previous value.
         this.amount = stream.readInt();
      }

      return true;
   }

   public TradeMessage(byte type) {
      super(type);
   }
}
