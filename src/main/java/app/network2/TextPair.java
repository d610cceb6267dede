package app.network2;

/**
 * Mutable pair of strings whose fields start null.
 */
public final class TextPair {
   public String first;
   public String second;
}
