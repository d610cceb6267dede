/*
 * Plain data holder for one user's id, name, title, creation date, stats and level.
 */
package app.network2;

import java.util.Date;

import app.ranking.GameMode;

public final class UserRecord
{
    public int id;
    public String name;
    public String title;
    public Date createdAt;
    public GameMode stats;
    public int level;
}
