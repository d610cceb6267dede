package skills;

/**
 * The RPG skill flags. The code on the wire is the ordinal (BlobPacket reads VALUES[code],
 * RPGSkillTreeView sends blobFlag.ordinal); NONE means no skill.
 */
public enum BlobFlag {
    NONE,
    BASE_SPEED_BOOST,
    SPEED_DOT_BOOST,
    SPEED_SO_BOOST,
    SPEED_BLOB_BOOST,
    ADVANCED_SPEED_BOOST,
    POWER_HUNGRY,
    RECOMBINE_DURATION_1,
    RECOMBINE_DOT,
    RECOMBINE_SO,
    RECOMBINE_BLOB,
    RECOMBINE_DURATION_2,
    INDESTRUCTIBLE,
    BASE_EJECT_SPEED,
    EJECT_MASS,
    EJECT_DISTANCE,
    EJECT_MASS_PRESERVATION,
    ADVANCED_EJECT_SPEED,
    EJECTOR,
    BASE_SPLIT_SPEED,
    SPLIT_DISTANCE,
    SPLIT_BIAS,
    SPLIT_ALLOWANCE,
    ADVANCED_SPLIT_SPEED,
    FARMER;

    public static final BlobFlag[] VALUES = values();
}
