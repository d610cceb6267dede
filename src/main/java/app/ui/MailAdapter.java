/*
 * Shows the player's mail as list rows. The full set lives in mails, while the rows shown are the
 * ArrayAdapter's own items, which only filterMail rebuilds; after replacing mails, a caller must
 * call filterMail to show the new set. getView renders each message with a coloured tag for the
 * other party, the subject and the days left until expiry, and it wires the delete button and row
 * taps to MailItemClickListener. Unread messages get a highlight background and bold text.
 */
package app.ui;

import text.StringUtils;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.zn0;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.network2.ChatMessage2;
import app.network2.EmojiPicker;

import app.ui3.UiHelper;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import androidx.core.content.ContextCompat;

public final class MailAdapter extends ArrayAdapter {
    public final MainActivity activity;
    /**
     * The unfiltered source; the displayed items are a separate list inside ArrayAdapter.
     */
    public ArrayList<ChatMessage2> mails = new ArrayList<>();

    public String filterText = "";
    public boolean showAll = true;

    public MailAdapter(MainActivity activity) {
        super(activity, R.layout.item_mail);
        this.activity = activity;
    }

    public final void filterMail(String filterText) {
        this.filterText = filterText;
        // The shown items are cleared first so repeated filtering does not pile up duplicates.
        clear();
        if (this.filterText.isEmpty()) {
            addAll(mails);
            notifyDataSetChanged();
        } else {
            for (ChatMessage2 mail : mails) {
                String senderId = "" + mail.fromId;
                String recipientId = "" + mail.toId;
                // Matching is a case-sensitive substring test on both ids, the subject and both
                // names, so "12" matches sender 4123. An empty filter shows every mail.
                if (senderId.contains(filterText) || recipientId.contains(filterText)
                        || mail.subject.contains(filterText)
                        || mail.senderName.toString().contains(filterText)
                        || mail.recipientName.toString().contains(filterText)) {
                    add(mail);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    @NonNull
    public final View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final MainActivity mainActivity = activity;
        // A recycled row is reused; a new one is inflated only when none is given.
        View view = convertView == null
                ? ((LayoutInflater) mainActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_mail, parent, false)
                : convertView;
        ChatMessage2 chatMessage2 = (ChatMessage2) getItem(position);
        Objects.requireNonNull(chatMessage2);
        int recipientId = chatMessage2.toId;
        int senderId = chatMessage2.fromId;
        boolean isUnread = chatMessage2.unread;
        TextView fromToTextView = view.findViewById(R.id.tvFromTo);
        TextView subjectTextView = view.findViewById(R.id.tvSubject);
        TextView expireTextView = view.findViewById(R.id.tvExpires);
        ImageButton removeButton = view.findViewById(R.id.ibRemove);
        LinearLayout background = view.findViewById(R.id.llBG);
        background.setBackgroundColor(isUnread
                ? ContextCompat.getColor(mainActivity, R.color.NewMail)
                : Color.TRANSPARENT);
        // When the sender is the clan, the row describes the recipient; otherwise it describes the
        // sender. Every flag below follows that choice.
        boolean isFromClan = chatMessage2.fromId == mainActivity.networkExecutors.getClanId();
        int otherAccountId = isFromClan ? recipientId : senderId;
        CharSequence nameText = isFromClan ? chatMessage2.recipientName : chatMessage2.senderName;
        boolean isMod = isFromClan ? chatMessage2.recipientMod : chatMessage2.senderMod;
        boolean isYouTube = isFromClan ? chatMessage2.recipientYouTube : chatMessage2.senderYouTube;
        boolean isEmoj = isFromClan ? chatMessage2.recipientEmoji : chatMessage2.senderEmoji;
        boolean isFriend = mainActivity.friendAccountIds.contains(isFromClan ? recipientId : senderId);
        // An account id of -1 marks the server as the other party.
        boolean isServer = otherAccountId == -1;
        // The tag is built in a fixed order: MOD, YT, a heart for friends, an emoji, a computer
        // for the server, then the id. For example, a modded friend with id 42 gives "[MOD ❤42]".
        String idText = "[";
        if (isMod) {
            idText = "[" + mainActivity.getString(R.string.MOD) + " ";
        }
        if (isYouTube) {
            idText = zn0.g(idText).append(mainActivity.getString(R.string.YT)).append(" ").toString();
        }
        if (isFriend) {
            idText = StringUtils.concat(idText, "\u2764").toString();
        }
        if (isEmoj) {
            idText = zn0.g(idText).append(EmojiPicker.pickEmoji(null)).toString();
        }
        // computer
        idText = (isServer ? StringUtils.concat(idText, "\uD83D\uDCBB").toString() : idText) + otherAccountId + "]";
        int highlightColor = ContextCompat.getColor(mainActivity, R.color.SkyBlue);
        SpannableString fromToText;
        // The row text is the tag, a space and the name.
        CharSequence joinedText = TextUtils.concat(idText, " ", nameText);
        fromToText = new SpannableString(joinedText);
        if (isUnread) {
            fromToText.setSpan(new StyleSpan(Typeface.BOLD), 0, joinedText.length(), 0);
        }
        // Only the tag part is coloured, using the colour pickPlayerColor chooses from the
        // sky-blue base and the flags.
        fromToText.setSpan(new ForegroundColorSpan(
                        UiHelper.pickPlayerColor(
                                highlightColor,
                                isMod,
                                isYouTube,
                                isFriend,
                                isServer,
                                isEmoj)),
                0, idText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        fromToTextView.setText(fromToText);
        SpannableString subjectSpannable = new SpannableString(chatMessage2.subject);
        if (isUnread) {
            subjectSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, subjectSpannable.length(), 0);
        }
        subjectTextView.setText(subjectSpannable);
        Date now = new Date();
        long diff = chatMessage2.expiresAt.getTime() - now.getTime();
        // TimeUnit truncates toward zero, so 36 hours left shows 1 day, and an expired message is
        // clamped to 0 rather than going negative.
        long daysRemaining = Math.max(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS), 0L);
        SpannableString expireSpannable;
        CharSequence suffixed = UiUtils.appendResString(mainActivity, R.string.Days,
                new StringBuilder().append(daysRemaining).append(" "));
        expireSpannable = new SpannableString(suffixed);
        if (isUnread) {
            expireSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, expireSpannable.length(), 0);
        }
        expireTextView.setText(expireSpannable);
        // Fewer than 5 days shows red, 5 to 29 shows yellow and 30 or more shows light green.
        int highlightColor2 = ContextCompat.getColor(mainActivity,
                daysRemaining < 5
                        ? R.color.Red
                        : (daysRemaining < 30
                        ? R.color.Yellow
                        : R.color.LightGreen));
        expireTextView.setTextColor(highlightColor2);
        // Listeners are set again on every bind, so a recycled row always acts on the message it
        // now shows.
        removeButton.setOnClickListener(new MailItemClickListener(this, chatMessage2, 0));
        removeButton.setOnLongClickListener(new ActionLongClickListener(this, 1));
        view.setOnClickListener(new MailItemClickListener(this, chatMessage2, 1));
        return view;
    }
}
