package driver.cab.com.DynamicFareModule.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.R;
import driver.cab.com.communication.models.TargetLocation;

import java.util.List;

/**
 * Extra stop addresses of a trip. Each row can be removed unless the list is read only; with
 * showAddRow a last row asks for one more stop through onAddAddress. The list is changed in place,
 * so its size stays the caller's stop count.
 */
public abstract class AdditionalWaitTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_STOP = 0;
    private static final int TYPE_ADD = 1;

    private final List<TargetLocation> stops;
    private final boolean readOnly;
    private final boolean showAddRow;

    public AdditionalWaitTimeAdapter(List<TargetLocation> stops, boolean readOnly, boolean showAddRow) {
        this.stops = stops;
        this.readOnly = readOnly;
        this.showAddRow = showAddRow;
    }

    /**
     * The add row was tapped; the caller picks a location and adds it to the list.
     */
    protected abstract void onAddAddress();

    @Override
    public int getItemViewType(int position) {
        return position < stops.size() ? TYPE_STOP : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType == TYPE_STOP ? R.layout.item_additional_stop : R.layout.item_add_stop, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener(v -> onAddAddress());
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.address)).setText(stops.get(position).getAddress());
        View remove = holder.itemView.findViewById(R.id.remove);
        remove.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        remove.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && index < stops.size()) {
                stops.remove(index);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return stops.size() + (showAddRow && !readOnly ? 1 : 0);
    }
}
