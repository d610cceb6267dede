/*
 * Builds and parses the type 11 entity update. The first payload byte is a result code. A code of
 * 0 selects the full body, which encode writes and read parses in one shared field order. Any
 * other code is followed only by the trailing long that encodeResult writes. read clamps the
 * result and stance codes to fixed fallbacks but throws on bad array lengths, and both encoders
 * append to the caller's PacketOutputStream and return its buffer, or null if a write fails.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import app.game.ItemKind2;
import app.game.Kind;
import app.game.MathUtil;
import app.game.NameValidator;
import app.game.Rank;
import app.game.ShadedMarker;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.logging.Level;

public final class EntityUpdatePacket extends Packet {
    public int score;
    public int level;
    public int experience;
    public boolean active;
    public byte stance;
    public int rating;
    public TileType kind;
    public Wave tier;
    public int capacity;
    public byte secondaryItemCode;
    public short secondaryItemValue;
    public String secondaryItemLabel;
    public int speed;
    public int range;
    public int health;
    public TileState role;
    public byte[] levelColors;
    public byte result;
    public long timestamp;
    public byte slot;
    public String name;
    public Kind colorScheme;
    public byte armor;
    public byte[] aliasColors;
    public ShopItem unitType;
    public ShopItem subtype;
    public float weight;
    public byte priority;
    public int cost;
    public int attack;
    public byte primaryItemCode;
    public short primaryItemValue;
    public String primaryItemLabel;
    public int entityId;
    public byte markerType;
    public int ownerId;
    public long creationTime;
    public String ownerName;
    public byte[] extras;
    public Rank rank;
    public int team;

    public EntityUpdatePacket(byte type) {
        super(type);
    }

    /**
     * Writes the short reply: header, a nonzero result byte and a zero long that read stores as
     * timestamp. Zero is refused because read would then expect the full body; for example result
     * 3 gives the header, byte 3, then eight zero bytes.
     */
    public static byte[] encodeResult(byte result, int sequence, PacketOutputStream writer) {
        if(result == 0) {
            throw new InvalidParameterException("result");
        } else {
            try {
                Packet.writeHeader((byte)11, sequence, writer);
                writer.writeByte(result);
                writer.writeLong(0L);
            } catch (Exception e) {
                Level level = Level.SEVERE;
                e.toString();
                return null;
            }

            return writer.buffer.toByteArray();
        }
    }

    /**
     * Writes the full body with result 0. The write sequence, not the parameter list, sets the
     * wire order, and it must match read step by step, since moving or dropping one write shifts
     * every later field. aliasColors, extras, levelColors, rank, both items, kind, tier, role and
     * colorScheme are dereferenced and must be non-null; marker may be null.
     */
    public static byte[] encode(PacketOutputStream writer, int sequence, int slot, String name, Kind colorScheme, byte armor, byte[] aliasColors, short unitTypeId, short subtypeId, float weight, byte priority, int cost, int attack, int entityId, ShadedMarker marker, int ownerId, long creationTime, String ownerName, byte[] extras, Rank rank, int team, int score, int level, int experience, boolean active, byte stance, int rating, ItemKind2 primaryItem, String primaryItemLabel, TileType kind, int capacity, Wave tier, ItemKind2 secondaryItem, String secondaryItemLabel, int speed, int range, int health, TileState role, byte[] levelColors) {
        try {
            Packet.writeHeader((byte)11, sequence, writer);
            writer.writeByte(0);
            writer.writeByte(slot);
            writer.writeShort(unitTypeId);
            writer.writeInt(entityId);
            // A null marker is sent as type -1.
            writer.writeByte(marker == null ? -1 : marker.type);
            writer.writeUTF(name);
            writer.writeInt(ownerId);
            writer.writeLong(creationTime);
            writer.writeUTF(ownerName);
            writer.writeByte(team);
            writer.writeInt(score);
            writer.writeBoolean(active);
            writer.writeByte(priority);
            writer.writeInt(cost);
            // read accepts only 0 to 16 alias colors, so a longer array makes the whole body
            // unreadable.
            writer.writeByte(aliasColors.length);
            writer.write(aliasColors);
            // read takes this length as a signed byte and rejects negatives, so only 0 to 127
            // extras round-trip; 128 would come back as -128 and throw.
            writer.writeByte(extras.length);
            writer.write(extras);
            writer.writeByte(stance);
            writer.writeInt(rating);
            writer.writeByte(rank.code);
            writer.writeByte(primaryItem.code);
            writer.writeShort(primaryItem.toWireShort());
            writer.writeUTF(primaryItemLabel);
            writer.writeByte(kind.typeId);
            writer.writeInt(capacity);
            writer.writeByte(tier.code);
            writer.writeByte(secondaryItem.code);
            writer.writeShort(secondaryItem.toWireShort());
            writer.writeUTF(secondaryItemLabel);
            writer.writeInt(speed);
            writer.writeInt(range);
            writer.writeInt(health);
            writer.writeByte(role.id);
            writer.writeByte(colorScheme.code);
            // Only the first level color, or the first default when the array is empty, goes here;
            // read discards this byte and takes the full array from the length-prefixed copy
            // further down.
            writer.writeByte(levelColors.length > 0 ? levelColors[0] : NameValidator.DEFAULT_LEVEL_COLORS[0]);
            writer.writeByte(armor);
            writer.writeShort(subtypeId);
            // Weight uses factor 60.0 both ways and comes before attack here, while the unit
            // definition layout puts attack first.
            writer.writeScaledShort(weight, 60.0F);
            writer.writeInt(attack);
            writer.writeByte(levelColors.length);
            writer.write(levelColors);
            // Level travels as one byte and read takes it back signed, so levels above 127 return
            // negative.
            writer.writeByte(level);
            writer.writeInt24(experience);
            writer.writeLong(0L);
            return writer.buffer.toByteArray();
        } catch (Exception e) {
            Level logLevel = Level.SEVERE;
            e.toString();
            return null;
        }
    }

    /**
     * Parses whichever layout the result code selects; after a nonzero result only timestamp
     * changes, so callers must check result before using the body fields. Length errors throw
     * partway, leaving fields partly updated.
     */
    @Override
    public final boolean read(Packet2 packet) throws IOException {
        this.sequence = packet.sequence;
        PacketReader reader = new PacketReader(new ByteArrayInputStream(packet.payload));
        byte result = reader.readByte();
        // Codes outside 0 to 34 become 6, so a garbled code such as 40 or -1 is handled as a short
        // reply, not a full body.
        if(result < 0 || result >= 35) {
            result = 6;
        }

        this.result = result;
        if(result == 0) {
            this.slot = reader.readByte();
            this.unitType = ShopItem.byId(reader.readShort());
            this.entityId = reader.readInt();
            this.markerType = reader.readByte();
            this.name = reader.readUTF();
            this.ownerId = reader.readInt();
            this.creationTime = reader.readLong();
            this.ownerName = reader.readUTF();
            this.team = reader.readByte();
            this.score = reader.readInt();
            this.active = reader.readBoolean();
            this.priority = reader.readByte();
            this.cost = reader.readInt();
            byte aliasLength = reader.readByte();
            // The alias check throws RuntimeException, unlike the IOException of the other length
            // checks, so a caller catching only IOException will not see it.
            if(aliasLength < 0 || aliasLength > 16) {
                throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
            }

            reader.readFully(this.aliasColors = new byte[aliasLength]);
            byte extrasLength = reader.readByte();
            if(extrasLength < 0) {
                throw new IOException("INVALID EXTRAS LENGTH");
            }

            reader.readFully(this.extras = new byte[extrasLength]);
            byte stanceCode = reader.readByte();
            // Stance codes outside 0 to 2 fall back to 0; for example 5 becomes 0.
            if(stanceCode < 0 || stanceCode >= 3) {
                stanceCode = 0;
            }

            this.stance = stanceCode;
            this.rating = reader.readInt();
            this.rank = Rank.fromCode(reader.readByte());
            // Item codes and values stay raw; unlike unitType and subtype, nothing resolves them
            // here.
            this.primaryItemCode = reader.readByte();
            this.primaryItemValue = reader.readShort();
            this.primaryItemLabel = reader.readUTF();
            this.kind = TileType.fromId(reader.readByte());
            this.capacity = reader.readInt();
            this.tier = Wave.byIndex(reader.readByte());
            this.secondaryItemCode = reader.readByte();
            this.secondaryItemValue = reader.readShort();
            this.secondaryItemLabel = reader.readUTF();
            this.speed = reader.readInt();
            this.range = reader.readInt();
            this.health = reader.readInt();
            this.role = TileState.fromId(reader.readByte());
            this.colorScheme = Kind.fromCode(reader.readByte());
            // Skips the single level color that encode writes from levelColors[0]; the full array
            // comes below.
            reader.readByte();
            this.armor = MathUtil.clampIndex7(reader.readByte());
            this.subtype = ShopItem.byId(reader.readShort());
            this.weight = reader.readScaledUShort(60.0F);
            this.attack = reader.readInt();
            byte levelLength = reader.readByte();
            if(levelLength < 0) {
                throw new IOException("INVALID LEVEL COLORS LENGTH");
            }

            reader.readFully(this.levelColors = new byte[levelLength]);
            this.level = reader.readByte();
            // Matches writeInt24: three bytes, read as unsigned.
            this.experience = reader.readUInt24();
        }

        // Both layouts end with this long, so it is read whether or not a body was present.
        this.timestamp = reader.readLong();
        return true;
    }
}
