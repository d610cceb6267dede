/*
 * Immutable record of sixteen settings with value-style equality, hashing and a labelled toString;
 * none of its methods change its state after construction.
 */
package app.model;


import app.game.GameMode;
import app.ui.UiUtils;

import java.util.Objects;

public final class RenderConfig {
    public final int count;
    public final int minSize;
    public final String label;
    public final GameMode mode;
    public final int maxSize;
    public final byte kind;
    public final boolean enabled;
    public final boolean primary;
    public final boolean secondary;
    public final byte level;
    public final int limit;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final String tag;
    public final byte[] payload;
    public final int priority;

    /**
     * Arguments come in a different order from the field declarations; the payload array is kept
     * as passed, not copied.
     */
    public RenderConfig(int count, String label, int minSize, int maxSize, GameMode mode, byte kind, boolean enabled, int priority, boolean primary, boolean secondary, byte level, int limit, String tag, byte[] payload, boolean flagOne, boolean flagTwo) {
        this.count = count;
        this.label = label;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.mode = mode;
        this.kind = kind;
        this.enabled = enabled;
        this.priority = priority;
        this.primary = primary;
        this.secondary = secondary;
        this.level = level;
        this.limit = limit;
        this.tag = tag;
        this.payload = payload;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof RenderConfig) {
            RenderConfig renderConfig = (RenderConfig) obj;
            // Primitive fields are compared first; label, mode, tag and payload go through
            // Objects.equals, which treats two nulls as equal.
            if (this.enabled == renderConfig.enabled && this.primary == renderConfig.primary && this.secondary == renderConfig.secondary && this.flagOne == renderConfig.flagOne && this.flagTwo == renderConfig.flagTwo && this.count == renderConfig.count && this.minSize == renderConfig.minSize && this.maxSize == renderConfig.maxSize && this.kind == renderConfig.kind && this.priority == renderConfig.priority && this.level == renderConfig.level && this.limit == renderConfig.limit && Objects.equals(this.label, renderConfig.label) && Objects.equals(this.mode, renderConfig.mode) && Objects.equals(this.tag, renderConfig.tag) && Objects.equals(this.payload, renderConfig.payload)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Each boolean contributes 1231 when true and 1237 when false, as Boolean.hashCode does,
        // and 961 is 31 squared, a double step. Every later field multiplies the running total by
        // 31.
        int result = ((((((((((((this.enabled ? 1231 : 1237) * 31 + (this.primary ? 1231 : 1237)) * 31 + (this.secondary ? 1231 : 1237)) * 31 + (this.flagOne ? 1231 : 1237)) * 31 + (this.flagTwo ? 1231 : 1237)) * 31 + this.count) * 31 + this.minSize) * 31 + this.maxSize) * 961 + this.kind) * 31 + this.priority) * 31 + this.level) * 31 + this.limit) * 31;
        // Objects.hashCode yields 0 for a null label, mode or tag.
        result = (Objects.hashCode(this.label) + result) * 31;
        result = (Objects.hashCode(this.mode) + result) * 31;
        result = (Objects.hashCode(this.tag) + result) * 31;
        return this.payload.hashCode() + result;
    }

    public final String toString() {
        // Values are listed in constructor argument order, so each one lines up with the label at
        // the same index.
        Object[] values = {this.count, this.label, this.minSize, this.maxSize, this.mode, this.kind, this.enabled, this.priority, this.primary, this.secondary, this.level, this.limit, this.tag, this.payload, this.flagOne, this.flagTwo};
        String[] names;
        if ("a;b;c;d;e;f;w;x;y;z;A;B;C;D;E;F".length() == 0) {
            names = new String[0];
        } else {
            // Splitting the semicolon list yields sixteen labels, one for each value.
            names = "a;b;c;d;e;f;w;x;y;z;A;B;C;D;E;F".split(";");
        }
        StringBuilder sb = new StringBuilder();
        // The prefix comes from UiUtils.appendSimpleName; the pairs that follow read label=value,
        // for example a=3, b=x.
        UiUtils.appendSimpleName(RenderConfig.class, sb, "[");
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(values[i]);
            // The separator is skipped after the last pair, so the output ends with that value and
            // then the closing bracket.
            if (i != names.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}
