/*
 * Sends a throwable to Timber at error level, with its message prefixed by Error.
 */
package logging.core;

import timber.log.Timber;

/** Logs errors through Timber, so they also reach the planted ReportingTree. */
public class ErrorLog {
    public static void log(Throwable throwable) {
        Timber.e(throwable, "Error: %s", throwable.getMessage());
    }
}
