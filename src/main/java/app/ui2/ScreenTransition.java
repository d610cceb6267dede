package app.ui2;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import j$.util.Objects;

import java.util.logging.Level;

import app.game.BattleEngine;
import app.game.GameSession;
import app.network2.PlayerSettings;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Runnable that moves the activity from its current screen to targetScreen and then updates the
 * screen history according to stackMode. Screen ids and stack modes are plain bytes, and run()
 * does the whole change in one pass.
 */
public final class ScreenTransition implements Runnable {

    public final MainActivity activity;
    public final byte targetScreen;
    public final byte stackMode;

    public ScreenTransition(MainActivity activity, byte targetScreen, byte stackMode) {
        this.activity = activity;
        this.targetScreen = targetScreen;
        this.stackMode = stackMode;
    }

    /**
     * Decides whether the screen being left may be pushed onto the history. It reads
     * activity.returnMode, which still holds the mode of the previous transition, because run()
     * only overwrites it after the stack step. The result is true only when that mode is 0 or 4
     * and the top entry is not already the current screen. An empty stack also gives true. A null
     * returnMode or any other mode gives false.
     */
    public final boolean canPushCurrentScreen() {
        boolean result = true;

        if (activity.returnMode != null && (activity.returnMode == 0 || activity.returnMode == 4)) {
            if (!activity.screenStack.isEmpty()) {
                Byte firstEntry = activity.screenStack.peek();
                Objects.requireNonNull(firstEntry);
                // Stops the same screen being pushed twice in a row. For example, with stack top
                // 11 and current screen 11, nothing is pushed.
                if (firstEntry == activity.currentScreen) {
                    result = false;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void run() {
        PlayerSettings settings = activity.settings;
        GameSession session = activity.session;

        // Counter held raised for the length of the transition. The finally block lowers it again,
        // so it stays balanced even when a step throws.
        ++activity.serverState;
        byte newScreen = targetScreen;

        try {
            // Screen 6 is only shown while the session is in lobby state. Otherwise the transition
            // goes to screen 1 instead, and every later check sees 1.
            if (newScreen == 6 && !session.isLobbyState()) {
                Level level = Level.INFO;
                newScreen = 1;
            }

            // Nothing happens when the target is already current or the activity blocks
            // transitions. Only the counter is raised and lowered.
            if (newScreen != activity.currentScreen && !MainActivity.isTransitionBlocked(activity)) {
                // Screen 1 resets game state before showing the menu views. Every other target,
                // screen 0 included, hides them.
                if (newScreen == 1) {
                    activity.resetGameState();
                    activity.setMenuActive(true);
                    activity.showMenuViews();
                } else {
                    activity.hideMenuViews();
                }

                session.touchActivity();

                androidx.fragment.app.l0_2 fm = activity.u();

                // Settings are saved to the activity's private preferences only when leaving one
                // of the listed screens. Both groups do the same save.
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
                        settings.save(activity.getPreferences(Context.MODE_PRIVATE).edit());
                        break;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        settings.save(activity.getPreferences(Context.MODE_PRIVATE).edit());
                        break;
                }

                // The lobby fragment reference is kept only while screen 5 is current. Screen 5
                // creates a fresh one on entry.
                if (activity.currentScreen == 5) {
                    activity.lobbyScreen = null;
                }

                View progressBar = MainActivity.getProgressBar(activity);
                // The progress bar is shown only in a long session, and never on screens 10 and 1.
                progressBar.setVisibility((!session.longSession || newScreen == 10 || newScreen == 1) ? View.GONE : View.VISIBLE);

                BattleEngine engine = session.getRoomState();
                // The orientation lock and sensors are used only on screen 10 with control mode 5.
                // Every other transition frees the orientation and unregisters the activity as
                // sensor listener.
                if (newScreen == 10 && settings.controlMode == 5) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    activity.startSensors();
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    try {
                        ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(activity);
                    } catch (Exception e) {
                        // A failure to unregister is swallowed so the rest of the transition still
                        // runs.
                        Level level = Level.SEVERE;
                        e.getMessage();
                    }
                }

                // Clears any earlier status message. The branches for 2, 3, 39, 7, 8 and a paused
                // 6 then set their own.
                activity.showStatusMessage(null);

                View spectateSpectrum = activity.spectateView;
                // Hidden on every transition. Only the screen 10 branch may show it again.
                spectateSpectrum.setVisibility(View.GONE);

                // Every fragment branch repeats the same sequence: fm.R(), a transaction from
                // fm.d(), b and d with the same tag, then f. Keep the two tag arguments equal when
                // adding a screen.
                if (newScreen == 0) {
                    activity.setMenuActive(true);
                    activity.resetGameState();

                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new MainMenuFragment(), "ra.x3");
                    ft.d("ra.x3");
                    ft.f();
                } else if (newScreen == 1) {
                    // Returning to screen 1 cancels all pending automatic connect, join, spectate
                    // and host actions.
                    activity.autoConnect = false;
                    activity.autoJoin = false;
                    activity.autoSpectate = false;
                    activity.autoHost = false;

                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new MainMenuFragment(), "ra.x3");
                    ft.d("ra.x3");
                    ft.f();
                } else if (newScreen == 4) {
                    activity.resetOverlays();

                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen4Fragment(), "ra.r4");
                    ft.d("ra.r4");
                    ft.f();
                } else if (newScreen == 5) {
                    // The new lobby fragment is stored on the activity before it is added, so
                    // other code can reach it while screen 5 is current.
                    activity.lobbyScreen = new LobbyFragment(session.playerName);
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(activity.lobbyScreen, "ra.t4");
                    ft.d("ra.t4");
                    ft.f();

                    activity.resetOverlays();
                } else if (newScreen == 6) {
                    // The game is paused only when all three hold: session phase 0, the screen
                    // being left is 10, and the local player still has at least one cell.
                    if (session.sessionPhase == 0 && activity.currentScreen == 10 && engine.getLocalPlayer().cellCount > 0) {
                        MainActivity.pauseGame(activity);
                        activity.showStatusMessage(activity.getString(R.string.PAUSED));
                    }

                    activity.resetOverlays();

                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new GameMenuFragment(), "ra.t3");
                    ft.d("ra.t3");
                    ft.f();
                } else if (newScreen == 9) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen9Fragment(), "ra.e4");
                    ft.d("ra.e4");
                    ft.f();
                } else if (newScreen == 2 || newScreen == 3 || newScreen == 39) {
                    activity.showStatusMessage(activity.getString(R.string.Connecting___));

                    if (engine != null) {
                        engine.reset();
                    }
                } else if (newScreen == 7 || newScreen == 8) {
                    activity.showStatusMessage(activity.getString(R.string.JOINING___));

                    activity.enterGameView();
                } else if (newScreen == 10) {
                    // The spectating label is shown only when coming from screen 6 with a spectate
                    // factor of at least 1.0.
                    if (session.getRoomState().getLocalPlayer().spectateFactor >= 1.0F && activity.currentScreen == 6) {
                        activity.spectateAdapter.clear();
                        activity.spectateAdapter.add(activity.getString(R.string.Spectating));
                        activity.spectateAdapter.notifyDataSetChanged();
                        activity.spectateView.setVisibility(View.VISIBLE);
                    }

                    activity.resetOverlays();
                    activity.enterGameView();

                    // Screen 10 adds no fragment. After fm.R() the game view stays visible.
                    fm.R();
                } else if (newScreen == 17) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen17Fragment(), "ra.t7");
                    ft.d("ra.t7");
                    ft.f();
                } else if (newScreen == 11) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen11Fragment(), "ra.c6");
                    ft.d("ra.c6");
                    ft.f();
                } else if (newScreen == 12) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen12Fragment(), "ra.g");
                    ft.d("ra.g");
                    ft.f();
                } else if (newScreen == 13) {
                    activity.resetGameState();

                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen13Fragment(), "ra.s7");
                    ft.d("ra.s7");
                    ft.f();
                } else if (newScreen == 14) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen14Fragment(), "ra.v6");
                    ft.d("ra.v6");
                    ft.f();

                } else if (newScreen == 15) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen15Fragment(), "ra.a2");
                    ft.d("ra.a2");
                    ft.f();
                } else if (newScreen == 16) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen16Fragment(), "ra.o0");
                    ft.d("ra.o0");
                    ft.f();
                } else if (newScreen == 18) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen18Fragment(), "ra.h");
                    ft.d("ra.h");
                    ft.f();
                } else if (newScreen == 19) {
                    // Entering the clan war screen hides its alert button.
                    activity.clanWarAlertButton.setVisibility(View.GONE);

                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new ClanWarFragment(), "ra.s6");
                    ft.d("ra.s6");
                    ft.f();
                } else if (newScreen == 20) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen20Fragment(), "ra.l6");
                    ft.d("ra.l6");
                    ft.f();
                } else if (newScreen == 21) {
                    fm.R();
                    androidx.fragment.app.v_2 fragment = new FriendFragment();

                    Bundle args = new Bundle();
                    // Needs activity.selectedFriend to be set before a transition to screen 21.
                    args.putInt("friendID", activity.selectedFriend.id);
                    fragment.M0(args);

                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(fragment, "ra.h3");
                    ft.d("ra.h3");
                    ft.f();
                } else if (newScreen == 22) {
                    fm.R();
                    MyClanFragment myClan = new MyClanFragment();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(myClan, "ra.x5");
                    ft.d("ra.x5");
                    ft.f();
                } else if (newScreen == 23) {
                    ProfileFragment profile = new ProfileFragment();
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(profile, "ra.e6");
                    ft.d("ra.e6");
                    ft.f();
                } else if (newScreen == 24) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen24Fragment(), "ra.z3");
                    ft.d("ra.z3");
                    ft.f();
                } else if (newScreen == 25) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen25Fragment(), "ra.o2");
                    ft.d("ra.o2");
                    ft.f();
                } else if (newScreen == 26) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen26Fragment(), "ra.q7");
                    ft.d("ra.q7");
                    ft.f();
                } else if (newScreen == 27) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen27Fragment(), "ra.c1");
                    ft.d("ra.c1");
                    ft.f();
                } else if (newScreen == 28) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen28Fragment(), "ra.r1");
                    ft.d("ra.r1");
                    ft.f();
                } else if (newScreen == 29) {
                    PurchaseHistoryFragment purchaseHistory = new PurchaseHistoryFragment();
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(purchaseHistory, "ra.w6");
                    ft.d("ra.w6");
                    ft.f();
                } else if (newScreen == 30) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen30Fragment(), "ra.f3");
                    ft.d("ra.f3");
                    ft.f();
                } else if (newScreen == 31) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen31Fragment(), "ra.q");
                    ft.d("ra.q");
                    ft.f();
                } else if (newScreen == 32) {
                    ClanPermissionsFragment permissions = new ClanPermissionsFragment();
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(permissions, "ClanPermissionsFragment");
                    ft.d("ClanPermissionsFragment");
                    ft.f();
                } else if (newScreen == 33) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen33Fragment(), "ra.i7");
                    ft.d("ra.i7");
                    ft.f();
                } else if (newScreen == 34) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen34Fragment(), "ra.i5");
                    ft.d("ra.i5");
                    ft.f();
                } else if (newScreen == 35) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen35Fragment(), "ra.x2");
                    ft.d("ra.x2");
                    ft.f();
                } else if (newScreen == 36) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen36Fragment(), "ra.f7");
                    ft.d("ra.f7");
                    ft.f();
                } else if (newScreen == 37) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen37Fragment(), "ra.c3");
                    ft.d("ra.c3");
                    ft.f();
                } else if (newScreen == 38) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen38Fragment(), "ra.c2");
                    ft.d("ra.c2");
                    ft.f();
                } else if (newScreen == 40) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen40Fragment(), "ra.i2");
                    ft.d("ra.i2");
                    ft.f();
                } else if (newScreen == 41) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen41Fragment(), "ra.g3");
                    ft.d("ra.g3");
                    ft.f();
                } else if (newScreen == 42) {
                    MemberPermissionsFragment permissions = new MemberPermissionsFragment();
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(permissions, "MemberPermissionsFragment");
                    ft.d("MemberPermissionsFragment");
                    ft.f();
                } else if (newScreen == 43) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen43Fragment(), "ra.y0");
                    ft.d("ra.y0");
                    ft.f();
                } else if (newScreen == 44) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen44Fragment(), "ra.j7");
                    ft.d("ra.j7");
                    ft.f();
                } else if (newScreen == 45) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new ManageCustomSkinsFragment(), ManageCustomSkinsFragment.TAG);
                    ft.d(ManageCustomSkinsFragment.TAG);
                    ft.f();
                } else if (newScreen == 46) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen46Fragment(), "ra.l3");
                    ft.d("ra.l3");
                    ft.f();
                } else if (newScreen == 47) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen47Fragment(), "ra.k");
                    ft.d("ra.k");
                    ft.f();
                } else if (newScreen == 48) {
                    fm.R();
                    androidx.fragment.app.v_2 fragment = new SkinFragment();
                    // The fragment receives activity.skinBundle as its arguments, so that bundle
                    // must be filled before a transition to screen 48.
                    fragment.M0(activity.skinBundle);

                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(fragment, "ra.b8");
                    ft.d("ra.b8");
                    ft.f();
                } else if (newScreen == 49) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen49Fragment(), "ra.b2");
                    ft.d("ra.b2");
                    ft.f();
                } else if (newScreen == 50) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen50Fragment(), "ra.u4");
                    ft.d("ra.u4");
                    ft.f();
                } else if (newScreen == 51) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen51Fragment(), "ra.i8");
                    ft.d("ra.i8");
                    ft.f();
                } else if (newScreen == 52) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen52Fragment(), "ra.d7");
                    ft.d("ra.d7");
                    ft.f();
                } else if (newScreen == 53) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen53Fragment(), "ra.k7");
                    ft.d("ra.k7");
                    ft.f();
                } else if (newScreen == 54) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen54Fragment(), "ra.u2");
                    ft.d("ra.u2");
                    ft.f();
                } else if (newScreen == 55) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen55Fragment(), "ra.z7");
                    ft.d("ra.z7");
                    ft.f();
                } else if (newScreen == 56) {
                    PlayersFragment players = new PlayersFragment();
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(players, "ra.x0");
                    ft.d("ra.x0");
                    ft.f();
                } else if (newScreen == 57) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    // Uses the same tag, "ra.r1", as screen 28.
                    ft.b(new Screen57Fragment(), "ra.r1");
                    ft.d("ra.r1");
                    ft.f();
                } else if (newScreen == 58) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen58Fragment(), "ra.d8");
                    ft.d("ra.d8");
                    ft.f();
                } else if (newScreen == 59) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen59Fragment(), "ra.l1");
                    ft.d("ra.l1");
                    ft.f();
                } else if (newScreen == 60) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen60Fragment(), "ra.l7");
                    ft.d("ra.l7");
                    ft.f();
                } else if (newScreen == 61) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen61Fragment(), "ra.h2");
                    ft.d("ra.h2");
                    ft.f();
                } else if (newScreen == 62) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen62Fragment(), "ra.l2");
                    ft.d("ra.l2");
                    ft.f();
                } else if (newScreen == 63) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen63Fragment(), "ra.b1");
                    ft.d("ra.b1");
                    ft.f();
                } else if (newScreen == 64) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen64Fragment(), "ra.w0");
                    ft.d("ra.w0");
                    ft.f();
                } else if (newScreen == 65) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen65Fragment(), "ra.s5");
                    ft.d("ra.s5");
                    ft.f();
                } else if (newScreen == 66) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen66Fragment(), "ra.g1");
                    ft.d("ra.g1");
                    ft.f();
                } else if (newScreen == 67) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen67Fragment(), "ra.m2");
                    ft.d("ra.m2");
                    ft.f();
                } else if (newScreen == 68) {
                    PlayerListFragment players = new PlayerListFragment();
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    // Uses the same tag, "ra.x0", as screen 56.
                    ft.b(players, "ra.x0");
                    ft.d("ra.x0");
                    ft.f();
                } else if (newScreen == 69) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen69Fragment(), "ra.e8");
                    ft.d("ra.e8");
                    ft.f();
                } else if (newScreen == 70) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen70Fragment(), "ra.h7");
                    ft.d("ra.h7");
                    ft.f();
                } else if (newScreen == 71) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen71Fragment(), "ra.h1");
                    ft.d("ra.h1");
                    ft.f();
                } else if (newScreen == 72) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen72Fragment(), "ra.e1");
                    ft.d("ra.e1");
                    ft.f();
                } else if (newScreen == 73) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen73Fragment(), "ra.p1");
                    ft.d("ra.p1");
                    ft.f();
                } else if (newScreen == 74) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen74Fragment(), "ra.n1");
                    ft.d("ra.n1");
                    ft.f();
                } else if (newScreen == 75) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen75Fragment(), "ra.v7");
                    ft.d("ra.v7");
                    ft.f();
                } else if (newScreen == 76) {
                    fm.R();
                    DepartedClanFragment departedClan = new DepartedClanFragment();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(departedClan, "ra.i1");
                    ft.d("ra.i1");
                    ft.f();
                } else if (newScreen == 77) {
                    fm.R();
                    ChallengeFragment challenge = new ChallengeFragment();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(challenge, "ra.q0");
                    ft.d("ra.q0");
                    ft.f();
                } else if (newScreen == 78) {
                    fm.R();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(new Screen78Fragment(), "ra.k1");
                    ft.d("ra.k1");
                    ft.f();
                } else if (newScreen == 79) {
                    fm.R();
                    ChooseTeamFragment chooseTeam = new ChooseTeamFragment();
                    androidx.fragment.app.a_2 ft = fm.d();
                    ft.b(chooseTeam, "ra.a7");
                    ft.d("ra.a7");
                    ft.f();
                }

                // Mode 3 clears the history, mode 4 unwinds back to an existing entry, mode 2 records nothing.
                if (stackMode == 3) {
                    MainActivity.getScreenStack(activity).clear();
                } else if (stackMode == 4) {
                    // Mode 4 pops until no entry equals the target, which removes the deepest
                    // match and everything above it. For example, stack 1, 6, 11 (top last) with
                    // target 6 pops 11 and 6 and leaves 1.
                    if (MainActivity.getScreenStack(activity).contains(newScreen)) {
                        while (MainActivity.getScreenStack(activity).contains(newScreen)) {
                            MainActivity.getScreenStack(activity).pop();
                        }
                    } else if (canPushCurrentScreen()) {
                       MainActivity.getScreenStack(activity).push(activity.currentScreen);
                    }
                } else if (stackMode != 2) {
                    // Modes other than 2, 3 and 4 push the screen being left when allowed. This
                    // runs before currentScreen changes, so the old screen is the one pushed.
                    if (canPushCurrentScreen()) {
                        MainActivity.getScreenStack(activity).push(activity.currentScreen);
                    }
                }

                // Mode 2 is stored as 0, so the next transition may push again. Mode 3, and any
                // mode other than 0 and 4, stops the next transition from pushing.
                if (stackMode == 2) {
                    activity.returnMode = (byte) 0;
                } else {
                    activity.returnMode = stackMode;
                }

                // Must come after the stack step, which still needs the old currentScreen.
                activity.previousScreen = activity.currentScreen;
                activity.currentScreen = newScreen;

                fm.C();

                // Game controls stay visible only on screens 10, 6 and 8.
                if (activity.currentScreen != 10 && activity.currentScreen != 6 && activity.currentScreen != 8) {
                    activity.hideGameControls();
                }

                // The menu screen hides the clan war alert and all three overlay views.
                if (activity.currentScreen == 1) {
                    activity.clanWarAlertButton.setVisibility(View.GONE);
                    MainActivity.getOverlayPanel(activity).setVisibility(View.GONE);
                    MainActivity.getOverlayBanner(activity).setVisibility(View.GONE);
                    MainActivity.getOverlayBadge(activity).setVisibility(View.GONE);
                }

                activity.updateLayout();
                MainActivity.onScreenChanged(activity);
            }
        } finally {
            activity.serverState--;
        }
    }
}
