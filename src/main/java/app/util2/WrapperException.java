/*
 * An unchecked exception that carries only a message, with no cause.
 */
package app.util2;

public final class WrapperException extends RuntimeException {
    public WrapperException(String message) {
        super(message);
    }
}
