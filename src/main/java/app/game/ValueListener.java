/*
 * Callback interface receiving one int through onValue.
 */
package app.game;

public interface ValueListener {
    void onValue(int value);
}
