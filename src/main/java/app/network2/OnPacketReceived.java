/*
 * Callback receiving one GameMode value taken from a packet.
 */
package app.network2;

import app.game.GameMode;

public interface OnPacketReceived {
    void onPacketReceived(GameMode gameMode);
}
