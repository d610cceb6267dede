/*
 * Immutable triple of an int key, a String label and a Role target, with equality and hashing over
 * all three fields and a labelled string form.
 */
package app.network2;

import com.google.android.gms.internal.ads.zn0;

import java.util.Objects;

import app.match.Role;
import app.ui.UiUtils;

public final class RefEntry extends zn0 {
   public final int key;
   public final String label;
   public final Role target;

   public RefEntry(final int key, final String label, final Role target) {
      this.key = key;
      this.label = label;
      this.target = target;
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj instanceof RefEntry) {
         RefEntry other = (RefEntry)obj;
         // Through Objects.equals, a null label or target matches only null in the same field, so
         // two entries that are both missing a label can still be equal.
         if (this.key == other.key && Objects.equals(this.label, other.label) && Objects.equals(this.target, other.target)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      // Example: key 2 with a null label and a null target gives 2*31 = 62, then (0 + 62)*31 =
      // 1922, plus 0 = 1922.
      int result = this.key * 31;
      result = (Objects.hashCode(this.label) + result) * 31;
      return Objects.hashCode(this.target) + result;
   }

   @Override
   public final String toString() {
      Object[] values = new Object[3];
      int i = 0;
      values[0] = this.key;
      values[1] = this.label;
      values[2] = this.target;
      String[] names;
      // The labels a, b and c pair by index with key, label and target, giving text such as a=2,
      // b=null, c=null inside the brackets.
      if ("a;b;c".length() == 0) {
         names = new String[0];
      } else {
         names = "a;b;c".split(";");
      }

      StringBuilder builder = new StringBuilder();
      UiUtils.appendSimpleName(RefEntry.class, builder, "[");
      for (; i < names.length; i++) {
         builder.append(names[i]);
         builder.append("=");
         builder.append(values[i]);
         if (i != names.length - 1) {
            builder.append(", ");
         }
      }

      return builder.append("]").toString();
   }
}
