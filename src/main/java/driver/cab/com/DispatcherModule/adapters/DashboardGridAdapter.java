/*
 * Shows dashboard tiles in a RecyclerView, each with a name, a count and an icon chosen by
 * matching the tile's name exactly. Tapping a tile looks its name up again and opens the matching
 * screen through ActivityUtils, or shows a "Work In Progress" toast when no case matches. The list
 * is replaced as a whole by setData or setFilter, and each of them redraws every row with
 * notifyDataSetChanged.
 */
package driver.cab.com.DispatcherModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.DispatcherModule.models.ResponseDispatcherDashboard;
import driver.cab.com.R;
import driver.cab.com.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list reference it is given, not a copy, so changes the caller makes to that list show
 * only after a notify call.
 */
public class DashboardGridAdapter extends RecyclerView.Adapter<DashboardGridAdapter.RecyclerViewHolders> {
    private List<ResponseDispatcherDashboard.DashboardItems> itemList;
    private Context context;

    public DashboardGridAdapter(Context context, List<ResponseDispatcherDashboard.DashboardItems> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still gives the row its layout params.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_card_items_new, parent, false);
        RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holders, final int position) {
        holders.txtTV.setText(itemList.get(position).getName());

        String str = "";

        // Counts below 10 get a leading zero so that tiles line up: a value of 7 shows "07" and 12
        // shows "12".
        if (itemList.get(position).getValue() < 10) {
            str = "0" + itemList.get(position).getValue();
        } else {
            str = itemList.get(position).getValue() + "";
        }

        holders.countTV.setText(str);

        // Matching is exact and case-sensitive. "Private Pay" and every unmatched name share the
        // trips_in_progress icon, so a new tile name shows that icon until a case is added.
        switch (itemList.get(position).getName()) {
            case "Work In Progress":
                holders.img.setImageResource(R.drawable.work_in_progress);
                break;

            case "Fleet":
                holders.img.setImageResource(R.drawable.fleet);
                break;

            case "Active Drivers":
                holders.img.setImageResource(R.drawable.driver_circlized);
                break;

                case "B Legs": {
                    holders.img.setImageResource(R.drawable.leb_b_trips);
                    break;
                }

            case "Trips in Progress":
                holders.img.setImageResource(R.drawable.trips_in_progress);
                break;

            case "Future Trips":
                holders.img.setImageResource(R.drawable.future_cal_icon);
                break;

                case "Private Pay": {
                    holders.img.setImageResource(R.drawable.trips_in_progress);
                    break;
                }

            case "Approaching Trips":
                holders.img.setImageResource(R.drawable.approaching_icon);
                break;

            case "Past Trips":
                holders.img.setImageResource(R.drawable.past_trips2);
                break;

            case "Forwarded Trips":
                holders.img.setImageResource(R.drawable.fwd_dashboard);
                break;


            case "Marked Ready":
                holders.img.setImageResource(R.drawable.marked_ready_bashdoard);
                break;

            default:
                holders.img.setImageResource(R.drawable.trips_in_progress);
                break;
        }

        // Reads the name from the current list at click time, using the position captured when the
        // row was bound.
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (itemList.get(position).getName()) {

                    // Even though default is written first, Java runs it only when no case below
                    // matches, so unknown names fall back to the toast.
                    default:
                        Toast.makeText(context, "Work In Progress", Toast.LENGTH_SHORT).show();
                        break;

                    case "Fleet":
                        ActivityUtils.startFleetListActivity(context, true);
                        break;

                    case "Past Trips":
                        ActivityUtils.startPastTripsActivity(context);
                        break;

                    case "Active Drivers":
                        ActivityUtils.startActiveDriversListActivity(context, true);
                        break;

                    case "Trips in Progress":
                        // "ALL" is passed as the trips-in-progress filter, and "B Legs" below
                        // opens the all-trips screen with its flag set to true.
                        ActivityUtils.startTripsInProgressActivity(context, "ALL");
                        break;

                    case "Future Trips":
                        ActivityUtils.startFutureTripsActivity(context);
                        break;

                    case "Approaching Trips":
                        ActivityUtils.startApproachingTripsActivity(context);
                        break;


                    case "Forwarded Trips":
                        ActivityUtils.startForwardedTripsListActivity(context);
                        break;

                        case "B Legs":
                            ActivityUtils.startAllTripsActivity(context, true);
                            break;

                            case "Private Pay":
                                ActivityUtils.startPrivatePayTripsActivity(context);
                                break;

                    case "Marked Ready":
                        ActivityUtils.startMarkedReadyTripsActivity(context);
                        break;
                }
            }
        });

    }

    /**
     * Swaps in the new list and rebinds every visible tile, because no diff is computed.
     */
    public void setData(List<ResponseDispatcherDashboard.DashboardItems> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up the icon, count and name views once per inflated row, so binding can reuse them.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder {
        public TextView txtTV, countTV;
        public ImageView img;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img1);
            countTV = itemView.findViewById(R.id.count_tv);
            txtTV = itemView.findViewById(R.id.txt_tv);
        }
    }


    /**
     * Adopts newList as the backing list and redraws every tile, which has the same effect as
     * setData.
     */
    public void setFilter(List<ResponseDispatcherDashboard.DashboardItems> newList) {
        itemList = new ArrayList<>();
        itemList = newList;
        notifyDataSetChanged();

    }

}
