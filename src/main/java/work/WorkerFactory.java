package work;

/**
 * Kept by Connection's executor constructor; nothing reads it back.
 */
public final class WorkerFactory {
}
