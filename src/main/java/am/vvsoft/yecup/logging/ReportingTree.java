/*
 * Timber tree that logs like the debug tree but tags each line with the caller's class, method and
 * line number. It also passes every message at error priority or above, joined as "tag - message",
 * to a_2's a, on an a_2 built from the constructor's two strings.
 */
package am.vvsoft.yecup.logging;

import android.util.Log;

import java.util.Locale;

public class ReportingTree extends timber.log.Timber.DebugTree {
    private org.c.a.a_2 logger;

    public ReportingTree(String apiKey, String version) {
        logger = new org.c.a.a_2(apiKey, version);
    }

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        return String.format(Locale.US, "%s:%s %d", element.getClassName(), element.getMethodName(), element.getLineNumber());
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        super.log(priority, tag, message, t);
        // errors and above are also handed to the remote logger
        if (priority >= Log.ERROR) {
            logger.a(tag + " - " + message);
        }
    }
}
