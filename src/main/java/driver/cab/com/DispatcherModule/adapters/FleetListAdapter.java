/*
 * Lists fleet vehicles, showing each car number, the name of the driver assigned to it, its
 * tracking number and an icon for its vehicle type. Tapping a vehicle that has a driver hands it
 * to the fragment's checkDriverIsFree. Tapping one without a driver opens the active-drivers list
 * for that vehicle. An optional empty-state view is shown or hidden whenever getItemCount runs,
 * and subclasses must supply onClickListener.
 */
package driver.cab.com.DispatcherModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.DispatcherModule.ui.fragments.FleetFragment;
import driver.cab.com.R;
import driver.cab.com.communication.models.Fleet;
import driver.cab.com.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FleetListAdapter extends RecyclerView.Adapter<FleetListAdapter.ViewHolder> {

    private Context context;
    private List<Fleet> data;
    private View empty;
    private FleetFragment mFragment;

    /**
     * context is needed to read the vehicle-type strings used for icon matching, and mFragment
     * receives taps on vehicles that already have a driver.
     */
    public FleetListAdapter(Context context,FleetFragment mFragment, List<Fleet> data) {
        this.context = context;
        this.data = data;
        this.mFragment = mFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fleet_list_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.number.setText(data.get(position).getDriverCarNumber());
        // The blank branch is needed because a recycled holder would otherwise keep the previous
        // vehicle's driver text.
        if (data.get(position).getDriver() != null) {
            holder.assignedTo.setText("Assigned To: " + data.get(position).getDriver().getDisplayName());
        } else
            holder.assignedTo.setText("");

        // The vehicle type is compared, ignoring case, against string resources in order, and the
        // first match wins. Both stretcher strings give the same icon, and comp_fleet and any
        // unmatched type both get dumycar2.
        if (data.get(position).getDriverCar().equalsIgnoreCase(context.getResources().getString(R.string.standard))) {
            holder.cabImage.setImageResource(R.drawable.standarcab);
        } else if (data.get(position).getDriverCar().equalsIgnoreCase(context.getResources().getString(R.string.stretcher))) {
            holder.cabImage.setImageResource(R.drawable.ic_strecher);
        } else if (data.get(position).getDriverCar().equalsIgnoreCase(context.getResources().getString(R.string.stretcher_simple))) {
            holder.cabImage.setImageResource(R.drawable.ic_strecher);
        } else if (data.get(position).getDriverCar().equalsIgnoreCase(context.getResources().getString(R.string.premium))) {
            holder.cabImage.setImageResource(R.drawable.premiumcab);
        } else if (data.get(position).getDriverCar().equalsIgnoreCase(context.getResources().getString(R.string.suv_new))) {
            holder.cabImage.setImageResource(R.drawable.plus_veh);
        } else if (data.get(position).getDriverCar().equalsIgnoreCase(context.getResources().getString(R.string.plus))) {
            holder.cabImage.setImageResource(R.drawable.wav_new_active);
        }
        else if (data.get(position).getDriverCar().equalsIgnoreCase(context.getResources().getString(R.string.comp_fleet))) {
            holder.cabImage.setImageResource(R.drawable.dumycar2);
        }

        else {
            holder.cabImage.setImageResource(R.drawable.dumycar2);
        }


        holder.trackingNo.setText(data.get(position).getVehicleTrackingNumber());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether a driver is assigned is checked at click time, against the list as it is
                // then.
                if (data.get(position).getDriver() != null){
                    mFragment.checkDriverIsFree(data.get(position));
                }
                else
                    ActivityUtils.startActiveDriversListActivity(holder.itemView.getContext(), data.get(position));
            }
        });
    }

    /**
     * Makes newList the backing list and redraws all rows.
     */
    public void setFilter(List<Fleet> newList) {
        data = new ArrayList<>();
        data = newList;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so the empty view stays in step with the list: a size of
        // 0 shows it and any other size hides it. This only happens if setEmpty was called first.
        if (empty != null) {
            empty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        }
        return data.size();
    }

    /**
     * Caches the row's views once per inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView number, assignedTo,trackingNo;
        public ImageView cabImage;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            number = (TextView) view.findViewById(R.id.num);
            assignedTo = (TextView) view.findViewById(R.id.assigned_to);
            cabImage = (ImageView) view.findViewById(R.id.cab_image);
             trackingNo = (TextView) view.findViewById(R.id.tracking_no);

        }
    }

    /**
     * Registers the view shown when the list is empty. It can be null, which disables the
     * toggling.
     */
    public void setEmpty(View empty) {
        this.empty = empty;
    }

    /**
     * Abstract hook that subclasses must implement.
     */
    public abstract void onClickListener(Fleet data);
}
