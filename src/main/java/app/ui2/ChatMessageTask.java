/*
 * Carries one incoming chat message and applies it to ChatFragment's shared static state when run.
 * Messages from blocked ids are dropped first. When fromId equals getClanId(), the id moves to the
 * front of groupIds. If the fragment is hidden and its queue is ready, the message is stored as a
 * PlayerSnapshot; otherwise it is formatted and appended to the static chat adapter. senderNames,
 * senderIds, senderMessages and senderModes run parallel to the adapter's messages, so every add
 * and every trim must touch all of them.
 */
package app.ui2;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.android.gms.internal.ads.zn0;

import java.util.ArrayList;

import app.game.Kind;
import app.game.NameValidator;
import app.game.Rank;
import app.game.Rotation;
import app.network2.LobbyType;
import app.network2.PlayerSnapshot;
import app.ui3.UiHelper;

import software.torrozo.nebulous.application.MainActivity;

public final class ChatMessageTask implements Runnable
{
    public final ChatFragment owner;
    /**
     * This id is checked against the blocked list, groupIds and buddyIds, and is shown in the
     * line's prefix.
     */
    public final int messageId;
    /**
     * Compared with getClanId() to choose the prefix style and to decide whether groupIds is
     * updated.
     */
    public final int fromId;
    public final int type;
    public final String text;
    public final byte[] data;
    public final String name;
    public final boolean isHidden;
    public final boolean isModerator;
    public final boolean isSubscriber;
    public final boolean isAdmin;
    public final boolean isBold;

    public ChatMessageTask(ChatFragment owner, int messageId, int fromId,
                           int type, String text, byte[] data, String name,
                           boolean isHidden, boolean isModerator, boolean isSubscriber,
                           boolean isAdmin, boolean isBold)
    {
        this.owner = owner;
        this.messageId = messageId;
        this.fromId = fromId;
        this.type = type;
        this.text = text;
        this.data = data;
        this.name = name;
        this.isHidden = isHidden;
        this.isModerator = isModerator;
        this.isSubscriber = isSubscriber;
        this.isAdmin = isAdmin;
        this.isBold = isBold;
    }

    @Override
    public final void run()
    {
        // groupIds is static, so this ordering is shared by every ChatFragment.
        ArrayList<Integer> groupIds = ChatFragment.groupIds;
        ChatFragment fragment = owner;
        MainActivity main = fragment.mainActivity;
        if (main == null)
            return;

        // Blocked ids return before any shared list is touched.
        if (main.playerSettings.blockedAccountIds.contains(messageId))
            return;

        int accountId = main.networkExecutors.getClanId();
        // Keeps groupIds most-recent-first, free of duplicates and at most five long. With [4, 7,
        // 9], an id of 7 gives [7, 4, 9], and a sixth distinct id drops the oldest entry from the
        // end. The Integer cast makes remove drop the value rather than the element at that index.
        if (fromId == accountId)
        {
            groupIds.remove((Integer) messageId);
            groupIds.add(0, messageId);

            while (groupIds.size() > 5)
                groupIds.remove(groupIds.size() - 1);
        }

        // In this case the message is kept as a snapshot and nothing below runs, so the shared
        // lists stay unchanged.
        if (fragment.queueReady && !fragment.isVisible())
        {
            PlayerSnapshot snapshot = new PlayerSnapshot(LobbyType.PRIV, type, messageId,
                    fromId, text, Kind.NONE, data,
                    Rank.INVALID, Rotation.NORTH,
                    name, false, isHidden, false,
                    isModerator, isSubscriber, isAdmin, isBold);
            fragment.enqueuePending(snapshot);
            return;
        }

        SpannableString content = new SpannableString(UiHelper.styleTextWithFont(text, data, Kind.NONE, main));

        String message = NameValidator.sanitize(name);
        // Trims before adding, so at most 60 messages remain after the add below. Removing index 0
        // from all four lists and the oldest adapter row keeps them aligned.
        while (ChatFragment.chatAdapter.messages.size() >= 60)
        {
            ChatFragment.senderNames.remove(0);
            ChatFragment.senderIds.remove(0);
            ChatFragment.senderMessages.remove(0);
            ChatFragment.senderModes.remove(0);

            ChatFragment.chatAdapter.removeOldest();
        }

        // senderMessages and senderModes get their entries here. senderIds and senderNames get
        // exactly one each in whichever branch below runs.
        ChatFragment.senderMessages.add(message);
        ChatFragment.senderModes.add(Rotation.WEST);


        boolean buddy = main.buddyIds.contains(messageId);
        String prefix;
        int senderId = fromId;
        int selfId = main.networkExecutors.getClanId();
        // When fromId differs from getClanId(), playerAlias is recorded as the sender name; the
        // other branches record the styled content.
        if (senderId != selfId)
        {
            prefix = zn0.e(fromId, "[->", "]");
            ChatFragment.senderIds.add(messageId);
            ChatFragment.senderNames.add(main.playerSettings.playerAlias);
        }
        else
        {
            // An id of -1 gets no prefix, but still fills its place in senderIds and senderNames.
            if (messageId == -1)
            {
                prefix = "";
                ChatFragment.senderIds.add(messageId);
                ChatFragment.senderNames.add(content);
            }
            else
            {
                // An id of 42 gives "[42]", or "[", a heart character and "42]" for an id found in
                // buddyIds.
                prefix = "[";
                if (buddy)
                    prefix += "\u2764";

                prefix += messageId + "]";
                ChatFragment.senderIds.add(messageId);
                ChatFragment.senderNames.add(content);
            }
        }
        // The line reads content, then prefix, then ": ", then the sanitized name. Everything
        // after content gets the fixed color -4153089.
        SpannableString display =
                new SpannableString(TextUtils.concat(content, prefix, ": ", message));
        display.setSpan(new ForegroundColorSpan(-4153089), content.length(),
                display.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Only a non-empty prefix gets the color from pickPlayerColor, which is based on the
        // moderator, subscriber, buddy, admin and bold flags.
        if (!prefix.isEmpty())
        {
            int color = UiHelper.pickPlayerColor(-4153089, isModerator,
                    isSubscriber, buddy, isAdmin,
                    isBold);
            ForegroundColorSpan labelColor = new ForegroundColorSpan(color);
            int length = text.length();
            int length1 = text.length();
            display.setSpan(labelColor, length, prefix.length() + length1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Measured before the add, this is the number of rows below the last visible one. With 30
        // rows, a visible row 29 gives 0 and a visible row 20 gives 9.
        int lastVisiblePosition = ChatFragment.chatAdapter.messages.size() - fragment.chatList.getLastVisiblePosition() - 1;

        ChatFragment.chatAdapter.addMessage(display, (byte) 3,
                isModerator,
                isSubscriber,
                isHidden,
                isAdmin,
                false,
                isBold);

        // Scrolls to the new last row only when the list was at the bottom or one row from it, so
        // a reader of older lines is not moved.
        if (fragment.isVisible() && lastVisiblePosition <= 1)
            fragment.chatList.setSelection(ChatFragment.chatAdapter.messages.size() - 1);
    }
}
