/*
 * Ties each skill to the BlobFlag it grants and wires the tree's one-way edges, which
 * SkillTree.isAvailable follows from the skills already taken. The static block fills each
 * constant's neighbors list once, when the enum is initialized, and fromType maps a flag back to
 * its skill by a linear search.
 */
package skills;

import java.util.ArrayList;

/**
 * The RPG skill tree as RPGSkillTreeView lays it out: four branches, each a base skill leading
 * to three skills, which lead to an advanced skill, which leads to a final one. ROOT, no skill of
 * its own, leads to the four base skills; every tree holds it (SkillTree).
 */
public enum Skill {
    /**
     * ROOT carries BlobFlag.NONE, so fromType(NONE) gives ROOT; it is listed first, so the search
     * reaches it first.
     */
    ROOT(BlobFlag.NONE),
    BASE_SPEED_BOOST(BlobFlag.BASE_SPEED_BOOST),
    SPEED_DOT_BOOST(BlobFlag.SPEED_DOT_BOOST),
    SPEED_SO_BOOST(BlobFlag.SPEED_SO_BOOST),
    SPEED_BLOB_BOOST(BlobFlag.SPEED_BLOB_BOOST),
    ADVANCED_SPEED_BOOST(BlobFlag.ADVANCED_SPEED_BOOST),
    POWER_HUNGRY(BlobFlag.POWER_HUNGRY),
    /**
     * The skill and flag names differ here: this skill carries RECOMBINE_DURATION_1, and
     * ADVANCED_RECOMBINE_DURATION carries RECOMBINE_DURATION_2.
     */
    BASE_RECOMBINE_DURATION(BlobFlag.RECOMBINE_DURATION_1),
    RECOMBINE_DOT(BlobFlag.RECOMBINE_DOT),
    RECOMBINE_SO(BlobFlag.RECOMBINE_SO),
    RECOMBINE_BLOB(BlobFlag.RECOMBINE_BLOB),
    ADVANCED_RECOMBINE_DURATION(BlobFlag.RECOMBINE_DURATION_2),
    INDESTRUCTIBLE(BlobFlag.INDESTRUCTIBLE),
    BASE_EJECT_SPEED(BlobFlag.BASE_EJECT_SPEED),
    EJECT_MASS(BlobFlag.EJECT_MASS),
    EJECT_DISTANCE(BlobFlag.EJECT_DISTANCE),
    EJECT_MASS_PRESERVATION(BlobFlag.EJECT_MASS_PRESERVATION),
    ADVANCED_EJECT_SPEED(BlobFlag.ADVANCED_EJECT_SPEED),
    EJECTOR(BlobFlag.EJECTOR),
    BASE_SPLIT_SPEED(BlobFlag.BASE_SPLIT_SPEED),
    SPLIT_DISTANCE(BlobFlag.SPLIT_DISTANCE),
    SPLIT_BIAS(BlobFlag.SPLIT_BIAS),
    SPLIT_ALLOWANCE(BlobFlag.SPLIT_ALLOWANCE),
    ADVANCED_SPLIT_SPEED(BlobFlag.ADVANCED_SPLIT_SPEED),
    FARMER(BlobFlag.FARMER);

    public final BlobFlag blobFlag;
    /**
     * The skills this one leads to; edges point only downward, so no skill lists the one before
     * it.
     */
    public final ArrayList<Skill> neighbors = new ArrayList<>();

    /**
     * The flag is all a constant takes, because neighbors may name constants declared after it,
     * which do not exist yet while constructors run.
     */
    Skill(BlobFlag blobFlag) {
        this.blobFlag = blobFlag;
    }

    static {
        ROOT.neighbors.add(BASE_SPEED_BOOST);
        ROOT.neighbors.add(BASE_RECOMBINE_DURATION);
        ROOT.neighbors.add(BASE_EJECT_SPEED);
        ROOT.neighbors.add(BASE_SPLIT_SPEED);
        BASE_SPEED_BOOST.neighbors.add(SPEED_DOT_BOOST);
        BASE_SPEED_BOOST.neighbors.add(SPEED_SO_BOOST);
        BASE_SPEED_BOOST.neighbors.add(SPEED_BLOB_BOOST);
        // Each of the three middle skills points to the same advanced skill, so taking any one of
        // them opens ADVANCED_SPEED_BOOST.
        SPEED_DOT_BOOST.neighbors.add(ADVANCED_SPEED_BOOST);
        SPEED_SO_BOOST.neighbors.add(ADVANCED_SPEED_BOOST);
        SPEED_BLOB_BOOST.neighbors.add(ADVANCED_SPEED_BOOST);
        ADVANCED_SPEED_BOOST.neighbors.add(POWER_HUNGRY);
        BASE_RECOMBINE_DURATION.neighbors.add(RECOMBINE_DOT);
        BASE_RECOMBINE_DURATION.neighbors.add(RECOMBINE_SO);
        BASE_RECOMBINE_DURATION.neighbors.add(RECOMBINE_BLOB);
        RECOMBINE_DOT.neighbors.add(ADVANCED_RECOMBINE_DURATION);
        RECOMBINE_SO.neighbors.add(ADVANCED_RECOMBINE_DURATION);
        RECOMBINE_BLOB.neighbors.add(ADVANCED_RECOMBINE_DURATION);
        ADVANCED_RECOMBINE_DURATION.neighbors.add(INDESTRUCTIBLE);
        BASE_EJECT_SPEED.neighbors.add(EJECT_MASS);
        BASE_EJECT_SPEED.neighbors.add(EJECT_DISTANCE);
        BASE_EJECT_SPEED.neighbors.add(EJECT_MASS_PRESERVATION);
        EJECT_MASS.neighbors.add(ADVANCED_EJECT_SPEED);
        EJECT_DISTANCE.neighbors.add(ADVANCED_EJECT_SPEED);
        EJECT_MASS_PRESERVATION.neighbors.add(ADVANCED_EJECT_SPEED);
        ADVANCED_EJECT_SPEED.neighbors.add(EJECTOR);
        BASE_SPLIT_SPEED.neighbors.add(SPLIT_DISTANCE);
        BASE_SPLIT_SPEED.neighbors.add(SPLIT_BIAS);
        BASE_SPLIT_SPEED.neighbors.add(SPLIT_ALLOWANCE);
        SPLIT_DISTANCE.neighbors.add(ADVANCED_SPLIT_SPEED);
        SPLIT_BIAS.neighbors.add(ADVANCED_SPLIT_SPEED);
        SPLIT_ALLOWANCE.neighbors.add(ADVANCED_SPLIT_SPEED);
        ADVANCED_SPLIT_SPEED.neighbors.add(FARMER);
    }

    /**
     * Every flag belongs to exactly one skill, so only a null flag gives null. For example,
     * RECOMBINE_DURATION_2 returns ADVANCED_RECOMBINE_DURATION.
     */
    public static Skill fromType(BlobFlag flag) {
        for (Skill skill : values()) {
            if (skill.blobFlag == flag) {
                return skill;
            }
        }
        return null;
    }
}
