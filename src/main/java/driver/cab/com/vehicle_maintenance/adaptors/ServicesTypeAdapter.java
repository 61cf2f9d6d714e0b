/*
 * Shows maintenance service types as checkbox rows and leaves what a tap means to a subclass.
 * onBindViewHolder sets each row's text and checked state from its item and installs a click
 * listener. The listener reports three things to onClickItem: the row's current adapter position,
 * the checkbox state after the tap and the item at that position. Binding, counting and the
 * listener all read the same list reference, so setData changes what all three see.
 */
package driver.cab.com.vehicle_maintenance.adaptors;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.R;
import driver.cab.com.communication.models.MaintenanceServicesTypes;

import java.util.List;

/**
 * Checkable list of maintenance service types. A tap reports the row, its new checked state and
 * the item to onClickItem; the row shows the item's own checked flag.
 */
public abstract class ServicesTypeAdapter extends RecyclerView.Adapter<ServicesTypeAdapter.ViewHolder> {

    private final Activity activity;
    private List<MaintenanceServicesTypes> list;

    public ServicesTypeAdapter(Activity activity, List<MaintenanceServicesTypes> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Called after the CheckBox has toggled itself, so checked is the new state. The adapter never
     * writes the item's flag, and a later rebind restores whatever item.isChecked() returns.
     */
    protected abstract void onClickItem(int position, boolean checked, MaintenanceServicesTypes item);

    /**
     * Swaps the list reference only; rows already on screen keep their content until the adapter
     * is told the data changed.
     */
    public void setData(List<MaintenanceServicesTypes> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_service_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MaintenanceServicesTypes item = list.get(position);
        holder.check.setText(item.getName());
        // Set on every bind because holders are recycled, and a reused CheckBox would otherwise
        // keep the previous row's state.
        holder.check.setChecked(item.isChecked());
        holder.check.setOnClickListener(v -> {
            // The position is read at click time rather than taken from position, since rows can
            // move after binding. NO_POSITION means the holder is no longer tied to a row, so the
            // tap is dropped.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION)
                onClickItem(index, holder.check.isChecked(), list.get(index));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.service_check);
        }
    }
}
