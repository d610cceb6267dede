package software.torrozo.nebulous.application;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.StandardIntegrityManager;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.recaptcha.Recaptcha;

import java.net.Inet4Address;
import app.network2.PagedStatsKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.callback.MultiCallback;
import app.dialog.PurchaseDialog;
import app.game.BattleListener;
import app.game.Difficulty;
import app.game.GameListener;
import app.game.GameMode;
import app.game.GameRoom;
import app.game.GameSession;
import app.game.LifecycleListener;
import app.game.Rarity;
import app.game.ResultCallback;
import game.RecentPlayer;
import app.layout.TouchControls;
import app.model.ByteTag;
import app.network.ActivityHost;
import app.network.BluetoothClient;
import app.network.BluetoothServer;
import app.network.TcpServer;
import app.network.UdpClient;
import app.network2.AccountApi;
import app.network2.AdManager;
import app.network2.BillingManager;
import app.network2.BitmapCache;
import app.network2.ChatMessage;
import app.network2.OnPacketReceived;
import app.network2.GameSettings;
import app.network2.PlayerSettings;
import app.network2.ReportReason;
import app.network2.TextListener;
import app.sound.LoopingSoundPlayer;
import app.sound.SoundManager;
import app.stats.StatsDatabase;
import app.support.Dispatcher;
import app.ui.EmoteGridAdapter;
import app.ui2.ActivityCallbackHandler;
import app.ui2.ActivityTask;
import app.ui2.ChatWarningRunnable;
import app.ui2.ConfirmDialogListener;
import app.ui2.FriendChatFragment;
import app.ui2.ImageSlotCallback;
import app.ui2.LobbyFragment;
import app.ui2.MainActivityUiRunnable;
import app.ui2.NotificationReceiver;
import app.ui2.ScreenTransition;
import app.ui2.ServerErrorRunnable;
import app.ui3.AppUtils;
import app.ui3.InsetsListener;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.views.GameView;

/**
 * The game's only activity: it holds the game's service objects and the state shared by the screens,
 * hosts the screen fragments above the game view and switches screens through ScreenTransition.
 */
public class MainActivity extends FragmentActivity implements SensorEventListener, GameListener, ActivityHost, BattleListener, ResultCallback {

    // Bitmap decoding options shared by the loaders and the renderer.
    public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    public static final BitmapFactory.Options largeDecodeOptions = new BitmapFactory.Options();
    // The frame state a screen puts back when it stops being the default frame.
    public static final Object EMPTY_STATE = new Object();
    // Video ids for the landscape and the portrait video link.
    public static String sharedTitle;
    public static String sharedLabel;

    // Service objects.
    public PlayerSettings playerSettings;
    public GameSession gameServer;
    public AccountApi networkExecutors;
    public AdManager purchaseHelper;
    public BillingManager analyticsHelper;
    public StatsDatabase gameNetworkClient;
    public Dispatcher chatStore;
    public ReportReason sessionTracker;
    public BitmapCache bitmapCache;
    public TouchControls gameController;
    public GameView gameView;
    public LifecycleListener soundPlayer;
    public SoundManager effects;
    public androidx.emoji2.text.r_2 launcherCallback;
    public GameChatFragment chatFragment;
    public GameRoom activeGame;
    public BluetoothClient sessionB;
    public TcpServer sessionC;
    public UdpClient sessionD;
    public BluetoothServer hostServer;
    public GoogleApiAvailability playServices = GoogleApiAvailability.getInstance();
    public app.util.LatchedValue recaptchaClientHolder = new app.util.LatchedValue();
    public app.util.LatchedValue integrityProviderHolder = new app.util.LatchedValue();
    public ActivityResultLauncher<Intent> enableBluetoothLauncher;
    public ActivityResultLauncher<String[]> notificationLauncher;
    public ActivityTask onAlertTick;
    // Both show what is queued in pendingRewards, pendingRecords and pendingMedals (showPendingRewards).
    public Runnable notifyRunnable = this::showPendingRewards;
    public Runnable showRewards = this::showPendingRewards;
    public BroadcastReceiver pushReceiver;
    public EmoteGridAdapter emoteAdapter;
    public ArrayAdapter<String> spectateAdapter;
    public final ArrayList<Integer> spectateIds = new ArrayList<>();
    public final Stack<Byte> screenStack = new Stack<>();
    public Object defaultFrameState = EMPTY_STATE;
    public LobbyFragment lobbyScreen;
    public Bitmap currentSkinBitmap;

    // Views of the activity layout.
    public View navLayout;
    public View progressBar;
    public View overlayPanel;
    public View overlayBanner;
    public View overlayBadge;
    public View rpgButton;
    public View chatPmIcon;
    public View chatGroupIcon;
    public View chatGameIcon;
    public View chatSystemIcon;
    public View requeueButton;
    public ImageButton emotesButton;
    public View emotesGrid;
    public View accoladeButton;
    public View clanWarAlertButton;
    public View challengeAlertButton;
    public View gameInviteButton;
    public ImageView newMailIcon;
    public View spectateView;
    public Spinner spectateSpinner;
    public View recordsPanel;
    public TextView statusText;

    // Screen state.
    public byte currentScreen = -1;
    public byte previousScreen = -1;
    public Byte returnMode;
    public int serverState;
    public boolean paused;
    public boolean minimized;
    public int displayMode;
    public boolean menuOpen;
    public boolean chatOpen;
    public boolean wheelOpen;
    public boolean autoConnect;
    public boolean autoJoin;
    public boolean autoSpectate;
    public boolean autoHost;
    public int connectionStage;
    public boolean needsRefresh;
    public boolean showAds;
    public int gamePhase;
    public int pageSize = 100;
    public boolean bannersEnabled;
    public boolean reviewPending;

    // Tags and modes.
    public ByteTag lobbyMode = ByteTag.LARGE2;
    public Rarity pendingMode;
    public GameMode pendingView;
    public GameMode homeMode;
    public int gameModeChoice;
    public int joinOption;

