/*
 * Drives the Bluetooth screen: it lists paired devices and devices found by discovery, and its
 * host button starts a local game served over Bluetooth. Android calls onCreateView first to
 * inflate and bind the views, then onViewCreated to attach the list adapter and click listeners.
 * onResume checks location permissions, finds the adapter, fills the list with bonded devices,
 * registers the discovery receiver and starts a scan. onPause stops the scan, unregisters the
 * receiver and empties the list, so each resume starts fresh. Hosting builds a GameRoom and a
 * Connection, wires them to a BluetoothServer and gameServer, and resets the session from the
 * player's settings.
 */
package app.ui2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.lc1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import app.game.GameLoop;
import app.game.GameRoom;
import app.network.BluetoothServer;
import app.ranking.GameMode;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.network2.Connection;
import software.torrozo.nebulous.R;
import ui.ListItemAdapter;

public class LanBluetoothFragment extends BaseFragment2 implements View.OnClickListener {
    public Button hostButton;
    public Button joinIpButton;
    public Button cancelButton;
    public TextView searchingText;
    public ListView hostList;
    public ListItemAdapter adapter;
    /**
     * Null until onResume gets it from the BluetoothManager. onClick and onPause both check it for
     * null.
     */
    public BluetoothAdapter bluetoothAdapter;
    public com.facebook.internal.d_2 discoveryReceiver;
    /**
     * Holds the adapter's bonded set after onResume. It starts as an empty HashSet, so it is never
     * null.
     */
    public Set bondedDevices = new HashSet<>();
    public final HashSet seenDevices = new HashSet<>();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // hostList is assigned in onCreateView, so onCreateView must already have run or this throws.
        adapter = new ListItemAdapter(R.layout.item_lan_host, 1, mainActivity);
        hostList.setAdapter(adapter);
        hostList.setOnItemClickListener(new ItemClickDispatcher(this, 2));

