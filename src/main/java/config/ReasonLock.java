package config;

/**
 * The token Connection's executor constructor takes; it carries nothing.
 */
public final class ReasonLock {
}
