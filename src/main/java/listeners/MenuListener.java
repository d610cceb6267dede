package listeners;

/**
 * A screen kept in MainActivity.menuListeners while it is shown (GameMenuFragment), told when its
 * menu state changed.
 */
public interface MenuListener {
    void onUpdate();
}
