/*
 * Caches the first value from a wrapped provider and returns it on every later get. The instance
 * field starts at a private sentinel; get reads it without a lock and, while it is still the
 * sentinel, locks and checks again, so the factory runs at most once. Both fields are volatile so
 * the unlocked read sees a fully set value. scoped and lazy avoid wrapping a provider that already
 * has these properties.
 */
package app.di;

import dagger.Lazy;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ScopedProvider<T> implements Lazy<T>, Provider<T> {
    /**
     * A private sentinel rather than null, so a factory that returns null is cached like any other
     * value.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider<T> factory;
    private volatile Object instance = UNINITIALIZED;

    @Override
    public T get() {
        Object obj = this.instance;
        if (obj == UNINITIALIZED) {
            synchronized (this) {
                obj = this.instance;
                if (obj == UNINITIALIZED) {
                    obj = this.factory.get();
                    Object obj2 = this.instance;
                    // factory.get() may re-enter get on the same thread, since the lock is
                    // reentrant, and store a value first; that is accepted only when it is the
                    // same object.
                    if (!(obj2 == UNINITIALIZED || obj2 == obj)) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj2 + " & " + obj + ". This is likely due to a circular dependency.");
                    }
                    this.instance = obj;
                    // Once instance leaves the sentinel the factory is never read again, so
                    // dropping it lets it be collected.
                    this.factory = null;
                }
            }
        }
        return (T) obj;
    }

    private ScopedProvider(Provider<T> provider) {
        assert provider != null;
        this.factory = provider;
    }

    public static <T> Provider<T> scoped(Provider<T> provider) {
        Preconditions.checkNotNull(provider);
        // An existing ScopedProvider is returned as is, avoiding a second layer of caching.
        return provider instanceof ScopedProvider ? provider : new ScopedProvider(provider);
    }

    public static <T> Lazy<T> lazy(Provider<T> provider) {
        if (provider instanceof Lazy) {
            // Any provider that already implements Lazy is returned unchanged, not only a
            // ScopedProvider.
            return (Lazy) provider;
        } else {
            return new ScopedProvider(Preconditions.checkNotNull(provider));
        }
    }
}
