/*
 * Checks that a Royale Duo session keeps sending the chosen partner id through its transport until
 * a type-96 packet naming that partner comes back. The test swaps in a recording transport,
 * installs a duo game, sets phase 2 and the target, then polls the recorded list from the test
 * thread. It decodes the first packet sent and checks the partner and client id. It then queues
 * the confirmation and checks that the send count stops growing.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixvevel.KindTag;
import net.ixvevel.Packet2;
import net.ixvevel.ThreeIntPacket;
import net.ixvevel.Transport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import software.torrozo.nebulous.application.MainActivity;

/**
 * In a Royale Duo game the partner picked in the friend or clanmate list (setTarget) is sent to
 * the server (type 96) every tick until the server's type 96 confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class DuoPartnerTest {

    /** Records what the session sends; ids 3 (latency) and 4 (client id). */
    private static final class Recorder implements Transport {
        /**
         * Sends are added by whichever thread calls send while the test thread polls size and get,
         * so a list that tolerates concurrent reads and writes is used.
         */
        final List<byte[]> sent = new CopyOnWriteArrayList<>();
        public void disconnect(boolean notifyServer) { }
        public void setMode(byte mode) { }
        public boolean send(byte[] data) { sent.add(data); return true; }
        public KindTag getState() { return KindTag.THREE; }
        public int getPing() { return 0; }
        /**
         * The 4 returned here is what the test later expects in the sent packet's third field.
         */
        public int getClientId() { return 4; }
        public int getLatency() { return 3; }
        public int getFlag() { return 0; }
        public long getTime() { return 0L; }
    }

    @Test
    public void partnerIsSentUntilTheServerConfirmsIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameSession session = activity.gameServer;
        Recorder transport = new Recorder();
        // Holding the session's monitor keeps these four assignments together for any code that
        // locks the same session object.
        synchronized (session) {
            session.transport = transport;
            session.setCurrentGame(new BattleEngine(null, null, null, new HashMap(), GameMode.ROYALEDUO, 4, (byte) 0, (byte) 0, "duo",
                    new byte[0], 1, (byte) 2, true, 1, 16, false, 300, false));
            session.sessionPhase = 2;
            session.setTarget(77);
        }
        // Waits up to 600 × 25 ms, about 15 s, for at least two sends, so a resend has already
        // happened before the confirmation.
        for (int i = 0; i < 600 && transport.sent.size() < 2; i++) {
            Thread.sleep(25);
        }
        ThreeIntPacket sent = new ThreeIntPacket((byte) 96);
        byte[] bytes = transport.sent.get(0);
        assertEquals(96, bytes[0]);
        // Byte 0 is the type checked above; the payload handed to the reader starts after the
        // first five bytes.
        sent.read(new Packet2((byte) 96, 3, java.util.Arrays.copyOfRange(bytes, 5, bytes.length)));
        assertEquals(77, sent.first);
        assertEquals(4, sent.third);

        // the server's confirmation (type 96 naming the partner) ends the resending
        ThreeIntPacket confirm = new ThreeIntPacket((byte) 96);
        confirm.first = 77;
        session.enqueue(confirm);
        // Polls until the session has adopted 77 as its current target, the sign that the
        // confirmation was handled.
        for (int i = 0; i < 600 && session.currentTargetId != 77; i++) {
            Thread.sleep(25);
        }
        // The count is taken, then compared after 100 ms: an unchanged count shows resending
        // stopped, and count > 1 shows it had repeated.
        int count = transport.sent.size();
        Thread.sleep(100);
        assertEquals(count, transport.sent.size());
        assertTrue(count > 1);
    }
}
