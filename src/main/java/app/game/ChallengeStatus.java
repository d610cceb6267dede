package app.game;

/**
 * Outcome of a challenge request shown by DispatchRunnable kind 4: code 0 sent, 1 expired,
 * 2 the player is not signed in, 3 to 6 the other dialogs listed there.
 */
public final class ChallengeStatus {
    public final byte code;

    public ChallengeStatus(byte code) {
        this.code = code;
    }
}