        // Only the host and cancel buttons get listeners here.
        hostButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lan, container, false);
        TextView title = view.findViewById(R.id.tvTitle);
        title.setText(getString(R.string.BLUETOOTH));

        hostButton = view.findViewById(R.id.bHost);
        joinIpButton = view.findViewById(R.id.bJoinIP);
        cancelButton = view.findViewById(R.id.bCancel);
        searchingText = view.findViewById(R.id.tvSearching);
        hostList = view.findViewById(R.id.lvHosts);
        searchingText.setText(R.string.Loading___);
        // The join-by-IP button is hidden on this screen, and onViewCreated gives it no click listener.
        joinIpButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public final void onClick(View view) {
        if (view == hostButton) {
            // This check is repeated on every tap because the adapter can be turned off after the
            // screen opened. bluetoothAdapter is also still null if onResume stopped at the permission
            // warning.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                AppUtils.showDialog(mainActivity, getString(R.string.ERROR), getString(R.string.This_device_does_not_support_bluetooth_), getString(R.string.OK), null);
                return;
            }

            // The same botCount goes to both GameRoom and resetSession, so the two agree on the number
            // of bots.
            int botCount = mainActivity.advancedSetupApplied ? mainActivity.playerSettings.wallCount : GameLoop.bonusFor(mainActivity.playerSettings.gameSize, mainActivity.playerSettings.gameMode, mainActivity.playerSettings.mayhem);
            // The Connection shares the activity's requestCounter, and so does the BluetoothServer
            // built below.
            Connection connection = new Connection(mainActivity.requestCounter);

            // Resources of any previous game are released before the new GameRoom replaces
            // activeGame.
            mainActivity.releaseResources();

            GameLoop.ALL_LOOPS = mainActivity.gameLoops;
            Object shipNames = GameRoom.shipNames;
            // Advanced setup supplies the private-game player range (maxPlayersPriv,
            // minPlayersPriv), the mayhem power-ups and the three allow flags. Without it,
            // numberPlayersSP is used for both bounds, the power-ups are null and the allow flags
            // are true. The arena argument is non-null only when advanced setup, arena practice
            // and a valid arena mode all hold.
            mainActivity.activeGame = new GameRoom(mainActivity, connection, 1,
                    getString(R.string.SINGLE_PLAYER) + UiHelper.describeGameMode(mainActivity.playerSettings.gameMode, getResources()),
                    new byte[0], mainActivity.playerSettings.gameMode, mainActivity.advancedSetupApplied ? mainActivity.playerSettings.maxPlayersPriv : mainActivity.playerSettings.numberPlayersSP, System.nanoTime(), mainActivity.playerSettings.difficulty, mainActivity.advancedSetupApplied ? mainActivity.playerSettings.minPlayersPriv : mainActivity.playerSettings.numberPlayersSP, mainActivity.playerSettings.gameSize, mainActivity.playerSettings.gameDuration,
                    mainActivity.advancedSetupApplied && mainActivity.arenaPractice && mainActivity.playerSettings.arenaMode != GameMode.INVALID ? new lc1(mainActivity.playerSettings.arenaMode) : null,
                    mainActivity.playerSettings.mayhem, mainActivity.advancedSetupApplied ? mainActivity.mayhemPowerUps : null, botCount, mainActivity.playerSettings.splitPreference, mainActivity.advancedSetupApplied ? mainActivity.allowClick : true, mainActivity.advancedSetupApplied ? mainActivity.allowMassBoost : true,
                    mainActivity.advancedSetupApplied ? mainActivity.allowRecombine : true, true, mainActivity.advancedSetupApplied && mainActivity.rainbowHoles);
            // The game starts before the Connection's handler and gameHandler are filled in; both
            // are set only after start() returns.
            mainActivity.activeGame.start();
            connection.handler = mainActivity.activeGame;
            connection.gameHandler = mainActivity.gameServer;

            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            // Asks the user to make the device discoverable for 300 seconds. If no activity
            // handles the request, the exception is caught and hosting continues without it.
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            try {
                startActivity(discoverableIntent);
            } catch (Exception e) {
                Level level = Level.SEVERE;
                String message = e.getMessage();
            }

            // The server gets the adapter, the shared requestCounter and the new game, and listens
            // under UiHelper.appId.
            mainActivity.hostServer = new BluetoothServer(bluetoothAdapter, mainActivity.requestCounter, mainActivity.activeGame);
            mainActivity.hostServer.startListening(UiHelper.appId, mainActivity);

            IntentFilter discoveryFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // A NotificationReceiver with code 1 watches adapter state changes and is kept in
            // mainActivity.pushReceiver.
            mainActivity.registerReceiver(mainActivity.pushReceiver = new NotificationReceiver(1, mainActivity), discoveryFilter);

            // chatHandler can point at hostServer only after the server exists, which is why this
            // line comes after its creation.
            connection.chatHandler = mainActivity.hostServer;
            // resetSession gets numberPlayersSP whatever advancedSetupApplied says, plus the same
            // botCount as the GameRoom. Its title is the Bluetooth label, a newline, then the
            // short mode description.
            mainActivity.gameServer.resetSession(mainActivity.playerSettings.gameMode, connection, mainActivity.soundPlayer, mainActivity.playerSettings.numberPlayersSP, getString(R.string.BLUETOOTH) + "\n" + UiHelper.describeGameModeShort(mainActivity.playerSettings.gameMode, getResources()),
                    mainActivity.playerSettings.gameSize, 1, mainActivity.playerSettings.mayhem, botCount, mainActivity.playerSettings.playerAlias, mainActivity.playerSettings.playerAliasFont, mainActivity.playerSettings.playerAliasAnimation, mainActivity.playerSettings.getAliasBytes(), mainActivity.playerSettings.gameSettings.baseMode,
                    mainActivity.playerSettings.gameSettings.mode, mainActivity.playerSettings.gameSettings.volume, mainActivity.playerSettings.gameSettings.sortOrder, mainActivity.getStatCount1(), mainActivity.getStatCount2(), mainActivity.playerSettings.getPetItem(1).code, mainActivity.playerSettings.getBlobColor(), mainActivity.playerSettings.getPetName(1),
                    mainActivity.playerSettings.gameSettings.filter, mainActivity.getRewardCount(1), mainActivity.playerSettings.splitPreference, mainActivity.playerSettings.gameSettings.style, false, mainActivity.playerSettings.getPetItem(2).code,
                    mainActivity.playerSettings.getPetName(2), mainActivity.getRewardCount(2), mainActivity.getBonusCount(), mainActivity.playerSettings.gameSettings.shape, mainActivity.playerSettings.levelColors, mainActivity.playerSettings.miscOptions, mainActivity.advancedSetupApplied && mainActivity.rainbowHoles);
        }

        // This check runs separately from the host branch. A tap on any other view does nothing.
        if (view == cancelButton)
            mainActivity.onBackPressed();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // When permissions are missing, the dialog lists them and onResume returns before the
        // adapter lookup, the receiver registration and discovery.
        ArrayList missingPermissions = mainActivity.getMissingLocationPermissions();

        if (!missingPermissions.isEmpty()) {
            // The missing list is shown through ArrayList.toString, for example "[A, B]".
            AppUtils.showDialog(mainActivity, getString(R.string.Warning), getString(R.string.Missing_Permissions) + ": " + missingPermissions, getString(R.string.OK), null);
            return;
        }

        // "bluetooth" is the value of Context.BLUETOOTH_SERVICE.
        BluetoothManager manager = (BluetoothManager) mainActivity.getApplicationContext().getSystemService("bluetooth");

        // If the manager is null, bluetoothAdapter keeps whatever value it had from an earlier
        // resume.
        if (manager != null)
            bluetoothAdapter = manager.getAdapter();

        // A disabled adapter gets the same message as a missing one. The screen stops before the
        // list is filled or a receiver is registered.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            AppUtils.showDialog(mainActivity, getString(R.string.ERROR), getString(R.string.This_device_does_not_support_bluetooth_), getString(R.string.OK), null);
            return;
        }

        try {
            // A SecurityException here leaves the list empty, but the receiver and discovery below
            // still run.
            bondedDevices = bluetoothAdapter.getBondedDevices();

            if (!bondedDevices.isEmpty()) {
                Iterator iterator = bondedDevices.iterator();
                while (iterator.hasNext())
                    adapter.add((BluetoothDevice) iterator.next());
            }
        } catch (SecurityException e) {
            Level level = Level.SEVERE;
            String message = e.getMessage();
        }

        // The list is refreshed once, after all bonded devices have been added.
        adapter.notifyDataSetChanged();
        // A new receiver is created each time, and onPause unregisters it.
        discoveryReceiver = new com.facebook.internal.d_2(this, 10);

        IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
        discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered before discovery starts, so the started and found broadcasts
        // of this scan are caught.
        mainActivity.registerReceiver(discoveryReceiver, discoveryFilter);

        try {
            // A scan that is already running is cancelled first, so startDiscovery begins a new
            // one.
            if (bluetoothAdapter.isDiscovering())
                bluetoothAdapter.cancelDiscovery();
            bluetoothAdapter.startDiscovery();
        } catch (SecurityException e) {
            Level level = Level.SEVERE;
            String message = e.getMessage();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Discovery is stopped on leaving the screen because it keeps the radio scanning. If onResume
        // returned early, discoveryReceiver may be one already unregistered. unregisterReceiver
        // then throws IllegalArgumentException, and the catch absorbs it.
        try {
            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering())
                bluetoothAdapter.cancelDiscovery();
            if (discoveryReceiver != null)
                mainActivity.unregisterReceiver(discoveryReceiver);
        } catch (Exception e) {
            Level level = Level.SEVERE;
            String message = e.getMessage();
        }

        // The list is cleared so the next onResume does not add bonded devices twice.
        if (!adapter.isEmpty())
            adapter.clear();
    }
}
