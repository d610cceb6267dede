/*
 * A fixed set of five review statuses, each a byte code with a text label, looked up by label.
 * Compare instances by identity, because only the listed constants exist and there is no equals
 * override.
 */
package app.network2;

public final class ReviewStatus {
    public static final ReviewStatus UNUSED = new ReviewStatus((byte) 0, "UNUSED");
    public static final ReviewStatus IN_REVIEW = new ReviewStatus((byte) 1, "IN_REVIEW");
    public static final ReviewStatus APPROVED = new ReviewStatus((byte) 4, "APPROVED");
    /**
     * VALUES is ordered so that each entry's index equals its code, 0 to 4. REFUNDED (2) and
     * REJECTED (3) can only be reached through VALUES or fromLabel.
     */
    public static final ReviewStatus[] VALUES = {UNUSED, IN_REVIEW, new ReviewStatus((byte)2, "REFUNDED"), new ReviewStatus((byte)3, "REJECTED"), APPROVED};
    public final byte code;
    public final String label;

    public ReviewStatus(byte code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Does an exact, case-sensitive linear match on label. An unknown or null value returns null,
     * so callers must check for it.
     */
    public static ReviewStatus fromLabel(String value) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].label.equals(value))
                return VALUES[i];
        }
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
