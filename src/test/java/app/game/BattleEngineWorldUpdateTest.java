/*
 * Builds a real BattleEngine and feeds it hand-made GameUpdatePacket objects for unit 0, then
 * checks positions, radii, flags and alive counts on the unit's pieces. The last test instead
 * sends an eight-float message in battle royale mode and runs one world update to see the camera
 * move toward its target.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import net.ixvevel.GameUpdatePacket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The client's world applies a world update (type 22): each listed unit's pieces move to the
 * sent position, take the sent radius and flags, and come alive; a unit sent with no pieces
 * loses them all.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleEngineWorldUpdateTest {

    private static BattleEngine engine(GameMode mode, LifecycleListener sound) {
        return new BattleEngine(null, null, sound, new HashMap(), mode, 4, (byte) 0, (byte) 0, "test",
                new byte[0], 1, (byte) 0, true, 1, 16, false, 300, false);
    }

    /** An update for unit 0 carrying the given pieces (index, x, y, radius, flags). */
    private static GameUpdatePacket update(float scale, Object[][] pieces) {
        GameUpdatePacket packet = new GameUpdatePacket();
        packet.scale = scale;
        // Only unit 0 is described: hubCount is 1, and hubSlotCounts holds the number of pieces
        // for it.
        packet.hubCount = 1;
        packet.hubType = new byte[] {0};
        packet.hubParam = new byte[] {0};
        packet.hubSlotCounts = new byte[] {(byte) pieces.length};
        packet.hubSlotKinds = new java.util.ArrayList();
        packet.hubSlotId = new java.util.ArrayList();
        packet.hubSlotX = new java.util.ArrayList();
        packet.hubSlotY = new java.util.ArrayList();
        packet.hubSlotRange = new java.util.ArrayList();
        // Each piece's index goes into hubSlotKinds and its flags into hubSlotId, the pairing that
        // the renderFlags check in the first test relies on.
        for (Object[] piece : pieces) {
            packet.hubSlotKinds.add(piece[0]);
            packet.hubSlotX.add(piece[1]);
            packet.hubSlotY.add(piece[2]);
            packet.hubSlotRange.add(piece[3]);
            packet.hubSlotId.add(piece[4]);
        }
        return packet;
    }

    @Test
    public void updatePlacesAndRevivesPieces() {
        BattleEngine world = engine(GameMode.FFA, null);
        Unit unit = world.cells[0];
        // Piece 1 is killed and the alive count zeroed first, so the update alone must revive it
        // and count it.
        PlayerCell piece = unit.cells[1];
        piece.kill();
        unit.alivePieces = 0;

        world.applyTickUpdate(update(1200.0F, new Object[][] {{(byte) 1, 300.0F, 400.0F, 25.0F, (short) 0x200}}));

        // The packet's scale of 1200 becomes the world's spawnSize.
        assertEquals(1200.0F, world.spawnSize, 0.0F);
        assertFalse(piece.dead);
        assertEquals(1, unit.alivePieces);
        assertEquals(300.0F, piece.posX, 0.001F);
        assertEquals(400.0F, piece.posY, 0.001F);
        assertEquals(25.0F, piece.radius, 0.001F);
        assertEquals((short) 0x200, piece.renderFlags);
    }

    @Test
    public void negativeInfinityRadiusKillsAndEmptyUnitLosesAllPieces() {
        BattleEngine world = engine(GameMode.FFA, null);
        Unit unit = world.cells[0];
        for (PlayerCell piece : unit.cells) {
            piece.kill();
        }
        unit.alivePieces = 0;
        world.applyTickUpdate(update(1200.0F, new Object[][] {{(byte) 0, 10.0F, 10.0F, 5.0F, (short) 0}}));
        assertEquals(1, unit.alivePieces);

        // A radius of negative infinity marks the piece as dead and brings the alive count from 1
        // back to 0.
        world.applyTickUpdate(update(1200.0F, new Object[][] {{(byte) 0, 10.0F, 10.0F, Float.NEGATIVE_INFINITY, (short) 0}}));
        assertTrue(unit.cells[0].dead);
        assertEquals(0, unit.alivePieces);

        world.applyTickUpdate(update(1200.0F, new Object[][] {{(byte) 0, 10.0F, 10.0F, 5.0F, (short) 0}}));
        // An update listing no pieces for the unit kills the piece revived just before it, leaving
        // none alive.
        world.applyTickUpdate(update(1200.0F, new Object[0][]));
        assertEquals(0, unit.alivePieces);
        assertTrue(unit.cells[0].dead);
    }

    @Test
    public void aPieceOutsideTheUnitStillTakesItsEntryFromTheLists() {
        BattleEngine world = engine(GameMode.FFA, null);
        Unit unit = world.cells[0];
        // The index one past the last piece is out of range; the second entry must still land on
        // piece 1, so the lists stay aligned even when an entry has no piece to go to.
        byte outside = (byte) unit.cells.length;

        world.applyTickUpdate(update(1200.0F, new Object[][] {
                {outside, 10.0F, 20.0F, 5.0F, (short) 0}, {(byte) 1, 300.0F, 400.0F, 25.0F, (short) 0}}));

        PlayerCell piece = unit.cells[1];
        assertEquals(300.0F, piece.posX, 0.001F);
        assertEquals(400.0F, piece.posY, 0.001F);
        assertEquals(25.0F, piece.radius, 0.001F);
    }

    @Test
    public void battleRoyaleFrameEasesTheCameraBoundsTowardTheZone() {
        // Battle royale is given a listener whose methods do nothing, so the engine has one to
        // call.
        BattleEngine world = engine(GameMode.BATTLE_ROYALE, new LifecycleListener() {
            public void onVolumeChange(float volume) { }
            public void onPause() { }
            public void onResume() { }
        });
        world.handleMessage(new codec.instruction.EightFloatPacket(90.0F, 900.0F, 60.0F, 600.0F, 0.0F, 0.0F, 0.0F, 0.0F),
                0.0F, 0.0F, 0);

        world.updateWorld();

        // 30 and 20 are one tenth of the targets 300 and 200, so one frame moves the camera only
        // part of the way.
        assertEquals(30.0F, world.cameraX, 0.001F);
        assertEquals(20.0F, world.cameraY, 0.001F);
        assertEquals(300.0F, world.cameraTargetX, 0.001F);
        assertEquals(200.0F, world.cameraTargetY, 0.001F);
    }
}
