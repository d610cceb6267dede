// Stand-in for the game server's world broadcast: each tick a room's players get its type-22 world
// frames, encoded by the project's own GameUpdatePacket.splitIntoPackets (the server-side encoder the
// client's GameUpdatePacket.read decodes). The world is the room's spawned players, one blob each in
// the slot of its status (11), moved by the player's last input (heading and speed, type 2); each
// client's frames view the player it asked to watch. The stand-in simulates nothing else (no food,
// no eating); a room with no blob still gets an empty frame each tick, as the clients' link check.
// A player's own instructions (its daily quest, the emotes shown in its room) go with its next frame.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.game.GameLoop;
import app.game.PlayerCell;
import app.game.Unit;
import net.ixvevel.GameUpdatePacket;
import net.ixvevel.ReportCallback;
import net.ixvevel.StatusEntry;

public final class WorldFeed implements GameServer.Feed {
    /** The side of the map; positions go out as fractions of it. */
    static final float MAP_SIZE = GameLoop.WIDE_UNIT;
    /** Seconds between two ticks of the game server. */
    static final float TICK_SECONDS = 0.1F;

    final GameUpdatePacket encoder = new GameUpdatePacket();
    final StatusEntry seed = new StatusEntry();
    final ReportCallback screen = new ReportCallback();
    final Random random = new Random();
    /** Each spawned player's unit; its one cell is the blob. */
    final Map<GameServer.Client, Unit> blobs = new HashMap<>();
    /** The spawn (10) each player's blob was made for. */
    final Map<GameServer.Client, Object> spawns = new HashMap<>();
    /** The room tick each room's blobs were last moved at. */
    final Map<GameServer.Room, Integer> moved = new HashMap<>();

    public WorldFeed() {
        // The clients read the map size against LARGE_UNIT, which the encoder picks for wide screens.
        screen.screenWidth = 1280;
    }

    @Override
    public List<byte[]> frames(GameServer.Room room, GameServer.Client viewer) {
        if (!Integer.valueOf(room.tick).equals(moved.put(room, room.tick))) {
            move(room);
        }
        ArrayList<Unit> units = new ArrayList<>();
        for (GameServer.Client player : room.players) {
            if (blobs.containsKey(player)) {
                units.add(blobs.get(player));
            }
        }
        // The viewer's own blob (-1), the biggest (-2) or the player in the slot it asked for.
        int view = viewer.view == -2 || viewer.view >= 0 && viewer.view < room.capacity ? viewer.view : -1;
        ArrayList none = new ArrayList();
        // The viewer's own instructions (its daily quest, emotes) go with this frame.
        ArrayList instructions = new ArrayList(viewer.instructions);
        viewer.instructions.clear();
        List<byte[]> frames = encoder.splitIntoPackets(seed, none, none, units.toArray(new Unit[0]), none, none, instructions, null, 0,
                none, MAP_SIZE, none, none, null, 0, none, none, view, room.tick, 128, 128, room.id, screen);
        if (frames != null && frames.isEmpty()) {
            try {
                encoder.bufferIndex = -1;
                encoder.beginPacket(seed, screen, MAP_SIZE, view, room.tick, 128, 128);
                frames.add(encoder.finishPacket(screen));
            } catch (java.io.IOException e) {
                // No frame this tick.
            }
        }
        return frames == null ? new ArrayList<>() : frames;
    }

    /** Moves each spawned player's blob one tick along its heading; a player without a spawn has none. */
    void move(GameServer.Room room) {
        for (GameServer.Client player : room.players) {
            int slot = player.slot;
            Unit unit = blobs.get(player);
            if (player.spawn == null) {
                blobs.remove(player);
                continue;
            }
            // A new spawn of a living player (the game menu's Rejoin Game) is a new blob at a new place.
            if (spawns.put(player, player.spawn) != player.spawn) {
                unit = new Unit();
                PlayerCell cell = new PlayerCell(player.clientId, 0, MAP_SIZE * (0.25F + 0.5F * random.nextFloat()),
                        MAP_SIZE * (0.25F + 0.5F * random.nextFloat()), 5.0F, 5.0F, PlayerCell.DEFAULT_SIZE, slot);
                cell.dead = false;
                cell.dead2 = false;
                unit.entries.add(cell);
                blobs.put(player, unit);
            }
            unit.baseX = slot;
            PlayerCell cell = (PlayerCell) unit.entries.get(0);
            float distance = cell.getEffectiveSpeed() * player.speed * TICK_SECONDS;
            cell.posX = Math.max(0.0F, Math.min(MAP_SIZE, cell.posX + (float) Math.cos(player.heading) * distance));
            cell.posY = Math.max(0.0F, Math.min(MAP_SIZE, cell.posY + (float) Math.sin(player.heading) * distance));
        }
        // Players that left the server take their blobs along.
        blobs.keySet().removeIf(player -> player.room == null);
        spawns.keySet().removeIf(player -> player.room == null);
    }
}
