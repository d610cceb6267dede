/*
 * Value object describing one injection point: a Key for a class plus integer codes for whether
 * the dependency is required and how it is injected, with equality and hashing over all three.
 */
package app.di;

import com.google.android.gms.internal.ads.zn0;
import app.anim.AngleInterpolator;

public final class Dependency {
    public final Key key;
    public final int type;
    public final int injection;

    public Dependency(int type, int injection, Class<?> cls) {
        this(Key.of(cls), type, injection);
    }

    /**
     * Shorthand for a required (type 1), direct (injection 0) dependency on cls.
     */
    public static Dependency required(Class<?> cls) {
        return new Dependency(1, 0, cls);
    }

    public Dependency(Key key, int type, int injection) {
        this.key = key;
        this.type = type;
        this.injection = injection;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof Dependency) {
            Dependency dependency = (Dependency) obj;
            if (this.key.equals(dependency.key) && this.type == dependency.type && this.injection == dependency.injection) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Mixes the key hash, type and injection with the multiplier 1000003 and XOR, covering the
        // same fields that equals compares.
        return ((((this.key.hashCode() ^ 1000003) * 1000003) ^ this.type) * 1000003) ^ this.injection;
    }

    public final String toString() {
        String str;
        StringBuilder sb = new StringBuilder("Dependency{anInterface=");
        sb.append(this.key);
        sb.append(", type=");
        int type = this.type;
        // Type 1 prints as required, 0 as optional, and any other value as set.
        sb.append(type == 1 ? "required" : type == 0 ? "optional" : "set");
        sb.append(", injection=");
        int injection = this.injection;
        if (injection == 0) {
            str = "direct";
        } else if (injection == 1) {
            str = "provider";
        } else if (injection == 2) {
            str = "deferred";
        } else {
            // Only injection codes 0 to 2 are valid; any other code makes toString throw
            // AssertionError.
            throw new AssertionError(zn0.d(injection, "Unsupported injection: "));
        }
        return AngleInterpolator.appendAndBuild(sb, str, "}");
    }
}
