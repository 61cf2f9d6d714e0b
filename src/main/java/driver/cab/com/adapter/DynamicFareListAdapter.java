/*
 * Binds FareCalculationsBean items to rows of label and amount. setData swaps the list but does
 * not notify the RecyclerView, so the caller must call a notify method afterwards for the rows to
 * change.
 */
package driver.cab.com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.DynamicFareModule.models.FareCalculationsBean;
import driver.cab.com.R;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Line items of a trip invoice: one row per fare part with its amount in dollars.
 */
public class DynamicFareListAdapter extends RecyclerView.Adapter<DynamicFareListAdapter.ViewHolder> {

    /**
     * Never null: both entry points replace null with an empty list, so getItemCount returns 0
     * instead of failing.
     */
    private List<FareCalculationsBean> data;

    public DynamicFareListAdapter(List<FareCalculationsBean> data) {
        this.data = data != null ? data : new ArrayList<>();
    }

    public void setData(List<FareCalculationsBean> data) {
        this.data = data != null ? data : new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_fare_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FareCalculationsBean bean = data.get(position);
        holder.label.setText(bean.getLabel());
        // A negative value (the miscellaneous correction) keeps its sign in front of the dollar sign.
        double value = bean.getValue();
        // The sign is taken off before rounding with Utils.roundTwoDigits: -3.5 shows as "- $ "
        // plus the rounded 3.5, and 12 shows as "$ " plus the rounded 12.
        holder.value.setText((value < 0 ? "- $ " : "$ ") + Utils.roundTwoDigits(Math.abs(value)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView value;

        ViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            value = view.findViewById(R.id.value);
        }
    }
}
