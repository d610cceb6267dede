package app.game;

/**
 * Average length in milliseconds of the client world's last frames. BattleEngine.tick records
 * each frame; GameSession only reports a stable connection while the average stays under 75 ms.
 */
public final class FrameTimer {
    public final long[] samples = new long[30];
    public int count;
    public int next;

    public final synchronized void add(long millis) {
        samples[next] = millis;
        next = (next + 1) % samples.length;
        if (count < samples.length) {
            count++;
        }
    }

    public final synchronized long average() {
        if (count == 0) {
            return 0L;
        }
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            sum += samples[i];
        }
        return sum / count;
    }
}
