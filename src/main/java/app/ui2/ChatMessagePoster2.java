/*
 * Turns one incoming chat message into a styled line on the chat screen, or defers it. run() drops
 * the message if the fragment has no activity or the sender is blocked. Otherwise it either
 * appends the line right away to ChatFragment's static sender lists and adapter, or, while the
 * fragment is hidden and its queue is ready, passes the same fields to enqueuePending as a
 * PlayerSnapshot. run() changes view visibility and list selection, so it belongs on the UI
 * thread.
 */
package app.ui2;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.game.Kind;
import app.game.NameValidator;
import app.game.Rank;
import app.game.Rotation;
import app.ui3.UiHelper;
import app.network2.LobbyType;
import app.network2.PlayerSnapshot;

public final class ChatMessagePoster2 implements Runnable {
    public final int messageType;
    public final int senderId;
    public final String senderName;
    /**
     * Passed to styleTextWithFont together with the name, and copied unchanged into the
     * PlayerSnapshot when the message is deferred.
     */
    public final byte[] payload;
    public final String message;
    public final boolean highlighted;
    public final boolean isMuted;
    public final boolean isSpecial;
    public final boolean isBold;
    public final boolean isOwnMessage;
    public final ChatFragment chatFragment;

    public ChatMessagePoster2(ChatFragment chatFragment, int messageType, int senderId, String senderName, byte[] payload, String message, boolean highlighted, boolean isMuted, boolean isSpecial, boolean isBold, boolean isOwnMessage) {
        this.chatFragment = chatFragment;
        this.messageType = messageType;
        this.senderId = senderId;
        this.senderName = senderName;
        this.payload = payload;
        this.message = message;
        this.highlighted = highlighted;
        this.isMuted = isMuted;
        this.isSpecial = isSpecial;
        this.isBold = isBold;
        this.isOwnMessage = isOwnMessage;
    }

    @Override
    public final void run() {
        int type = ChatFragment.groupColor;
        ChatFragment fragment = this.chatFragment;
        // A null mainActivity means the fragment is detached, and the message is then dropped, not
        // queued.
        if (fragment.mainActivity == null) {
            return;
        }
        // Type 0 messages light the chat icon only while the navigation layout is showing and the
        // chat itself is hidden.
        if (this.messageType == 0 && fragment.mainActivity.navLayout.getVisibility() == View.VISIBLE && !fragment.isVisible()) {
            fragment.mainActivity.chatSystemIcon.setVisibility(View.VISIBLE);
        }
        // Blocked senders are dropped before the queue decision, so their messages never reach the
        // pending queue either.
        if (fragment.mainActivity.playerSettings.blockedAccountIds.contains(Integer.valueOf(this.senderId))) {
            return;
        }
        // The line is drawn now when the fragment is visible or its queue is not ready. Only a
        // hidden fragment with a ready queue defers the message to enqueuePending below.
        if (!fragment.queueReady || fragment.isVisible()) {
            // Only the message body is filtered. The name goes through styleTextWithFont instead.
            String text = NameValidator.filter(this.message);
            SpannableString styledName = new SpannableString(UiHelper.styleTextWithFont(this.senderName, this.payload, Kind.NONE, fragment.mainActivity));
            // Keep at most 60 lines in the chat history
            while (ChatFragment.chatAdapter.messages.size() >= 60) {
                // The four sender lists run parallel to chatAdapter.messages. Trimming them together
                // keeps index i on the same message in all of them.
                ChatFragment.senderNames.remove(0);
                ChatFragment.senderIds.remove(0);
                ChatFragment.senderMessages.remove(0);
                ChatFragment.senderModes.remove(0);
                ChatFragment.chatAdapter.removeOldest();
            }
            ChatFragment.senderNames.add(styledName);
            ChatFragment.senderIds.add(Integer.valueOf(this.senderId));
            ChatFragment.senderMessages.add(text);
            ChatFragment.senderModes.add(Rotation.NORTH);
            // Type 0 uses a fixed RGB color, and every other type uses the shared groupColor.
            int n = this.messageType == 0 ? Color.rgb(223, 255, 0) : ChatFragment.groupColor;
            boolean isFriend = fragment.mainActivity.friendAccountIds.contains(this.senderId);
            String idTag;
            // A senderId of -1 gets no tag. Otherwise id 42 gives "[42]", or "[❤42]" with a heart
            // when the sender is in friendAccountIds.
            if (this.senderId != -1) {
                idTag = (isFriend ? "[\u2764" : "[") + this.senderId + "]";
            } else {
                idTag = "";
            }
            SpannableString ss = new SpannableString(TextUtils.concat(styledName, idTag, ": ", text));
            // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE. The span starts where the name ends, so
            // it colors the tag, the ": " separator and the text, and leaves the name's own
            // styling alone.
            ss.setSpan(new ForegroundColorSpan(n), styledName.length(), ss.length(), 18);
            if (!idTag.isEmpty()) {
                // The tag gets its own color from pickPlayerColor, which is given the message
                // color and the sender's flags.
                int tagColor = UiHelper.pickPlayerColor(n, this.isMuted, this.isSpecial, isFriend, this.isBold, this.isOwnMessage);
                ss.setSpan(new ForegroundColorSpan(tagColor), this.senderName.length(), this.senderName.length() + idTag.length(), 18);
            }
            // Counts the rows below the last visible one, measured before the new line is added.
            // With 30 messages, a last visible row of 29 gives 0 and a row of 28 gives 1, and both
            // jump to the new line. A reader scrolled further up (2 or more) stays put.
            int visible = ChatFragment.chatAdapter.messages.size() - fragment.chatList.getLastVisiblePosition() - 1;
            ChatFragment.chatAdapter.addMessage(ss, (byte) 4, this.isMuted, this.isSpecial, this.highlighted, this.isBold, false, this.isOwnMessage);
            if (fragment.isVisible() && visible <= 1) {
                fragment.chatList.setSelection(ChatFragment.chatAdapter.messages.size() - 1);
            }
            return;
        }
        // The deferred form carries the same sender, payload, message and flags inside a
        // PlayerSnapshot for enqueuePending.
        fragment.enqueuePending(new PlayerSnapshot(LobbyType.GROUP, this.messageType, this.senderId, -1, this.senderName, Kind.NONE, this.payload, Rank.INVALID, Rotation.NORTH, this.message, false, this.highlighted, false, this.isMuted, this.isSpecial, this.isBold, this.isOwnMessage));
    }
}
