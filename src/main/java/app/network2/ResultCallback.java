package app.network2;

/**
 * The screen that joins a game server once the account API has answered (HomeFragment);
 * AccountApi.connectToGameServer casts it back to call joinServer.
 */
public interface ResultCallback {
}
