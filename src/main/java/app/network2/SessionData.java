/*
 * Mutable holder for an enabled flag, a name and a level; both constructors leave them at false,
 * null and 0.
 */
package app.network2;

public final class SessionData {
    public boolean enabled;
    public String name;
    public int level;

    public SessionData() {}

    public SessionData(int i) {}
}
