/*
 * Builds a read-only snapshot for one device address, taking the registration flag and stored name
 * from the app's device database, or a fixed default name when the address is not saved.
 */
package am.vvsoft.yecup.models.devices;

import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.models.DeviceDatabase;

public class DeviceInfo {

    public final String address;
    public final String name;
    public final boolean registered;

    public DeviceInfo(String address) {
        this.address = address;
        final DeviceDatabase database = App.getComponent().getDeviceDatabase();
        registered = database.isSaved(address);

        if (registered) {
            this.name = database.findByAddress(address).deviceName;
        } else {
            this.name = "Yecup";
        }
    }
}
