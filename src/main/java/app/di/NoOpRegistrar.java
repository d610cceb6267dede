/*
 * Registrar implementation that declares no fields or methods of its own.
 */
package app.di;

import app.events.Registrar;

public final class NoOpRegistrar implements Registrar {
}
