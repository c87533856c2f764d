/*
 * Shows the cups kept in DeviceStore as rows of name and address and reports a tapped row's
 * address to the OnDeviceClickListener given at construction. The adapter keeps no copy of the
 * list: the count and each bound row are read from DeviceStore.getInstance() at the moment
 * RecyclerView asks, so the rows match the store as of the last refresh. Its DeviceViewHolder is
 * also used by ScanListAdapter, which reaches the package-private bind from the same package.
 */
package am.vvsoft.yecup.adapters;

import am.vvsoft.yecup.R;
import am.vvsoft.yecup.models.devices.DeviceItem;
import am.vvsoft.yecup.storage.DeviceStore;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Saved cups from DeviceStore; a tap hands the cup's address to the listener.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    public interface OnDeviceClickListener {
        void onDeviceClick(String address);
    }

    private final OnDeviceClickListener listener;

    public DeviceListAdapter(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DeviceViewHolder holder = new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false));
        // The listener is set once per holder and reads holder.address at tap time, so a recycled
        // row reports the address it is bound to now; address is null until the first bind.
        holder.itemView.setOnClickListener(view -> listener.onDeviceClick(holder.address));
        return holder;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        DeviceItem item = DeviceStore.getInstance().getDeviceRecordAt(position);
        holder.bind(item.deviceName, item.address);
    }

    @Override
    public int getItemCount() {
        return DeviceStore.getInstance().getDeviceCount();
    }

    /**
     * A row of item_device: a cup's name and address. The scan list uses it too.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public String address;
        private final TextView nameText;
        private final TextView addressText;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            addressText = (TextView) itemView.findViewById(R.id.tvAddress);
        }

        void bind(String name, String address) {
            this.address = address;
            nameText.setText(name);
            addressText.setText(address);
        }
    }
}
