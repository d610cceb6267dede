/*
 * Six arena kinds that ArenaKey pairs with a rank.
 */
package app.network2;

public enum ArenaType {
    ARENA_1ST,
    ARENA_2ND,
    ARENA_3RD,
    TEAM_ARENA_1ST,
    TEAM_ARENA_2ND,
    TEAM_ARENA_3RD
}
