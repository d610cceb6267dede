/*
 * Single-method callback interface; implementers decide what clearClan does.
 */
package app.network2;

public interface ClanStateListener {
    void clearClan();
}
