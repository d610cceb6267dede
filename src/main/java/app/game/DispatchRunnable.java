package app.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ui2.ChatFragment;
import app.ui3.AppUtils;

import com.google.android.gms.internal.ads.tg;
import com.google.android.gms.internal.measurement.g3_2;

import group.GroupMember;
import group.GroupResult;

import java.util.Objects;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;

import app.network2.AccountApi;
import app.network2.BillingManager;
import app.network2.PlayerSettings;
import net.ixvevel.KindTag;
import net.ixvevel.DisconnectTask;
import net.ixvevel.GenericPacket;
import net.ixvevel.NetworkClient;
import protocol.PacketOutputStream;
import net.ixvevel.SocketHandler;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import app.ui.UiUtils;

/**
 * {@link Runnable} that performs one of several posted tasks, selected by {@link #kind}.
 */
public final class DispatchRunnable implements Runnable {

    /** Selects which {@link #run()} case body executes. */
    public final int kind;
    /**
     * The meaning of target, subject, value and payload depends on kind. run() casts each one to
     * that kind's type, so a field of the wrong type throws ClassCastException.
     */
    public final Object target;
    public final Object subject;
    public final int value;
    public final Object payload;

    /**
     * Argument order here is value first, then kind. The Serializable constructor below takes them
     * last, so swapping them silently changes which case runs.
     */
    public DispatchRunnable(int value, int kind, Object target, Object subject, Object payload) {
        this.kind = kind;
        this.target = target;
        this.subject = subject;
        this.value = value;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Kinds 0 to 4 have their own cases. Every other value, including negatives, falls through
        // to the billing branch in default.
        switch (this.kind) {
            case 0: {
                GameSession session = (GameSession) this.target;
                PingListener listener = (PingListener) this.subject;
                String host = (String) this.payload;
                int port = value;
                NetworkClient client = session.defaultHandler;
                // Integer.MAX_VALUE is what the listener gets when no reply time was measured: the
                // client was not READY, openSocket threw, the receive timed out, or another error
                // occurred.
                int pingMs = Integer.MAX_VALUE;
                SocketHandler handler = null;
                // The READY check, openSocket and setting busy all happen inside one hold of
                // client.stateLock, so no other holder of that lock can act between them.
                synchronized (client.stateLock) {
                    if (client.getState() == KindTag.ONE) {
                        try {
                            handler = client.openSocket(port, host);
                            handler.connected = true;
                        } catch (Exception e) {
                            Level level = Level.SEVERE;
                            handler = null;
                        }
                    }
                }
                if (handler != null) {
                    try {
                        PacketOutputStream writer = new PacketOutputStream();
                        byte[] bytes = GenericPacket.encodeEmpty(writer);
                        Objects.requireNonNull(bytes);
                        DatagramPacket packet = new DatagramPacket(bytes, writer.buffer.size());
                        Timer timer = new Timer();
                        handler.socket.send(packet);
                        // Timing starts after send returns, so it measures the wait for a reply,
                        // not the send call.
                        long startNanos = System.nanoTime();
                        // The task runs if no reply arrives within one second.
                        timer.schedule(new DisconnectTask(client, host, port, handler), 1000L);
                        // One byte is enough because any datagram counts as the reply;
                        // DatagramSocket discards the rest of a longer datagram.
                        handler.socket.receive(new DatagramPacket(new byte[1], 1));
                        Level level = Level.INFO;
                        // cancel() is reached only when receive returned normally, so
                        // DisconnectTask stays scheduled on every other path.
                        timer.cancel();
                        // Nanoseconds become whole milliseconds, truncated: 42,700,000 ns gives
                        // 42.
                        pingMs = (int) ((System.nanoTime() - startNanos) / 1000000L);
                    } catch (SocketTimeoutException e) {
                        Level level = Level.WARNING;
                    } catch (IOException e) {
                        Level level = Level.SEVERE;
                        client.closeSocket(handler);
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                    } finally {
                        // busy is cleared under the same lock on every path, including after
                        // closeSocket.
                        synchronized (client.stateLock) {
                            handler.connected = false;
                        }
                    }
                }
                // Reached exactly once per run on every path, so the listener always hears back.
                listener.onPingResult(pingMs);
                return;
            }
            case 1: {
                tg uploader = (tg) this.target;
                a4.i context = (a4.i) this.subject;
                int attempt = value;
                Runnable callback = (Runnable) this.payload;
                i4.c_2 guard = (i4.c_2) uploader.e;
                try {
                    h4.d_2 store = (h4.d_2) uploader.b;
                    Objects.requireNonNull(store);
                    ((h4.h_2) guard).g(new c3.c_2(store, 9));
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) uploader.f_2)
                            .getSystemService("connectivity")).getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when there is no active network. Both null
                    // and not-connected take the else branch.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        uploader.j(context, attempt);
                    } else {
                        ((h4.h_2) guard).g(new g4.d_2(uploader, context, attempt));
                    }
                } catch (i4.a_2 e) {
                    ((i6.e_2) uploader.c).z(context, attempt + 1, false);
                } finally {
                    // The callback runs whether the device was online, offline, or i4.a_2 was
                    // caught (that handler passes attempt + 1). Other exceptions still propagate
                    // after it runs.
                    callback.run();
                }
                return;
            }
            case 2: {
                ChatFragment fragment = (ChatFragment) this.target;
                GroupResult result = (GroupResult) this.subject;
                int groupId = value;
                List members = (List) this.payload;
                Rotation groupMode = Rotation.WEST;
                // Only codes 1 to 6 add a message. Any other code adds nothing but still reaches
                // refreshMessages.
                switch (result.code) {
                    case 1:
                        // Code 1 posts two server lines and copies the group id to the clipboard
                        // as plain text (group 57 gives "57"). It then shows the copied notice and
                        // switches chat to GROUP.
                        fragment.addMessage(0, -1, fragment.getLocalizedString(R.string.SERVER), new byte[0],
                                fragment.getLocalizedString(R.string.group_chat_create), false, false, false, true,
                                false);
                        fragment.addMessage(0, -1, fragment.getLocalizedString(R.string.SERVER), new byte[0],
                                "" + groupId, false, false, false, true, false);
                        ((ClipboardManager) fragment.activity.getSystemService("clipboard"))
                                .setPrimaryClip(ClipData.newPlainText(fragment.getLocalizedString(R.string.GROUP),
                                        "" + groupId));
                        fragment.activity.showToastMessage(0, fragment.getLocalizedString(R.string.Copied_to_clipboard_));
                        fragment.activity.playerSettings.chatMode = groupMode;
                        break;
                    case 2: {
                        // One line per member in the form name[id], e.g. "People:\nname[12]" with
                        // the localized header. A null list leaves only the header.
                        StringBuilder builder = new StringBuilder(fragment.getLocalizedString(R.string.People) + ":");
                        if (members != null) {
                            for (GroupMember member : (List<GroupMember>) members) {
                                builder.append("\n");
                                builder.append(member.name);
                                builder.append("[");
                                builder.append(member.id);
                                builder.append("]");
                            }
                        }
                        fragment.addMessage(0, -1, fragment.getLocalizedString(R.string.SERVER), new byte[0],
                                fragment.getLocalizedString(R.string.Joined_group) + ": " + groupId, false, false,
                                false, true, false);
                        fragment.addMessage(0, -1, fragment.getLocalizedString(R.string.SERVER), new byte[0],
                                builder.toString(), false, false, false, true, false);
                        // Only codes 1 and 2 change chatMode; failures and leaving keep the
                        // current mode.
                        fragment.activity.playerSettings.chatMode = groupMode;
                        break;
                    }
                    case 3:
                        fragment.addMessage(0, -1, fragment.getLocalizedString(R.string.SERVER), new byte[0],
                                fragment.getLocalizedString(R.string.Failed) + ": "
                                        + fragment.getLocalizedString(R.string.Full),
                                false, false, false, true, false);
                        break;
                    case 4:
                        fragment.addMessage(0, -1, fragment.getLocalizedString(R.string.SERVER), new byte[0],
                                fragment.getLocalizedString(R.string.Failed_to_join) + ": "
                                        + fragment.getLocalizedString(R.string.Full),
                                false, false, false, true, false);
                        break;
                    case 5:
                        fragment.addMessage(0, -1, fragment.getLocalizedString(R.string.SERVER), new byte[0],
                                fragment.getLocalizedString(R.string.Failed_to_join) + ": "
                                        + fragment.getLocalizedString(R.string.Not_found_),
                                false, false, false, true, false);
                        break;
                    case 6:
                        fragment.addMessage(0, -1, fragment.getLocalizedString(R.string.SERVER), new byte[0],
                                fragment.getLocalizedString(R.string.Left_the_group), false, false, false, true,
                                false);
                        break;
                    default:
                        break;
                }
                // Runs for every code, unknown ones included.
                fragment.refreshMessages();
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) this.target;
                InvitationStatus status = (InvitationStatus) this.subject;
                int playerId = value;
                String playerName = (String) this.payload;
                PlayerSettings settings = activity.playerSettings;
                // Account invites and replies need a signed-in player. Every status also needs
                // invitations enabled and the sender absent from ignoredPlayerIds; otherwise the
                // event is dropped with no UI.
                if ((status != InvitationStatus.ACCOUNT_INVITE && status != InvitationStatus.ACCOUNT_REPLY
                        || settings.signedIn) && settings.invitationsEnabled
                        && !settings.ignoredPlayerIds.contains(playerId)) {
                    switch (status.code) {
                        case 0:
                            UiUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    AppUtils.joinStrings(activity, R.string.Game_Invitation, new StringBuilder(), " ",
                                            R.string.Unknown),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 1:
                            // The inviter is stored before branching, so it is set whether the
                            // invitation opens now or only through the notice.
                            activity.invitingPlayerId = playerId;
                            activity.invitingPlayerName = playerName;
                            if (activity.gameServer.state.isIdle()) {
                                activity.showInvitation();
                                break;
                            }
                            // 0 is View.VISIBLE. Outside the idle state the invitation is only
                            // flagged, not opened.
                            activity.invitationNotice.setVisibility(0);
                            break;
                        case 2:
                            UiUtils.showDialog(activity, activity.getString(R.string.Information),
                                    activity.getString(R.string.Invitation_accepted_), activity.getString(R.string.OK),
                                    null);
                            break;
                        case 3:
                            UiUtils.showDialog(activity, activity.getString(R.string.Information),
                                    activity.getString(R.string.Invitation_declined_), activity.getString(R.string.OK),
                                    null);
                            break;
                        case 4:
                            UiUtils.showDialog(activity, activity.getString(R.string.Information),
                                    activity.getString(R.string.Invitation_Sent), activity.getString(R.string.OK),
                                    null);
                            break;
                        case 5:
                            // An expiry carrying the local player's own id shows a dialog. Any
                            // other id only hides the notice (8 is View.GONE).
                            if (playerId == activity.networkExecutors.getPlayerId()) {
                                UiUtils.showDialog(activity, activity.getString(R.string.Information),
                                        activity.getString(R.string.Invitation_expired_),
                                        activity.getString(R.string.OK), null);
                                break;
                            }
                            activity.invitationNotice.setVisibility(8);
                            break;
                        case 6:
                            UiUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    activity.getString(R.string.Not_found_), activity.getString(R.string.OK), null);
                            break;
                        case 7:
                        // Codes 7 and 8 share one message.
                        case 8:
                            UiUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    activity.getString(R.string.Wait_for_the_current_invitation_to_expire_),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 9:
                            UiUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    activity.getString(R.string.Incompatible_versions_),
                                    activity.getString(R.string.OK), null);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 4: {
                MainActivity activity = (MainActivity) this.target;
                int playerId = value;
                ChallengeStatus status = (ChallengeStatus) this.subject;
                String playerName = (String) this.payload;
                AccountApi account = activity.networkExecutors;
                PlayerSettings settings = activity.playerSettings;
                // Every status needs a signed-in player. With challenges disabled, only events
                // whose id differs from the local player's still get through.
                if (settings.signedIn && (settings.challengesEnabled || playerId != account.getPlayerId())) {
                    switch (status.code) {
                        case 0:
                            UiUtils.showDialog(activity, playerName, activity.getString(R.string.Challenge_Sent),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 1:
                            // The expiry dialog is shown for another, known player. The local id
                            // or -1 only hides the challenge notice (8 is View.GONE).
                            if (playerId != account.getPlayerId() && playerId != -1) {
                                UiUtils.showDialog(activity, playerName,
                                        activity.getString(R.string.Challenge_Expired),
                                        activity.getString(R.string.OK), null);
                                break;
                            }
                            activity.challengeNotice.setVisibility(8);
                            break;
                        case 2:
                            UiUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    activity.getString(R.string.This_player_is_not_signed_in),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 3:
                        // Codes 3 and 4 share one message.
                        case 4:
                            UiUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    activity.getString(R.string.Wait_for_the_current_challenge_to_expire_),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 5:
                            UiUtils.showDialog(activity, playerName, activity.getString(R.string.Challenge_Declined),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 6:
                            UiUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    activity.getString(R.string.Incompatible_versions_),
                                    activity.getString(R.string.OK), null);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            default: {
                BillingManager manager = (BillingManager) this.target;
                m2.f billingResult = (m2.f) this.subject;
                ArrayList productList = (ArrayList) this.payload;
                int requestId = value;
                try {
                    // A non-zero result code or an empty list is only logged and execution
                    // continues. An empty list then throws at get(0), and the catch below ends the
                    // case without starting a flow.
                    if (billingResult.a != 0 || productList.isEmpty()) {
                        Level level = Level.WARNING;
                        productList.size();
                    }
                    // Nothing is built or launched unless manager.client.m() returns true.
                    if (manager.client.m()) {
                        ArrayList list = new ArrayList<>();
                        g3_2 paramsBuilder = new g3_2(17, false);
                        // Only the first product in the list is used.
                        m2.i productDetails = (m2.i) productList.get(0);
                        paramsBuilder.b = productDetails;
                        if (productDetails.a() != null) {
                            String offerToken = productDetails.a().b;
                            // The offer token is copied only when both the offer object and its
                            // token are non-null.
                            if (offerToken != null) {
                                paramsBuilder.c = offerToken;
                            }
                        }
                        m2.i details = (m2.i) paramsBuilder.b;
                        if (details == null) {
                            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                        }
                        // When details.h is set, a missing offer token throws here. The catch
                        // below absorbs it, so no flow is launched and purchaseFlowStarted keeps
                        // its value.
                        if (details.h != null && (String) paramsBuilder.c == null) {
                            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                        }
                        list.add(new m2.d_2(paramsBuilder));
                        m2.c_2 flowBuilder = new m2.c_2();
                        com.google.android.gms.internal.ads.e1_2 updateParams =
                                new com.google.android.gms.internal.ads.e1_2(6);
                        updateParams.b = true;
                        flowBuilder.c = updateParams;
                        flowBuilder.b = new ArrayList<>(list);
                        // The request id travels as its decimal string: 7 becomes "7".
                        flowBuilder.a = "" + requestId;
                        h0.l_2 flowParams = flowBuilder.a();
                        manager.client.n(manager.activity, flowParams);
                        // Set only after n returns normally; any exception above leaves it
                        // unchanged.
                        manager.purchaseFlowStarted = true;
                    }
                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                }
                return;
            }
        }
    }

    /**
     * Same fields as the first constructor, but value and kind come last and payload must be
     * Serializable.
     */
    public DispatchRunnable(Object target, Object subject, Serializable payload, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.subject = subject;
        this.payload = payload;
        this.value = value;
    }

    /**
     * Always kind 4. playerName becomes the dialog title in several challenge cases.
     */
    public DispatchRunnable(MainActivity activity, int playerId, ChallengeStatus status, String playerName) {
        this.kind = 4;
        this.target = activity;
        this.value = playerId;
        this.subject = status;
        this.payload = playerName;
    }
}
