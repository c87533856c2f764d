/*
 * Immutable event that pairs a control action (power, favorite or value change) with an integer
 * value.
 */
package am.vvsoft.yecup.events;

public class ControlEvent {

    public enum ControlAction {
        EVENT_POWER,
        EVENT_FAVORITE,
        EVENT_VALUE_CHANGED
    }

    public final ControlAction action;
    public final int value;

    public ControlEvent(ControlAction action, int value) {
        this.action = action;
        this.value = value;
    }
}
