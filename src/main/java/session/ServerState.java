package session;

/**
 * State of a local arena match (com.google.android.gms.internal.ads.lc1.c). Only the spectating
 * state is read by the code.
 */
public enum ServerState {
    SPECTATE
}
