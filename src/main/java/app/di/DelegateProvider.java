/*
 * Provider whose real source is attached once, after construction, so the object can be handed out
 * before its delegate exists. get fails with IllegalStateException until setDelegate runs;
 * setDelegate rejects null and any second call.
 */
package app.di;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DelegateProvider<T> implements Factory<T> {
    private Provider<T> delegate;

    @Override
    public T get() {
        if (this.delegate == null) {
            throw new IllegalStateException();
        }
        return this.delegate.get();
    }

    public void setDelegate(Provider<T> provider) {
        if (provider == null) {
            throw new IllegalArgumentException();
        }
        if (this.delegate != null) {
            throw new IllegalStateException();
        }
        this.delegate = provider;
    }
}
