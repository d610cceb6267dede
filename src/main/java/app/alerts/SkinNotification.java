package app.alerts;

import app.network2.ReviewStatus;

/**
 * A push alert of a reviewed custom skin, queued by NotificationReceiver and shown by its title.
 */
public final class SkinNotification {
    public final String title;
    public final int skinId;
    public final ReviewStatus status;

    public SkinNotification(String title, int skinId, ReviewStatus status) {
        this.title = title;
        this.skinId = skinId;
        this.status = status;
    }

    @Override
    public final String toString() {
        return title;
    }
}
