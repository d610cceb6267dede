/*
 * Decodes the wrapped entity layout in two variants chosen by the mode fixed at construction. Mode
 * 0 expects a leading long and a string after the first int group; every other mode expects
 * neither. Both variants read shortValue before entityId, unlike the base layout, and both end
 * with a short-prefixed trailer. As in the base reader only rawMessage, shortValue and entityId
 * are kept, while readLegacy and toString are inherited unchanged.
 */
package net.ixvevel;

import app.game.Cell;
import app.game.GameMode;
import app.game.Kind;
import app.game.RelationState;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class EntityUpdatePacket2 extends BaseEntityPacket {
   /**
    * Selects the layout for every read: 0 picks the long-prefixed branch, any other value the
    * default branch.
    */
   public final int mode;

   @Override
   public boolean read(Packet2 in) throws IOException {
      switch(this.mode) {
      case 0: {
         this.rawMessage = (RawPacket)in;
         PacketReader reader = new PacketReader(new ByteArrayInputStream(in.payload));
         // The leading long is skipped; the default branch has no such field and starts straight
         // at shortValue.
         reader.readLong();
         this.shortValue = reader.readShort();
         this.entityId = reader.readInt();
         reader.readByte();
         reader.readByte();
         reader.readInt();
         // Mode 0 carries a string here that the default branch lacks.
         reader.readUTF();
         byte relationIndex = reader.readByte();
         // The relation index is only range-checked; its value is not kept.
         if (relationIndex >= 0 && relationIndex < 4) {
            RelationState relation = RelationState.PRESENCE_VALUES[relationIndex];
         }
         reader.readBoolean();
         ShopItem.byId(reader.readShort());
         Cell.fromCode(reader.readByte());
         reader.readUTF();
         reader.readInt();
         byte aliasLength = reader.readByte();
         // 0 to 16 alias bytes; out-of-range lengths raise RuntimeException, not IOException.
         if(aliasLength < 0 || aliasLength > 16) {
            throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
         }
         byte[] aliasColors = new byte[aliasLength];

         reader.readFully(aliasColors, 0, aliasLength);
         reader.readByte();
         reader.readInt();
         reader.readUTF();
         TileType.fromId(reader.readByte());
         reader.readInt();
         Wave.byIndex(reader.readByte());
         reader.readByte();
         reader.readUTF();
         reader.readInt();
         reader.readInt();
         TileState.fromId(reader.readByte());
         Kind.fromCode(reader.readByte());
         byte levelLength = reader.readByte();
         if(levelLength < 0 || levelLength > 5) {
            throw new RuntimeException("INVALID LEVEL COLORS LENGTH");
         }
         byte[] levelColors = new byte[levelLength];

         reader.readFully(levelColors);
         reader.readByte();
         ShopItem.byId(reader.readShort());
         reader.readScaledUShort(60.0F);
         reader.readInt();
         reader.readLong();
         // The trailer is a short length followed by that many bytes; a negative length throws
         // IOException, so at most 32767 bytes are read.
         short trailerLength = reader.readShort();
         if(trailerLength < 0) {
            throw new IOException("INVALID TRAILER LENGTH");
         }
         byte[] trailer = new byte[trailerLength];
         reader.readFully(trailer);
         GameMode selectedMode = GameMode.selected;
         return true;
      }
      default: {
         this.rawMessage = (RawPacket)in;
         PacketReader reader = new PacketReader(new ByteArrayInputStream(in.payload));
         this.shortValue = reader.readShort();
         this.entityId = reader.readInt();
         reader.readByte();
         reader.readByte();
         reader.readInt();
         // The relation byte follows the int directly here, without the string that mode 0 reads
         // first.
         byte relationIndex = reader.readByte();
         if (relationIndex >= 0 && relationIndex < 4) {
            RelationState relation = RelationState.PRESENCE_VALUES[relationIndex];
         }
         reader.readBoolean();
         ShopItem.byId(reader.readShort());
         Cell.fromCode(reader.readByte());
         reader.readUTF();
         reader.readInt();
         byte aliasLength = reader.readByte();
         if(aliasLength < 0 || aliasLength > 16) {
            throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
         }
         byte[] aliasColors = new byte[aliasLength];

         reader.readFully(aliasColors, 0, aliasLength);
         reader.readByte();
         reader.readInt();
         reader.readUTF();
         TileType.fromId(reader.readByte());
         reader.readInt();
         Wave.byIndex(reader.readByte());
         reader.readByte();
         reader.readUTF();
         reader.readInt();
         reader.readInt();
         TileState.fromId(reader.readByte());
         Kind.fromCode(reader.readByte());
         byte levelLength = reader.readByte();
         if(levelLength < 0 || levelLength > 5) {
            throw new RuntimeException("INVALID LEVEL COLORS LENGTH");
         }
         byte[] levelColors = new byte[levelLength];

         reader.readFully(levelColors);
         reader.readByte();
         ShopItem.byId(reader.readShort());
         reader.readScaledUShort(60.0F);
         reader.readInt();
         reader.readLong();
         // Same trailer rule as mode 0: a negative length throws, otherwise the bytes are
         // consumed.
         short trailerLength = reader.readShort();
         if(trailerLength < 0) {
            throw new IOException("INVALID TRAILER LENGTH");
         }
         byte[] trailer = new byte[trailerLength];
         reader.readFully(trailer);
         GameMode selectedMode = GameMode.selected;
         return true;
      }
      }
   }

   public EntityUpdatePacket2(byte type, int mode) {
      super(type);
      this.mode = mode;
   }
}
