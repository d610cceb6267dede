/*
 * Switches the activity from its current screen to a requested one, chosen by a byte screen number
 * and a byte stack mode, and is run as a Runnable against the shared MainActivity state. run first
 * may redirect screen 6 to screen 1. It then saves preferences or releases state tied to the
 * screen being left, and sets the progress bar, orientation and sensor listener. Next it swaps the
 * fragment shown in R.id.fragment_container, and updates the activity's screenStack, returnMode,
 * previousScreen and currentScreen. canPushCurrentScreen decides whether the screen being left is
 * recorded in screenStack, based on the mode stored by the previous transition.
 */
package app.ui2;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import java.util.Objects;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.logging.Level;

import app.game.BattleEngine;
import app.game.GameSession;
import app.network2.PlayerSettings;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * One instance describes one transition. The activity, target screen and stack mode are fixed in
 * the constructor, and run reads and writes many activity fields, so the result depends on the
 * activity state at the moment run executes, not when the instance was built. run touches views
 * and the FragmentManager, which Android requires on the main thread.
 */
public final class ScreenTransition implements Runnable {

    /**
     * Activity whose fields and views every step of the transition reads and mutates; it is the
     * only state this class shares with other code.
     */
    public final MainActivity activity;
    /**
     * Requested screen number. It is only a request: run may replace 6 with 1 and does nothing at
     * all when the result equals the current screen.
     */
    public final byte targetScreen;
    /**
     * How screenStack is updated: 3 clears it, 4 unwinds to an existing entry or pushes, 2 records
     * nothing, any other value pushes. It is also stored into activity.returnMode, with 2 stored
     * as 0.
     */
    public final byte stackMode;

    /**
     * Stores the three values without checking them, so an unknown screen number reaches run
     * unchanged and simply matches no fragment branch.
     */
    public ScreenTransition(MainActivity activity, byte targetScreen, byte stackMode) {
        this.activity = activity;
        this.targetScreen = targetScreen;
        this.stackMode = stackMode;
    }

    /**
     * Returns true only when the previous transition's returnMode was 0 or 4 and the current
     * screen is not already the stack's top entry, so the same screen is never pushed twice in a
     * row. Example: returnMode 4, top entry 9, currentScreen 9 gives false; with currentScreen 4
     * it gives true. A null returnMode, or any other mode such as 1 or 3, gives false.
     */
    public final boolean canPushCurrentScreen() {
        // Starts permissive; each failing condition below only ever switches it to false.
        boolean result = true;

        // returnMode is a nullable Byte, so the null test must come first; comparing a null Byte
        // with 0 would unbox it and throw.
        if (activity.returnMode != null && (activity.returnMode == 0 || activity.returnMode == 4)) {
            // An empty stack has no top entry to compare, so pushing is allowed and result stays
            // true.
            if (!activity.screenStack.isEmpty()) {
                Byte firstEntry = activity.screenStack.peek();
                Objects.requireNonNull(firstEntry);
                // Compares the boxed top entry with currentScreen by value.
                if (firstEntry == activity.currentScreen) {
                    result = false;
                }
            }
        } else {
            // Reached for a null returnMode or for any mode other than 0 and 4, so no history is
            // recorded after those transitions.
            result = false;
        }

        return result;
    }

