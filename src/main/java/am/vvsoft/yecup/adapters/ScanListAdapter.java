/*
 * Lists the cups the scan has found, reading names and addresses straight from the DeviceList held
 * by the component, and reports a tapped row's address to the OnScanClickListener. It registers
 * itself as that list's listener when built and turns each added or removed index into the
 * matching RecyclerView notification. Rows reuse the item_device layout and DeviceListAdapter's
 * holder.
 */
package am.vvsoft.yecup.adapters;

import am.vvsoft.yecup.R;
import am.vvsoft.yecup.application.App;
import am.vvsoft.yecup.models.DeviceList;
import am.vvsoft.yecup.models.devices.DeviceInfo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Cups found by the scan, from the shared DeviceList, which it follows as its listener; a tap hands
 * the cup's address to the listener.
 */
public class ScanListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> implements DeviceList.DeviceListListener {

    public interface OnScanClickListener {
        void onScanItemClick(String address);
    }

    private final OnScanClickListener listener;
    private final DeviceList deviceList;

    public ScanListAdapter(OnScanClickListener listener) {
        this.listener = listener;
        deviceList = App.getComponent().getDeviceList();
        // Registered in the constructor so additions made from the first scan result on already
        // reach this adapter.
        deviceList.setListener(this);
    }

    @Override
    public DeviceListAdapter.DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DeviceListAdapter.DeviceViewHolder holder = new DeviceListAdapter.DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false));
        holder.itemView.setOnClickListener(view -> listener.onScanItemClick(holder.address));
        return holder;
    }

    @Override
    public void onBindViewHolder(DeviceListAdapter.DeviceViewHolder holder, int position) {
        DeviceInfo info = deviceList.getDeviceAt(position);
        holder.bind(info.name, info.address);
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    @Override
    public void onDeviceAdded(int index) {
        // The index must be the device's position in deviceList, since getDeviceAt reads rows by
        // the same position.
        notifyItemInserted(index);
    }

    @Override
    public void onDeviceRemoved(int index) {
        notifyItemRemoved(index);
    }
}
