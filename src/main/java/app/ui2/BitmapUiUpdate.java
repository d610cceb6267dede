package app.ui2;

import android.graphics.Bitmap;
import android.view.View;

import com.android.billingclient.api.ProductDetails;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import app.network.DeviceRecord;
import app.network.TcpServer;

import app.game.Difficulty;
import app.network2.ProductsListener;
import app.network2.TextPair;
import software.torrozo.nebulous.R;
import ui.ListItemAdapter;

/**
 * Posted work by kind: 1 shows a downloaded picture as the custom skin being edited, 9 shows a
 * clan's emblem on its profile once the bitmap cache has it, 4 shows the lobby browser's room list,
 * 12 is LanFragment's host search and 21 TcpServer's announcer. On a change of the session's
 * state, 2 sets the game menu's PLAY and CONTINUE and 11 the private game setup's START and CANCEL.
 */
public final class BitmapUiUpdate implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public BitmapUiUpdate(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    /**
     * Kind 18 (network): hands the shop screen the product details Play Billing returned
     * (ResponseHandler's product-details answer), as (product id, formatted price) pairs.
     */
    public BitmapUiUpdate(List<ProductDetails> products, ProductsListener listener) {
        this(18, listener, products);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                CustomSkinFragment fragment = (CustomSkinFragment) owner;
                if (fragment.mainActivity != null)
                    fragment.setSkinBitmap((Bitmap) value, true);
                return;
            }
            case 9: {
                ClanProfileFragment fragment = (ClanProfileFragment) owner;
                if (fragment.mainActivity == null)
                    return;
                fragment.profileImage.setImageBitmap((Bitmap) value);
                fragment.profileImage.setVisibility(View.VISIBLE);
                return;
            }
            case 18: {
                ProductsListener listener = (ProductsListener) owner;
                if (listener == null)
                    return;
                ArrayList<TextPair> pairs = new ArrayList<>();
                for (ProductDetails product : (List<ProductDetails>) value) {
                    TextPair pair = new TextPair();
                    pair.first = product.getProductId();
                    pair.second = product.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    pairs.add(pair);
                }
                listener.onProductsLoaded(pairs);
                return;
            }
            case 4: {
                // The room list the session received (packet 24) replaces the lobby rows, shown as the list's mode
                // has them (the private games' with their spectate button, the chat lobbies' with no game lines).
                LobbyBrowserFragment fragment = (LobbyBrowserFragment) owner;
                if (fragment.mainActivity == null)
                    return;
                fragment.lobbyAdapter.viewMode = fragment.mainActivity.lobbyMode;
                fragment.lobbyAdapter.clear();
                fragment.lobbyAdapter.addAll((List) value);
                fragment.loadingText.setVisibility(View.GONE);
                return;
            }
            case 2: {
                // As GameMenuFragment.onResume sets them; a blob gone (SPECTATING) has no CONTINUE, though the
                // world ends its round only on a later frame.
                GameMenuFragment menu = (GameMenuFragment) owner;
                if (menu.mainActivity == null)
                    return;
                menu.continueButton.setVisibility(value != Difficulty.SPECTATING && menu.mainActivity.gameServer.currentGame.roundActive ? View.VISIBLE : View.GONE);
                menu.playButton.setEnabled(true);
                menu.playButton.setText(menu.getString(R.string.PLAY));
                return;
            }
            case 11: {
                // While the room is being made, START and CANCEL wait; back in the lobby they work
                // again (as on the chat setup screen).
                PrivateGameSetupFragment setup = (PrivateGameSetupFragment) owner;
                Difficulty state = (Difficulty) value;
                if (setup.mainActivity == null)
                    return;
                if (state == Difficulty.JOINING_ROOM || state == Difficulty.IN_ROOM) {
                    setup.startButton.setEnabled(false);
                    setup.cancelButton.setEnabled(false);
                } else if (state == Difficulty.LOBBY) {
                    setup.startButton.setEnabled(true);
                    setup.cancelButton.setEnabled(true);
                }
                return;
            }
            case 12:
                searchLanHosts((LanFragment) owner, (String) value);
                return;
            case 21:
                answerLanSearches((TcpServer) owner);
                return;
            default:
        }
    }

    /*
     * LAN discovery (kinds 12 and 21). The game's datagrams are not in the source; this is this
     * project's layout: a search is [byte 1][short 1313] sent to the broadcast address on the LAN
     * port 25000, a host answers the sender with [byte 2][short 1313][UTF host name], and the
     * searcher lists the answering address (DeviceRecord) until it has been silent for 3 s.
     */
    private static final int LAN_PORT = 25000;
    private static final short LAN_VERSION = 1313;

    private static void searchLanHosts(LanFragment fragment, String broadcastAddress) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(250);
            byte[] query = {1, (byte) (LAN_VERSION >> 8), (byte) LAN_VERSION};
            byte[] buffer = new byte[256];
            long lastQuery = 0;
            while (!Thread.currentThread().isInterrupted()) {
                long now = System.currentTimeMillis();
                if (now - lastQuery >= 1000) {
                    lastQuery = now;
                    socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(broadcastAddress), LAN_PORT));
                    listLanHost(fragment, null, null, now);
                }
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException timeout) {
                    continue;
                }
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(reply.getData(), 0, reply.getLength()));
                if (in.readByte() == 2 && in.readShort() == LAN_VERSION)
                    listLanHost(fragment, in.readUTF(), reply.getAddress().getHostAddress(), System.currentTimeMillis());
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * On the UI thread: adds or refreshes the host that answered (name non-null) and drops hosts
     * silent for 3 s.
     */
    private static void listLanHost(LanFragment fragment, String name, String address, long now) {
        if (fragment.mainActivity == null)
            return;
        fragment.mainActivity.runOnUiThread(() -> {
            ListItemAdapter adapter = fragment.hostAdapter;
            if (adapter == null)
                return;
            DeviceRecord found = null;
            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                DeviceRecord host = (DeviceRecord) adapter.getItem(i);
                if (address != null && address.equals(host.address))
                    found = host;
                else if (now - host.timestamp > 3000)
                    adapter.remove(host);
            }
            if (name != null) {
                if (found == null) {
                    found = new DeviceRecord();
                    adapter.add(found);
                }
                synchronized (found) {
                    found.name = name;
                    found.address = address;
                    found.timestamp = now;
                }
            }
            adapter.notifyDataSetChanged();
        });
    }

    private static void answerLanSearches(TcpServer server) {
        try (DatagramSocket socket = new DatagramSocket(null)) {
            // A host stopped a moment ago may hold the port until its answering thread sees the stop.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(LAN_PORT));
            socket.setSoTimeout(250);
            byte[] buffer = new byte[16];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(2);
            out.writeShort(LAN_VERSION);
            out.writeUTF(server.deviceName);
            byte[] answer = bytes.toByteArray();
            while (!Thread.currentThread().isInterrupted()) {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(query);
                } catch (SocketTimeoutException timeout) {
                    continue;
                }
                if (query.getLength() >= 3 && buffer[0] == 1 && (short) ((buffer[1] & 0xFF) << 8 | buffer[2] & 0xFF) == LAN_VERSION)
                    socket.send(new DatagramPacket(answer, answer.length, query.getAddress(), query.getPort()));
            }
        } catch (IOException ignored) {
        }
    }
}
