/*
 * Turns a leaderboard JSON reply into rows of the fragment's scores table, with tableType choosing
 * which kind of reply is expected and how it is laid out. Each branch works in two passes. The
 * first pass parses every item of the reply into a list of entry objects. The second pass runs
 * only if the fragment's mainActivity is set: it clears scoresTable, adds a yellow header row and
 * adds one row per entry. The columns depend on state read from the fragment and the activity:
 * namesEnabled adds or drops the name column, scope 2 turns on highlighting of the user's own
 * entry, and season, arenaMode and timeFrame pick the score format.
 */
package app.network2;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.game.MathUtil;
import app.leaderboard.ClanEntry;
import app.leaderboard.PlasmaEntry;
import app.leaderboard.PlayerRating;
import app.leaderboard.RankEntry;
import app.leaderboard.ScoreMode;
import app.leaderboard.TeamStanding;
import app.ranking.GameMode;
import app.ui.ActionClickListener;
import app.ui2.CopyIdsLongClickListener;
import app.ui2.IndexedClickListener;
import app.ui2.LeaderboardsFragment;
import app.ui3.UiHelper;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Populates the leaderboard rows from a JSON response, depending on the {@link #tableType}.
 */
public final class LeaderboardPopulator implements JsonHandler {
    /**
     * Chooses the branch of onResponse: 0 reads team standings from Items, 1 reads plasma winnings
     * from parallel arrays, 2 reads arena player ratings from Items, 3 reads XP ranks from
     * parallel arrays, and any other value reads clan standings from Items. It is final, so a
     * single instance always renders the same kind of table.
     */
    public final int tableType;

    /**
     * Fragment that owns scoresTable, which every branch rebuilds. It also supplies the strings,
     * mainActivity, scope, season, arenaMode and timeFrame read while the rows are built.
     */
    public final LeaderboardsFragment screen;


    /**
     * Stores both values as given, with no checks; both fields are final, so the table kind and
     * the target fragment stay the same for the life of this populator.
     */
    public LeaderboardPopulator(final LeaderboardsFragment screen, final int tableType) {
        this.tableType = tableType;
        this.screen = screen;
    }

    /**
     * Parses the reply and rebuilds the table in one call. Every JSON read comes before
     * removeAllViews, so a missing key or a wrong value type throws JSONException out of this
     * method and the previous rows stay on screen.
     */
    @Override
    public final void onResponse(final String taskId, final JSONObject json) throws JSONException {
        switch (this.tableType) {
            case 0: {
                final JSONArray items = json.getJSONArray("Items");
                // StartIndex is zero-based, so one is added to get the displayed rank. With
                // StartIndex 20 the first item gets rank 21 and the third item gets rank 23.
                final int startIndex = json.getInt("StartIndex") + 1;
                // A missing CurrentTeamName leaves null, which turns off own-team highlighting
                // further down.
                final String currentTeamName = json.has("CurrentTeamName") ? json.getString("CurrentTeamName") : null;
                final List<TeamStanding> teamStandings = new ArrayList<>();

                for (int i = 0; i < items.length(); ++i) {
                    final JSONObject json2 = items.getJSONObject(i);
                    // An absent or JSON-null MMR becomes 0 instead of throwing. Name, Wins, Losses
                    // and Draws must be present, because getString and getInt throw without them.
                    final int mmr = json2.has("MMR") && !json2.isNull("MMR") ? json2.getInt("MMR") : 0;
                    // optInt yields -1 when TeamID is missing or cannot be read as a number.
                    final int id = json2.optInt("TeamID", -1);
                    final String name = json2.getString("Name");
                    final int wins = json2.getInt("Wins");
                    final int losses = json2.getInt("Losses");
                    final int draws = json2.getInt("Draws");
                    teamStandings.add(new TeamStanding(id, startIndex + i, wins, losses, draws, mmr, name));
                }

                // Rows are built only when the fragment has an activity to create views from.
                // Otherwise the parsed list is dropped and the table is left as it was.
                if (this.screen.mainActivity != null) {
                    this.screen.scoresTable.removeAllViews();
                    TableRow tableRow = new TableRow(this.screen.mainActivity);
                    TextView textView = new TextView(this.screen.mainActivity);
                    textView.setText(this.screen.getString(R.string._Rank_));
                    // Header text is opaque yellow (ARGB 0xFFFFFF00) at the default text size,
                    // while the data rows below use 10dip.
                    textView.setTextColor(0xFF_FF_FF_00);
                    textView.setGravity(Gravity.CENTER);
                    tableRow.addView(textView);

                    // The header gets a name column under the same flag that adds a name cell to
                    // each data row, so header and data columns stay aligned.
                    if (this.screen.mainActivity.playerSettings.namesEnabled) {
                        textView = new TextView(this.screen.mainActivity);
                        textView.setText(" " + this.screen.getString(R.string.Player_Name) + " ");
                        textView.setTextColor(0xFF_FF_FF_00);
                        textView.setGravity(Gravity.CENTER);
                        tableRow.addView(textView);
                    }

                    textView = new TextView(this.screen.mainActivity);
                    textView.setText(" " + this.screen.getString(R.string.Rating) + " (" + this.screen.getString(R.string.W_D_L) + ")");
                    textView.setTextColor(0xFF_FF_FF_00);
                    textView.setGravity(Gravity.CENTER);
                    tableRow.addView(textView);
                    this.screen.scoresTable.addView(tableRow);

                    // Highlight the own entry; index 5 is checked first
                    int mySelf = -1;
                    // Highlighting applies only when the fragment's scope is 2 and the reply named
                    // a current team.
                    if (this.screen.scope == 2 && currentTeamName != null) {
                        // With more than five entries, a match at index 5 is taken directly. In
                        // every other case the scan picks the first entry whose name equals the
                        // team, and mySelf stays -1 if none does. For example, seven entries with
                        // the team at index 5 give mySelf 5, and three entries with the team at
                        // index 1 go through the scan and give 1.
                        if (teamStandings.size() <= 5 || !teamStandings.get(5).name.equals(currentTeamName)) {
                            for (int j = 0; j < teamStandings.size(); ++j) {
                                if (teamStandings.get(j).name.equals(currentTeamName)) {
                                    mySelf = j;
                                    break;
                                }
                            }
                        } else {
                            mySelf = 5;
                        }
                    }

                    for (int j = 0; j < teamStandings.size(); ++j) {
                        final TeamStanding teamStanding = teamStandings.get(j);
                        // The own entry uses the header's yellow; every other row is opaque white.
                        int color = j == mySelf ? 0xFF_FF_FF_00 : 0xFF_FF_FF_FF;
                        tableRow = new TableRow(this.screen.mainActivity);
                        textView = new TextView(this.screen.mainActivity);
                        textView.setText(String.valueOf(teamStanding.rank));
                        textView.setTextColor(color);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        tableRow.addView(textView);

                        if (this.screen.mainActivity.playerSettings.namesEnabled) {
                            textView = new TextView(this.screen.mainActivity);
                            String teamName = teamStanding.name;
                            // Names are cut to their first 12 characters, so a 15-character name
                            // shows only characters 0 to 11. Shorter names are shown whole.
                            if (teamName.length() > 12) {
                                teamName = teamName.substring(0, 12);
                            }
                            textView.setText(teamName);
                            textView.setTextColor(color);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            tableRow.addView(textView);
                        }

                        textView = new TextView(this.screen.mainActivity);
                        // The rating is followed by wins-draws-losses, the same order as the W_D_L
                        // header. For rating 1500 with 10 wins, 2 draws and 3 losses the cell
                        // reads 1500 (10-2-3).
                        textView.setText(teamStanding.rating + " (" + teamStanding.wins + "-" + teamStanding.draws + "-" + teamStanding.losses + ")");
                        textView.setTextColor(color);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        tableRow.addView(textView);
                        tableRow.setClickable(true);
                        // Each row is clickable, and its listener gets the fragment and this row's
                        // TeamStanding.
                        tableRow.setOnClickListener(new ActionClickListener(18, this.screen, teamStanding));
                        this.screen.scoresTable.addView(tableRow);
                    }
                }

                break;
            }

            // Plasma winnings: Names, NameColors, Winnings and the optional AccountIDs are
            // parallel arrays that share the same position for each player.
            case 1: {
                final List<PlasmaEntry> plasmaEntries = new ArrayList<>();
                final JSONArray names = json.getJSONArray("Names");
                final JSONArray nameColors = json.getJSONArray("NameColors");
                final JSONArray accountIds = json.has("AccountIDs") ? json.getJSONArray("AccountIDs") : null;
                final JSONArray plasmaWins = json.getJSONArray("Winnings");
                final int startIndex = json.getInt("StartIndex");
                // The length of Winnings sets the row count. Names and NameColors (and AccountIDs
                // if present) need at least that many entries, or the indexed reads throw.
                final int plasmaSize = plasmaWins.length();

                for (int i = 0; i < plasmaSize; ++i) {
                    // Each NameColors element is itself an array of ints, copied into bytes for
                    // colorizeTextOnly.
                    final JSONArray attributes = nameColors.getJSONArray(i);
                    final byte[] byteAttributes = new byte[attributes.length()];

                    for (int j = 0; j < attributes.length(); ++j) {
                        // The cast keeps only the low 8 bits of each int, so any value above 127
                        // becomes a negative byte; 200, for example, becomes -56.
                        byteAttributes[j] = (byte) attributes.getInt(j);
                    }

                    final CharSequence playerName = UiHelper.colorizeTextOnly(names.getString(i), false, byteAttributes);
                    final int plasma = plasmaWins.getInt(i);
                    // Without AccountIDs, every entry gets account id -1.
                    final int accountId = accountIds != null ? accountIds.getInt(i) : -1;
                    // In this branch StartIndex is not incremented beforehand, so the rank adds i
                    // + 1. StartIndex 0 gives ranks 1, 2 and 3 for the first three items.
                    plasmaEntries.add(new PlasmaEntry(plasma, accountId, startIndex + i + 1, playerName));
                }

                // Same guard as in the other branches: without an activity nothing is drawn and
                // the old rows remain.
                if (this.screen.mainActivity != null) {
                    this.screen.scoresTable.removeAllViews();
                    TableRow tableRow = new TableRow(this.screen.mainActivity);
                    TextView textView = new TextView(this.screen.mainActivity);
                    textView.setText(this.screen.getString(R.string._Rank_));
                    textView.setTextColor(0xFF_FF_FF_00);
                    textView.setGravity(Gravity.CENTER);
                    tableRow.addView(textView);

                    if (this.screen.mainActivity.playerSettings.namesEnabled) {
                        textView = new TextView(this.screen.mainActivity);
                        textView.setText(this.screen.getString(R.string._Alias_));
                        textView.setTextColor(0xFF_FF_FF_00);
                        textView.setGravity(Gravity.CENTER);
                        tableRow.addView(textView);
                    }

                    textView = new TextView(this.screen.mainActivity);
                    textView.setText(this.screen.getString(R.string.Plasma_Won));
                    textView.setTextColor(0xFF_FF_FF_00);
                    textView.setGravity(Gravity.CENTER);
                    tableRow.addView(textView);
                    this.screen.scoresTable.addView(tableRow);

                    // Highlight the own entry; index 5 is checked first
                    int mySelf = -1;
                    // Here the own entry is looked up by comparing each entry's playerName with
                    // the text of the settings' accountName, and only when scope is 2.
                    if (this.screen.scope == 2) {
                        final String mine = this.screen.mainActivity.playerSettings.accountName.toString();

                        if (plasmaEntries.size() <= 5 || !plasmaEntries.get(5).playerName.equals(mine)) {
                            for (int j = 0; j < plasmaEntries.size(); ++j) {
                                if (plasmaEntries.get(j).playerName.equals(mine)) {
                                    mySelf = j;
                                    break;
                                }
                            }
                        } else {
                            mySelf = 5;
                        }
                    }

                    for (int j = 0; j < plasmaEntries.size(); ++j) {
                        final PlasmaEntry plasmaEntry = plasmaEntries.get(j);
                        int color = j == mySelf ? 0xFF_FF_FF_00 : 0xFF_FF_FF_FF;
                        tableRow = new TableRow(this.screen.mainActivity);
                        textView = new TextView(this.screen.mainActivity);
                        textView.setText(String.valueOf(plasmaEntry.rank));
                        textView.setTextColor(color);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        tableRow.addView(textView);

                        if (this.screen.mainActivity.playerSettings.namesEnabled) {
                            textView = new TextView(this.screen.mainActivity);
                            // The name cell gets the colorized CharSequence built during parsing,
                            // and it is not truncated, unlike team and clan names.
                            textView.setText(plasmaEntry.playerName);
                            textView.setTextColor(color);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            tableRow.addView(textView);
                        }

                        textView = new TextView(this.screen.mainActivity);
                        // Plasma is formatted with the default locale's integer grouping; in an
                        // English locale, 1234567 shows as 1,234,567.
                        textView.setText(NumberFormat.getIntegerInstance().format(plasmaEntry.plasma));
                        textView.setTextColor(color);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        tableRow.addView(textView);
                        tableRow.setClickable(true);
                        // Rows are clickable, with a listener bound to this row's PlasmaEntry.
                        tableRow.setOnClickListener(new ActionClickListener(19, this.screen, plasmaEntry));
                        this.screen.scoresTable.addView(tableRow);
                    }
                }

                break;
            }
            // Arena ratings: each Items element has its own NameColors array, plus Name, Wins,
            // Losses, Draws, an optional MMR and an optional AccountID.
            case 2: {
                final JSONArray arenaRatings = json.getJSONArray("Items");
                final int startIndex = json.getInt("StartIndex") + 1;
                final List<PlayerRating> playerRatings = new ArrayList<>();

                for (int i = 0; i < arenaRatings.length(); ++i) {
                    final JSONObject json2 = arenaRatings.getJSONObject(i);
                    final JSONArray jsoncolors = json2.getJSONArray("NameColors");
                    final byte[] byteColors = new byte[jsoncolors.length()];

                    for (int j = 0; j < jsoncolors.length(); ++j) {
                        byteColors[j] = (byte) jsoncolors.getInt(j);
                    }

                    // An absent or null MMR falls back to 0, as in the team branch.
                    int rating = json2.has("MMR") && !json2.isNull("MMR") ? json2.getInt("MMR") : 0;
                    final CharSequence playerName = UiHelper.colorizeTextOnly(json2.getString("Name"), false, byteColors);
                    // startIndex already includes the +1, so the rank is startIndex + i.
                    int rank = startIndex + i;
                    int wins = json2.getInt("Wins");
                    int losses = json2.getInt("Losses");
                    int draws = json2.getInt("Draws");
                    // A missing AccountID gives -1.
                    int accountId = json2.has("AccountID") ? json2.getInt("AccountID") : -1;
                    playerRatings.add(new PlayerRating(playerName, rank, wins, losses, draws, accountId, rating));
                }

                final GameMode ffa = GameMode.FFA;

                if (this.screen.mainActivity != null) {
                    this.screen.scoresTable.removeAllViews();
                    TableRow tableRow = new TableRow(this.screen.mainActivity);
                    TextView textView = new TextView(this.screen.mainActivity);
                    textView.setText(this.screen.getString(R.string._Rank_));
                    textView.setTextColor(0xFF_FF_FF_00);
                    textView.setGravity(Gravity.CENTER);
                    tableRow.addView(textView);

                    if (this.screen.mainActivity.playerSettings.namesEnabled) {
                        textView = new TextView(this.screen.mainActivity);
                        textView.setText(" " + this.screen.getString(R.string.Player_Name) + " ");
                        textView.setTextColor(0xFF_FF_FF_00);
                        textView.setGravity(Gravity.CENTER);
                        tableRow.addView(textView);
                    }

                    textView = new TextView(this.screen.mainActivity);
                    final String rating;

                    // Seasons 1 and below and 14 to 22 list a score instead of a rating
                    if (this.screen.arenaMode == ffa) {
                        // Because && binds tighter than ||, the test reads as season <= 1, or
                        // season from 14 to 22. Season 15 takes the score label, while seasons 13
                        // and 23 take the rating label.
                        if (this.screen.season <= 1 || this.screen.season >= 14 && this.screen.season <= 22) {
                            // In FFA, the score variant names only wins in parentheses, which
                            // matches the wins-only cell built for each row.
                            rating = "  " + this.screen.getString(R.string.Score) + " (" + this.screen.getString(R.string.Wins) + ")";
                        } else {
                            rating = " " + this.screen.getString(R.string.Rating) + " (" + this.screen.getString(R.string.W_D_L) + ")";
                        }
                    } else {
                        // Outside FFA, both variants keep the W-D-L breakdown and differ only in
                        // the Score or Rating label.
                        if (this.screen.season <= 1 || this.screen.season >= 14 && this.screen.season <= 22) {
                            rating = "  " + this.screen.getString(R.string.Score) + " (" + this.screen.getString(R.string.W_D_L) + ")";
                        } else {
                            rating = " " + this.screen.getString(R.string.Rating) + " (" + this.screen.getString(R.string.W_D_L) + ")";
                        }
                    }

                    textView.setText(rating);
                    textView.setTextColor(0xFF_FF_FF_00);
                    textView.setGravity(Gravity.CENTER);
                    tableRow.addView(textView);
                    this.screen.scoresTable.addView(tableRow);

                    // Highlight the own entry; index 5 is checked first
                    int mySelf = -1;
                    // Highlighting for this table needs scope 2. It compares each entry's
                    // accountId with the value returned by networkExecutors.getClanId(), trying
                    // index 5 first as in the other branches.
                    if (this.screen.scope == 2) {
                        if (playerRatings.size() <= 5 || playerRatings.get(5).accountId != this.screen.mainActivity.networkExecutors.getClanId()) {
                            for (int j = 0; j < playerRatings.size(); ++j) {
                                if (playerRatings.get(j).accountId == this.screen.mainActivity.networkExecutors.getClanId()) {
                                    mySelf = j;
                                    break;
                                }
                            }
                        } else {
                            mySelf = 5;
                        }
                    }

                    for (int j = 0; j < playerRatings.size(); ++j) {
                        final PlayerRating playerRating = playerRatings.get(j);
                        int color = j == mySelf ? 0xFF_FF_FF_00 : 0xFF_FF_FF_FF;
                        tableRow = new TableRow(this.screen.mainActivity);
                        textView = new TextView(this.screen.mainActivity);
                        textView.setText(String.valueOf(playerRating.rank));
                        textView.setTextColor(color);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        tableRow.addView(textView);

                        if (this.screen.mainActivity.playerSettings.namesEnabled) {
                            textView = new TextView(this.screen.mainActivity);
                            textView.setText(playerRating.playerName);
                            textView.setTextColor(color);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            tableRow.addView(textView);
                        }

                        // Each row gets a listener bound to its PlayerRating. It is set on the
                        // row, so attaching it before the score cell is added makes no difference.
                        tableRow.setOnClickListener(new ActionClickListener(20, this.screen, playerRating));
                        textView = new TextView(this.screen.mainActivity);
                        final String score;

                        // The score cell follows the same season and mode split as the header
                        // label, so each cell matches its column title.
                        if (this.screen.arenaMode == ffa) {
                            if (this.screen.season <= 1 || this.screen.season >= 14 && this.screen.season <= 22) {
                                // In old FFA seasons the cell shows the win count alone.
                                score = String.valueOf(playerRating.wins);
                            } else {
                                score = String.valueOf(playerRating.rating);
                            }
                        } else {
                            if (this.screen.season <= 1 || this.screen.season >= 14 && this.screen.season <= 22) {
                                // Old non-FFA seasons derive a score of wins minus losses minus
                                // half the draws, using integer division. For example, 10 wins, 4
                                // losses and 3 draws give 10 - 4 - 1 = 5, shown as 5 (10-3-4).
                                score = (playerRating.wins - playerRating.losses - playerRating.draws / 2) + " (" + playerRating.wins + "-" + playerRating.draws + "-" + playerRating.losses + ")";
                            } else {
                                // Other seasons show the server MMR, or 0 where it was missing,
                                // followed by the W-D-L breakdown.
                                score = playerRating.rating + " (" + playerRating.wins + "-" + playerRating.draws + "-" + playerRating.losses + ")";
                            }
                        }

                        textView.setText(score);
                        textView.setTextColor(color);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        tableRow.addView(textView);
                        this.screen.scoresTable.addView(tableRow);
                    }
                }

                break;
            }
            // XP ranks: Names, NameColors and XPs are parallel arrays, with an optional IDs array.
            // The length of XPs sets the row count.
            case 3: {
                final ArrayList<RankEntry> ranks = new ArrayList<>();
                final JSONArray names = json.getJSONArray("Names");
                final JSONArray nameColors = json.getJSONArray("NameColors");
                final JSONArray xpValues = json.getJSONArray("XPs");
                // isExternal only records whether the reply has an IDs array; it decides between
                // reading an id for each entry and using -1.
                final boolean isExternal = json.has("IDs");
                final JSONArray ids = isExternal ? json.getJSONArray("IDs") : null;
                final int startIndex = json.getInt("StartIndex");
                final int xpSize = xpValues.length();

                for (int i = 0; i < xpSize; ++i) {
                    JSONArray suffix2 = nameColors.getJSONArray(i);
                    byte[] attributes = new byte[suffix2.length()];

                    for (int j = 0; j < suffix2.length(); ++j) {
                        attributes[j] = (byte) suffix2.getInt(j);
                    }

                    CharSequence playerName = UiHelper.colorizeTextOnly(names.getString(i), false, attributes);
                    // XP is read as a long, so totals beyond the int range are kept intact.
                    long xp = xpValues.getLong(i);
                    // As in the plasma branch, StartIndex is not incremented beforehand, so the
                    // rank is StartIndex + i + 1.
                    int rank = startIndex + i + 1;
                    int id = isExternal ? ids.getInt(i) : -1;
                    ranks.add(new RankEntry(playerName, xp, rank, id));
                }

                if (this.screen.mainActivity != null) {
                    this.screen.scoresTable.removeAllViews();
                    TableRow tableRow = new TableRow(this.screen.mainActivity);
                    TextView textView = new TextView(this.screen.mainActivity);
                    textView.setText(this.screen.getString(R.string._Rank_));
                    textView.setTextColor(0xFF_FF_FF_00);
                    textView.setGravity(Gravity.CENTER);
                    tableRow.addView(textView);

                    if (this.screen.mainActivity.playerSettings.namesEnabled) {
                        textView = new TextView(this.screen.mainActivity);
                        textView.setText(this.screen.getString(R.string._Alias_));
                        textView.setTextColor(0xFF_FF_FF_00);
                        textView.setGravity(Gravity.CENTER);
                        tableRow.addView(textView);
                    }

                    textView = new TextView(this.screen.mainActivity);
                    String suffix = this.screen.getString(R.string._XP_);
                    final String xp;

                    // For ALL_TIME the header adds the level label in parentheses, matching the
                    // level that each row appends below.
                    if (this.screen.timeFrame == ScoreMode.ALL_TIME) {
                        xp = suffix + " (" + this.screen.getString(R.string.Level) + ")";
                    } else {
                        xp = suffix;
                    }

                    textView.setText(xp);
                    textView.setTextColor(0xFF_FF_FF_00);
                    textView.setGravity(Gravity.CENTER);
                    tableRow.addView(textView);
                    this.screen.scoresTable.addView(tableRow);

                    // Highlight the own entry; index 5 is checked first
                    int mySelf = -1;
                    // With scope 2, the own entry is found by comparing each playerName with the
                    // text of the settings' accountName.
                    if (this.screen.scope == 2) {
                        final String mine = this.screen.mainActivity.playerSettings.accountName.toString();

                        if (ranks.size() <= 5 || !ranks.get(5).playerName.equals(mine)) {
                            for (int j = 0; j < ranks.size(); ++j) {
                                if (ranks.get(j).playerName.equals(mine)) {
                                    mySelf = j;
                                    break;
                                }
                            }
                        } else {
                            mySelf = 5;
                        }
                    }

                    for (int j = 0; j < ranks.size(); ++j) {
                        final RankEntry rankEntry = ranks.get(j);
                        int color = j == mySelf ? 0xFF_FF_FF_00 : 0xFF_FF_FF_FF;
                        tableRow = new TableRow(this.screen.mainActivity);
                        textView = new TextView(this.screen.mainActivity);
                        textView.setText(String.valueOf(rankEntry.rank));
                        textView.setTextColor(color);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        tableRow.addView(textView);

                        if (this.screen.mainActivity.playerSettings.namesEnabled) {
                            textView = new TextView(this.screen.mainActivity);
                            textView.setText(rankEntry.playerName);
                            textView.setTextColor(color);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            tableRow.addView(textView);
                        }

                        textView = new TextView(this.screen.mainActivity);
                        // The level is computed for every row but shown only when timeFrame is
                        // ALL_TIME.
                        suffix = String.valueOf(MathUtil.toLevel(rankEntry.score));
                        final String suffix2;

                        if (this.screen.timeFrame == ScoreMode.ALL_TIME) {
                            // In an English locale an ALL_TIME cell reads like 1,234,567 (L),
                            // where L is MathUtil.toLevel of the same score. Other time frames
                            // show only the grouped XP.
                            suffix2 = NumberFormat.getIntegerInstance().format(rankEntry.score) + " (" + suffix + ")";
                        } else {
                            suffix2 = NumberFormat.getIntegerInstance().format(rankEntry.score);
                        }

                        textView.setText(suffix2);
                        textView.setTextColor(color);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        tableRow.addView(textView);
                        // Rows get click and long-click listeners only when the game server's
                        // longIdleTimeout flag is true; otherwise they stay plain. The click
                        // listener gets this row's entry, while the long-click listener gets the
                        // whole ranks list.
                        if (this.screen.mainActivity.gameServer.longIdleTimeout) {
                            tableRow.setClickable(true);
                            tableRow.setOnClickListener(new IndexedClickListener(this.screen, rankEntry, 1));
                            tableRow.setOnLongClickListener(new CopyIdsLongClickListener(this.screen, ranks, 0));
                        }

                        this.screen.scoresTable.addView(tableRow);
                    }
                }
                break;
            }
            // Clan standings, used for any tableType other than 0 to 3. Each Items element must
            // have clanID, ClanName, Wins, Losses and Draws, or getInt or getString throws;
            // ClanColors is read through AccountApi.getByteArray.
            default: {
                final JSONArray items = json.getJSONArray("Items");
                final int startIndex = json.getInt("StartIndex") + 1;
                final List<ClanEntry> clanEntries = new ArrayList<>();

                for (int i = 0; i < items.length(); ++i) {
                    final JSONObject json2 = items.getJSONObject(i);
                    // This key is spelled clanID with a lower-case c, unlike the capitalised keys
                    // elsewhere in these replies.
                    int clanId = json2.getInt("clanID");
                    String clanName = json2.getString("ClanName");
                    final byte[] byteAttributes = AccountApi.getByteArray("ClanColors", json2);
                    int wins = json2.getInt("Wins");
                    int losses = json2.getInt("Losses");
                    int draws = json2.getInt("Draws");
                    // The rank is startIndex + i, since startIndex was already shifted by one.
                    clanEntries.add(new ClanEntry(clanId, clanName, byteAttributes, startIndex + i, wins, losses, draws));
                }

                if (this.screen.mainActivity != null) {
                    this.screen.scoresTable.removeAllViews();
                    TableRow tableRow = new TableRow(this.screen.mainActivity);
                    TextView textView = new TextView(this.screen.mainActivity);
                    textView.setText(this.screen.getString(R.string._Rank_));
                    textView.setTextColor(0xFF_FF_FF_00);
                    textView.setGravity(Gravity.CENTER);
                    tableRow.addView(textView);

                    if (this.screen.mainActivity.playerSettings.namesEnabled) {
                        textView = new TextView(this.screen.mainActivity);
                        textView.setText(" " + this.screen.getString(R.string.Clan) + " ");
                        textView.setTextColor(0xFF_FF_FF_00);
                        textView.setGravity(Gravity.CENTER);
                        tableRow.addView(textView);
                    }

                    textView = new TextView(this.screen.mainActivity);
                    textView.setText("  " + this.screen.getString(R.string.Score) + " (" + this.screen.getString(R.string.W_D_L) + ")");
                    textView.setTextColor(0xFF_FF_FF_00);
                    textView.setGravity(Gravity.CENTER);
                    tableRow.addView(textView);
                    this.screen.scoresTable.addView(tableRow);

                    // Identifier used for own-clan-detection below
                    final String myClan = this.screen.mainActivity.playerSettings.clanName;

                    // Highlight the own clan; index 5 is checked first
                    int mySelf = -1;
                    // Needs scope 2 and a non-null own clan name. Matching uses the full ClanName,
                    // before the 12-character cut made for display.
                    if (this.screen.scope == 2 && myClan != null) {
                        if (clanEntries.size() <= 5 || !clanEntries.get(5).name.equals(myClan)) {
                            for (int j = 0; j < clanEntries.size(); ++j) {
                                if (clanEntries.get(j).name.equals(myClan)) {
                                    mySelf = j;
                                    break;
                                }
                            }
                        } else {
                            mySelf = 5;
                        }
                    }

                    for (int j = 0; j < clanEntries.size(); ++j) {
                        final ClanEntry clanEntry = clanEntries.get(j);
                        int color = j == mySelf ? 0xFF_FF_FF_00 : 0xFF_FF_FF_FF;
                        tableRow = new TableRow(this.screen.mainActivity);
                        textView = new TextView(this.screen.mainActivity);
                        textView.setText(String.valueOf(clanEntry.rank));
                        textView.setTextColor(color);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        tableRow.addView(textView);

                        if (this.screen.mainActivity.playerSettings.namesEnabled) {
                            textView = new TextView(this.screen.mainActivity);
                            String suffix = clanEntry.name;
                            // Display names are cut to 12 characters, as in the team table.
                            if (suffix.length() > 12) {
                                suffix = suffix.substring(0, 12);
                            }
                            // colorizeText gets the clan's colour bytes and two flags. One flag
                            // says whether the shown, possibly shortened, name is in the
                            // activity's markedClanNames, and the other says whether it is in
                            // flaggedClanNames.
                            textView.setText(UiHelper.colorizeText(suffix, clanEntry.colors, this.screen.mainActivity.markedClanNames.contains(suffix), this.screen.mainActivity.flaggedClanNames.contains(suffix)));
                            textView.setTextColor(color);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            tableRow.addView(textView);
                        }

                        textView = new TextView(this.screen.mainActivity);
                        // The clan score uses the same formula as old arena seasons: wins minus
                        // losses minus draws/2, rounded toward zero. For example, 7 wins, 2 losses
                        // and 5 draws give 7 - 2 - 2 = 3, shown as 3 (7-5-2).
                        textView.setText((clanEntry.wins - clanEntry.losses - clanEntry.draws / 2) + " (" + clanEntry.wins + "-" + clanEntry.draws + "-" + clanEntry.losses + ")");
                        textView.setTextColor(color);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        tableRow.addView(textView);
                        tableRow.setClickable(true);
                        // Rows are clickable, with a listener bound to this row's ClanEntry.
                        tableRow.setOnClickListener(new ActionClickListener(21, this.screen, clanEntry));
                        this.screen.scoresTable.addView(tableRow);
                    }
                }
                break;
            }
        }
    }
}
