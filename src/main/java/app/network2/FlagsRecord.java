/*
 * Immutable value of five fields (kind, flag, level, count, code), with field-by-field equality, a
 * hash that agrees with it and a labelled string form.
 */
package app.network2;

import com.google.android.gms.internal.ads.zn0;

import app.ui.UiUtils;

public final class FlagsRecord extends zn0 {
   public final byte kind;
   public final boolean flag;
   public final byte level;
   public final int count;
   public final short code;

   public FlagsRecord(final byte kind, final boolean flag, final byte level, final int count, final short code) {
      this.kind = kind;
      this.flag = flag;
      this.level = level;
      this.count = count;
      this.code = code;
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj instanceof FlagsRecord) {
         FlagsRecord other = (FlagsRecord)obj;
         // Equal only to another FlagsRecord whose five fields all match. Null or any other type
         // fails the instanceof check and gives false.
         if (this.flag == other.flag && this.kind == other.kind && this.level == other.level && this.count == other.count && this.code == other.code) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      // Example: flag true, kind 1, level 2, count 3 and code 4 give 1231*31+1 = 38162, then
      // 1183024, then 36673747, and finally 1136886161.
      return ((((this.flag ? 1231 : 1237) * 31 + this.kind) * 31 + this.level) * 31 + this.count) * 31 + this.code;
   }

   @Override
   public final String toString() {
      Object[] values = new Object[5];
      int i = 0;
      values[0] = this.kind;
      values[1] = this.flag;
      values[2] = this.level;
      values[3] = this.count;
      values[4] = this.code;
      String[] names;
      // The labels a to e pair by index with values, so a new field needs both a value slot and a
      // label in the same position.
      if ("a;b;c;d;e".length() == 0) {
         names = new String[0];
      } else {
         names = "a;b;c;d;e".split(";");
      }

      StringBuilder builder = new StringBuilder();
      UiUtils.appendSimpleName(FlagsRecord.class, builder, "[");
      for (; i < names.length; i++) {
         builder.append(names[i]);
         builder.append("=");
         builder.append(values[i]);
         // No separator follows the last pair, which gives text such as a=1, b=true, c=2, d=3, e=4
         // before the closing bracket.
         if (i != names.length - 1) {
            builder.append(", ");
         }
      }

      return builder.append("]").toString();
   }

   public final boolean getFlag() {
      return this.flag;
   }
}
