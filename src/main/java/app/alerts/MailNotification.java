package app.alerts;

/**
 * A push alert of new mail, queued by NotificationReceiver and shown by its title.
 */
public final class MailNotification {
    public final String title;
    public final String senderName;

    public MailNotification(String title, String senderName) {
        this.title = title;
        this.senderName = senderName;
    }

    @Override
    public final String toString() {
        return title;
    }
}
