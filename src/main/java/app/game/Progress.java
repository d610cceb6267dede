/*
 * Mutable mode, kind and count holder, starting as FFA, 0, 0.
 */
package app.game;

public final class Progress {
    public GameMode state;
    public byte kind;
    public int count;

    public Progress() {
        this.state = GameMode.FFA;
        this.kind = 0;
        this.count = 0;
    }
}
