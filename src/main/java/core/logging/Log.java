/*
 * Passes format strings and arguments to Timber at info and warning levels.
 */
package core.logging;

import timber.log.Timber;

/** Info and warning lines through Timber. */
public class Log {
    public static void info(String format, Object... args) {
        Timber.i(format, args);
    }

    public static void warn(String format, Object... args) {
        Timber.w(format, args);
    }
}
