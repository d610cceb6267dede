/*
 * Carries one deferred job in four untyped argument fields, and run() casts them according to
 * kind. Kind 0 measures a round-trip time to a host and hands it to a listener. Kind 2 turns a
 * group result into chat messages. Kinds 3 and 4 turn invitation and challenge statuses into
 * dialogs or notice buttons. Every other kind launches a billing purchase flow. What target,
 * subject, value and payload mean depends only on kind, so a job built with the wrong kind fails
 * its casts with ClassCastException when it runs.
 */
package app.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.ui2.ChatFragment;
import app.ui3.AppUtils;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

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
     * The object the job acts on: a GameSession, ChatFragment, MainActivity or BillingManager,
     * depending on kind.
     */
    public final Object target;
    /**
     * Second argument: the ping listener, group result, relation status or billing result.
     */
    public final Object subject;
    /**
     * Integer argument: the port, group id, player id or billing request id.
     */
    public final int value;
    /**
     * Host name, member list, player name or product list.
     */
    public final Object payload;

    /**
     * Takes value first and kind second. The Serializable constructor takes them last and in the
     * opposite order, so calling the wrong constructor swaps the two ints without any error.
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
        switch (this.kind) {
            case 0: {
                GameSession session = (GameSession) this.target;
                ValueListener listener = (ValueListener) this.subject;
                String host = (String) this.payload;
                int port = value;
                NetworkClient client = session.defaultHandler;
                // Stays at Integer.MAX_VALUE unless a reply is timed, so the listener gets that
                // value for a wrong client state, a failed open, a timeout or any other error.
                int pingMs = Integer.MAX_VALUE;
                SocketHandler handler = null;
                // The READY check, openSocket and setting busy all happen inside one hold of
                // client.stateLock, so no other holder of that lock can act between them.
                synchronized (client.stateLock) {
                    // A socket is opened only in the KindTag.ONE state. In any other state handler
                    // stays null, nothing is sent and the listener gets Integer.MAX_VALUE.
                    if (client.getState() == KindTag.ONE) {
                        try {
                            handler = client.openSocket(port, host);
                            // Set before the lock is released. The finally block clears it under
                            // the same lock once the probe ends, whatever the outcome.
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
                        // The probe is an empty packet encoded into writer, and only
                        // writer.buffer.size() bytes of the returned array are sent.
                        byte[] bytes = GenericPacket.encodeEmpty(writer);
                        Objects.requireNonNull(bytes);
                        DatagramPacket packet = new DatagramPacket(bytes, writer.buffer.size());
                        handler.socket.send(packet);
                        Timer timer = new Timer();
                        long startNanos = System.nanoTime();
                        // The task runs if no reply arrives within one second.
                        timer.schedule(new DisconnectTask(client, host, port, handler), 1000L);
                        // Blocks until one byte comes back. Any exception here skips the timing
                        // below, so pingMs keeps its initial value.
                        handler.socket.receive(new DatagramPacket(new byte[1], 1));
                        Level level = Level.INFO;
                        timer.cancel();
                        // The elapsed nanoseconds are divided by 1,000,000 and truncated. For
                        // example, a reply after 45,300,000 ns gives 45.
                        pingMs = (int) ((System.nanoTime() - startNanos) / 1000000L);
                    } catch (SocketTimeoutException e) {
                        Level level = Level.WARNING;
                    } catch (IOException e) {
                        Level level = Level.SEVERE;
                        // SocketTimeoutException is caught first, so only other I/O errors close
                        // the socket. A timeout leaves it open.
                        client.closeSocket(handler);
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                    } finally {
                        synchronized (client.stateLock) {
                            // Runs on success and on failure, under the same lock that set the
                            // flag.
                            handler.connected = false;
                        }
                    }
                }
                // Reached on every path through this case, with either the measured milliseconds
                // or Integer.MAX_VALUE.
                listener.onValue(pingMs);
                return;
            }
            case 2: {
                ChatFragment fragment = (ChatFragment) this.target;
                GroupResult result = (GroupResult) this.subject;
                int groupId = value;
                List members = (List) this.payload;
                // Assigned to chatMode only after a successful create or join. Failures and a
                // leave leave the mode unchanged.
                Rotation groupMode = Rotation.SOUTH;
                // Only codes 1 to 6 add a message. Any other code adds nothing but still reaches
                // scrollToLatest.
                switch (result.code) {
                    case 1:
                        fragment.onPlayerState(0, -1, fragment.getString(R.string.SERVER), new byte[0],
                                fragment.getString(R.string.group_chat_create), false, false, false, true,
                                false);
                        // The second message carries the bare group id. The same id is then copied
                        // to the clipboard under the GROUP label.
                        fragment.onPlayerState(0, -1, fragment.getString(R.string.SERVER), new byte[0],
                                "" + groupId, false, false, false, true, false);
                        ((ClipboardManager) fragment.mainActivity.getSystemService("clipboard"))
                                .setPrimaryClip(ClipData.newPlainText(fragment.getString(R.string.GROUP),
                                        "" + groupId));
                        fragment.mainActivity.showToastMessage(0, fragment.getString(R.string.Copied_to_clipboard_));
                        fragment.mainActivity.playerSettings.chatMode = groupMode;
                        break;
                    case 2: {
                        // Builds the roster as a heading followed by one "name[id]" per line. A
                        // member named Red with id 7 yields the heading plus "\nRed[7]", and a
                        // null list leaves only the heading.
                        StringBuilder builder = new StringBuilder(fragment.getString(R.string.People) + ":");
                        if (members != null) {
                            for (GroupMember member : (List<GroupMember>) members) {
                                builder.append("\n");
                                builder.append(member.name);
                                builder.append("[");
                                builder.append(member.id);
                                builder.append("]");
                            }
                        }
                        fragment.onPlayerState(0, -1, fragment.getString(R.string.SERVER), new byte[0],
                                fragment.getString(R.string.Joined_group) + ": " + groupId, false, false,
                                false, true, false);
                        fragment.onPlayerState(0, -1, fragment.getString(R.string.SERVER), new byte[0],
                                builder.toString(), false, false, false, true, false);
                        fragment.mainActivity.playerSettings.chatMode = groupMode;
                        break;
                    }
                    case 3:
                        fragment.onPlayerState(0, -1, fragment.getString(R.string.SERVER), new byte[0],
                                fragment.getString(R.string.Failed) + ": "
                                        + fragment.getString(R.string.Full),
                                false, false, false, true, false);
                        break;
                    case 4:
                        fragment.onPlayerState(0, -1, fragment.getString(R.string.SERVER), new byte[0],
                                fragment.getString(R.string.Failed_to_join) + ": "
                                        + fragment.getString(R.string.Full),
                                false, false, false, true, false);
                        break;
                    case 5:
                        fragment.onPlayerState(0, -1, fragment.getString(R.string.SERVER), new byte[0],
                                fragment.getString(R.string.Failed_to_join) + ": "
                                        + fragment.getString(R.string.Not_found_),
                                false, false, false, true, false);
                        break;
                    case 6:
                        fragment.onPlayerState(0, -1, fragment.getString(R.string.SERVER), new byte[0],
                                fragment.getString(R.string.Left_the_group), false, false, false, true,
                                false);
                        break;
                    default:
                        break;
                }
                // Runs for every code, after any chatMode change above, before the list scrolls to
                // the newest message.
                fragment.updateChatMode();
                fragment.scrollToLatest();
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) this.target;
                RelationState status = (RelationState) this.subject;
                int playerId = value;
                String playerName = (String) this.payload;
                PlayerSettings settings = activity.playerSettings;
                // Every invite needs invitesEnabled and a sender not in blockedAccountIds.
                // REQUESTING and EXPIRED additionally need a signed-in account, while other
                // statuses pass even when account is null.
                if ((status != RelationState.REQUESTING && status != RelationState.EXPIRED
                        || settings.account != null) && settings.invitesEnabled
                        && !settings.blockedAccountIds.contains(playerId)) {
                    // Branches on the status's numeric code, not on the enum constant, so the
                    // codes must stay aligned with these cases.
                    switch (status.code) {
                        case 0:
                            AppUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    UiUtils.appendResStringPair(activity, R.string.Game_Invitation, new StringBuilder(), " ",
                                            R.string.Unknown),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 1:
                            // Recorded on the activity before either branch below, so the inviter
                            // is kept whether the invitation opens now or is only flagged.
                            activity.invitingPlayerId = playerId;
                            activity.invitingPlayerName = playerName;
                            if (activity.gameServer.connectionState.isGameScreen()) {
                                activity.showInvitation();
                                break;
                            }
                            // Outside the idle state the invitation is only
                            // flagged, not opened.
                            activity.gameInviteButton.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            AppUtils.showDialog(activity, activity.getString(R.string.Information),
                                    activity.getString(R.string.Invitation_accepted_), activity.getString(R.string.OK),
                                    null);
                            break;
                        case 3:
                            AppUtils.showDialog(activity, activity.getString(R.string.Information),
                                    activity.getString(R.string.Invitation_declined_), activity.getString(R.string.OK),
                                    null);
                            break;
                        case 4:
                            AppUtils.showDialog(activity, activity.getString(R.string.Information),
                                    activity.getString(R.string.Invitation_Sent), activity.getString(R.string.OK),
                                    null);
                            break;
                        case 5:
                            // An expiry carrying the local player's own id shows a dialog. Any
                            // other id only hides the notice.
                            if (playerId == activity.networkExecutors.getClanId()) {
                                AppUtils.showDialog(activity, activity.getString(R.string.Information),
                                        activity.getString(R.string.Invitation_expired_),
                                        activity.getString(R.string.OK), null);
                                break;
                            }
                            activity.gameInviteButton.setVisibility(View.GONE);
                            break;
                        case 6:
                            AppUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    activity.getString(R.string.Not_found_), activity.getString(R.string.OK), null);
                            break;
                        case 7:
                        // Codes 7 and 8 show the same message.
                        case 8:
                            AppUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    activity.getString(R.string.Wait_for_the_current_invitation_to_expire_),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 9:
                            AppUtils.showDialog(activity, activity.getString(R.string.ERROR),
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
                RelationState status = (RelationState) this.subject;
                String playerName = (String) this.payload;
                AccountApi account = activity.networkExecutors;
                PlayerSettings settings = activity.playerSettings;
                // Needs a signed-in account. With challengesEnabled off, only statuses whose
                // player id differs from getClanId() get through.
                if (settings.account != null && (settings.challengesEnabled || playerId != account.getClanId())) {
                    switch (status.code) {
                        case 0:
                            // Dialogs about one challenge use playerName as their title, and error
                            // dialogs use the ERROR title.
                            AppUtils.showDialog(activity, playerName, activity.getString(R.string.Challenge_Sent),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 1:
                            // The expiry dialog is shown for another, known player. The local id
                            // or -1 only hides the challenge notice.
                            if (playerId != account.getClanId() && playerId != -1) {
                                AppUtils.showDialog(activity, playerName,
                                        activity.getString(R.string.Challenge_Expired),
                                        activity.getString(R.string.OK), null);
                                break;
                            }
                            // Reached for the local id or for -1, and it hides the challenge
                            // notice instead of showing a dialog.
                            activity.challengeAlertButton.setVisibility(View.GONE);
                            break;
                        case 2:
                            AppUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    activity.getString(R.string.This_player_is_not_signed_in),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 3:
                        // Codes 3 and 4 show the same message.
                        case 4:
                            AppUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    activity.getString(R.string.Wait_for_the_current_challenge_to_expire_),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 5:
                            AppUtils.showDialog(activity, playerName, activity.getString(R.string.Challenge_Declined),
                                    activity.getString(R.string.OK), null);
                            break;
                        case 6:
                            AppUtils.showDialog(activity, activity.getString(R.string.ERROR),
                                    activity.getString(R.string.Incompatible_versions_),
                                    activity.getString(R.string.OK), null);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            // Every kind not matched above, including 1, lands here and is handled as a billing
            // callback.
            default: {
                BillingManager manager = (BillingManager) this.target;
                BillingResult billingResult = (BillingResult) this.subject;
                ArrayList productList = (ArrayList) this.payload;
                int requestId = value;
                try {
                    // A failed response or an empty list is only noted. Execution still goes on to
                    // the ready check.
                    if (billingResult.getResponseCode() != 0 || productList.isEmpty()) {
                        Level level = Level.WARNING;
                        productList.size();
                    }
                    // Nothing is built or launched unless manager.billingClient.isReady() returns true.
                    if (manager.billingClient.isReady()) {
                        ArrayList list = new ArrayList<>();
                        // Only the first product is bought. With an empty list, get(0) throws
                        // IndexOutOfBoundsException, which the catch below absorbs, so nothing is
                        // launched.
                        ProductDetails productDetails = (ProductDetails) productList.get(0);
                        list.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).setObfuscatedAccountId("" + requestId).build();
                        manager.billingClient.launchBillingFlow(manager.activity, flowParams);
                        // Set only after launchBillingFlow returns without throwing.
                        manager.purchaseFlowStarted = true;
                    }
                } catch (Exception e) {
                    // Exceptions raised inside the try end the job here and are not rethrown. The
                    // casts above sit outside the try, so a cast failure still propagates.
                    Level level = Level.SEVERE;
                    e.getMessage();
                }
                return;
            }
        }
    }

    /**
     * Fills the same five fields as the first constructor but restricts payload to Serializable.
     */
    public DispatchRunnable(Object target, Object subject, Serializable payload, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.subject = subject;
        this.payload = payload;
        this.value = value;
    }

    /**
     * Fixes kind at 4, so run() treats the job as a challenge status about playerName.
     */
    public DispatchRunnable(MainActivity activity, int playerId, RelationState status, String playerName) {
        this.kind = 4;
        this.target = activity;
        this.value = playerId;
        this.subject = status;
        this.payload = playerName;
    }
}
