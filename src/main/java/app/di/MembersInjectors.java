/*
 * Helpers for members injectors: injectMembers runs an injector and returns the same instance for
 * chaining, and noOp hands out one shared injector that only rejects a null target.
 */
package app.di;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

public final class MembersInjectors {
    public static <T> T injectMembers(MembersInjector<T> membersInjector, T instance) {
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static <T> MembersInjector<T> noOp() {
        // The unchecked cast works for every T, because the shared injector only checks for null
        // and never reads the instance's type.
        return (MembersInjector<T>) NoOpMembersInjector.INSTANCE;
    }

    public static void checkInjectionTarget(Object instance) {
        Preconditions.checkNotNull(instance, "Cannot inject members into a null reference");
    }

    private enum NoOpMembersInjector implements MembersInjector<Object> {
        INSTANCE;

        @Override
        public void injectMembers(Object instance) {
            MembersInjectors.checkInjectionTarget(instance);
        }
    }
}
