/*
 * Plain holder of a value, two byte codes and an enabled flag, all zero or false by default.
 */
package net.ixvevel;

public final class StatusEntry {
   public int value = 0;
   public byte subKind = 0;
   public byte kindCode = 0;
   public boolean enabled = false;
}
