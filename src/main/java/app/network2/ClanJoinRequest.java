/*
 * Plain data holder for one clan join request parsed from the service.
 */
package app.network2;

public final class ClanJoinRequest
{
    public CharSequence playerName;
    public int accountId;
    public long xp;
}
