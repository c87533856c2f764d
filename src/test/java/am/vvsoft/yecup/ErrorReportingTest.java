/*
 * Checks that ErrorLog reaches the device log at error level and also the remote log, while info
 * and warnings from core.logging.Log reach only the device log.
 */
package am.vvsoft.yecup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import logging.core.ErrorLog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

public class ErrorReportingTest extends AppTestCase {

    /** The remote log stand-in writes what it is handed to the device log under this tag. */
    private static List<LogItem> remote() {
        return ShadowLog.getLogsForTag("RemoteLog");
    }

    /**
     * Returns the first log line from any tag that starts with the message, and fails the test if
     * there is none.
     */
    private static LogItem logged(String message) {
        for (LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(message)) {
                return item;
            }
        }
        throw new AssertionError("not logged: " + message);
    }

    @Test
    public void errorsReachRemoteLog() {
        ErrorLog.log(new IllegalStateException("cup lost"));
        assertEquals(Log.ERROR, logged("Error: cup lost").type);
        assertEquals(1, remote().size());
        String reported = remote().get(0).msg;
        // The report names the class and method that logged, here ErrorLog.log, after the app
        // version in brackets.
        assertTrue(reported, reported.startsWith("[1.0] logging.core.ErrorLog:log "));
        assertTrue(reported, reported.contains(" - Error: cup lost"));
    }

    @Test
    public void infoAndWarningsStayOnTheDevice() {
        core.logging.Log.info("cup %s", "found");
        core.logging.Log.warn("cup %s", "slow");
        assertEquals(Log.INFO, logged("cup found").type);
        assertEquals(Log.WARN, logged("cup slow").type);
        // Only errors reach the remote log.
        assertEquals(0, remote().size());
    }
}
