/*
 * Memoizes a delegate provider: the first get call asks the delegate, and every later call returns
 * the stored result.
 */
package app.di;

import app.inject.Provider;

public final class LazyProvider implements Provider {
    /**
     * Sentinel distinct from any delegate result, so a cached null still counts as computed.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider delegate;
    public volatile Object value = UNINITIALIZED;

    public LazyProvider(Provider provider) {
        this.delegate = provider;
    }

    // Double-checked locking: the delegate is queried once and then released.
    public final Object get() {
        Object result = this.value;
        Object uninitialized = UNINITIALIZED;
        if (result == uninitialized) {
            synchronized (this) {
                result = this.value;
                if (result == uninitialized) {
                    result = this.delegate.get();
                    this.value = result;
                    // Dropping the delegate lets it be garbage collected once the value is stored.
                    this.delegate = null;
                }
            }
        }
        return result;
    }
}
