/*
 * Decodes a room list: the id of the player's current room, then one record per room with packed
 * settings bytes that are split into tier, size, map and two booleans. One record can be marked
 * current, and if any bytes remain its member list is read into that room's players. The rooms
 * list is cleared on each read, so it holds only the latest list.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.game.model.GameMode;
import app.game.model.PlayerEntry;
import app.game.model.RoomSettings;
import app.game.model.Tier;

public final class RoomListPacket extends Packet {
    public int currentRoomId;
    /**
     * Holds RoomSettings objects; it is cleared and refilled on each read.
     */
    public final ArrayList rooms = new ArrayList<>();

    public RoomListPacket() {
        super((byte) 18);
    }

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        PacketReader in = new PacketReader(new ByteArrayInputStream(raw.payload));
        currentRoomId = in.readInt();
        // The room count is a signed byte, so a negative count yields no rooms.
        byte roomCount = in.readByte();
        ArrayList rooms = this.rooms;
        rooms.clear();
        RoomSettings currentRoom = null;
        int i = 0;
        for (int r = 0; r < roomCount; r++) {
            RoomSettings room = new RoomSettings();
            room.name = in.readUTF();
            // The map data length is a signed byte read inline; a negative value fails at
            // allocation.
            in.readFully(room.mapData = new byte[in.readByte()]);
            room.scoreLimit = in.readInt();
            room.maxPlayers = in.readByte();
            room.id = in.readByte();
            // bits 0-2: mode, bits 3-4: size, bit 5: locked
            byte settings = in.readByte();
            // Example: settings 0x2B gives mode 3, size 1 and locked true.
            byte modeIndex = (byte) (settings & 7);
            int capacity = 3;
            byte sizeIndex = (byte) ((settings & 0x18) >>> 3);
            room.locked = (byte) ((settings & 0x20) >>> 5) == 1;
            Tier[] modes = Tier.TIERS;
            // Masking allows 0..7, and indices 6 and 7 fall back to tier 0.
            if (modeIndex >= 6) {
                modeIndex = 0;
            }
            room.tier = modes[modeIndex];
            GameMode size;
            try {
                size = GameMode.SIZES[sizeIndex];
            } catch (Exception e) {
                // Any size index outside GameMode.SIZES uses GameMode.TINY.
                size = GameMode.TINY;
            }
            room.mode = size;
            // bits 0-3: map, bit 4: ranked
            byte mapSettings = in.readByte();
            // The low four bits pick the map, falling back to index 0 when past MODES; bit 4 is
            // stored in room.hidden.
            byte mapIndex = (byte) (mapSettings & 0xf);
            room.hidden = (byte) ((mapSettings & 0x10) >>> 4) == 1;
            room.subMode = GameMode.MODES[mapIndex < GameMode.MODES.length ? mapIndex : 0];
            byte sizeId = room.mode.id;
            if (sizeId != 0) {
                // Size id 1 gives 5, 2 gives 8, 3 gives 2 and any other non-zero id gives 0; id 0
                // keeps the default of 3. The value is stored in room.timeLimit.
                capacity = sizeId != 1 ? sizeId != 2 ? sizeId != 3 ? 0 : 2 : 8 : 5;
            }
            room.timeLimit = capacity;
            room.players = new ArrayList<>();
            // A room whose scoreLimit equals currentRoomId is remembered; with several matches the
            // last one wins.
            if (room.scoreLimit == currentRoomId) {
                currentRoom = room;
            }
            rooms.add(room);
        }
        // the members are only sent for the room the player is in
        if (currentRoom != null && in.available() > 0) {
            // The member count is a signed byte; a negative count adds nobody.
            byte memberCount = in.readByte();
            for (; i < memberCount; i++) {
                PlayerEntry member = new PlayerEntry();
                member.accountId = in.readInt();
                member.name = in.readUTF();
                member.active = in.readBoolean();
                currentRoom.players.add(member);
            }
        }
        return true;
    }
}
