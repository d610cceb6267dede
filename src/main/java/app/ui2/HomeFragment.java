/*
 * Runs the home screen of the game client. onCreateView binds the widgets, onViewCreated fills the
 * server and mode spinners from the player settings and wires the listeners, and onResume
 * re-enables the controls, consumes any pending sign-in token, requests the client config and
 * starts a spring animation. A button click either sends a command byte to the main activity,
 * opens an outside link, or calls startConnection. startConnection stores pendingDifficulty and
 * pendingSlot, builds a fresh offline BattleEngine through setupConnectionState and starts a
 * worker thread. joinServer later reads those statics to pick the connecting state and open the
 * connection, locking mainActivity.gameServer while it changes it.
 */
package app.ui2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import app.game.AlertKind;
import app.game.AuthActionUtil;
import app.game.BattleEngine;
import app.game.BattleListener;
import app.game.Cell;
import app.game.Difficulty;
import app.game.GameLoop;
import app.game.GameMode;
import app.game.GameSession;
import app.game.Kind;
import app.game.LifecycleListener;
import app.game.Region;
import app.game.RelationState;
import app.game.SeasonalPromo;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.game.model.Tier;
import app.model.ByteTag;
import app.net.dispatch.ResponseHandler;
import app.ranking.CellType;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.ui.AvatarRunnable;
import app.ui.ItemListAdapter;
import app.ui.MultiTypeAdapter;
import app.attestation.AttestationTask;
import app.network2.AccountApi;
import app.network2.ServerMessageHandler;
import app.network2.IntegrityChecker;
import app.network2.ResultCallback;
import app.network2.TimeState;
import app.game.ColorScheme;
import listeners.ItemSelectionListener;

import software.torrozo.nebulous.R;

/**
 * Adds itself to gameServer.stateListeners in onResume and removes itself in onPause, so
 * BattleListener callbacks reach it only while resumed.
 */
public class HomeFragment extends BaseFragment2 implements View.OnClickListener, BattleListener, ResultCallback {

   /**
    * Built in onViewCreated; it lists the special game modes, a null entry, and the saved mode if
    * that mode is not already among them.
    */
   public ItemListAdapter gameModeAdapter;
   /**
    * Built in onViewCreated from the shared timeStates entries of the kept regions.
    */
   public MultiTypeAdapter serverAdapter;

   public Spinner serverSpinner;
   public Spinner gameModeSpinner;
   public CheckBox mayhemCheckBox;

   public ImageButton connectButton;
   public ImageButton findGroupButton;
   public ImageButton singlePlayerButton;
   public ImageButton infoButton;
   public ImageButton reconnectButton;
   public ImageButton youtubeButton;
   public ImageButton discordButton;
   public ImageButton announcementButton;
   public ImageButton modMenuButton;

   public RelativeLayout mailLayout;
   public RelativeLayout menuBlobLayout;

   public ImageButton facebookButton;
   public ImageButton accountButton;
   public ImageButton mailButton;
   public ImageButton shopButton;

   public ImageView newTacoImage;
   public ImageView newMailImage;

   public ImageView saleIapImage;
   public ImageView saleOffersImage;
   public ImageView saleInGameImage;
   public ImageView newDiscordImage;

   public ImageView plasmaLeftImage;
   public ImageView plasmaRightImage;

   public Button freePlasmaButton;
   public Button arenaButton;
   public Button tourneyButton;

   public LinearLayout modesLayout;
   public RelativeLayout introLayout;
   public ImageView santaHatImage;

   /**
    * Set to true only on the first run, in onResume; nothing in this class sets it back to false.
    */
   public boolean showIntro = false;

   public TextView versionText;

   /**
    * Stays false through the first onResume after an inflation and becomes true on any later
    * onResume. Nothing here clears it again.
    */
   public boolean resumed;

   /**
    * Starts as null and nothing in this class assigns it. While it is null or empty, the
    * announcement button is hidden and clicks on it do nothing.
    */
   public String announcementUrl = null;
   /**
    * Static, so it is shared by every instance and outlives view recreation. It holds one
    * TimeState per region, added lazily in onViewCreated and never removed. setServerPing locks
    * each entry on its own.
    */
   public static final HashMap<Region, TimeState> timeStates = new HashMap<>();
   /**
    * Written by startConnection and read by joinServer; the two statics carry the chosen join kind
    * and seat across the worker thread.
    */
   public static Difficulty pendingDifficulty;
   public static int pendingSlot;
   /**
    * onResume takes the token with getAndSet(null), so each stored token is handled once even if
    * several resumes follow.
    */
   public static final AtomicReference<String> pendingToken = new AtomicReference<>(null);

