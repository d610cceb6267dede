/*
 * Keeps listeners together with the executor each should run on, in a concurrent map created on
 * first registration.
 */
package app.di;

import app.util.AppHelpers;
import app.core.Clock;
import app.events.Listener;
import app.events.Publisher;
import app.events.Registrar;
import j$.util.concurrent.ConcurrentHashMap;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ListenerRegistry implements Publisher, Registrar {
    public final HashMap listenersByType = new HashMap();
    public ArrayDeque pendingEvents = new ArrayDeque();
    public final Clock clock;

    public ListenerRegistry() {
        Clock clock = Clock.INSTANCE;
        this.clock = clock;
    }

    public final synchronized void addListener(Executor executor, Listener listener) {
        // Throws NullPointerException when executor is null, before anything is stored.
        executor.getClass();
        // Every listener goes under the single AppHelpers.class key, and registering the same
        // listener again replaces its executor; synchronization keeps two first registrations from
        // creating two maps.
        if (!this.listenersByType.containsKey(AppHelpers.class)) {
            this.listenersByType.put(AppHelpers.class, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.listenersByType.get(AppHelpers.class)).put(listener, executor);
    }
}
