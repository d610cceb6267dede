package app.render;

/**
 * One entry of GameRenderer's render slot table: the id of what is drawn in it.
 */
public final class RenderSlot {
    public final int id;

    public RenderSlot(int id) {
        this.id = id;
    }
}
