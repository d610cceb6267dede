/*
 * Shows a paged, tabbed list screen, chosen by the static menuMode, for the current game's
 * players, friends, clan invites, clan members, clan join requests, clan wars, and solo or team
 * arena rankings. selectMenu hides every optional control, shows the ones that section uses, picks
 * the list adapter and page limit, then calls refreshList. refreshList builds the player rows
 * straight from the current game; for every other section it clears the adapter and asks the
 * network layer or game server for the page. Results come back through the listener callbacks,
 * which forward them to runnables on the UI thread. onResume registers the fragment with the
 * server listener lists; onPause removes it and stops the refresh timer and the repeating task, so
 * only the static pageIndex, menuMode and arenaMode keep the user's place across instances.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import account.AccountInfo;
import app.game.BattleEngine;
import app.game.BattleListener;
import app.game.BattleStats;
import app.game.BatchDecoder;
import app.game.Difficulty;
import app.game.GameLoop;
import app.game.GameMode;
import app.game.Kind;
import app.game.MathUtil;
import app.game.Rank;
import app.game.Region;
import app.game.RelationState;
import app.game.Request;
import app.game.ResultCallback;
import app.game.Unit;
import app.game.model.GameListener;
import app.game.model.Tier;
import app.network2.BinaryPayload;
import app.network2.GameEventListener;
import app.network2.RequestDispatcher;
import app.match.MatchListener;
import app.ranking.CellType;
import app.ranking.GameStateListener;
import app.ranking.Status2;
import app.ui.ArenaAdapter;
import app.ui.ClanMemberAdapter;
import app.ui.ClanWarAdapter;
import app.ui.FriendListAdapter;
import app.ui.ItemListAdapter;
import app.ui.PlayerAdapter;
import app.ui.TeamArenaAdapter;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import net.ixvevel.ViewTreeCaptureTask;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Most callbacks that do work follow one pattern: copy mainActivity to a local, return if it is
 * null, and post the work with runOnUiThread, because list adapters and views may only be changed
 * on the UI thread. The empty overrides exist only to satisfy the interfaces.
 */
public class PlayerListFragment extends BaseFragment2 implements View.OnClickListener, BatchDecoder, AdapterView.OnItemClickListener, GameEventListener, ResultCallback, RadioGroup.OnCheckedChangeListener, GameListener, BattleListener, GameStateListener, MatchListener, View.OnLongClickListener
{
    /**
     * Static and zero-based, so the page survives a new instance of the fragment. clampPageIndex
     * keeps it within 0..maxPage, and refreshList multiplies it by 100 or 10 to get the request
     * offset.
     */
    public static int pageIndex = 0;
    /**
     * Static section selector. refreshList reads 1 as players, 2 as friends, 3 as clan invites, 4
     * as clan members, 5 as join requests, 6 as clan wars and 7 as arena. 0 means nothing chosen
     * yet and becomes 1 in onViewCreated.
     */
    public static int menuMode = 0;
    /**
     * 1 selects solo arena (requestRankings), 2 selects team arena (requestClanRankings); set by
     * the two arena type buttons before selectMenu(7).
     */
    public static int arenaMode = 1;
    /**
     * One-shot task scheduled by refreshList 250 ms after each refresh; replaced and cancelled
     * only while holding m_Lock2.
     */
    public Timer m_Timer;
    /**
     * Repeating task for the clan war and arena sections, started by startRefreshTask and shut
     * down before each refresh and in onPause.
     */
    public ScheduledExecutorService m_Executor;
    /**
     * Guards creation and shutdown of m_Executor in startRefreshTask and stopRefreshExecutor.
     */
    public final Object m_Lock = new Object();
    /**
     * Guards m_Timer in refreshList and cancelRefreshTimer.
     */
    public final Object m_Lock2 = new Object();
    public ListView lvList;
    public Button bDone;
    public Button bPlayers;
    public Button bFriends;
    public Button bClan;
    public Button bRefresh;
    public TextView tvLoading;
    public TextView tvPageCount;
    public TextView tvFriendCount;
    public TextView tvSpectatorCount;
    public RadioGroup rgStatus;
    public Button bSpecialAction;
    public ImageButton ibSearch;
    public ImageButton ibPrev;
    public ImageButton ibNext;
    public Button bClanWar;
    public Button bArena;
    public Button bArenaSolo;
    public Button bArenaTeam;
    public Button bTourney;
    public Button bBattleRoyale;
    public Button bClanHouse;
    public LinearLayout llButtonsArenaType;
    public CheckBox cbShowAll;
    public CheckBox cbFriendRequests;
    public CheckBox cbFriendInvites;
    public Spinner sClanMode;
    public LinearLayout llMain;
    public View panel1;
    public View panel2;
    public View panel3;
    public PlayerAdapter m_PlayerAdapter;
    public FriendListAdapter m_FriendListAdapter;
    public ClanMemberAdapter m_ClanMemberAdapter;
    public ClanWarAdapter m_ClanWarAdapter;
    public ArenaAdapter m_ArenaAdapter;
    public TeamArenaAdapter m_TeamArenaAdapter;
    public ItemListAdapter m_ClanAdapter;
    public ItemListAdapter m_ClanApplicantAdapter;
    /**
     * Adapter currently attached to lvList; selectMenu picks it, and onItemClick reads the tapped
     * row from it, so it must match what the list shows.
     */
    public ArrayAdapter m_Adapter = null;
    /**
     * Vertical column holding panel1 and panel3 in landscape; kept so the next layout pass can
     * detach those panels from it before they are added elsewhere.
     */
    public LinearLayout sideLayout = null;
    /**
     * Last toast shown, kept so a new row tap cancels it instead of queueing another.
     */
    public Toast toast = null;
    /**
     * Highest zero-based page of the current section. Integer.MAX_VALUE for clan wars and arena
     * leaves the next button always enabled.
     */
    public int maxPage = 0;
    /**
     * Shown as friendCount/2000 in the friends section; also used by a long press on next to find
     * the last friends page.
     */
    public int friendCount = 0;
    /**
     * Used by a long press on next to find the last page in sections other than friends.
     */
    public int playerCount = 0;
    /**
     * True only while the clan war section is selected; cleared by every selectMenu call and by
     * onPause.
     */
    public static boolean createMode;
    /**
     * Filter passed to the friends and clan member requests; the empty string means no filter, and
     * a non-empty one turns the search button green.
     */
    public String searchText = "";

