package app.game;

import java.util.Date;

/**
 * The World Cup event window: HomeFragment shows its notice once when the time is after startDate
 * and before endDate. The source holds no dates for the window, so both are the epoch (an empty
 * window) until something sets them.
 */
public final class AuthActionUtil {
    public static Date startDate = new Date(0L);
    public static Date endDate = new Date(0L);
}
