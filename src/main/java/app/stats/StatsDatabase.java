/*
 * Persists single-player progress in SQLite through Android's SQLiteOpenHelper: per-mode
 * BattleStats rows, a capped high-score list per mode key, earned achievement ids, and one table
 * per kind of purchased cosmetic. The one-argument constructor opens stats.db at schema version 66
 * with the full schema, while the four-argument constructor selects a variant whose only table
 * holds achievement ids. Game modes are stored as text keys made by gameModeToString and parsed
 * back by gameModeFromString, with null standing for the combined "ALL" row. Public methods open
 * their own database and close it and their cursor on success and failure; the static helpers use
 * a database the caller holds.
 */
package app.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.SpannableString;

import app.game.BattleStats;
import app.game.Cell;
import app.game.GameMode;
import app.game.ItemKind2;
import app.game.Kind;
import app.game.ShopItem;
import app.game.ThrottleKind;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.leaderboard.ScoreEntry;
import app.ui.UiUtils;
import app.ui3.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * Every SQLiteOpenHelper callback here branches on variant, so a schema change for one variant has
 * to be made in that variant's branch of both onCreate and onUpgrade, and the readers must match
 * the tables that branch creates.
 */
public final class StatsDatabase extends SQLiteOpenHelper {

    // 0: plain achievement-id store, any other value: the single-player stats store
    public final int variant;

    /**
     * Creates the variant-0 helper with a caller-chosen file name and version; onUpgrade has no
     * steps for this variant, so raising that version leaves its single table as it is.
     */
    public StatsDatabase(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
        this.variant = 0;
    }

    private final void migrateStage1(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    private final void migrateStage2(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    /**
     * Builds one single_player_stats row from battleStats. Column names do not match field names
     * (dotsEaten holds totalScore, XP holds totalTicks, accolades holds totalEscapes), and
     * loadStats reads each column back into the same field, so a new stat needs a column in
     * onCreate, an ALTER step in onUpgrade, a line here and a line in loadStats. The gameMode key
     * is included, so updateStats writes the key back unchanged alongside the counters.
     */
    public static ContentValues statsToValues(final BattleStats battleStats, final String gameMode) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("gameMode", gameMode);
        contentValues.put("averageScore", Integer.valueOf(battleStats.averageCombo));
        contentValues.put("bhCollidedCount", Integer.valueOf(battleStats.totalCampsCleared));
        contentValues.put("biggestBlob", Integer.valueOf(battleStats.maxStreak));
        contentValues.put("blobsEaten", Integer.valueOf(battleStats.totalMisses));
        contentValues.put("blobsLost", Integer.valueOf(battleStats.totalRounds));
        contentValues.put("dotsEaten", Long.valueOf(battleStats.totalScore));
        contentValues.put("ejectCount", Integer.valueOf(battleStats.totalSpecials));
        contentValues.put("massEjected", Long.valueOf(battleStats.totalDistance));
        contentValues.put("massGained", Long.valueOf(battleStats.totalTime));
        contentValues.put("smbhEatenCount", Integer.valueOf(battleStats.totalTowerKills));
        contentValues.put("smbhCollidedCount", Integer.valueOf(battleStats.totalWardsPlaced));
        contentValues.put("longestLife", Long.valueOf(battleStats.longestSpan));
        contentValues.put("gamesWon", Integer.valueOf(battleStats.firstWinCount));
        contentValues.put("XP", Long.valueOf(battleStats.totalTicks));
        contentValues.put("maxXPChain", Integer.valueOf(battleStats.peakLevel));
        contentValues.put("highestScore", Integer.valueOf(battleStats.maxCombo));
        contentValues.put("timesRestarted", Integer.valueOf(battleStats.comboSamples));
        contentValues.put("splitCount", Integer.valueOf(battleStats.totalHeroKills));
        contentValues.put("pumpkinsEaten", Integer.valueOf(battleStats.totalKills));
        contentValues.put("leavesEaten", Integer.valueOf(battleStats.totalDeaths));
        contentValues.put("presentsEaten", Integer.valueOf(battleStats.totalAssists));
        contentValues.put("coinsCollected", Integer.valueOf(battleStats.totalCrits));
        contentValues.put("snowflakesEaten", Integer.valueOf(battleStats.totalDamageDealt));
        contentValues.put("beadsEaten", Integer.valueOf(battleStats.totalDamageTaken));
        contentValues.put("eggsEaten", Integer.valueOf(battleStats.totalHealing));
        contentValues.put("tbhCollidedCount", Integer.valueOf(battleStats.totalObjectives));
        contentValues.put("timesTeleported", Integer.valueOf(battleStats.totalRevives));
        contentValues.put("powerupsUsed", Integer.valueOf(battleStats.totalTraps));
        contentValues.put("dropsEaten", Integer.valueOf(battleStats.totalShields));
        contentValues.put("nebulasEaten", Integer.valueOf(battleStats.totalGold));
        contentValues.put("candiesEaten", Integer.valueOf(battleStats.totalXp));
        contentValues.put("sunsEaten", Integer.valueOf(battleStats.totalMoves));
        contentValues.put("moonsEaten", Integer.valueOf(battleStats.totalAttacks));
        contentValues.put("notesEaten", Integer.valueOf(battleStats.totalBlocks));
        contentValues.put("trickCount", Integer.valueOf(battleStats.totalCaptures));
        contentValues.put("accolades", Integer.valueOf(battleStats.totalEscapes));
        return contentValues;
    }

    /**
     * Builds one high-score row. No entryID is set; saveHighScore tells rows apart by SQLite's
     * implicit rowid instead. A null kind is stored as font code 0, which getHighScores later
     * passes to Kind.fromCode like any other code. nameColors goes into the BLOB column as given,
     * and getHighScores substitutes an empty array when it reads back null.
     */
    public static ContentValues highScoreToValues(final String gameMode, final String playerName, final Kind kind, final byte[] nameColors, final int score) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("gameMode", gameMode);
        contentValues.put("playerName", playerName);
        contentValues.put("playerNameFonts", (kind != null) ? kind.code : 0);
        contentValues.put("playerNameColors", nameColors);
        contentValues.put("score", Integer.valueOf(score));
        return contentValues;
    }

