/*
 * Routes a list-item click to one of five host fragments chosen by mode, casting the shared owner
 * to that fragment and reading the clicked item from its adapter by position. The lobby branch
 * shows a toast or opens player details depending on the request's tag. The two palette branches
 * pass the picked colour byte on when the host allows it. The Bluetooth branch swaps in a new
 * Bluetooth session and starts its connect thread, while the fallback asks the LAN session to
 * connect to the chosen host. No state is kept here between clicks; every branch reads and writes
 * fields of the owner or its MainActivity.
 */
package app.ui2;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.Objects;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Level;

import app.game.Cell;
import app.game.Cosmetic;
import app.game.GameMode;
import app.game.Request;
import app.game.Rarity;
import app.game.SeasonalPromo;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.game.ItemKind2;
import app.network.BluetoothClient;
import app.network.DeviceRecord;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.network2.Audience;
import app.network2.ClanState;
import app.network2.ItemCategory;
import net.ixvevel.KindTag;
import net.ixvevel.PingStats;
import app.ui.AvatarGridAdapter;
import app.ui.DialogActionListener;
import app.ui.DialogClickListener;
import text.StringUtils;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/** Item click listener shared by several list screens; {@code mode} selects
 *  which host fragment {@code owner} is. */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {

    /**
     * The mode selects the concrete type of owner: 1 BlobColorFragment, 2 LanBluetoothFragment, 3
     * ColorNameFragment, 4 LobbyFragment, any other value LanFragment (the avatar grid has its own
     * AvatarItemClickListener). A mismatched pair fails with ClassCastException on the first click.
     */
    public final int mode;
    /**
     * Host whose adapter and fields each branch reads; its runtime type must match mode.
     */
    public final BaseFragment2 owner;

    /**
     * Both fields are final, so a dispatcher stays bound to one host and one branch for its whole
     * lifetime.
     */
    public ItemClickDispatcher(BaseFragment2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
        case 4:
            LobbyFragment self = (LobbyFragment) owner;
            // Without an attached activity the click is ignored, since both the toast and the
            // details launcher go through it.
            if (self.mainActivity != null) {
                Request req = (Request) self.playerAdapter.getItem(position);
                Objects.requireNonNull(req);

                // Tag -2 marks a bot, any other negative tag (such as -1 or -5) means not signed
                // in, and only a tag of 0 or more is passed on as the player id.
                if (req.tag == -2) {
                    self.mainActivity.showToastMessage(0, self.getText(R.string.This_player_is_a_bot));
                } else {
                    if (req.tag <= -1) {
                        self.mainActivity.showToastMessage(0, self.getText(R.string.This_player_is_not_signed_in));
                    } else {
                        self.mainActivity.launcherCallback.showPlayerDetails(req.tag, req.text, null, (byte) 0);
                    }
                }
            }
            break;

        case 3:
            ColorNameFragment listener = (ColorNameFragment) owner;
            // Clicks are ignored unless the fragment is enabled; a null palette entry fails fast
            // with NullPointerException before reaching applyColorToSelection.
            if (listener.enabled) {
                Byte color = (Byte) listener.paletteAdapter.getItem(position);
                Objects.requireNonNull(color);
                listener.applyColorToSelection(color);
            }
            break;

        case 1:
            BlobColorFragment listener2 = (BlobColorFragment) owner;
            // Requires both ownership and an attached activity; the palette byte is converted to
            // an RGB value by UiHelper.toRgbFromPalette before onColorPicked receives it.
            if (listener2.owned && listener2.mainActivity != null) {
                Byte entry = (Byte) listener2.paletteAdapter.getItem(position);
                Objects.requireNonNull(entry);
                listener2.onColorPicked(UiHelper.toRgbFromPalette(entry));
            }
            break;

        case 2:
            LanBluetoothFragment listener3 = (LanBluetoothFragment) owner;
            final BluetoothDevice device = (BluetoothDevice) listener3.adapter.getItem(position);

            // When the adapter is off, the click only shows an error dialog and the existing
            // session is left untouched.
            if (!listener3.bluetoothAdapter.isEnabled()) {
                AppUtils.showDialog(listener3.mainActivity, listener3.getString(R.string.ERROR), listener3.getString(R.string.This_device_does_not_support_bluetooth_), listener3.getString(R.string.OK), null);
            } else {
                // Every click builds a fresh BluetoothClient and replaces main.sessionB, even if a
                // session already exists; the replaced client, let go of first, closes without going Home.
                listener3.mainActivity.bluetoothEnableRequested = true;

                BluetoothClient previous = listener3.mainActivity.sessionB;
                listener3.mainActivity.sessionB = new BluetoothClient(listener3.bluetoothAdapter, device, listener3.mainActivity, listener3.mainActivity.gameServer);
                if (previous != null)
                    previous.disconnect(false);
                // These locals read the session just stored, so every step below acts on the new
                // client.
                MainActivity main = listener3.mainActivity;
                BluetoothClient client = main.sessionB;
                UUID appId = UiHelper.appId;

                // Locking the client makes the state check and the move to KindTag.TWO one step
                // for any code synchronizing on it; a client not in KindTag.ONE is left as it is
                // and no thread starts.
                synchronized (client) {
                    if (client.state == KindTag.ONE) {
                        try {
                            // A SecurityException from the discovery check or cancel is caught, so
                            // the connect attempt still goes ahead.
                            if (client.adapter.isDiscovering()) {
                                client.adapter.cancelDiscovery();
                            }
                        } catch (SecurityException e) {
                            Level level = Level.SEVERE;
                            e.getMessage();
                        }

                        // Reset ping statistics before connecting
                        PingStats stats = client.heartbeatStats;
                        stats.lastTime = 0L;
                        Arrays.fill(stats.timestamps, 0L);
                        Arrays.fill(stats.intervals, 0L);

                        // State and the disconnecting flag are set before the thread starts, so
                        // the thread observes them from its first step.
                        client.state = KindTag.TWO;
                        client.disconnecting = false;

                        // If creating or starting the connect thread throws, its localized message
                        // is shown in a dialog, and the state set above is not rolled back.
                        try {
                            (client.connectThread = new com.facebook.ads.internal.dynamicloading.a_2(client, client.device, appId)).start();
                        } catch (Exception e) {
                            Level level = Level.SEVERE;
                            e.getMessage();
                            AppUtils.showDialog(main, main.getString(R.string.ERROR), e.getLocalizedMessage(), main.getString(R.string.OK), null);
                        }
                    }
                }
            }

            break;

        default:
            // Fallback for every other mode value, including 0 and negative values.
            LanFragment listener4 = (LanFragment) owner;
            DeviceRecord host = (DeviceRecord) listener4.hostAdapter.getItem(position);

            // With no LAN session the click does nothing; otherwise the clicked record's address
            // is passed to connect together with the activity.
            if (listener4.mainActivity.sessionD != null)
                listener4.mainActivity.sessionD.connect(listener4.mainActivity, host.address);
            break;
        }
    }
}
