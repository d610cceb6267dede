/*
 * Mutable record of one news message with its date, text, link and priority.
 */
package app.network2;

import java.util.Date;

public final class NewsItem {
    public int messageId;
    public Date publishedDate;
    public CharSequence title;
    public CharSequence summary;
    public String url;
    public int priority;
}