    /**
     * Parses a stored mode key back into a GameMode, the inverse of gameModeToString. "ALL" yields
     * null, matching gameModeToString(null). Both "FFA_CLASSIC" and "FFA CLASSIC" map to
     * FFA_CLASSIC, while gameModeToString writes only the spaced form. Any other text, including
     * the "_MAYHEM" keys of the high-score table, throws RuntimeException, and a null argument
     * throws NullPointerException because a Java switch on a String dereferences it.
     */
    public static GameMode gameModeFromString(final String s) {
        switch (s) {
            case "TEAMS":
                return app.game.GameMode.TEAMS;
            case "ZA":
                return app.game.GameMode.ZA;
            case "PAINT":
                return app.game.GameMode.PAINT;
            case "CTF":
                return app.game.GameMode.CTF;
            case "TEAMS_TIME":
                return app.game.GameMode.TEAMS_TIME;
            case "MEGA_SPLIT":
                return app.game.GameMode.MEGA_SPLIT;
            case "X18":
                return app.game.GameMode.MODE_X18;
            case "TEAM_DEATHMATCH":
                return app.game.GameMode.TEAM_DEATHMATCH;
            case "X17":
                return app.game.GameMode.MODE_X17;
            case "X16":
                return app.game.GameMode.MODE_X16;
            case "X15":
                return app.game.GameMode.MODE_X15;
            case "X14":
                return app.game.GameMode.MODE_X14;
            case "X13":
                return app.game.GameMode.MODE_X13;
            case "X12":
                return app.game.GameMode.MODE_X12;
            case "X11":
                return app.game.GameMode.MODE_X11;
            case "X10":
                return app.game.GameMode.MODE_X10;
            case "X":
                return app.game.GameMode.MODE_X;
            case "FFA":
                return app.game.GameMode.FFA;
            case "FFA_TIME":
                return app.game.GameMode.FFA_TIME;
            case "FFA_CLASSIC":
                return app.game.GameMode.FFA_CLASSIC;
            case "FFA CLASSIC":
                return app.game.GameMode.FFA_CLASSIC;
            case "FFA_ULTRA":
                return app.game.GameMode.FFA_ULTRA;
            case "DOMINATION":
                return app.game.GameMode.DOMINATION;
            // The combined row inserted by onCreate through insertStats(db, null, ...) carries
            // this key, so loading it yields a BattleStats whose source is null.
            case "ALL":
                return null;
            case "SPLIT_16X":
                return app.game.GameMode.SPLIT_16X;
            case "CRAZY_SPLIT":
                return app.game.GameMode.CRAZY_SPLIT;
            case "CAMPAIGN":
                return app.game.GameMode.CAMPAIGN;
            case "SOCCER":
                return app.game.GameMode.SOCCER;
            case "ROYALE_DUO":
                return app.game.GameMode.ROYALEDUO;
            case "SURVIVAL":
                return app.game.GameMode.SURVIVAL;
            case "CAMPAIGN_2":
                return app.game.GameMode.CAMPAIGN_2;
            case "X22":
                return app.game.GameMode.MODE_X22;
            case "X21":
                return app.game.GameMode.MODE_X21;
            case "X20":
                return app.game.GameMode.MODE_X20;
            case "X19":
                return app.game.GameMode.MODE_X19;
            case "X9":
                return app.game.GameMode.MODE_X9;
            case "X8":
                return app.game.GameMode.MODE_X8;
            case "X7":
                return app.game.GameMode.MODE_X7;
            case "X6":
                return app.game.GameMode.MODE_X6;
            case "X5":
                return app.game.GameMode.MODE_X5;
            case "X4":
                return app.game.GameMode.MODE_X4;
            case "X3":
                return app.game.GameMode.MODE_X3;
            case "X2":
                return app.game.GameMode.MODE_X2;
            // Reached for any key not listed, so a mode added to GameMode needs a case here and in
            // gameModeToString, or reading that mode's stored row will throw.
            default:
                throw new RuntimeException("Failed to convert gameModeString to GameMode");
        }
    }

    /**
     * Maps a mode to its stored text key by its numeric id. Example: a mode with id 7 gives "FFA
     * CLASSIC", which gameModeFromString turns back into FFA_CLASSIC; id 25 gives "X10". These
     * strings are primary keys in single_player_stats and filter values in
     * single_player_high_scores, so changing one leaves rows saved under the old text unreachable.
     */
    public static String gameModeToString(final GameMode gameMode) {
        // Null stands for the aggregate row keyed "ALL"; getStats(null) and updateStats(null, ...)
        // both address it through this branch.
        if (gameMode == null) {
            return "ALL";
        }
        switch (gameMode.id) {
            case 0:
                return "FFA";
            case 1:
                return "FFA_TIME";
            case 7:
                return "FFA CLASSIC";
            case 9:
                return "FFA_ULTRA";
            case 22:
                return "ROYALE_DUO";
            case 35:
                return "CRAZY_SPLIT";
            case 2:
                return "TEAMS";
            case 3:
                return "TEAMS_TIME";
            case 39:
                return "MEGA_SPLIT";
            case 8:
                return "DOMINATION";
            case 6:
                return "SOCCER";
            case 5:
                return "SURVIVAL";
            case 18:
                return "SPLIT_16X";
            case 11:
                return "PAINT";
            case 4:
                return "CTF";
            case 10:
                return "ZA";
            case 12:
                return "TEAM_DEATHMATCH";
            case 25:
                return "X10";
            case 26:
                return "X11";
            case 27:
                return "X12";
            case 28:
                return "X13";
            case 29:
                return "X14";
            case 30:
                return "X15";
            case 31:
                return "X16";
            case 32:
                return "X17";
            case 33:
                return "X18";
            case 34:
                return "X19";
            case 13:
                return "X";
            case 14:
                return "X2";
            case 15:
                return "X3";
            case 16:
                return "X4";
            case 17:
                return "X5";
            case 19:
                return "X6";
            case 20:
                return "X7";
            case 24:
                return "X9";
            case 23:
                return "X8";
            case 21:
                return "CAMPAIGN";
            case 37:
                return "X20";
            case 38:
                return "X21";
            case 41:
                return "X22";
            case 40:
                return "CAMPAIGN_2";
            // The cases are not in id order and some ids, such as 36, have none; a mode with such
            // an id throws here before any SQL runs.
            default:
                throw new RuntimeException("Failed to convert gameMode to String");
        }
    }