    @Override
    public void onResume()
    {
        // The subclass listeners are registered after super.onResume; onPause removes the same
        // seven in the same order.
        super.onResume();

        if (!mainActivity.purchaseHelper.hasInterstitial(mainActivity))
            mainActivity.purchaseHelper.showInterstitial(mainActivity);

        // For a clan section, first maps the spinner position back to a section, which may switch
        // menuMode, so selectMenu below draws the section the spinner now points to.
        if (menuMode == 3 || menuMode == 4 || menuMode == 5)
        { updateClanMenu(sClanMode.getSelectedItemPosition()); }

        // selectMenu also runs refreshList, which disables the section buttons while loading.
        selectMenu(menuMode);
        // Re-enables the section buttons that refreshList just disabled, and recomputes prev and
        // next from pageIndex and maxPage.
        setButtonsEnabled();

        this.mainActivity.gameServer.chatListeners.add(this);
        this.mainActivity.gameServer.scoreListeners.add(this);
        this.mainActivity.sessionTracker.addListener(this);
        this.mainActivity.gameServer.timeSyncListeners.add(this);
        this.mainActivity.gameServer.boardListeners.add(this);
        this.mainActivity.gameServer.stateListeners.add(this);
        mainActivity.gameServer.gameEventListeners.add(this);
    }

    @Override
    public void onUnitSpawned(Difficulty winner)
    {
    }

    @Override
    public void onPlayersUpdated(ArrayList players, boolean self)
    {
    }

    @Override
    public void onViewCreated(View v, Bundle renew)
    {
        // Runs after onCreateView has looked up every view; all the listener wiring below depends
        // on those fields being set.
        bDone.setOnClickListener(this);

        BattleEngine gameServer = mainActivity.gameServer.currentGame;
        // The adapter flag is true only with a session token, a room phase of 1 (not battle
        // royale) or 0 (more than one team or MODE_X9), not paused, and not a clan war,
        // tournament, arena, team or ranked room.
        m_PlayerAdapter = new PlayerAdapter(mainActivity,
                mainActivity.playerSettings.account != null &&
                        (gameServer.variant == 1 && gameServer.gameMode != GameMode.BATTLE_ROYALE
                                || gameServer.variant == 0 && (gameServer.zoneCount > 1 || gameServer.gameMode == GameMode.MODE_X9)) &&
                        !gameServer.clanWarEnabled
                        && !gameServer.tournamentEnabled && !gameServer.paused && !gameServer.arenaEnabled && !gameServer.teamEnabled && !gameServer.ranked,
                true, true);
        // One adapter per section is built here and kept for the fragment's life; selectMenu only
        // switches which one lvList shows.
        m_FriendListAdapter = new FriendListAdapter(1, mainActivity);
        m_ClanMemberAdapter = new ClanMemberAdapter(mainActivity, (byte) 0);
        m_ClanAdapter = new ItemListAdapter(6, mainActivity);
        m_ClanApplicantAdapter = new ItemListAdapter(7, mainActivity);
        m_ClanWarAdapter = new ClanWarAdapter(mainActivity);
        m_ArenaAdapter = new ArenaAdapter(mainActivity);
        m_TeamArenaAdapter = new TeamArenaAdapter(mainActivity);

        // Only picks a default section; the section is first drawn by selectMenu in onResume.
        if (menuMode == 0)
            menuMode = 1;

        // Status codes 0, 1 and 2 check one button each; any other code leaves the group
        // unchecked.
        switch (mainActivity.playerSettings.desiredStatus.code)
        {
            case 0:
                rgStatus.check(R.id.rbOnline);
                break;
            case 1:
                rgStatus.check(R.id.rbOffline);
                break;
            case 2:
                rgStatus.check(R.id.rbHidden);
                break;
        }
        // Attached after the initial check above, so restoring the saved status does not call
        // onCheckedChanged, which would send it to the server and save preferences again.
        rgStatus.setOnCheckedChangeListener(this);
        bPlayers.setOnClickListener(this);
        bFriends.setOnClickListener(this);
        bClan.setOnClickListener(this);
        bClanWar.setOnClickListener(this);
        bArena.setOnClickListener(this);
        bArenaSolo.setOnClickListener(this);
        bArenaTeam.setOnClickListener(this);
        bTourney.setOnClickListener(this);
        bBattleRoyale.setOnClickListener(this);
        bClanHouse.setOnClickListener(this);
        bRefresh.setOnClickListener(this);
        bSpecialAction.setOnClickListener(this);
        ibPrev.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        ibPrev.setOnLongClickListener(this);
        ibNext.setOnLongClickListener(this);
        ibSearch.setOnClickListener(this);
        // Each checkbox is set before its listener is attached, for the same reason as the status
        // group.
        cbShowAll.setChecked(this.mainActivity.playerSettings.showAllClanWars);
        cbShowAll.setOnCheckedChangeListener(new SettingsToggleListener(this, 0));
        cbFriendRequests.setChecked(this.mainActivity.showFriendRequests);
        cbFriendRequests.setOnCheckedChangeListener(new SettingsToggleListener(this, 1));
        cbFriendInvites.setChecked(this.mainActivity.showFriendInvites);
        cbFriendInvites.setOnCheckedChangeListener(new SettingsToggleListener(this, 2));
        // Copies the spinner's existing entries into a new adapter that uses the spinner_item
        // layout; the entries and their order stay the same.
        ArrayList<CharSequence> s = new ArrayList<>();
        for (int i = 0; i < sClanMode.getAdapter().getCount(); i++)
            s.add((CharSequence) sClanMode.getAdapter().getItem(i));
        sClanMode.setAdapter(new ArrayAdapter(mainActivity, R.layout.spinner_item, s));
        // updateClanMenu maps position 0 to clan members and 1 to clan invites, so a player
        // without a clan starts on invites.
        sClanMode.setSelection(mainActivity.playerSettings.clanName == null ? 1 : 0);

        // Posted to the main looper, so SpinnerSetupRunnable runs after this method and the
        // current message have finished.
        new Handler(Looper.getMainLooper()).post(new SpinnerSetupRunnable(this, 1));
        setButtonsEnabled();

        lvList.setOnItemClickListener(this);
        // Applies the landscape or portrait arrangement for the current configuration;
        // onConfigurationChanged repeats this on rotation.
        layoutForOrientation(getResources().getConfiguration());
    }

    @Override
    public void onStatusChanged(int friendsOnline)
    {
        // The fragment may be detached when the server calls back.
        if (mainActivity == null)
            return;

        // Position 0 is the one updateClanMenu maps to the clan members section.
        sClanMode.setSelection(0);
    }

    @Override
    public void onUpdateList(int count, ArrayList list)
    {
        // Copied to a local so the null check and the post use the same reference.
        Activity activity = mainActivity;
        if (activity == null)
            return;

        activity.runOnUiThread(() -> showClanWars(count, list));
    }

    @Override
    public void onListUpdated(List list, int page, CellType listUpdate, boolean entire)
    {
        Activity activity = mainActivity;
        if (activity == null)
            return;

        activity.runOnUiThread(new ListUpdateRunnable(this, listUpdate, page, entire, list, 1));
    }

