/*
 * Builds and parses type 10 unit definition messages. encode writes the fields in a fixed wire
 * order, and read takes them back in the same order, mapping codes through ShopItem, Cell,
 * TileType, Wave, TileState and Kind. The level colors are split: their one-byte length sits
 * between the color scheme and armor, while their bytes come last, after health, so read must
 * carry that length to the end.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import app.game.Cell;
import app.game.Kind;
import app.game.MathUtil;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;

public final class UnitDefinitionPacket extends Packet {
    public int entityId;
    public ShopItem unitType;
    public String title;
    public byte priority;
    public int cost;
    public Kind colorScheme;
    public String description;
    public TileState role;
    public Cell category;
    public int speed;
    public float weight;
    public String label;
    public byte[] levelColors;
    public ShopItem subtype;
    public byte[] aliasColors;
    public byte armor;
    public byte stance;
    public int capacity;
    public int health;
    public int range;
    public int attack;
    public int defense;
    public Wave tier;
    public TileType kind;

    public UnitDefinitionPacket(byte type) {
        super(type);
    }

    /**
     * Writes the definition after a type 10 header and returns the buffer, or null if any write
     * fails. Parameter order does not follow wire order. aliasColors, levelColors, kind, tier,
     * role and colorScheme must be non-null, and read accepts at most 16 alias colors and 5 level
     * colors.
     */
    public static byte[] encode(PacketOutputStream writer, int sequence, String description, Kind colorScheme, byte armor, byte[] aliasColors, byte categoryCode, int entityId, int attack, short unitTypeId, short subtypeId, float weight, byte priority, int cost, String label, TileType kind, int capacity, Wave tier, byte stance, String title, int speed, int range, TileState role, byte[] levelColors, int defense, int health) {
        try {
            Packet.writeHeader((byte)10, sequence, writer);
            writer.writeShort(unitTypeId);
            writer.writeUTF(description);
            // The category goes out as a raw code byte and is resolved with Cell.fromCode on read.
            writer.writeByte(categoryCode);
            writer.writeInt(entityId);
            writer.writeByte(aliasColors.length);
            writer.write(aliasColors, 0, aliasColors.length);
            writer.writeByte(priority);
            writer.writeInt(cost);
            writer.writeUTF(label);
            writer.writeByte(kind.typeId);
            writer.writeInt(capacity);
            writer.writeByte(tier.code);
            writer.writeByte(stance);
            writer.writeUTF(title);
            writer.writeInt(speed);
            writer.writeInt(range);
            writer.writeByte(role.id);
            writer.writeByte(colorScheme.code);
            // Only the length goes here; the level color bytes follow health at the end.
            writer.writeByte(levelColors.length);
            writer.writeByte(armor);
            writer.writeShort(subtypeId);
            // Attack comes before weight in this layout, the reverse of the entity update; weight
            // uses factor 60.0 both ways.
            writer.writeInt(attack);
            writer.writeScaledShort(weight, 60.0F);
            writer.writeInt(defense);
            writer.writeInt(health);
            writer.write(levelColors);
            return writer.buffer.toByteArray();
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.toString();
            return null;
        }
    }

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        this.sequence = packet.sequence;
        PacketReader reader = new PacketReader(new ByteArrayInputStream(packet.payload));
        this.unitType = ShopItem.byId(reader.readShort());
        this.description = reader.readUTF();
        this.category = Cell.fromCode(reader.readByte());
        this.entityId = reader.readInt();
        byte aliasLength = reader.readByte();
        if (aliasLength < 0 || aliasLength > 16) {
            throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
        } else {
            this.aliasColors = new byte[aliasLength];
            reader.readFully(this.aliasColors, 0, aliasLength);
            this.priority = reader.readByte();
            this.cost = reader.readInt();
            this.label = reader.readUTF();
            this.kind = TileType.fromId(reader.readByte());
            this.capacity = reader.readInt();
            this.tier = Wave.byIndex(reader.readByte());
            // Stance is stored as read, without the 0 to 2 fallback the entity update applies.
            this.stance = reader.readByte();
            this.title = reader.readUTF();
            this.speed = reader.readInt();
            this.range = reader.readInt();
            this.role = TileState.fromId(reader.readByte());
            this.colorScheme = Kind.fromCode(reader.readByte());
            this.levelColors = new byte[5];
            // Kept until the end, where it sizes the final array.
            byte levelLength = reader.readByte();
            Arrays.fill(this.levelColors, levelLength);
            // Armor goes through clampIndex7, as in the entity update reader.
            this.armor = MathUtil.clampIndex7(reader.readByte());
            this.subtype = ShopItem.byId(reader.readShort());
            this.attack = reader.readInt();
            this.weight = reader.readScaledUShort(60.0F);
            this.defense = reader.readInt();
            this.health = reader.readInt();
            // Valid lengths are 0 to 5; for example 6 throws even though all other fields were
            // read.
            if (levelLength < 0 || levelLength > 5) {
                throw new RuntimeException("INVALID LEVEL COLORS LENGTH");
            } else {
                this.levelColors = new byte[levelLength];
                reader.readFully(this.levelColors);
                return true;
            }
        }
    }
}
