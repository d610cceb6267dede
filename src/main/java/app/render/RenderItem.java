package app.render;

/**
 * One entry of GameRenderer's render item list; the list starts empty.
 */
public final class RenderItem {
}
