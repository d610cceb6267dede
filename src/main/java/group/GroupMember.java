package group;

/**
 * One member of a chat group, as listed by packet 59.
 */
public final class GroupMember {
    public int id;
    public String name;
}
