/*
 * Drives a leaderboard screen where seven tabs, each with its own filters, feed one of several
 * score requests. Each filter setter stores its value, resets pageOffset to 0, restyles its
 * buttons and then calls refreshLeaderboard(false). updateDepth counts nested setter calls, so
 * only the outermost change actually sends a request. refreshLeaderboard shows a loading
 * placeholder and builds the parameter map for the branch picked from category. Replies go to
 * ScoreResponseHandler or LeaderboardPopulator objects built with this fragment; when sessionPhase
 * is zero, the local high score path calls gameNetworkClient and showScores directly. onCreateView
 * must run before onViewCreated and onResume, because it looks up every view and builds the button
 * lists and adapters they use.
 */
package app.ui2;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.x0_2;

import java.util.TimeZone;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import text.StringUtils;
import app.game.BattleEngine;
import app.game.GameMode;
import app.game.Region;
import app.network2.AccountApi;
import app.network2.LeaderboardPopulator;
import app.network2.ScoreResponseHandler;
import app.leaderboard.ScoreEntry;
import app.leaderboard.ScoreEntry2;
import app.leaderboard.ScoreMode;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import app.ui.ActionClickListener;
import app.ui.ItemListAdapter;
import app.ui.UiUtils;

/**
 * Extends BaseFragment2, whose mainActivity field supplies the game server state, player settings
 * and network clients read throughout. Implements OnClickListener so one onClick handles every
 * button.
 */