    @Override
    public void onUnitMoved(Difficulty loser, Difficulty winner)
    {
        // Only a move whose first argument is SPECTATING posts the spinner setup.
        if (loser == Difficulty.SPECTATING)
        {
            Activity activity = mainActivity;
            if (activity != null)
                activity.runOnUiThread(new SpinnerSetupRunnable(this, 0));
        }
    }

    @Override
    public void onStateChanged(int tag, CellType reason, Status2 old)
    {
        Activity activity = mainActivity;
        if (activity == null)
            return;

        activity.runOnUiThread(() -> updateArenaState(tag, reason));
    }

    @Override
    public boolean onResult(int callbackId, int result, String respond)
    {
        Activity activity = mainActivity;
        if (activity == null)
            return false;

        // The result value is posted to the UI thread; the method returns false in every case.
        activity.runOnUiThread(new ListUpdateRunnable2(this, result, 0));
        return false;
    }

    @Override
    public void readBatch(int[] ids, byte[] types, byte[] levels, boolean[] flags, Region[] regions, RelationState[] states, short[] icons)
    {
        Activity activity = mainActivity;
        if (activity == null)
            return;

        // The parallel arrays are handed to ModsUpdateRunnable together, so it can read them index
        // by index.
        activity.runOnUiThread(new ModsUpdateRunnable(this, ids, types, levels, flags, regions, states, icons, 2));
    }

    @Override
    public void onMessageReceived(int flags, String backgroundColor)
    {
    }

    @Override
    public void onTurnEnd()
    {
    }

    /**
     * Upper bound first, then lower. For example pageIndex 25 with maxPage 19 becomes 19, and -1
     * becomes 0.
     */
    public void clampPageIndex()
    {
        if (pageIndex > maxPage)
            pageIndex = maxPage;
        if (pageIndex < 0)
            pageIndex = 0;
    }

    /**
     * Called by selectMenu, the refresh button and the page buttons. Only menu 1 fills its rows
     * here; the other sections clear their adapter and send a request whose answer arrives through
     * a callback.
     */
    public void refreshList()
    {
        // Any repeating task is stopped first; menus 6 and 7 start a new one at the end.
        if (m_Executor != null)
        {
            m_Executor.shutdown();
            m_Executor = null;
        }

        // Menu 1 hides this again below, and showClanWars hides it for menu 6.
        tvLoading.setVisibility(View.VISIBLE);

        // The section buttons stay disabled until setButtonsEnabled runs; the special action and
        // page buttons are left as they are.
        bPlayers.setEnabled(false);
        bFriends.setEnabled(false);
        bClan.setEnabled(false);
        bClanWar.setEnabled(false);
        bArena.setEnabled(false);
        bArenaSolo.setEnabled(false);
        bArenaTeam.setEnabled(false);
        bTourney.setEnabled(false);
        bBattleRoyale.setEnabled(false);

        // Holding m_Lock2 keeps the cancel and the new schedule from interleaving with another
        // cancelRefreshTimer call; Java locks are reentrant, so the nested lock in
        // cancelRefreshTimer does not block.
        synchronized (m_Lock2)
        {
            cancelRefreshTimer();

            m_Timer = new Timer();
            m_Timer.schedule(new ViewTreeCaptureTask(this, 5), 250);
        }

        if (menuMode == 1)
        {
            ArrayList list = new ArrayList();
            BattleEngine g = mainActivity.gameServer.currentGame;

            // the local player is listed on the first pass, everyone else on the second
            for (int pass = 0; pass < 2; pass++)
                for (Unit unit : g.cells)
                    if (unit.roundActiveFlag)
                    {
                        // The != -1 test stops every unit with id -1 from counting as local when
                        // the local player's id is also -1; for example, local -1 and unit -1
                        // gives false, so that unit is listed on the second pass.
                        boolean local = g.localPlayer.elapsedTicks != -1 && unit.elapsedTicks == g.localPlayer.elapsedTicks;
                        // Pass 0 skips non-local units and pass 1 skips the local one, so the
                        // local player's row always comes first.
                        if (pass == 0 ? !local : local)
                            continue;

                        Request info = new Request();
                        info.origin = unit.clanRank;
                        info.tag = unit.elapsedTicks;
                        info.name = unit.clanRole;
                        info.payload = unit.clanId;
                        info.retries = unit.tier;
                        // Enabled only when the row's id equals the id from
                        // networkExecutors.getClanId() and is not -1; such a row shows the
                        // player's own alias and font from settings instead of the unit's fields.
                        info.enabled = info.tag == mainActivity.networkExecutors.getClanId() && unit.elapsedTicks != -1;
                        info.text = info.enabled ? UiHelper.styleTextWithFont(mainActivity.playerSettings.playerAlias, mainActivity.playerSettings.getAliasBytes(), mainActivity.playerSettings.playerAliasFont, mainActivity)
                                : UiHelper.styleTextWithFont(unit.computeDelay, unit.innerTrail, unit.ownerState, mainActivity);
                        // Derived from the unit's level through MathUtil.requiredXpForLevel rather
                        // than copied.
                        info.timestamp = MathUtil.requiredXpForLevel(unit.levelValue);
                        info.signature = unit.value;
                        info.reason = unit.primaryPiece;
                        list.add(info);
                    }

            int spectators = g.spectatorCount;
            tvLoading.setVisibility(View.GONE);
            String s = String.format("%s %d", getString(R.string.Spectators_), spectators);
            // Counts of 127 or more get a trailing plus; a count of 130 shows as the label, then
            // 130+.
            if (spectators >= 127)
                s += "+";
            tvSpectatorCount.setText(s);
            m_PlayerAdapter.clear();
            // selfId is set before the rows are added, so the redraw from notifyDataSetChanged
            // already uses it.
            m_PlayerAdapter.selfId = g.localPlayer.elapsedTicks;
            m_PlayerAdapter.addAll(list);
            m_PlayerAdapter.notifyDataSetChanged();
        }
        else if (menuMode == 2)
        {
            m_FriendListAdapter.clear();
            // The adapter is given the row window before the request; page 2 asks for rows 200 to
            // 299.
            m_FriendListAdapter.startIndex = pageIndex * 100;
            m_FriendListAdapter.count = 100;
            m_FriendListAdapter.notifyDataSetChanged();
            // The request carries the search filter and the two checkbox flags; ListUpdateListener
            // receives the page.
            mainActivity.networkExecutors.getFriends(pageIndex * 100,
                    100, searchText, mainActivity.showFriendRequests, mainActivity.showFriendInvites, new ListUpdateListener(this));
        }
        else if (menuMode == 3)
        {
            m_ClanAdapter.clear();
            m_ClanAdapter.notifyDataSetChanged();
            ListUpdateListener listener = new ListUpdateListener(this);
            // This section has no paging; the request sends no offset.
            mainActivity.networkExecutors.sendRequest("GetClanInvites", null, false, new MultiCallback(listener, 27));
        }
        else if (menuMode == 5)
        {
            m_ClanApplicantAdapter.clear();
            m_ClanApplicantAdapter.notifyDataSetChanged();
            ListUpdateListener listener = new ListUpdateListener(this);
            mainActivity.networkExecutors.sendRequest("GetClanJoinRequests", null, false, new RequestDispatcher(listener, 1));
        }
        else if (menuMode == 4)
        {
            m_ClanMemberAdapter.clear();
            m_ClanMemberAdapter.notifyDataSetChanged();
            // Clan members are paged by 100, like friends, and filtered by the same searchText.
            mainActivity.networkExecutors.getClanMembers(mainActivity.playerSettings.clanName, pageIndex * 100, searchText, new ListUpdateListener(this));
        }
        else if (menuMode == 7)
        {
            // Both arena adapters are cleared whichever arena mode is active, so switching modes
            // never shows stale rows.
            m_ArenaAdapter.clear();
            m_TeamArenaAdapter.clear();

            m_ArenaAdapter.notifyDataSetChanged();
            m_TeamArenaAdapter.notifyDataSetChanged();

            // Arena rankings are paged by 10; page 3 asks from offset 30.
            if (arenaMode == 1)
                mainActivity.gameServer.requestRankings(pageIndex * 10);
            else
                mainActivity.gameServer.requestClanRankings(pageIndex * 10);
        }
        else if (menuMode == 6)
        {
            m_ClanWarAdapter.clear();
            m_ClanWarAdapter.notifyDataSetChanged();
            // Clan wars are also paged by 10, and the show-all checkbox setting goes with the
            // request.
            mainActivity.gameServer.requestLeaderboard(pageIndex * 10, mainActivity.playerSettings.showAllClanWars);
        }
        // These two sections keep polling once a second after the first request.
        if (menuMode == 6 || menuMode == 7) {
            startRefreshTask();
        }
    }

