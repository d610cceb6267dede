/*
 * Shows a chat list with a composer and a per-message options menu. The four message handlers drop
 * input while in-game chat is off and otherwise post a runnable to the UI thread; drainPending
 * replays snapshots queued by enqueuePending through those same handlers. The adapter and sender
 * lists are static, so history and the private-target index outlive any one fragment, and the
 * sender lists are read at the index a message has in chatAdapter.messages. sendMessage routes
 * text by a "/id " prefix or by the chat mode and then starts a one-second Timer; bindViews must
 * fill the view fields before onViewCreated runs.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import androidx.core.content.ContextCompat;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;

import app.game.Difficulty;
import app.game.DispatchRunnable;
import app.game.Kind;
import app.game.NameValidator;
import app.game.PacketListener;
import app.game.Rank;
import app.game.Rotation;
import app.net.dispatch.RuleFileLoader;
import listeners.ScrollStateListener;
import app.network2.PlayerSnapshot;
import protocol.PacketOutputStream;
import protocol.ChatMessagePacket;
import net.ixvevel.ViewTreeCaptureTask;
import group.GroupResult;
import social.PersonEventData;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.widgets.CloseableSpinner;
import app.ui.ActionLongClickListener;
import app.ui.ChatAdapter;

public abstract class ChatFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, PacketListener, AdapterView.OnItemSelectedListener {
    /**
     * Text color of the chat mode button when the mode value is 2.
     */
    public static final int groupColor = Color.rgb(255, 0, 255);
    /**
     * Ids offered as private targets when cycling the chat mode button, selected by modeIndex;
     * static, so every instance shares them, and the initial capacity of 5 is not a limit.
     */
    public static final ArrayList<Integer> groupIds = new ArrayList<>(5);

    /**
     * Created by the first onViewCreated that finds it null and reused by later instances, so
     * messages survive fragment recreation; the four sender lists below are created only alongside
     * it.
     */
    public static ChatAdapter chatAdapter = null;

    /**
     * Parallel lists that onItemClick reads at the index of a message in chatAdapter.messages, so
     * each entry must stay aligned with that list or the menu acts on the wrong sender.
     */
    public static LinkedList<CharSequence> senderNames;
    public static LinkedList<Integer> senderIds;
    public static LinkedList<String> senderMessages;
    public static LinkedList<Rotation> senderModes;
    /**
     * Position in groupIds of the current private target; onClick advances it or wraps it to 0,
     * and updateChatMode switches a WEST mode to NORTH once it reaches groupIds.size().
     */
    public static int modeIndex;

    public ListView chatList;
    public ImageButton scrollToBottomButton;
    public ImageButton sendButton;
    public CheckBox baubleCheckBox;
    public EditText messageInput;
    public CloseableSpinner optionsSpinner;

    public Button chatModeButton;

    public Timer timer;
    /**
     * Guards timer so that a reschedule cancels the previous Timer before replacing it.
     */
    public final Object timerLock = new Object();

    /**
     * Snapshots held for replay by drainPending; enqueuePending keeps at most 60 by dropping the
     * oldest.
     */
    public final LinkedList<PlayerSnapshot> pendingQueue = new LinkedList<>();
    public boolean queueReady = true;
    /**
     * When true, onPlayerInfo, onPlayerState, onStatus and onSessionInfo drop messages while the
     * in-game chat setting is off; onMatchList ignores it.
     */
    public boolean suppressWhenHidden = true;

    /**
     * Row chosen in onItemClick and acted on by onItemSelected; a failed lookup resets these to
     * empty strings and -1, and an account id of -1 marks a sender with no account.
     */
    public CharSequence selectedName = null;
    public int selectedAccountId = -1;
    public String selectedMessage = null;

    /**
     * 0 means the next selection callback from optionsSpinner is ignored, because setSelection(0)
     * itself fires one; onItemSelected increments it on every optionsSpinner callback.
     */
    public int spinnerState = 0;

    @Override
    public void onViewCreated(View fragView, Bundle savedInstanceState) {
        // sendButton, messageInput, chatList, optionsSpinner and chatModeButton are used here
        // without null checks, so bindViews must already have run.
        sendButton.setOnClickListener(this);

        // Only the first instance builds the static adapter and lists; later ones attach to the
        // existing history.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(mainActivity);
            senderNames = new LinkedList<>();
            senderIds = new LinkedList<>();
            senderMessages = new LinkedList<>();
            senderModes = new LinkedList<>();
        }

        messageInput.setOnEditorActionListener(new EditorDoneListener(this, 0));

        chatList.setAdapter(chatAdapter);
        chatList.setOnItemClickListener(this);

        // The scroll button may be absent from the layout; when present it starts hidden, and the
        // scroll listener is attached only in that case.
        if (scrollToBottomButton != null) {
            scrollToBottomButton.setOnClickListener(this);
            scrollToBottomButton.setVisibility(View.GONE);
            chatList.setOnScrollListener(new ScrollStateListener(this, 1));
        }

        optionsSpinner.setOnItemSelectedListener(this);

        chatModeButton.setOnClickListener(this);
        chatModeButton.setOnLongClickListener(new ActionLongClickListener(this, 3));

        // Starts at 0 so the first selection event from the spinner is swallowed.
        spinnerState = 0;
    }

    // Resets the options spinner, drains pending items and refreshes the chat mode.
    @Override
    public void onResume() {
        super.onResume();
        optionsSpinner.setVisibility(View.GONE);
        // Only a non-zero selection is reset; the callback fired by setSelection(0) then hits
        // spinnerState 0 and is ignored.
        if (optionsSpinner.getSelectedItemPosition() != 0) {
            spinnerState = 0;
            optionsSpinner.setSelection(0);
        }
        // Filter 0 and an enabled mode button are the same state showConnected sets.
        chatAdapter.setFilter((byte) 0);
        chatModeButton.setEnabled(true);
        // Replays any queued snapshots through the normal handlers before the list is scrolled.
        drainPending();
        scrollToLatest();
        // Re-checks the chat mode against current clan, channel and groupIds state and relabels
        // the button.
        updateChatMode();
        // onPause cancels the timer, so a send button still disabled from an earlier send gets
        // its timer scheduled again here.
        if (!sendButton.isEnabled())
            scheduleTimer();
    }

    // Message handlers

    @Override
    public final void onPlayerInfo(int senderId, int iconChannel, String senderName, Kind kind, byte[] rawAppearance, Rank senderRank, Rotation scope, String message, boolean isWarning, boolean isRead, boolean isMod, boolean isAdmin, boolean isBold) {
        // mainActivity is read once into a local so the null check and the post use the same
        // reference; suppressed messages are dropped, not queued.
        MainActivity activity = mainActivity;
        if (activity == null || (suppressWhenHidden && !activity.playerSettings.inGameChatEnabled))
            return;

        // This method changes no views itself; the ChatMessageRunnable posted to the UI thread
        // carries every argument.
        activity.runOnUiThread(new ChatMessageRunnable(this, iconChannel, senderId, senderName, kind, rawAppearance, senderRank, scope, message, isWarning, isRead, isMod, isAdmin, isBold));
    }

    @Override
    public final void onPlayerState(int kind, int colorArgb, String displayName, byte[] rawAppearance, String message, boolean read, boolean moderator, boolean subscriber, boolean admin, boolean bot) {
        MainActivity activity = mainActivity;
        if (activity == null || (suppressWhenHidden && !activity.playerSettings.inGameChatEnabled))
            return;

        // Same gate as onPlayerInfo; onChat and sendMessage also use this handler for local server
        // notices.
        activity.runOnUiThread(new ChatMessagePoster2(this, kind, colorArgb, displayName, rawAppearance, message, read, moderator, subscriber, admin, bot));
    }

    @Override
    public final void onStatus(int rawAppearance, int display, int kind, String senderName, byte[] message, String rank, boolean level, boolean ready, boolean paused1, boolean finished, boolean enabled) {
        MainActivity activity = mainActivity;
        if (activity == null || (suppressWhenHidden && !activity.playerSettings.inGameChatEnabled))
            return;

        // Same gate; the runnable takes display and kind first and rawAppearance third, unlike
        // this method's order.
        activity.runOnUiThread(new ChatMessageTask(this, display, kind, rawAppearance, senderName, message, rank, level, ready, paused1, finished, enabled));
    }

    @Override
    public final void onSessionInfo(int senderId, String senderName, Kind message, byte[] mode, String scope, int read, boolean moderator, boolean subscriber, boolean admin, boolean bot, boolean ver, boolean secureChat, boolean stickyNote) {
        MainActivity activity = mainActivity;
        if (activity == null || (suppressWhenHidden && !activity.playerSettings.inGameChatEnabled))
            return;

        // read is passed before senderId, matching ChatMessagePoster's argument order.
        activity.runOnUiThread(new ChatMessagePoster(this, read, senderId, senderName, message, mode, scope, moderator, subscriber, admin, bot, ver, secureChat, stickyNote));
    }

    @Override
    public final void onMatchList(GroupResult payload, int type, ArrayList entries) {
        // Unlike the four chat handlers, match lists are not gated by suppressWhenHidden.
        Activity activity = mainActivity;
        if (activity != null)
            activity.runOnUiThread(new DispatchRunnable(type, 2, this, payload, entries));
    }

    @Override
    public final void onChat(PersonEventData personEventData, String name, int grade) {
        // Type 1 posts a joined notice and type 2 a left notice, both as server messages shaped
        // like "<text> <GROUP>: name[grade]"; any other type is ignored.
        switch (personEventData.type) {
            case 1:
                onPlayerState(0, -1, getString(R.string.SERVER), new byte[0], getString(R.string.new_person_joined) + " " + getString(R.string.GROUP) + ": " + name + "[" + grade + "]", false, false, false, true, false);
                break;
            case 2:
                onPlayerState(0, -1, getString(R.string.SERVER), new byte[0], getString(R.string.person_left) + " " + getString(R.string.GROUP) + ": " + name + "[" + grade + "]", false, false, false, true, false);
                break;
        }
    }

    // Queue helpers

    public final void drainPending() {
        // Clears queueReady before replaying, and each handler still applies its own suppression
        // gate, so a drained snapshot can still be dropped.
        queueReady = false;
        while (!pendingQueue.isEmpty()) {
            PlayerSnapshot msg = pendingQueue.poll();
            // The owner ordinal picks the handler, and ordinals above 3 are silently dropped; the
            // same fields feed different parameters, e.g. msg.level is the read argument of
            // onSessionInfo but the iconChannel of onPlayerInfo.
            switch (msg.owner.ordinal()) {
                case 0:
                    onSessionInfo(msg.rank, msg.title, msg.reward, msg.payload, msg.label, msg.level, msg.ready, msg.joined, msg.paused, msg.finished, msg.enabled, msg.muted, msg.hidden);
                    break;
                case 1:
                    onPlayerInfo(msg.rank, msg.level, msg.title, msg.reward, msg.payload, msg.mode, msg.source, msg.label, msg.joined, msg.finished, msg.enabled, msg.muted, msg.hidden);
                    break;
                case 2:
                    onStatus(msg.rank, msg.level, msg.points, msg.title, msg.payload, msg.label, msg.joined, msg.finished, msg.enabled, msg.muted, msg.hidden);
                    break;
                case 3:
                    onPlayerState(msg.rank, msg.level, msg.title, msg.payload, msg.label, msg.joined, msg.finished, msg.enabled, msg.muted, msg.hidden);
                    break;
            }
        }
    }

    public final void enqueuePending(PlayerSnapshot msg) {
        // With 60 queued, adding one first drops the head, so the size stays at 60.
        if (pendingQueue.size() >= 60)
            pendingQueue.poll();
        pendingQueue.add(msg);
    }

    // Sending / scrolling

    public final void scrollToLatest() {
        chatAdapter.notifyDataSetChanged();
        // Selects the last visible index, e.g. 4 when five messages are visible.
        chatList.setSelection(chatAdapter.visibleMessages.size() - 1);
    }

    /**
     * Every path, including the not-signed-in toast and empty input, falls through to clearing the
     * input and starting the one-second cooldown, except an invalid public alias, which returns
     * early.
     */
    public final void sendMessage() {
        String message = messageInput.getText().toString();

        MainActivity activity = mainActivity;
        // Sending is allowed when signed in, when sessionPhase is 0 and either hostServer/sessionB or
        // sessionC/D is set, or when the text starts with "!kick ".
        if (activity.playerSettings.account == null && (activity.gameServer.sessionPhase != 0 || (activity.hostServer == null && activity.sessionB == null)) && (activity.gameServer.sessionPhase != 0 || (activity.sessionC == null && activity.sessionD == null)) && !message.startsWith("!kick "))
            mainActivity.showToastMessage(0, getString(R.string.Not_signed_in_));
        else if (!message.isEmpty()) {
            // rename holds a private target id parsed from a "/digits " prefix; -1 means none.
            int rename = -1;
            if (!message.isEmpty() && message.charAt(0) == '/') {
                int i1 = 1;
                // Trace: for "/123 hi" the loop stops at index 4, the space, and parses "123". "/
                // hi" gives an empty substring whose parse throws, as does an id too large for
                // int, so both stay -1 and go out as normal chat.
                while (i1 < message.length() && Character.isDigit(message.charAt(i1)))
                    ++i1;
                if (message.length() != i1 && message.charAt(i1) == ' ') {
                    try {
                        rename = Integer.parseInt(message.substring(1, i1));
                    } catch (Exception ignored) {
                    }
                }
            }

            if (rename != -1) {
                int i2 = 0;
                // Finds the first space; for "/123 hi" that is index 4, so "hi" is sent, while
                // "/123 " with nothing after sends nothing but still clears the input.
                while (i2 < message.length() && message.charAt(i2) != ' ')
                    ++i2;
                if (i2 + 1 < message.length())
                    mainActivity.gameServer.sendPrivateMessage(rename, message.substring(i2 + 1));
            } else {
                // Without a prefix, the chat mode value picks the route.
                switch (activity.playerSettings.chatMode.value) {
                    case 0:
                        // Public chat needs a valid sanitized alias; an invalid one shows a toast
                        // and returns without clearing the input or disabling the send button.
                        String name = NameValidator.sanitize(activity.playerSettings.playerAlias);
                        if (NameValidator.isValid(name)) {
                            activity = mainActivity;
                            // In the SPECTATING, SPAWNING and PLAYING states the message carries
                            // the alias, its font and appearance bytes; in any other state a plain
                            // chat is sent.
                            if (activity.gameServer.connectionState == Difficulty.SPECTATING || activity.gameServer.connectionState == Difficulty.SPAWNING || activity.gameServer.connectionState == Difficulty.PLAYING) {
                                Kind kind = activity.playerSettings.playerAliasFont;
                                byte[] appearance = activity.playerSettings.getAliasBytes();
                                boolean bauble = false;
                                // bauble is set only when the mode is NORTH and the optional
                                // checkbox exists and is checked.
                                if (mainActivity.playerSettings.chatMode == Rotation.NORTH && baubleCheckBox != null && baubleCheckBox.isChecked())
                                    bauble = true;
                                activity.gameServer.sendLobbyChat(message, name, kind, appearance, bauble);
                            } else
                                activity.gameServer.sendChat(message);
                        } else {
                            mainActivity.showToastMessage(0, getString(R.string.Name_Invalid_) + " (" + name + ")");
                            return;
                        }

                        break;
                    case 1:
                        // Without a clan the refusal is shown locally as a server notice, and
                        // nothing is sent.
                        if (activity.playerSettings.clanName != null) {
                            activity.gameServer.sendGroupMessage(message);
                        } else
                            onPlayerInfo(0, -1, getString(R.string.SERVER), Kind.NONE, new byte[0], Rank.INVALID, Rotation.EAST, getString(R.string.Not_in_a_clan_), false, true, false, true, false);
                        break;
                    case 2:
                        if (activity.gameServer.channelId != -1) {
                            // Encoding and sending happen while holding the gameServer monitor,
                            // with latency, channel id and client id read from its transport.
                            synchronized (activity.gameServer) {
                                PacketOutputStream packetWriter = new PacketOutputStream();
                                activity.gameServer.transport.send(ChatMessagePacket.encode(packetWriter, activity.gameServer.transport.getLatency(), activity.gameServer.channelId, message, activity.gameServer.transport.getClientId()));
                            }
                        } else
                            onPlayerState(0, -1, getString(R.string.SERVER), new byte[0], getString(R.string.Not_in_a_group_), false, true, false, true, false);
                        break;
                    case 3:
                        try {
                            // The button label is the target id written by updateChatMode; if it
                            // does not parse, the id at modeIndex is used directly.
                            rename = Integer.parseInt(chatModeButton.getText().toString());
                        } catch (Exception e) {
                            rename = groupIds.get(modeIndex);
                        }
                        mainActivity.gameServer.sendPrivateMessage(rename, message);
                        break;
                }
            }
        }

        messageInput.setText("");
        chatList.setSelection(chatAdapter.visibleMessages.size() - 1);

        // scheduleTimer replaces any pending timer, so rapid sends keep only the latest one-second
        // task.
        sendButton.setEnabled(false);
        scheduleTimer();
    }

    public final void scheduleTimer() {
        synchronized (timerLock) {
            // Cancelling first leaves at most one live Timer; the lock is reentrant, so calling
            // cancelTimer while holding it is allowed.
            cancelTimer();
            timer = new Timer();
            // Runs ViewTreeCaptureTask with code 2 once, 1000 ms later, on the Timer's own thread.
            timer.schedule(new ViewTreeCaptureTask(this, 2), 1000);
        }
    }

    public final void cancelTimer() {
        synchronized (timerLock) {
            // Nulling the field after cancel makes a second call a no-op.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            this.sendMessage();
        } else if (v == chatModeButton) {
            // In the WEST mode with ids left, only modeIndex advances; otherwise it wraps to 0
            // and, unless the adapter filter is 3, the mode value steps by one modulo 4, so value
            // 3 goes to 0. With three groupIds, WEST cycles indices 0, 1, 2 before the mode moves
            // on.
            if (mainActivity.playerSettings.chatMode == Rotation.WEST && modeIndex < groupIds.size() - 1)
                ++modeIndex;
            else {
                modeIndex = 0;
                if (chatAdapter.filter != 3)
                    mainActivity.playerSettings.chatMode = Rotation.VALUES[mainActivity.playerSettings.chatMode.value + 1 < 4 ? mainActivity.playerSettings.chatMode.value + 1 : 0];
            }

            // updateChatMode then skips modes that are unavailable right now.
            this.updateChatMode();
        } else if (v == scrollToBottomButton)
            chatList.setSelection(chatAdapter.visibleMessages.size() - 1);
    }

    public void updateChatMode() {
        MainActivity activity = mainActivity;
        // The fallbacks run in a fixed order, so one call can chain EAST to SOUTH to WEST to NORTH
        // when clan, channel and groupIds are all unavailable; adapter filters 2 and 4 keep EAST
        // and SOUTH from falling through.
        if (activity.playerSettings.chatMode == Rotation.EAST && (activity.playerSettings.clanName == null || activity.gameServer.sessionPhase == 0) && chatAdapter.filter != 2)
            activity.playerSettings.chatMode = Rotation.SOUTH;

        activity = mainActivity;
        if (activity.playerSettings.chatMode == Rotation.SOUTH && activity.gameServer.channelId == -1 && chatAdapter.filter != 4)
            mainActivity.playerSettings.chatMode = Rotation.WEST;

        if (mainActivity.playerSettings.chatMode == Rotation.WEST && modeIndex >= groupIds.size())
            mainActivity.playerSettings.chatMode = Rotation.NORTH;

        String label;
        // Sets the button label and color by mode value; value 0 shows the bauble checkbox and
        // values 1 to 3 hide it.
        switch (mainActivity.playerSettings.chatMode.value) {
            case 0:
                label = getString(R.string.Public);
                if (baubleCheckBox != null)
                    baubleCheckBox.setVisibility(View.VISIBLE);

                chatModeButton.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
                break;
            case 1:
                label = getString(R.string.Clan);
                if (baubleCheckBox != null)
                    baubleCheckBox.setVisibility(View.GONE);

                chatModeButton.setTextColor(ContextCompat.getColor(mainActivity, R.color.Gold));
                break;
            case 2:
                label = getString(R.string.Group);
                if (baubleCheckBox != null)
                    baubleCheckBox.setVisibility(View.GONE);

                chatModeButton.setTextColor(groupColor);
                break;
            case 3:
                // The label is the raw id, which sendMessage parses back as the private target;
                // modeIndex must be within groupIds here.
                label = groupIds.get(modeIndex) + "";
                if (baubleCheckBox != null)
                    baubleCheckBox.setVisibility(View.GONE);

                chatModeButton.setTextColor(0xFFC0A0FF);
                break;
            default:
                label = "";
                break;
        }

        chatModeButton.setText(label);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // indexOf returns the first equal element in the full list; if none matches it gives
            // -1, the get below throws, and the catch clears the selection fields.
            int sourceIndex = chatAdapter.messages.indexOf(chatAdapter.visibleMessages.get(position));
            this.selectedName = senderNames.get(sourceIndex);
            this.selectedAccountId = senderIds.get(sourceIndex);
            this.selectedMessage = senderMessages.get(sourceIndex);
            Rotation mode = senderModes.get(sourceIndex);
            boolean isBlocked = mainActivity.playerSettings.blockedAccountIds.contains(this.selectedAccountId);

            // Menu order must match the cases in onItemSelected: 0 cancel, 1 block toggle, 2
            // report, 3 copy message, 4 copy id, 5 profile, 6 send message, 7 mute.
            ArrayList<String> choices = new ArrayList<>();
            choices.add(getString(R.string.CANCEL));
            choices.add(isBlocked ? getString(R.string.UNBLOCK) : getString(R.string.BLOCK));
            choices.add(getString(R.string.REPORT));
            choices.add(getString(R.string.Copy_Message));
            choices.add(getString(R.string.Copy_ID));
            choices.add(getString(R.string.View_Profile));
            choices.add(getString(R.string.Send_Message));

            // The Mute entry at position 7 appears only for messages with the EAST mode when the
            // local clan role is LEADER or DIAMOND.
            if (mode == Rotation.EAST && (mainActivity.playerSettings.clanRole == Rank.LEADER || mainActivity.playerSettings.clanRole == Rank.DIAMOND))
                choices.add(getString(R.string.Mute));

            optionsSpinner.setSpinnerEventsListener(new RuleFileLoader(this, 23));

            ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.chat_spinner_item, choices);
            optionsSpinner.setAdapter(adapter);
            // spinnerState 0 makes the callback from setSelection(0) be ignored; the spinner is
            // then placed over the tapped row and clicked.
            spinnerState = 0;
            optionsSpinner.setSelection(0);
            optionsSpinner.setPrompt(this.selectedName);
            optionsSpinner.setX(view.getX());
            optionsSpinner.setY(view.getY());
            optionsSpinner.setVisibility(View.VISIBLE);
            optionsSpinner.performClick();
        } catch (Exception ignored) {
            this.selectedName = "";
            this.selectedAccountId = -1;
            this.selectedMessage = "";
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == optionsSpinner) {
            // Ignore the first selection after the spinner is reset.
            if (this.spinnerState == 0)
                ++this.spinnerState;
            else {
                AlertDialog.Builder b;
                switch (position) {
                    case 0:
                    default:
                        break;
                    case 1:
                        // Unblocking happens immediately; blocking asks first and runs
                        // OptionDialogListener code 0 on Yes.
                        if (mainActivity.playerSettings.blockedAccountIds.contains(this.selectedAccountId))
                            mainActivity.playerSettings.unblockAccount(this.selectedAccountId, mainActivity);
                        else {
                            b = new AlertDialog.Builder(mainActivity);
                            b.setIcon(android.R.drawable.ic_dialog_alert);
                            b.setTitle(getString(R.string.Are_You_Sure_));
                            b.setMessage(getString(R.string.BLOCK) + ": " + this.selectedName);
                            b.setPositiveButton(getString(R.string.Yes), new OptionDialogListener(this, 0));
                            b.setNegativeButton(getString(R.string.No), null);
                            b.show();
                        }

                        break;
                    case 2:
                        // Reporting requires an account; without one a sign-in prompt is shown
                        // instead of the dialog.
                        if (mainActivity.playerSettings.account != null) {
                            b = new AlertDialog.Builder(mainActivity);
                            b.setIcon(android.R.drawable.ic_dialog_alert);
                            b.setTitle(getString(R.string.Are_You_Sure_));
                            b.setMessage(getString(R.string.REPORT) + " " + this.selectedName + ": " + this.selectedMessage);
                            b.setPositiveButton(getString(R.string.OK), new OptionDialogListener(this, 1));
                            b.setNegativeButton(getString(R.string.CANCEL), null);
                            b.show();
                        } else
                            mainActivity.showSignInPrompt();

                        break;
                    case 3:
                        ClipboardManager cb = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(getString(R.string.Copy_Message), this.selectedMessage);
                        cb.setPrimaryClip(clip);
                        mainActivity.showToastMessage(0, getString(R.string.Copied_to_clipboard_));
                        break;
                    case 4:
                        // -1 means the sender has no account, so there is no id to copy.
                        if (this.selectedAccountId == -1) {
                            mainActivity.showToastMessage(0, getString(R.string.This_player_is_not_signed_in));
                        } else {
                            ClipboardManager cb2 = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip2 = ClipData.newPlainText(getString(R.string.Account_ID), this.selectedAccountId + "");
                            cb2.setPrimaryClip(clip2);
                            mainActivity.showToastMessage(0, getString(R.string.Copied_to_clipboard_));
                        }
                        break;
                    case 5:
                        if (this.selectedAccountId == -1) {
                            this.mainActivity.showToastMessage(0, getString(R.string.This_player_is_not_signed_in));
                        } else
                            this.mainActivity.launcherCallback.showPlayerDetails(this.selectedAccountId);
                        break;
                    case 6:
                        if (mainActivity.playerSettings.account == null)
                            mainActivity.showToastMessage(0, getString(R.string.Not_signed_in_));
                        else if (this.selectedAccountId == -1)
                            mainActivity.showToastMessage(0, getString(R.string.This_player_is_not_signed_in));
                        else {
                            // Prefills "/id " with the cursor at the end, so the next send takes
                            // the private-message path of sendMessage's prefix parsing.
                            messageInput.requestFocus();
                            messageInput.setText("/" + this.selectedAccountId + " ");
                            messageInput.setSelection(messageInput.getText().length());
                            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                        break;
                    case 7:
                        if (mainActivity.playerSettings.account == null)
                            mainActivity.showToastMessage(0, getString(R.string.Not_signed_in_));
                        else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setTitle(getString(R.string.Mute));
                            builder.setMessage(getString(R.string.Clan) + " " + getString(R.string.Mute));
                            // The three buttons map to OptionDialogListener codes 2 for unmute, 3
                            // for the 5 minute mute and 4 for the 1 hour mute.
                            builder.setPositiveButton(getString(R.string.Unmute), new OptionDialogListener(this, 2));
                            builder.setNeutralButton(getString(R.string.Mute) + " 5min", new OptionDialogListener(this, 3));
                            builder.setNegativeButton(getString(R.string.Mute) + " 1hr", new OptionDialogListener(this, 4));
                            builder.show();
                        }
                }

                // Every handled choice, cancel included, hides the spinner and advances
                // spinnerState.
                optionsSpinner.setVisibility(View.GONE);
                ++spinnerState;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
        // Only hides the spinner; the selection fields keep their values.
        optionsSpinner.setVisibility(View.GONE);
    }

    /**
     * onViewCreated uses these fields, so this must run first; the scroll button and bauble
     * checkbox are null-checked wherever used, so a layout may leave them out and findViewById
     * then returns null.
     */
    public final void bindViews(View fragView) {
        chatList = fragView.findViewById(R.id.lvChat);
        sendButton = fragView.findViewById(R.id.ibSend);
        messageInput = fragView.findViewById(R.id.etMessageToSend);
        chatModeButton = fragView.findViewById(R.id.bChatMode);
        optionsSpinner = fragView.findViewById(R.id.sChatOptions);
        scrollToBottomButton = fragView.findViewById(R.id.ibScrollToBottom);
        baubleCheckBox = fragView.findViewById(R.id.cbBauble);
    }

    public final void showConnected() {
        chatAdapter.setFilter((byte) 0);
        scrollToLatest();
        chatModeButton.setEnabled(true);
        // Short date with medium time in the device locale.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
        // The notice goes through onPlayerInfo, so it is dropped like any other message when
        // suppressWhenHidden is set and in-game chat is off.
        onPlayerInfo(0, -1, getString(R.string.SERVER), Kind.NONE, new byte[0], Rank.INVALID, Rotation.EAST, getString(R.string.CONNECTED) + " " + df.format(new Date()), false, false, false, true, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the Timer thread while paused.
        cancelTimer();
    }
}