   /**
    * Set at the end of onCreateView and cleared by the next onResume, which lets onResume tell a
    * fresh inflation from a return to the screen.
    */
   public boolean viewInflated;

   public HomeFragment() {
      // resumed and viewInflated start false, so the first onResume after inflation leaves resumed
      // false.
      new Random();
      resumed = false;
      viewInflated = false;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment framework attaches the returned view to the
      // container itself.
      View rootView = inflater.inflate(R.layout.fragment_home, container, false);

      serverSpinner = (Spinner) rootView.findViewById(R.id.sServers);
      gameModeSpinner = (Spinner) rootView.findViewById(R.id.sGameModes);

      connectButton = (ImageButton) rootView.findViewById(R.id.bConnect);
      findGroupButton = (ImageButton) rootView.findViewById(R.id.bFindGroup);
      singlePlayerButton = (ImageButton) rootView.findViewById(R.id.bSinglePlayer);
      infoButton = (ImageButton) rootView.findViewById(R.id.ibInfo);
      reconnectButton = (ImageButton) rootView.findViewById(R.id.ibReconnect);
      youtubeButton = (ImageButton) rootView.findViewById(R.id.ibTaco);
      discordButton = (ImageButton) rootView.findViewById(R.id.ibDiscord);

      RelativeLayout shopLayout = (RelativeLayout) rootView.findViewById(R.id.rlShop);
      mailLayout = (RelativeLayout) rootView.findViewById(R.id.rlMail);
      menuBlobLayout = (RelativeLayout) rootView.findViewById(R.id.rlMenuBlob);

      shopButton = (ImageButton) rootView.findViewById(R.id.ibShop);
      freePlasmaButton = (Button) rootView.findViewById(R.id.bFreePlasma);
      tourneyButton = (Button) rootView.findViewById(R.id.bTourney);
      arenaButton = (Button) rootView.findViewById(R.id.bArena);
      accountButton = (ImageButton) rootView.findViewById(R.id.ibAccount);
      mailButton = (ImageButton) rootView.findViewById(R.id.ibMail);
      facebookButton = (ImageButton) rootView.findViewById(R.id.ibFB);

      mayhemCheckBox = (CheckBox) rootView.findViewById(R.id.cbMayhem);

      saleIapImage = (ImageView) rootView.findViewById(R.id.ivSaleIAP);
      saleOffersImage = (ImageView) rootView.findViewById(R.id.ivSaleOffers);
      saleInGameImage = (ImageView) rootView.findViewById(R.id.ivSaleInGame);
      newTacoImage = (ImageView) rootView.findViewById(R.id.ivNewTaco);
      newMailImage = (ImageView) rootView.findViewById(R.id.ivNewMail);
      newDiscordImage = (ImageView) rootView.findViewById(R.id.ivNewDiscord);

      plasmaLeftImage = (ImageView) rootView.findViewById(R.id.ivPlasmaL);
      plasmaRightImage = (ImageView) rootView.findViewById(R.id.ivPlasmaR);

      modMenuButton = (ImageButton) rootView.findViewById(R.id.ibModMenu);
      modesLayout = (LinearLayout) rootView.findViewById(R.id.llModes);
      introLayout = (RelativeLayout) rootView.findViewById(R.id.rlIntro);
      santaHatImage = (ImageView) rootView.findViewById(R.id.ivSantaHat);

      announcementButton = (ImageButton) rootView.findViewById(R.id.ibAnnouncement);
      versionText = (TextView)rootView.findViewById(R.id.tvVersion);

      // Runs the configuration handling once for the current configuration before the view is
      // returned, so the layout matches it from the start.
      onConfigurationChanged(getResources().getConfiguration());
      // Must be set after inflation; onResume reads this to leave resumed false on the first
      // resume.
      viewInflated = true;
      return rootView;
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      // Sets the version label from a literal, not from package metadata.
      versionText.setText("9.0.0.5 (Android)");

      // Refreshed here because onResume reads SeasonalPromo.decemberDay for the hat and plasma
      // images, and onViewCreated runs before onResume.
      SeasonalPromo.refreshSeason();

      // Only regions with a saved address get an entry, and an existing entry is kept, so ping
      // data gathered earlier survives a view recreation.
      for (Region d : mainActivity.playerSettings.addresses.keySet())
         if (!timeStates.containsKey(d))
            timeStates.put(d, new TimeState(d));

      serverAdapter = new MultiTypeAdapter(mainActivity);
      List<TimeState> regions = new ArrayList<>();
      // Walks the first 13 entries of Region.VALUES and keeps those whose code is below 11, taking
      // each one's TimeState from the shared map.
      for (int i = 0; i < 13; i++) {
         Region r = Region.VALUES[i];
         if (r.code < 11)
            regions.add(timeStates.get(r));
      }
      serverAdapter.addAll(regions);
      serverSpinner.setAdapter(serverAdapter);
      // The saved region's code is used directly as the spinner position.
      serverSpinner.setSelection(mainActivity.playerSettings.region.code);
      serverSpinner.setOnItemSelectedListener(new ItemSelectionListener(this, 2));

      gameModeAdapter = new ItemListAdapter(11, mainActivity);
      // A null entry follows the special modes. The saved mode is appended only if absent, so
      // indexOfItem on the selection line always finds it.
      gameModeAdapter.addAll(GameMode.SPECIAL_MODES);
      gameModeAdapter.add(null);
      gameModeAdapter.addIfAbsent(mainActivity.playerSettings.gameMode);
      gameModeSpinner.setAdapter(gameModeAdapter);
      gameModeSpinner.setSelection(gameModeAdapter.indexOfItem(mainActivity.playerSettings.gameMode));
      gameModeSpinner.setOnTouchListener(new TouchHandler(this, 1));

      // Campaign modes force mayhem on, and the check box below is disabled for them, so the
      // player cannot turn it off.
      if (mainActivity.playerSettings.gameMode == GameMode.CAMPAIGN || mainActivity.playerSettings.gameMode == GameMode.CAMPAIGN_2)
         mainActivity.playerSettings.mayhem = true;

      // Enabled only when the mode is not a campaign and the session is either DISCONNECTED or in
      // spectator mode. For example, a non-campaign mode while connected as a player leaves the
      // box disabled.
      mayhemCheckBox.setEnabled(mainActivity.playerSettings.gameMode != GameMode.CAMPAIGN && mainActivity.playerSettings.gameMode != GameMode.CAMPAIGN_2 && (mainActivity.gameServer.connectionState == Difficulty.DISCONNECTED || mainActivity.gameServer.spectatorFlag));
      mayhemCheckBox.setChecked(mainActivity.playerSettings.mayhem);
      mayhemCheckBox.setOnCheckedChangeListener(new SettingToggleListener(this, 6));

      // A roomIndex of -1 or 0 hides the reconnect button; any other value shows it and is later
      // passed as the seat.
      reconnectButton.setVisibility(mainActivity.gameServer.roomIndex == -1 || mainActivity.gameServer.roomIndex == 0 ? View.GONE : View.VISIBLE);
      announcementButton.setVisibility(announcementUrl == null || announcementUrl.isEmpty() ? View.GONE : View.VISIBLE);

      connectButton.setOnClickListener(this);
      findGroupButton.setOnClickListener(this);
      singlePlayerButton.setOnClickListener(this);
      reconnectButton.setOnClickListener(this);
      youtubeButton.setOnClickListener(this);
      discordButton.setOnClickListener(this);
      mailButton.setOnClickListener(this);
      shopButton.setOnClickListener(this);
      freePlasmaButton.setOnClickListener(this);
      tourneyButton.setOnClickListener(this);
      arenaButton.setOnClickListener(this);

      modMenuButton.setOnClickListener(this);
      facebookButton.setOnClickListener(this);
      announcementButton.setOnClickListener(this);
      accountButton.setOnClickListener(this);

      // The info button is the one control that does not route through onClick below.
      infoButton.setOnClickListener(new com.facebook.r_2(this, 9));
   }

