/*
 * Enumerates reward sources, from daily and arena rewards to mission end.
 */
package app.network2;

public enum RewardType {

    DAILY_REWARD, ARENA_REWARD, VIDEO_REWARD, CLAN_WAR_REWARD,
    GENERIC_REWARD, END_MISSION,
}
