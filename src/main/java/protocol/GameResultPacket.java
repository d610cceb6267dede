/*
 * Decodes an end-of-game summary: a tier picked by index from Tier.TIERS, the winner, the round,
 * the score and the duration.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import app.game.model.Tier;

public final class GameResultPacket extends Packet {
    public Tier mode;
    public int winner;
    public int round;
    public int score;
    public int duration;

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(raw.payload));
        byte modeId = stream.readByte();
        // The index must lie in 0..6 and inside Tier.TIERS; anything else, such as -1 or 9,
        // selects tier 0.
        byte modeIndex = modeId < 0 || modeId > 6 || modeId >= Tier.TIERS.length ? (byte) 0 : modeId;
        mode = Tier.TIERS[modeIndex];
        // Winner and round are signed bytes widened to int, so a wire value of 200 reads as -56.
        winner = stream.readByte();
        round = stream.readByte();
        score = stream.readInt();
        duration = stream.readInt();
        return true;
    }

    public GameResultPacket(byte opcode) {
        super(opcode);
    }
}
