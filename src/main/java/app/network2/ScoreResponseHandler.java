/*
 * Consumes a parsed server response for the leaderboards screen in one of two ways, chosen by
 * mode. Mode 0 reads parallel JSON arrays of ids, names, name colors and XP, builds RankEntry
 * rows, then rebuilds the fragment's scoresTable by hand: a yellow header row followed by one
 * clickable row per entry, with an optional highlighted row. Any other mode reads Count entries
 * into ScoreEntry2 objects and passes the list to fragment.showScores. Both paths depend on the
 * arrays lining up index by index.
 */
package app.network2;

import android.graphics.Color;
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

import app.game.Kind;
import app.leaderboard.RankEntry;
import app.leaderboard.ScoreEntry2;
import app.leaderboard.ScoreMode;
import app.ui2.IndexedClickListener;
import app.ui2.LeaderboardsFragment;
import app.ui3.UiHelper;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Handler for AccountApi data callbacks.
 */
public final class ScoreResponseHandler implements JsonHandler {

    /**
     * 0 selects the hand-built rank table. Every other value takes the score-list path.
     */
    public final int mode;

    public final AccountApi client;
    public final LeaderboardsFragment fragment;

    public ScoreResponseHandler(AccountApi client, LeaderboardsFragment fragment, int mode) {
        this.mode = mode;
        this.client = client;
        this.fragment = fragment;

    }

