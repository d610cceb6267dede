/*
 * Supplies a read-only view of a set that is filled lazily from pending providers, each queried
 * once on first access.
 */
package app.di;

import j$.util.DesugarCollections;
import j$.util.concurrent.ConcurrentHashMap;
import app.inject.Provider;

import java.util.Collections;
import java.util.Set;

public final class SetProvider implements Provider {
    public volatile Set instances;
    public volatile Set pendingProviders;

    /**
     * Adds each provider's value, with duplicates collapsing in the set, then clears
     * pendingProviders so no provider runs twice.
     */
    public final synchronized void drainProviders() {
        for (Provider provider : (Set<Provider>) this.pendingProviders) {
            this.instances.add(provider.get());
        }
        this.pendingProviders = null;
    }

    public final Object get() {
        if (this.instances == null || this.pendingProviders != null) {
            synchronized (this) {
                // Rechecked under the lock so only one thread creates the concurrent set and
                // drains the providers.
                if (this.instances == null) {
                    this.instances = Collections.newSetFromMap(new ConcurrentHashMap());
                    drainProviders();
                }
            }
        }
        return DesugarCollections.unmodifiableSet(this.instances);
    }
}