public class LeaderboardsFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Prize amounts for player XP ranks shown by the Prizes dialog. Index i is rank i + 1, so the
     * ten entries produce a ten-line list starting with rank 1.
     */
    public static final int[] PlayerPrizePoints = {50000, 40000, 30000, 20000, 10000, 9000, 8000, 7000, 6000, 5000};
    /**
     * Clan XP counterpart of PlayerPrizePoints, used by the Prizes dialog whenever category is not
     * 2. Ranks 6 to 10 share the same amount.
     */
    public static final int[] ClanPrizePoints = {100000, 50000, 40000, 30000, 20000, 10000, 10000, 10000, 10000, 10000};

    /**
     * Holds the loading placeholder rows and later the header and score rows. Both
     * refreshLeaderboard and showScores clear it with removeAllViews before filling it.
     */
    public TableLayout scoresTable;

    /**
     * Shows when the next season begins. It is filled once, on the first refresh, and setCategory
     * shows it only for tabs that use seasons.
     */
    public TextView seasonStartText;
    public Button btnHighScore;
    public Button btnPlayerXp;
    public Button btnClanXp;
    public Button btnClanWar;
    public Button btnArena;
    public Button btnTeamArena;
    public Button btnTourney;
    /**
     * The seven main tab buttons, in the order onCreateView adds them. setCategory resets all of
     * them to the unselected background before highlighting one.
     */
    public ArrayList<Button> mainTabButtons;

    /**
     * Row holding seasonSpinner; its visibility is set per tab in setCategory.
     */
    public LinearLayout seasonLayout;
    public Spinner seasonSpinner;

    public Spinner gameModeSpinner;

    public Spinner serverSpinner;
    public LinearLayout serverLayout;
    public LinearLayout gameModesLayout;

    public CheckBox mayhemCheckBox;
    public CheckBox privateCheckBox;
    public Button btnPrizes;
    public Button btnDaily;
    public Button btnWeekly;
    public Button btnAll;
    /**
     * Daily, weekly and all-time buttons. setTimeFrame restyles them, and setCategory shows or
     * hides them per tab.
     */
    public ArrayList<Button> periodButtons;

    public Button btnTopRanks;
    public Button btnMyRanks;
    /**
     * Top-ranks and my-ranks buttons, which onClick maps to scope 1 and scope 2.
     */
    public ArrayList<Button> rankButtons;

    /**
     * Row of clan war size buttons, whose highlight follows clanWarSize.id in setClanWarSize.
     */
    public LinearLayout clanWarSizeLayout;
    public Button btn2v2;
    public Button btn3v3;
    public Button btn5v5;
    public Button btn8v8;
    public ArrayList<Button> clanWarSizeButtons;

    public LinearLayout arenaModeLayout;
    public Button btn1v1;
    public Button btn1v1Ultra;
    public Button btn1v1Pure;
    public Button btnFfa;
    public ArrayList<Button> arenaModeButtons;

    public LinearLayout teamArenaSizeLayout;
    public Button btnTeam2v2;
    public Button btnTeam3v3;
    public ArrayList<Button> teamArenaSizeButtons;

    public LinearLayout tourneySizeLayout;
    public Button btnTourney1v1;
    public Button btnTourney2v2;
    public ArrayList<Button> tourneyTypeButtons;

    /**
     * Done leaves the screen through onBackPressed; Next and Prev move pageOffset by pageSize
     * within maxResults.
     */
    public Button btnDone;
    public ImageButton btnNext;
    public ImageButton btnPrev;


    /**
     * Rows requested per page, and the step used by Next and Prev. refreshLeaderboard resets it to
     * 10 on every call, and only the request branch that reads scope again narrows it to 1.
     */
    public int pageSize = 10;
    /**
     * Zero-based index of the first requested row, which is also added to the displayed rank. It
     * starts at -1, but the first refresh runs setCategory, which resets it to 0 before any
     * request is built.
     */
    public int pageOffset = -1;
    /**
     * Selected tab, 1 to 7 as passed by onClick and the first refresh. The initial 0 matches none
     * of those values, so the first setCategory call never returns early.
     */
    public int category = 0;
    /**
     * Boxed so that null can mean not yet set; setRegion treats null as different from any value.
     * The request branches unbox it, so setRegion must run before a request is built.
     */
    public Boolean allRegions = null;
    public Region region = null;
    /**
     * Null until setCategory calls setTimeFrame. Several request branches read timeFrame.value, so
     * it has to be set first.
     */
    public ScoreMode timeFrame = null;
    /**
     * 1 means top ranks and 2 means my ranks. The request branches send the clan id as AccountID
     * only when this is 2, and -1 otherwise.
     */
    public int scope = 0;
    public GameMode gameMode = null;
    /**
     * Tourney 1v1 (false) or 2v2 (true) filter. It stays null until setTeamsFilter first runs,
     * which always lets that first call through.
     */
    public Boolean teamsFilter = null;
    public app.ranking.GameMode arenaMode = null;
    public app.match.GameMode teamArenaSize = null;
    public app.game.model.GameMode clanWarSize = null;
    /**
     * Season index sent with the clan war, arena and team arena requests. The first refresh sets
     * it to getMonthsSinceSeason() - 1, which is also the index onCreateView selects in
     * seasonSpinner, the entry labelled Current.
     */
    public int season = 0;

    /**
     * Nesting counter for batched updates. Each setter raises it while it changes state, so any
     * refreshLeaderboard(false) reached inside another setter or inside onClick returns at once.
     * Only the outermost call, or a call with true, builds a request. refreshLeaderboard resets
     * the counter to 0 once it gets past its guard.
     */
    public int updateDepth = 0;

    /**
     * Adapter behind gameModeSpinner. setCategory refills it per tab, and gameMode has to be one
     * of its items for resetGameModeSelection to select it.
     */
    public ItemListAdapter gameModeAdapter;

    /**
     * Set on the first refreshLeaderboard so that the season label, tab visibility and default
     * filters are computed only once per fragment instance.
     */
    public boolean seasonStartShown = false;

    /**
     * Passes true so the updateDepth guard is bypassed and a fresh request goes out each time the
     * screen resumes; on the very first resume this also seeds the defaults.
     */
    @Override
    public final void onResume() {
        super.onResume();
        refreshLeaderboard(true);
    }

    /**
     * Wires every button list built in onCreateView to onClick, so onCreateView must have run
     * first. The game mode and season spinners get their own listeners. Prev starts disabled
     * because the first page has offset 0.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        for (Button button : mainTabButtons) {
            button.setOnClickListener(this);
        }

        for (Button btnPeriod : periodButtons) {
            btnPeriod.setOnClickListener(this);
        }

        for (Button btnRank : rankButtons) {
            btnRank.setOnClickListener(this);
        }

        for (Button btnClanWarSize : clanWarSizeButtons) {
            btnClanWarSize.setOnClickListener(this);
        }

        for (Button btnArenaMode : arenaModeButtons) {
            btnArenaMode.setOnClickListener(this);
        }

        for (Button btnTeamArenaSize : teamArenaSizeButtons) {
            btnTeamArenaSize.setOnClickListener(this);
        }

        for (Button btnTourney : tourneyTypeButtons) {
            btnTourney.setOnClickListener(this);
        }

        gameModeSpinner.setOnItemSelectedListener(gameModeListener);
        seasonSpinner.setOnItemSelectedListener(new ItemSelectedListener(this, 2));

        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnPrizes.setOnClickListener(this);

        btnPrev.setEnabled(false);
    }

    /**
     * Rebuilds the table for the current filters. On the first call it also fills in the season
     * label and the defaults; it then shows a loading placeholder and sends the request picked
     * from category. With scrollTop false it does nothing while updateDepth is non-zero, which is
     * how setters nested in other setters avoid sending several requests. With true it always
     * runs.
     */
    public final void refreshLeaderboard(boolean scrollTop) {
        if (updateDepth != 0 && !scrollTop) {
            return;
        }

        // The first call seeds the screen. updateDepth is raised around this block so the setters
        // below change state without each one sending a request.
        if (!seasonStartShown) {
            seasonStartShown = true;

            updateDepth++;

            // Computes the start of next month at midnight UTC. The zone is switched after
            // setTime, so the instant stays at now while the field changes below are applied in
            // UTC; December rolls into January of the next year. The result is formatted in the
            // device's own zone, so the displayed time can differ from midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Date seasonStart = calendar.getTime();
            DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
            formatter.setTimeZone(TimeZone.getDefault());

            seasonStartText.setText(getString(R.string.The_next_season_begins) + " " + formatter.format(seasonStart));

            // Aligns season with the last seasonSpinner entry, at index months - 1. The nested
            // refresh returns at once because updateDepth is raised here.
            int monthsSinceSeason = UiHelper.getMonthsSinceSeason();
            if (season != monthsSinceSeason - 1) {
                season = monthsSinceSeason - 1;
                refreshLeaderboard(false);
            }

            // Every tab except High Score is visible only when sessionPhase is non-zero.
            // btnHighScore keeps the visibility set in its layout.
            btnPlayerXp.setVisibility(mainActivity.gameServer.sessionPhase != 0 ? View.VISIBLE : View.GONE);
            btnClanXp.setVisibility(mainActivity.gameServer.sessionPhase != 0 ? View.VISIBLE : View.GONE);
            btnClanWar.setVisibility(mainActivity.gameServer.sessionPhase != 0 ? View.VISIBLE : View.GONE);
            btnArena.setVisibility(mainActivity.gameServer.sessionPhase != 0 ? View.VISIBLE : View.GONE);
            btnTeamArena.setVisibility(mainActivity.gameServer.sessionPhase != 0 ? View.VISIBLE : View.GONE);
            btnTourney.setVisibility(mainActivity.gameServer.sessionPhase != 0 ? View.VISIBLE : View.GONE);

            // My Ranks is shown only when an account exists; setCategory re-evaluates this for
            // each tab.
            btnMyRanks.setVisibility(mainActivity.playerSettings.account != null ? View.VISIBLE : View.GONE);

            // The default tab follows the current game's flags in this priority: clan war, arena,
            // tournament, team, else category 1. For example, a game with both arenaEnabled and
            // teamEnabled opens on category 5, the arena tab.
            BattleEngine battleEngine = mainActivity.gameServer.currentGame;
            if (battleEngine.clanWarEnabled) {
                setCategory(4);
            } else if (battleEngine.arenaEnabled) {
                setCategory(5);
            } else if (battleEngine.tournamentEnabled) {
                setCategory(7);
            } else if (battleEngine.teamEnabled) {
                setCategory(6);
            } else {
                setCategory(1);
            }

            // The remaining defaults come from player settings and the current game. setRegion
            // with false must run before the request below, because that request unboxes
            // allRegions.
            setRegion(mainActivity.playerSettings.region, false);
            setScope(1);
            setArenaMode(mainActivity.playerSettings.arenaMode);
            setTeamArenaSize(mainActivity.playerSettings.teamArenaSize);
            setTeamsFilter(battleEngine.teamEnabled);
            setGameMode(battleEngine.gameMode);
            setClanWarSize(battleEngine.tournamentType);

            updateDepth--;
        }

        // Past this point a request is always built. Clearing updateDepth here also undoes the
        // increment that onClick makes before calling with true.
        updateDepth = 0;
        scoresTable.removeAllViews();

        // Placeholder shown until a reply arrives: one Loading row and ten blank rows using the
        // same 10dip text size as score rows.
        TableRow row = new TableRow(mainActivity);
        TextView cell = new TextView(mainActivity);
        cell.setText(getString(R.string.Loading___));
        cell.setTextColor(Color.WHITE);
        cell.setGravity(Gravity.CENTER);
        row.addView(cell);
        scoresTable.addView(row);

        // Ten blank rows, matching the default pageSize of 10.
        for (int i = 0; i < 10; i++) {
            row = new TableRow(mainActivity);
            cell = new TextView(mainActivity);
            cell.setText(" ");
            cell.setTextColor(Color.WHITE);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            row.addView(cell);
            scoresTable.addView(row);
        }

        // Every request starts from 10 rows, so a pageSize of 1 set by setScope does not carry
        // over. Only the branch that recomputes pageSize from scope can shrink it.
        pageSize = 10;

        // The branch comes from x0_2.g applied to category, not from category itself, so the case
        // labels are not tab numbers. setCategory switches on the same value, so matching case
        // labels there refer to the same tab.
        switch (x0_2.g(category)) {
            case 0:
                // With a non-zero sessionPhase the query goes through networkExecutors; otherwise
                // scores come synchronously from gameNetworkClient.
                if (mainActivity.gameServer.sessionPhase != 0) {
                    AccountApi networkExecutors1 = mainActivity.networkExecutors;
                    boolean anyRegions = allRegions;
                    Region region1 = region;
                    GameMode gameMode1 = gameMode;
                    boolean mayhem = mayhemCheckBox.isChecked();
                    boolean privateGame = privateCheckBox.isChecked();
                    ScoreMode timeFrame1 = timeFrame;
                    int pageOffset1 = pageOffset;
                    int pageSize1 = pageSize;
                    Map<String, Object> parameters = UiUtils.newEmptyMap(networkExecutors1);
                    // Region is sent as the string ALL when allRegions is true, and as the Region
                    // object otherwise. A null gameMode is likewise sent as ALL. timeFrame must be
                    // non-null for timeFrame.value.
                    parameters.put("Region", (anyRegions ? "ALL" : region1));
                    parameters.put("GameMode", gameMode1 != null ? gameMode1 : "ALL");
                    parameters.put("Mayhem", mayhem);
                    parameters.put("Private", privateGame);
                    parameters.put("TimeFrame", timeFrame1.value);
                    parameters.put("StartIndex", pageOffset1);
                    parameters.put("Count", pageSize1);
                    networkExecutors1.sendRequest("GetHighScores", parameters, false, new ScoreResponseHandler(networkExecutors1, this, 1));
                } else {
                    // Local path: each ScoreEntry is copied into a ScoreEntry2 with -1 as its
                    // third value and shown directly, without a handler. Any exception shows an
                    // error dialog instead of updating the table, so the loading rows stay in
                    // place.
                    try {
                        ArrayList<ScoreEntry> scoreEntries =
                                mainActivity.gameNetworkClient.getHighScores(
                                        mainActivity, gameMode, mayhemCheckBox.isChecked(), pageOffset, pageSize);

                        // Converted entries keep the order returned by getHighScores, which
                        // showScores turns into ranks.
                        ArrayList<ScoreEntry2> scores = new ArrayList<>();
                        for (ScoreEntry se : scoreEntries) {
                            scores.add(new ScoreEntry2(se.alias, se.score, -1));
                        }

                        showScores(scores);
                    } catch (Exception ex) {
                        AppUtils.showDialog(mainActivity, getString(R.string.ERROR), "Failed to retrieve single player high scores", "OK", null);
                    }
                }
                break;
            case 1:
                AccountApi networkExecutors1 = mainActivity.networkExecutors;
                // AccountID is the clan id only in scope 2 and -1 otherwise. The same rule recurs
                // in every networked branch below except GetHighScores.
                int clanId1 = scope == 2 ? networkExecutors1.getClanId() : -1;
                ScoreMode timeframe = this.timeFrame;
                int pageOffset1 = this.pageOffset;
                int pageSize1 = this.pageSize;
                Map<String, Object> parameters1 = UiUtils.newEmptyMap(networkExecutors1);
                // The XP request sends AccountID, time frame value and paging only, with no region
                // or mode filters.
                parameters1.put("AccountID", clanId1);
                parameters1.put("TimeFrame", timeframe.value);
                parameters1.put("StartIndex", pageOffset1);
                parameters1.put("Count", pageSize1);
                networkExecutors1.sendRequest("GetXPLeaderBoard", parameters1, false, new LeaderboardPopulator(this, 3));
                break;
            case 2:
                AccountApi networkExecutors2 = mainActivity.networkExecutors;
                int clanId = scope == 2 ? networkExecutors2.getClanId() : -1;
                ScoreMode timeFrame2 = this.timeFrame;
                int pageOffset2 = this.pageOffset;
                int pageSize2 = this.pageSize;
                HashMap<String, Object> parameters2 = new HashMap<>();
                parameters2.put("TimeFrame", timeFrame2);
                // StartIndex and AccountID are added together through StringUtils.putIntPair
                // rather than as separate put calls.
                StringUtils.putIntPair(pageOffset2, parameters2, "StartIndex", clanId, "AccountID");
                parameters2.put("Count", pageSize2);
                networkExecutors2.sendRequest("GetClanXPLeaderBoard", parameters2, false, new ScoreResponseHandler(networkExecutors2, this, 0));
                break;
            case 5:
                int scope4 = scope;
                // Only this branch recomputes pageSize: 10 for scope 1 and 1 otherwise. Count
                // below is always 10. The recomputed pageSize still sets the step and button
                // enabling for the next onClick.
                pageSize = scope4 == 1 ? 10 : 1;
                AccountApi networkExecutors4 = mainActivity.networkExecutors;
                int accountId4 = scope4 == 2 ? networkExecutors4.getClanId() : -1;
                boolean anyRegions4 = allRegions;
                Region region4 = region;
                app.match.GameMode size4 = teamArenaSize;
                boolean mayhem4 = mayhemCheckBox.isChecked();
                int season4 = this.season;
                int pageOffset4 = this.pageOffset;
                Map<String, Object> parameters4 = UiUtils.newEmptyMap(networkExecutors4);
                parameters4.put("AccountID", accountId4);
                // This request sends teamArenaSize as ArenaSize, together with the season and
                // mayhem state.
                parameters4.put("Region", (anyRegions4 ? "ALL" : region4));
                parameters4.put("Mayhem", mayhem4);
                parameters4.put("ArenaSize", size4);
                parameters4.put("StartIndex", pageOffset4);
                parameters4.put("Count", 10);
                parameters4.put("Season", season4);
                networkExecutors4.sendRequest("GetTeamArenaLeaderboards", parameters4, false, new LeaderboardPopulator(this, 0));
                break;
            case 6:
                AccountApi networkExecutors3 = mainActivity.networkExecutors;
                int clanId3 = scope == 2 ? networkExecutors3.getClanId() : -1;
                boolean anyRegions3 = allRegions;
                Region region3 = region;
                int pageOffset3 = pageOffset;
                int pageSize3 = pageSize;
                boolean mayhem = mayhemCheckBox.isChecked();
                Boolean teams = teamsFilter;
                ScoreMode timeFrame3 = timeFrame;
                Map<String, Object> parameters3 = UiUtils.newEmptyMap(networkExecutors3);
                // Teams passes the Boolean teamsFilter, which setTeamsFilter has set by the time
                // this tab is active.
                parameters3.put("Region", (anyRegions3 ? "ALL" : region3));
                parameters3.put("Mayhem", mayhem);
                parameters3.put("Teams", teams);
                parameters3.put("TimeFrame", timeFrame3);
                parameters3.put("StartIndex", pageOffset3);
                parameters3.put("AccountID", clanId3);
                parameters3.put("Count", pageSize3);
                networkExecutors3.sendRequest("GetTourneyLB", parameters3, false, new LeaderboardPopulator(this, 1));
                break;
            case 4:
                AccountApi networkExecutors5 = mainActivity.networkExecutors;
                int accountId5 = scope == 2 ? networkExecutors5.getClanId() : -1;
                boolean anyRegions5 = allRegions;
                Region region5 = region;
                app.ranking.GameMode arenaMode = this.arenaMode;
                boolean mayhem5 = mayhemCheckBox.isChecked();
                int pageOffset5 = this.pageOffset;
                int pageSize5 = this.pageSize;
                int season = this.season;
                // these seasons are served by the MMR leaderboards
                boolean isMayhem = season >= 2 && season <= 13 || season >= 23;
                Map<String, Object> parameters5 = UiUtils.newEmptyMap(networkExecutors5);
                parameters5.put("AccountID", accountId5);
                parameters5.put("Region", (anyRegions5 ? "ALL" : region5));
                parameters5.put("Mayhem", mayhem5);
                parameters5.put("ArenaMode", arenaMode);
                parameters5.put("StartIndex", pageOffset5);
                // Count and Season are added as one pair through StringUtils.putIntPair, with the
                // map cast to HashMap for that call.
                StringUtils.putIntPair(pageSize5, (HashMap) parameters5, "Count", season, "Season");
                // The season picks the endpoint. For example, season 5 or 30 goes to
                // GetMmrLeaderboards, while season 0, 1 or any of 14 to 22 goes to
                // GetArenaLeaderboards.
                networkExecutors5.sendRequest(isMayhem ? "GetMmrLeaderboards" : "GetArenaLeaderboards", parameters5, false, new LeaderboardPopulator(this, 2));
                break;
            case 3:
                AccountApi networkExecutors6 = mainActivity.networkExecutors;
                int accountId6 = scope == 2 ? networkExecutors6.getClanId() : -1;
                boolean anyRegions6 = allRegions;
                Region region6 = region;
                GameMode gameMode6 = gameMode;
                boolean mayhem6 = mayhemCheckBox.isChecked();
                app.game.model.GameMode size6 = clanWarSize;
                int season6 = this.season;
                int pageOffset6 = this.pageOffset;
                int pageSize6 = this.pageSize;
                Map<String, Object> parameters6 = UiUtils.newEmptyMap(networkExecutors6);
                // The clan war request combines the game mode (ALL when null), clanWarSize and
                // season with the usual region and paging entries.
                parameters6.put("AccountID", accountId6);
                parameters6.put("Region", (anyRegions6 ? "ALL" : region6));
                parameters6.put("GameMode", gameMode6 != null ? gameMode6 : "ALL");
                parameters6.put("Mayhem", mayhem6);
                parameters6.put("ClanWarSize", size6);
                parameters6.put("StartIndex", pageOffset6);
                parameters6.put("Count", pageSize6);
                parameters6.put("Season", season6);
                networkExecutors6.sendRequest("GetClanWarLeaderBoards", parameters6, false, new LeaderboardPopulator(this, 4));
                break;
        }
    }

    /**
     * Stores the arena mode, returning early when it is unchanged, and highlights the button whose
     * code matches. A code with no case leaves every arena button unselected. mode must be
     * non-null because mode.code is read. Like every setter here, it resets pageOffset to 0 and
     * ends with refreshLeaderboard(false), which only sends when no outer update is in progress.
     */
    public final void setArenaMode(app.ranking.GameMode mode) {
        if (arenaMode == mode) {
            return;
        }

        arenaMode = mode;

        updateDepth++;

        pageOffset = 0;

        // Clear all highlights first so that exactly one, or none for an unmatched code, ends up
        // selected.
        for (Button button : arenaModeButtons) {
            button.setBackgroundResource(R.drawable.menu_background_unselected);
        }

        switch (mode.code) {
            case 4:
                btn1v1Pure.setBackgroundResource(R.drawable.menu_background_selected);
                break;
            case 3:
                btn1v1Ultra.setBackgroundResource(R.drawable.menu_background_selected);
                break;
            case 2:
                btn1v1.setBackgroundResource(R.drawable.menu_background_selected);
                break;
            case 1:
                btnFfa.setBackgroundResource(R.drawable.menu_background_selected);
                break;
        }

        updateDepth--;

        refreshLeaderboard(false);
    }

    /**
     * Same pattern as setArenaMode, applied to the clan war size buttons and keyed on
     * clanWarSize.id; the argument must be non-null. Ids 3, 0, 1 and 2 select 2v2, 3v3, 5v5 and
     * 8v8 in that order.
     */
    public final void setClanWarSize(app.game.model.GameMode clanWarSize) {
        if (this.clanWarSize == clanWarSize) {
            return;
        }

        this.clanWarSize = clanWarSize;

        updateDepth++;

        pageOffset = 0;

        for (Button button : clanWarSizeButtons) {
            button.setBackgroundResource(R.drawable.menu_background_unselected);
        }

        switch (clanWarSize.id) {
            case 3:
                btn2v2.setBackgroundResource(R.drawable.menu_background_selected);
                break;
            case 0:
                btn3v3.setBackgroundResource(R.drawable.menu_background_selected);
                break;
            case 1:
                btn5v5.setBackgroundResource(R.drawable.menu_background_selected);
                break;
            case 2:
                btn8v8.setBackgroundResource(R.drawable.menu_background_selected);
                break;
        }

        updateDepth--;

        refreshLeaderboard(false);
    }

    /**
     * Returns true only when gameMode actually changed; setCategory uses a false result to resync
     * the spinner itself. The spinner is moved through resetGameModeSelection, which detaches
     * gameModeListener while selecting.
     */
    public final boolean setGameMode(GameMode gameMode) {
        if (this.gameMode == gameMode) {
            return false;
        }

        this.gameMode = gameMode;

        updateDepth++;

        pageOffset = 0;
        resetGameModeSelection();

        updateDepth--;

        refreshLeaderboard(false);

        return true;
    }

    /**
     * Switches tab. It resets the time frame and paging, hides every optional filter row, then
     * shows the rows for the new tab, fixes scope and picks the tab's sub-filter. updateDepth
     * stays raised throughout, so the nested setters only store values and restyle buttons, and
     * the single refresh happens at the end.
     */
    public final void setCategory(int category) {
        if (this.category == category) {
            return;
        }

        this.category = category;

        updateDepth++;

        // Only High Score starts on the daily list. Every other tab starts on all time, which also
        // raises maxResults to 1000.
        setTimeFrame(category == 1 ? ScoreMode.DAILY : ScoreMode.ALL_TIME);

        // Reset again here because setTimeFrame returns early, leaving pageOffset untouched, when
        // the time frame does not change.
        pageOffset = 0;

        for (Button tab : mainTabButtons) {
            tab.setBackgroundResource(R.drawable.menu_background_unselected);
        }

        // Hide all optional rows first so that each branch below only has to show its own.
        gameModesLayout.setVisibility(View.GONE);
        seasonStartText.setVisibility(View.GONE);
        seasonLayout.setVisibility(View.GONE);
        clanWarSizeLayout.setVisibility(View.GONE);
        arenaModeLayout.setVisibility(View.GONE);
        teamArenaSizeLayout.setVisibility(View.GONE);
        tourneySizeLayout.setVisibility(View.GONE);

        // Switches on the same x0_2.g(category) value as refreshLeaderboard. Each branch
        // highlights its tab and decides which filter rows are visible.
        switch (x0_2.g(category)) {
            case 0:
                btnHighScore.setBackgroundResource(R.drawable.menu_background_selected);
                // The server row and period buttons appear only with a non-zero sessionPhase,
                // matching the request branch with the same case, which uses the local path when
                // sessionPhase is zero.
                serverLayout.setVisibility(mainActivity.gameServer.sessionPhase != 0 ? View.VISIBLE : View.GONE);
                for (Button button : periodButtons) {
                    button.setVisibility(mainActivity.gameServer.sessionPhase != 0 ? View.VISIBLE : View.GONE);
                }

                for (Button button : rankButtons) {
                    button.setVisibility(View.GONE);
                }

                gameModesLayout.setVisibility(View.VISIBLE);
                // The adapter is cleared and refilled each time this branch runs;
                // notifyDataSetChanged lets the spinner pick up the new list.
                gameModeAdapter.clear();
                gameModeAdapter.addAll(GameMode.FFA_MODES);
                gameModeAdapter.addAll(GameMode.TEAM_MODES);
                gameModeAdapter.addAll(GameMode.CAMPAIGN_MODES);
                gameModeAdapter.add(GameMode.BATTLE_ROYALE);
                gameModeAdapter.addAll(GameMode.SPLIT_MODES);
                gameModeAdapter.notifyDataSetChanged();
                mayhemCheckBox.setVisibility(View.VISIBLE);
                privateCheckBox.setVisibility(View.VISIBLE);

                btnPrizes.setVisibility(View.GONE);

                break;
            case 1:
                btnPlayerXp.setBackgroundResource(R.drawable.menu_background_selected);
                serverLayout.setVisibility(View.GONE);

                for (Button button : periodButtons) {
                    button.setVisibility(View.VISIBLE);
                }

                for (Button button : rankButtons) {
                    button.setVisibility(View.VISIBLE);
                }

                // Here My Ranks depends on an account, but in the clan branches it depends on
                // clanName. When it is hidden, the check after the switch forces scope back to 1.
                btnMyRanks.setVisibility(mainActivity.playerSettings.account != null ? View.VISIBLE : View.GONE);

                mayhemCheckBox.setVisibility(View.GONE);
                privateCheckBox.setVisibility(View.GONE);

                btnPrizes.setVisibility(View.VISIBLE);

                break;
            case 2:
                btnClanXp.setBackgroundResource(R.drawable.menu_background_selected);
                serverLayout.setVisibility(View.GONE);

                for (Button button : periodButtons) {
                    button.setVisibility(View.VISIBLE);
                }

                for (Button button : rankButtons) {
                    button.setVisibility(View.VISIBLE);
                }

                btnMyRanks.setVisibility(mainActivity.playerSettings.clanName != null ? View.VISIBLE : View.GONE);

                mayhemCheckBox.setVisibility(View.GONE);
                privateCheckBox.setVisibility(View.GONE);

                btnPrizes.setVisibility(View.VISIBLE);

                break;
            case 3:
                btnClanWar.setBackgroundResource(R.drawable.menu_background_selected);
                serverLayout.setVisibility(View.VISIBLE);

                for (Button button : periodButtons) {
                    button.setVisibility(View.GONE);
                }

                for (Button button : rankButtons) {
                    button.setVisibility(View.VISIBLE);
                }

                btnMyRanks.setVisibility(mainActivity.playerSettings.clanName != null ? View.VISIBLE : View.GONE);

                gameModesLayout.setVisibility(View.VISIBLE);
                // This branch offers only these six modes. A previously chosen mode outside them
                // is replaced by the fallback logic after the switch.
                gameModeAdapter.clear();
                gameModeAdapter.add(GameMode.FFA_TIME);
                gameModeAdapter.add(GameMode.FFA_ULTRA);
                gameModeAdapter.add(GameMode.SURVIVAL);
                gameModeAdapter.add(GameMode.SOCCER);
                gameModeAdapter.add(GameMode.CTF);
                gameModeAdapter.add(GameMode.DOMINATION);
                gameModeAdapter.notifyDataSetChanged();
                clanWarSizeLayout.setVisibility(View.VISIBLE);
                seasonStartText.setVisibility(View.VISIBLE);
                seasonLayout.setVisibility(View.VISIBLE);
                mayhemCheckBox.setVisibility(View.VISIBLE);
                privateCheckBox.setVisibility(View.GONE);

                setClanWarSize(clanWarSize);

                btnPrizes.setVisibility(View.GONE);

                break;
            case 4:
                btnArena.setBackgroundResource(R.drawable.menu_background_selected);
                serverLayout.setVisibility(View.VISIBLE);

                for (Button button : periodButtons) {
                    button.setVisibility(View.GONE);
                }

                for (Button button : rankButtons) {
                    button.setVisibility(View.VISIBLE);
                }

                btnMyRanks.setVisibility(mainActivity.playerSettings.account != null ? View.VISIBLE : View.GONE);

                // All four arena mode buttons are made visible; which one is highlighted comes
                // from setArenaMode after the switch.
                btn1v1.setVisibility(View.VISIBLE);
                btn1v1Ultra.setVisibility(View.VISIBLE);
                btn1v1Pure.setVisibility(View.VISIBLE);
                btnFfa.setVisibility(View.VISIBLE);

                arenaModeLayout.setVisibility(View.VISIBLE);
                seasonStartText.setVisibility(View.VISIBLE);
                seasonLayout.setVisibility(View.VISIBLE);

                mayhemCheckBox.setVisibility(View.VISIBLE);
                privateCheckBox.setVisibility(View.GONE);

                btnPrizes.setVisibility(View.GONE);

                break;
            case 5:
                btnTeamArena.setBackgroundResource(R.drawable.menu_background_selected);
                serverLayout.setVisibility(View.VISIBLE);

                for (Button button : periodButtons) {
                    button.setVisibility(View.GONE);
                }

                for (Button button : rankButtons) {
                    button.setVisibility(View.VISIBLE);
                }

                btnMyRanks.setVisibility(mainActivity.playerSettings.account != null ? View.VISIBLE : View.GONE);

                teamArenaSizeLayout.setVisibility(View.VISIBLE);
                seasonStartText.setVisibility(View.VISIBLE);
                seasonLayout.setVisibility(View.VISIBLE);

                mayhemCheckBox.setVisibility(View.VISIBLE);
                privateCheckBox.setVisibility(View.GONE);

                btnPrizes.setVisibility(View.GONE);

                break;
            case 6:
                btnTourney.setBackgroundResource(R.drawable.menu_background_selected);
                serverLayout.setVisibility(View.VISIBLE);

                for (Button button : periodButtons) {
                    button.setVisibility(View.VISIBLE);
                }

                for (Button button : rankButtons) {
                    button.setVisibility(View.VISIBLE);
                }

                btnMyRanks.setVisibility(mainActivity.playerSettings.account != null ? View.VISIBLE : View.GONE);

                // Shows the tourney 1v1/2v2 row; its highlight comes from setTeamsFilter after the
                // switch.
                tourneySizeLayout.setVisibility(View.VISIBLE);
                btn1v1.setVisibility(View.VISIBLE);
                btnTeam2v2.setVisibility(View.VISIBLE);

                mayhemCheckBox.setVisibility(View.VISIBLE);
                privateCheckBox.setVisibility(View.GONE);

                btnPrizes.setVisibility(View.GONE);

                break;
        }

        // Scope is forced to top ranks whenever My Ranks is hidden, so scope 2 cannot stay
        // selected without its button.
        if (btnMyRanks.getVisibility() == View.GONE) {
            setScope(1);
        }

        // Categories 5, 6 and 7 (arena, team arena and tourney in onClick) take their sub-filter
        // from player settings or the current teams filter. All other categories resolve a game
        // mode from gameModeAdapter.
        if (category == 5) {
            setArenaMode(mainActivity.playerSettings.arenaMode);
        } else if (category == 6) {
            setTeamArenaSize(mainActivity.playerSettings.teamArenaSize);
        } else if (category == 7) {
            // An existing teamsFilter is kept; only the first visit falls back to the current
            // game's teamEnabled.
            setTeamsFilter(teamsFilter != null ? teamsFilter : mainActivity.gameServer.currentGame.teamEnabled);
        } else {
            GameMode gameModeTmp = mainActivity.gameServer.currentGame.gameMode;
            // keep the current mode if listed, else the server's mode, else the first listed one
            boolean success;

            if (gameModeAdapter.indexOfItem(gameMode) != -1) {
                success = setGameMode(gameMode);
            } else if (gameModeAdapter.indexOfItem(gameModeTmp) != -1) {
                success = setGameMode(gameModeTmp);
            } else if (gameModeAdapter.getCount() > 0) {
                success = setGameMode(gameModeAdapter.getTypedItem(0));
            } else {
                success = false;
            }

            // setGameMode returns false when the mode is unchanged or nothing is listed, and in
            // that case it skips syncing the spinner, so the spinner is synced here against the
            // refilled adapter.
            if (!success) {
                resetGameModeSelection();
            }
        }

        updateDepth--;

        refreshLeaderboard(false);
    }

    /**
     * Called with 1 for top ranks and 2 for my ranks. Besides restyling the rank buttons it sets
     * pageSize, but refreshLeaderboard resets pageSize to 10 before building the request.
     */
    public final void setScope(int rankingScope) {
        if (scope == rankingScope) {
            return;
        }

        scope = rankingScope;

        updateDepth++;

        pageOffset = 0;

        for (Button button : rankButtons) {
            button.setBackgroundResource(R.drawable.menu_background_unselected);
        }

        // The case comes from x0_2.g applied to scope, so case labels are not scope values.
        switch (x0_2.g(scope)) {
            case 0:
                pageSize = 10;
                btnTopRanks.setBackgroundResource(R.drawable.menu_background_selected);
                break;
            case 1:
                // Category 6, the team arena tab, uses a single row in this branch.
                pageSize = category == 6 ? 1 : 10;
                btnMyRanks.setBackgroundResource(R.drawable.menu_background_selected);
                break;
        }

        updateDepth--;

        refreshLeaderboard(false);
    }

    /**
     * Counts as unchanged only when the region matches and a non-null allRegions matches too, so
     * the first call always applies. Regions are compared by reference.
     */
    public final void setRegion(Region region, boolean allRegions) {
        if (this.region == region && this.allRegions != null && this.allRegions == allRegions) {
            return;
        }

        this.region = region;
        this.allRegions = allRegions;

        updateDepth++;

        pageOffset = 0;

        updateDepth--;

        refreshLeaderboard(false);
    }

    /**
     * Same pattern for the team arena size, keyed on code: 0 selects 2v2 and 1 selects 3v3.
     * teamArenaSize must be non-null.
     */
    public final void setTeamArenaSize(app.match.GameMode teamArenaSize) {
        if (this.teamArenaSize == teamArenaSize) {
            return;
        }

        this.teamArenaSize = teamArenaSize;

        updateDepth++;

        pageOffset = 0;

        for (Button button : teamArenaSizeButtons) {
            button.setBackgroundResource(R.drawable.menu_background_unselected);
        }

        switch (teamArenaSize.code) {
            case 0:
                btnTeam2v2.setBackgroundResource(R.drawable.menu_background_selected);
                break;
            case 1:
                btnTeam3v3.setBackgroundResource(R.drawable.menu_background_selected);
                break;
        }

        updateDepth--;

        refreshLeaderboard(false);
    }

    /**
     * Besides the period highlight, sets maxResults, the cap on paging: 1000 for code 2 and 100
     * for codes 0 and 1; any other code keeps the previous cap. For example, at pageSize 10 under
     * a cap of 100, onClick disables Next once pageOffset reaches 90.
     */
    public final void setTimeFrame(ScoreMode scoreMode) {
        if (timeFrame == scoreMode) {
            return;
        }

        timeFrame = scoreMode;

        updateDepth++;

        pageOffset = 0;

        for (Button button : periodButtons) {
            button.setBackgroundResource(R.drawable.menu_background_unselected);
        }

        switch (scoreMode.code) {
            case 2:
                maxResults = 1000;
                btnAll.setBackgroundResource(R.drawable.menu_background_selected);
                break;
            case 1:
                maxResults = 100;
                btnWeekly.setBackgroundResource(R.drawable.menu_background_selected);
                break;
            case 0:
                maxResults = 100;
                btnDaily.setBackgroundResource(R.drawable.menu_background_selected);
                break;
        }

        updateDepth--;

        refreshLeaderboard(false);
    }

    /**
     * A null field always lets the call through; otherwise teamsFilter == teams compares the two
     * Boolean objects. teams is unboxed in the if below, so a null argument would throw.
     */
    public final void setTeamsFilter(Boolean teams) {
        if (teamsFilter != null && teamsFilter == teams) {
            return;
        }

        teamsFilter = teams;

        updateDepth++;

        pageOffset = 0;

        for (Button button : tourneyTypeButtons) {
            button.setBackgroundResource(R.drawable.menu_background_unselected);
        }

        if (teams) {
            btnTourney2v2.setBackgroundResource(R.drawable.menu_background_selected);
        } else {
            btnTourney1v1.setBackgroundResource(R.drawable.menu_background_selected);
        }

        updateDepth--;

        refreshLeaderboard(false);
    }

    /**
     * Moves the spinner to gameMode's index, or to the first item when gameMode is not listed and
     * the list is non-empty. gameModeListener is removed during setSelection and reattached
     * afterwards. An empty adapter leaves the selection unchanged.
     */
    public final void resetGameModeSelection() {
        gameModeSpinner.setOnItemSelectedListener(null);

        int index = gameModeAdapter.indexOfItem(gameMode);

        if (index < 0 || index >= gameModeAdapter.getCount()) {
            if (gameModeAdapter.getCount() > 0) {
                gameModeSpinner.setSelection(0);
            }
        } else {
            gameModeSpinner.setSelection(index);
        }

        gameModeSpinner.setOnItemSelectedListener(gameModeListener);
    }

    /**
     * A single shared instance, so resetGameModeSelection can detach and reattach the same object.
     */
    public final ItemSelectedListener gameModeListener = new ItemSelectedListener(this, 1);
    /**
     * Upper bound for pageOffset when paging; it is 100 until setTimeFrame changes it.
     */
    public int maxResults = 100;

    /**
     * Replaces the placeholder with a header row and one row per entry, or leaves the table empty
     * for an empty list. Returns at once when mainActivity is null. The alias column appears in
     * both header and rows only when namesEnabled, which keeps the columns aligned.
     */
    public final void showScores(ArrayList<ScoreEntry2> userLB) {
        if (mainActivity == null) {
            return;
        }

        scoresTable.removeAllViews();

        if (!userLB.isEmpty()) {
            TableRow row = new TableRow(mainActivity);
            TextView cellRank = new TextView(mainActivity);
            cellRank.setText(getString(R.string._Rank_));
            cellRank.setTextColor(Color.YELLOW);
            cellRank.setGravity(Gravity.CENTER);
            row.addView(cellRank);

            if (mainActivity.playerSettings.namesEnabled) {
                TextView cellGame = new TextView(mainActivity);
                cellGame.setText(getString(R.string._Alias_));
                cellGame.setTextColor(Color.YELLOW);
                cellGame.setGravity(Gravity.CENTER);
                row.addView(cellGame);
            }

            TextView cellScore = new TextView(mainActivity);
            cellScore.setText(getString(R.string._Score_));
            cellScore.setTextColor(Color.YELLOW);
            cellScore.setGravity(Gravity.CENTER);
            row.addView(cellScore);
            scoresTable.addView(row);

            // The shown rank is the 1-based position plus pageOffset. With pageOffset 20, the
            // first entry shows 21.
            int rank = 1;

            for (ScoreEntry2 entry : userLB) {
                row = new TableRow(mainActivity);
                cellRank = new TextView(mainActivity);
                cellRank.setText(String.valueOf(rank + pageOffset));
                cellRank.setTextColor(Color.WHITE);
                cellRank.setGravity(Gravity.CENTER);
                cellRank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                row.addView(cellRank);

                if (mainActivity.playerSettings.namesEnabled) {
                    TextView cellGame = new TextView(mainActivity);
                    cellGame.setText(entry.alias);
                    cellGame.setTextColor(Color.WHITE);
                    cellGame.setGravity(Gravity.CENTER);
                    cellGame.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    row.addView(cellGame);
                }

                cellScore = new TextView(mainActivity);
                cellScore.setText(String.valueOf(entry.score));
                cellScore.setTextColor(Color.WHITE);
                cellScore.setGravity(Gravity.CENTER);
                cellScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                row.addView(cellScore);

                // Rows get click and long-click handlers only when longIdleTimeout is set. The
                // long-click handler receives the whole list, not just this entry.
                if (mainActivity.gameServer.longIdleTimeout) {
                    row.setClickable(true);
                    row.setOnClickListener(new ActionClickListener(17, this, entry));
                    row.setOnLongClickListener(new CopyIdsLongClickListener(this, userLB, 1));
                }

                scoresTable.addView(row);
                rank++;
            }
        }
    }

    /**
     * updateDepth stays raised for the whole click, so each setter below only stores values and
     * restyles. The final refreshLeaderboard(true) sends one request and sets updateDepth back to
     * 0. Done and Prizes return before that refresh.
     */
    @Override
    public final void onClick(View view) {
        updateDepth++;

        if (view == btnHighScore) {
            setCategory(1);
        }

        if (view == btnPlayerXp) {
            setCategory(2);
        }

        if (view == btnClanXp) {
            setCategory(3);
        }

        if (view == btnClanWar) {
            setCategory(4);
        }

        if (view == btnArena) {
            setCategory(5);
        }

        if (view == btnTeamArena) {
            setCategory(6);
        }

        if (view == btnTourney) {
            setCategory(7);
        }

        if (view == btnDaily) {
            setTimeFrame(ScoreMode.DAILY);
        }

        if (view == btnWeekly) {
            setTimeFrame(ScoreMode.WEEKLY);
        }

        if (view == btnAll) {
            setTimeFrame(ScoreMode.ALL_TIME);
        }

        if (view == btnTopRanks) {
            setScope(1);
        }

        if (view == btnMyRanks) {
            setScope(2);
        }

        if (view == btnFfa) {
            setArenaMode(app.ranking.GameMode.FFA);
        }

        if (view == btn1v1) {
            setArenaMode(app.ranking.GameMode.ONE_V_ONE);
        }

        if (view == btn1v1Pure) {
            setArenaMode(app.ranking.GameMode.ONE_V_ONE_P);
        }

        if (view == btn1v1Ultra) {
            setArenaMode(app.ranking.GameMode.ONE_V_ONE_U);
        }

        if (view == btn2v2) {
            setClanWarSize(app.game.model.GameMode.DUO);
        }

        if (view == btn3v3) {
            setClanWarSize(app.game.model.GameMode.TINY);
        }

        if (view == btn5v5) {
            setClanWarSize(app.game.model.GameMode.SMALL);
        }

        if (view == btn8v8) {
            setClanWarSize(app.game.model.GameMode.NORMAL);
        }

        if (view == btnTeam2v2) {
            setTeamArenaSize(app.match.GameMode.TWO_V_TWO);
        }

        if (view == btnTeam3v3) {
            setTeamArenaSize(app.match.GameMode.THREE_V_THREE);
        }

        if (view == btnTourney1v1) {
            setTeamsFilter(Boolean.FALSE);
        }

        if (view == btnTourney2v2) {
            setTeamsFilter(Boolean.TRUE);
        }

        // Next advances by pageSize unless that would pass maxResults. With maxResults 100 and
        // pageSize 10, offset 90 moves to 100, but from 100 it stays at 100 because 110 exceeds
        // the cap.
        if (view == btnNext) {
            btnPrev.setVisibility(View.VISIBLE);

            int proposedNewOffset = pageOffset + pageSize;
            if (proposedNewOffset <= maxResults) {
                pageOffset = proposedNewOffset;
            }
        }

        // Prev only steps back a full page. With pageSize 10, an offset of 5 stays 5 and 0 stays
        // 0.
        if (view == btnPrev) {
            btnNext.setVisibility(View.VISIBLE);

            if (pageOffset >= pageSize) {
                pageOffset -= pageSize;
            }
        }

        if (view == btnDone) {
            mainActivity.onBackPressed();
        }

        // Category 2 is the Player XP tab; every other category uses the clan title, prize list
        // and Clan Plasma label. Each line holds the rank, the amount formatted with the locale's
        // grouping (50,000 in an English locale) and the label.
        if (view == btnPrizes) {
            String title = getString(R.string.WEEKLY) + " " +
                    (category == 2 ? getString(R.string.Player_XP) : getString(R.string.Clan_XP)) + " " + getString(R.string.PRIZES);
            int[] prizePoints = category == 2 ? PlayerPrizePoints : ClanPrizePoints;
            String xp = category == 2 ? getString(R.string.Plasma) : getString(R.string.Clan) + " " + getString(R.string.Plasma);
            StringBuilder content = new StringBuilder();
            for (int i = 0; i < prizePoints.length; i++) {
                content.append(i + 1).append(". ").append(NumberFormat.getIntegerInstance().format(prizePoints[i])).append(" ").append(xp).append("\n");
            }

            AppUtils.showDialog(mainActivity, title, content.toString(), getString(R.string.OK), null);
        }

        // Paging is disabled in scope 2 except for category 6. Otherwise Prev needs a positive
        // offset and Next needs room before maxResults. Both checks use the pageSize left by the
        // previous request.
        btnPrev.setEnabled(pageOffset > 0 && (scope != 2 || category == 6));
        btnNext.setEnabled(pageOffset + pageSize < maxResults && (scope != 2 || category == 6));

        if (view == btnDone || view == btnPrizes) {
            return;
        }

        refreshLeaderboard(true);
    }

    /**
     * Inflates the layout, looks up every view and builds the button lists that onViewCreated
     * wires up. It then sets the two checkboxes from the current game and fills the season, game
     * mode and server spinners.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_leaderboards, container, false);

        scoresTable = rootView.findViewById(R.id.tlScores);

        seasonStartText = rootView.findViewById(R.id.tvSeasonStart);

        btnHighScore = rootView.findViewById(R.id.bHigh_Score);
        btnPlayerXp = rootView.findViewById(R.id.bPlayer_XP);
        btnClanXp = rootView.findViewById(R.id.bClan_XP);
        btnClanWar = rootView.findViewById(R.id.bClan_War);
        btnArena = rootView.findViewById(R.id.bArena);
        btnTeamArena = rootView.findViewById(R.id.bTeamArena);
        btnTourney = rootView.findViewById(R.id.bTourney);

        mainTabButtons = new ArrayList<>();
        mainTabButtons.add(btnHighScore);
        mainTabButtons.add(btnPlayerXp);
        mainTabButtons.add(btnClanXp);
        mainTabButtons.add(btnClanWar);
        mainTabButtons.add(btnArena);
        mainTabButtons.add(btnTeamArena);
        mainTabButtons.add(btnTourney);

        seasonLayout = rootView.findViewById(R.id.llSeason);
        seasonSpinner = rootView.findViewById(R.id.sSeason);
        gameModeSpinner = rootView.findViewById(R.id.sGameModes);
        serverSpinner = rootView.findViewById(R.id.sServer);
        serverLayout = rootView.findViewById(R.id.llServer);
        gameModesLayout = rootView.findViewById(R.id.llGameModes);
        mayhemCheckBox = rootView.findViewById(R.id.cbMayhem);
        privateCheckBox = rootView.findViewById(R.id.cbPrivate);
        btnPrizes = rootView.findViewById(R.id.bPrizes);
        btnDaily = rootView.findViewById(R.id.bDAILY);
        btnWeekly = rootView.findViewById(R.id.bWEEKLY);
        btnAll = rootView.findViewById(R.id.bALL);

        periodButtons = new ArrayList<>();
        periodButtons.add(btnDaily);
        periodButtons.add(btnWeekly);
        periodButtons.add(btnAll);

        btnTopRanks = rootView.findViewById(R.id.bTop_Ranks);
        btnMyRanks = rootView.findViewById(R.id.bMy_Ranks);

        rankButtons = new ArrayList<>();
        rankButtons.add(btnTopRanks);
        rankButtons.add(btnMyRanks);

        clanWarSizeLayout = rootView.findViewById(R.id.llClanWarSize);
        btn2v2 = rootView.findViewById(R.id.b2v2);
        btn3v3 = rootView.findViewById(R.id.b3v3);
        btn5v5 = rootView.findViewById(R.id.b5v5);
        btn8v8 = rootView.findViewById(R.id.b8v8);

        clanWarSizeButtons = new ArrayList<>();
        clanWarSizeButtons.add(btn2v2);
        clanWarSizeButtons.add(btn3v3);
        clanWarSizeButtons.add(btn5v5);
        clanWarSizeButtons.add(btn8v8);

        arenaModeLayout = rootView.findViewById(R.id.llArenaMode);
        btn1v1 = rootView.findViewById(R.id.b1v1);
        btn1v1Ultra = rootView.findViewById(R.id.b1v1Ultra);
        btn1v1Pure = rootView.findViewById(R.id.b1v1Pure);
        btnFfa = rootView.findViewById(R.id.bFFA);

        arenaModeButtons = new ArrayList<>();
        arenaModeButtons.add(btn1v1);
        arenaModeButtons.add(btn1v1Ultra);
        arenaModeButtons.add(btn1v1Pure);
        arenaModeButtons.add(btnFfa);

        teamArenaSizeLayout = rootView.findViewById(R.id.llTeamArenaSize);
        btnTeam2v2 = rootView.findViewById(R.id.bTeam2v2);
        btnTeam3v3 = rootView.findViewById(R.id.bTeam3v3);

        teamArenaSizeButtons = new ArrayList<>();
        teamArenaSizeButtons.add(btnTeam2v2);
        teamArenaSizeButtons.add(btnTeam3v3);

        tourneySizeLayout = rootView.findViewById(R.id.llTourneySize);
        btnTourney1v1 = rootView.findViewById(R.id.bTourney1v1);
        btnTourney2v2 = rootView.findViewById(R.id.bTourney2v2);

        tourneyTypeButtons = new ArrayList<>();
        tourneyTypeButtons.add(btnTourney1v1);
        tourneyTypeButtons.add(btnTourney2v2);

        btnDone = rootView.findViewById(R.id.bDone);
        btnNext = rootView.findViewById(R.id.ibNext);
        btnPrev = rootView.findViewById(R.id.ibPrev);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Checkbox states are set before their listeners are attached, so the initial setChecked
        // calls reach no handler.
        mayhemCheckBox.setChecked(mainActivity.gameServer.currentGame.allowSpectate);
        mayhemCheckBox.setOnCheckedChangeListener(new CheckChangeHandler(this, 0));

        privateCheckBox.setChecked(mainActivity.gameServer.currentGame.showTimer);
        privateCheckBox.setOnCheckedChangeListener(new CheckChangeHandler(this, 1));

        // One season entry per month count n. Entries 0 to n-2 read Season 1 to Season n-1, and
        // the last reads Current; for n = 4 that is Season 1, Season 2, Season 3, Current.
        // Selecting the last index matches the season value that the first refresh computes.
        int month = UiHelper.getMonthsSinceSeason();

        String[] seasons = new String[month];

        for (int i = 0; i < seasons.length; i++) {
            seasons[i] = i == seasons.length - 1 ? getResources().getString(R.string.Current) : getResources().getString(R.string.Season) + " " + (i + 1);
        }

        ArrayAdapter<String> aa2 = new ArrayAdapter<>(mainActivity, R.layout.season_spinner_item, seasons);
        seasonSpinner.setAdapter(aa2);

        seasonSpinner.setSelection(aa2.getCount() - 1);

        // The game mode adapter starts empty; setCategory fills it for the first tab.
        gameModeAdapter = new ItemListAdapter(11, mainActivity);
        gameModeSpinner.setAdapter(gameModeAdapter);

        // Adds a Global entry in front of whatever the server spinner already lists, which shifts
        // every region one position: region code 0 sits at position 1.
        ArrayList<String> servers = new ArrayList<>();
        servers.add(getString(R.string.Global));

        for (int i = 0; i < serverSpinner.getAdapter().getCount(); i++) {
            servers.add((String) serverSpinner.getAdapter().getItem(i));
        }

        aa2 = new ArrayAdapter<>(mainActivity, R.layout.spinner_item, servers);
        serverSpinner.setAdapter(aa2);

        // The selection is set before the listener is attached, so this initial choice is not
        // passed to that listener.
        serverSpinner.setSelection(mainActivity.playerSettings.region.code + 1);
        serverSpinner.setOnItemSelectedListener(new ItemSelectedListener(this, 0));

        return rootView;
    }
}
