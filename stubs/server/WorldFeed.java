// Stand-in for the game server's world broadcast: each tick a room's players get its type-22 world
// frames, encoded by the project's own GameUpdatePacket.splitIntoPackets (the server-side encoder the
// client's GameUpdatePacket.read decodes). Frames carry the room's tick; the stand-in simulates no
// world objects, so the entity lists are empty; a player's own instructions (its daily quest) go in
// frames of their own.
package server;

import java.util.ArrayList;
import java.util.List;

import app.game.GameLoop;
import net.ixvevel.GameUpdatePacket;
import net.ixvevel.ReportCallback;
import net.ixvevel.StatusEntry;

public final class WorldFeed implements GameServer.Feed {
    final GameUpdatePacket encoder = new GameUpdatePacket();
    final StatusEntry seed = new StatusEntry();
    final ReportCallback viewer = new ReportCallback();

    @Override
    public List<byte[]> frames(GameServer.Room room) {
        ArrayList none = new ArrayList();
        return encoder.splitIntoPackets(seed, none, none, null, none, none, none, null, 0, none,
                GameLoop.WIDE_UNIT, none, none, null, 0, none, none, 0, room.tick, 128, 128, room.id, viewer);
    }

    @Override
    public List<byte[]> instructions(GameServer.Room room, Object... instructions) {
        ArrayList none = new ArrayList();
        ArrayList given = new ArrayList(java.util.Arrays.asList(instructions));
        return encoder.splitIntoPackets(seed, none, none, null, none, none, given, null, 0, none,
                GameLoop.WIDE_UNIT, none, none, null, 0, none, none, 0, room.tick, 128, 128, room.id, viewer);
    }
}
