/*
 * Runs the lobby browser screen, where one list view changes its adapter, buttons and paging to
 * follow mainActivity.lobbyMode: lobbies, friends, three clan views, clan wars and arenas. A mode
 * button or page step sets lobbyMode and pageIndex, updateMenuButtons rebuilds the visible
 * controls and the page bounds, and refreshList sends the request for that mode through
 * networkExecutors or the game session. Replies come back through the listener interfaces, whose
 * methods post runnables to the UI thread to fill the adapters. onResume registers those listeners
 * and onPause removes them. Each refreshList call also starts a 250 ms one-shot timer, and a
 * one-second repeating task runs while the clan-war or arena list is shown.
 */
package app.ui2;

import android.app.AlertDialog;
import com.google.android.gms.ads.AdView;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.game.BattleStats;
import app.game.BatchDecoder;
import app.game.GameLoop;
import app.game.GameMode;
import app.game.GameSession;
import app.game.Kind;
import app.game.NameValidator;
import app.game.Rank;
import app.game.Region;
import app.game.RelationState;
import app.game.ResultCallback;
import app.game.model.GameListener;
import app.match.MatchListener;
import app.match.Tier;
import app.model.ByteTag;
import app.model.PathConsumer;
import app.ranking.CellType;
import app.ranking.GameStateListener;
import app.ranking.Status2;
import app.ui.ArenaAdapter;
import app.ui.ClanMemberAdapter;
import app.ui.ClanWarAdapter;
import app.ui.FriendListAdapter;
import app.ui.ItemListAdapter;
import app.ui.LobbyListAdapter;
import app.ui.TeamArenaAdapter;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.network2.RequestDispatcher;
import app.network2.GameEventListener;
import net.ixvevel.GenericPacket;
import protocol.PacketOutputStream;
import net.ixvevel.Transport;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Implements many callback interfaces so that one instance can be registered with several listener
 * lists on the game session and the session tracker. Several of the interface methods are left
 * empty because this screen has no use for those events.
 */
