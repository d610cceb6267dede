/*
 * Plain mutable record of a name, level, score and save date.
 */
package app.game;

import java.util.Date;

public final class SaveEntry {
    public String name;
    public int level;
    public int score;
    public Date savedAt;
}
