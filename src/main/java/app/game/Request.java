/*
 * Holds one record of many public fields, each given a default by the no-argument constructor,
 * plus an int tag used as a lookup key. resolveText prefers the map's entry for the tag and falls
 * back to text; toString returns text directly and so needs text to be set.
 */
package app.game;

import java.util.Date;
import java.util.Map;

public final class Request {
   public String name = "";
   public boolean enabled;
   public int code = -1;
   public byte[] payload = new byte[0];
   public Rank origin;
   public long timestamp;
   public byte[] signature;
   public RelationState scope;
   public boolean consentGiven;
   public byte kind;
   public byte level;
   public Region priority;
   public RelationState target;
   public short version;
   public boolean flagged;
   public CharSequence text;
   public Date createdAt;
   public Date expiresAt;
   public Date lastSeenAt;
   public boolean hidden;
   public boolean locked;
   public boolean pinned;
   public boolean archived;
   public ShopItem reason;
   public int retries;
   public int tag;

   public Request() {
      this.origin = Rank.INVALID;
      this.timestamp = 0L;
      this.signature = NameValidator.DEFAULT_BYTES;
      this.scope = RelationState.NONE;
      this.consentGiven = false;
      this.kind = 0;
      this.level = 0;
      this.priority = Region.US_EAST;
      this.target = RelationState.INVALID;
      this.version = -1;
      this.flagged = false;
      this.createdAt = null;
      this.expiresAt = null;
      this.lastSeenAt = null;
      this.hidden = false;
      this.locked = false;
      this.pinned = false;
      this.archived = false;
      this.reason = ShopItem.DEFAULT;
      this.retries = 0;
   }

   /**
    * Chains to the default constructor so every other field keeps its default; the no-argument
    * form leaves tag at 0.
    */
   public Request(int tag) {
      this();
      this.tag = tag;
   }

   public final CharSequence resolveText(Map map) {
      if(map != null) {
         // The int tag autoboxes to Integer, so only Integer keys can match; a value that is not a
         // CharSequence makes the cast throw ClassCastException.
         CharSequence resolved = (CharSequence)map.get(this.tag);
         // A null map, or a missing or null entry, falls back to text, which may itself be null.
         if(resolved != null) {
            return resolved;
         }
      }

      return this.text;
   }

   @Override
   public final String toString() {
      return this.text.toString();
   }
}