    /**
     * Performs the whole transition. Order matters: preferences are saved and screen-specific
     * state is released while currentScreen still names the old screen. The new fragment is
     * committed before the stack is updated, and the stack is updated before currentScreen
     * changes, because the stack pushes the old value. executePendingTransactions then runs before
     * the final layout calls so they see the new fragment. If newScreen already equals
     * currentScreen, or isTransitionBlocked returns true, only the counter below changes.
     */
    @Override
    public void run() {
        PlayerSettings settings = activity.playerSettings;
        GameSession session = activity.gameServer;

        // Incremented here and decremented in the finally block, so every exit path, including an
        // exception from a fragment or view call, leaves serverState at its earlier value.
        ++activity.serverState;
        byte newScreen = targetScreen;

        // The try exists for the finally below; exceptions are not caught here and still propagate
        // to the caller after the counter is restored.
        try {
            // Screen 6 is only shown while the session is connected or offline. Otherwise the transition
            // goes to screen 1 instead, and every later check sees 1.
            if (newScreen == 6 && !session.isConnectedState() && !session.isOfflineState()) {
                Level level = Level.INFO;
                newScreen = 1;
            }

            // A request for the screen already shown is ignored entirely: no fragment churn, no
            // stack change, no preference save. Example: currentScreen 11 and targetScreen 11 do
            // nothing. A redirected 6 that becomes 1 while 1 is current also does nothing.
            if (newScreen != activity.currentScreen && !activity.isTransitionBlocked()) {
                // Screen 1 resets game state and shows the menu views before the fragment swap;
                // every other screen hides them.
                if (newScreen == 1) {
                    activity.resetGameState();
                    activity.setMenuActive(true);
                    activity.showMenuViews();
                } else {
                    activity.hideMenuViews();
                }

                // Runs for every transition that passes the guard, regardless of target screen.
                session.resetIdleTimer();

                // One FragmentManager is used for all the pops, transactions and the final
                // executePendingTransactions call.
                FragmentManager fm = activity.getSupportFragmentManager();

                // Switches on the screen being left, not the one being entered, so settings
                // changed on these screens are written to the activity's private preferences
                // before they are replaced. Any screen not listed saves nothing.
                switch (activity.currentScreen) {
                    case 1:
                    case 4:
                    case 9:
                    case 22:
                    case 25:
                    case 37:
                    case 45:
                    case 48:
                    case 54:
                    case 75:
                    case 64:
                    case 65:
                        settings.savePreferences(activity.getPreferences(Context.MODE_PRIVATE).edit());
                        break;
                    // Same save as the group above; leaving screens 11 to 16 also writes the
                    // preferences.
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        settings.savePreferences(activity.getPreferences(Context.MODE_PRIVATE).edit());
                        break;
                }

                // The lobby fragment reference is only kept while screen 5 is current; the screen
                // 5 branch below creates a fresh one on each entry.
                if (activity.currentScreen == 5) {
                    activity.lobbyScreen = null;
                }

                View progressBar = activity.progressBar;
                // Visible only when session.longIdleTimeout is true and the new screen is neither
                // 10 nor 1. Example: longIdleTimeout true and newScreen 4 shows it; the same flag
                // with newScreen 10 hides it; longIdleTimeout false always hides it.
                progressBar.setVisibility((!session.longIdleTimeout || newScreen == 10 || newScreen == 1) ? View.GONE : View.VISIBLE);

                // engine may be null; the screen 2, 3 and 39 branch checks it before use.
                BattleEngine engine = session.getWorld();
                // Only entering screen 10 with controlMode 5 locks orientation and starts the
                // sensors. Every other transition, including leaving screen 10, unlocks
                // orientation and unregisters the activity as a sensor listener, so sensor events
                // stop outside that case.
                if (newScreen == 10 && settings.controlMode == 5) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    activity.startSensors();
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    // Any exception from the sensor service lookup or unregister is swallowed, so
                    // the transition continues even when the service is unavailable or nothing was
                    // registered.
                    try {
                        ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(activity);
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                        e.getMessage();
                    }
                }

                // Passes null before the branches, which may then set a new message such as the
                // paused, connecting or joining text.
                activity.showStatusMessage(null);

                View spectateSpectrum = activity.spectateView;
                // Hidden on every transition; only the screen 10 branch can make it visible again.
                spectateSpectrum.setVisibility(View.GONE);

                // Every fragment branch repeats the same sequence: pop the current screen, a
                // transaction that puts the new fragment into the container and records it under
                // its tag, then commit. Keep the two tag arguments equal when adding a screen.
                if (newScreen == 0) {
                    // Screen 0 shows the same HomeFragment under the same tag as screen 1. Unlike
                    // 1, it activates the menu and resets game state here rather than in the
                    // earlier newScreen == 1 step, and it leaves the auto flags alone.
                    activity.setMenuActive(true);
                    activity.resetGameState();

                    // Pop then add keeps the FragmentManager back stack from growing across
                    // transitions: each fragment branch removes the top entry before adding one.
                    // Screen history is kept in activity.screenStack instead.
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new HomeFragment(), "ra.x3");
                    ft.addToBackStack("ra.x3");
                    ft.commit();
                } else if (newScreen == 1) {
                    // Returning to screen 1 clears all four auto flags, so a later connection does
                    // not join, spectate or host without a new request.
                    activity.autoConnect = false;
                    activity.autoJoin = false;
                    activity.autoSpectate = false;
                    activity.autoHost = false;

                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new HomeFragment(), "ra.x3");
                    ft.addToBackStack("ra.x3");
                    ft.commit();
                } else if (newScreen == 4) {
                    // Clears overlays before the browser fragment replaces the current one.
                    activity.resetOverlays();

                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new LobbyBrowserFragment(), "ra.r4");
                    ft.addToBackStack("ra.r4");
                    ft.commit();
                } else if (newScreen == 5) {
                    // A new LobbyFragment is built from session.roomName on every entry and kept
                    // on the activity so other code can reach it while screen 5 is current;
                    // leaving 5 sets it back to null.
                    activity.lobbyScreen = new LobbyFragment(session.roomName);
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, activity.lobbyScreen, "ra.t4");
                    ft.addToBackStack("ra.t4");
                    ft.commit();

                    // Runs after commit, which only schedules the transaction, so the lobby
                    // fragment is not yet attached at this point.
                    activity.resetOverlays();
                } else if (newScreen == 6) {
                    // Pauses only when all three hold: sessionPhase is 0, the game view (10) is
                    // being left, and the local player still has alivePieces above 0. Example: 10
                    // to 6 with 3 pieces pauses; with 0 pieces, or coming from screen 4, it does
                    // not.
                    if (session.sessionPhase == 0 && activity.currentScreen == 10 && engine.getLocalPlayer().alivePieces > 0) {
                        activity.pauseGame();
                        activity.showStatusMessage(activity.getString(R.string.PAUSED));
                    }

                    // Runs whether or not the game was paused above.
                    activity.resetOverlays();

                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new GameMenuFragment(), "ra.t3");
                    ft.addToBackStack("ra.t3");
                    ft.commit();
                } else if (newScreen == 9) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new LeaderboardsFragment(), "ra.e4");
                    ft.addToBackStack("ra.e4");
                    ft.commit();
                } else if (newScreen == 2 || newScreen == 3 || newScreen == 39) {
                    // Screens 2, 3 and 39 add no fragment and do not pop the back stack; they only
                    // show the connecting message and reset the local player when a world exists.
                    activity.showStatusMessage(activity.getString(R.string.Connecting___));

                    if (engine != null) {
                        engine.resetLocalPlayer();
                    }
                } else if (newScreen == 7 || newScreen == 8) {
                    // Screens 7 and 8 also leave the fragment back stack untouched and switch
                    // straight to the game view while the joining message is shown.
                    activity.showStatusMessage(activity.getString(R.string.JOINING___));

                    activity.enterGameView();
                } else if (newScreen == 10) {
                    // The spectate list is shown only when the local player's deathFade has
                    // reached 1.0 and the menu screen 6 is being left. The adapter is cleared
                    // first so exactly one Spectating entry is listed.
                    if (session.getWorld().getLocalPlayer().deathFade >= 1.0F && activity.currentScreen == 6) {
                        activity.spectateAdapter.clear();
                        activity.spectateAdapter.add(activity.getString(R.string.Spectating));
                        activity.spectateAdapter.notifyDataSetChanged();
                        activity.spectateView.setVisibility(View.VISIBLE);
                    }

                    // Both calls run on every entry to screen 10, whether or not the spectate list
                    // was shown.
                    activity.resetOverlays();
                    activity.enterGameView();

                    // Screen 10 adds no fragment. After the pop the game view stays visible.
                    fm.popBackStackImmediate();
                } else if (newScreen == 17) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new StatisticsFragment(), "ra.t7");
                    ft.addToBackStack("ra.t7");
                    ft.commit();
                } else if (newScreen == 11) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new OptionsFragment(), "ra.c6");
                    ft.addToBackStack("ra.c6");
                    ft.commit();
                } else if (newScreen == 12) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new AccountFragment(), "ra.g");
                    ft.addToBackStack("ra.g");
                    ft.commit();
                } else if (newScreen == 13) {
                    activity.resetGameState();

                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new SinglePlayerSetupFragment(), "ra.s7");
                    ft.addToBackStack("ra.s7");
                    ft.commit();
                } else if (newScreen == 14) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new PrivateGameSetupFragment(), "ra.v6");
                    ft.addToBackStack("ra.v6");
                    ft.commit();

                } else if (newScreen == 15) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ChatSetupFragment(), "ra.a2");
                    ft.addToBackStack("ra.a2");
                    ft.commit();
                } else if (newScreen == 16) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new AvatarFragment(), "ra.o0");
                    ft.addToBackStack("ra.o0");
                    ft.commit();
                } else if (newScreen == 18) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new AchievementsFragment(), "ra.h");
                    ft.addToBackStack("ra.h");
                    ft.commit();
                } else if (newScreen == 19) {
                    // Entering screen 19 hides the clan war alert button before the player list
                    // appears.
                    activity.clanWarAlertButton.setVisibility(View.GONE);

                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new PlayerListFragment(), "ra.s6");
                    ft.addToBackStack("ra.s6");
                    ft.commit();
                } else if (newScreen == 20) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ClanProfileFragment(), "ra.l6");
                    ft.addToBackStack("ra.l6");
                    ft.commit();
                } else if (newScreen == 21) {
                    fm.popBackStackImmediate();
                    Fragment fragment = new FriendChatFragment();

                    // A new Bundle is built for each entry, so the friend ID is read from
                    // launcherCallback at the moment of the transition.
                    Bundle args = new Bundle();
                    // Needs activity.launcherCallback.accountId to be set before a transition to screen 21.
                    args.putInt("friendID", activity.launcherCallback.accountId);
                    fragment.setArguments(args);

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, fragment, "ra.h3");
                    ft.addToBackStack("ra.h3");
                    ft.commit();
                } else if (newScreen == 22) {
                    fm.popBackStackImmediate();
                    MyClanFragment myClan = new MyClanFragment();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, myClan, "ra.x5");
                    ft.addToBackStack("ra.x5");
                    ft.commit();
                } else if (newScreen == 23) {
                    PlayerFragment profile = new PlayerFragment();
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, profile, "ra.e6");
                    ft.addToBackStack("ra.e6");
                    ft.commit();
                } else if (newScreen == 24) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new InformationFragment(), "ra.z3");
                    ft.addToBackStack("ra.z3");
                    ft.commit();
                } else if (newScreen == 25) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ClanWarSetupFragment(), "ra.o2");
                    ft.addToBackStack("ra.o2");
                    ft.commit();
                } else if (newScreen == 26) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ShopFragment(), "ra.q7");
                    ft.addToBackStack("ra.q7");
                    ft.commit();
                } else if (newScreen == 27) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new BuyCoinsFragment(), "ra.c1");
                    ft.addToBackStack("ra.c1");
                    ft.commit();
                } else if (newScreen == 28) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new XpBoostFragment(), "ra.r1");
                    ft.addToBackStack("ra.r1");
                    ft.commit();
                } else if (newScreen == 29) {
                    PurchaseHistoryFragment purchaseHistory = new PurchaseHistoryFragment();
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, purchaseHistory, "ra.w6");
                    ft.addToBackStack("ra.w6");
                    ft.commit();
                } else if (newScreen == 30) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new DailyQuestFragment(), "ra.f3");
                    ft.addToBackStack("ra.f3");
                    ft.commit();
                } else if (newScreen == 31) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ArenaSetupFragment(), "ra.q");
                    ft.addToBackStack("ra.q");
                    ft.commit();
                } else if (newScreen == 32) {
                    ClanPermissionsFragment permissions = new ClanPermissionsFragment();
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, permissions, "ClanPermissionsFragment");
                    ft.addToBackStack("ClanPermissionsFragment");
                    ft.commit();
                } else if (newScreen == 33) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new SelectTeamFragment(), "ra.i7");
                    ft.addToBackStack("ra.i7");
                    ft.commit();
                } else if (newScreen == 34) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ManageTeamsFragment(), "ra.i5");
                    ft.addToBackStack("ra.i5");
                    ft.commit();
                } else if (newScreen == 35) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new CreateTeamFragment(), "ra.x2");
                    ft.addToBackStack("ra.x2");
                    ft.commit();
                } else if (newScreen == 36) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ReportFragment(), "ra.f7");
                    ft.addToBackStack("ra.f7");
                    ft.commit();
                } else if (newScreen == 37) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new CustomSkinFragment(), "ra.c3");
                    ft.addToBackStack("ra.c3");
                    ft.commit();
                } else if (newScreen == 38) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ClanHistoryFragment(), "ra.c2");
                    ft.addToBackStack("ra.c2");
                    ft.commit();
                } else if (newScreen == 40) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ClanInvitesFragment(), "ra.i2");
                    ft.addToBackStack("ra.i2");
                    ft.commit();
                } else if (newScreen == 41) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new FreeRewardsFragment(), "ra.g3");
                    ft.addToBackStack("ra.g3");
                    ft.commit();
                } else if (newScreen == 42) {
                    MemberPermissionsFragment permissions = new MemberPermissionsFragment();
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, permissions, "MemberPermissionsFragment");
                    ft.addToBackStack("MemberPermissionsFragment");
                    ft.commit();
                } else if (newScreen == 43) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new LanBluetoothFragment(), "ra.y0");
                    ft.addToBackStack("ra.y0");
                    ft.commit();
                } else if (newScreen == 44) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ClanmateSelectFragment(), "ra.j7");
                    ft.addToBackStack("ra.j7");
                    ft.commit();
                } else if (newScreen == 45) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    // The tag comes from the fragment's own TAG constant, so the replace tag and
                    // back stack name stay equal by construction.
                    ft.replace(R.id.fragment_container, new ManageCustomSkinsFragment(), ManageCustomSkinsFragment.TAG);
                    ft.addToBackStack(ManageCustomSkinsFragment.TAG);
                    ft.commit();
                } else if (newScreen == 46) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new GameFilterFragment(), "ra.l3");
                    ft.addToBackStack("ra.l3");
                    ft.commit();
                } else if (newScreen == 47) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ArenaHistoryFragment(), "ra.k");
                    ft.addToBackStack("ra.k");
                    ft.commit();
                } else if (newScreen == 48) {
                    fm.popBackStackImmediate();
                    // The same pendingArgs object is attached on each entry; it is not copied
                    // here, so later changes to it before commit are seen by the fragment.
                    Fragment fragment = new SkinUploadFragment();
                    // The fragment receives activity.pendingArgs as its arguments, so that bundle
                    // must be filled before a transition to screen 48.
                    fragment.setArguments(activity.pendingArgs);

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, fragment, "ra.b8");
                    ft.addToBackStack("ra.b8");
                    ft.commit();
                } else if (newScreen == 49) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ClanBansFragment(), "ra.b2");
                    ft.addToBackStack("ra.b2");
                    ft.commit();
                } else if (newScreen == 50) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new MailListFragment(), "ra.u4");
                    ft.addToBackStack("ra.u4");
                    ft.commit();
                } else if (newScreen == 51) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new WriteMailFragment(), "ra.i8");
                    ft.addToBackStack("ra.i8");
                    ft.commit();
                } else if (newScreen == 52) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ReadMailFragment(), "ra.d7");
                    ft.addToBackStack("ra.d7");
                    ft.commit();
                } else if (newScreen == 53) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new SelectFriendFragment(), "ra.k7");
                    ft.addToBackStack("ra.k7");
                    ft.commit();
                } else if (newScreen == 54) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ColorNameFragment(), "ra.u2");
                    ft.addToBackStack("ra.u2");
                    ft.commit();
                } else if (newScreen == 55) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new TourneyFragment(), "ra.z7");
                    ft.addToBackStack("ra.z7");
                    ft.commit();
                } else if (newScreen == 56) {
                    BlockedPlayersFragment players = new BlockedPlayersFragment();
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, players, "ra.x0");
                    ft.addToBackStack("ra.x0");
                    ft.commit();
                } else if (newScreen == 57) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new BuyAutoclickFragment(), "ra.r1");
                    ft.addToBackStack("ra.r1");
                    ft.commit();
                } else if (newScreen == 58) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new WheelFragment(), "ra.d8");
                    ft.addToBackStack("ra.d8");
                    ft.commit();
                } else if (newScreen == 59) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new BuySpinsFragment(), "ra.l1");
                    ft.addToBackStack("ra.l1");
                    ft.commit();
                } else if (newScreen == 60) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new SelectModFragment(), "ra.l7");
                    ft.addToBackStack("ra.l7");
                    ft.commit();
                } else if (newScreen == 61) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ClanHouseFragment(), "ra.h2");
                    ft.addToBackStack("ra.h2");
                    ft.commit();
                } else if (newScreen == 62) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ClanRelationsFragment(), "ra.l2");
                    ft.addToBackStack("ra.l2");
                    ft.commit();
                } else if (newScreen == 63) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ClanXpBoostFragment(), "ra.b1");
                    ft.addToBackStack("ra.b1");
                    ft.commit();
                } else if (newScreen == 64) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new BlobColorFragment(), "ra.w0");
                    ft.addToBackStack("ra.w0");
                    ft.commit();
                } else if (newScreen == 65) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ModMenuFragment(), "ra.s5");
                    ft.addToBackStack("ra.s5");
                    ft.commit();
                } else if (newScreen == 66) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new BuyMassBoostFragment(), "ra.g1");
                    ft.addToBackStack("ra.g1");
                    ft.commit();
                } else if (newScreen == 67) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new ClanWarHistoryFragment(), "ra.m2");
                    ft.addToBackStack("ra.m2");
                    ft.commit();
                } else if (newScreen == 68) {
                    RecentPlayersFragment players = new RecentPlayersFragment();
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, players, "ra.x0");
                    ft.addToBackStack("ra.x0");
                    ft.commit();
                } else if (newScreen == 69) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new LanFragment(), "ra.e8");
                    ft.addToBackStack("ra.e8");
                    ft.commit();
                } else if (newScreen == 70) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new AdvancedSetupFragment(), "ra.h7");
                    ft.addToBackStack("ra.h7");
                    ft.commit();
                } else if (newScreen == 71) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new BuyPackFragment(), "ra.h1");
                    ft.addToBackStack("ra.h1");
                    ft.commit();
                } else if (newScreen == 72) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new HalloweenPackFragment(), "ra.e1");
                    ft.addToBackStack("ra.e1");
                    ft.commit();
                } else if (newScreen == 73) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new XmasPackFragment(), "ra.p1");
                    ft.addToBackStack("ra.p1");
                    ft.commit();
                } else if (newScreen == 74) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new VdayPackFragment(), "ra.n1");
                    ft.addToBackStack("ra.n1");
                    ft.commit();
                } else if (newScreen == 75) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new TempBoostFragment(), "ra.v7");
                    ft.addToBackStack("ra.v7");
                    ft.commit();
                } else if (newScreen == 76) {
                    fm.popBackStackImmediate();
                    BuyPlasmaBoostFragment departedClan = new BuyPlasmaBoostFragment();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, departedClan, "ra.i1");
                    ft.addToBackStack("ra.i1");
                    ft.commit();
                } else if (newScreen == 77) {
                    fm.popBackStackImmediate();
                    BattleRoyaleFragment challenge = new BattleRoyaleFragment();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, challenge, "ra.q0");
                    ft.addToBackStack("ra.q0");
                    ft.commit();
                } else if (newScreen == 78) {
                    fm.popBackStackImmediate();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, new RamadanPackFragment(), "ra.k1");
                    ft.addToBackStack("ra.k1");
                    ft.commit();
                } else if (newScreen == 79) {
                    fm.popBackStackImmediate();
                    RPGSkillFragment chooseTeam = new RPGSkillFragment();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, chooseTeam, "ra.a7");
                    ft.addToBackStack("ra.a7");
                    ft.commit();
                }

                // Mode 3 clears the history, mode 4 unwinds back to an existing entry, mode 2 records nothing.
                if (stackMode == 3) {
                    // Mode 3 empties the history and does not push the screen being left, so the
                    // new screen starts with no way back through screenStack.
                    activity.screenStack.clear();
                } else if (stackMode == 4) {
                    // contains takes the byte newScreen boxed as a Byte, so matching is by value
                    // against the stored entries.
                    if (activity.screenStack.contains(newScreen)) {
                        // Pops until no copy of newScreen remains, which discards newScreen and
                        // every entry above it. Example: stack 1, 4, 9 with 9 on top and newScreen
                        // 4 pops 9, then 4, leaving 1. If 4 appeared twice, both copies and
                        // everything above the deeper one would go.
                        while (activity.screenStack.contains(newScreen)) {
                            activity.screenStack.pop();
                        }
                    } else if (canPushCurrentScreen()) {
                       // When the target is not in the history, mode 4 behaves like a normal push
                       // of the screen being left.
                       activity.screenStack.push(activity.currentScreen);
                    }
                } else if (stackMode != 2) {
                    // Every mode other than 2, 3 and 4 pushes here, still subject to the previous
                    // returnMode check.
                    if (canPushCurrentScreen()) {
                        activity.screenStack.push(activity.currentScreen);
                    }
                }

                // Mode 2 is stored as 0 so the next transition's canPushCurrentScreen, which
                // accepts 0, may push again. Storing 2 itself would block the next push.
                if (stackMode == 2) {
                    activity.returnMode = (byte) 0;
                } else {
                    // Set only after the stack step above, so canPushCurrentScreen in that step
                    // saw the previous transition's mode, not this one.
                    activity.returnMode = stackMode;
                }

                // Both fields change after the stack update, because the pushes above record the
                // old currentScreen.
                activity.previousScreen = activity.currentScreen;
                activity.currentScreen = newScreen;

                // commit only schedules the transactions; running them here attaches the new
                // fragment before hideGameControls, updateLayout and onScreenChanged run.
                fm.executePendingTransactions();

                // Game controls stay only on screens 10, 6 and 8; every other screen hides them.
                if (activity.currentScreen != 10 && activity.currentScreen != 6 && activity.currentScreen != 8) {
                    activity.hideGameControls();
                }

                // Reads currentScreen, now equal to newScreen, so this runs only when screen 1 has
                // just been entered and hides the alert button and all three overlay views.
                if (activity.currentScreen == 1) {
                    activity.clanWarAlertButton.setVisibility(View.GONE);
                    activity.overlayPanel.setVisibility(View.GONE);
                    activity.overlayBanner.setVisibility(View.GONE);
                    activity.overlayBadge.setVisibility(View.GONE);
                }

                // Layout and the change notification come last, after currentScreen,
                // previousScreen and the fragment are all in their new state.
                activity.updateLayout();
                activity.onScreenChanged();
            }
        } finally {
            // Restores the counter raised at the start of run on both normal and exceptional exit,
            // so a failed transition does not leave it raised.
            activity.serverState--;
        }
    }
}
