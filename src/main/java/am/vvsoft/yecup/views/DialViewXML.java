/*
 * Wraps the DialView with three readouts and fills them from the DeviceState that the shared
 * DeviceHolder currently holds, showing no_value whenever there is none. Callers refresh each part
 * through its update method. setEnabled also refreshes the central readout, which is how it
 * switches between target and water. As the dial's observer it echoes dragged values into the
 * readout, copies the dial's colour and posts a ControlEvent when a value is committed.
 */
package am.vvsoft.yecup.views;

import am.vvsoft.yecup.R;
import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.events.ControlEvent;
import am.vvsoft.yecup.models.devices.DeviceState;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

/**
 * The temperature dial with its readouts, filled from the shared DeviceHolder. The central readout
 * shows the target while enabled and the water temperature while disabled.
 */
public class DialViewXML extends FrameLayout implements DialView.DialObserver {
    private final DialView dial;
    private final TextView displayText;
    private final TextView waterText;
    private final TextView peltierText;

    public DialViewXML(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this layout, so the children found below belong to this view.
        LayoutInflater.from(context).inflate(R.layout.view_dial, this, true);
        dial = (DialView) findViewById(R.id.dial);
        displayText = (TextView) findViewById(R.id.tvDisplay);
        waterText = (TextView) findViewById(R.id.tvWater);
        peltierText = (TextView) findViewById(R.id.tvPeltier);
        dial.setObserver(this);
    }

    private DeviceState getDevice() {
        return App.getComponent().getDeviceHolder().getDevice();
    }

    private String formatTemperature(int temperature) {
        return String.format(getContext().getString(R.string.temperature_format), temperature);
    }

    /**
     * With no device the dial keeps its last value.
     */
    public void updateTargetTemperature() {
        DeviceState device = getDevice();
        if (device != null) {
            dial.setValue((float) device.getTargetTemperature());
        }
    }

    public void updateWaterTemperature() {
        DeviceState device = getDevice();
        waterText.setText(device == null ? getContext().getString(R.string.no_value)
                : String.format(getContext().getString(R.string.water_format), device.getWaterTemperature()));
    }

    public void updatePeltier() {
        DeviceState device = getDevice();
        int text = R.string.no_value;
        // Any state other than 2 or 3 reads as off.
        if (device != null) {
            // 1 off, 2 heating, 3 cooling
            text = device.getPeltierState() == 2 ? R.string.peltier_heating
                    : device.getPeltierState() == 3 ? R.string.peltier_cooling : R.string.peltier_off;
        }
        peltierText.setText(text);
    }

    public void updateDisplay() {
        DeviceState device = getDevice();
        if (device == null) {
            displayText.setText(R.string.no_value);
        } else {
            // For example, powered off with the water at 35 it shows 35°, and powered on with a
            // target of 40 it shows 40°.
            displayText.setText(formatTemperature(isEnabled() ? device.getTargetTemperature() : device.getWaterTemperature()));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The dial's enabled state follows this view's, and the readout switches its source right
        // away.
        super.setEnabled(enabled);
        dial.setEnabled(enabled);
        updateDisplay();
    }

    @Override
    public void onValueChanged(int newValue) {
        // while disabled the readout follows the water temperature
        if (isEnabled()) {
            displayText.setText(formatTemperature(newValue));
        }
    }

    @Override
    public void onValueCommitted(int newValue) {
        // The committed value goes out on the EventBus as EVENT_VALUE_CHANGED; after a drag that
        // commits 25, the cup receives 25.
        EventBus.getDefault().post(new ControlEvent(ControlEvent.ControlAction.EVENT_VALUE_CHANGED, newValue));
    }

    @Override
    public void onColorChanged(int color) {
        displayText.setTextColor(color);
    }
}