    /**
     * Does not check whether the player is signed in; onClick and onCreateView handle that before
     * a section is chosen.
     */
    public void selectMenu(int selected)
    {
        // Compared before menuMode is overwritten: reselecting the same section, as onResume does,
        // keeps the page. The check runs before the clan redirect below, so choosing 4 while on 3
        // without a clan still resets the page even though the result is 3 again.
        if (menuMode != selected)
            pageIndex = 0;

        // Without a clan, members (4) and join requests (5) become invites (3).
        if (mainActivity.playerSettings.clanName == null && (selected == 4 || selected == 5))
            selected = 3;

        menuMode = selected;
        // Every optional control is reset to unselected, hidden or disabled, so the switch below
        // only has to turn on what its section uses.
        bPlayers.setBackgroundResource(R.drawable.menu_background_unselected);
        bFriends.setBackgroundResource(R.drawable.menu_background_unselected);
        bClan.setBackgroundResource(R.drawable.menu_background_unselected);
        bClanWar.setBackgroundResource(R.drawable.menu_background_unselected);
        bArena.setBackgroundResource(R.drawable.menu_background_unselected);
        bArenaSolo.setBackgroundResource(R.drawable.menu_background_unselected);
        bArenaTeam.setBackgroundResource(R.drawable.menu_background_unselected);
        bTourney.setBackgroundResource(R.drawable.menu_background_unselected);
        bBattleRoyale.setBackgroundResource(R.drawable.menu_background_unselected);
        llButtonsArenaType.setVisibility(View.GONE);
        tvPageCount.setVisibility(View.GONE);
        tvFriendCount.setVisibility(View.GONE);
        tvSpectatorCount.setVisibility(View.GONE);
        rgStatus.setVisibility(View.GONE);
        bClanHouse.setVisibility(View.GONE);
        bSpecialAction.setVisibility(View.GONE);
        bSpecialAction.setEnabled(false);
        ibPrev.setVisibility(View.GONE);
        ibNext.setVisibility(View.GONE);
        ibSearch.setVisibility(View.GONE);
        cbShowAll.setVisibility(View.GONE);
        cbFriendRequests.setVisibility(View.GONE);
        cbFriendInvites.setVisibility(View.GONE);
        sClanMode.setVisibility(View.GONE);
        bRefresh.setVisibility(View.GONE);
        bRefresh.setEnabled(false);
        createMode = false;
        // The switch runs on the value x0_2.g returns for selected, not on selected itself; the
        // case comments label the sections.
        switch (androidx.fragment.app.x0_2.g(selected))
        {
            case 0: //Players
                m_Adapter = m_PlayerAdapter;
                bPlayers.setBackgroundResource(R.drawable.menu_background_selected);
                bRefresh.setVisibility(View.VISIBLE);
                bRefresh.setText(R.string.REFRESH);
                bRefresh.setEnabled(true);
                tvSpectatorCount.setVisibility(View.VISIBLE);
                tvSpectatorCount.setText(getString(R.string.Spectators_));
                // The player list is a single page, so prev and next end up disabled.
                maxPage = 0;
                break;
            case 1: //Friends
                m_Adapter = m_FriendListAdapter;
                bFriends.setBackgroundResource(R.drawable.menu_background_selected);
                tvPageCount.setVisibility(View.VISIBLE);
                tvPageCount.setText("1" + "/" + "10");
                tvFriendCount.setVisibility(View.VISIBLE);
                // The friend total is shown against the fixed limit of 2000.
                tvFriendCount.setText(getString(R.string.Friends) + "\n" + friendCount + "/" + 2000);
                ibSearch.setVisibility(View.VISIBLE);
                ibSearch.setBackgroundResource((searchText.isEmpty() ? R.drawable.button_menu : R.drawable.button_menu_green));
                tvSpectatorCount.setVisibility(View.GONE);
                cbFriendRequests.setVisibility(View.VISIBLE);
                cbFriendInvites.setVisibility(View.VISIBLE);
                rgStatus.setVisibility(View.VISIBLE);
                bSpecialAction.setVisibility(View.VISIBLE);
                bSpecialAction.setText(R.string.REQUEST_FRIEND);
                bSpecialAction.setEnabled(true);
                ibPrev.setVisibility(View.VISIBLE);
                ibNext.setVisibility(View.VISIBLE);
                bRefresh.setVisibility(View.VISIBLE);
                bRefresh.setText(R.string.REFRESH);
                bRefresh.setEnabled(true);
                // Pages 0 to 19 of 100 rows cover exactly the 2000 friend limit.
                maxPage = 19;
                break;
            case 2: //Clan invites
                m_Adapter = m_ClanAdapter;
                bClan.setBackgroundResource(R.drawable.menu_background_selected);
                tvSpectatorCount.setVisibility(View.GONE);
                rgStatus.setVisibility(View.VISIBLE);
                bSpecialAction.setVisibility(View.VISIBLE);
                bSpecialAction.setText(R.string.JOIN_CLAN);
                bSpecialAction.setEnabled(true);
                bRefresh.setVisibility(View.VISIBLE);
                bRefresh.setText(R.string.REFRESH);
                bRefresh.setEnabled(true);
                sClanMode.setVisibility(View.VISIBLE);
                // The spinner is enabled only with a clan; without one it stays on invites.
                sClanMode.setEnabled(mainActivity.playerSettings.clanName != null);
                maxPage = 9;
                break;
            case 3: //Clan members
                m_Adapter = m_ClanMemberAdapter;
                bClan.setBackgroundResource(R.drawable.menu_background_selected);
                tvSpectatorCount.setVisibility(View.GONE);
                tvPageCount.setVisibility(View.VISIBLE);
                tvPageCount.setText("1" + "/" + "10");
                ibSearch.setVisibility(View.VISIBLE);
                ibSearch.setBackgroundResource((searchText.isEmpty() ? R.drawable.button_menu : R.drawable.button_menu_green));
                bSpecialAction.setVisibility(View.VISIBLE);
                bSpecialAction.setText(R.string.INVITE_MEMBER);
                bSpecialAction.setEnabled(true);
                rgStatus.setVisibility(View.VISIBLE);
                ibPrev.setVisibility(View.VISIBLE);
                ibNext.setVisibility(View.VISIBLE);
                bRefresh.setVisibility(View.VISIBLE);
                bRefresh.setText(R.string.REFRESH);
                bRefresh.setEnabled(true);
                // The clan house button appears only in the members section; its click sends
                // command 61.
                bClanHouse.setVisibility(View.VISIBLE);
                sClanMode.setVisibility(View.VISIBLE);
                sClanMode.setEnabled(true);
                maxPage = 9;
                break;
            case 4: //Clan join requests
                m_Adapter = m_ClanApplicantAdapter;
                bClan.setBackgroundResource(R.drawable.menu_background_selected);
                tvSpectatorCount.setVisibility(View.GONE);
                rgStatus.setVisibility(View.VISIBLE);
                // Join requests have no special action; bSpecialAction stays hidden.
                bSpecialAction.setVisibility(View.GONE);
                bRefresh.setVisibility(View.VISIBLE);
                bRefresh.setText(R.string.REFRESH);
                bRefresh.setEnabled(true);
                sClanMode.setVisibility(View.VISIBLE);
                sClanMode.setEnabled(mainActivity.playerSettings.clanName != null);
                maxPage = 19;
                break;
            case 5: //ClanWars
                m_Adapter = m_ClanWarAdapter;
                bClanWar.setBackgroundResource(R.drawable.menu_background_selected);
                tvSpectatorCount.setVisibility(View.GONE);
                tvPageCount.setVisibility(View.VISIBLE);
                tvPageCount.setText("1");
                bSpecialAction.setVisibility(View.VISIBLE);
                bSpecialAction.setText(R.string.CREATE);
                // Create starts disabled; updateClanWarState enables it once the player's clan war
                // id is known.
                bSpecialAction.setEnabled(false);
                ibPrev.setVisibility(View.VISIBLE);
                ibNext.setVisibility(View.VISIBLE);
                cbShowAll.setVisibility(View.VISIBLE);
                createMode = true;
                // No upper bound; paging forward stops only when the server returns no rows.
                maxPage = Integer.MAX_VALUE;
                break;
            case 6: //Arena
                bArena.setBackgroundResource(R.drawable.menu_background_selected);
                tvSpectatorCount.setVisibility(View.GONE);
                tvPageCount.setVisibility(View.VISIBLE);
                tvPageCount.setText("1");
                ibPrev.setVisibility(View.VISIBLE);
                ibNext.setVisibility(View.VISIBLE);
                maxPage = Integer.MAX_VALUE;
                // The solo and team buttons are visible only inside the arena section.
                llButtonsArenaType.setVisibility(View.VISIBLE);

                // m_Adapter is assigned only inside these two cases; if neither matches, the
                // previous section's adapter stays attached.
                switch (androidx.fragment.app.x0_2.g(arenaMode))
                {
                    case 0:
                        bArenaSolo.setBackgroundResource(R.drawable.menu_background_selected);
                        m_Adapter = m_ArenaAdapter;
                        bSpecialAction.setVisibility(View.VISIBLE);
                        bSpecialAction.setText(R.string.ENTER);
                        // Enter stays disabled until updateArenaState or updateTeamArenaState
                        // allows it.
                        bSpecialAction.setEnabled(false);
                        break;
                    case 1:
                        bArenaTeam.setBackgroundResource(R.drawable.menu_background_selected);
                        m_Adapter = m_TeamArenaAdapter;
                        bSpecialAction.setVisibility(View.VISIBLE);
                        bSpecialAction.setText(R.string.ENTER);
                        bSpecialAction.setEnabled(false);
                        bRefresh.setVisibility(View.VISIBLE);
                        // In team arena the refresh button becomes Manage teams, and onClick sends
                        // command 34 for it instead of refreshing.
                        bRefresh.setText(R.string.MANAGE_TEAMS);
                        bRefresh.setEnabled(false);
                        break;
                }
                break;
        }

        // The page buttons use the new maxPage. The clamp then pulls pageIndex into range before
        // refreshList turns it into an offset.
        ibNext.setEnabled(pageIndex < maxPage);
        ibPrev.setEnabled(pageIndex > 0);
        clampPageIndex();
        refreshList();
        // The adapter is attached after refreshList has cleared or filled it.
        lvList.setAdapter(m_Adapter);
    }