   @Override
   public final void onResume() {
      super.onResume();

      // The first resume after onCreateView only clears the flag; later resumes mark the fragment
      // as resumed.
      if (viewInflated)
         viewInflated = false;
      else
         resumed = true;

      // The background start time is reset on every resume, not only the first.
      mainActivity.gameView.setBgStartTime(System.currentTimeMillis());

      santaHatImage.setVisibility(SeasonalPromo.decemberDay >= 0 ? View.VISIBLE : View.GONE);
      // The mod menu button is shown only while the session's longIdleTimeout flag is set.
      modMenuButton.setVisibility(mainActivity.gameServer.longIdleTimeout ? View.VISIBLE : View.GONE);
      // Paired with the remove call in onPause, so the listener is added and removed once per
      // resume cycle.
      mainActivity.gameServer.stateListeners.add(this);

      mainActivity.wasLaunched = false;
      if (SeasonalPromo.decemberDay >= 0) {
         // Runs only during the December promo, when decemberDay is 0 or more; otherwise the
         // plasma images keep their layout drawables.
         plasmaLeftImage.setImageResource(UiHelper.pickSeededColor(0));
         plasmaRightImage.setImageResource(UiHelper.pickSeededColor(1));
      }
      mainActivity.updateHomeState();

      // firstRun is cleared before the intro is shown, so the intro appears on one resume only;
      // later resumes show the modes layout.
      if (mainActivity.playerSettings.firstRun) {
         mainActivity.playerSettings.firstRun = false;
         showIntro = true;
         modesLayout.setVisibility(View.GONE);
         introLayout.setVisibility(View.VISIBLE);
      } else {
         modesLayout.setVisibility(View.VISIBLE);
         introLayout.setVisibility(View.GONE);
      }

      // A pending token disables every control and returns early, skipping the re-enable block
      // below. The buttons stay disabled until the login result or the posted runnable changes
      // them.
      String pendingTokenVal = pendingToken.getAndSet(null);
      if (pendingTokenVal != null) {
         disableButtons();

         // For this error string, the posted runnable runs on the main looper after onResume has
         // returned, not inline.
         if (pendingTokenVal.equals("invalid_id_token")) {
            //handle bad token
            (new Handler(Looper.getMainLooper())).post(new PendingUpdateRunnable(this, 0));

         } else {

            AccountApi loginApi = mainActivity.networkExecutors;
            Region region = mainActivity.playerSettings.region;
            // The flag is set before the login thread starts, so it is already true when AttestationTask
            // runs. The login itself runs off the main thread.
            loginApi.busy = true;
            IntegrityChecker resultHandler = new IntegrityChecker(loginApi, region, this);
            new Thread(new AttestationTask(loginApi, pendingTokenVal, null, "GoogleLogin", resultHandler)).start();
         }
         return;
      }

      // getAndSet(0) reads and clears the error code, so the connection-lost toast shows once per
      // error. For example, code 3 shows the lost-connection text followed by " Code 3", and the
      // next resume finds 0 and stays silent.
      int errCode = mainActivity.gameServer.defaultHandler.connectState.getAndSet(0);
      if (errCode != 0)
         Toast.makeText(mainActivity, getString(R.string.Connection_Lost) + " Code " + errCode, Toast.LENGTH_SHORT).show();

      mainActivity.flushAnalytics();

      // The flag is cleared before the dialog opens, so the poor-connection warning shows once.
      if (mainActivity.finishedFlag2) {
         mainActivity.finishedFlag2 = false;
         AppUtils.showDialog(mainActivity, mainActivity.getString(R.string.Warning), mainActivity.getString(R.string.poor_connection_quality_warning), mainActivity.getString(R.string.OK), null);
      }

      // Restores the controls that disableButtons turned off. The mayhem box is not in this list;
      // its enabled state comes from onViewCreated.
      serverSpinner.setEnabled(true);
      gameModeSpinner.setEnabled(true);

      connectButton.setEnabled(true);
      findGroupButton.setEnabled(true);
      singlePlayerButton.setEnabled(true);
      announcementButton.setEnabled(true);
      infoButton.setEnabled(true);
      reconnectButton.setEnabled(true);
      youtubeButton.setEnabled(true);
      discordButton.setEnabled(true);
      accountButton.setEnabled(true);
      mailButton.setEnabled(true);
      shopButton.setEnabled(true);
      freePlasmaButton.setEnabled(true);
      tourneyButton.setEnabled(true);
      arenaButton.setEnabled(true);

      facebookButton.setEnabled(true);
      modMenuButton.setEnabled(true);

      // Every badge and sale marker starts hidden on each resume.
      newTacoImage.setVisibility(View.GONE);
      newDiscordImage.setVisibility(View.GONE);

      saleOffersImage.setVisibility(View.GONE);
      saleIapImage.setVisibility(View.GONE);
      saleInGameImage.setVisibility(View.GONE);
      newMailImage.setVisibility(View.GONE);

      try {
         // A failure to get the Firebase messaging instance is caught, so the rest of onResume
         // still runs.
         FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new ActivityCallbackHandler(8, mainActivity));
      } catch (Exception e) {
         Level level = Level.SEVERE;
         e.getMessage();
      }

