/*
 * Renders one incoming chat message into the chat fragment's shared message list. Messages from
 * blocked account IDs, or those arriving while the fragment has no activity, are dropped. If the
 * queue is ready but the fragment is hidden, the message is stored as a PlayerSnapshot through
 * enqueuePending instead of being drawn. Otherwise it builds "name[id]: text" with colour spans,
 * trims the static history to 59 entries and appends the new one. It then scrolls to the end only
 * if the list was already at or near the bottom.
 */
package app.ui2;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.game.Kind;
import app.game.NameValidator;
import app.game.Rank;
import app.game.Rotation;
import app.ui3.UiHelper;
import androidx.core.content.ContextCompat;
import app.network2.LobbyType;
import app.network2.PlayerSnapshot;
import software.torrozo.nebulous.R;

public final class ChatMessageRunnable implements Runnable
{
    public final ChatFragment chatFragment;
    public final int playerId;
    public final int channelType;
    public final String playerName;
    public final Kind senderRank;
    public final byte[] senderIcon;
    public final Rank chatScope;
    public final Rotation messageKind;
    public final String messageText;
    public final boolean highlighted;
    public final boolean bold;
    public final boolean italic;
    public final boolean underline;
    public final boolean shadow;

    public ChatMessageRunnable(ChatFragment chatFragment, int playerId, int channelType,
                               String playerName, Kind senderRank, byte[] senderIcon,
                               Rank chatScope, Rotation messageKind, String messageText,
                               boolean highlighted, boolean bold, boolean italic,
                               boolean underline, boolean shadow)
    {
        this.chatFragment = chatFragment;
        this.playerId = playerId;
        this.channelType = channelType;
        this.playerName = playerName;
        this.senderRank = senderRank;
        this.senderIcon = senderIcon;
        this.chatScope = chatScope;
        this.messageKind = messageKind;
        this.messageText = messageText;
        this.highlighted = highlighted;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.shadow = shadow;
    }

    @Override
    public void run()
    {
        // mainActivity is checked first, because the blocked-ID lookup goes through it.
        if (chatFragment.mainActivity == null || chatFragment.mainActivity.playerSettings.blockedAccountIds.contains(playerId))
            return;

        if (chatFragment.queueReady && !chatFragment.isVisible())
        {
            chatFragment.enqueuePending(new PlayerSnapshot(LobbyType.PUB, channelType,
                    playerId, -1, playerName, senderRank, senderIcon, chatScope, messageKind,
                    messageText, false, highlighted, false, bold, italic,
                    underline, shadow));
            return;
        }

        String text = messageText;
        // Only messages with scope INVALID pass through NameValidator.sanitize; others are shown
        // as received.
        if (chatScope == Rank.INVALID)
            text = NameValidator.sanitize(text);

        var fullName = new SpannableString(
                UiHelper.styleTextWithFont(playerName, senderIcon, senderRank, chatFragment.mainActivity)
        );
        // keep at most 60 chat entries, dropping the oldest
        while (ChatFragment.chatAdapter.messages.size() >= 60)
        {
            // The four static lists and the adapter are parallel, so each is trimmed by one to
            // keep index i pointing at the same message in all of them.
            ChatFragment.senderNames.remove(0);
            ChatFragment.senderIds.remove(0);
            ChatFragment.senderMessages.remove(0);
            ChatFragment.senderModes.remove(0);
            ChatFragment.chatAdapter.removeOldest();
        }
        // Appended in the same order as the removals above, to keep the lists aligned.
        ChatFragment.senderNames.add(fullName);
        ChatFragment.senderIds.add(playerId);
        ChatFragment.senderMessages.add(text);
        ChatFragment.senderModes.add(messageKind);

        int color = ContextCompat.getColor(chatFragment.mainActivity, R.color.text_white);

        // Only EAST messages take the rank colour of their scope; all others stay white.
        if (messageKind == Rotation.EAST)
            color = UiHelper.getRankColor(chatScope);

        boolean favorited = chatFragment.mainActivity.favoritePlayerIds.contains(playerId);
        // For example, player 42 gives "[❤42]" if favourited and "[42]" if not; ID -1 gives no
        // tag.
        String addon = playerId != -1 ? (favorited ? "[❤" : "[") + playerId + "]" : "";

        SpannableString final_text = new SpannableString(TextUtils.concat(fullName, addon, ": ", text));
        // Colours everything after the styled name: the tag, ": " and the message text.
        final_text.setSpan(new ForegroundColorSpan(color), fullName.length(), final_text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        if (!addon.isEmpty())
        {
            int playerColor = UiHelper.pickPlayerColor(color, false, false, false, underline, shadow);

            // The tag gets the colour from pickPlayerColor, with its start measured by the raw
            // playerName length.
            final_text.setSpan(new ForegroundColorSpan(playerColor), playerName.length(),
                    playerName.length() + addon.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // True when the last visible row is within one of the end; with 20 messages, position 18
        // gives 20-18-1=1 (true) and position 17 gives 2 (false). It is measured before the new
        // row is added.
        boolean lastItem = ChatFragment.chatAdapter.messages.size() - chatFragment.chatList.getLastVisiblePosition() - 1 <= 1;
        // Type code: EAST with scope INVALID passes null, EAST with any other scope passes 2, and
        // every other kind passes 1.
        if (messageKind == Rotation.EAST)
        {
            if (chatScope == Rank.INVALID)
                ChatFragment.chatAdapter.addMessage(final_text, null, bold, italic, highlighted, underline, false, shadow);
            else
                ChatFragment.chatAdapter.addMessage(final_text, (byte) 2, bold, italic, highlighted, underline, false, shadow);
        }
        else
            ChatFragment.chatAdapter.addMessage(final_text, (byte) 1, bold, italic, highlighted, underline, false, shadow);

        // Scrolls only if the user was near the bottom, so reading older messages is not
        // interrupted.
        if (chatFragment.isVisible() && lastItem)
            chatFragment.chatList.setSelection((ChatFragment.chatAdapter.messages.size() - 1));
    }
}
