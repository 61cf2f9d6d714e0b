/*
 * Shows each TripCheckList as a title with a filled or empty checkbox image. A tap flips the
 * item's isSelected in the caller's list, redraws just that row, and only then asks the dialog to
 * recount, so setCountTV sees the new flag. The dialog and this adapter work on the same item
 * objects.
 */
package driver.cab.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.R;
import driver.cab.com.communication.models.TripCheckList;
import driver.cab.com.dialog.TripChecklistDialog;

import java.util.List;

/**
 * Rows of the pre-trip checklist. A tap ticks or unticks the item and updates the dialog's
 * counter.
 */
public class TripChecklistAdapter extends RecyclerView.Adapter<TripChecklistAdapter.ViewHolder> {

    private final Activity activity;
    private final TripChecklistDialog dialog;
    /**
     * Kept by reference: the flags flipped here are the ones the dialog counts.
     */
    private final List<TripCheckList> data;

    public TripChecklistAdapter(Activity activity, TripChecklistDialog dialog, List<TripCheckList> data) {
        this.activity = activity;
        this.dialog = dialog;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.trip_checklist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TripCheckList item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.checkbox.setImageResource(item.isSelected() ? R.drawable.check_box_filled : R.drawable.check_box_selection);
        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's current position at tap time rather than the one from binding,
            // since rows can move after they are bound; NO_POSITION means the row has no place in
            // the data right now, so the tap is dropped.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            TripCheckList clicked = data.get(pos);
            clicked.setSelected(!clicked.isSelected());
            // Redraws only this row, so its checkbox image follows the new flag.
            notifyItemChanged(pos);
            // Called after the flag flips, so the dialog counts the new state.
            dialog.setCountTV();
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView checkbox;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            checkbox = view.findViewById(R.id.checkbox);
        }
    }
}
