/*
 * Database row of a saved device: its address key and display name.
 */
package am.vvsoft.yecup.models.devices;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DeviceItem extends BaseModel {
    public String address;

    public String deviceName;
}
