package com.google.android.gms.internal.ads;

import session.ServerState;

/**
 * The game's own record of a local arena match (R8 placed it in this package under this name): the
 * setup screens hand one to GameRoom when arena practice is chosen, and Unit reads its state to
 * tell a spectator from a player.
 */
public final class lc1 {
    public final app.ranking.GameMode mode;
    /** The match's state; SPECTATE once the local player only watches. Null until set. */
    public ServerState c;

    public lc1(app.ranking.GameMode mode) {
        this.mode = mode;
    }

    /**
     * How many entry costs an arena of this mode takes (ArenaSetupFragment multiplies the entry cost
     * by it). Nothing in the tree sets a per-mode factor, so every mode takes one.
     */
    public static int d(app.ranking.GameMode mode) {
        return 1;
    }
}
