/*
 * Immutable holder of six filter values compared by value: equals and hashCode use every field,
 * and toString prints each one under a short label. The tags list is dereferenced directly in
 * equals and hashCode, so it must be non-null; the other reference fields go through Objects
 * helpers and may be null.
 */
package app.network2;

import com.google.android.gms.internal.ads.zn0;

import java.util.Objects;

import java.util.ArrayList;

import app.match.GameMode;
import app.match.Role;
import app.ui.UiUtils;

public final class ClanSearchFilter extends zn0 {

   public final String name;
   public final int minLevel;
   public final boolean enabled;
   public final GameMode region;
   public final ArrayList tags;
   public final Role sortOrder;


   public ClanSearchFilter(
      int level,
      String n,
      boolean isEnabled,
      GameMode r,
      ArrayList t,
      Role s
   ) {
      this.minLevel = level;
      this.name = n;
      this.enabled = isEnabled;
      this.region = r;
      this.tags = t;
      this.sortOrder = s;
   }

   @Override
   public final boolean equals(Object query) {
      if (query instanceof ClanSearchFilter) {
         ClanSearchFilter other = (ClanSearchFilter)query;
         if (
            (
               this.enabled == other.enabled && this.minLevel == other.minLevel
            ) &&
            (
               ((Objects.equals(this.name, other.name)) &&
                (Objects.equals(this.region, other.region))) &&
               (this.tags.equals(other.tags))
            ) &&
            (Objects.equals(this.sortOrder, other.sortOrder))
         ) {
            return true;
         }
         return false;
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // 1231 and 1237 are the values Boolean.hashCode gives for true and false; each later field
      // is added and the sum multiplied by 31, so equal filters always produce equal hashes.
      int hashcode = this.enabled ? 1231 : 1237;
      int r = ((31 * hashcode) + this.minLevel) * 31;
      int t = (Objects.hashCode(this.name) + r) * 31;
      int st = (Objects.hashCode(this.region) + t) * 31;
      int sortOrder = (this.tags.hashCode() + st) * 31;
      return Objects.hashCode(this.sortOrder) + sortOrder;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      // The six labels split from the literal are paired by index with the six values below, in
      // the order minLevel, name, enabled, region, tags, sortOrder; adding a field means extending
      // both lists together.
      String[] names = "a;b;c;d;e;f".length() == 0 ?
        new String[0] :
        "a;b;c;d;e;f".split(";");

      UiUtils.appendSimpleName(
         ClanSearchFilter.class, builder, "["
      );

      for (int i = 0; i < names.length; ++i) {
         Object[] values = new Object[] {
            this.minLevel,
            this.name,
            this.enabled,
            this.region,
            this.tags,
            this.sortOrder
         };
         builder.append(names[i])
            .append("=")
            .append(values[i]);

         // No separator follows the last pair, so the text ends with the sortOrder pair and then
         // the closing bracket.
         if (i != names.length - 1) {
            builder.append(", ");
         }
      }

      return builder.append("]").toString();
   }
}