public class LobbyBrowserFragment extends BaseFragment2 implements View.OnClickListener, BatchDecoder, ResultCallback,
        RadioGroup.OnCheckedChangeListener, GameListener, PathConsumer, GameStateListener, GameEventListener, MatchListener, View.OnLongClickListener
{
    public Button btnMainMenu;
    public Button btnCreate;
    public Button btnPrivateGames;
    public Button btnChat;
    public Button btnFriends;
    public Button btnClan;
    public Button btnJoin;
    public Button btnClanWar;
    public Button btnArena;
    public Button btnTourney;
    public Button btnArenaSolo;
    public Button btnArenaTeam;
    public Button btnBattleRoyale;
    public Button btnFilter;
    public Button btnClanHouse;
    public ImageButton btnNameColors;
    public EditText nameField;
    public ImageButton btnNext;
    public ImageButton btnPrev;
    public ListView lobbyList;
    public TextView loadingText;
    public TextView pageCountText;
    public TextView friendCountText;
    public ImageButton btnSearch;
    public RadioGroup statusGroup;
    public CheckBox cbShowAll;
    public CheckBox cbFriendRequests;
    public CheckBox cbFriendInvites;
    /**
     * Row holding the solo and team arena buttons. updateMenuButtons hides it and shows it again
     * only in mode 9.
     */
    public LinearLayout llArenaType;
    public Spinner clanModeSpinner;
    public LinearLayout llName;
    /**
     * One adapter per list mode. updateMenuButtons puts the one for the current mode into
     * lobbyList. All are created in onViewCreated, so they are null before that.
     */
    public LobbyListAdapter lobbyAdapter;
    public FriendListAdapter friendAdapter;
    public ClanMemberAdapter clanAdapter;
    public ItemListAdapter clanInviteAdapter;
    public ItemListAdapter clanRequestAdapter;
    public ArenaAdapter arenaSoloAdapter;
    public TeamArenaAdapter arenaTeamAdapter;
    public ClanWarAdapter privateGamesAdapter;
    public LinearLayout llMain;
    /**
     * Three sections of the layout that layoutForOrientation takes out and puts back in a
     * different arrangement for each orientation.
     */
    public View panel1;
    public View panel2;
    public View panel3;
    /**
     * Stays null until the first landscape layout. A new one is built on each landscape pass, and
     * the old one is emptied so its panels can be re-parented.
     */
    public LinearLayout landscapeContainer = null;

    public FrameLayout adContainer;

    /**
     * One-shot timer from scheduleRefresh. Writes inside this class happen under timerLock.
     */
    public Timer refreshTimer;
    /**
     * Repeating executor from startAutoRefresh. It is only set or cleared while executorLock is
     * held.
     */
    public ScheduledExecutorService refreshExecutor;

    /**
     * Static, so the arena tab choice outlives the fragment. Value 1 selects the solo rankings and
     * value 2 selects the team rankings, in refreshList and in the create button.
     */
    public static int arenaType = 1;

    /**
     * Shown against the 2000 friend cap in mode 4. A long press on next also uses it to jump to
     * the last page of 100 friends.
     */
    public int friendCount;
    /**
     * Read only by a long press on next in modes other than 4, and divided by 100 there.
     */
    public int lobbyCount;
    /**
     * Zero-based page number, static so it outlives the fragment. onCreateView resets it unless
     * the mode is 4 or 6, and clampPageIndex keeps it within 0..maxPageIndex.
     */
    public static int pageIndex = 0;
    /**
     * Upper bound for pageIndex, set by updateMenuButtons for each mode. Integer.MAX_VALUE means
     * there is no upper limit.
     */
    public int maxPageIndex = 0;
    /**
     * Filter text passed to the friends and clan member requests. The search button turns green
     * when it is non-empty.
     */
    public String searchText = "";

    /**
     * Consumed once by onResume: when set, the next onResume clears it and posts an ActionRunnable instead of
     * calling refreshList directly.
     */
    public static boolean reloadPending = false;

    /**
     * Restores the screen after a pause: it may leave early for a reconnect or a game-over screen,
     * otherwise it re-enables the mode buttons, registers listeners and loads the list.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (!mainActivity.purchaseHelper.hasInterstitial(mainActivity))
            mainActivity.purchaseHelper.showInterstitial(mainActivity);

        // If tryReconnect returns true, the method returns before any listener is registered and
        // before any list request is sent.
        if (mainActivity.tryReconnect())
            return;

        // When gamePhase is 3 and a pending mode is set, the game-over screen takes over and the
        // rest of resume is skipped. Without a pending mode, a pending review request is made and
        // resume goes on.
        if (mainActivity.gamePhase == 3) {
            if (mainActivity.pendingMode != null) {
                mainActivity.onGameOverUi(mainActivity.pendingMode, -1);
                return;
            } else if (mainActivity.reviewPending) {
                mainActivity.requestInAppReview();
            }
        }

        // These buttons were disabled by the last refreshList call. Only some of them are
        // re-enabled here: the tournament, battle royale and solo arena buttons stay as they were.
        btnPrivateGames.setEnabled(true);
        btnChat.setEnabled(true);
        btnFriends.setEnabled(true);
        btnClan.setEnabled(true);
        btnClanWar.setEnabled(true);
        btnArena.setEnabled(true);
        btnArenaTeam.setEnabled(true);

        // This set of registrations must match the removals in onPause one for one, or callbacks keep
        // reaching a fragment that is gone.
        mainActivity.gameServer.timeSyncListeners.add(this);
        mainActivity.gameServer.rosterListeners.add(this);
        mainActivity.gameServer.chatListeners.add(this);
        mainActivity.gameServer.scoreListeners.add(this);
        mainActivity.gameServer.gameEventListeners.add(this);
        mainActivity.gameServer.boardListeners.add(this);
        mainActivity.sessionTracker.addListener(this);
        // Posting defers the reload to a later pass of the main looper instead of requesting the
        // list during resume.
        if (reloadPending) {
            reloadPending = false;
            new Handler(Looper.getMainLooper()).post( new ActionRunnable(this, 0) );
        } else
            refreshList();
    }

    /**
     * Undoes onResume: it removes the same seven listener registrations and stops both refresh
     * mechanisms, so no delayed task fires while the screen is paused.
     */
    @Override
    public final void onPause() {
        super.onPause();
        mainActivity.gameServer.timeSyncListeners.remove(this);
        mainActivity.gameServer.rosterListeners.remove(this);
        mainActivity.gameServer.chatListeners.remove(this);
        mainActivity.gameServer.scoreListeners.remove(this);
        mainActivity.gameServer.gameEventListeners.remove(this);
        mainActivity.gameServer.boardListeners.remove(this);
        mainActivity.sessionTracker.removeListener(this);

        stopAutoRefresh();

        // Cancelling the one-shot timer drops a pending 250 ms task that has not run yet.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Separate monitors for refreshTimer and refreshExecutor. Starting or cancelling one does not
     * block the other.
     */
    public final Object timerLock = new Object();
    public final Object executorLock = new Object();

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the layout and binds the views. The last steps pick the starting mode and page,
        // which onViewCreated and onResume then use.
        View view = inflater.inflate(R.layout.fragment_lobby_browser, container, false);
        btnMainMenu = view.findViewById(R.id.bMainMenu);
        btnCreate = view.findViewById(R.id.bCreate);
        btnPrivateGames = view.findViewById(R.id.bPrivateGames);
        btnChat = view.findViewById(R.id.bChat);
        btnFriends = view.findViewById(R.id.bFriends);
        btnClan = view.findViewById(R.id.bClan);
        btnClanWar = view.findViewById(R.id.bClanWar);
        btnArena = view.findViewById(R.id.bArena);
        btnJoin = view.findViewById(R.id.bJoin);
        nameField = view.findViewById(R.id.etName);
        btnNext = view.findViewById(R.id.ibNext);
        btnPrev = view.findViewById(R.id.ibPrev);
        lobbyList = view.findViewById(R.id.lvLobbies);
        loadingText = view.findViewById(R.id.tvLoading);
        pageCountText = view.findViewById(R.id.tvPageCount);
        friendCountText = view.findViewById(R.id.tvFriendCount);
        btnSearch = view.findViewById(R.id.ibSearch);
        statusGroup = view.findViewById(R.id.rgStatus);
        cbShowAll = view.findViewById(R.id.cbShowAll);
        cbFriendRequests = view.findViewById(R.id.cbFriendRequests);
        cbFriendInvites = view.findViewById(R.id.cbFriendInvites);
        clanModeSpinner = view.findViewById(R.id.sClanMode);
        
        btnArenaSolo = view.findViewById(R.id.bArenaSolo);
        btnArenaTeam = view.findViewById(R.id.bArenaTeam);
        btnTourney = view.findViewById(R.id.bTourney);
        btnBattleRoyale = view.findViewById(R.id.bBattleRoyale);
        btnFilter = view.findViewById(R.id.bFilter);
        btnClanHouse = view.findViewById(R.id.bClanHouse);
        btnNameColors = view.findViewById(R.id.ibNameColors);
        llArenaType = view.findViewById(R.id.llButtonsArenaType);
        llName = view.findViewById(R.id.llName);

        llMain = view.findViewById(R.id.llMain);
        panel1 = view.findViewById(R.id.panel1);
        panel2 = view.findViewById(R.id.panel2);
        panel3 = view.findViewById(R.id.panel3);

        adContainer = view.findViewById(R.id.adContainerView);

        // Without a signed-in account the account-only modes 4 to 7 fall back to mode 2, so the
        // browser never opens on a friends or clan list it cannot load.
        if (mainActivity.playerSettings.account == null) {
            if (mainActivity.lobbyMode == ByteTag.LARGE4 || mainActivity.lobbyMode == ByteTag.LARGE6 || mainActivity.lobbyMode == ByteTag.LARGE5 || mainActivity.lobbyMode == ByteTag.LARGE7)
                mainActivity.lobbyMode = ByteTag.LARGE2;
        }

        // The friends and clan member lists keep their page across screen re-creation. Every other
        // mode starts again at page 0.
        if (mainActivity.lobbyMode != ByteTag.LARGE4 && mainActivity.lobbyMode != ByteTag.LARGE6)
            pageIndex = 0;

        return view;
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Selects the status radio button that matches the saved status code. A code other than 0,
        // 1 or 2 leaves all three unchecked. The check happens before the change listener is
        // attached, so it does not save preferences or send a status change.
        switch (mainActivity.playerSettings.desiredStatus.code) {
            case 0:
                statusGroup.check(R.id.rbOnline);
                break;
            case 1:
                statusGroup.check(R.id.rbOffline);
                break;
            case 2:
                statusGroup.check(R.id.rbHidden);
                break;
        }

        // A banner is loaded only when ads are not removed and banners are enabled. Otherwise the
        // ad container is hidden so it takes no space.
        if (!mainActivity.purchaseHelper.adsRemoved && mainActivity.bannersEnabled) {
            final AdView adView = new AdView(mainActivity);
            adView.setAdListener(new com.google.ads.mediation.e_2(3, this, adView));
            mainActivity.purchaseHelper.loadBanner(mainActivity, adView, "ca-app-pub-0000000000000000/0000000000");
        } else
            adContainer.setVisibility(View.GONE);

        // The lobby adapter starts with an empty list. The others start empty too and get rows
        // only when replies arrive.
        lobbyAdapter = new LobbyListAdapter(mainActivity, new ArrayList<>(), this);
        friendAdapter = new FriendListAdapter(1, mainActivity);
        clanAdapter = new ClanMemberAdapter(mainActivity, (byte) 0);
        clanInviteAdapter = new ItemListAdapter(6, mainActivity);
        clanRequestAdapter = new ItemListAdapter(7, mainActivity);
        privateGamesAdapter = new ClanWarAdapter(mainActivity);
        arenaSoloAdapter = new ArenaAdapter(mainActivity);
        arenaTeamAdapter = new TeamArenaAdapter(mainActivity);

        // Next and previous take both short clicks (one-page steps) and long clicks (jump to the
        // first or last page).
        btnNext.setOnClickListener(this);
        btnNext.setOnLongClickListener(this);
        btnPrev.setOnClickListener(this);
        btnPrev.setOnLongClickListener(this);
        btnSearch.setOnClickListener(this);
        btnMainMenu.setOnClickListener(this);
        btnCreate.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        btnFriends.setOnClickListener(this);
        btnClan.setOnClickListener(this);
        btnClanWar.setOnClickListener(this);
        btnArena.setOnClickListener(this);
        btnPrivateGames.setOnClickListener(this);
        statusGroup.setOnCheckedChangeListener(this);

        btnArenaSolo.setOnClickListener(this);
        btnArenaTeam.setOnClickListener(this);
        btnTourney.setOnClickListener(this);
        btnBattleRoyale.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnClanHouse.setOnClickListener(this);
        btnNameColors.setOnClickListener(this);

        // Initial button state before the first updateMenuButtons call. updateMenuButtons then
        // sets the real enabled state of next and previous from pageIndex and maxPageIndex.
        btnFriends.setEnabled(true);
        btnClan.setEnabled(true);
        btnClanWar.setEnabled(true);
        btnArena.setEnabled(true);

        btnPrev.setEnabled(false);
        btnNext.setEnabled(true);
        loadingText.setVisibility(View.VISIBLE);

        // Shows the saved alias in the saved font. The text watcher is attached after that, so
        // setting the text here does not trigger it.
        nameField.setText(UiHelper.styleTextWithFont(mainActivity.playerSettings.playerAlias, mainActivity.playerSettings.getAliasBytes(), mainActivity.playerSettings.playerAliasFont, mainActivity));
        nameField.addTextChangedListener(new TextChangeWatcher(this, 6));
        // The show-all box starts from the saved setting. Its listener is attached after
        // setChecked, so the initial state is not treated as a user change.
        cbShowAll.setChecked(mainActivity.playerSettings.showAllClanWars);
        cbShowAll.setOnCheckedChangeListener(new ToggleListener(this, 0));

        // Both friend filters are switched on again each time the view is created. The flag is
        // written before the checkbox, which gets its listener only after setChecked.
        mainActivity.showFriendRequests = true;
        cbFriendRequests.setChecked(true);
        cbFriendRequests.setOnCheckedChangeListener(new ToggleListener(this, 1));

        mainActivity.showFriendInvites = true;
        cbFriendInvites.setChecked(true);
        cbFriendInvites.setOnCheckedChangeListener(new ToggleListener(this, 2));

        // Copies the spinner's entries into a new ArrayAdapter so the same entries are drawn with
        // the spinner_item layout.
        ArrayList<CharSequence> list = new ArrayList<>();
        for (int i = 0; i < clanModeSpinner.getAdapter().getCount(); i++)
            list.add((CharSequence) clanModeSpinner.getAdapter().getItem(i));

        clanModeSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, list));
        // Spinner position 0 maps to the clan members view in selectClanMode and position 1 to the
        // invites view. A player with a clan starts on members and one without starts on invites.
        clanModeSpinner.setSelection(mainActivity.playerSettings.clanName != null ? 0 : 1);

        new Handler(Looper.getMainLooper()).post( new ActionRunnable(this, 1) );

        // Arranges the panels for the current orientation before updateMenuButtons fills them for
        // the current mode.
        layoutForOrientation(getResources().getConfiguration());
        updateMenuButtons();
    }

    /**
     * Handles rotation in place, so the panels are rearranged without rebuilding the fragment.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutForOrientation(newConfig);
    }

    /**
     * Both branches first empty the old landscape container and llMain, because a view that still
     * has a parent cannot be added to another one and the add would throw.
     */
    public final void layoutForOrientation(Configuration config) {

        // Landscape: a vertical column of panel1 over panel3 sits to the left of panel2. Both have
        // width 0 and weight 1, so each takes half the width.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (landscapeContainer != null)
                landscapeContainer.removeAllViews();

            llMain.removeAllViews();
            llMain.setOrientation(LinearLayout.HORIZONTAL);

            landscapeContainer = new LinearLayout(mainActivity);
            landscapeContainer.setOrientation(LinearLayout.VERTICAL);

            landscapeContainer.addView(panel1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            landscapeContainer.addView(panel3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams containerParams =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            containerParams.weight = 1;

            llMain.addView(landscapeContainer, containerParams);
            llMain.addView(panel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else {
            if (landscapeContainer != null)
                landscapeContainer.removeAllViews();

            llMain.removeAllViews();
            llMain.setOrientation(LinearLayout.VERTICAL);

            llMain.addView(panel1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            llMain.addView(panel2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            llMain.addView(panel3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Like the other callbacks below, it drops the event once the activity is gone and otherwise
     * moves the work to the UI thread, because views may only be touched there.
     */
    @Override
    public final void readBatch(int[] score, byte[] state, byte[] originSide, boolean[] side, Region[] death, RelationState[] morphRuleId, short[] dataLength) {
        if (mainActivity == null) return;
        mainActivity.runOnUiThread( new ModsUpdateRunnable(this, score, state, originSide, side, death, morphRuleId, dataLength, 0) );
    }

    /**
     * Hands only the value to the UI-thread task; the op code and description are not used. It
     * always returns false.
     */
    @Override
    public final boolean onResult(int opCode, int value, String description) {
        if (mainActivity == null) return false;
        mainActivity.runOnUiThread( new ListRefreshTask(this, value, 0) );
        return false;
    }

    @Override
    public final void onMessageReceived(int opCode, String description) {

    }

    /**
     * Long press on next jumps to page count/100 of the current list. With 250 friends in mode 4
     * that is page 2. updateMenuButtons clamps it to maxPageIndex before refreshList uses it. Long
     * press on previous goes back to page 0.
     */
    @Override
    public final boolean onLongClick(View v) {
        if (v == btnNext) {
            pageIndex = mainActivity.lobbyMode == ByteTag.LARGE4 ? friendCount / 100 : lobbyCount / 100;
            updateMenuButtons();
            refreshList();
            return true;
        } else if (v == btnPrev) {
            pageIndex = 0;
            updateMenuButtons();
            refreshList();
            return true;
        }
        return false;
    }

    /**
     * Handles every button click. A click either sends a command straight away or changes mode or
     * page and then calls updateMenuButtons and refreshList, in that order, so the request uses
     * the bounds and page set for the new mode.
     */
    @Override
    public final void onClick(View v) {
        if (v == btnNext) {
            // Steps one page and clamps. On the first page of mode 4, where maxPageIndex is 19,
            // the index moves from 0 to 1 and the request then asks for friends 100 to 199.
            ++pageIndex;
            clampPageIndex();
            updateMenuButtons();
            refreshList();
        } else if (v == btnPrev) {
            --pageIndex;
            clampPageIndex();
            updateMenuButtons();
            refreshList();
        } else if (v == btnSearch) {
            // Opens a search dialog limited to 16 characters, pre-filled with the current search
            // and fully selected. The dialog does not block, so the refresh below runs at once
            // with the search text as it stood before the dialog.
            AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
            alert.setTitle(getString(R.string.Player_Name) + " / " + getString(R.string.Account_ID));

            final EditText input = new EditText(mainActivity);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            input.setText(searchText);
            input.setSelection(0, input.getText().toString().length());
            alert.setView(input);

            alert.setPositiveButton(getString(R.string.OK), new DialogActionListener2(this, input, 2));
            alert.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(alert, input);

            updateMenuButtons();
            refreshList();
        } else if (v == btnMainMenu) {
            mainActivity.onBackPressed();
        } else if (v == btnCreate) {
            // The create button's action depends on the mode. Mode 2 needs an account, mode 3
            // needs a valid name, modes 4 to 7 simply reload the list, and mode 9 sends a
            // different command for solo and team arenas.
            switch (mainActivity.lobbyMode.value) {
                case 2:
                    if (mainActivity.playerSettings.account != null) {
                        mainActivity.sendCommand((byte) 14, (byte) 1);
                        break;
                    } else {
                        mainActivity.showSignInPrompt();
                        break;
                    }
                case 3:
                    if (validateName())
                        mainActivity.sendCommand((byte) 15, (byte) 1);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    refreshList();
                    break;
                case 8:
                    mainActivity.sendCommand((byte) 25, (byte) 1);
                    break;
                case 9:
                    if (mainActivity.playerSettings.account != null)
                        if (arenaType == 1) {
                            mainActivity.sendCommand((byte) 31, (byte) 1);
                        } else {
                            // In team arena mode the team selection screen is set to mode 1 before
                            // the command is sent.
                            SelectTeamFragment.selectMode = 1;
                            mainActivity.sendCommand((byte) 33, (byte) 1);
                        }
                    else
                        mainActivity.showSignInPrompt();
                    break;
            }
        } else if (v == btnJoin) {
            // The cases that open a dialog return at once, which skips the refresh at the end.
            // Case 5, case 9 without an account, and any id not listed fall through to the refresh.
            switch (mainActivity.lobbyMode.value) {
                // Lobby modes first validate the player name. A bad name returns before the dialog
                // opens and before the refresh.
                case 2:
                case 3:
                    if (!validateName())
                        return;

                    AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
                    alert.setTitle(getString(R.string.Lobby_Name));
                    final EditText input = new EditText(mainActivity);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    alert.setView(input);
                    alert.setPositiveButton(getResources().getString(R.string.OK), new DialogActionListener2(this, input, 3));
                    alert.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogButtonListener2(this, 0));
                    AppUtils.showDialogFocusingInput(alert, input);
                    return;
                case 4:
                    AlertDialog.Builder alert_ = new AlertDialog.Builder(mainActivity);
                    alert_.setTitle(getString(R.string.Specify_Account_ID));
                    final EditText input_ = new EditText(mainActivity);
                    input_.setInputType(InputType.TYPE_CLASS_NUMBER);
                    alert_.setView(input_);
                    alert_.setPositiveButton(getString(R.string.OK), new DialogActionListener2(this, input_, 0));
                    alert_.setNegativeButton(getString(R.string.CANCEL), null);
                    AppUtils.showDialogFocusingInput(alert_, input_);
                    return;
                case 5:
                    mainActivity.showClanIdDialog();
                    break;
                case 6:
                case 7:
                    AlertDialog.Builder alert2 = new AlertDialog.Builder(mainActivity);
                    alert2.setTitle(getString(R.string.Specify_Account_ID));
                    final EditText input2 = new EditText(mainActivity);
                    input2.setInputType(InputType.TYPE_CLASS_NUMBER);
                    alert2.setView(input2);
                    alert2.setPositiveButton(getString(R.string.OK), new DialogActionListener2(this, input2, 1));
                    alert2.setNegativeButton(getString(R.string.CANCEL), null);
                    AppUtils.showDialogFocusingInput(alert2, input2);
                    return;
                case 9:
                    if (mainActivity.playerSettings.account != null) {
                        // The teams screen replaces this one, which then has nothing to refresh.
                        mainActivity.sendCommand((byte) 34, (byte) 0);
                        return;
                    } else
                        mainActivity.showSignInPrompt();
                    break;
            }
            updateMenuButtons();
            refreshList();
        } else if (v == btnPrivateGames) {
            pageIndex = 0;
            mainActivity.lobbyMode = ByteTag.LARGE2;
            updateMenuButtons();
            refreshList();
        } else if (v == btnChat) {
            if (mainActivity.playerSettings.account == null) {
                mainActivity.showSignInPrompt();
                updateMenuButtons();
                refreshList();
                // Chat, friends and clan need an account. Without one, a sign-in prompt is shown
                // and the current mode is reloaded unchanged.
                return;
            }
            pageIndex = 0;
            mainActivity.lobbyMode = ByteTag.LARGE3;
            updateMenuButtons();
            refreshList();
        } else if (v == btnFriends) {
            if (mainActivity.playerSettings.account == null) {
                mainActivity.showSignInPrompt();
                updateMenuButtons();
                refreshList();
                return;
            }
            pageIndex = 0;
            mainActivity.lobbyMode = ByteTag.LARGE4;
            updateMenuButtons();
            refreshList();
        } else if (v == btnClan) {
            if (mainActivity.playerSettings.account == null) {
                mainActivity.showSignInPrompt();
                updateMenuButtons();
                refreshList();
                return;
            }
            pageIndex = 0;
            // The spinner position chooses which clan view opens. For a player without a clan this
            // ends up as invites, once updateMenuButtons has run.
            selectClanMode(clanModeSpinner.getSelectedItemPosition());
            updateMenuButtons();
            refreshList();
        } else if (v == btnClanWar) {
            pageIndex = 0;
            mainActivity.lobbyMode = ByteTag.LARGE8;
            updateMenuButtons();
            refreshList();
        } else if (v == btnArena) {
            pageIndex = 0;
            mainActivity.lobbyMode = ByteTag.LARGE9;
            updateMenuButtons();
            refreshList();
        } else if (v == btnArenaSolo) {
            // The arena type buttons keep the current page and only switch between solo and team
            // rankings inside mode 9.
            arenaType = 1;
            mainActivity.lobbyMode = ByteTag.LARGE9;
            updateMenuButtons();
            refreshList();
        } else if (v == btnArenaTeam) {
            arenaType = 2;
            mainActivity.lobbyMode = ByteTag.LARGE9;
            updateMenuButtons();
            refreshList();
        } else if (v == btnTourney) {
            // These four buttons only send a command to the activity. They change neither the mode
            // nor the list.
            mainActivity.sendCommand((byte) 55, (byte) 0);
        } else if (v == btnBattleRoyale) {
            mainActivity.sendCommand((byte) 77, (byte) 0);
        } else if (v == btnFilter) {
            mainActivity.sendCommand((byte) 46, (byte) 0);
        } else if (v == btnClanHouse) {
            mainActivity.sendCommand((byte) 61, (byte) 0);
        } else if (v == btnNameColors) {
            // Without an account, a command is sent instead of opening the colour menu.
            if (mainActivity.playerSettings.account == null) {
                mainActivity.sendCommand((byte) 12, (byte) 0);
                return;
            }

            new AlertDialog.Builder(mainActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Choose_Menu))
                    .setMessage(getString(R.string.Choose_Menu))
                    .setNegativeButton(getString(R.string.NAME_COLOR), new DialogButtonListener2(this, 1))
                    .setPositiveButton(getString(R.string.BLOB_COLOR), new DialogButtonListener2(this, 2)).show();
        }
    }

    /**
     * Normalizes the typed name, writes it back in the player's font, then reads the field again
     * so the check sees exactly the text shown. On failure the field gets an error and a toast; on
     * success the name becomes the player's alias. Returns false if the activity is gone.
     */
    public final boolean validateName() {
        if (mainActivity == null) return false;
        nameField.setError(null);
        String name = NameValidator.sanitize(nameField.getText().toString());
        nameField.setText(UiHelper.styleTextWithFont(name, mainActivity.playerSettings.getAliasBytes(), mainActivity.playerSettings.playerAliasFont, mainActivity));

        name = nameField.getText().toString();

        if (!NameValidator.isValid(name)) {
            mainActivity.showToastMessage(0, getString(R.string.Name_Invalid_) + " (" + name + ")");
            nameField.setError(getString(R.string.Name_Invalid_));
            return false;
        }

        mainActivity.playerSettings.playerAlias = name;
        return true;
    }

    /**
     * Applies the upper bound first, then the lower one. With maxPageIndex 9, a page of 10 becomes
     * 9, and a page of -1 becomes 0.
     */
    public final void clampPageIndex() {
        if (pageIndex > maxPageIndex)
            pageIndex = maxPageIndex;

        if (pageIndex < 0)
            pageIndex = 0;
    }

    /**
     * Clears the adapter for the current mode and sends that mode's request for the current page.
     * It then disables the mode buttons, starts the 250 ms timer and starts or stops the
     * one-second auto refresh.
     */
    public final void refreshList() {
        loadingText.setVisibility(View.VISIBLE);
        ByteTag mode = mainActivity.lobbyMode;

        // Friends are fetched 100 at a time from offset 100*pageIndex. Page 2 asks for entries 200
        // to 299, and the label reads 3/20 when maxPageIndex is 19.
        if (mode == ByteTag.LARGE4) {
            pageCountText.setText((pageIndex + 1) + "/" + (maxPageIndex + 1));
            friendAdapter.clear();
            friendAdapter.startIndex = 100 * pageIndex;
            friendAdapter.count = 100;
            friendAdapter.notifyDataSetChanged();
            mainActivity.networkExecutors.getFriends(100 * pageIndex, 100, searchText, mainActivity.showFriendRequests, mainActivity.showFriendInvites, new FriendListCallbacks(this));
        } else if (mode == ByteTag.LARGE5) {
            pageCountText.setText((pageIndex + 1) + "/" + (maxPageIndex + 1));
            clanInviteAdapter.clear();
            clanInviteAdapter.notifyDataSetChanged();
            mainActivity.networkExecutors.sendRequest("GetClanInvites", null, false, new MultiCallback(new FriendListCallbacks(this), 0x1b));
        } else if (mode == ByteTag.LARGE7) {
            pageCountText.setText((pageIndex + 1) + "/" + (maxPageIndex + 1));
            clanRequestAdapter.clear();
            clanRequestAdapter.notifyDataSetChanged();
            mainActivity.networkExecutors.sendRequest("GetClanJoinRequests", null, false, new RequestDispatcher(new FriendListCallbacks(this), 1));
        } else if (mode == ByteTag.LARGE6) {
            pageCountText.setText((pageIndex + 1) + "/" + (maxPageIndex + 1));
            clanAdapter.clear();
            clanAdapter.notifyDataSetChanged();
            // Clan members use the same 100-per-page offset as friends, filtered by the search
            // text.
            mainActivity.networkExecutors.getClanMembers(mainActivity.playerSettings.clanName, 100 * pageIndex, searchText, new FriendListCallbacks(this));
        } else if (mode == ByteTag.LARGE9) {
            arenaSoloAdapter.clear();
            arenaSoloAdapter.notifyDataSetChanged();
            arenaTeamAdapter.clear();
            arenaTeamAdapter.notifyDataSetChanged();
            pageCountText.setText((pageIndex + 1) + "");
            if (arenaType == 1)
                mainActivity.gameServer.requestRankings(pageIndex * 10);
            else
                mainActivity.gameServer.requestClanRankings(pageIndex * 10);
        } else if (mode == ByteTag.LARGE8) {
            privateGamesAdapter.clear();
            privateGamesAdapter.notifyDataSetChanged();
            pageCountText.setText((pageIndex + 1) + "");
            mainActivity.gameServer.requestLeaderboard(pageIndex * 10, mainActivity.playerSettings.showAllClanWars);
        } else {
            pageCountText.setText((pageIndex + 1) + "");
            GameSession session = mainActivity.gameServer;
            int pageSize = mainActivity.pageSize;
            int offset = pageIndex * pageSize;
            ByteTag lobbyMode = mainActivity.lobbyMode;
            GameMode filterMode = mainActivity.pendingView;
            Byte filterCategory = mainActivity.gameSizeFilter;
            Boolean filterHidden = mainActivity.mayhemFilter;
            Integer filterMin = mainActivity.minPlayersFilter;
            Integer filterMax = mainActivity.maxPlayersFilter;
            Byte filterRegion = mainActivity.splitFilter;
            Boolean filterLocked = mainActivity.allowClickFilter;
            Boolean filterRanked = mainActivity.allowMassBoostFilter;
            boolean longSession = session.longIdleTimeout && mainActivity.filterEnabled;
            Boolean filterCustom = mainActivity.allowRecombineFilter;
            // The packet is built and sent while holding the session's monitor, so it is
            // serialized with any other code that synchronizes on the same session.
            synchronized (session) {
                PacketOutputStream packet = new PacketOutputStream();
                Transport transport = session.transport;
                transport.send(GenericPacket.encodeConfig(packet, transport.getLatency(), (short) offset, (byte) pageSize, lobbyMode, filterMode, filterCategory,
                        filterHidden, filterMin, filterMax, filterRegion, filterLocked, filterRanked, longSession, session.transport.getClientId(), filterCustom));
            }
        }

        // After each request, the mode buttons are disabled so the user cannot switch modes again
        // right away. onResume re-enables some of them.
        btnPrivateGames.setEnabled(false);
        btnChat.setEnabled(false);
        btnFriends.setEnabled(false);
        btnClan.setEnabled(false);
        btnClanWar.setEnabled(false);
        btnArena.setEnabled(false);
        btnTourney.setEnabled(false);
        btnBattleRoyale.setEnabled(false);
        btnArenaSolo.setEnabled(false);
        btnArenaTeam.setEnabled(false);

        // Replaces any pending one-shot timer, so rapid page or mode changes leave only the last
        // 250 ms task.
        scheduleRefresh();

        // Only modes 8 and 9 poll every second; switching to any other mode shuts the poll down.
        ByteTag mode2 = mainActivity.lobbyMode;
        if (mode2 == ByteTag.LARGE8 || mode2 == ByteTag.LARGE9)
            startAutoRefresh();
        else
            stopAutoRefresh();
    }

    /**
     * Maps spinner position 0 to clan members, 1 to invites and 2 to join requests. A player
     * without a clan is always sent to members, and updateMenuButtons then turns that into
     * invites.
     */
    public final void selectClanMode(int mode) {
        ByteTag target = ByteTag.LARGE6; // clan members
        if (mainActivity.playerSettings.clanName == null)
            mainActivity.lobbyMode = target;
        else {
            switch (mode) {
                case 1:
                    target = ByteTag.LARGE5; // clan invites
                    break;
                case 2:
                    target = ByteTag.LARGE7; // join requests
                    break;
            }
            if (mainActivity.lobbyMode != target)
                mainActivity.lobbyMode = target;
        }
    }

    /**
     * Forwards the removed id to a UI-thread task; it is dropped once the activity is gone.
     */
    @Override
    public final void onRemove(int id) {
        if (mainActivity == null) return;
        mainActivity.runOnUiThread( new ListRefreshTask(this, id, 1) );
    }

    /**
     * Forwards all five values to a UI-thread task.
     */
    @Override
    public final void onChange(int id, String name, Tier tier, int mode, int region) {
        if (mainActivity == null) return;
        mainActivity.runOnUiThread( new DeferredCallRunnable(this, id, name, tier, mode, region, 0) );
    }

    /**
     * Forwards the spawn values to a UI-thread task.
     */
    @Override
    public final void onSpawn(app.game.model.Tier tier, int x, int y, int radius, int mass) {
        if (mainActivity == null) return;
        mainActivity.runOnUiThread( new FragmentRefreshRunnable(this, mass, tier, radius, x, y, 0) );
    }

    @Override
    public final void onMessage(GameLoop filter) {
    }

    /**
     * Hands the finished contour to a UI-thread task.
     */
    @Override
    public final void finishContour(ArrayList contour) {
        if (mainActivity == null) return;
        mainActivity.runOnUiThread( new BitmapUiUpdate(4, this, contour) );
    }

    /**
     * Restarts the poll: an existing executor is shut down first, then a new single thread runs a
     * task one second after start and one second after each run ends. stopAutoRefresh takes the
     * same lock again, which is allowed because Java monitors are reentrant.
     */
    public final void startAutoRefresh() {
        synchronized (executorLock) {
            stopAutoRefresh();
            refreshExecutor = Executors.newSingleThreadScheduledExecutor();
            refreshExecutor.scheduleWithFixedDelay(new DelayedUiTask(this, 1), 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Keeps at most one pending timer. Each call cancels the previous timer and schedules a single
     * task 250 ms later on a new timer thread.
     */
    public final void scheduleRefresh() {
        synchronized (timerLock) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }

            refreshTimer = new Timer();
            refreshTimer.schedule(new DelayedUiTask(this, 0), 250);
        }
    }

    /**
     * shutdown stops the periodic task from being scheduled again. A run already in progress may
     * still finish.
     */
    public final void stopAutoRefresh() {
        synchronized (executorLock) {
            if (refreshExecutor != null) {
                refreshExecutor.shutdown();
                refreshExecutor = null;
            }
        }
    }

    /**
     * Rebuilds the controls for the current mode. It hides or resets everything, then shows what
     * the mode uses, selects its adapter and sets maxPageIndex, and finally clamps the page and
     * enables next and previous from the result.
     */
    public final void updateMenuButtons() {
        // Modes 6 and 7 need a clan, so a player without one is moved to mode 5 before anything is
        // drawn.
        if (mainActivity.playerSettings.clanName == null && (mainActivity.lobbyMode == ByteTag.LARGE6 || mainActivity.lobbyMode == ByteTag.LARGE7))
            mainActivity.lobbyMode = ByteTag.LARGE5;

        btnPrivateGames.setBackgroundResource(R.drawable.menu_background_unselected);
        btnChat.setBackgroundResource(R.drawable.menu_background_unselected);
        btnFriends.setBackgroundResource(R.drawable.menu_background_unselected);
        btnClan.setBackgroundResource(R.drawable.menu_background_unselected);
        btnClanWar.setBackgroundResource(R.drawable.menu_background_unselected);
        btnArena.setBackgroundResource(R.drawable.menu_background_unselected);
        btnArenaSolo.setBackgroundResource(R.drawable.menu_background_unselected);
        btnArenaTeam.setBackgroundResource(R.drawable.menu_background_unselected);
        btnTourney.setBackgroundResource(R.drawable.menu_background_unselected);
        btnBattleRoyale.setBackgroundResource(R.drawable.menu_background_unselected);
        llArenaType.setVisibility(View.GONE);

        btnCreate.setVisibility(View.GONE);
        btnCreate.setEnabled(false);
        btnJoin.setVisibility(View.GONE);
        btnPrev.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        pageCountText.setVisibility(View.GONE);
        pageCountText.setText("");
        friendCountText.setVisibility(View.GONE);
        friendCountText.setText("");
        btnSearch.setVisibility(View.GONE);
        statusGroup.setVisibility(View.GONE);
        llName.setVisibility(View.GONE);
        cbShowAll.setVisibility(View.GONE);
        cbFriendRequests.setVisibility(View.GONE);
        cbFriendInvites.setVisibility(View.GONE);
        clanModeSpinner.setVisibility(View.GONE);
        btnClanHouse.setVisibility(View.GONE);

        btnFilter.setVisibility(mainActivity.lobbyMode == ByteTag.LARGE2 ? View.VISIBLE : View.GONE);
        // The filter button turns green when any lobby filter is set, meaning a filter field is
        // non-null or the long-idle option is on with filtering enabled.
        btnFilter.setBackgroundResource(mainActivity.pendingView != null || mainActivity.gameSizeFilter != null || mainActivity.mayhemFilter != null || mainActivity.minPlayersFilter != null || mainActivity.maxPlayersFilter != null || mainActivity.splitFilter != null
                || mainActivity.allowClickFilter != null || mainActivity.allowMassBoostFilter != null || mainActivity.allowRecombineFilter != null || (mainActivity.gameServer.longIdleTimeout && mainActivity.filterEnabled) ? R.drawable.button_menu_green : R.drawable.button_menu);

        switch (mainActivity.lobbyMode.value) {
            case 2:
                btnPrivateGames.setBackgroundResource(R.drawable.menu_background_selected);
                lobbyList.setAdapter(lobbyAdapter);
                lobbyAdapter.notifyDataSetChanged();
                btnCreate.setVisibility(View.VISIBLE);
                btnCreate.setEnabled(true);
                btnCreate.setText(getString(R.string.CREATE));
                btnJoin.setVisibility(View.VISIBLE);
                btnJoin.setText(getString(R.string.JOIN));
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                llName.setVisibility(View.GONE);
                pageCountText.setVisibility(View.VISIBLE);
                // Mode 2 and mode 3 share this layout. Mode 3 also shows the name row, because
                // creating or joining there checks the name.
                pageCountText.setText("1");
                maxPageIndex = Integer.MAX_VALUE;
                break;
            case 3:
                btnChat.setBackgroundResource(R.drawable.menu_background_selected);
                lobbyList.setAdapter(lobbyAdapter);
                lobbyAdapter.notifyDataSetChanged();
                btnCreate.setVisibility(View.VISIBLE);
                btnCreate.setEnabled(true);
                btnCreate.setText(getString(R.string.CREATE));
                btnJoin.setVisibility(View.VISIBLE);
                btnJoin.setText(getString(R.string.JOIN));
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                llName.setVisibility(View.VISIBLE);
                pageCountText.setVisibility(View.VISIBLE);
                pageCountText.setText("1");
                maxPageIndex = Integer.MAX_VALUE;
                break;
            case 4:
                btnFriends.setBackgroundResource(R.drawable.menu_background_selected);
                lobbyList.setAdapter(friendAdapter);
                friendAdapter.notifyDataSetChanged();
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                btnSearch.setBackgroundResource(searchText.isEmpty() ? R.drawable.button_menu : R.drawable.button_menu_green);
                pageCountText.setVisibility(View.VISIBLE);
                // Placeholder label; refreshList overwrites it with the real page count right
                // after. maxPageIndex 19 allows 20 pages of 100 friends.
                pageCountText.setText("1/10");
                friendCountText.setVisibility(View.VISIBLE);
                friendCountText.setText(getString(R.string.Friends) + "\n" + friendCount + "/2000");
                cbFriendRequests.setVisibility(View.VISIBLE);
                cbFriendInvites.setVisibility(View.VISIBLE);
                statusGroup.setVisibility(View.VISIBLE);
                btnCreate.setVisibility(View.VISIBLE);
                btnCreate.setEnabled(true);
                btnCreate.setText(getString(R.string.REFRESH));
                btnJoin.setText(R.string.REQUEST_FRIEND);
                btnJoin.setVisibility(View.VISIBLE);
                maxPageIndex = 19;
                break;
            case 5:
                btnClan.setBackgroundResource(R.drawable.menu_background_selected);
                lobbyList.setAdapter(clanInviteAdapter);
                clanInviteAdapter.notifyDataSetChanged();
                statusGroup.setVisibility(View.VISIBLE);
                btnCreate.setVisibility(View.VISIBLE);
                btnCreate.setEnabled(true);
                btnCreate.setText(getString(R.string.REFRESH));
                btnJoin.setText(R.string.JOIN_CLAN);
                btnJoin.setVisibility(View.VISIBLE);
                clanModeSpinner.setVisibility(View.VISIBLE);
                // In the invite view the spinner stays disabled for a player without a clan, who
                // therefore cannot switch to the member or request views.
                clanModeSpinner.setEnabled(mainActivity.playerSettings.clanName != null);
                maxPageIndex = 9;
                break;
            case 6:
                btnClan.setBackgroundResource(R.drawable.menu_background_selected);
                lobbyList.setAdapter(clanAdapter);
                clanAdapter.notifyDataSetChanged();
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                btnSearch.setBackgroundResource(searchText.isEmpty() ? R.drawable.button_menu : R.drawable.button_menu_green);
                pageCountText.setVisibility(View.VISIBLE);
                pageCountText.setText("1/10");
                statusGroup.setVisibility(View.VISIBLE);
                btnCreate.setVisibility(View.VISIBLE);
                btnCreate.setEnabled(true);
                btnCreate.setText(getString(R.string.REFRESH));
                btnJoin.setText(getString(R.string.INVITE_MEMBER));
                btnJoin.setVisibility(View.VISIBLE);
                btnClanHouse.setVisibility(View.VISIBLE);
                clanModeSpinner.setVisibility(View.VISIBLE);
                clanModeSpinner.setEnabled(true);
                maxPageIndex = 9;
                break;
            case 7:
                btnClan.setBackgroundResource(R.drawable.menu_background_selected);
                lobbyList.setAdapter(clanRequestAdapter);
                clanRequestAdapter.notifyDataSetChanged();
                statusGroup.setVisibility(View.VISIBLE);
                btnCreate.setVisibility(View.VISIBLE);
                btnCreate.setEnabled(true);
                btnCreate.setText(getString(R.string.REFRESH));
                btnJoin.setText(R.string.INVITE_MEMBER);
                btnJoin.setVisibility(View.VISIBLE);
                clanModeSpinner.setVisibility(View.VISIBLE);
                clanModeSpinner.setEnabled(mainActivity.playerSettings.clanName != null);
                maxPageIndex = 19;
                break;
            case 8:
                btnClanWar.setBackgroundResource(R.drawable.menu_background_selected);
                lobbyList.setAdapter(privateGamesAdapter);
                privateGamesAdapter.notifyDataSetChanged();
                btnCreate.setText(getString(R.string.CREATE));
                btnCreate.setVisibility(View.VISIBLE);
                // The create button is shown disabled; updatePrivateGamesState enables it once the
                // player is known to be in no room.
                btnCreate.setEnabled(false);
                btnJoin.setVisibility(View.GONE);
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                pageCountText.setVisibility(View.VISIBLE);
                pageCountText.setText("1");
                cbShowAll.setVisibility(View.VISIBLE);
                maxPageIndex = Integer.MAX_VALUE;
                break;
            case 9:
                btnArena.setBackgroundResource(R.drawable.menu_background_selected);
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                pageCountText.setVisibility(View.VISIBLE);
                pageCountText.setText("1");
                // The arena view swaps between two adapters. In both, the enter button starts
                // disabled until a state update arrives through updateArenaState or
                // updateTourneyState.
                llArenaType.setVisibility(View.VISIBLE);
                // zero-based index of the arena type: 0 is solo, 1 is team
                switch (androidx.fragment.app.x0_2.g(arenaType)) {
                    case 0: {
                        btnArenaSolo.setBackgroundResource(R.drawable.menu_background_selected);
                        lobbyList.setAdapter(arenaSoloAdapter);
                        arenaSoloAdapter.notifyDataSetChanged();
                        btnCreate.setText(getString(R.string.ENTER));
                        btnCreate.setVisibility(View.VISIBLE);
                        btnCreate.setEnabled(false);
                        btnJoin.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        btnArenaTeam.setBackgroundResource(R.drawable.menu_background_selected);
                        lobbyList.setAdapter(arenaTeamAdapter);
                        arenaTeamAdapter.notifyDataSetChanged();
                        btnCreate.setText(getString(R.string.ENTER));
                        btnCreate.setVisibility(View.VISIBLE);
                        btnCreate.setEnabled(false);
                        btnJoin.setVisibility(View.VISIBLE);
                        btnJoin.setText(R.string.MANAGE_TEAMS);
                        btnJoin.setEnabled(false);
                        break;
                    }
                }
                maxPageIndex = Integer.MAX_VALUE;
                break;
        }

        // Mode changes can lower maxPageIndex, so the page is clamped here. Next is enabled only
        // below the bound and previous only above page 0.
        clampPageIndex();
        btnNext.setEnabled(pageIndex < maxPageIndex);
        btnPrev.setEnabled(pageIndex > 0);
    }

    /**
     * Hands the arena offset and state to updateArenaState on the UI thread; the reason is not
     * used.
     */
    @Override
    public final void onStateChanged(int offset, CellType state, Status2 reason) {
        if (mainActivity == null) return;
        mainActivity.runOnUiThread(() -> updateArenaState(offset, state));
    }

    /**
     * Passes the clan-war list to showPrivateGames on the UI thread.
     */
    @Override
    public final void onUpdateList(int mode, ArrayList list) {
        if (mainActivity == null) return;
        mainActivity.runOnUiThread(() -> showPrivateGames(mode, list));
    }

    /**
     * The clan-war rooms of the LARGE8 list replace the adapter's rows; myId is the room the
     * player is in (-1 for none).
     */
    public final void showPrivateGames(int myId, ArrayList list) {
        // A reply can arrive after the activity is gone, so it is dropped in that case. The
        // loading text is hidden only if the user is still in mode 8 when the reply lands.
        if (mainActivity == null)
            return;
        privateGamesAdapter.clear();
        privateGamesAdapter.addAll(list);
        updatePrivateGamesState(myId);
        if (mainActivity.lobbyMode == ByteTag.LARGE8)
            loadingText.setVisibility(View.GONE);
    }

    /**
     * For solo arenas, enter and join are enabled only when the state is NONE or LARGE, and only
     * on buttons that are visible. The adapter receives the id and state in either arena mode and
     * redraws.
     */
    public final void updateArenaState(int myId, CellType arenaState) {
        boolean team1 = arenaState == CellType.NONE || arenaState == CellType.LARGE;
        if (arenaType == 1) {
            if (btnCreate.getVisibility() == View.VISIBLE)
                btnCreate.setEnabled(team1);
            if (btnJoin.getVisibility() == View.VISIBLE)
                btnJoin.setEnabled(team1);
        }

        arenaSoloAdapter.myId = myId;
        arenaSoloAdapter.arenaState = arenaState;
        arenaSoloAdapter.notifyDataSetChanged();
    }

    /**
     * In mode 8 the buttons are enabled only when myId is -1, meaning the player is in no clan-war
     * room. The adapter gets the id either way to mark the player's room.
     */
    public final void updatePrivateGamesState(int myId) {
        if (btnCreate.getVisibility() == View.VISIBLE && mainActivity.lobbyMode == ByteTag.LARGE8)
            if (btnCreate.getVisibility() == View.VISIBLE)
                btnCreate.setEnabled(myId == -1);

        if (btnJoin.getVisibility() == View.VISIBLE && mainActivity.lobbyMode == ByteTag.LARGE8)
            if (btnCreate.getVisibility() == View.VISIBLE)
                btnJoin.setEnabled(myId == -1);

        privateGamesAdapter.selfId = myId;
        privateGamesAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as updateArenaState for team arenas. The buttons are enabled when the state is
     * NONE or PLATINUM, and the adapter always receives the state and the win and loss counts.
     */
    public final void updateTourneyState(Tier tourneyState, int wins, int losses) {
        if (arenaType == 2) {
            boolean enabled = tourneyState == Tier.NONE || tourneyState == Tier.PLATINUM;
            if (btnCreate.getVisibility() == View.VISIBLE)
                btnCreate.setEnabled(enabled);
            if (btnJoin.getVisibility() == View.VISIBLE)
                btnJoin.setEnabled(enabled);
        }

        arenaTeamAdapter.state = tourneyState;
        arenaTeamAdapter.wins = wins;
        arenaTeamAdapter.losses = losses;
        arenaTeamAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the checked radio button to a status. The server is told only when the status really
     * changed, while preferences are saved on every call.
     */
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedRadioButtonId) {
        if (radioGroup == statusGroup) {
            RelationState prevVal = mainActivity.playerSettings.desiredStatus;
            if (checkedRadioButtonId == R.id.rbOnline)
                mainActivity.playerSettings.desiredStatus = RelationState.ONLINE;
            else if (checkedRadioButtonId == R.id.rbHidden)
                mainActivity.playerSettings.desiredStatus = RelationState.HIDDEN;
            else if (checkedRadioButtonId == R.id.rbOffline)
                mainActivity.playerSettings.desiredStatus = RelationState.APPEAR_OFFLINE;

            if (prevVal != mainActivity.playerSettings.desiredStatus)
                mainActivity.gameServer.setVisibility(mainActivity.playerSettings.desiredStatus);

            mainActivity.playerSettings.savePreferences(mainActivity.getPreferences(Context.MODE_PRIVATE).edit());
        }
    }

    @Override
    public final void onPlayersUpdated(ArrayList players, boolean myTeamHasFlag) {
    }

    /**
     * Both callbacks move the clan spinner, to members (0) or invites (1). The next clan button
     * click then opens that view.
     */
    @Override
    public final void onStatusChanged(int index) {
        clanModeSpinner.setSelection(0);
    }

    @Override
    public final void onConnected() {
        clanModeSpinner.setSelection(1);
    }

    /**
     * Passes every detail of the changed entry to a UI-thread task.
     */
    @Override
    public final void onDetailedChange(int id, String username, Tier tier, int mode, int region, boolean usingPassword, ArrayList gameModes, ArrayList stateFlags, ArrayList ffaRank, ArrayList permissionFlags, ArrayList serverRegion) {
        if (mainActivity == null) return;
        mainActivity.runOnUiThread( new ListUpdateTask(this, tier, id, username, mode, usingPassword, ffaRank, gameModes, stateFlags, permissionFlags, serverRegion, region, 0) );
    }

    /**
     * Passes the player list, game mode, own state and hidden flag to a UI-thread task.
     */
    @Override
    public final void onListUpdated(List players, int gamemode, CellType ownState, boolean hid) {
        if (mainActivity == null) return;
        mainActivity.runOnUiThread( new ListUpdateRunnable(this, ownState, gamemode, hid, players, 0) );
    }

    @Override
    public final void addCurve(ArrayList players, ArrayList teams, ArrayList scores, float progress, ArrayList extras) {
    }

    @Override
    public final void onGameStateUpdated(BattleStats battleStats, account.AccountInfo accountInfo, HashSet banList, String grantedPermissions, String login, byte[] androidId, boolean session, HashSet unlocks, boolean endgameInProgress, HashSet targetPlayerNames, HashMap msg, HashSet callbackContext, HashSet playerId, HashSet signedInPlayerId, HashSet extraIds, boolean verifiedEmail, HashSet playerNames, boolean playerInRoyale) {

    }

    @Override
    public final void onRoomJoined(String alias, byte[] aliasBytes, String memberListJson, String message, byte[] otherIdBytes, Kind[] commands, int playerLimit, int messageCount, long permissionFlags, Rank response, long packetType, int triggerType, boolean flag, Rank rank, int remoteClientId, int type, String otherId, byte[] accessBytes, Date out, Rank triggerById, int senderId, boolean verified, int accountId) {

    }
}