    // Lobby filters.
    public Byte gameSizeFilter;
    public Integer minPlayersFilter;
    public Integer maxPlayersFilter;
    public int listCountFilter;
    public Byte splitFilter;
    public Boolean mayhemFilter;
    public Boolean allowClickFilter;
    public Boolean allowMassBoostFilter;
    public Boolean allowRecombineFilter;
    public boolean hiddenOnlyFilter;
    public GameMode gameModeFilter;
    public boolean firstYesNoFilter;
    public boolean secondYesNoFilter;
    public boolean thirdYesNoFilter;
    public boolean fourthYesNoFilter;
    public int firstCountFilter;
    public int secondCountFilter;
    public int offsetCountFilter;
    public Byte fourOptionFilter;
    public Byte fiveOptionFilter;
    public boolean secondaryListFilter;
    public boolean tertiaryListFilter;
    public boolean filterEnabled;

    // Custom and advanced game setup.
    public boolean[] mayhemPowerUps;
    public boolean allowClick;
    public boolean allowMassBoost;
    public boolean allowRecombine;
    public boolean rainbowHoles;
    public boolean arenaPractice;
    public boolean advancedSetupApplied;
    public boolean teamMode;
    public boolean teamsEnabled;
    public int arenaEntryCost;
    public ArrayList gameLoops = new ArrayList();

    // Values handed from one screen to the next.
    // The mail being written: the screens that pick a recipient or prepare a mail fill these in.
    public int mailRecipientId = -1;
    public CharSequence mailRecipientName;
    public String mailDraftSubject;
    public String mailDraftMessage;
    public long selectedMailId;
    public int giftRecipientId;
    public int packRecipientId;
    public int sharedPackAccountId;
    public int giftAccountId;
    public int purchaseAccountId;
    public int challengerAccountId;
    public String challengerName;
    public int invitingPlayerId;
    public String invitingPlayerName;
    public Bundle pendingArgs = new Bundle();

    // Economy, events and bans.
    public Date saleEndDate = new Date(0L);
    public Date boostEndTime = new Date(0L);
    public Date eventEndDate = new Date(0L);
    public long bannedUntil;
    public int birthdayPlasma;
    public int arenaReward;
    public boolean hasSpin;
    public boolean showRateRequest;
    public boolean bannerAdsEnabled;
    public boolean adReady;
    public boolean rewardPending;
    public boolean goldTheme;
    public boolean reviewRequested;

    // Flags.
    public boolean externalActivityLaunched;
    public boolean loginPending;
    public boolean resumePending;
    public boolean sessionRequested;
    public boolean wasLaunched;
    public boolean finishedFlag2;
    public boolean idleFlag;
    public boolean awaitingBluetooth;
    public boolean bluetoothEnabled;
    public boolean suppressDialogs;
    // While set, leaving the clan needs no retyped clan id (MyClanFragment).
    public boolean leaveBlocked;
    public boolean bluetoothEnableRequested;
    public boolean showFriendRequests;
    public boolean showFriendInvites;
    public boolean suppressWhenHidden;
    public boolean queueReady;
    public boolean pauseWhenIdle;
    public boolean dirty;
    public boolean dirty2;
    public HashSet loadedTextures = new HashSet();
    public HashSet highlightSet = new HashSet();
    public HashSet effectSet = new HashSet();

    // Counters; Long.MIN_VALUE means not known yet.
    public final AtomicLong accountPlasma = new AtomicLong(Long.MIN_VALUE);
    public final AtomicLong clanCoins = new AtomicLong(Long.MIN_VALUE);
    public final AtomicLong pendingBalance = new AtomicLong(Long.MIN_VALUE);
    public final AtomicLong birthdayCounter = new AtomicLong(Long.MIN_VALUE);
    public final AtomicLong touchStartTime = new AtomicLong(Long.MIN_VALUE);
    public final AtomicLong touchEndTime = new AtomicLong(Long.MIN_VALUE);
    public final AtomicInteger requestCounter = new AtomicInteger();

    // Names, clans and ids the server marks.
    public HashSet<String> markedClans = new HashSet<>();
    public HashSet<String> flaggedClans = new HashSet<>();
    public HashSet<String> allyClans = new HashSet<>();
    public HashSet<String> enemyClans = new HashSet<>();
    public HashSet<String> highlightedClans = new HashSet<>();
    public HashSet<String> markedClanNames = new HashSet<>();
    public HashSet<String> flaggedClanNames = new HashSet<>();
    public HashSet<String> clanNames = new HashSet<>();
    public HashSet<String> friendNames = new HashSet<>();
    public HashSet<Integer> friendAccountIds = new HashSet<>();
    public HashSet<Integer> buddyIds = new HashSet<>();
    public HashSet<Integer> favoriteIds = new HashSet<>();
    public HashSet<Integer> favoritePlayerIds = new HashSet<>();
    public HashSet<String> favoriteNames = new HashSet<>();
    public HashSet<String> markedNames = new HashSet<>();
    public HashSet<String> flaggedNames = new HashSet<>();
    public HashSet<String> highlightedNames = new HashSet<>();
    public HashSet<String> specialNames = new HashSet<>();
    public HashSet<String> mutedNames = new HashSet<>();
    public HashSet<String> ignoredNames = new HashSet<>();
    public HashSet<Integer> heartedPlayers = new HashSet<>();
    public HashSet<Integer> doubledClanIds = new HashSet<>();
    public HashSet<Byte> activeBoosts = new HashSet<>();
    public HashSet<Byte> activeSales = new HashSet<>();
    public HashSet<Byte> activeSaleTypes = new HashSet<>();
    public HashSet<Byte> activeEvents = new HashSet<>();
    public ArrayList saleTypes = new ArrayList();
    public ArrayList<String> removedLobbyLabels = new ArrayList<>();
    public HashMap friendlyNames = new HashMap();

