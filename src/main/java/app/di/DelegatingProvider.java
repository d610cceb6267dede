/*
 * Forwards each get call to the provider currently held in the volatile delegate field, which must
 * be non-null before the first call.
 */
package app.di;

import app.callback.Lock;
import app.support.Builder;
import app.inject.Provider;

public final class DelegatingProvider implements Provider {
    public static final Builder DEFAULT_CONFIG = new Builder(28);
    public static final Lock DEFAULT_LOCK = new Lock(2);
    public Builder builder;
    public volatile Provider delegate;

    public final Object get() {
        return this.delegate.get();
    }
}
