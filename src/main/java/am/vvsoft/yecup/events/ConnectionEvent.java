/*
 * Carries a connection or scanner event with an optional message, and keeps the most recently
 * constructed event in a static field so it can be read later.
 */
package am.vvsoft.yecup.events;

public class ConnectionEvent {

    // Most recently created event.
    private static ConnectionEvent instance = null;

    public enum EventType {
        EVENT_READY,
        EVENT_CONNECTED,
        EVENT_CONNECTING,
        EVENT_DISCONNECTING,
        EVENT_DISCONNECTED,
        EVENT_SCANNER_FOUND,
        EVENT_SCANNER_LOST,
        EVENT_SCANNER_STOPPED,
        EVENT_SCANNER_STARTED,
        EVENT_ERROR;
    }

    public final EventType type;
    public final String message;

    public ConnectionEvent(EventType type) {
        // The message defaults to an empty string, never null.
        this(type, "");
    }

    public ConnectionEvent(EventType type, String message) {
        this.type = type;
        this.message = message;
        // Every construction replaces the static instance, so getInstance returns the latest
        // event, and hasInstance is false only before the first event is built.
        instance = this;
    }

    public static ConnectionEvent getInstance() {
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }
}