    /**
     * Maps a spinner position to a clan section: 1 gives invites (3), 2 gives join requests (5),
     * any other gives members (4). Without a clan it calls selectMenu(4) directly, which redirects
     * to 3. With a clan it calls selectMenu only when the section changes; for example, position 2
     * while on members switches to 5.
     */
    public void updateClanMenu(int selected)
    {
        int newMenu = 4;
        String clanId = mainActivity.playerSettings.clanName;
        if (clanId == null)
        {
            selectMenu(newMenu);
            return;
        }
        switch (selected)
        {
            case 1:
                newMenu = 3;
                break;
            case 2:
                newMenu = 5;
                break;
        }


        if (menuMode != newMenu)
            selectMenu(newMenu);
    }

    /**
     * Polls with a fixed delay: first run after 1 s, then 1 s after each run ends, on one
     * background thread.
     */
    public void startRefreshTask()
    {
        synchronized (m_Lock)
        {
            // Nested m_Lock is reentrant; the old executor is shut down before it is replaced, so
            // only one poller runs.
            stopRefreshExecutor();

            m_Executor = Executors.newSingleThreadScheduledExecutor();
            m_Executor.scheduleWithFixedDelay(new PlayerListTask(this), 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Timer.cancel drops the pending one-shot task; calling this with no timer does nothing.
     */
    public void cancelRefreshTimer()
    {
        synchronized (m_Lock2)
        {
            if (m_Timer != null)
            {
                m_Timer.cancel();
                m_Timer = null;
            }
        }
    }

    /**
     * shutdown stops further periodic runs, but lets a run already in progress finish.
     */
    public void stopRefreshExecutor()
    {
        synchronized (m_Lock)
        {
            if (m_Executor != null)
            {
                m_Executor.shutdown();
                m_Executor = null;
            }
        }
    }

    /**
     * Counterpart to the disabling in refreshList; the page buttons are recomputed with the same
     * rule selectMenu uses.
     */
    public void setButtonsEnabled()
    {
        bPlayers.setEnabled(true);
        bFriends.setEnabled(true);
        bClan.setEnabled(true);
        bClanWar.setEnabled(true);
        bArena.setEnabled(true);
        bArenaSolo.setEnabled(true);
        bArenaTeam.setEnabled(true);
        bTourney.setEnabled(true);
        bBattleRoyale.setEnabled(true);
        ibNext.setEnabled(pageIndex < maxPage);
        ibPrev.setEnabled(pageIndex > 0);
    }

    @Override
    public void onConnected()
    {
        // Same guard as onStatusChanged; position 1 maps to the clan invites section.
        if (mainActivity == null)
            return;

        sClanMode.setSelection(1);
    }

    /**
     * Enter is gated only in solo arena mode and only while it is visible: it is enabled for the
     * NONE or LARGE states. The adapter gets the id and state in every case, so the rows update
     * even on the team screen.
     */
    public void updateArenaState(int myId, CellType arenaState)
    {
        if (arenaMode == 1)
        {
            if (bSpecialAction.getVisibility() == View.VISIBLE)
                bSpecialAction.setEnabled(arenaState == CellType.NONE || arenaState == CellType.LARGE);
        }
        m_ArenaAdapter.myId = myId;
        m_ArenaAdapter.arenaState = arenaState;
        m_ArenaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGameStateUpdated(BattleStats stats, AccountInfo account, HashSet set1, String name, String text, byte[] data, boolean flag1, HashSet set2,
                              boolean flag2, HashSet set3, HashMap map, HashSet set4, HashSet set5, HashSet set6, HashSet set7, boolean flag3,
                              HashSet set8, boolean flag4)
    {
    }

    /**
     * Fills the clan war section with a received list, the same way the arena list is filled:
     * the rows are replaced, the own clan war id is applied and the loading text is hidden.
     */
    public void showClanWars(int myClanWarId, ArrayList list)
    {
        // The fragment may already be detached by the time the posted call runs.
        if (mainActivity == null)
            return;
        m_ClanWarAdapter.clear();
        m_ClanWarAdapter.addAll(list);
        updateClanWarState(myClanWarId);
        if (menuMode == 6)
            tvLoading.setVisibility(View.GONE);
    }

    /**
     * Create is allowed only in a clan, and only when value is -1 or the room tier is ULTRA.
     */
    public void updateClanWarState(int value)
    {
        if (bSpecialAction.getVisibility() == View.VISIBLE)
            bSpecialAction.setEnabled((value == -1 || mainActivity.gameServer.roomRule == Tier.ULTRA) && mainActivity.playerSettings.clanName != null);
        // selfId is updated even while the button is hidden, so the rows can mark the player's own
        // clan war.
        m_ClanWarAdapter.selfId = value;
        m_ClanWarAdapter.notifyDataSetChanged();
    }

    /**
     * In team mode both Enter and Manage teams are enabled only for NONE or PLATINUM; the adapter
     * always receives the state and the win and loss counts.
     */
    public void updateTeamArenaState(app.match.Tier state, int wins, int losses)
    {
        if (arenaMode == 2)
        {
            if (bSpecialAction.getVisibility() == View.VISIBLE)
                bSpecialAction.setEnabled(state == app.match.Tier.NONE || state == app.match.Tier.PLATINUM);
            if (bRefresh.getVisibility() == View.VISIBLE)
                bRefresh.setEnabled(state == app.match.Tier.NONE || state == app.match.Tier.PLATINUM);
        }
        m_TeamArenaAdapter.state = state;
        m_TeamArenaAdapter.wins = wins;
        m_TeamArenaAdapter.losses = losses;
        m_TeamArenaAdapter.notifyDataSetChanged();
    }

    /**
     * Landscape puts panel1 over panel3 in a column on the left and panel2 on the right, each half
     * the width (width 0, weight 1). Portrait stacks panel1, panel2 and panel3, with panel2 taking
     * the leftover height (height 0, weight 1). Every panel is first detached from the old
     * sideLayout and llMain, because a View can have only one parent and addView would throw
     * IllegalStateException otherwise.
     */
    public void layoutForOrientation(Configuration configuration)
    {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (sideLayout != null)
                sideLayout.removeAllViews();
            llMain.removeAllViews();
            llMain.setOrientation(LinearLayout.HORIZONTAL);
            sideLayout = new LinearLayout(mainActivity);
            sideLayout.setOrientation(LinearLayout.VERTICAL);
            sideLayout.addView(panel1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            sideLayout.addView(panel3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            llMain.addView(sideLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            llMain.addView(panel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        }
        else
        {
            if (sideLayout != null)
                sideLayout.removeAllViews();
            llMain.removeAllViews();
            llMain.setOrientation(LinearLayout.VERTICAL);

            llMain.addView(panel1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            llMain.addView(panel2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            llMain.addView(panel3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onMessage(GameLoop data)
    {

    }

    @Override
    public void onStart3()
    {
    }

    @Override
    public void onRoomJoined(String name, byte[] properties, String southMapImage, String worldMap, byte[] options, Kind[] packFlags, int tableSize, int updateTime, long roomId, Rank minimumRank,
                             long lastUpdateTime, int mapRadius, boolean puddleMetalFloor, Rank maximumRank,
                             int teamSize, int gameMode, String description, byte[] teamBHeapMin, Date startTime, Rank startField, int initialScale, boolean active, int roomType)
    {
        // Redoes the spinner-to-section mapping, which depends on playerSettings.clanName, only
        // while a clan section is shown.
        if (mainActivity != null && (menuMode == 4 || menuMode == 3 || menuMode == 5))
            updateClanMenu(sClanMode.getSelectedItemPosition());
    }

    @Override
    public void onChange(int id, String name, app.match.Tier state, int flags, int delay)
    {
        Activity activity = mainActivity;
        if (activity == null)
            return;

        // All five values go to DeferredCallRunnable on the UI thread.
        activity.runOnUiThread(new DeferredCallRunnable(this, id, name, state, flags, delay, 1));
    }

    @Override
    public void onScoreChanged(int flags)
    {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (group == rgStatus)
        {
            // Unmatched ids leave the status as it was.
            RelationState old = mainActivity.playerSettings.desiredStatus;
            if (checkedId == R.id.rbOnline)
                mainActivity.playerSettings.desiredStatus = RelationState.ONLINE;
            else if (checkedId == R.id.rbHidden)
                mainActivity.playerSettings.desiredStatus = RelationState.HIDDEN;
            else if (checkedId == R.id.rbOffline)
                mainActivity.playerSettings.desiredStatus = RelationState.APPEAR_OFFLINE;
            // The server is told only when the status actually changed, but preferences are saved
            // on every check.
            if (old != mainActivity.playerSettings.desiredStatus)
                mainActivity.gameServer.setVisibility(mainActivity.playerSettings.desiredStatus);
            mainActivity.playerSettings.savePreferences(mainActivity.getPreferences(Context.MODE_PRIVATE).edit());
        }
    }

    @Override
    public void onClick(View v)
    {
        // A single handler tells apart every button by identity; each branch handles one view.
        if (v == bDone)
            mainActivity.onBackPressed();
        else if (v == ibSearch)
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);

            alert.setTitle(getString(R.string.Player_Name) + " / " + getString(R.string.Account_ID));

            final EditText e = new EditText(mainActivity);
            e.setInputType(InputType.TYPE_CLASS_TEXT);
            // Search input is limited to 16 characters of plain text.
            e.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            e.setText(searchText);
            // The previous filter is selected in full, so typing replaces it.
            e.setSelection(0, e.getText().toString().length());
            alert.setView(e);

            alert.setPositiveButton(getString(R.string.OK), new NumberInputConfirmListener(this, e, 2));

            alert.setNegativeButton(getString(R.string.CANCEL), null);

            AppUtils.showDialogFocusingInput(alert, e);
        }
        else if (v == bPlayers)
            selectMenu(1);
        else if (v == bFriends)
        {
            // Friends and clan sections need an account; without one the sign-in prompt is shown
            // and the section does not change.
            if (mainActivity.playerSettings.account == null)
            {
                mainActivity.showSignInPrompt();
                return;
            }
            selectMenu(2);
        }
        else if (v == bClan)
        {
            if (mainActivity.playerSettings.account == null)
            {
                mainActivity.showSignInPrompt();
                return;
            }
            // The clan button opens whichever clan section the spinner points to.
            updateClanMenu(sClanMode.getSelectedItemPosition());
        }
        else if (v == bClanWar)
        {
            selectMenu(6);
        }
        else if (v == bArena)
            selectMenu(7);
        else if (v == bArenaSolo)
        {
            arenaMode = 1;
            selectMenu(7);
        }
        else if (v == bArenaTeam)
        {
            arenaMode = 2;
            selectMenu(7);
        }
        else if (v == bTourney)
        {
            mainActivity.sendCommand((byte) 55, (byte) 0);
        }
        else if (v == bBattleRoyale)
        {
            mainActivity.sendCommand((byte) 77, (byte) 0);
        }

        else if (v == bClanHouse)
        {
            mainActivity.sendCommand((byte) 61, (byte) 0);
        }
        else if (v == bRefresh)
        {
            // In team arena this button is Manage teams and sends a command; everywhere else it
            // reloads the list.
            if (menuMode == 7 && arenaMode == 2)
                mainActivity.sendCommand((byte) 34, (byte) 0);
            else
                refreshList();
        }
        else if (v == bSpecialAction)
        {
            if (menuMode == 2)
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);

                alert.setTitle(getString(R.string.Specify_Account_ID));

                final EditText e = new EditText(mainActivity);
                // Numeric keyboard only, since an account ID is requested.
                e.setInputType(InputType.TYPE_CLASS_NUMBER);
                alert.setView(e);

                alert.setPositiveButton(getString(R.string.OK), new NumberInputConfirmListener(this, e, 1));

                alert.setNegativeButton(getString(R.string.CANCEL), null);

                AppUtils.showDialogFocusingInput(alert, e);
            }
            else if (menuMode == 4)
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);

                alert.setTitle(getString(R.string.Specify_Account_ID));

                final EditText e = new EditText(mainActivity);
                e.setInputType(InputType.TYPE_CLASS_NUMBER);
                alert.setView(e);

                alert.setPositiveButton(getString(R.string.OK), new NumberInputConfirmListener(this, e, 0));

                alert.setNegativeButton(getString(R.string.CANCEL), null);

                AppUtils.showDialogFocusingInput(alert, e);
            }
            else if (menuMode == 3) //CLAN INVITED. SO JOIN CLAN
            {
                mainActivity.showClanIdDialog();
            }
            else if (menuMode == 6)
            {
                mainActivity.sendCommand((byte) 25, (byte) 0);
            }
            else if (menuMode == 7)
            {
                // Entering the arena also needs an account, checked here rather than when the
                // section is opened.
                if (mainActivity.playerSettings.account == null)
                {
                    mainActivity.showSignInPrompt();
                    return;
                }
                if (arenaMode == 1)
                    mainActivity.sendCommand((byte) 31, (byte) 0);
                else
                {
                    // selectMode is set before the command is sent.
                    SelectTeamFragment.selectMode = 1;
                    mainActivity.sendCommand((byte) 33, (byte) 0);
                }
            }
        }
        else if (v == ibPrev)
        {
            pageIndex--;
            // The clamp keeps the page in range when the button is tapped at a bound; the button
            // states are recomputed before the reload.
            clampPageIndex();

            ibNext.setEnabled(pageIndex < maxPage);
            ibPrev.setEnabled(pageIndex > 0);
            refreshList();
        }
        else if (v == ibNext)
        {
            pageIndex++;
            clampPageIndex();

            ibNext.setEnabled(pageIndex < maxPage);
            ibPrev.setEnabled(pageIndex > 0);
            refreshList();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration c)
    {
        super.onConfigurationChanged(c);

        layoutForOrientation(c);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The item comes from m_Adapter, which selectMenu keeps matched to the list on screen.
        Object o = m_Adapter.getItem(position);
        if (o instanceof Request)
        {
            Request info = (Request) o;
            // Tag -2 gives the bot toast, tags 0 and up open the player details, and any other
            // negative tag, such as -1, gives the not-signed-in toast.
            if (info.tag == -2) //bot
            {
                // No toast is made once the activity is finishing or destroyed.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed())
                    return;
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(mainActivity, getString(R.string.This_player_is_a_bot), Toast.LENGTH_SHORT);
                toast.show();
            }
            else if (info.tag > -1)
            {
                // The name is colored by whether it is in the friend or clan name sets.
                mainActivity.launcherCallback.showPlayerDetails(info.tag, info.text, UiHelper.colorizeText(info.name, info.payload, mainActivity.friendNames.contains(info.name), mainActivity.clanNames.contains(info.name)), (byte) 0);
            }
            else
            {
                if (mainActivity.isFinishing() || mainActivity.isDestroyed())
                    return;
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(mainActivity, getString(R.string.This_player_is_not_signed_in), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        else if (o instanceof BinaryPayload)
        {
            BinaryPayload ePlayerMod = (BinaryPayload) o;
            // Clan rows open the clan screen by type and name.
            mainActivity.launcherCallback.openClanScreen(ePlayerMod.type, ePlayerMod.name);
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        if (v == ibNext)
        {
            // Jumps to the last page of 100: 250 friends gives 249/100 = 2, the third page. A
            // count of 0 gives -1/100, which Java truncates to 0. The clamp caps the result, so
            // 1500 players with maxPage 9 ends on page 9.
            pageIndex = ((menuMode == 2 ? friendCount : playerCount) - 1) / 100;
            clampPageIndex();
            refreshList();
            ibNext.setEnabled(pageIndex < maxPage);
            ibPrev.setEnabled(pageIndex > 0);
            return true;
        }
        else if (v == ibPrev)
        {
            // Page 0 is always in range, so no clamp is needed.
            pageIndex = 0;
            refreshList();
            ibNext.setEnabled(pageIndex < maxPage);
            ibPrev.setEnabled(pageIndex > 0);
            return true;
        }

        // Returning true for prev and next consumes the long press, so no click follows it.
        return false;
    }

    @Override
    public void onTimeChanged(int flags)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_player_list, container, false);
        // Every view field is set here, before onViewCreated and onResume use them.
        lvList = (ListView) view.findViewById(R.id.lvList);
        bDone = (Button) view.findViewById(R.id.bDone);
        bPlayers = (Button) view.findViewById(R.id.bPlayers);
        bFriends = (Button) view.findViewById(R.id.bFriends);
        bClan = (Button) view.findViewById(R.id.bClan);
        bRefresh = (Button) view.findViewById(R.id.bRefresh);
        tvLoading = (TextView) view.findViewById(R.id.tvLoading);
        tvPageCount = (TextView) view.findViewById(R.id.tvPageCount);
        tvFriendCount = (TextView) view.findViewById(R.id.tvFriendCount);
        tvSpectatorCount = (TextView) view.findViewById(R.id.tvSpectatorCount);
        rgStatus = (RadioGroup) view.findViewById(R.id.rgStatus);
        bSpecialAction = (Button) view.findViewById(R.id.bSpecialAction);
        ibSearch = (ImageButton) view.findViewById(R.id.ibSearch);
        ibPrev = (ImageButton) view.findViewById(R.id.ibPrev);
        ibNext = (ImageButton) view.findViewById(R.id.ibNext);
        bClanWar = (Button) view.findViewById(R.id.bClanWar);
        bArena = (Button) view.findViewById(R.id.bArena);
        bArenaSolo = (Button) view.findViewById(R.id.bArenaSolo);
        bArenaTeam = (Button) view.findViewById(R.id.bArenaTeam);
        bTourney = (Button) view.findViewById(R.id.bTourney);
        bBattleRoyale = (Button) view.findViewById(R.id.bBattleRoyale);
        bClanHouse = (Button) view.findViewById(R.id.bClanHouse);
        llButtonsArenaType = (LinearLayout) view.findViewById(R.id.llButtonsArenaType);
        cbShowAll = (CheckBox) view.findViewById(R.id.cbShowAll);
        cbFriendRequests = (CheckBox) view.findViewById(R.id.cbFriendRequests);
        cbFriendInvites = (CheckBox) view.findViewById(R.id.cbFriendInvites);
        sClanMode = (Spinner) view.findViewById(R.id.sClanMode);
        llMain = (LinearLayout) view.findViewById(R.id.llMain);
        panel1 = view.findViewById(R.id.panel1);
        panel2 = view.findViewById(R.id.panel2);
        panel3 = view.findViewById(R.id.panel3);

        // Without an account, any section that needs one falls back to the player list.
        if (mainActivity.playerSettings.account == null && (menuMode == 2 || menuMode == 4 || menuMode == 3 || menuMode == 5))
            menuMode = 1;
        // Only friends and clan members keep their page across a new view; every other section
        // starts at page 0.
        if (menuMode != 2 && menuMode != 4)
            pageIndex = 0;
        return view;
    }

    /**
     * Five-argument overload that overrides nothing and does nothing.
     */
    public void onListUpdated(List list, int page, CellType listUpdate, boolean entire, Object unused)
    {
    }

    @Override
    public void onSpawn(Tier tier, int flags, int delay, int level, int expiry)
    {
        Activity activity = mainActivity;
        if (activity == null)
            return;

        // Forwards all spawn values to FragmentRefreshRunnable on the UI thread.
        activity.runOnUiThread(new FragmentRefreshRunnable(this, expiry, tier, level, flags, delay, 1));
    }

    @Override
    public void onDetailedChange(int id, String name, app.match.Tier state, int modCount, int delayCount, boolean largeChange, ArrayList modIDs, ArrayList modNames, ArrayList modRegions,
                                 ArrayList modFlags, ArrayList delays)
    {
        Activity activity = mainActivity;
        if (activity == null)
            return;

        // The whole detailed change, with its parallel lists, goes to ListUpdateTask on the UI
        // thread.
        activity.runOnUiThread(new ListUpdateTask(this, state, id, name, modCount, largeChange, modRegions, modIDs, modNames,
                modFlags, delays, delayCount, 1));
    }

    @Override
    public void onRemove(int id)
    {
        Activity activity = mainActivity;
        if (activity == null)
            return;

        // The removed id is posted to ListUpdateRunnable2 on the UI thread.
        activity.runOnUiThread(new ListUpdateRunnable2(this, id, 1));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Removes the same listeners onResume added, so no callback reaches this fragment while it
        // is paused.
        this.mainActivity.gameServer.chatListeners.remove(this);
        this.mainActivity.gameServer.scoreListeners.remove(this);
        this.mainActivity.sessionTracker.removeListener(this);
        this.mainActivity.gameServer.timeSyncListeners.remove(this);
        this.mainActivity.gameServer.boardListeners.remove(this);
        this.mainActivity.gameServer.stateListeners.remove(this);
        mainActivity.gameServer.gameEventListeners.remove(this);
        // Stops the one-shot timer and the polling executor, so no background task runs against
        // the paused screen.
        cancelRefreshTimer();
        stopRefreshExecutor();
        createMode = false;
    }
}
