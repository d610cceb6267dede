/*
 * Central bag of per-player lookup data: name sets for blocked, friend, clan and muted players, a
 * set of ignored ids, a name color map, and a long run of BattleStats counters. Every container is
 * created eagerly when the registry is constructed, so no field starts out null.
 */
package app.network2;

import app.game.BattleStats;

import java.util.HashMap;
import java.util.HashSet;

public final class StatsRegistry {

    /**
     * These are raw HashSets, so the compiler checks no element type. Callers must put in and look
     * up the same kind of value, or contains finds nothing.
     */
    public final HashSet blockedNames = new HashSet();
    public final HashSet friendNames = new HashSet();


    public final HashSet clanNames = new HashSet();


    public final HashSet mutedNames = new HashSet();


    /**
     * The set reference is final but its contents stay mutable, so it is filled and cleared in
     * place and never replaced.
     */
    public final HashSet ignoredIds = new HashSet();
    /**
     * A raw HashMap, so its key and value types are enforced only by the code that uses it.
     */
    public final HashMap nameColors = new HashMap();


    /**
     * Each BattleStats field starts as its own distinct new object. Unlike the sets, these fields
     * are not final, so any of them can be replaced wholesale.
     */
    public BattleStats playerStats = new BattleStats();
    public BattleStats clanStats = new BattleStats();
    public BattleStats matchStats = new BattleStats();
    public BattleStats rankStats = new BattleStats();
    public BattleStats arenaStats = new BattleStats();
    public BattleStats questStats = new BattleStats();
    public BattleStats itemStats = new BattleStats();
    public BattleStats shopStats = new BattleStats();
    public BattleStats chatStats = new BattleStats();
    public BattleStats mapStats = new BattleStats();
    public BattleStats eventStats = new BattleStats();
    public BattleStats dominationStats = new BattleStats();
    public BattleStats raidStats = new BattleStats();
    public BattleStats warStats = new BattleStats();
    public BattleStats giftStats = new BattleStats();
    public BattleStats bonusStats = new BattleStats();
    public BattleStats dailyStats = new BattleStats();
    public BattleStats weeklyStats = new BattleStats();
    public BattleStats seasonStats = new BattleStats();
    public BattleStats friendStats = new BattleStats();
    public BattleStats inviteStats = new BattleStats();
    public BattleStats tradeStats = new BattleStats();
    public BattleStats craftStats = new BattleStats();
    public BattleStats skillStats = new BattleStats();
    public BattleStats perkStats = new BattleStats();
    public BattleStats badgeStats = new BattleStats();
    public BattleStats titleStats = new BattleStats();
    public BattleStats emoteStats = new BattleStats();
    public BattleStats skinStats = new BattleStats();
    public BattleStats petStats = new BattleStats();
    public BattleStats mountStats = new BattleStats();
    public BattleStats flagStats = new BattleStats();
    public BattleStats banStats = new BattleStats();
    public BattleStats reportStats = new BattleStats();
    public BattleStats voteStats = new BattleStats();
    public BattleStats pollStats = new BattleStats();
    public BattleStats newsStats = new BattleStats();
    public BattleStats tipStats = new BattleStats();
    public BattleStats tutorialStats = new BattleStats();
    public BattleStats logStats = new BattleStats();
    public BattleStats errorStats = new BattleStats();
    public BattleStats debugStats = new BattleStats();
    /**
     * Because every one of these counters is constructed here, a fresh registry can be read at
     * once without any null checks on its stats fields.
     */
    public BattleStats sessionStats = new BattleStats();



}
