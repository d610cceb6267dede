/*
 * Reads and writes a per-frame world snapshot under opcode 75: a frame number, a scale float,
 * counts and start indices, then player, object, position and entity records. read decodes each
 * block in that order and scales coordinates by the header's scale. begin writes the header with
 * placeholder counts, then resets the counts and advances the start indices. finish patches the
 * current counts into that header, so begin, then adding records, then finish must run in that
 * order.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.game.TileType;
import app.game.Wave;
import app.game.Kind;
import app.game.Rank;
import model.EntityUpdate;
import model.ObjectUpdate;
import model.PlayerInfo;

public final class WorldStatePacket extends Packet {
    public int frame;
    /**
     * read appends to these lists without clearing them, so a reused instance accumulates records
     * across reads.
     */
    public final ArrayList players = new ArrayList<>();
    public final ArrayList objects = new ArrayList<>();
    public final ArrayList positions = new ArrayList<>();
    public final ArrayList entityUpdates = new ArrayList<>();
    public int playerCount = 0;
    public int objectCount = 0;
    /**
     * Positions and entities are numbered from their start index; each record's index is start
     * plus its offset within the block.
     */
    public int positionCount = 0;
    public int positionStart = 0;
    public int entityCount = 0;
    public int entityStart = 0;

    public WorldStatePacket() {
        super((byte) 75);
    }

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        PacketReader in = new PacketReader(new ByteArrayInputStream(raw.payload));
        frame = in.readInt();
        float scale = in.readFloat();
        // Counts are read signed, so a negative player or object count makes its loop run zero
        // times.
        playerCount = in.readByte();
        this.objectCount = in.readByte();
        positionStart = in.readShort();
        positionCount = in.readShort();
        entityStart = in.readByte();
        entityCount = in.readByte();
        int index = 0;
        for (int p = 0; p < playerCount; p++) {
            PlayerInfo player = new PlayerInfo();
            player.slot = in.readByte();
            player.number = in.readShort();
            player.state = in.readByte();
            player.score = in.readInt();
            player.experience = in.readInt();
            player.primaryTier = in.readByte();
            player.primaryLevel = in.readShort();
            player.primaryName = in.readUTF();
            player.primaryClass = TileType.fromId(in.readByte());
            player.secondaryClass = Wave.byIndex(in.readByte());
            player.secondaryTier = in.readByte();
            player.secondaryLevel = in.readShort();
            player.secondaryName = in.readUTF();
            player.teamId = in.readInt();
            player.clanId = in.readInt();
            player.clanRole = Rank.fromCode(in.readByte());
            in.readFully(player.clanColors = new byte[in.readByte()]);
            player.region = in.readByte();
            player.ping = in.readShort();
            player.speed = in.readScaledUShort(60.0F);
            player.accountId = in.readInt();
            player.rating = in.readInt();
            player.rankLevel = in.readByte();
            player.alias = in.readUTF();
            player.style = Kind.fromCode(in.readByte());
            byte aliasColorsLength = in.readByte();
            byte[] aliasColors = player.aliasColors = new byte[aliasColorsLength];
            // Alias colour bytes beyond 16 abort the whole read; the array is allocated first, so
            // a negative length fails at allocation.
            if (aliasColorsLength > 16) {
                throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
            }
            in.readFully(aliasColors);
            player.titleId = in.readInt();
            player.badge = in.readShort();
            player.title = in.readUTF();
            in.readFully(player.titleColors = new byte[in.readByte()]);
            player.badgeType = in.readByte();
            byte side = in.readByte();
            // Side bytes outside 0..2 become 0.
            if (side < 0 || side >= 3) {
                side = 0;
            }
            player.side = side;
            players.add(player);
        }
        for (int o = 0; o < this.objectCount; o++) {
            ObjectUpdate object = new ObjectUpdate();
            object.type = in.readByte();
            object.x = in.readScaledRgb(scale);
            object.y = in.readScaledRgb(scale);
            // Object values use a fixed scale of 500000 instead of the header's scale.
            object.value = in.readScaledRgb(500000.0F);
            objects.add(object);
        }
        for (int p = 0; p < positionCount; p++) {
            PositionUpdate position = new PositionUpdate();
            // With positionStart 40, the third record gets index 42.
            position.index = positionStart + p;
            position.x = in.readScaledRgb(scale);
            position.y = in.readScaledRgb(scale);
            positions.add(position);
        }
        for (; index < entityCount; index++) {
            EntityUpdate entity = new EntityUpdate();
            entity.index = entityStart + index;
            entity.type = in.readByte();
            entity.x = in.readScaledRgb(scale);
            entity.y = in.readScaledRgb(scale);
            entityUpdates.add(entity);
        }
        return true;
    }

    public final byte[] finish(PacketOutputStream out) {
        // The header is 9 bytes (opcode byte, frame int, scale float), so playerCount lands at
        // offset 9 and entityCount at 16.
        byte[] bs = out.buffer.toByteArray();
        // the counts follow the 9-byte header written by begin
        bs[9] = (byte) playerCount;
        bs[10] = (byte) objectCount;
        int positionStart = this.positionStart;
        // Shorts are patched big-endian to match writeShort; a start of 300 gives bytes 1 and 44.
        bs[11] = (byte) (positionStart >>> 8 & 0xff);
        bs[12] = (byte) (positionStart & 0xff);
        int positionCount = this.positionCount;
        bs[13] = (byte) (positionCount >>> 8 & 0xff);
        bs[14] = (byte) (positionCount & 0xff);
        bs[15] = (byte) entityStart;
        bs[16] = (byte) entityCount;
        return bs;
    }

    public final PacketOutputStream begin(int frame, float scale) throws IOException {
        PacketOutputStream out = new PacketOutputStream();
        // The stream is newly created, so its buffer is already empty.
        out.clear();
        out.writeByte(75);
        out.writeInt(frame);
        out.writeFloat(scale);
        // These counts are placeholders that finish overwrites with the counts set after this
        // call.
        out.writeByte(playerCount);
        out.writeByte(this.objectCount);
        out.writeShort(positionStart);
        out.writeShort(positionCount);
        out.writeByte(entityStart);
        out.writeByte(entityCount);
        playerCount = 0;
        this.objectCount = 0;
        // Advancing the starts by the previous counts makes the next batch continue numbering;
        // start 0 with count 5 makes the next start 5.
        positionStart += positionCount;
        positionCount = 0;
        entityStart += entityCount;
        entityCount = 0;
        return out;
    }
}
