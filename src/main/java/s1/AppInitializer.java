/*
 * Creates startup components named in a metadata bundle: a key qualifies when its value equals the
 * androidx_startup string and its class implements Initializer. discoverComponents gathers those
 * classes, then initializeComponent builds each one depth-first after its dependencies and caches
 * the result, so each class is created once per AppInitializer. A single initializing set carried
 * through the recursion detects dependency cycles. getInstance keeps one shared AppInitializer
 * behind double-checked locking.
 */
package s1;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.fragment.app.t_2;

import com.facebook.appevents.h_2;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import software.torrozo.nebulous.R;

public final class AppInitializer {

    public final Context appContext;
    /**
     * Every Initializer class found so far; it only grows, and each discoverComponents call walks
     * the whole set again, with cached classes returned rather than rebuilt.
     */
    public final HashSet discoveredClasses;
    public static final Object LOCK = new Object();
    /**
     * Maps each Initializer class to the value its create returned; a hit skips construction
     * entirely.
     */
    public final HashMap initializedComponents;
    /**
     * volatile so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    public static volatile AppInitializer instance;

    public AppInitializer(Context context) {
        // Keeps the application context rather than the caller's, so a shorter-lived context is
        // not held by the shared instance.
        this.appContext = context.getApplicationContext();
        this.discoveredClasses = new HashSet();
        this.initializedComponents = new HashMap();
    }

    public final void discoverComponents(Bundle metadata) {
        String startupValue = this.appContext.getString(R.string.androidx_startup);
        // Null metadata means there is nothing to discover, and the method returns with no state
        // changed.
        if (metadata != null) {
            try {
                HashSet initializing = new HashSet();
                Iterator keys = metadata.keySet().iterator();

                // The outer loop body runs once: first collect matching classes, then initialize
                // them, then return.
                while (true) {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = metadata.getString(key, null);
                        // Keys whose value is not the startup marker are skipped; a matching key
                        // must name a loadable class, or ClassNotFoundException is wrapped in t_2.
                        if (startupValue.equals(value)) {
                            Class component = Class.forName(key);
                            if (Initializer.class.isAssignableFrom(component)) {
                                HashSet discovered = this.discoveredClasses;
                                discovered.add(component);
                            }
                        }
                    }

                    Iterator discoveredIterator = this.discoveredClasses.iterator();

                    while (discoveredIterator.hasNext()) {
                        Class component = (Class) discoveredIterator.next();
                        // One initializing set is shared by all roots, so a cycle that spans
                        // several discovered components is still caught.
                        this.initializeComponent(component, initializing);
                    }

                    return;
                }
            } catch (ClassNotFoundException e) {
                throw new t_2(e);
            }
        }
    }

    /**
     * Returns the cached or newly created value for component. For A depending on B, A is added to
     * initializing, created through its no-argument constructor, then B is built before A.create
     * runs; if B lists A, A is already in initializing and an IllegalStateException is raised,
     * which the enclosing try wraps in t_2.
     */
    public final Object initializeComponent(Class component, HashSet initializing) {
        HashMap initialized = this.initializedComponents;
        boolean tracing = h_2.g();

        try {
            if (tracing) {
                h_2.d(component.getSimpleName());
            }

            if (initializing.contains(component)) {
                String message = "Cannot initialize " + component.getName() + ". Cycle detected.";
                throw new IllegalStateException(message);
            } else {
                Object result;
                if (!initialized.containsKey(component)) {
                    initializing.add(component);

                    try {
                        Constructor constructor = component.getDeclaredConstructor(new Class[0]);
                        Object created = constructor.newInstance(new Object[0]);
                        Initializer initializer = (Initializer) created;
                        List dependencies = initializer.dependencies();
                        if (!dependencies.isEmpty()) {
                            Iterator iterator = dependencies.iterator();

                            while (iterator.hasNext()) {
                                Class dependency = (Class) iterator.next();
                                // Dependencies already cached are skipped here; their values are
                                // not passed to the dependent, which only relies on them having
                                // been created first.
                                if (!initialized.containsKey(dependency)) {
                                    this.initializeComponent(dependency, initializing);
                                }
                            }
                        }

                        result = initializer.create(this.appContext);
                        // The component leaves initializing only after create succeeds, and only
                        // then is its value cached.
                        initializing.remove(component);
                        initialized.put(component, result);
                    } catch (Throwable e) {
                        // Any failure, including reflection errors and cycle errors from nested
                        // calls, is rethrown wrapped in t_2.
                        throw new t_2(e);
                    }
                } else {
                    result = initialized.get(component);
                }

                return result;
            }
        } finally {
            Trace.endSection();
        }
    }

    /**
     * The unsynchronized read avoids locking once an instance exists, and the second check under
     * LOCK stops two racing threads from each creating one. Only the first caller's context is
     * ever used.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }

        return instance;
    }

}
