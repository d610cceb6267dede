/*
 * Immutable value of seventeen fields: a LobbyType owner, three ints, two strings, a Kind, a Rank,
 * a Rotation, a byte array and seven booleans. equals, hashCode and toString each cover all
 * seventeen fields. A field added to the constructor therefore has to be added to all three, or
 * equal snapshots could hash differently.
 */
package app.network2;

import com.google.android.gms.internal.ads.zn0;

import java.util.Objects;

import app.game.Kind;
import app.game.Rank;
import app.game.Rotation;
import app.ui.UiUtils;

public final class PlayerSnapshot extends zn0 {
   public final LobbyType owner;
   public final int rank;
   public final int level;
   public final int points;
   public final String title;
   public final Kind reward;
   public final byte[] payload;
   public final Rank mode;
   public final Rotation source;
   public final String label;
   public final boolean ready;
   public final boolean joined;
   public final boolean paused;
   public final boolean finished;
   public final boolean enabled;
   public final boolean muted;
   public final boolean hidden;

   /**
    * The payload array is stored as passed, not copied, so later writes to it by the caller show
    * up in this snapshot and in its string form.
    */
   public PlayerSnapshot(final LobbyType owner, final int rank, final int level, final int points, final String title, final Kind reward, final byte[] payload, final Rank mode, final Rotation source, final String label, final boolean ready, final boolean joined, final boolean paused, final boolean finished, final boolean enabled, final boolean muted, final boolean hidden) {
      this.owner = owner;
      this.rank = rank;
      this.level = level;
      this.points = points;
      this.title = title;
      this.reward = reward;
      this.payload = payload;
      this.mode = mode;
      this.source = source;
      this.label = label;
      this.ready = ready;
      this.joined = joined;
      this.paused = paused;
      this.finished = finished;
      this.enabled = enabled;
      this.muted = muted;
      this.hidden = hidden;
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj instanceof PlayerSnapshot) {
         PlayerSnapshot other = (PlayerSnapshot)obj;
         // Objects.equals treats two nulls as equal. For payload it compares array references, not
         // contents, so two distinct arrays holding the same bytes make the snapshots unequal.
         if (this.ready == other.ready && this.joined == other.joined && this.paused == other.paused && this.finished == other.finished && this.enabled == other.enabled && this.muted == other.muted && this.hidden == other.hidden && this.rank == other.rank && this.level == other.level && this.points == other.points && Objects.equals(this.owner, other.owner) && Objects.equals(this.title, other.title) && Objects.equals(this.reward, other.reward) && Objects.equals(this.payload, other.payload) && Objects.equals(this.mode, other.mode) && Objects.equals(this.source, other.source) && Objects.equals(this.label, other.label)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      // Each boolean contributes 1231 or 1237, as Boolean.hashCode does. The fold runs booleans,
      // then ints, then references, unlike the constructor order, so reordering it changes hash
      // values but not equality.
      int result = ((((((((((this.ready ? 1231 : 1237) * 31 + (this.joined ? 1231 : 1237)) * 31 + (this.paused ? 1231 : 1237)) * 31 + (this.finished ? 1231 : 1237)) * 31 + (this.enabled ? 1231 : 1237)) * 31 + (this.muted ? 1231 : 1237)) * 31 + (this.hidden ? 1231 : 1237)) * 31 + this.rank) * 31 + this.level) * 31 + this.points) * 31;
      result = (Objects.hashCode(this.owner) + result) * 31;
      result = (Objects.hashCode(this.title) + result) * 31;
      result = (Objects.hashCode(this.reward) + result) * 31;
      // Objects.hashCode on the array gives its identity hash, which matches the reference
      // comparison in equals. Null fields contribute 0.
      result = (Objects.hashCode(this.payload) + result) * 31;
      result = (Objects.hashCode(this.mode) + result) * 31;
      result = (Objects.hashCode(this.source) + result) * 31;
      return Objects.hashCode(this.label) + result;
   }

   @Override
   public final String toString() {
      Object[] values = new Object[17];
      int i = 0;
      values[0] = this.owner;
      values[1] = this.rank;
      values[2] = this.level;
      values[3] = this.points;
      values[4] = this.title;
      values[5] = this.reward;
      values[6] = this.payload;
      values[7] = this.mode;
      values[8] = this.source;
      values[9] = this.label;
      values[10] = this.ready;
      values[11] = this.joined;
      values[12] = this.paused;
      values[13] = this.finished;
      values[14] = this.enabled;
      values[15] = this.muted;
      values[16] = this.hidden;
      String[] names;
      // Seventeen labels (a to f, w to z, A to G) pair by index with values in constructor order,
      // so owner is a, label is z and hidden is G.
      if ("a;b;c;d;e;f;w;x;y;z;A;B;C;D;E;F;G".length() == 0) {
         names = new String[0];
      } else {
         names = "a;b;c;d;e;f;w;x;y;z;A;B;C;D;E;F;G".split(";");
      }

      StringBuilder builder = new StringBuilder();
      UiUtils.appendSimpleName(PlayerSnapshot.class, builder, "[");
      for (; i < names.length; i++) {
         builder.append(names[i]);
         builder.append("=");
         // payload goes through Object's toString, so the text shows the array type and identity
         // hash rather than the bytes.
         builder.append(values[i]);
         if (i != names.length - 1) {
            builder.append(", ");
         }
      }

      return builder.append("]").toString();
   }
}