    /**
     * Reads the stats row for one mode from a database the caller opened; only the cursor is
     * closed here, the database is left to the caller. The key from gameModeToString is bound as a
     * selection argument. If no row matches, a default BattleStats is returned and its source is
     * not assigned. Exceptions from the query, a missing gameMode column or gameModeFromString
     * propagate after the cursor is closed.
     */
    public static BattleStats loadStats(final SQLiteDatabase db, final GameMode gameMode) {
        // The projection names each column statsToValues writes, so getColumnIndex below finds
        // them by name whatever their physical order in the table.
        final Cursor query = db.query("single_player_stats", new String[]{"gameMode", "averageScore", "bhCollidedCount", "biggestBlob", "blobsEaten", "blobsLost", "dotsEaten", "ejectCount", "massEjected", "massGained", "smbhEatenCount", "smbhCollidedCount", "longestLife", "gamesWon", "XP", "highestScore", "timesRestarted", "splitCount", "pumpkinsEaten", "leavesEaten", "coinsCollected", "presentsEaten", "snowflakesEaten", "beadsEaten", "eggsEaten", "tbhCollidedCount", "timesTeleported", "powerupsUsed", "dropsEaten", "nebulasEaten", "candiesEaten", "sunsEaten", "moonsEaten", "notesEaten", "trickCount", "maxXPChain", "accolades"}, "gameMode=?", new String[]{gameModeToString(gameMode)}, (String)null, (String)null, (String)null);
        BattleStats battleStats;
        try {
            // CursorReader is given the same cursor and is only read from after moveToFirst has
            // positioned that cursor on the row.
            final CursorReader cursorReader = new CursorReader(query);
            battleStats = new BattleStats();
            // gameMode is the primary key, so at most one row matches and only the first is read.
            if (query.moveToFirst()) {
                final int columnIndex = query.getColumnIndex("gameMode");
                // A missing key column is thrown as an error rather than defaulted, unlike the
                // optional columns further down.
                if (columnIndex < 0) {
                    throw new RuntimeException("invalid columnIndex");
                }
                // source comes from the stored key, so the "ALL" row loads with a null source, and
                // an unparseable key throws out of loadStats.
                battleStats.source = gameModeFromString(query.getString(columnIndex));
                // These columns are read without the -1 check used further down, so each index
                // from getColumnIndex goes straight to CursorReader.
                battleStats.totalTicks = cursorReader.readLong(query.getColumnIndex("XP"));
                battleStats.peakLevel = cursorReader.readInt(query.getColumnIndex("maxXPChain"));
                battleStats.totalScore = cursorReader.readInt(query.getColumnIndex("dotsEaten"));
                battleStats.totalMisses = cursorReader.readInt(query.getColumnIndex("blobsEaten"));
                battleStats.totalRounds = cursorReader.readInt(query.getColumnIndex("blobsLost"));
                battleStats.totalTime = cursorReader.readLong(query.getColumnIndex("massGained"));
                battleStats.totalDistance = cursorReader.readLong(query.getColumnIndex("massEjected"));
                battleStats.maxStreak = cursorReader.readInt(query.getColumnIndex("biggestBlob"));
                battleStats.maxCombo = cursorReader.readInt(query.getColumnIndex("highestScore"));
                battleStats.averageCombo = cursorReader.readInt(query.getColumnIndex("averageScore"));
                battleStats.comboSamples = cursorReader.readInt(query.getColumnIndex("timesRestarted"));
                battleStats.longestSpan = cursorReader.readLong(query.getColumnIndex("longestLife"));
                battleStats.firstWinCount = cursorReader.readInt(query.getColumnIndex("gamesWon"));
                battleStats.totalSpecials = cursorReader.readInt(query.getColumnIndex("ejectCount"));
                battleStats.totalHeroKills = cursorReader.readInt(query.getColumnIndex("splitCount"));
                battleStats.totalTowerKills = cursorReader.readInt(query.getColumnIndex("smbhEatenCount"));
                battleStats.totalWardsPlaced = cursorReader.readInt(query.getColumnIndex("smbhCollidedCount"));
                battleStats.totalCampsCleared = cursorReader.readInt(query.getColumnIndex("bhCollidedCount"));
                battleStats.totalObjectives = cursorReader.readInt(query.getColumnIndex("tbhCollidedCount"));
                battleStats.totalRevives = cursorReader.readInt(query.getColumnIndex("timesTeleported"));
                battleStats.totalTraps = cursorReader.readInt(query.getColumnIndex("powerupsUsed"));
                battleStats.totalCaptures = cursorReader.readInt(query.getColumnIndex("trickCount"));
                battleStats.totalEscapes = cursorReader.readInt(query.getColumnIndex("accolades"));
                // The remaining thirteen columns are read only when getColumnIndex finds them; a
                // -1 index leaves the field at its BattleStats default, for example totalKills
                // stays untouched when pumpkinsEaten is absent.
                final int columnIndex2 = query.getColumnIndex("pumpkinsEaten");
                if (columnIndex2 != -1) {
                    battleStats.totalKills = cursorReader.readInt(columnIndex2);
                }
                final int columnIndex3 = query.getColumnIndex("leavesEaten");
                if (columnIndex3 != -1) {
                    battleStats.totalDeaths = cursorReader.readInt(columnIndex3);
                }
                final int columnIndex4 = query.getColumnIndex("coinsCollected");
                if (columnIndex4 != -1) {
                    battleStats.totalCrits = cursorReader.readInt(columnIndex4);
                }
                final int columnIndex5 = query.getColumnIndex("presentsEaten");
                if (columnIndex5 != -1) {
                    battleStats.totalAssists = cursorReader.readInt(columnIndex5);
                }
                final int columnIndex6 = query.getColumnIndex("snowflakesEaten");
                if (columnIndex6 != -1) {
                    battleStats.totalDamageDealt = cursorReader.readInt(columnIndex6);
                }
                final int columnIndex7 = query.getColumnIndex("beadsEaten");
                if (columnIndex7 != -1) {
                    battleStats.totalDamageTaken = cursorReader.readInt(columnIndex7);
                }
                final int columnIndex8 = query.getColumnIndex("eggsEaten");
                if (columnIndex8 != -1) {
                    battleStats.totalHealing = cursorReader.readInt(columnIndex8);
                }
                final int columnIndex9 = query.getColumnIndex("dropsEaten");
                if (columnIndex9 != -1) {
                    battleStats.totalShields = cursorReader.readInt(columnIndex9);
                }
                final int columnIndex10 = query.getColumnIndex("nebulasEaten");
                if (columnIndex10 != -1) {
                    battleStats.totalGold = cursorReader.readInt(columnIndex10);
                }
                final int columnIndex11 = query.getColumnIndex("candiesEaten");
                if (columnIndex11 != -1) {
                    battleStats.totalXp = cursorReader.readInt(columnIndex11);
                }
                final int columnIndex12 = query.getColumnIndex("sunsEaten");
                if (columnIndex12 != -1) {
                    battleStats.totalMoves = cursorReader.readInt(columnIndex12);
                }
                final int columnIndex13 = query.getColumnIndex("moonsEaten");
                if (columnIndex13 != -1) {
                    battleStats.totalAttacks = cursorReader.readInt(columnIndex13);
                }
                final int columnIndex14 = query.getColumnIndex("notesEaten");
                if (columnIndex14 != -1) {
                    battleStats.totalBlocks = cursorReader.readInt(columnIndex14);
                }
            }
            else {
                // No row for this mode: the result is a default BattleStats with nothing read from
                // the cursor.
                battleStats = new BattleStats();
            }
        }
        catch (Throwable e) {
            // Closes the cursor before rethrowing; a failure inside close is attached to the
            // original exception as suppressed, so the first error is the one that surfaces. The
            // same pattern wraps every cursor and database in this class.
            if (query != null) {
                try {
                    query.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        // Normal path: the cursor is closed and the result returned, while the database stays open
        // for the caller.
        query.close();
        return battleStats;
    }

    /**
     * Inserts a new stats row for the mode with every counter taken from battleStats.
     * SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so inserting a
     * mode that already has a row, which the gameMode primary key rejects, leaves the existing row
     * unchanged and raises nothing. The caller's database is not closed.
     */
    public static void insertStats(final SQLiteDatabase db, final GameMode gameMode, final BattleStats battleStats) {
        db.insert("single_player_stats", (String)null, statsToValues(battleStats, gameModeToString(gameMode)));
    }

    private final void migrateStage0(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    /**
     * Returns earned achievements as ThrottleKind values. The table depends on variant: variant 0
     * keeps its ids in single_player_stats, the table its onCreate makes, while other variants
     * read single_player_earned_achievements. Each stored AchieveID is matched against
     * ThrottleKind.ALL_KINDS by kindId with a linear scan; an id with no matching kind, say 99,
     * adds nothing. Rows come back in SQLite's order, since no ORDER BY is given.
     */
    public final ArrayList getAchievements() {
        switch (this.variant) {
            case 0: {
                final ArrayList<ThrottleKind> list = new ArrayList<ThrottleKind>();
                final SQLiteDatabase readableDatabase = this.getReadableDatabase();
                try {
                    final Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM single_player_stats", (String[])null);
                    try {
                        if (rawQuery.moveToFirst()) {
                            do {
                                final int columnIndex = rawQuery.getColumnIndex("AchieveID");
                                // In variant 0 a row without an AchieveID column is skipped;
                                // continue inside a do-while jumps to the moveToNext condition, so
                                // the loop still advances.
                                if (columnIndex < 0) {
                                    continue;
                                }
                                final int achieveId = rawQuery.getInt(columnIndex);
                                final Iterator<ThrottleKind> iterator = ThrottleKind.ALL_KINDS.iterator();
                                ThrottleKind match;
                                // Scans ALL_KINDS for the first kind whose kindId equals
                                // achieveId; match is reset to null on each pass, so when the
                                // iterator runs out the loop exits with match still null.
                                while (true) {
                                    final boolean hasNext = iterator.hasNext();
                                    match = null;
                                    if (!hasNext) {
                                        break;
                                    }
                                    final ThrottleKind throttleKind = iterator.next();
                                    if (throttleKind.kindId != achieveId) {
                                        continue;
                                    }
                                    match = throttleKind;
                                    break;
                                }
                                if (match != null) {
                                    list.add(match);
                                }
                            } while (rawQuery.moveToNext());
                        }
                    }
                    catch (Throwable e) {
                        if (rawQuery != null) {
                            try {
                                rawQuery.close();
                            }
                            catch (Throwable closeError) {
                                e.addSuppressed(closeError);
                            }
                        }
                        throw e;
                    }
                    rawQuery.close();
                }
                catch (Throwable e) {
                    // The readable database is closed on failure too, then the exception is
                    // rethrown, so callers see it, unlike saveAchievement, which absorbs its own
                    // failures.
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        }
                        catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                    }
                    throw e;
                }
                // Normal path closes the database the helper opened for this call; each public
                // read opens its own.
                readableDatabase.close();
                return list;
            }
            // Every variant other than 0 reads the dedicated achievements table that
            // saveAchievement writes.
            default: {
                final ArrayList<ThrottleKind> list = new ArrayList<ThrottleKind>();
                final SQLiteDatabase readableDatabase = this.getReadableDatabase();
                try {
                    final Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM single_player_earned_achievements", (String[])null);
                    try {
                        if (rawQuery.moveToFirst()) {
                            do {
                                final int columnIndex = rawQuery.getColumnIndex("AchieveID");
                                // Here a missing column throws instead of skipping the row, and
                                // the exception leaves getAchievements after the cursor and
                                // database are closed.
                                if (columnIndex < 0) {
                                    throw new RuntimeException("invalid columnIndex");
                                }
                                final int achieveId = rawQuery.getInt(columnIndex);
                                final Iterator<ThrottleKind> iterator = ThrottleKind.ALL_KINDS.iterator();
                                ThrottleKind match;
                                while (true) {
                                    final boolean hasNext = iterator.hasNext();
                                    match = null;
                                    if (!hasNext) {
                                        break;
                                    }
                                    final ThrottleKind throttleKind = iterator.next();
                                    if (throttleKind.kindId != achieveId) {
                                        continue;
                                    }
                                    match = throttleKind;
                                    break;
                                }
                                if (match != null) {
                                    list.add(match);
                                }
                            } while (rawQuery.moveToNext());
                        }
                    }
                    catch (Throwable e) {
                        if (rawQuery != null) {
                            try {
                                rawQuery.close();
                            }
                            catch (Throwable closeError) {
                                e.addSuppressed(closeError);
                            }
                        }
                        throw e;
                    }
                    rawQuery.close();
                }
                catch (Throwable e) {
                    if (readableDatabase != null) {
                        try {
                            readableDatabase.close();
                        }
                        catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                    }
                    throw e;
                }
                readableDatabase.close();
                return list;
            }
        }
    }

    /**
     * Returns one page of the high-score list for a mode. The key is the gameModeToString text
     * with "_MAYHEM" appended when mayhem is set, the same rule saveHighScore uses, so both flags
     * must agree for a score to be found; for example FFA with mayhem reads rows stored under
     * "FFA_MAYHEM". All matching rows are loaded and sorted by ScoreEntry's natural order before
     * paging, so the work grows with the key's row count, which saveHighScore caps at 100.
     */
    public ArrayList getHighScores(final Context context, final GameMode gameMode, final boolean mayhem, final int offset, final int count) {
        String mode = gameModeToString(gameMode);
        if (mayhem) {
            mode += "_MAYHEM";
        }
        final ArrayList<ScoreEntry> list = new ArrayList<ScoreEntry>();
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        try {
            // Only the four columns an entry needs are fetched; gameMode serves only as the
            // filter.
            final Cursor query = readableDatabase.query("single_player_high_scores", new String[]{"playerName", "playerNameFonts", "playerNameColors", "score"}, "gameMode=?", new String[]{mode}, (String)null, (String)null, (String)null);
            try {
                if (query.moveToFirst()) {
                    do {
                        final int columnIndex = query.getColumnIndex("playerName");
                        if (columnIndex < 0) {
                            throw new RuntimeException("invalid columnIndex");
                        }
                        final String playerName = query.getString(columnIndex);
                        final int columnIndex2 = query.getColumnIndex("playerNameFonts");
                        if (columnIndex2 < 0) {
                            throw new RuntimeException("invalid columnIndex");
                        }
                        // The stored font code is narrowed to a byte before lookup; a row written
                        // with a null kind holds 0 and goes through Kind.fromCode the same way.
                        final Kind fromCode = Kind.fromCode((byte)query.getInt(columnIndex2));
                        byte[] blob = null;
                        // Reading the colour blob sits in its own try, so a failure there,
                        // including a missing column, only loses this entry's colours; the name
                        // and score are still returned.
                        try {
                            final int columnIndex3 = query.getColumnIndex("playerNameColors");
                            if (columnIndex3 < 0) {
                                throw new RuntimeException("invalid columnIndex");
                            }
                            blob = query.getBlob(columnIndex3);
                        }
                        catch (Exception ex) {
                            final Level warning = Level.WARNING;
                            ex.getMessage();
                        }
                        // A null blob, from a failed read or a NULL cell, becomes an empty array,
                        // so styleTextWithFont always receives a non-null colour array.
                        if (blob == null) {
                            blob = new byte[0];
                        }
                        // The name is turned into a styled SpannableString with the caller's
                        // context, so each ScoreEntry carries display text rather than the raw
                        // stored name.
                        final SpannableString styleTextWithFont = UiHelper.styleTextWithFont(playerName, blob, fromCode, context);
                        final int columnIndex4 = query.getColumnIndex("score");
                        if (columnIndex4 < 0) {
                            throw new RuntimeException("invalid columnIndex");
                        }
                        // A missing score column throws and ends the whole read, unlike the colour
                        // column, whose failure only affects one entry.
                        list.add(new ScoreEntry(styleTextWithFont, query.getInt(columnIndex4)));
                    } while (query.moveToNext());
                }
            }
            catch (Throwable e) {
                if (query != null) {
                    try {
                        query.close();
                    }
                    catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            query.close();
        }
        catch (Throwable e) {
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        readableDatabase.close();
        // Sorting uses ScoreEntry's Comparable ordering and happens after the database is closed,
        // working only on the in-memory list.
        Collections.sort(list);
        final ArrayList<ScoreEntry> list2 = new ArrayList<ScoreEntry>();
        // Copies indices offset through offset + count - 1, skipping any outside the list.
        // Example: with 5 entries, offset 3 and count 4, i runs 3 to 6 and only entries 3 and 4
        // are returned; with offset -2 and count 3 only entry 0 is returned. A count of 0 or less
        // gives an empty list.
        for (int i = offset; i < offset + count; ++i) {
            if (i >= 0 && i < list.size()) {
                list2.add(list.get(i));
            }
        }
        return list2;
    }

    /**
     * Returns the purchased avatars as ShopItem values, one per stored row, in the order SQLite
     * returns them. Each row is converted inside its own try, so a row whose value does not
     * resolve is dropped and the others are still returned; failures outside that per-row block
     * close the cursor and database and propagate.
     */
    public ArrayList getPurchasedAvatars() {
        final ArrayList<ShopItem> list = new ArrayList<ShopItem>();
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        try {
            final Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM single_player_purchased_avatars", (String[])null);
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        try {
                            final ShopItem[] allItems = ShopItem.ALL;
                            final int columnIndex = rawQuery.getColumnIndex("purchasedAvatars");
                            if (columnIndex < 0) {
                                throw new RuntimeException("invalid columnIndex");
                            }
                            // The stored value is used as an index into ShopItem.ALL.
                            // savePurchasedAvatar writes shopItem.cosmetic.ordinal(), so that array's
                            // order has to match the ordinal order of the type, and reordering
                            // either one changes what saved rows mean. An out-of-range value
                            // throws inside the per-row try and skips only that row.
                            list.add(allItems[rawQuery.getInt(columnIndex)]);
                        }
                        catch (Exception ex) {
                            // The per-row failure ends here: only getMessage is called, and
                            // nothing is returned or rethrown for the dropped row, so the loop
                            // continues with the next one.
                            final Level severe = Level.SEVERE;
                            ex.getMessage();
                        }
                    } while (rawQuery.moveToNext());
                }
            }
            catch (Throwable e) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    }
                    catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            rawQuery.close();
        }
        catch (Throwable e) {
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        readableDatabase.close();
        return list;
    }

    /**
     * Returns the purchased eject skins. Each stored integer is the Cell code written by
     * savePurchasedEjectSkin and is turned back with Cell.fromCode, so those codes must stay
     * stable for saved rows to keep their meaning. A row that throws during conversion is skipped
     * and the rest are returned.
     */
    public ArrayList getPurchasedEjectSkins() {
        final ArrayList<Cell> list = new ArrayList<Cell>();
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        try {
            final Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM single_player_purchased_eject_skins", (String[])null);
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        try {
                            final int columnIndex = rawQuery.getColumnIndex("purchasedEjectSkins");
                            if (columnIndex < 0) {
                                throw new RuntimeException("invalid columnIndex");
                            }
                            list.add(Cell.fromCode(rawQuery.getInt(columnIndex)));
                        }
                        catch (Exception ex) {
                            final Level severe = Level.SEVERE;
                            ex.getMessage();
                        }
                    } while (rawQuery.moveToNext());
                }
            }
            catch (Throwable e) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    }
                    catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            rawQuery.close();
        }
        catch (Throwable e) {
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        readableDatabase.close();
        return list;
    }

    /**
     * Returns the purchased halos. savePurchasedHalo stores wave.code and this method hands each
     * stored value to Wave.byIndex, so for every halo the value written has to be the one byIndex
     * maps back to that Wave. Rows that fail conversion are skipped.
     */
    public ArrayList getPurchasedHalos() {
        final ArrayList<Wave> list = new ArrayList<Wave>();
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        try {
            final Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM single_player_purchased_halos", (String[])null);
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        try {
                            final int columnIndex = rawQuery.getColumnIndex("purchasedHalos");
                            if (columnIndex < 0) {
                                throw new RuntimeException("invalid columnIndex");
                            }
                            list.add(Wave.byIndex(rawQuery.getInt(columnIndex)));
                        }
                        catch (Exception ex) {
                            final Level severe = Level.SEVERE;
                            ex.getMessage();
                        }
                    } while (rawQuery.moveToNext());
                }
            }
            catch (Throwable e) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    }
                    catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            rawQuery.close();
        }
        catch (Throwable e) {
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        readableDatabase.close();
        return list;
    }

    /**
     * Returns the purchased hats, converting each stored typeId with TileType.fromId, the
     * counterpart of savePurchasedHat; rows that throw are skipped and the rest returned.
     */
    public ArrayList getPurchasedHats() {
        final ArrayList<TileType> list = new ArrayList<TileType>();
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        try {
            final Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM single_player_purchased_hats", (String[])null);
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        try {
                            final int columnIndex = rawQuery.getColumnIndex("purchasedHats");
                            if (columnIndex < 0) {
                                throw new RuntimeException("invalid columnIndex");
                            }
                            list.add(TileType.fromId(rawQuery.getInt(columnIndex)));
                        }
                        catch (Exception ex) {
                            final Level severe = Level.SEVERE;
                            ex.getMessage();
                        }
                    } while (rawQuery.moveToNext());
                }
            }
            catch (Throwable e) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    }
                    catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            rawQuery.close();
        }
        catch (Throwable e) {
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        readableDatabase.close();
        return list;
    }

    /**
     * Returns the purchased particle effects by passing each stored id, written by
     * savePurchasedParticle from tileState.id, to TileState.fromId; a row that fails is skipped.
     */
    public ArrayList getPurchasedParticles() {
        final ArrayList<TileState> list = new ArrayList<TileState>();
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        try {
            final Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM single_player_purchased_particles", (String[])null);
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        try {
                            final int columnIndex = rawQuery.getColumnIndex("purchasedParticles");
                            if (columnIndex < 0) {
                                throw new RuntimeException("invalid columnIndex");
                            }
                            list.add(TileState.fromId(rawQuery.getInt(columnIndex)));
                        }
                        catch (Exception ex) {
                            final Level severe = Level.SEVERE;
                            ex.getMessage();
                        }
                    } while (rawQuery.moveToNext());
                }
            }
            catch (Throwable e) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    }
                    catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            rawQuery.close();
        }
        catch (Throwable e) {
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        readableDatabase.close();
        return list;
    }

    /**
     * Returns the purchased pets keyed by their code. Each stored value is resolved with
     * ItemKind2.fromCode and then keyed by the resolved object's own code, so the key comes from
     * the lookup result rather than the raw column; two rows resolving to the same code leave one
     * entry, the later one. A row that throws during lookup is skipped.
     */
    public HashMap getPurchasedPets() {
        final HashMap<Byte, ItemKind2> hashMap = new HashMap<Byte, ItemKind2>();
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        try {
            final Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM single_player_purchased_pets", (String[])null);
            try {
                if (rawQuery.moveToFirst()) {
                    do {
                        try {
                            final int columnIndex = rawQuery.getColumnIndex("purchasedPets");
                            if (columnIndex < 0) {
                                throw new RuntimeException("invalid columnIndex");
                            }
                            final ItemKind2 fromCode = ItemKind2.fromCode(rawQuery.getInt(columnIndex));
                            // The code is autoboxed to the map's Byte key, so lookups by callers
                            // must use a Byte, not an Integer, to find an entry.
                            hashMap.put(fromCode.code, fromCode);
                        }
                        catch (Exception ex) {
                            final Level severe = Level.SEVERE;
                            ex.getMessage();
                        }
                    } while (rawQuery.moveToNext());
                }
            }
            catch (Throwable e) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    }
                    catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            rawQuery.close();
        }
        catch (Throwable e) {
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        readableDatabase.close();
        return hashMap;
    }

    /**
     * Loads one mode's stats through loadStats on a freshly opened readable database, closed
     * afterwards. Any Exception, from opening the database, the query or key conversion, is
     * absorbed and a default BattleStats is returned with source set to the requested mode, so a
     * caller gets a non-null object unless an Error propagates. When the row simply does not
     * exist, loadStats returns a default object without setting source.
     */
    public BattleStats getStats(final GameMode gameMode) {
        try {
            final SQLiteDatabase readableDatabase = this.getReadableDatabase();
            BattleStats loadStats;
            try {
                loadStats = loadStats(readableDatabase, gameMode);
            }
            catch (Throwable e) {
                if (readableDatabase != null) {
                    try {
                        readableDatabase.close();
                    }
                    catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            readableDatabase.close();
            return loadStats;
        }
        catch (Exception ex) {
            // Fallback for any Exception; setting source keeps the mode attached to the empty
            // stats so callers can still tell which mode they belong to.
            final Level severe = Level.SEVERE;
            ex.getMessage();
            final BattleStats battleStats = new BattleStats();
            battleStats.source = gameMode;
            return battleStats;
        }
    }

    /**
     * Runs once when the database file does not exist yet; SQLiteOpenHelper calls it instead of
     * onUpgrade, so a fresh install never goes through the versioned steps and this method alone
     * has to build the schema that version 66 expects. Variant 0 gets a single id table named
     * single_player_stats; every other variant gets the full set of tables.
     */
    @Override
    public final void onCreate(final SQLiteDatabase db) {
        switch (this.variant) {
            case 0:
                // In variant 0 the stats table name holds achievement ids, which is why
                // getAchievements reads single_player_stats for this variant.
                db.execSQL("CREATE TABLE single_player_stats (AchieveID INT PRIMARY KEY )");
                return;
            default:
                // This column list is the complete current schema, including every column
                // onUpgrade adds with ALTER TABLE; a new column must appear both here and in a new
                // upgrade step.
                db.execSQL("CREATE TABLE single_player_stats (gameMode TEXT PRIMARY KEY,averageScore INT,bhCollidedCount INT,biggestBlob INT,blobsEaten INT,blobsLost INT,dotsEaten INT,ejectCount INT,gamesWon INT,highestScore INT,longestLife BIGINT,massEjected BIGINT,massGained BIGINT,timesRestarted INT,splitCount INT,smbhEatenCount INT,smbhCollidedCount INT,XP BIGINT,pumpkinsEaten INT,leavesEaten INT,coinsCollected BIGINT,presentsEaten INT,snowflakesEaten INT,beadsEaten INT,eggsEaten INT,tbhCollidedCount INT,timesTeleported INT,powerupsUsed INT,dropsEaten INT,nebulasEaten INT,candiesEaten INT,sunsEaten INT,moonsEaten INT,notesEaten INT,trickCount INT,maxXPChain INT,accolades INT )");
                db.execSQL("CREATE TABLE single_player_purchased_avatars (purchasedAvatars INT PRIMARY KEY )");
                db.execSQL("CREATE TABLE single_player_earned_achievements (AchieveID INT PRIMARY KEY )");
                // High scores for all modes and both mayhem settings share this table, separated
                // only by the gameMode text key.
                db.execSQL("CREATE TABLE single_player_high_scores (entryID BIGINT PRIMARY KEY,gameMode TEXT,playerName TEXT,score INT,playerNameColors BLOB,playerNameFonts INT )");
                // insertStats with a null mode writes the row keyed "ALL" with all-default
                // counters.
                insertStats(db, null, new BattleStats());
                // Each mode is handed to UiUtils.runDatabaseUpdate with the same database; the
                // same calls appear in onUpgrade, so a mode listed there also needs a line here
                // for fresh installs.
                UiUtils.runDatabaseUpdate(db, GameMode.FFA);
                UiUtils.runDatabaseUpdate(db, GameMode.FFA_TIME);
                UiUtils.runDatabaseUpdate(db, GameMode.FFA_CLASSIC);
                UiUtils.runDatabaseUpdate(db, GameMode.TEAMS);
                UiUtils.runDatabaseUpdate(db, GameMode.TEAMS_TIME);
                UiUtils.runDatabaseUpdate(db, GameMode.CTF);
                UiUtils.runDatabaseUpdate(db, GameMode.SURVIVAL);
                UiUtils.runDatabaseUpdate(db, GameMode.SOCCER);
                UiUtils.runDatabaseUpdate(db, GameMode.DOMINATION);
                UiUtils.runDatabaseUpdate(db, GameMode.PAINT);
                UiUtils.runDatabaseUpdate(db, GameMode.SPLIT_16X);
                UiUtils.runDatabaseUpdate(db, GameMode.CRAZY_SPLIT);
                UiUtils.runDatabaseUpdate(db, GameMode.FFA_ULTRA);
                UiUtils.runDatabaseUpdate(db, GameMode.ZA);
                UiUtils.runDatabaseUpdate(db, GameMode.TEAM_DEATHMATCH);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X2);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X3);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X4);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X5);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X6);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X7);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X8);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X9);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X10);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X11);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X12);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X13);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X14);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X15);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X16);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X17);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X18);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X19);
                UiUtils.runDatabaseUpdate(db, GameMode.CAMPAIGN);
                UiUtils.runDatabaseUpdate(db, GameMode.ROYALEDUO);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X20);
                UiUtils.runDatabaseUpdate(db, GameMode.MODE_X21);
                UiUtils.runDatabaseUpdate(db, GameMode.MEGA_SPLIT);
                UiUtils.runDatabaseUpdate(db, GameMode.CAMPAIGN_2);
                // MODE_X22 gets its default row through insertStats directly, while onUpgrade
                // hands the same mode to runDatabaseUpdate in its version-66 step.
                insertStats(db, GameMode.MODE_X22, new BattleStats());
                // The remaining purchase tables each use their stored value as primary key, which
                // makes the replace-on-conflict writes of the savePurchased methods leave one row
                // per item.
                db.execSQL("CREATE TABLE single_player_purchased_eject_skins (purchasedEjectSkins INT PRIMARY KEY )");
                db.execSQL("CREATE TABLE single_player_purchased_pets (purchasedPets INT PRIMARY KEY )");
                db.execSQL("CREATE TABLE single_player_purchased_hats (purchasedHats INT PRIMARY KEY )");
                db.execSQL("CREATE TABLE single_player_purchased_particles (purchasedParticles INT PRIMARY KEY )");
                db.execSQL("CREATE TABLE single_player_purchased_halos (purchasedHalos INT PRIMARY KEY )");
                return;
        }
    }

    /**
     * The empty override replaces SQLiteOpenHelper's default downgrade handling, which throws;
     * opening this file with a lower version keeps existing tables and data as they are, and the
     * helper then records the lower version.
     */
    @Override
    public final void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    /**
     * Brings an older file up to version 66 by running every step whose threshold exceeds
     * oldVersion, in increasing order. Example: a file at version 53 runs the steps guarded by
     * <54, <55 and so on up to <66, but none at or below 53. Schema changes tolerate being applied
     * already: an ALTER failing with "duplicate column name" or a CREATE failing with "already
     * exists" is ignored, while any other SQLException aborts the upgrade. Variant 0 has no steps.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        switch (this.variant) {
            case 0:
                break;
            default:
                // The guards test the version the file had before this upgrade, not the version
                // reached so far, so the sequence of steps is fixed by oldVersion alone.
                if (oldVersion < 2) {
                    UiUtils.runDatabaseUpdate(db, GameMode.TEAMS_TIME);
                }
                if (oldVersion < 3) {
                    UiUtils.runDatabaseUpdate(db, GameMode.SURVIVAL);
                }
                if (oldVersion < 4) {
                    UiUtils.runDatabaseUpdate(db, GameMode.SOCCER);
                }
                if (oldVersion < 5) {
                    UiUtils.runDatabaseUpdate(db, GameMode.FFA_CLASSIC);
                    // Columns added later carry DEFAULT 0, so rows that existed before the column
                    // was added read as 0 instead of NULL.
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN pumpkinsEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        // Only the duplicate-column case is absorbed, so re-running this step on a
                        // table that already has the column does not fail, while any other error
                        // stops the upgrade.
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 7) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN leavesEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                // This step mixes a table creation and a column addition, each in its own try, so
                // an existing table does not stop the column from being added.
                if (oldVersion < 8) {
                    try {
                        db.execSQL("CREATE TABLE single_player_purchased_avatars (purchasedAvatars INT PRIMARY KEY )");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "already exists")) {
                            throw e;
                        }
                    }
                    try {
                        // coinsCollected is added as BIGINT, matching its declaration in onCreate.
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN coinsCollected BIGINT DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 9) {
                    try {
                        db.execSQL("CREATE TABLE single_player_earned_achievements (AchieveID INT PRIMARY KEY )");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "already exists")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 10) {
                    try {
                        db.execSQL("CREATE TABLE single_player_high_scores (entryID BIGINT PRIMARY KEY,gameMode TEXT,playerName TEXT,score INT,playerNameColors BLOB,playerNameFonts INT )");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "already exists")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 11) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN presentsEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 12) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN snowflakesEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 13) {
                    UiUtils.runDatabaseUpdate(db, GameMode.DOMINATION);
                }
                if (oldVersion < 14) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN beadsEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 16) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN eggsEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 17) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN tbhCollidedCount INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN timesTeleported INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN powerupsUsed INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                    // The cleanup runs only when the old file was at version 15 or 16; for example
                    // oldVersion 16 deletes the rows keyed 'MAYHEM', while oldVersion 10 skips it.
                    // gameModeFromString has no case for that key.
                    if (oldVersion >= 15) {
                        try {
                            db.delete("single_player_stats", "gameMode='MAYHEM'", null);
                        } catch (Exception e) {
                            // a failed cleanup does not block the upgrade
                        }
                    }
                }
                if (oldVersion < 18) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN dropsEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 19) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN nebulasEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 20) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN candiesEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 21) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN sunsEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 22) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN moonsEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 23) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN notesEaten INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 24) {
                    try {
                        db.execSQL("CREATE TABLE single_player_purchased_eject_skins (purchasedEjectSkins INT PRIMARY KEY )");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "already exists")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 25) {
                    UiUtils.runDatabaseUpdate(db, GameMode.FFA_ULTRA);
                }
                if (oldVersion < 26) {
                    UiUtils.runDatabaseUpdate(db, GameMode.ZA);
                }
                if (oldVersion < 27) {
                    try {
                        // Adds the colour blob to high-score rows written before this step; such
                        // rows hold NULL there, which getHighScores turns into an empty array.
                        db.execSQL("ALTER TABLE single_player_high_scores ADD COLUMN playerNameColors BLOB");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 28) {
                    UiUtils.runDatabaseUpdate(db, GameMode.PAINT);
                }
                if (oldVersion < 29) {
                    UiUtils.runDatabaseUpdate(db, GameMode.TEAM_DEATHMATCH);
                }
                if (oldVersion < 30) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X);
                }
                if (oldVersion < 31) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X2);
                }
                if (oldVersion < 32) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X3);
                }
                // Thresholds are not contiguous; none sits at 33, so a file at 32 or 33 starts at
                // this pets-table step.
                if (oldVersion < 34) {
                    try {
                        db.execSQL("CREATE TABLE single_player_purchased_pets (purchasedPets INT PRIMARY KEY )");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "already exists")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 35) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X3);
                }
                if (oldVersion < 36) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X4);
                }
                if (oldVersion < 37) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X5);
                }
                if (oldVersion < 39) {
                    try {
                        db.execSQL("CREATE TABLE single_player_purchased_hats (purchasedHats INT PRIMARY KEY )");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "already exists")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 40) {
                    UiUtils.runDatabaseUpdate(db, GameMode.SPLIT_16X);
                }
                if (oldVersion < 41) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X6);
                }
                if (oldVersion < 42) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X7);
                }
                if (oldVersion < 43) {
                    UiUtils.runDatabaseUpdate(db, GameMode.CAMPAIGN);
                }
                if (oldVersion < 44) {
                    UiUtils.runDatabaseUpdate(db, GameMode.ROYALEDUO);
                }
                if (oldVersion < 45) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X8);
                }
                if (oldVersion < 46) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X9);
                }
                if (oldVersion < 47) {
                    try {
                        db.execSQL("CREATE TABLE single_player_purchased_particles (purchasedParticles INT PRIMARY KEY )");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "already exists")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 48) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X10);
                }
                if (oldVersion < 49) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X11);
                }
                if (oldVersion < 50) {
                    try {
                        // playerNameFonts is added without a default, so rows saved before this
                        // step hold NULL in it.
                        db.execSQL("ALTER TABLE single_player_high_scores ADD COLUMN playerNameFonts INT");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 51) {
                    try {
                        db.execSQL("CREATE TABLE single_player_purchased_halos (purchasedHalos INT PRIMARY KEY )");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "already exists")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 52) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN trickCount INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 53) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X12);
                }
                if (oldVersion < 54) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X13);
                }
                if (oldVersion < 55) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN maxXPChain INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                if (oldVersion < 56) {
                    try {
                        db.execSQL("ALTER TABLE single_player_stats ADD COLUMN accolades INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        if (!UiUtils.messageContains(e, "duplicate column name")) {
                            throw e;
                        }
                    }
                }
                // One step can hand several modes to runDatabaseUpdate; they run in the order
                // written.
                if (oldVersion < 57) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X14);
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X15);
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X16);
                }
                if (oldVersion < 59) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X17);
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X18);
                }
                if (oldVersion < 60) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X19);
                }
                if (oldVersion < 61) {
                    UiUtils.runDatabaseUpdate(db, GameMode.CRAZY_SPLIT);
                }
                if (oldVersion < 62) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X20);
                }
                if (oldVersion < 63) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X21);
                }
                if (oldVersion < 64) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MEGA_SPLIT);
                }
                if (oldVersion < 65) {
                    UiUtils.runDatabaseUpdate(db, GameMode.CAMPAIGN_2);
                }
                // Version 66 is the one the public constructor passes, so this is the last step;
                // the next schema change needs a step guarded by oldVersion < 67 together with a
                // higher constructor version and the matching change in onCreate.
                if (oldVersion < 66) {
                    UiUtils.runDatabaseUpdate(db, GameMode.MODE_X22);
                }
                break;
        }
    }

    /**
     * Records one earned achievement by its kindId in single_player_earned_achievements. Conflict
     * strategy 5 is SQLiteDatabase.CONFLICT_REPLACE, and AchieveID is the primary key, so saving
     * the same kind twice leaves a single row. Any Exception, including a failure to open the
     * database, is absorbed here, so the caller gets no signal that the write failed.
     */
    public void saveAchievement(final ThrottleKind throttleKind) {
        try {
            final SQLiteDatabase writableDatabase = this.getWritableDatabase();
            try {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("AchieveID", throttleKind.kindId);
                writableDatabase.insertWithOnConflict("single_player_earned_achievements", (String)null, contentValues, 5);
            }
            catch (Throwable e) {
                if (writableDatabase != null) {
                    try {
                        writableDatabase.close();
                    }
                    catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            writableDatabase.close();
        }
        catch (Exception ex) {
            final Level severe = Level.SEVERE;
            ex.getMessage();
        }
    }

    /**
     * Adds a score to the mode's list, capped at 100 rows per key, using the same "_MAYHEM" key
     * rule as getHighScores. Below the cap the score is inserted; at the cap it replaces the
     * lowest stored score only when strictly higher. Example: with 100 rows whose lowest is 250, a
     * score of 250 is discarded and 300 evicts the 250 row. Every Exception is absorbed, so a
     * failed save is silent to the caller.
     */
    public void saveHighScore(final String playerName, final Kind kind, final byte[] nameColors, final int score, final GameMode gameMode, final boolean mayhem) {
        String mode = gameModeToString(gameMode);
        if (mayhem) {
            mode += "_MAYHEM";
        }
        try {
            final SQLiteDatabase writableDatabase = this.getWritableDatabase();
            try {
                // a failed count leaves entryCount at 0, so the score is still inserted
                int entryCount = 0;
                try {
                    // count(*) without GROUP BY yields exactly one row, so moveToFirst succeeds
                    // and column 0 holds the number of rows stored under this key.
                    final Cursor rawQuery = writableDatabase.rawQuery("select count(*) from single_player_high_scores where gameMode='" + mode + "'", (String[])null);
                    try {
                        rawQuery.moveToFirst();
                        entryCount = rawQuery.getInt(0);
                    }
                    catch (Throwable e) {
                        if (rawQuery != null) {
                            try {
                                rawQuery.close();
                            }
                            catch (Throwable closeError) {
                                e.addSuppressed(closeError);
                            }
                        }
                        throw e;
                    }
                    rawQuery.close();
                }
                catch (Exception ignored) {
                }
                // With 99 stored rows the score is inserted unconditionally, bringing the key to
                // 100; from then on, while the count succeeds, each save goes through the eviction
                // branch.
                if (entryCount < 100) {
                    writableDatabase.insert("single_player_high_scores", (String)null, highScoreToValues(mode, playerName, kind, nameColors, score));
                }
                else {
                    // Fetches the single lowest-scoring row for this key, aliasing rowid as
                    // lowestRowId so it can be read by name beside the other columns; when several
                    // rows tie at the lowest score, which one comes back is left to SQLite.
                    final Cursor lowestQuery = writableDatabase.rawQuery("select rowid as lowestRowId, * from single_player_high_scores where gameMode='" + mode + "' order by score asc limit 1", (String[])null);
                    try {
                        if (lowestQuery.moveToFirst()) {
                            final int columnIndex = lowestQuery.getColumnIndex("score");
                            if (columnIndex < 0) {
                                throw new RuntimeException("invalid columnIndex");
                            }
                            // Ties keep the stored entry; only a strictly greater score causes the
                            // swap.
                            if (score > lowestQuery.getInt(columnIndex)) {
                                final int columnIndex2 = lowestQuery.getColumnIndex("lowestRowId");
                                if (columnIndex2 < 0) {
                                    throw new RuntimeException("invalid columnIndex");
                                }
                                final long entryId = lowestQuery.getLong(columnIndex2);
                                new ContentValues().put("entryID", Long.valueOf(entryId));
                                // The delete by rowid followed by the insert keeps this mode's
                                // row count at 100.
                                writableDatabase.delete("single_player_high_scores", "rowid=?", new String[]{Long.toString(entryId)});
                                writableDatabase.insert("single_player_high_scores", (String)null, highScoreToValues(mode, playerName, kind, nameColors, score));
                            }
                        }
                    }
                    catch (Throwable e) {
                        if (lowestQuery != null) {
                            try {
                                lowestQuery.close();
                            }
                            catch (Throwable closeError) {
                                e.addSuppressed(closeError);
                            }
                        }
                        throw e;
                    }
                    lowestQuery.close();
                }
            }
            catch (Throwable e) {
                if (writableDatabase != null) {
                    try {
                        writableDatabase.close();
                    }
                    catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            writableDatabase.close();
        }
        catch (Exception ex) {
            final Level severe = Level.SEVERE;
            ex.getMessage();
        }
    }

    /**
     * Stores a purchased avatar as the ordinal of shopItem.cosmetic. Replace-on-conflict over the
     * primary key means a repeat purchase leaves one row. Unlike saveAchievement, failures are not
     * absorbed: the database is closed and the exception reaches the caller.
     */
    public void savePurchasedAvatar(final ShopItem shopItem) {
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("purchasedAvatars", shopItem.cosmetic.ordinal());
            writableDatabase.insertWithOnConflict("single_player_purchased_avatars", (String)null, contentValues, 5);
        }
        catch (Throwable e) {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        writableDatabase.close();
    }

    /**
     * Stores cell.code, the value getPurchasedEjectSkins later passes to Cell.fromCode; a repeat
     * save replaces the identical row, and errors propagate after the database is closed.
     */
    public void savePurchasedEjectSkin(final Cell cell) {
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("purchasedEjectSkins", cell.code);
            writableDatabase.insertWithOnConflict("single_player_purchased_eject_skins", (String)null, contentValues, 5);
        }
        catch (Throwable e) {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        writableDatabase.close();
    }

    /**
     * Stores wave.code in the halos table, read back by getPurchasedHalos through Wave.byIndex;
     * saving the same halo again replaces its row, and exceptions propagate to the caller.
     */
    public void savePurchasedHalo(final Wave wave) {
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("purchasedHalos", wave.code);
            writableDatabase.insertWithOnConflict("single_player_purchased_halos", (String)null, contentValues, 5);
        }
        catch (Throwable e) {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        writableDatabase.close();
    }

    /**
     * Stores tileType.typeId, read back by getPurchasedHats through TileType.fromId, with the same
     * replace-on-conflict and error behaviour as the other purchase writers.
     */
    public void savePurchasedHat(final TileType tileType) {
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("purchasedHats", tileType.typeId);
            writableDatabase.insertWithOnConflict("single_player_purchased_hats", (String)null, contentValues, 5);
        }
        catch (Throwable e) {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        writableDatabase.close();
    }

    /**
     * Stores tileState.id for getPurchasedParticles to resolve with TileState.fromId; duplicates
     * collapse to one row and failures reach the caller.
     */
    public void savePurchasedParticle(final TileState tileState) {
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("purchasedParticles", tileState.id);
            writableDatabase.insertWithOnConflict("single_player_purchased_particles", (String)null, contentValues, 5);
        }
        catch (Throwable e) {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        writableDatabase.close();
    }

    /**
     * Stores itemKind2.code, which getPurchasedPets resolves with ItemKind2.fromCode and uses
     * again as the map key; a repeated pet keeps one row.
     */
    public void savePurchasedPet(final ItemKind2 itemKind2) {
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("purchasedPets", itemKind2.code);
            writableDatabase.insertWithOnConflict("single_player_purchased_pets", (String)null, contentValues, 5);
        }
        catch (Throwable e) {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        writableDatabase.close();
    }

    /**
     * Overwrites every stats column of the mode's existing row with battleStats. It never inserts:
     * if no row carries the key, update affects zero rows and the stats are dropped without an
     * error, so rows must exist first through onCreate, onUpgrade or insertStats. Exceptions
     * propagate after the database is closed.
     */
    public void updateStats(final GameMode gameMode, final BattleStats battleStats) {
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        try {
            final String[] whereArgs = new String[1];
            // Java evaluates arguments left to right, so whereArgs[0] is assigned the key inside
            // the statsToValues call before update reads the array; the same string becomes both
            // the written gameMode and the filter.
            writableDatabase.update("single_player_stats", statsToValues(battleStats, whereArgs[0] = gameModeToString(gameMode)), "gameMode=?", whereArgs);
        }
        catch (Throwable e) {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                }
                catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        writableDatabase.close();
    }

    /**
     * Opens stats.db as the full stats store (variant 1) at schema version 66; a new file is built
     * by onCreate, and an existing file with a lower version goes through onUpgrade on first open.
     */
    public StatsDatabase(final Context context) {
        super(context, "stats.db", null, 66);
        this.variant = 1;
    }
}
