/*
 * Holds one account's profile as plain public fields, with no methods and no checks, so whatever
 * fills it decides every value. A field that is never set keeps its Java default: 0, false or
 * null.
 */
package model;

import java.util.HashSet;

import app.game.Kind;
import app.game.Rank;
import app.game.ShopItem;

/**
 * An account profile as AccountProfilePacket (type 42) reads it: identity, lifetime and season
 * figures, moderation flags and unlocked items.
 */
public final class AccountProfile {
    public long experience;
    public int level;
    public long playTime;
    public long lastSeen;
    public boolean muted;
    public boolean banned;
    public boolean moderator;
    public boolean admin;
    public boolean premium;
    public boolean hidden;
    /**
     * Stays null until assigned; being a HashSet, a ShopItem that is added twice is kept once, as
     * ShopItem's equals and hashCode decide.
     */
    public HashSet<ShopItem> unlocks;
    public long bannedUntil;
    public int banCount;
    public long mutedUntil;
    public long lastLogin;
    public int dailyStreak;
    public int weeklyScore;
    public int monthlyScore;
    public int id;
    public Rank rank;
    public boolean verified;
    public byte visibility;
    public String name;
    public Kind style;
    /**
     * Only the array reference is stored, so later changes made through the assigning code's copy
     * show up here too.
     */
    public byte[] colors;
    public int gamesPlayed;
    public int gamesWon;
    public int gamesLost;
    public int kills;
    public int deaths;
    public int assists;
    public int score;
    public int bestScore;
    public int coins;
    public int gems;
    public int shotsFired;
    public int shotsHit;
    public int damageDealt;
    public int damageTaken;
    public int healingDone;
    public int objectives;
    public int streak;
    public int bestStreak;
    public int reports;
    public int commends;
    public int seasonLevel;
    public int seasonWins;
    public int seasonLosses;
    public int seasonKills;
    public int seasonDeaths;
    public int seasonScore;
    public int seasonRank;
    public int friendCount;
    public int followerCount;
    public int achievementPoints;
    public byte avatar;
    public byte border;
    public boolean tutorialDone;
}
