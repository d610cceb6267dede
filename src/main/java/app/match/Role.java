/*
 * Four fixed membership roles, each identified only by its label, which toString returns; VALUES
 * holds them as INVALID, INVITED, MEMBER, OWNER.
 */
package app.match;

public final class Role {

    public final String label;

    public Role(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }

    public static final Role INVALID = new Role("INVALID");
    public static final Role INVITED = new Role("INVITED");
    public static final Role MEMBER = new Role("MEMBER");
    public static final Role OWNER = new Role("OWNER");
    public static final Role[] VALUES = new Role[]{INVALID, INVITED, MEMBER, OWNER};
}
