/*
 * Builds the single-player setup screen and starts a local game from it. onCreateView looks up the
 * views; onViewCreated then sets the click listeners and fills each spinner, selecting the value
 * stored in the activity's playerSettings. onResume refreshes stats and the advanced-setup state
 * and, on Android 10 and below, compares a stored XP backup with the current total. Play builds a
 * GameRoom around a new Connection, links that connection to the room and to the activity's
 * gameServer, and resets the gameServer session with it. The other buttons call activity commands
 * or start permission flows.
 */
package app.ui2;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.internal.ads.lc1;

import java.util.ArrayList;
import java.util.logging.Level;

import app.billing.BackupReader;
import androidx.core.content.ContextCompat;
import app.game.GameLoop;
import app.game.GameMode;
import app.game.GameRoom;
import app.network2.Connection;
import app.network2.PlayerSettings;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;

public class SinglePlayerSetupFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    public Spinner difficultySpinner, gameSizeSpinner, maxPlayersSpinner, durationSpinner, splitSpinner;
    public Button playButton, advancedButton, cancelButton;
    public ImageButton bluetoothButton, wifiButton;
    public LinearLayout durationLayout;

    public final static int DEFAULT_FLAGS = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_single_player_setup, container, false);

        difficultySpinner = (Spinner) view.findViewById(R.id.sDifficulty);
        gameSizeSpinner = (Spinner) view.findViewById(R.id.sGameSize);
        playButton = (Button) view.findViewById(R.id.bPlay);
        advancedButton = (Button) view.findViewById(R.id.bAdvancedSetup);
        cancelButton = (Button) view.findViewById(R.id.bCancel);
        bluetoothButton = (ImageButton) view.findViewById(R.id.ibBT);
        wifiButton = (ImageButton) view.findViewById(R.id.ibWifi);
        maxPlayersSpinner = (Spinner) view.findViewById(R.id.sMaxPlayerCount);
        durationSpinner = (Spinner) view.findViewById(R.id.sDuration);
        splitSpinner = (Spinner) view.findViewById(R.id.sSplitPreference);
        durationLayout = (LinearLayout) view.findViewById(R.id.llDuration);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mainActivity.purchaseHelper.hasInterstitial(mainActivity))
            mainActivity.purchaseHelper.showInterstitial(mainActivity);

        mainActivity.playerSettings.loadStats(mainActivity, mainActivity.gameNetworkClient);
        // A green background shows that advanced setup is applied. In that case the five basic
        // spinners are also disabled, so their values cannot be changed while the advanced values
        // are in force.
        advancedButton.setBackgroundResource(mainActivity.advancedSetupApplied ? R.drawable.button_menu_green : R.drawable.button_menu_red);

        if (mainActivity.advancedSetupApplied) {
            difficultySpinner.setEnabled(false);
            gameSizeSpinner.setEnabled(false);
            maxPlayersSpinner.setEnabled(false);
            durationSpinner.setEnabled(false);
            splitSpinner.setEnabled(false);
        }

        mainActivity.requestProfile();

        // The backup check runs only on API level 29 and below and needs WRITE_EXTERNAL_STORAGE.
        // Without that permission, the activity is asked to request it, with a message explaining
        // why.
        if (Build.VERSION.SDK_INT <= 29 ) {
            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    long externalDataVersion = BackupReader.readBackupXp(mainActivity);
                    // The restore offer appears only when the backup's XP is strictly greater than
                    // the current total, so an equal or lower value shows nothing.
                    if (externalDataVersion > mainActivity.playerSettings.statsByMode.get(null).totalXp)
                        new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Warning))
                                .setMessage(getString(R.string.Found_a_single_player_stats_backup_with_higher_XP__Do_you_want_to_restore_the_backup_))
                                .setPositiveButton(getString(R.string.Yes), new com.facebook.login.g_2(this, 12)).setNegativeButton(getString(R.string.No), null).show();

                } catch (Exception e) {
                    // A failure whose message mentions a missing directory or database file, or
                    // contains code 14, is not shown. Any other non-null message appears in an
                    // error dialog, and an exception without a message produces no dialog.
                    if (e.getMessage() != null) {
                        if (!(e.getMessage().contains("Specified directory or database file does not exist") || e.getMessage().contains("code 14")))
                            AppUtils.showDialog(mainActivity, getString(R.string.Error_in_backup_data_), String.format("%s", e.getMessage()),
                                    getString(R.string.OK), null);
                    }

                    Level level = Level.SEVERE;
                    e.getMessage();
                }
            } else
                mainActivity.checkPermissions(getString(R.string.Nebulous_needs_Storage_permissions_to_backup_your_single_player_progress_),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        playButton.setOnClickListener(this);
        advancedButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        wifiButton.setOnClickListener(this);

        // The player-count spinner is built first, from the stored game size and mode.
        populateMaxPlayers();

        // The layout's own entries are copied into a new ArrayAdapter so that they use
        // spinner_item. The difficulty code is used directly as the position, so the codes must
        // follow the order of those entries.
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < difficultySpinner.getAdapter().getCount(); i++)
            items.add((String) difficultySpinner.getAdapter().getItem(i));
        difficultySpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, items));
        difficultySpinner.setSelection(mainActivity.playerSettings.difficulty.code);
        difficultySpinner.setOnItemSelectedListener(new SpinnerSettingListener(this, 0));

        ArrayList<String> items1 = new ArrayList<>();
        for (int i = 0; i < gameSizeSpinner.getAdapter().getCount(); i++)
            items1.add((String) gameSizeSpinner.getAdapter().getItem(i));
        gameSizeSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, items1));
        // gameSize is also used directly as a position in the game-size list.
        gameSizeSpinner.setSelection(mainActivity.playerSettings.gameSize);
        gameSizeSpinner.setOnItemSelectedListener(new SpinnerSettingListener(this, 1));

        // The duration row is hidden when timeoutFor returns Short.MAX_VALUE for the current mode,
        // and shown for any other value.
        durationLayout.setVisibility((GameLoop.timeoutFor(mainActivity.playerSettings.gameMode) != Short.MAX_VALUE) ? View.VISIBLE : View.GONE);


        ArrayList<String> items2 = new ArrayList<>();
        for (int i = 0; i < durationSpinner.getAdapter().getCount(); i++)
            items2.add((String) durationSpinner.getAdapter().getItem(i));
        durationSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, items2));
        // A duration d maps to position (d - 1) / 60 using integer division: 60 gives 0, 61
        // through 120 give 1, and 300 gives 4.
        durationSpinner.setSelection((mainActivity.playerSettings.gameDuration - 1) / 60);
        durationSpinner.setOnItemSelectedListener(new SpinnerSettingListener(this, 2));

        // The split list always has exactly four entries, so splitPreference must lie between 0
        // and 3 to be a valid position.
        ArrayList<String> items3 = new ArrayList<>();
        items3.add("8X");
        items3.add("16X");
        items3.add("32X");
        items3.add("64X");

        splitSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, items3));
        splitSpinner.setSelection(mainActivity.playerSettings.splitPreference);
        splitSpinner.setOnItemSelectedListener(new SpinnerSettingListener(this, 3));
    }

    /**
     * Rebuilds the player-count spinner for the current game size and mode. stepFor gives the cap,
     * numberPlayersSP is lowered to the cap if it is higher, and the entries run from "1" up to
     * the cap. For example, with a cap of 8 the entries are "1" to "8", and a stored count of 10
     * becomes 8, selected at position 7.
     */
    public final void populateMaxPlayers() {
        GameMode gameMode = mainActivity.playerSettings.gameMode;

        int gameModeCap = GameLoop.stepFor(mainActivity.playerSettings.gameSize, gameMode);
        if (mainActivity.playerSettings.numberPlayersSP > gameModeCap) {
            mainActivity.playerSettings.numberPlayersSP = gameModeCap;
        }
        String[] maxPlayersArray = new String[gameModeCap];
        for (int i = 0; i < gameModeCap; i++) {
            maxPlayersArray[i] = "" + (i + 1);
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_item, maxPlayersArray);
        // The listener is removed while the adapter and selection change, then set again. A later
        // selection callback that matches numberPlayersSP changes nothing, which stops
        // onItemSelected and this method from calling each other endlessly.
        maxPlayersSpinner.setOnItemSelectedListener(null);
        maxPlayersSpinner.setAdapter(spinnerArrayAdapter);
        // The list starts at "1", so the selection is the count minus 1. In advanced mode
        // minPlayersPriv is shown; only maxPlayerCount is clamped above.
        maxPlayersSpinner.setSelection((mainActivity.advancedSetupApplied ? mainActivity.playerSettings.minPlayersPriv : mainActivity.playerSettings.numberPlayersSP) - 1);
        maxPlayersSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View view) {
        // Play prepares the activity first, then creates the room. With advanced setup applied,
        // the room gets maxPlayersPriv, minPlayersPriv, wallCount and the activity's allow flags.
        // Otherwise numberPlayersSP fills both player counts, bonuses come from bonusFor, and the
        // flags default to true.
        if (view == playButton) {
            mainActivity.prepareForGame();
            PlayerSettings p = mainActivity.playerSettings;
            GameMode gameMode = p.gameMode;
            int bonuses = (mainActivity.advancedSetupApplied ? p.wallCount : GameLoop.bonusFor(p.gameSize, gameMode, p.mayhem));
            Connection gameServer2 = new Connection(mainActivity.requestCounter);
            // ALL_LOOPS is set from the activity before the room is constructed and started.
            GameLoop.ALL_LOOPS = mainActivity.gameLoops;
            // The arena argument is non-null only when advanced setup is applied, arena practice
            // is on and arenaMode is not INVALID.
            mainActivity.activeGame = new GameRoom(mainActivity, gameServer2, 0, getString(R.string.SINGLE_PLAYER) + UiHelper.describeGameMode(mainActivity.playerSettings.gameMode, getResources()), new byte[0], gameMode, (mainActivity.advancedSetupApplied ? p.maxPlayersPriv : p.numberPlayersSP), System.nanoTime(),
                    p.difficulty, (mainActivity.advancedSetupApplied ? p.minPlayersPriv : p.numberPlayersSP), p.gameSize, p.gameDuration, mainActivity.advancedSetupApplied && mainActivity.arenaPractice && p.arenaMode != app.ranking.GameMode.INVALID ? new lc1(p.arenaMode) : null, p.mayhem,
                    mainActivity.advancedSetupApplied ? mainActivity.mayhemPowerUps : null, bonuses, p.splitPreference, mainActivity.advancedSetupApplied ? mainActivity.allowClick : true, mainActivity.advancedSetupApplied ? mainActivity.allowMassBoost : true, mainActivity.advancedSetupApplied ? mainActivity.allowRecombine : true, true, mainActivity.advancedSetupApplied ? mainActivity.rainbowHoles : false);

            // After start, the connection's handler is set to the room and its gameHandler to the
            // activity's gameServer. resetSession then receives that same connection, so the room
            // and the gameServer share it.
            mainActivity.activeGame.start();
            gameServer2.handler = mainActivity.activeGame;
            gameServer2.gameHandler = mainActivity.gameServer;

            // The player count passed here matches the room's minimum-count argument:
            // minPlayersPriv with advanced setup applied, numberPlayersSP otherwise. The same
            // bonuses value as the room's is passed too.
            mainActivity.gameServer.resetSession(mainActivity.playerSettings.gameMode, gameServer2, mainActivity.soundPlayer, (mainActivity.advancedSetupApplied ? p.minPlayersPriv : p.numberPlayersSP), getString(R.string.SINGLE_PLAYER) + "\n" + UiHelper.describeGameModeShort(mainActivity.playerSettings.gameMode, getResources()),
                    mainActivity.playerSettings.gameSize, 0, mainActivity.playerSettings.mayhem, bonuses, mainActivity.playerSettings.playerAlias, mainActivity.playerSettings.playerAliasFont, mainActivity.playerSettings.playerAliasAnimation,
                    mainActivity.playerSettings.getAliasBytes(), mainActivity.playerSettings.gameSettings.baseMode, mainActivity.playerSettings.gameSettings.mode, mainActivity.playerSettings.gameSettings.volume, mainActivity.playerSettings.gameSettings.sortOrder, mainActivity.getStatCount1(), mainActivity.getStatCount2(),
                    mainActivity.playerSettings.getPetItem(1).code, mainActivity.playerSettings.getBlobColor(), mainActivity.playerSettings.getPetName(1), mainActivity.playerSettings.gameSettings.filter, mainActivity.getRewardCount(1), mainActivity.playerSettings.splitPreference, mainActivity.playerSettings.gameSettings.style, false,
                    mainActivity.playerSettings.getPetItem(2).code, mainActivity.playerSettings.getPetName(2), mainActivity.getRewardCount(2), mainActivity.getBonusCount(), mainActivity.playerSettings.gameSettings.shape, mainActivity.playerSettings.levelColors, mainActivity.playerSettings.miscOptions, mainActivity.advancedSetupApplied ? mainActivity.rainbowHoles : false);
        }
        if (view == advancedButton)
            mainActivity.sendCommand((byte) 70, (byte) 4);
        if (view == cancelButton)
            mainActivity.onBackPressed();
        if (view == bluetoothButton) {
            BluetoothManager bluetoothManager = (BluetoothManager) mainActivity.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            // A missing BluetoothManager returns with no message. A manager without an adapter
            // shows the dialog saying the device does not support Bluetooth.
            if (bluetoothManager == null)
                return;
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                AppUtils.showDialog(mainActivity, getString(R.string.ERROR), getString(R.string.This_device_does_not_support_bluetooth_), getString(R.string
                        .OK), null);
                return;
            }

            if (!bluetoothAdapter.isEnabled()) {

                // The flag is set whether the enable intent or the permission request ends up
                // being launched.
                mainActivity.bluetoothEnableRequested = true;
                // If any location permission is missing, those permissions are requested through
                // notificationLauncher instead of asking to turn Bluetooth on.
                ArrayList<String> missingPermission = mainActivity.getMissingLocationPermissions();
                if (missingPermission.isEmpty()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    mainActivity.enableBluetoothLauncher.launch(enableBtIntent);
                }
                else
                    mainActivity.notificationLauncher.launch(missingPermission.toArray(new String[0]));

            } else {
                // With Bluetooth already on, command 43 is sent only when no location permission
                // is missing. Otherwise the activity asks for the missing permissions with an
                // explanation.
                ArrayList<String> missingPermission = mainActivity.getMissingLocationPermissions();

                if (missingPermission.isEmpty())
                    mainActivity.sendCommand((byte) 43, (byte) 0);
                else
                    mainActivity.checkPermissions(getString(R.string.Nebulous_needs_Coarse_Location_permissions_to_find_nearby_Bluetooth_devices_),
                            missingPermission.toArray(new String[0]));
            }
        }
        if (view == wifiButton)
            mainActivity.sendCommand((byte) 69, (byte) 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Only the player-count spinner is handled here; the other spinners use
        // SpinnerSettingListener. Position p stores p + 1 players, so choosing position 3 stores
        // 4. The spinner is rebuilt only when that count actually changes.
        if (parent == maxPlayersSpinner) {
            PlayerSettings p = mainActivity.playerSettings;
            if (p.numberPlayersSP != position + 1) {
                p.numberPlayersSP = position + 1;
                populateMaxPlayers();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
