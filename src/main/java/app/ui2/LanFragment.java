/*
 * Runs the Wi-Fi screen, where a player finds LAN hosts, hosts a game or joins one by IP address.
 * onResume holds a multicast lock, makes sure the activity has a UDP client session and starts a
 * search thread aimed at the broadcast address; onPause stops the session threads, drops the lock
 * and stops that thread. Hosting builds a local GameRoom from the player's settings, starts a TCP
 * server on the device's IPv4 address and resets the game server's session around a local
 * connection. Joining opens a dialog whose listener receives the typed address, and cancel goes
 * back.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.game.GameLoop;
import app.game.GameMode;
import app.game.GameRoom;
import app.network.TcpServer;
import app.network.UdpClient;
import app.ui.DialogClickListener;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.network2.Connection;

import com.google.android.gms.internal.ads.lc1;

import java.net.Inet4Address;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import ui.ListItemAdapter;

public class LanFragment extends BaseFragment2 implements View.OnClickListener
{
    public Button hostButton;
    public Button joinIpButton;
    public Button cancelButton;
    public TextView searchingText;
    /**
     * hostList shows its entries through hostAdapter, which onViewCreated builds with the host
     * item layout.
     */
    public ListView hostList;
    public ListItemAdapter hostAdapter;
    /**
     * searchThread is replaced on each resume. stopped is set false before the thread starts and
     * true in onPause, before the thread is interrupted.
     */
    public Thread searchThread;
    public boolean stopped = false;
    /**
     * Null whenever this fragment holds no lock; onPause sets it back to null after release.
     */
    public WifiManager.MulticastLock multicastLock = null;

    /**
     * Takes a Wi-Fi multicast lock before starting the search, because Android may drop multicast
     * packets unless a lock is held. onPause releases the lock and stops the thread.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        
        try
        {
            // getSystemService may return null, and any exception while creating or acquiring the
            // lock is ignored, so the search still starts without a lock.
            WifiManager wifi = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null)
            {
                multicastLock = wifi.createMulticastLock("NebMulticast");
                multicastLock.acquire();
            }
        }
        catch (Exception ignored)
        {
        }

        // The LAN session, which joins a host, exists while LAN play does (releaseResources ends it).
        if (mainActivity.sessionD == null)
            mainActivity.sessionD = new UdpClient(mainActivity, mainActivity.gameServer);

        // A new search thread is made each time. onPause interrupts it and waits for it briefly.
        stopped = false;
        // The thread runs BitmapUiUpdate with kind 12, this fragment and the broadcast address
        // computed from a null argument.
        searchThread = new Thread(new BitmapUiUpdate(12, this, MainActivity.getBroadcastAddress(null)));
        searchThread.start();
    }
    
    /**
     * Undoes onResume: stops session threads, releases the multicast lock, then stops the search thread.
     */
    @Override
    public final void onPause()
    {
        super.onPause();
        
        // The UDP session is stopped but kept, and onResume reuses it because it creates one only
        // when sessionD is null.
        if (mainActivity.sessionD != null)
            mainActivity.sessionD.stopThreads();
        
        try
        {
            if (multicastLock != null)
            {
                // isHeld is checked so that a lock whose acquire failed is not released.
                if (multicastLock.isHeld())
                    multicastLock.release();
                multicastLock = null;
            }
        }
        catch (Exception ignored)
        {
        }
        // The flag is set and the thread interrupted before joining. The join waits at most 250
        // ms, so a thread that has not stopped by then is left running rather than blocking the
        // pause.
        stopped = true;
        searchThread.interrupt();
        try
        {
            searchThread.join(250);
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The adapter uses the host item layout with kind 3. Host clicks go to ItemClickDispatcher
        // with kind 5, and all three buttons come back to onClick.
        hostAdapter = new ListItemAdapter(R.layout.item_lan_host, 3, mainActivity);
        hostList.setAdapter(hostAdapter);
        hostList.setOnItemClickListener(new ItemClickDispatcher(this, 5));
        hostButton.setOnClickListener(this);
        joinIpButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // UNKNOWN remains when no local IPv4 address can be read, because any exception there is
        // swallowed; the label then shows Searching on the next line.
        String ip = "UNKNOWN";
        try
        {
            ip = UiHelper.getLocalIpv4Address().getHostAddress();
        }
        catch (Exception ignored)
        {
        }
        StringBuilder ssb = new StringBuilder();
        ssb.append("LAN IP: ").append(ip).append("\n").append(getString(R.string.Searching));
        searchingText.setText(ssb.toString());
    }

    @Override
    public final void onClick(View view)
    {
        // The three checks are separate ifs, but a view matches at most one button.
        if (view == hostButton)
        {
            // This is the local player's connection, wired to the room and the game server below
            // once the room exists.
            Connection clientConnection = new Connection(mainActivity.requestCounter);

            mainActivity.releaseResources();

            GameMode mode = mainActivity.playerSettings.gameMode;

            // Bonus is the player's wall count after advanced setup, otherwise GameLoop.bonusFor
            // over game size, mode and mayhem. The same value goes to the room and to
            // resetSession.
            int bonus = mainActivity.advancedSetupApplied ? mainActivity.playerSettings.wallCount : GameLoop.bonusFor(mainActivity.playerSettings.gameSize, mode, mainActivity.playerSettings.mayhem);
            GameLoop.ALL_LOOPS = mainActivity.gameLoops;
            Object shipNames = GameRoom.shipNames;

            // The room name is the single-player label followed by the mode description.
            String gameName = getString(R.string.SINGLE_PLAYER) + UiHelper.describeGameMode(mainActivity.playerSettings.gameMode, getResources());

            // The ranked object is built only for a custom game with custom ranking and a valid
            // ranked mode; otherwise it is null. For non-custom games, the secondary limit repeats
            // numberPlayersSP.
            mainActivity.activeGame = new GameRoom(mainActivity, clientConnection, 1, gameName, new byte[0],
                    mode, mainActivity.advancedSetupApplied ? mainActivity.playerSettings.maxPlayersPriv : mainActivity.playerSettings.numberPlayersSP, System.nanoTime(), mainActivity.playerSettings.difficulty, mainActivity.advancedSetupApplied ? mainActivity.playerSettings.minPlayersPriv : mainActivity.playerSettings.numberPlayersSP,
                    mainActivity.playerSettings.gameSize, mainActivity.playerSettings.gameDuration, mainActivity.advancedSetupApplied && mainActivity.arenaPractice && mainActivity.playerSettings.arenaMode != app.ranking.GameMode.INVALID ? new lc1(mainActivity.playerSettings.arenaMode) : null,
                    mainActivity.playerSettings.mayhem, mainActivity.advancedSetupApplied ? mainActivity.mayhemPowerUps : null, bonus, mainActivity.playerSettings.splitPreference,
                    mainActivity.advancedSetupApplied ? mainActivity.allowClick : true, mainActivity.advancedSetupApplied ? mainActivity.allowMassBoost : true, mainActivity.advancedSetupApplied ? mainActivity.allowRecombine : true,
                    true, mainActivity.advancedSetupApplied ? mainActivity.rainbowHoles : false);
            // The room is started before the connection's handlers point at it.
            mainActivity.activeGame.start();

            clientConnection.handler = mainActivity.activeGame;
            clientConnection.gameHandler = mainActivity.gameServer;

            // server is assigned only after startServer returns, so a failure in address lookup,
            // construction or start leaves chatHandler null. A failure inside startServer still
            // leaves sessionC holding the new server.
            TcpServer server = null;
            try
            {
                Inet4Address serverAddress = UiHelper.getLocalIpv4Address();
                String ip = serverAddress.getHostAddress();

                // The broadcast address is derived from the same IPv4 address that is passed to
                // the server.
                String broadcast = MainActivity.getBroadcastAddress(serverAddress);

                mainActivity.sessionC = new TcpServer(mainActivity.requestCounter, mainActivity.activeGame, ip, broadcast);
                mainActivity.sessionC.startServer(mainActivity);
                
                server = mainActivity.sessionC;
            }
            catch (Exception ignored)
            {
            }
            clientConnection.chatHandler = server;

            // Resets the game server's session for this game with the local connection and the
            // player's alias, pets, colors and options, labelled with the Wi-Fi text and short
            // mode description. The rainbow-holes flag matches the room's.
            mainActivity.gameServer.resetSession(mainActivity.playerSettings.gameMode, clientConnection, mainActivity.soundPlayer,
                    mainActivity.playerSettings.numberPlayersSP, getString(R.string.WIFI) + "\n" + UiHelper.describeGameModeShort(mainActivity.playerSettings.gameMode, getResources()),
                    mainActivity.playerSettings.gameSize, 1, mainActivity.playerSettings.mayhem, bonus, mainActivity.playerSettings.playerAlias, mainActivity.playerSettings.playerAliasFont,
                    mainActivity.playerSettings.playerAliasAnimation, mainActivity.playerSettings.getAliasBytes(), mainActivity.playerSettings.gameSettings.baseMode, mainActivity.playerSettings.gameSettings.mode, mainActivity.playerSettings.gameSettings.volume, mainActivity.playerSettings.gameSettings.sortOrder,
                    mainActivity.getStatCount1(), mainActivity.getStatCount2(), mainActivity.playerSettings.getPetItem(1).code, mainActivity.playerSettings.getBlobColor(), mainActivity.playerSettings.getPetName(1),
                    mainActivity.playerSettings.gameSettings.filter, mainActivity.getRewardCount(1), mainActivity.playerSettings.splitPreference, mainActivity.playerSettings.gameSettings.style, false, mainActivity.playerSettings.getPetItem(2).code,
                    mainActivity.playerSettings.getPetName(2), mainActivity.getRewardCount(2), mainActivity.getBonusCount(), mainActivity.playerSettings.gameSettings.shape, mainActivity.playerSettings.levelColors, mainActivity.playerSettings.miscOptions, mainActivity.advancedSetupApplied ? mainActivity.rainbowHoles : false);
        }
        
        if (view == joinIpButton)
        {
            // Prompts for a host address in a plain-text field. The positive button passes the
            // field to DialogClickListener with kind 24, and AppUtils shows the dialog with focus
            // on the field.
            AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
            alert.setTitle(getString(R.string.Specify_Host_IP));
            final EditText input = new EditText(mainActivity);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            alert.setView(input);
            alert.setPositiveButton(getString(R.string.JOIN_IP), new DialogClickListener(24, this, input));
            alert.setNegativeButton(getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(alert, input);
        }
        
        // Cancel acts like the system back action.
        if (view == cancelButton)
            mainActivity.onBackPressed();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_lan, container, false);
        // The title is set here to the Wi-Fi label, and the other widgets are stored for
        // onViewCreated.
        TextView titleText = (TextView) view.findViewById(R.id.tvTitle);
        titleText.setText(getString(R.string.WIFI));
        hostButton = (Button) view.findViewById(R.id.bHost);
        joinIpButton = (Button) view.findViewById(R.id.bJoinIP);
        cancelButton = (Button) view.findViewById(R.id.bCancel);

        searchingText = (TextView) view.findViewById(R.id.tvSearching);
        hostList = (ListView) view.findViewById(R.id.lvHosts);

        return view;
    }

    public static final int DEFAULT_VALUE = 0;
}
