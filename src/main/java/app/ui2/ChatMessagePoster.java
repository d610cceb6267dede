/*
 * Adds one received chat message to ChatFragment's shared static lists and its adapter, run as a
 * Runnable. Messages whose targetId is in the blocked list are dropped; while the queue is ready
 * and the fragment is hidden, the message is wrapped in a PlayerSnapshot and queued instead.
 * Otherwise it styles the text, trims history, appends to four parallel static lists and the
 * adapter, and builds one SpannableString of styled text, bracketed id and sanitized name with
 * colour spans. The list only scrolls to the new row when the fragment is visible and the user was
 * already at or near the bottom.
 */
package app.ui2;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;
import app.game.Kind;
import app.game.NameValidator;
import app.game.Rank;
import app.game.Rotation;
import app.network2.LobbyType;
import app.network2.PlayerSnapshot;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;

public final class ChatMessagePoster implements Runnable {

    public final ChatFragment chat;
    public final int targetId;
    public final int chatType;
    public final String text;
    public final Kind sender;
    public final byte[] payload;
    public final String name;
    public final boolean isSelf;
    public final boolean isHighlighted;
    public final boolean isSpecial;
    public final boolean isVerified;
    public final boolean isWhisper;
    public final boolean isHidden;
    public final boolean isSystem;

    public ChatMessagePoster(final ChatFragment s, final int id, final int type, final String t, final Kind k, final byte[] p, final String n,
                             final boolean self, final boolean hl, final boolean sp, final boolean v, final boolean w, final boolean h, final boolean sys) {
        chat = s;
        targetId = id;
        chatType = type;
        text = t;
        sender = k;
        payload = p;
        name = n;
        isSelf = self;
        isHighlighted = hl;
        isSpecial = sp;
        isVerified = v;
        isWhisper = w;
        isHidden = h;
        isSystem = sys;
    }

    @Override
    public void run() {
        // Blocked senders are dropped before any queuing or list change, so they never reach the
        // pending queue either.
        if (chat.mainActivity == null || chat.mainActivity.playerSettings.blockedAccountIds.contains(targetId))
            return;

        // While the queue is ready and the chat is not visible, the message is held as a
        // PlayerSnapshot and the list is left untouched.
        if (chat.queueReady && !chat.isVisible()) {
            chat.enqueuePending(new PlayerSnapshot(LobbyType.GAME, chatType, targetId, -1, text, sender, payload, Rank.INVALID, Rotation.NORTH, name,
                    isSelf, isHighlighted, isSpecial, isVerified, isWhisper, isHidden, isSystem));
        } else {
            // The sanitized name field becomes the part shown after ": ", while the styled text
            // becomes the leading part.
            String messageName = NameValidator.sanitize(name);
            SpannableString usedSender = UiHelper.styleTextWithFont(text, payload, sender, chat.mainActivity);
            SpannableString senderName = new SpannableString(usedSender);
            // keep at most 60 lines in the chat history
            while (ChatFragment.chatAdapter.messages.size() >= 60) {
                // Each pass removes the oldest entry from all four static lists and the adapter
                // together so the same index keeps referring to the same row; the loop stops at
                // 59, so after the add below the adapter holds 60.
                ChatFragment.senderNames.remove(0);
                ChatFragment.senderIds.remove(0);
                ChatFragment.senderMessages.remove(0);
                ChatFragment.senderModes.remove(0);
                ChatFragment.chatAdapter.removeOldest();
            }
            // Appended in the same order as the addMessage call below, keeping the four lists
            // aligned with the adapter rows.
            ChatFragment.senderNames.add(senderName);
            ChatFragment.senderIds.add(targetId);
            ChatFragment.senderMessages.add(messageName);
            ChatFragment.senderModes.add(Rotation.NORTH);

            int baseColor = ContextCompat.getColor(chat.mainActivity, R.color.text_white);
            boolean friend = chat.mainActivity.friendAccountIds.contains(targetId);
            String idString = "";
            // For targetId 42 this gives "[42]", or "[❤42]" for a friend; -1 leaves it empty,
            // which later skips the id colour span.
            if (targetId != -1)
                idString += friend ? "[\u2764" + targetId + "]" : "[" + targetId + "]";
            SpannableString message = new SpannableString(TextUtils.concat(senderName, idString, ": ", messageName));
            // Base colour covers everything after the leading styled part, so that part keeps its
            // own styling; e.g. a 5-character lead starts the span at 5.
            message.setSpan(new ForegroundColorSpan(baseColor), senderName.length(), message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (!idString.isEmpty()) {
                // The id colour depends on verified, whisper, friend, hidden and system flags,
                // applied over idString.length() characters starting at text.length().
                int userColor = UiHelper.pickPlayerColor(baseColor, isVerified, isWhisper, friend, isHidden, isSystem);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(userColor);
                message.setSpan(colorSpan, text.length(), text.length() + idString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            int lastVisiblePosition = chat.chatList.getLastVisiblePosition();
            // Measured before the add: with 10 messages and row 9 visible this is 0, so the view
            // follows to the new row; with row 5 visible it is 4 and the scroll position is kept.
            int messagesBelow = ChatFragment.chatAdapter.messages.size() - lastVisiblePosition - 1;

            ChatFragment.chatAdapter.addMessage(message, (byte) 1, isVerified, isWhisper, isHighlighted, isHidden, isSpecial, isSystem);

            if (chat.isVisible() && messagesBelow <= 1)
                chat.chatList.setSelection(ChatFragment.chatAdapter.messages.size() - 1);
        }
    }
}