      AccountApi clientApi = mainActivity.networkExecutors;
      ResponseHandler responseHandler = new ResponseHandler(11, this, mainActivity);
      // The client config is requested on every resume, not only the first; ResponseHandler
      // handles the reply on behalf of this fragment.
      clientApi.sendRequest("GetClientConfig", null, false, new ServerMessageHandler(clientApi, responseHandler, 8));

      // The mail row is shown only when the player has an account and in-game mail is enabled.
      mailLayout.setVisibility(mainActivity.playerSettings.account != null && mainActivity.playerSettings.inGameMailEnabled ? View.VISIBLE : View.GONE);

      Date start = AuthActionUtil.startDate;
      Date end = AuthActionUtil.endDate;
      Date now = new Date();
      // The window is open, with both ends excluded. Inside it the event dialog shows once and the
      // flag is cleared. Any resume outside the window sets the flag again, so the next window
      // shows the dialog once more.
      if (now.after(start) && now.before(end)) {
         if (mainActivity.playerSettings.showWcNotification) {
            mainActivity.playerSettings.showWcNotification = false;
            AppUtils.showDialog(mainActivity, getString(R.string.WORLD_CUP_EVENT___) , getString(R.string.world_cup_event_description), getString(R.string.OK), null);
         }
      } else
         mainActivity.playerSettings.showWcNotification = true;

