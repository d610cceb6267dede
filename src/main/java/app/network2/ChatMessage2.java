/*
 * Holds the fields of one mail message, set once by the constructor; unread and text are the only
 * fields that can change afterwards.
 */
package app.network2;

import java.util.Date;

/**
 * One mail message, as the mail list and ReadMail replies describe it. text is filled only when
 * the message itself has been read.
 */
public final class ChatMessage2 {
    public final long id;
    public final int fromId;
    public final CharSequence senderName;
    public final int toId;
    public final CharSequence recipientName;
    public final String subject;
    /**
     * One of only two non-final fields, so it can be changed after construction.
     */
    public boolean unread;
    /**
     * Both Date arguments are stored as passed, not copied, so a caller who later changes them
     * changes this message too.
     */
    public final Date sentAt;
    public final Date expiresAt;
    public final boolean senderMod;
    public final boolean recipientMod;
    public final boolean senderYouTube;
    public final boolean recipientYouTube;
    public final boolean senderEmoji;
    public final boolean recipientEmoji;
    /**
     * The constructor does not take it, so it stays null until assigned.
     */
    public String text;

    /**
     * Stores every argument as given, with no null or range checks; the role flags come in
     * sender-recipient pairs, sender first.
     */
    public ChatMessage2(long id, int fromId, CharSequence senderName, int toId, CharSequence recipientName, String subject, boolean unread, Date sentAt, Date expiresAt,
                        boolean senderMod, boolean recipientMod, boolean senderYouTube, boolean recipientYouTube, boolean senderEmoji, boolean recipientEmoji) {
        this.id = id;
        this.fromId = fromId;
        this.senderName = senderName;
        this.toId = toId;
        this.recipientName = recipientName;
        this.subject = subject;
        this.unread = unread;
        this.sentAt = sentAt;
        this.expiresAt = expiresAt;
        this.senderMod = senderMod;
        this.recipientMod = recipientMod;
        this.senderYouTube = senderYouTube;
        this.recipientYouTube = recipientYouTube;
        this.senderEmoji = senderEmoji;
        this.recipientEmoji = recipientEmoji;
    }
}
