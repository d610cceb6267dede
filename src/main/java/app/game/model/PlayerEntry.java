/*
 * Plain mutable holder for one player's name, active flag and account id.
 */
package app.game.model;

public final class PlayerEntry
{
    public String name;
    public boolean active;
    public int accountId;
}
