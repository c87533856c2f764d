/*
 * Shows the temperatures kept in FavoriteStore, one row each, read from the store at count and
 * bind time. Taps and long presses act only while editable is true, which setEditable switches. A
 * tap announces the selection on the default EventBus, and a long press deletes the favourite from
 * the store.
 */
package am.vvsoft.yecup.adapters;

import am.vvsoft.yecup.R;
import am.vvsoft.yecup.events.FavoriteEvent;
import am.vvsoft.yecup.storage.FavoriteStore;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

/**
 * Favourite temperatures from FavoriteStore. While editable, a tap selects one and a long press
 * removes it; otherwise both do nothing.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {
    private boolean editable = false;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FavoriteViewHolder holder = new FavoriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false));
        holder.itemView.setOnClickListener(view -> {
            if (editable) {
                // The event carries the bound temperature and the row's adapter position, both
                // read at tap time rather than when the holder was made.
                EventBus.getDefault().post(new FavoriteEvent(FavoriteEvent.FavoriteAction.FAVORITE_SELECTED, holder.temperature, holder.getAdapterPosition()));
            }
        });
        holder.itemView.setOnLongClickListener(view -> {
            if (editable) {
                FavoriteStore.getInstance().removeFavorite(holder.temperature);
            }
            // Returning editable marks the long press as consumed only when it removed something.
            return editable;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        // Kept on the holder so both listeners send the bound value; with a stored 40 the row
        // reads 40°.
        holder.temperature = FavoriteStore.getInstance().getFavorite(position).temperature;
        holder.temperatureText.setText(String.format(holder.itemView.getContext().getString(R.string.temperature_format), holder.temperature));
    }

    @Override
    public int getItemCount() {
        return FavoriteStore.getInstance().getFavoriteCount();
    }

    static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        int temperature;
        final TextView temperatureText;

        FavoriteViewHolder(View itemView) {
            super(itemView);
            temperatureText = (TextView) itemView.findViewById(R.id.tvTemperature);
        }
    }
}
