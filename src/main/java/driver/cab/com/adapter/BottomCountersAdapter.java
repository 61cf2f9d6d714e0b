/*
 * Shows dashboard counters as tiles, each with a count padded to two digits and a name. Tapping a
 * tile routes by its exact name: some names start another activity, others ask the fragment's host
 * activity, cast to MainScreenActivity, to swap in a fragment. setData swaps the whole list and
 * rebinds every tile.
 */
package driver.cab.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.R;
import driver.cab.com.models.CounterObject;
import driver.cab.com.ui.GoToMarketPlaceActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.fragments.MainFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.UserData;

import java.util.ArrayList;
import java.util.List;

public class BottomCountersAdapter extends RecyclerView.Adapter<BottomCountersAdapter.ViewHolder> {
    private List<CounterObject> results;
    private Context mContext;
    private MainFragment fragment;
    private OnClickItemListener listener;

    /**
     * The fragment's activity must be a MainScreenActivity, or the casts in the click handler
     * throw ClassCastException.
     */
    public BottomCountersAdapter(Context context, MainFragment fragment, List<CounterObject> results) {
        this.mContext = context;
        this.results = results;
        this.fragment = fragment;
    }

    /**
     * Keeps the passed list itself and rebinds every tile. A null list is allowed, since
     * getItemCount then returns 0.
     */
    public void setData(List<CounterObject> results) {
        this.results = new ArrayList<>();
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public BottomCountersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.counters_list_items, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BottomCountersAdapter.ViewHolder holder, int position) {
        final CounterObject object = results.get(position);
        // Values under ten get a leading zero, so 7 shows as "07" while 12 stays "12".
        String countStr = object.getValue() < 10 ? "0" + object.getValue() : "" + object.getValue();
        holder.count.setText(countStr);
        holder.text.setText(object.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The match is exact and case-sensitive. A name not listed here does nothing when
                // tapped.
                switch (object.getName()) {
                    case "Cancelled":
                        // "Cancelled" and "Completed" open the same done-trips screen for the
                        // signed-in profile id, with the filters "Cancelled" and "Finished"
                        // respectively.
                        ActivityUtils.startMyTodaysDoneTripsActivity(holder.itemView.getContext(), UserData.getProfileInfo(mContext).getId(), "Cancelled");
                        break;
                    // "Assigned" and "Upcoming" ask the host to show the assigned fragment at
                    // index 0 and 1 respectively.
                    case "Assigned":
                        ((MainScreenActivity) fragment.getActivity()).replaceAssignedFragmentAndRefreshAdaptor(0);
                        break;
                    case "Completed":
                        ActivityUtils.startMyTodaysDoneTripsActivity(holder.itemView.getContext(), UserData.getProfileInfo(mContext).getId(), "Finished");
                        break;
                    case "Upcoming":
                        ((MainScreenActivity) fragment.getActivity()).replaceAssignedFragmentAndRefreshAdaptor(1);
                        break;
                    case "Nearby Deliveries":
                        ((MainScreenActivity) fragment.getActivity()).replaceDeliveriesFragmentAndRefreshAdaptor();
                        break;
                    case "Marketplace":
                        // Started from the adapter's own context rather than from the tapped
                        // view's context.
                        mContext.startActivity(new Intent(mContext, GoToMarketPlaceActivity.class));
                        break;
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnClickItemListener listener;

        public TextView count;
        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            count = (TextView) itemView.findViewById(R.id.count);
            text = (TextView) itemView.findViewById(R.id.text);
        }

        public void setListener(OnClickItemListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onClickItem(getLayoutPosition());

        }

    }

    /**
     * A null list counts as zero tiles.
     */
    @Override
    public int getItemCount() {
        if (results != null) {
            return results.size();
        }
        return 0;
    }

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(int position);
    }

    /**
     * Returns the list currently held, which is the one last passed in.
     */
    public List<CounterObject> getData() {
        return results;
    }
}
