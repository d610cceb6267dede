/*
 * Builds a GameRoom directly and drives it by hand, with tick and with step(tickSeconds), instead
 * of by its own clock. Packets enter through handlePacket and take effect by a following tick. The
 * join helper mirrors the room's handling of a joining client. It initializes the Unit already in
 * a slot, adds its PlayerEntry to peers, sends a type-10 spawn request and ticks once. Tests place
 * bodies by overwriting both current and previous coordinates, and set power to zero so that only
 * the contact under test moves anything. They then check movement, eating, bot steering and the
 * round timer.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.network2.Connection;
import java.util.concurrent.atomic.AtomicInteger;
import net.ixvevel.AnimationPacket;
import net.ixvevel.PlayerEntry;
import net.ixvevel.UnitDefinitionPacket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A single-player room ticked by hand: the player's blob follows its input, eats pellets and
 * smaller blobs, and the round ends after its length.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRoomTest {

    /**
     * The minPlayers argument decides the bots: with 3, slots 1 and 2 hold Enemy units; with 1,
     * slot 1 is free for a second joined player.
     */
    private static GameRoom room(GameMode mode, int minPlayers, short duration) {
        return new GameRoom(null, new Connection(new AtomicInteger()), 0, "test", new byte[0], mode, 4, 1L, Difficulty.easy, minPlayers,
                (byte) 2, duration, null, false, null, 0, (byte) 0, true, true, true, true, false);
    }

    /** The join GameRoom.apply performs for a type-6 packet, for a client with the given id. */
    private static Unit join(GameRoom room, int slot, int id) {
        PlayerEntry entry = new PlayerEntry();
        entry.entityId = id;
        // The Unit object is already allocated in room.cells; join only initializes it, so slot
        // must lie within that array.
        Unit unit = room.cells[slot];
        unit.initialize(entry, id, slot, 0, 0, room.gameMode, (byte) 0, "", new byte[0], false, Rank.INVALID, 0, room.capacity,
                room.rng, true, true, true, false);
        room.peers.add(entry);
        // The spawn request is applied by the tick that follows, so the returned unit already has
        // a live cell.
        requestSpawn(room, id);
        room.tick();
        return unit;
    }

    /** The client's spawn request (type 10). */
    private static void requestSpawn(GameRoom room, int id) {
        UnitDefinitionPacket request = new UnitDefinitionPacket((byte) 10);
        request.sequence = id;
        request.unitType = ShopItem.DEFAULT;
        request.subtype = ShopItem.DEFAULT;
        room.handlePacket(request);
    }

    private static void place(CircleBody body, float x, float y) {
        // Current and previous coordinates are both overwritten, so the body carries nothing of
        // its old place into the next step.
        body.posX = body.prevX = x;
        body.posY = body.prevY = y;
    }

    @Test
    public void blobMovesWithInputAndEatsAPellet() {
        GameRoom room = room(GameMode.FFA, 1, (short) 300);
        Unit player = join(room, 0, 7);
        PlayerCell cell = player.cells[0];
        // A quarter of the way across and halfway down leaves room to move right, and puts the y
        // check at the centre line.
        place(cell, room.spawnSize / 4, room.spawnSize / 2);
        // Every pellet is parked at the origin corner, away from the blob's path, so its size is
        // unchanged until the deliberate meal below.
        for (Spark pellet : room.units) {
            place(pellet, 0, 0);
        }

        AnimationPacket input = new AnimationPacket((byte) 2);
        input.sequence = 7;
        // Rotation 0 with progress 1 is full power along +x, which is why x must grow while y
        // stays within 0.001.
        input.rotation = 0.0f;
        input.progress = 1.0f;
        room.handlePacket(input);
        for (int i = 0; i < 10; i++) {
            room.tick();
        }
        assertTrue(cell.posX > room.spawnSize / 4);
        assertEquals(room.spawnSize / 2, cell.posY, 0.001f);

        // Zero power holds the blob still, so the pellet put on its position stays under it for
        // the next step.
        player.power = 0.0f;
        Spark pellet = room.units[0];
        place(pellet, cell.posX, cell.posY);
        float before = cell.size;
        // One step is enough to eat: size grows by exactly PELLET_MASS, and the pellet is listed
        // among those moved for re-placement.
        room.step(room.tickSeconds);
        assertEquals(before + GameRoom.PELLET_MASS, cell.size, 0.001f);
        assertTrue(room.movedPellets.contains(pellet));
        // In FFA the score is the blob's mass.
        room.step(room.tickSeconds);
        assertEquals((int) cell.size, player.scoreTotal);
    }

    @Test
    public void biggerBlobEatsASmallerOneWhichSpawnsAgainOnRequest() {
        GameRoom room = room(GameMode.FFA, 1, (short) 300);
        Unit big = join(room, 0, 7);
        Unit small = join(room, 1, 8);
        // A 500 cell sits one unit from a 20 cell, so a single step decides the meal.
        big.cells[0].setSizeAndSpeed(500);
        small.cells[0].setSizeAndSpeed(20);
        place(big.cells[0], 100, 100);
        place(small.cells[0], 101, 100);
        big.power = small.power = 0.0f;

        room.step(room.tickSeconds);
        assertTrue(big.cells[0].size > 500);
        assertEquals(0, small.alivePieces);
        assertTrue(small.dead);
        // The stats of its next life start from zero.
        assertEquals(0, small.playerState.jitter);

        // Its next spawn request brings it back with one fresh cell.
        requestSpawn(room, 8);
        // The respawn only takes effect on this tick, bringing back exactly one cell.
        room.tick();
        assertEquals(1, small.alivePieces);
        assertFalse(small.dead);
    }

    @Test
    public void botsRunOnTheirHeading() {
        GameRoom room = room(GameMode.FFA, 3, (short) 300);
        assertTrue(room.cells[1] instanceof Enemy);
        assertTrue(room.cells[2] instanceof Enemy);
        // The x and y coordinates of both bots are summed, so movement by either bot changes at
        // least one sum.
        float startX = room.cells[1].cells[0].posX + room.cells[2].cells[0].posX;
        float startY = room.cells[1].cells[0].posY + room.cells[2].cells[0].posY;
        for (int i = 0; i < 10; i++) {
            room.tick();
        }
        float endX = room.cells[1].cells[0].posX + room.cells[2].cells[0].posX;
        float endY = room.cells[1].cells[0].posY + room.cells[2].cells[0].posY;
        assertTrue(endX != startX || endY != startY);
    }

    @Test
    public void aBotTurnsAwayFromTheMapsEdge() {
        GameRoom room = room(GameMode.FFA, 2, (short) 300);
        Unit bot = room.cells[1];
        // The bot starts at x = 1 with heading π, pointing into the left edge; after 30 steps
        // cos(heading) > 0 means it has turned toward +x, and x > 10 means it has moved away.
        place(bot.cells[0], 1, room.spawnSize / 2);
        bot.heading = (float) Math.PI;
        for (int i = 0; i < 30; i++) {
            room.step(room.tickSeconds);
        }
        assertTrue(Math.cos(bot.heading) > 0);
        assertTrue(bot.cells[0].posX > 10);
    }

    @Test
    public void roundEndsAfterItsLengthAndASpawnRequestStartsTheNext() {
        GameRoom room = room(GameMode.FFA_TIME, 1, (short) 60);
        Unit player = join(room, 0, 7);
        // The loop runs 60·tickRate − 2 ticks; with join's tick that is one short of the 60-second
        // round. With a tick rate of 20, that is 1 + 1198 = 1199 ticks, and the next tick, the
        // 1200th, ends the round.
        for (int i = 1; i < 60 * room.tickRate - 1; i++) {
            room.tick();
        }
        assertFalse(room.gameOver);
        room.tick();
        assertTrue(room.gameOver);
        assertEquals(0, player.alivePieces);

        // Without a spawn request, further ticks leave the round over.
        room.tick();
        assertTrue(room.gameOver);
        requestSpawn(room, 7);
        room.tick();
        assertFalse(room.gameOver);
        assertEquals(1, player.alivePieces);
        // The tick that restarts the round counts as its first, so roundTicks is 1 rather than 0.
        assertEquals(1, room.roundTicks);
    }
}