      // Both scale axes use the same spring settings, so the blob grows evenly in both directions.
      animateSpring(DynamicAnimation.SCALE_X);
      animateSpring(DynamicAnimation.SCALE_Y);
   }

   /**
    * Both branches store the statics first and build the offline engine through
    * setupConnectionState. Without an account, a session is started and the same worker runs in
    * its completion callback; with an account, the worker starts at once.
    */
   public final void startConnection(Difficulty state, int seat) {
      pendingDifficulty = state;
      pendingSlot = seat;
      if (mainActivity.playerSettings.account == null) {
         setupConnectionState(state, seat);
         mainActivity.sessionRequested = true;
         // Once the session is started the join goes on as in the branch below.
         mainActivity.networkExecutors.sessionHelper.startSession(false, () -> new Thread(new androidx.emoji2.text.l_2(mainActivity.networkExecutors, mainActivity.playerSettings.region, this, 10)).start());
      } else {
         setupConnectionState(state, seat);
         AccountApi pingApi = mainActivity.networkExecutors;
         Region region = mainActivity.playerSettings.region;
         new Thread(new androidx.emoji2.text.l_2(pingApi, region, this, 10)).start();
      }
   }

   /**
    * Any exception yields "Unknown". For example, Fragment.getResources throws
    * IllegalStateException when the fragment is not attached.
    */
   public final String getGameModeDescription(GameMode gameMode) {
      try {
         return getResources().getString(R.string.MULTIPLAYER) + "\n" + UiHelper.describeGameMode(gameMode, getResources());
      } catch (Exception ex) {
         return "Unknown";
      }
   }

   @Override
   public final void onStart3() {
   }

   @Override
   public final void onUnitMoved(Difficulty id1, Difficulty id2) {
      // Returns quietly when there is no activity. Otherwise the work is posted with
      // runOnUiThread, so it runs on the UI thread whichever thread calls in.
      Activity a = mainActivity;
      if (a == null)
         return;

      a.runOnUiThread(new AvatarRunnable(3, this, id1));
   }

   @Override
   public final void onUnitSpawned(Difficulty renderId) {
   }

   @Override
   public final void onTimeChanged(int timeRemaining) {
   }

   @Override
   public final void onTurnEnd() {

   }

   @Override
   public final void onScoreChanged(int score1) {
   }

    @Override
    public final void onPause() {
        super.onPause();

        // After this, state changes no longer reach this fragment until the next onResume.
        mainActivity.gameServer.stateListeners.remove(this);
    }

   @Override
    public final void onClick(View v) {
        // Buttons are told apart by reference; a view that matches none of the branches does
        // nothing.
        if (v == accountButton) {
            mainActivity.sendCommand((byte) 12, (byte) 0);

        } else if (v == mailButton) {
            mainActivity.sendCommand((byte) 50, (byte) 0);

        } else if (v == shopButton) {
            mainActivity.sendCommand((byte) 26, (byte) 0);

        } else if (v == facebookButton) {

            try {
                // The web address is the default. It is replaced by an app deep link only when the
                // social app's info can be read and the app is enabled.
                String newUrl = "https://www.facebook.com/SampleGamePage/posts";
                PackageManager packageManager = mainActivity.getPackageManager();
                try {
                    long versionCode = UiHelper.getFacebookVersionCode(packageManager);
                    ApplicationInfo packageInfo = UiHelper.getFacebookAppInfo(packageManager);

                    if (packageInfo.enabled) {
                        // The version code picks the deep-link form: 3002850 and above uses the
                        // modal href form, lower versions use the page form.
                        if (versionCode >= 3002850L) { // newer versions
                            newUrl = "fb://facewebmodal/f?href=https://www.facebook.com/SampleGamePage/posts";
                        } else { // older versions
                            newUrl = "fb://page/SampleGamePage";
                        }
                    }
                } catch (Exception ignored) {
                }

                Uri uri = Uri.parse(newUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Level level = Level.SEVERE;
                e.getMessage();
            }

        } else if (v == freePlasmaButton) {
            // Without an account this sends the same command as the account button, 12, instead of
            // 41.
            if (mainActivity.playerSettings.account == null)
                mainActivity.sendCommand((byte) 12, (byte) 0);
            else {
                mainActivity.sendCommand((byte) 41, (byte) 0);
            }

        } else if (v == tourneyButton) {
            // Tourney and Find group share Difficulty.groupFourZero and seat -1; the reloadPending
            // value is what sets them apart here.
            LobbyBrowserFragment.reloadPending = true;
            startConnection(Difficulty.groupFourZero, -1);

        } else if (v == arenaButton) {
            // Arena also uses groupFourZero, but first sets lobbyMode and arenaType to 1.
            mainActivity.lobbyMode = ByteTag.LARGE9;
            LobbyBrowserFragment.reloadPending = false;
            // arenaType and reloadPending must be set before startConnection, since both are
            // statics read later.
            LobbyBrowserFragment.arenaType = 1;
            startConnection(Difficulty.groupFourZero, -1);
        } else if (v == connectButton) {

            // Both touch timestamps are reset to Long.MIN_VALUE before a quick connect starts.
            mainActivity.touchStartTime.set(Long.MIN_VALUE);
            mainActivity.touchEndTime.set(Long.MIN_VALUE);
            startConnection(Difficulty.groupFourOne, -1);

        } else if (v == findGroupButton) {
            LobbyBrowserFragment.reloadPending = false;
            startConnection(Difficulty.groupFourZero, -1);

        } else if (v == singlePlayerButton) {
            mainActivity.sendCommand((byte) 13, (byte) 0);

        } else if (v == reconnectButton) {
            // The stored room index becomes the seat. groupFourTwo also makes setupConnectionState
            // set pendingFlag to true.
            startConnection(Difficulty.groupFourTwo, mainActivity.gameServer.roomIndex);

        } else if (v == announcementButton) {
            // The URL is checked again because the button can be clicked even though it is hidden
            // only when the URL is missing.
            if (announcementUrl != null && !announcementUrl.isEmpty()) {
                try {
                    Uri uri = Uri.parse(announcementUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (android.content.ActivityNotFoundException e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                }
            }
        } else  if (v == youtubeButton) {
            try {
                Uri uri = Uri.parse("https://www.youtube.com/playlist?list=PLACEHOLDER_PLAYLIST_ID");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (android.content.ActivityNotFoundException e) {
                Level level = Level.SEVERE;
                e.getMessage();
            }
        } else  if (v == discordButton) {
            try {
                Uri uri = Uri.parse("https://discord.gg/samplegame");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (android.content.ActivityNotFoundException e) {
                Level level = Level.SEVERE;
                e.getMessage();
            }
        } else if (v == modMenuButton)
            mainActivity.sendCommand((byte) 65, (byte) 0);
    }

   /**
    * Locks gameServer and then gameServer.lock, in that order. Any code that takes both locks must
    * use the same order, or the two can deadlock.
    */
   public final void setupConnectionState(Difficulty group, int seat) {
      GameSession gameServer = mainActivity.gameServer;
      GameMode mode = mainActivity.playerSettings.gameMode;
      // The step value for the mode; campaign modes override it to 14 inside the lock.
      int mapSize = GameLoop.stepFor(GameLoop.categoryOf(mode), mode);
      String gameModeDescription = getGameModeDescription(mainActivity.playerSettings.gameMode);
      boolean mayhemMode = mainActivity.playerSettings.mayhem;
      LifecycleListener gameThread = mainActivity.soundPlayer;

      synchronized (gameServer) {
         gameServer.spectatorFlag = false;
         // An active session is reset before the new offline engine replaces it.
         if (gameServer.connectionState != Difficulty.DISCONNECTED)
            gameServer.reset(true);

          if (mode == GameMode.CAMPAIGN || mode == GameMode.CAMPAIGN_2)
              mapSize = 14;

         gameServer.resetIdleTimer();
         gameServer.lastReceiveTime.set(gameServer.nowMillis);
         byte gameModeCategory = GameLoop.categoryOf(mode);
         // pendingFlag is true only for the reconnect kind.
         gameServer.pendingFlag = (group == Difficulty.groupFourTwo);
         gameServer.transport = gameServer.defaultHandler;
         gameServer.sessionPhase = 2;
         gameServer.roomRule = Tier.MINI;
         gameServer.clanWarStatus = CellType.NONE;
         gameServer.arenaStatus = app.match.Tier.NONE;
         gameServer.teamStatus = ColorScheme.NONE;
         gameServer.royaleStatus = AlertKind.DEFAULT;
         gameServer.teamCount = -1;

         synchronized (gameServer.lock) {
            // The old engine is stopped under gameServer.lock before being replaced, so code
            // holding that lock never sees two engines at once.
            gameServer.currentGame.stop(false);
            gameServer.currentGame = new BattleEngine(gameServer.activity, gameServer.transport, gameThread, gameServer.sessionMap,
                  mode,
                  mapSize,
                  (byte) 0,
                  gameModeCategory,
                  gameModeDescription,
                  new byte[0],
                  seat,
                  gameServer.sessionPhase,
                  mayhemMode, GameLoop.bonusFor(gameModeCategory, mode, mayhemMode), GameLoop.sizeFor((byte)0, mode), false, -1, false);
         }

         // Listeners are told of the state and room name before setState runs below.
         gameServer.notifyStateRefresh(gameServer.connectionState);
         gameServer.notifyRoomName(gameModeDescription, new byte[0]);

         // Codes 0, 1 and 2 map to the three offline states. Any other code leaves connectionState
         // as it was.
         switch (group.code) {
            case 0: gameServer.setState(Difficulty.OFFLINE_GAME, true); break;
            case 1: gameServer.setState(Difficulty.OFFLINE_LOBBY, true); break;
            case 2: gameServer.setState(Difficulty.OFFLINE, true); break;
         }
      }
   }

   /**
    * Saves the server address, then stops early if there is no routing code. The address is stored
    * even when the join fails.
    */
   public final void joinServer(byte[] routingCode, String publicAddress, int serverPort, int serverIndex, Region region) {
      if (mainActivity == null)
         return;

      if (publicAddress != null && !publicAddress.isEmpty()) {
         HashMap<Region, String> serverMap = mainActivity.playerSettings.addresses;
         // Preferences are written only when the saved address for this region actually changes.
         if (!Objects.equals(serverMap.get(region), publicAddress)) {
            serverMap.put(region, publicAddress);
            mainActivity.playerSettings.savePreferences(mainActivity.getPreferences(Context.MODE_PRIVATE).edit());
         }
      }

      if (routingCode == null) {
         // A null routing code resets the session and returns before any state change or connect
         // attempt.
         mainActivity.gameServer.reset(true);
         return;
      }

      GameSession gs = mainActivity.gameServer;
      GameMode gameMode = mainActivity.playerSettings.gameMode;
      Difficulty pendingDiff = pendingDifficulty;
      GameLoop.stepFor(GameLoop.categoryOf(gameMode), gameMode);
      int pendingSeat = pendingSlot;

      RelationState relationState = mainActivity.playerSettings.desiredStatus;
      getGameModeDescription(mainActivity.playerSettings.gameMode);
      boolean mayhemMode = mainActivity.playerSettings.mayhem;

      String playerName = mainActivity.playerSettings.playerAlias;
      Kind kind = mainActivity.playerSettings.playerAliasFont;
      byte flag = mainActivity.playerSettings.playerAliasAnimation;
      byte[] skin = mainActivity.playerSettings.getAliasBytes();
      ShopItem baseMode = mainActivity.playerSettings.gameSettings.baseMode;
      ShopItem mode = mainActivity.playerSettings.gameSettings.mode;
      float volume = mainActivity.playerSettings.gameSettings.volume;
      Cell sortOrder = mainActivity.playerSettings.gameSettings.sortOrder;
      int statA = mainActivity.getStatCount1();
      int statB = mainActivity.getStatCount2();
      byte pet1 = mainActivity.playerSettings.getPetItem(1).code;
      byte trail1 = mainActivity.playerSettings.getPetItem(2).code;
      int rank1 = mainActivity.playerSettings.getBlobColor();
      String guild1 = mainActivity.playerSettings.getPetName(1);
      String guild2 = mainActivity.playerSettings.getPetName(2);
      TileType upgradeMode = mainActivity.playerSettings.gameSettings.filter;
      int upgradeTime = mainActivity.getRewardCount(1);
      int warmupTime = mainActivity.getRewardCount(2);
      Wave weaponHeat = mainActivity.playerSettings.gameSettings.style;
      int frameSkip = mainActivity.getBonusCount();
      TileState colorNoise = mainActivity.playerSettings.gameSettings.shape;
      byte[] bonusSkin = mainActivity.playerSettings.levelColors;

      synchronized (gs) {
         // Only a session that is neither DISCONNECTED nor connected is reset; a session already
         // connected is kept.
         if (gs.connectionState != Difficulty.DISCONNECTED && !gs.isConnectedState())
            gs.reset(true);

         gs.resetIdleTimer();
         gs.lastReceiveTime.set(gs.nowMillis);
         // pendingDifficulty and pendingSlot are statics written by startConnection. A join must
         // follow a startConnection call, or this reads whatever the last call left.
         // Code 0 (Find group, Tourney, Arena) connects to the lobby browser, 1 (Connect) to a quick game.
         switch (pendingDiff.code) {
            case 0: gs.setState( Difficulty.CONNECTING_LOBBY, true); break;
            case 1: gs.setState( Difficulty.CONNECTING_GAME, true); break;
            case 2: gs.setState( Difficulty.CONNECTING, true); break;
         }

          // If the join is refused, the state drops back to DISCONNECTED, the same value the
          // mayhem box and setupConnectionState treat as idle.
          if (!gs.defaultHandler.connect(publicAddress, serverIndex, gs, gameMode.id, pendingDiff.code, pendingSeat, relationState, mayhemMode, playerName, kind, flag, skin, baseMode, mode, volume, sortOrder, statA, statB, pet1, rank1, guild1, upgradeMode, upgradeTime, weaponHeat, trail1, guild2, warmupTime, frameSkip, colorNoise, bonusSkin, routingCode, serverPort))
            gs.setState(Difficulty.DISCONNECTED, true);
      }

      // The content-rating toast shows once, and the flag is set after the first successful path
      // through the join.
      if (!mainActivity.playerSettings.rewardShown) {
         Toast.makeText(mainActivity, getString(R.string.Content_rating_of_the_app_may_change_when_playing_multiplayer), Toast.LENGTH_LONG).show();
         mainActivity.playerSettings.rewardShown = true;
      }
   }

   /**
    * The mayhem check box is included here, although the re-enable block in onResume leaves it
    * out.
    */
   public final void disableButtons() {
      connectButton.setEnabled(false);
      infoButton.setEnabled(false);
      reconnectButton.setEnabled(false);
      announcementButton.setEnabled(false);
      youtubeButton.setEnabled(false);
      discordButton.setEnabled(false);
      singlePlayerButton.setEnabled(false);
      findGroupButton.setEnabled(false);
      serverSpinner.setEnabled(false);
      gameModeSpinner.setEnabled(false);

      accountButton.setEnabled(false);
      mailButton.setEnabled(false);
      facebookButton.setEnabled(false);
      shopButton.setEnabled(false);
      freePlasmaButton.setEnabled(false);
      tourneyButton.setEnabled(false);
      arenaButton.setEnabled(false);
      mayhemCheckBox.setEnabled(false);
      modMenuButton.setEnabled(false);
   }

   public final void setServerPing(final TimeState t, int ping) {
      // Locking on t keeps the check and update atomic when several ping threads report for the
      // same region.
      synchronized (t) {
         // Only a new minimum is kept. If minValue is 80, a ping of 120 returns at once; a ping of
         // 50 stores 50, stamps lastTime and posts a UI refresh.
         if (t.minValue <= ping)
            return;
         t.minValue = ping;
         t.lastTime = System.currentTimeMillis();
      }

      // The stored minimum is kept even when the activity is gone; only the UI refresh is skipped.
      Activity a = mainActivity;
      if (a == null)
         return;

      a.runOnUiThread(new PendingUpdateRunnable(this, 1));
   }

   // spring-animates one property of the menu blob between 0.5 and 2.0
   public final void animateSpring(DynamicAnimation.ViewProperty property) {
      // The final position is 1.0. A damping ratio of 0.5 makes the spring underdamped, so the
      // blob overshoots and swings about 1.0 before it settles.
      SpringForce spring = new SpringForce(1.0F);
      spring.setDampingRatio(0.5F);
      // The natural frequency is sqrt(100) = 10.
      spring.setStiffness(100.0F);

      SpringAnimation animation = new SpringAnimation(menuBlobLayout, property);
      // The bounds clamp the overshoot, so the scale stays within 0.5 to 2.0 throughout.
      animation.setMaxValue(2.0F);
      animation.setMinValue(0.5F);
      animation.setStartValue(0.5F);
      animation.setSpring(spring);
      // The animation starts at the lower bound with a small outward velocity, so the blob grows
      // from half size.
      animation.setStartVelocity(0.5F);

      // start() throws unless it is called on the animation handler's thread, and unless the
      // spring's final position and the start value lie within the 0.5 to 2.0 bounds. Starting
      // twice registers the animation only once.
      animation.start();
   }

}
