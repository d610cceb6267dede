/*
 * Decodes one object profile from a fixed field order into public fields, copying the packet's
 * sequence first. Codes for item types, cells, tiles, waves, ranks, tile states and kinds are
 * mapped through their lookup methods, and the rarity byte goes through MathUtil.clampIndex7.
 * Three byte blocks carry their own length bytes: aliases (0 to 16), extra data (0 to 127) and
 * level colors (0 to 5), and each is read in full or the call fails. Parsing ends after the
 * level-color block; bytes after it are left unread.
 */
package net.ixvevel;

import app.game.Cell;
import app.game.Kind;
import app.game.MathUtil;
import app.game.Rank;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

public final class GameObjectInfoPacket extends Packet {
   public short extra;
   public int spawnY;
   public short flags;
   public byte tier;
   public Kind category;
   public String code;
   public byte slot;
   public byte rarity;
   public ShopItem primaryType;
   public float speed;
   public byte[] aliasColors;
   public int level;
   public byte[] extraData;
   public byte[] levelColors;
   public String title;
   public Rank target;
   public long timestamp;
   public int range;
   public int duration;
   public String icon;
   public int spawnX;
   public String description;
   public int maxStack;
   public int cost;
   public TileType quality;
   public Cell kind;
   public TileState alignment;
   public ShopItem secondaryType;
   public Wave bodyType;
   /**
    * The unit slot this profile applies to (BattleEngine.applyPlayerUpdate indexes its cells with it).
    * The tree declared no field for it; this project reads it from the one int the reader otherwise
    * dropped (a guess by elimination: it is the only value read and not stored).
    */
   public int index;

   @Override
   public final boolean read(Packet2 packet) throws IOException {
      this.sequence = packet.sequence;
      PacketReader reader = new PacketReader(new ByteArrayInputStream(packet.payload));
      this.primaryType = ShopItem.byId(reader.readShort());
      this.code = reader.readUTF();
      this.maxStack = reader.readInt();
      this.kind = Cell.fromCode(reader.readByte());
      this.level = reader.readInt();
      byte aliasLength = reader.readByte();
      // A bad alias length raises RuntimeException, while a payload too short for the block raises
      // EOFException from readFully.
      if (aliasLength < 0 || aliasLength > 16) {
         throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
      } else {
         // The same array is stored in aliasColors and filled in place.
         byte[] aliasBytes = this.aliasColors = new byte[aliasLength];
         reader.readFully(aliasBytes);
         this.slot = reader.readByte();
         this.flags = reader.readShort();
         this.duration = reader.readInt();
         this.description = reader.readUTF();
         this.quality = TileType.fromId(reader.readByte());
         this.range = reader.readInt();
         this.bodyType = Wave.byIndex(reader.readByte());
         this.timestamp = reader.readLong();
         this.icon = reader.readUTF();
         byte extraLength = reader.readByte();
         // Only negative lengths are rejected, so extraData can hold up to 127 bytes.
         if (extraLength < 0) {
            throw new IOException("INVALID EXTRA DATA LENGTH");
         }
         this.extraData = new byte[extraLength];
         reader.readFully(this.extraData);
         this.target = Rank.fromCode(reader.readByte());
         this.tier = reader.readByte();
         this.extra = reader.readShort();
         this.title = reader.readUTF();
         this.spawnX = reader.readInt();
         this.spawnY = reader.readInt();
         this.alignment = TileState.fromId(reader.readByte());
         this.category = Kind.fromCode(reader.readByte());
         // A 5-byte array filled with one read byte is stored first; the block at the end replaces
         // levelColors with a new array, so this fill does not survive a successful read.
         this.levelColors = new byte[5];
         Arrays.fill(this.levelColors, reader.readByte());
         this.rarity = MathUtil.clampIndex7(reader.readByte());
         this.secondaryType = ShopItem.byId(reader.readShort());
         this.cost = reader.readInt();
         // Speed uses a scale of 60.0, as in the wrapped entity layouts.
         this.speed = reader.readScaledUShort(60.0F);
         // The unit slot (see index); read just before the level-color length.
         this.index = reader.readInt();
         byte levelLength = reader.readByte();
         // On success levelColors holds exactly levelLength bytes, 0 to 5.
         if (levelLength < 0 || levelLength > 5) {
            throw new RuntimeException("INVALID LEVEL COLORS LENGTH");
         } else {
            byte[] levelBytes = this.levelColors = new byte[levelLength];
            reader.readFully(levelBytes);
            return true;
         }
      }
   }

   public GameObjectInfoPacket(byte type) {
      super(type);
   }
}
