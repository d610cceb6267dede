/*
 * Declares one callback taking an id, a status and a message and returning a boolean.
 */
package app.game;

public interface ResultCallback {
   boolean onResult(int id, int status, String message);
}
