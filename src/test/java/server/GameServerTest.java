/*
 * Starts a GameServer on a free local port, connects one NetworkClient through a session that
 * ignores every packet, and polls until the client reaches state THREE. It then checks the
 * server's record of that client against what the client reports, and waits for the server to
 * count a keep-alive. The finally block disconnects and stops the server whether or not an
 * assertion fails.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.Cell;
import app.game.Kind;
import app.game.RelationState;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import net.ixvevel.InvitesScreen;
import net.ixvevel.KindTag;
import net.ixvevel.NetworkClient;
import net.ixvevel.Packet;
import net.ixvevel.Packet2;

@RunWith(RobolectricTestRunner.class)
public class GameServerTest {

    @Test
    public void networkClientIsAcceptedAndKeepsTheConnectionAlive() throws Exception {
        GameServer server = new GameServer(null);
        // Port 0 lets the system pick a free port, so the connect call must read it back through
        // server.port().
        server.start("127.0.0.1", 0);
        NetworkClient client = new NetworkClient(null);
        InvitesScreen session = new InvitesScreen() {
            @Override
            public void enqueue(Packet packet) {
            }

            @Override
            public void onPacketReceived(Packet2 packet) {
            }
        };
        try {
            // A quick game (connect kind 1) in FFA (mode 0).
            client.connect("127.0.0.1", server.port(), session, 0, 1, -1, RelationState.ONLINE, false, "Blob",
                    Kind.NONE, (byte) 0, new byte[0], ShopItem.byId((short) 0), ShopItem.byId((short) 0), 1.0F,
                    Cell.fromCode(0), 0, 0, (byte) 0, 0, "", TileType.NONE, 0, Wave.NONE, (byte) 0, "", 0, 0,
                    TileState.NONE, new byte[0], new byte[0], 1);
            // Polls every 20 ms for at most 600 rounds, about 12 seconds, before the assertion
            // below fails.
            for (int i = 0; i < 600 && client.getState() != KindTag.THREE; i++) {
                Thread.sleep(20);
            }
            // Challenge -122 was answered with the handshake again, and type 1 accepted it.
            assertEquals(KindTag.THREE, client.getState());
            // Only this one client has connected, so the first entry in the map is the record for
            // it.
            GameServer.Client seen = server.clients.values().iterator().next();
            assertEquals("Blob", seen.name);
            // The accept names the room the player now watches, the first one.
            assertEquals(1, client.getLatency());
            assertTrue(seen.room.players.contains(seen));
            // The token the server assigned must match the flag the client stored.
            assertEquals(seen.token, client.getFlag());

            // Keep-alives (type 3) start a second after acceptance.
            for (int i = 0; i < 600 && seen.keepAlives == 0; i++) {
                Thread.sleep(20);
            }
            // If the counter is still zero after the 12-second wait, the test fails here.
            assertTrue(seen.keepAlives > 0);
        } finally {
            client.disconnect(false);
            server.stop();
        }
    }
}
