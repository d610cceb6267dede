package app.render;

import app.game.PlayerCell;
import app.game.Unit;

public final class DrawItem implements Comparable<DrawItem> {
    public float depth;
    public ObjectAnimState shader;
    public Unit vertexBuffer;
    public PlayerCell indexBuffer;

    public DrawItem() {
    }

    public DrawItem(int ignored) {
    }

    @Override // java.lang.Comparable
    public final int compareTo(DrawItem drawItem) {
        DrawItem other = drawItem;
        if (other == null) {
            return 1;
        }
        return -Float.compare(this.depth, other.depth);
    }
}