    // Filled by the game engine and shown by notifyRunnable.
    public final ArrayList pendingRewards = new ArrayList();
    public final ArrayList pendingRecords = new ArrayList();
    public final ArrayList pendingPairs = new ArrayList();
    public final ArrayList<Integer> pendingMedals = new ArrayList<>();
    public final ArrayList pendingStats = new ArrayList();
    public final ArrayList pendingBonuses = new ArrayList();
    public final ConcurrentLinkedQueue pendingNotifications = new ConcurrentLinkedQueue();

    // Screens that listen to the activity.
    public final HashSet<Object> uiListeners = new HashSet<>();
    public final HashSet<Object> menuListeners = new HashSet<>();
    public final HashSet<Object> pageListeners = new HashSet<>();
    public final HashSet<Object> friendChatListeners = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerSettings = new PlayerSettings();
        playerSettings.loadPreferences(getPreferences(MODE_PRIVATE), this);
        // The custom skins and pets saved by a pick in an earlier run (null where none was saved).
        GameView.fifthBitmap = PlayerSettings.loadCustomSkinBitmap(1, this);
        GameView.sixthBitmap = PlayerSettings.loadCustomSkinBitmap(2, this);
        GameView.seventhBitmap = playerSettings.loadPetSkinBitmap(1, this);
        GameView.eighthBitmap = playerSettings.loadPetSkinBitmap(2, this);
        gameNetworkClient = new StatsDatabase(this);
        playerSettings.loadStats(this, gameNetworkClient);
        networkExecutors = new AccountApi(this);
        // The game view's renderer reads the cache when the layout is inflated.
        bitmapCache = new BitmapCache(networkExecutors, getResources(), new ArrayList<>());
        gameServer = new GameSession(this, new HashMap<>());
        gameServer.uiListeners.add(this);
        gameServer.stateListeners.add(this);
        // The session's 10 ms ticker dispatches what the server sends; it runs as long as the activity.
        gameServer.startTicker();
        gameServer.noticeListeners.add(this);
        gameServer.notifyListeners.add(this);
        gameServer.timeSyncListeners.add(this);
        chatStore = new Dispatcher(this);
        sessionTracker = new ReportReason();
        purchaseHelper = new AdManager(this);
        analyticsHelper = new BillingManager(this);
        analyticsHelper.billingClient = BillingClient.newBuilder(this).setListener(analyticsHelper).enablePendingPurchases().build();
        analyticsHelper.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        launcherCallback = new androidx.emoji2.text.r_2(this);
        effects = new SoundManager();
        effects.loadSamples(this);
        soundPlayer = new LoopingSoundPlayer(this);
        onAlertTick = new ActivityTask(0, this);
        enableBluetoothLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityCallbackHandler(2, this));
        notificationLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityCallbackHandler(0, this));
        // The attestation and login code waits on these two holders until the clients arrive or fail.
        IntegrityManagerFactory.createStandard(this)
                .prepareIntegrityToken(StandardIntegrityManager.PrepareIntegrityTokenRequest.builder().setCloudProjectNumber(0L).build())
                .addOnSuccessListener(new ActivityCallbackHandler(1, this)).addOnFailureListener(new ActivityCallbackHandler(3, this));
        ActivityCallbackHandler recaptchaHandler = new ActivityCallbackHandler(0, this);
        Recaptcha.getTasksClient(getApplication(), getString(R.string.recaptcha_site_key))
                .addOnSuccessListener(recaptchaHandler).addOnFailureListener(recaptchaHandler);
        pushReceiver = new NotificationReceiver(0, this);
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("PUSH_NOTIFICATION"));

        setContentView(R.layout.activity_main);
        gameView = findViewById(R.id.gameView);
        // The game view draws the daily quest on its HUD, which BattleEngine redraws as one comes (18) or is done (19).
        recordsPanel = gameView;
        navLayout = findViewById(R.id.navLayout);
        progressBar = findViewById(R.id.progressBar);
        overlayPanel = findViewById(R.id.overlayPanel);
        overlayBanner = findViewById(R.id.overlayBanner);
        overlayBadge = findViewById(R.id.overlayBadge);
        rpgButton = findViewById(R.id.rpgButton);
        chatPmIcon = findViewById(R.id.chatPmIcon);
        chatGroupIcon = findViewById(R.id.chatGroupIcon);
        chatGameIcon = findViewById(R.id.chatGameIcon);
        chatSystemIcon = findViewById(R.id.chatSystemIcon);
        requeueButton = findViewById(R.id.requeueButton);
        emotesButton = findViewById(R.id.emotesButton);
        emotesGrid = findViewById(R.id.emotesPanel); // the grid with its NEXT, opened and closed whole
        accoladeButton = findViewById(R.id.accoladeButton);
        clanWarAlertButton = findViewById(R.id.clanWarAlertButton);
        challengeAlertButton = findViewById(R.id.challengeAlertButton);
        gameInviteButton = findViewById(R.id.gameInviteButton);
        // The bar's invitation and challenge notices ask about what they announce.
        gameInviteButton.setOnClickListener(view -> showInvitation());
        challengeAlertButton.setOnClickListener(view -> showChallenge());
        // The bar's RPG button, raised while skill points wait, opens the skills as the game menu's does.
        rpgButton.setOnClickListener(view -> sendCommand((byte) 79, (byte) 1));
        // The bar's requeue button, raised as a clan war (1), team arena (2), arena (3) or battle royale (4) is over
        // for the player, opens that competition's entry again, as the in-game player list's buttons do.
        requeueButton.setOnClickListener(view -> {
            app.ui2.SelectTeamFragment.selectMode = 1;
            sendCommand(new byte[] {25, 33, 31, 77}[gameModeChoice - 1], (byte) 0);
        });
        newMailIcon = findViewById(R.id.newMailIcon);
        spectateView = findViewById(R.id.spectateView);
        spectateSpinner = findViewById(R.id.spectateSpinner);
        statusText = findViewById(R.id.statusText);

        gameController = new TouchControls(playerSettings, gameServer, this);
        gameView.setGameController(gameController);
        // The saved stick margin and size, as the Options bars hand them over (SeekBarListener).
        gameController.setOffset(playerSettings.stickMargin);
        gameController.setStickSize(playerSettings.stickSize);
        emoteAdapter = new EmoteGridAdapter(this);
        ((GridView) findViewById(R.id.emotesGrid)).setAdapter(emoteAdapter);
        // NEXT turns the grid to its next page of 30 emotes, and from the last (four) back to the first.
        findViewById(R.id.emotesNextPage).setOnClickListener(view -> {
            emoteAdapter.offset = emoteAdapter.offset + 30 < emoteAdapter.order.length ? emoteAdapter.offset + 30 : 0;
            emoteAdapter.notifyDataSetChanged();
        });
        // The emotes button opens the emotes grid and closes it again; a pick closes it too (TabClickListener).
        emotesButton.setOnClickListener(view -> {
            boolean open = emotesGrid.getVisibility() != View.VISIBLE;
            emotesGrid.setVisibility(open ? View.VISIBLE : View.GONE);
            emotesButton.setImageResource(open ? R.drawable.x : R.drawable.emote_icon);
        });
        spectateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        spectateSpinner.setAdapter(spectateAdapter);
        // A press lists the players to watch (TouchHandler kind 2); the pick goes to the session.
        spectateSpinner.setOnTouchListener(new app.ui2.TouchHandler(this, 2));
        spectateSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (position < spectateIds.size()) {
                    gameServer.setSpectateTarget(spectateIds.get(position));
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
        chatFragment = new GameChatFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.chat_container, chatFragment).commit();
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new InsetsListener(new ActivityCallbackHandler(0, this)));

        sendCommand((byte) 0, (byte) 0);
    }

    /**
     * Options changed on the screens are kept across starts. A community trial's looks (l_2 kind 5)
     * are worn for a life, not chosen: the player's own looks (l_2.ownLooks) are kept in their place.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GameSettings looks = playerSettings.gameSettings, own = androidx.emoji2.text.l_2.ownLooks;
        boolean[] worn = {looks.muted, looks.hidden, looks.locked, looks.visible, looks.dirty};
        if (GameView.firstBitmap != null) {
            looks.muted = own.muted;
            looks.hidden = own.hidden;
        }
        if (GameView.secondBitmap != null) looks.locked = own.locked;
        if (GameView.thirdBitmap != null) looks.visible = own.visible;
        if (GameView.fourthBitmap != null) looks.dirty = own.dirty;
        playerSettings.savePreferences(getPreferences(MODE_PRIVATE).edit());
        looks.muted = worn[0]; looks.hidden = worn[1]; looks.locked = worn[2]; looks.visible = worn[3]; looks.dirty = worn[4];
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        soundPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundPlayer.onResume();
        // Tilt steering listens again on the game screen, as ScreenTransition started it there.
        if (currentScreen == 10 && playerSettings.controlMode == 5) {
            startSensors();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        // The session ends with the activity: disconnect() stops its ticker.
        gameServer.stateListeners.remove(this);
        gameServer.disconnect();
        super.onDestroy();
    }

    /** Goes back to the screen under the current one; from the main menu it leaves the program. */
    @Override
    public void onBackPressed() {
        // Back closes the game's chat panel first.
        if (chatOpen) {
            chatOpen = false;
            showChatPanel();
            return;
        }
        // Leaving a chat lobby's room ends the online session, so the server lets the player go.
        if (gameServer.connectionState == Difficulty.IN_ROOM || gameServer.connectionState == Difficulty.JOINING_ROOM) {
            leaveGame(true);
            return;
        }
        if (currentScreen == 10) {
            // In a game Back opens the game menu.
            sendCommand((byte) 6, (byte) 2);
        } else if (currentScreen == 6) {
            // Leaving the game from its menu asks first; Yes stops a local room and leaves (ConfirmDialogListener 1).
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.Are_You_Sure_)
                    .setMessage(R.string.LEAVE).setPositiveButton(R.string.Yes, new ConfirmDialogListener(1, this))
                    .setNegativeButton(R.string.No, null).show();
        } else if (!screenStack.isEmpty()) {
            sendCommand(screenStack.pop(), (byte) 2);
        } else if (currentScreen != 0 && currentScreen != 1) {
            sendCommand((byte) 1, (byte) 3);
        } else {
            finish();
        }
    }

    /**
     * A keyboard's or gamepad's eject key (space, A) works as the eject button, the speed-click
     * toggle included, and its start key (enter, START) goes between the game and its menu
     * (TouchControls); elsewhere the keys do what they do on any screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getRepeatCount() == 0) {
            if ((keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_BUTTON_A)
                    && gameController.handleEjectKey(true, playerSettings.speedClickToggle && gameController.pendingToggle)) {
                return true;
            }
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_START) && gameController.handleStartKey()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Letting go of the eject key ends aiming, as lifting the finger from the eject button does. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_BUTTON_A) && gameController.handleEjectKey(false, false)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Switches to the given screen; stackMode tells how the screen history changes (see ScreenTransition). */
    public void sendCommand(byte screen, byte stackMode) {
        // Posted even on the UI thread: the calling screen goes on using itself after this returns,
        // so it must not be replaced (and detached) before.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new ScreenTransition(this, screen, stackMode));
    }

    /**
     * The game's chat panel shows while the in-game chat toggle (TouchControls) has it open on the game
     * screens; its lines are seen there, so the bar's icons raised for lines the closed chat held go.
     * It starts below the bar, whose other buttons stay in reach; the spectate choice gives way to its rows.
     */
    public void showChatPanel() {
        boolean shown = chatOpen && (currentScreen == 10 || currentScreen == 6);
        findViewById(R.id.chat_container).setVisibility(shown ? View.VISIBLE : View.GONE);
        spectateSpinner.setVisibility(shown ? View.GONE : spectateView.getVisibility());
        if (shown) {
            lowerChatIcons();
        }
    }

    /** Lowers the bar's icons raised for chat lines (private, group, game, server). */
    private void lowerChatIcons() {
        for (View icon : new View[] {chatPmIcon, chatGroupIcon, chatGameIcon, chatSystemIcon}) {
            icon.setVisibility(View.GONE);
        }
    }

    public void showToastMessage(int duration, CharSequence text) {
        runOnUiThread(() -> Toast.makeText(this, text, duration).show());
    }

    /** Shows a status line over the game view; null hides it. */
    public void showStatusMessage(String text) {
        statusText.setText(text);
        statusText.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /** The session's status callback (GameSession's uiListeners): shown on the UI thread. */
    public void showStatus(byte code, int id, long value) {
        runOnUiThread(new ServerErrorRunnable(this, code, value, id));
    }

    /**
     * Buys an item with plasma (AccountApi.coinPurchase); a negative expectedPrice sends none. The
     * answer closes the wait dialog, applies the item and then tells the listener (MultiCallback.onText).
     */
    public void startPurchase(String itemType, int itemId, int expectedPrice, TextListener listener) {
        PurchaseDialog dialog = new PurchaseDialog(this);
        dialog.show();
        networkExecutors.coinPurchase(itemType, itemId, expectedPrice, new MultiCallback(this, dialog, listener, 0));
    }

    /**
     * Opens the pack screen of the rarity (LOW Halloween, MEDIUM Xmas, HIGH Valentine's, MAX
     * Ramadan, as BuyPackFragment maps them) for accountId (-1 = for yourself); a pack the server
     * asked to show (pendingMode) is shown once.
     */
    public void onGameOverUi(Rarity rarity, int accountId) {
        giftRecipientId = accountId;
        sharedPackAccountId = accountId;
        pendingMode = null;
        sendCommand((byte) (rarity == Rarity.LOW ? 72 : rarity == Rarity.MEDIUM ? 73 : rarity == Rarity.HIGH ? 74 : 78), (byte) 0);
    }

    /** Leaves the running game through the session; with showMenu the main menu is shown with a fresh history. */
    public void leaveGame(boolean showMenu) {
        // Only a game that was connected is left for the home screen: signing out on the account
        // screen outside a game stays there (AccountApi.signOut refreshes it).
        boolean connected = gameServer.transport.getState() != net.ixvevel.KindTag.ONE;
        // A local game (phase 0) left by any path (the menu, a ban, signing out, the auto-click
        // check) stops its room and LAN or Bluetooth links as the menu's leave does.
        if (gameServer.sessionPhase == 0) {
            releaseResources();
        }
        gameServer.disconnect();
        // A game left on purpose is not offered again (Reconnect); a dropped one keeps its room.
        gameServer.roomIndex = -1;
        // disconnect() stops the ticker; the next game needs it again.
        gameServer.startTicker();
        // A community trial ends with the game it was worn for, as at its life's death.
        if (connected) {
            new app.ui2.GameUpdateTask(this, true, null, false, false).run();
        }
        if (showMenu && connected) {
            sendCommand((byte) 1, (byte) 3);
        }
    }

    /**
     * A game menu or lobby browser shown again after the online session of a game dropped goes to
     * the main menu, whose Reconnect button takes the player back to that game (true: the screen
     * stops there).
     */
    public boolean tryReconnect() {
        if (gameServer.connectionState != Difficulty.DISCONNECTED || gameServer.roomIndex == -1 || gameServer.roomIndex == 0) {
            return false;
        }
        sendCommand((byte) 1, (byte) 3);
        return true;
    }

    /** A new local game replaces the old one: its room and connections stop first. */
    public void prepareForGame() {
        releaseResources();
    }

    public void requestProfile() {
        // Nothing to request: single player plays from this device's profile, which loadStats has just reloaded (SinglePlayerSetupFragment.onResume).
    }

    /** Stops the local game room and the local (LAN and Bluetooth) game servers and clients. */
    public void releaseResources() {
        if (activeGame != null) {
            activeGame.stop(false);
            activeGame = null;
        }
        // A joined link says goodbye and closes (the host drops the player); let go of first, it
        // ends without going Home, whenever its close comes (the caller leaves or starts a game).
        BluetoothClient bluetoothLink = sessionB;
        sessionB = null;
        if (bluetoothLink != null) {
            bluetoothLink.disconnect(false);
        }
        if (sessionC != null) {
            sessionC.stop();
            sessionC = null;
        }
        UdpClient lanLink = sessionD;
        sessionD = null;
        if (lanLink != null) {
            lanLink.stopThreads();
            lanLink.disconnect(false);
        }
        if (hostServer != null) {
            hostServer.stop();
            hostServer = null;
        }
    }

    public void submitPlayerStats() {
        // Nothing left to send: the host's ids answer the join, which carried the player's name and skins (ActivityTask 4, resetSession), and the client echoes them itself.
    }

    /** An offline game that the game menu paused (pauseGame) runs on again. */
    public void resetPauseState() {
        paused = false;
        pauseWhenIdle = false;
        resumePending = false;
    }

    /** Shows the push notifications queued by the notification receiver. */
    public void showPendingNotifications() {
        Object notification;
        while ((notification = pendingNotifications.poll()) != null) {
            showToastMessage(Toast.LENGTH_LONG, String.valueOf(notification));
        }
    }

    /**
     * RPG skill points arrived (BattleEngine, on the game thread): the RPG button shows while points
     * are left to spend, as the game menu paints its own green.
     */
    public void showSkillUpdate() {
        skills.SkillTree tree = gameServer.currentGame.tutorialState.tree;
        runOnUiThread(new MainActivityUiRunnable(this, tree.unlocked.size() - 1 < tree.level ? View.VISIBLE : View.GONE, 0));
    }

    /**
     * A 1v1 challenge (GameSession, packet 76: the challenger's account id and name) for a signed-in
     * player who takes challenges: as an invitation (DispatchRunnable kind 3), it asks at once in the
     * lobby and raises the challenge notice on the bar elsewhere; the answer (ConfirmDialogListener 9, 10)
     * or its expiry (DispatchRunnable kind 4) lowers the notice.
     */
    public void onFriendRequest(int accountId, String name) {
        if (playerSettings.account == null || !playerSettings.challengesEnabled) {
            return;
        }
        challengerAccountId = accountId;
        challengerName = name;
        if (gameServer.connectionState.isGameScreen()) {
            showChallenge();
            return;
        }
        challengeAlertButton.setVisibility(View.VISIBLE);
    }

    /** Asks whether to take challengerName's 1v1 challenge. */
    public void showChallenge() {
        new AlertDialog.Builder(this).setTitle(R.string.Challenger).setMessage(challengerName)
                .setPositiveButton(R.string.Accept, new ConfirmDialogListener(9, this))
                .setNegativeButton(R.string.Reject_Invitation, new ConfirmDialogListener(10, this)).show();
    }

    /**
     * A friend's chat line (GameSession, packet 46: sender, recipient, text): the chat store keeps it
     * under the sender's chat, which shows it when opened, and marks it unread unless that chat is open.
     */
    @Override
    public boolean onResult(int senderId, int recipientId, String message) {
        if (recipientId != networkExecutors.getClanId() || senderId == recipientId)
            return false;
        ChatMessage chat = chatStore.findById(senderId);
        // A chat the store doesn't hold yet takes the account name the session last saw for the sender.
        if (chat == null) {
            chat = chatStore.getOrCreate(senderId);
            for (RecentPlayer player : gameServer.playerCache) {
                if (player.accountId == senderId && player.accountName != null)
                    chat.text = player.accountName;
            }
        }
        chatStore.appendLog(senderId, message, chat.text);
        for (Object listener : gameServer.timeSyncListeners) {
            if (listener instanceof FriendChatFragment && ((FriendChatFragment) listener).friend.id == senderId)
                return true;
        }
        chatStore.markDone(senderId);
        return true;
    }

    /** Asks whether to join the game invitingPlayerName invited to. */
    public void showInvitation() {
        new AlertDialog.Builder(this).setTitle(R.string.Game_Invitation).setMessage(invitingPlayerName)
                .setPositiveButton(R.string.Accept, new ConfirmDialogListener(3, this))
                .setNegativeButton(R.string.Reject_Invitation, new ConfirmDialogListener(4, this)).show();
    }

    // The custom skin ids the player profile sends after each item group (join, host, single
    // player): 0 when the custom image is not in use (gameSettings keeps the blobConfig values:
    // level/rank = customSkinID/2, score/wins = customPet1ID/2, losses = customParticleID,
    // muted/hidden/locked/visible/dirty = their use flags).

    /** The custom image of pet 1 or 2. */
    public int getRewardCount(int slot) {
        GameSettings config = playerSettings.gameSettings;
        if (slot == 1) {
            return config.locked ? config.score : 0;
        }
        return config.visible ? config.wins : 0;
    }

    /** The first custom skin. */
    public int getStatCount1() {
        return playerSettings.gameSettings.muted ? playerSettings.gameSettings.level : 0;
    }

    /** The second custom skin. */
    public int getStatCount2() {
        return playerSettings.gameSettings.hidden ? playerSettings.gameSettings.rank : 0;
    }

    /** The custom particle. */
    public int getBonusCount() {
        return playerSettings.gameSettings.dirty ? playerSettings.gameSettings.losses : 0;
    }

    /**
     * The in-game bar (navLayout, in its scroller) sits at the top left (navButtonMode 1, LEFT) or top right (2, RIGHT),
     * where TouchControls keeps its menu and toggle areas clear of it, drawn at the UI opacity. It stays clear of them
     * too: of the 60 dp menu square at the top right on the left, of the 200 dp chat toggle at the top left on the right.
     */
    public void updateNavLayout() {
        View bar = (View) navLayout.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bar.getLayoutParams();
        params.gravity = Gravity.TOP | (playerSettings.navButtonMode == 1 ? Gravity.START : Gravity.END);
        float dp = getResources().getDisplayMetrics().density;
        params.setMarginStart(playerSettings.navButtonMode == 1 ? 0 : (int) (200 * dp));
        params.setMarginEnd(playerSettings.navButtonMode == 1 ? (int) (60 * dp) : 0);
        bar.setLayoutParams(params);
        navLayout.setAlpha(playerSettings.uiOpacity);
    }

    /** A boost was won: the account's active effects are fetched again and kept in the settings and the session. */
    public void refreshBoosts() {
        networkExecutors.getActiveEffects(new ActivityCallbackHandler(0, this));
    }

    public void updateHomeState() {
        // Nothing to update: HomeFragment.onResume sets every view of the home itself; the activity holds no home view of its own.
    }

    public void flushAnalytics() {
        // Nothing to flush: no analytics service is in the build (its Facebook App Events copies are left out) and nothing logs events.
    }

    /** Asks for the id of the clan to join. */
    public void showClanIdDialog() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.JOIN_CLAN).setMessage(R.string.Specify_Clan_ID).setView(input)
                .setPositiveButton(R.string.OK, new app.ui.DialogClickListener(18, this, input)).setNegativeButton(R.string.CANCEL, null);
        AppUtils.showDialogFocusingInput(builder, input);
    }

    /** Screens that need an account offer the account screen. */
    public void showSignInPrompt() {
        new AlertDialog.Builder(this).setMessage(R.string.Not_signed_in_)
                .setPositiveButton(R.string.SIGN_IN, new ConfirmDialogListener(0, this))
                .setNegativeButton(R.string.CANCEL, null).show();
    }

    /** A newer version is out: offers the store page. */
    public void showUpdateDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.Update_Available_)
                .setPositiveButton(R.string.OK, new ConfirmDialogListener(5, this))
                .setNegativeButton(R.string.CANCEL, null).show();
    }

    /**
     * Asks the store for its in-app review (Play In-App Review, a stand-in here that refuses, so the
     * game goes on); the server's ask (showRateRequest, needsRefresh, reviewPending) is used up.
     */
    public void requestInAppReview() {
        showRateRequest = false;
        needsRefresh = false;
        reviewPending = false;
        ReviewManager reviews = ReviewManagerFactory.create(this);
        reviews.requestReviewFlow().addOnSuccessListener(info -> reviews.launchReviewFlow(this, info));
    }

    /** Offers every game mode; the pick, or null when the list is cancelled, goes to the callback. */
    public void showGameModeSelect(OnPacketReceived callback) {
        String[] names = new String[GameMode.values.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = UiHelper.describeGameMode(GameMode.values[i], getResources());
        }
        new AlertDialog.Builder(this).setItems(names, (dialog, which) -> callback.onPacketReceived(GameMode.values[which]))
                .setOnCancelListener(dialog -> callback.onPacketReceived(null)).show();
    }

    /** Asks before taking the given skin out of the community; the callback hears when it is done. */
    public void confirmRemoveSkin(int skinId, ImageSlotCallback callback) {
        new AlertDialog.Builder(this).setTitle(R.string.Are_You_Sure_)
                .setPositiveButton(R.string.REMOVE, new app.ui.ConfirmDialogListener(this, skinId, callback, 4))
                .setNegativeButton(R.string.CANCEL, null).show();
    }

    /** Shows or hides a player's skin (PlayerAdapter's toggle button; unset means shown). */
    public void toggleMapFlag(int flag) {
        friendlyNames.put(flag, !Boolean.TRUE.equals(friendlyNames.getOrDefault(flag, true)));
    }

    public void openYoutubeVideo(String videoId) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
    }

    /** Forgets the spectating state of the last game. */
    public void resetGameState() {
        paused = false;
        spectateIds.clear();
        spectateAdapter.clear();
        spectateAdapter.notifyDataSetChanged();
    }

    public void setMenuActive(boolean active) {
        menuOpen = active;
    }

    /**
     * The main menu (screen 1) shows its own views (HomeFragment's top bar with mail, account and
     * shop); the activity's bar of game and chat icons gives way to them there and shows on the
     * game screens (hideGameControls hides it on the rest), where its raisers and the renderer's
     * side insets look for it.
     */
    public void showMenuViews() {
        navLayout.setVisibility(View.GONE);
    }

    public void hideMenuViews() {
        navLayout.setVisibility(View.VISIBLE);
    }

    /** Tilt steering: the activity listens to the accelerometer while the game view shows. */
    public void startSensors() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    public void enterGameView() {
        paused = false;
        // The spectate choice shows with its panel (ScreenTransition shows that when spectating), unless the chat is open.
        spectateSpinner.setVisibility(chatOpen ? View.GONE : spectateView.getVisibility());
        // A paused single-player room goes on.
        if (activeGame != null && activeGame.kind == 0) {
            activeGame.paused = false;
        }
        // The emotes button shows in the game while the emotes option is on (no accolade shows).
        runOnUiThread(new app.ui2.ViewUpdater(0, this, false));
        gameView.requestFocus();
    }

    /**
     * The in-game buttons and their bar show only on the game screens; the icons raised there for
     * chat lines go with them, so the next game's bar starts with none.
     */
    public void hideGameControls() {
        emotesButton.setVisibility(View.GONE);
        emotesGrid.setVisibility(View.GONE);
        spectateSpinner.setVisibility(View.GONE);
        rpgButton.setVisibility(View.GONE);
        requeueButton.setVisibility(View.GONE);
        navLayout.setVisibility(View.GONE);
        lowerChatIcons();
        chatOpen = false;
        showChatPanel();
    }

    /** After each screen change the activity's own bar is placed for the options. */
    public void updateLayout() {
        updateNavLayout();
    }

    public void resetOverlays() {
        overlayPanel.setVisibility(View.GONE);
        overlayBanner.setVisibility(View.GONE);
        overlayBadge.setVisibility(View.GONE);
    }

    /** The location and Bluetooth permissions needed to find nearby devices that are not granted yet. */
    public ArrayList<String> getMissingLocationPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        ArrayList<String> needed = new ArrayList<>();
        needed.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        needed.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            needed.add(android.Manifest.permission.BLUETOOTH_SCAN);
            needed.add(android.Manifest.permission.BLUETOOTH_CONNECT);
        }
        for (String permission : needed) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Asks for the given permissions, first explaining why when the system says so. */
    public void checkPermissions(String rationale, String[] permissions) {
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                new AlertDialog.Builder(this).setMessage(rationale)
                        .setPositiveButton(android.R.string.ok, new app.ui.DialogClickListener(17, this, permissions)).show();
                return;
            }
        }
        requestPermissions(permissions);
    }

    public void requestPermissions(String[] permissions) {
        notificationLauncher.launch(permissions);
    }

    /** The push token; it goes to the server with the next login. */
    public void sendFirebaseToken(String token) {
        playerSettings.currentFbToken = token;
    }

    public void onInsetsApplied() {
        // Nothing to move: InsetsListener hands on no insets and consumes none, so the views lay themselves out with them.
    }

    /** Fragment transactions are refused once the activity's state is saved. */
    public boolean isTransitionBlocked() {
        return getSupportFragmentManager().isStateSaved();
    }

    public void pauseGame() {
        paused = true;
        // A single-player room stands still while its game menu shows.
        if (activeGame != null && activeGame.kind == 0) {
            activeGame.paused = true;
        }
    }

    /** The game chat over the new screen is refreshed (ChatWarningRunnable 0) once its view exists. */
    public void onScreenChanged() {
        if (chatFragment.getView() != null) {
            new ChatWarningRunnable(chatFragment, 0).run();
        }
    }

    /**
     * The broadcast address of the network of the given address (a /24 network); without one, of
     * the device's own IPv4 address; on a device without a network, this device alone.
     */
    public static String getBroadcastAddress(Inet4Address address) {
        if (address == null) {
            address = UiHelper.getLocalIpv4Address();
        }
        if (address == null) {
            return "127.0.0.1";
        }
        byte[] bytes = address.getAddress();
        return (bytes[0] & 0xFF) + "." + (bytes[1] & 0xFF) + "." + (bytes[2] & 0xFF) + ".255";
    }

    /**
     * The session's state picks the screen: connecting (2, 3, 39), the lobby list (4), joining a
     * room (7), the room (5), the game menu while spectating (6), joining the game (8), the game
     * (10), and the main menu when a connection ends. These passing screens go on no history.
     */
    @Override
    public void onUnitMoved(Difficulty state, Difficulty oldState) {
        // While the local player is spawned and playing, the on-screen controls show, a controller's stick and a mouse steer,
        // and the start key on the game menu goes back to the game (TouchControls, GameRenderer).
        gameServer.currentGame.stickEnabled = state == Difficulty.PLAYING;
        int screen;
        if (state == Difficulty.CONNECTING) screen = 2;
        else if (state == Difficulty.CONNECTING_LOBBY) screen = 3;
        else if (state == Difficulty.CONNECTING_GAME) screen = 39;
        else if (state == Difficulty.LOBBY) screen = 4;
        else if (state == Difficulty.JOINING_ROOM) screen = 7;
        else if (state == Difficulty.IN_ROOM) screen = 5;
        else if (state == Difficulty.SPECTATING) screen = 6;
        else if (state == Difficulty.SPAWNING) screen = 8;
        else if (state == Difficulty.PLAYING) screen = 10;
        // The reset a connect starts with (from HomeFragment's setup states, OFFLINE*) ended no connection.
        else if (state == Difficulty.DISCONNECTED && oldState != Difficulty.OFFLINE && oldState != Difficulty.OFFLINE_LOBBY && oldState != Difficulty.OFFLINE_GAME) screen = 1;
        else return;
        // A connection the server accepted (GameSession.onConnectResult) is told in the chat.
        if ((oldState == Difficulty.CONNECTING || oldState == Difficulty.CONNECTING_LOBBY || oldState == Difficulty.CONNECTING_GAME)
                && (state == Difficulty.LOBBY || state == Difficulty.SPECTATING)) {
            runOnUiThread(chatFragment::showConnected);
        }
        // Posted even on the UI thread: a state change made inside a screen's click (a reconnect
        // resets the session) must not replace that screen while its handler still runs.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> sendCommand((byte) screen, (byte) 2));
    }

    /**
     * A new world (GameSession.notifyStateRefresh): a local game (phase 0) or an online room, which
     * is watched first (SPECTATING), was entered, and its notices go into the game chat; the world
     * that an online connection starts from is no game yet.
     */
    @Override
    public void onUnitSpawned(Difficulty difficulty) {
        if (gameServer.sessionPhase == 0 || difficulty == Difficulty.SPECTATING) {
            runOnUiThread(new ChatWarningRunnable(chatFragment, 1));
        }
    }

    /** The server went silent (GameSession reset the session): the player is told the connection was lost. */
    @Override
    public void onTurnEnd() {
        runOnUiThread(new ActivityTask(2, this));
    }

    /** Every 5 s of steady online play: a ban the server set (bannedUntil) takes the player out of the game. */
    @Override
    public void onStart3() {
        runOnUiThread(new ActivityTask(1, this));
    }

    @Override
    public void onScoreChanged(int score) {
        // Nothing to show: packet 102's result code (social.InviteResult) reaches no view of the activity; the clan screens read the account service's answer.
    }

    /** The idle countdown (seconds left, -1 when it stops) shows as the status line. */
    @Override
    public void onTimeChanged(int time) {
        runOnUiThread(new MainActivityUiRunnable(this, time, 1));
    }

    /**
     * Shows the rewards, the daily quests done and the levels reached that the game and the account
     * service queued, a toast each, and empties those queues. A reward (its kind, amount, times earned
     * and mode) reads as UiHelper.describeReward words its kind, then its amount; a quest as the
     * daily-quest screen words it, then COMPLETE; a level as Level and its number. Runs on the UI thread.
     */
    public void showPendingRewards() {
        for (Object reward : pendingRewards) {
            PagedStatsKey entry = (PagedStatsKey) reward;
            Toast.makeText(this, UiHelper.describeReward(entry, getResources(), entry.gameMode) + " +" + entry.getPageIndex(), Toast.LENGTH_SHORT).show();
        }
        pendingRewards.clear();
        for (Object record : pendingRecords) {
            String quest = com.facebook.appevents.k_2.a((app.game.RecordType) record, getResources());
            Toast.makeText(this, quest + " " + getString(R.string.COMPLETE), Toast.LENGTH_SHORT).show();
        }
        pendingRecords.clear();
        for (Integer level : pendingMedals) {
            Toast.makeText(this, getString(R.string.Level) + " " + level, Toast.LENGTH_SHORT).show();
        }
        pendingMedals.clear();
    }

    /**
     * Tilt steering (control mode 5; ScreenTransition registers the activity for the accelerometer
     * on the game screen): the blob heads to the side the device is tilted down to, fed to the
     * controls as a stick deflection, full at half a g (30 degrees of tilt).
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER || playerSettings.controlMode != 5) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        // The device's axes turned to the screen's for the way the display is rotated.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        float screenX = rotation == Surface.ROTATION_90 ? -y : rotation == Surface.ROTATION_180 ? -x : rotation == Surface.ROTATION_270 ? y : x;
        float screenY = rotation == Surface.ROTATION_90 ? x : rotation == Surface.ROTATION_180 ? -y : rotation == Surface.ROTATION_270 ? -x : y;
        float scale = gameController.stickRange / (SensorManager.GRAVITY_EARTH / 2f);
        gameController.updateStick(-screenX * scale, -screenY * scale);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
