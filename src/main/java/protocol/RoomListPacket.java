package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import lobby.GameMode;
import lobby.MapSetting;
import lobby.Room;
import lobby.RoomMember;

public final class RoomListPacket extends Packet {
    public int currentRoomId;
    public final ArrayList rooms = new ArrayList<>();

    public RoomListPacket() {
        super((byte) 18);
    }

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        PacketReader in = new PacketReader(new ByteArrayInputStream(raw.payload));
        currentRoomId = in.readInt();
        byte roomCount = in.readByte();
        ArrayList rooms = this.rooms;
        rooms.clear();
        Room currentRoom = null;
        int i = 0;
        for (int r = 0; r < roomCount; r++) {
            Room room = new Room();
            room.name = in.readUTF();
            in.readFully(room.colors = new byte[in.readByte()]);
            room.id = in.readInt();
            room.playerCount = in.readByte();
            room.spectatorCount = in.readByte();
            // bits 0-2: mode, bits 3-4: size, bit 5: locked
            byte settings = in.readByte();
            byte modeIndex = (byte) (settings & 7);
            int capacity = 3;
            byte sizeIndex = (byte) ((settings & 0x18) >>> 3);
            room.locked = (byte) ((settings & 0x20) >>> 5) == 1;
            GameMode[] modes = GameMode.VALUES;
            if (modeIndex >= 6) {
                modeIndex = 0;
            }
            room.mode = modes[modeIndex];
            MapSetting size;
            try {
                size = MapSetting.SIZES[sizeIndex];
            } catch (Exception e) {
                size = MapSetting.DEFAULT_SIZE;
            }
            room.size = size;
            // bits 0-3: map, bit 4: ranked
            byte mapSettings = in.readByte();
            byte mapIndex = (byte) (mapSettings & 0xf);
            room.ranked = (byte) ((mapSettings & 0x10) >>> 4) == 1;
            room.map = MapSetting.MAPS[mapIndex < MapSetting.MAPS.length ? mapIndex : 0];
            byte sizeId = room.size.id;
            if (sizeId != 0) {
                capacity = sizeId != 1 ? sizeId != 2 ? sizeId != 3 ? 0 : 2 : 8 : 5;
            }
            room.capacity = capacity;
            room.members = new ArrayList<>();
            if (room.id == currentRoomId) {
                currentRoom = room;
            }
            rooms.add(room);
        }
        // the members are only sent for the room the player is in
        if (currentRoom != null && in.available() > 0) {
            byte memberCount = in.readByte();
            for (; i < memberCount; i++) {
                RoomMember member = new RoomMember();
                member.id = in.readInt();
                member.name = in.readUTF();
                member.ready = in.readBoolean();
                currentRoom.members.add(member);
            }
        }
        return true;
    }
}