    @Override
    public final void onResponse(String url, JSONObject json) throws JSONException {

        switch (mode) {
            case 0: {
                final MainActivity activity = client.activity;

                ArrayList<RankEntry> ranksList = new ArrayList<>();

                final JSONArray iDs = json.getJSONArray("IDs");
                final JSONArray names = json.getJSONArray("Names");
                final JSONArray nameColors = json.getJSONArray("NameColors");
                final JSONArray scores = json.getJSONArray("XPs");
                // StartIndex is the zero-based offset of the first row, so each entry's rank is
                // start + i + 1. For example, start 100 and i 0 give rank 101.
                final int start = json.getInt("StartIndex");

                // The loop is bounded by the XPs length. IDs, Names and NameColors must each hold
                // at least that many items, or getX throws JSONException.
                for (int i = 0, ii = scores.length(); i < ii; ++i) {

                    final JSONArray nameColorJSON = nameColors.getJSONArray(i);
                    // Each color int is narrowed to a byte by cast. Values above 127 wrap while
                    // keeping their low bits, so 200 becomes -56.
                    byte[] nameColor = new byte[nameColorJSON.length()];
                    for (int j = 0, jj = nameColorJSON.length(); j < jj; ++j)
                        nameColor[j] = (byte) nameColorJSON.getInt(j);

                    // The friend and clan flags come from exact-name lookups in the activity's
                    // name sets.
                    CharSequence n = UiHelper.colorizeText(names.getString(i), nameColor, activity.friendNames.contains(names.getString(i)), activity.clanNames.contains(names.getString(i)));
                    long score = scores.getLong(i);
                    ranksList.add(new RankEntry(n, score, start + i + 1, iDs.getInt(i)));
                }

                // If the fragment has no activity, the parsed list is simply dropped and the table
                // is left untouched.
                if (fragment.mainActivity != null) {

                    // The table is cleared first so that a repeated response replaces the rows
                    // instead of appending to them.
                    fragment.scoresTable.removeAllViews();

                    TableRow row = new TableRow(fragment.mainActivity);
                    TextView tv = new TextView(fragment.mainActivity);
                    tv.setText(fragment.getString(R.string._Rank_));
                    tv.setTextColor(Color.YELLOW);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    row.addView(tv);

                    // The same showClanNames check is made again for each row, which keeps the
                    // header and the data columns aligned.
                    if (fragment.mainActivity.playerSettings.showClanNames) {
                        tv = new TextView(fragment.mainActivity);
                        tv.setText(" " + fragment.getString(R.string.Clan) + " ");
                        tv.setTextColor(Color.YELLOW);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        row.addView(tv);
                    }

                    tv = new TextView(fragment.mainActivity);
                    String headerText = fragment.getString(R.string._XP_);
                    // The level suffix is added only for ALL_TIME, matching the per-row suffix
                    // further down.
                    if (fragment.timeFrame == ScoreMode.ALL_TIME) {
                        headerText += " ("
                                + fragment.getString(R.string.Level)
                                + ")";
                    }

                    tv.setText(headerText);
                    tv.setTextColor(Color.YELLOW);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    row.addView(tv);

                    fragment.scoresTable.addView(row);

                    int highlightIndex = -1;

                    // When scope is 2, the row whose name equals the player's clanName is
                    // highlighted. Other scopes highlight nothing.
                    if (fragment.scope == 2) {

                        String name = fragment.mainActivity.playerSettings.clanName;
                        if (name != null) {
                            // Entry 5 is preferred when it matches, otherwise the first match wins
                            int minPos = (ranksList.size() > 5 && ranksList.get(5).playerName.equals(name)) ? 5 : 0;
                            // With no match, highlightIndex stays -1 and every row is drawn white.
                            for (int i = minPos; i < ranksList.size(); ++i)
                                if (ranksList.get(i).playerName.equals(name)) {

                                    highlightIndex = i;
                                    break;
                                }
                        }
                    }

                    for (int s = 0; s < ranksList.size(); ++s) {

                        final RankEntry re = ranksList.get(s);
                        int color = (s == highlightIndex) ? Color.YELLOW : Color.WHITE;

                        row = new TableRow(fragment.mainActivity);

                        tv = new TextView(fragment.mainActivity);
                        int pos = re.rank;
                        long score = re.score;
                        tv.setText(String.valueOf(pos));
                        tv.setTextColor(color);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        row.addView(tv);

                        if (fragment.mainActivity.playerSettings.showClanNames) {
                            tv = new TextView(fragment.mainActivity);
                            // This column shows re.playerName, which is the same string the
                            // highlight comparison uses.
                            tv.setText(re.playerName);
                            tv.setTextColor(color);
                            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            row.addView(tv);
                        }

                        tv = new TextView(fragment.mainActivity);

                        // Level is 1 + floor((score/500)^0.25): a score of 0 or 499 gives 1, 500
                        // gives 2, 8000 gives 16^0.25 = 2 so level 3. Negative scores are forced
                        // to 1, because a fractional power of a negative number would be NaN.
                        int level = score < 0 ? 1 : 1 + (int) Math.pow(score / 500.0, 0.25);
                        // The integer format uses the default locale's digit grouping, for example
                        // 12,345.
                        final java.text.NumberFormat nf = NumberFormat.getIntegerInstance();
                        String entryText = nf.format(score);

                        if (fragment.timeFrame == ScoreMode.ALL_TIME) {
                            entryText += " ("
                                    + level
                                    + ")";
                        }

                        tv.setText(entryText);
                        tv.setTextColor(color);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        row.addView(tv);

                        row.setClickable(true);
                        // Each row carries its own RankEntry, so a click always refers to the
                        // entry that was drawn.
                        row.setOnClickListener(new IndexedClickListener(fragment, re, 0));

                        fragment.scoresTable.addView(row);
                    }


                }
                break;
            }

            default: {

                // This local shadows the field but holds the same reference.
                final AccountApi client = this.client;

                ArrayList<ScoreEntry2> scoreslist = new ArrayList<>();
                // This loop trusts Count rather than the array lengths, so Scores, Names,
                // NameColors, NameFonts and IDs (when present) each need at least Count items.
                int count = json.getInt("Count");
                JSONArray scores = json.getJSONArray("Scores");
                JSONArray names = json.getJSONArray("Names");
                JSONArray nameColors = json.getJSONArray("NameColors");
                JSONArray nameFonts = json.getJSONArray("NameFonts");

                JSONArray accIds = null;
                // IDs is optional: when it is absent or JSON null, every entry receives id -1.
                boolean hasAccIds = json.has("IDs") && !json.isNull("IDs");
                if (hasAccIds)
                    accIds = json.getJSONArray("IDs");

                for (int x = 0; x < count; ++x) {

                    final JSONArray nameColorJSON = nameColors.getJSONArray(x);
                    byte[] nameColor = new byte[nameColorJSON.length()];
                    for (int j = 0; j < nameColorJSON.length(); ++j)
                        nameColor[j] = (byte) nameColorJSON.getInt(j);
                    // The font code is narrowed to a byte before Kind.fromCode, so the same wrap
                    // as for colors applies to values above 127.
                    scoreslist.add(new ScoreEntry2(UiHelper.styleTextWithFont(
                            names.getString(x), nameColor,
                            Kind.fromCode((byte) nameFonts.getInt(x)), client.activity), scores.getInt(x),
                            hasAccIds ? accIds.getInt(x) : -1));
                }

                // Unlike mode 0, this path hands the list to the fragment without checking whether
                // it still has an activity.
                fragment.showScores(scoreslist);
                break;
            }
        }
    }
}
