/*
 * Shows a list of drivers; each row has the name, car details, a status circle, active-trip count,
 * profile picture and a Google-miles label. Taps on the forward icon report to the subclass
 * through onClickListner with the tag "FWD", and taps on the miles prompt with the tag "MILES".
 * For dispatchers, a row tap opens that driver's active trips. The showMiles and showIndicator
 * flags control how rows bind, but only showIndicator redraws the list at once, so showMiles is
 * best set before rows are bound.
 */
package driver.cab.com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import driver.cab.com.R;
import driver.cab.com.communication.models.AssignDriverModel;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class MyAssignDriverListRecyclerViewAdapter extends RecyclerView.Adapter<MyAssignDriverListRecyclerViewAdapter.ViewHolder> {

    /**
     * Backing list, used as given; setFilter replaces it whole.
     */
    private List<AssignDriverModel> mValues;
    /**
     * While false, which is the default, the miles label is hidden on every row.
     */
    private boolean showMiles;
    private boolean isShowIndicator = true; // Default show red green black circle

    public MyAssignDriverListRecyclerViewAdapter(List<AssignDriverModel> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_assigndriverlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);

        if (showMiles) {
            // A miles value of 9999 hides the label; any other value is rounded and shown as ",
            // <value> Miles".
            if (mValues.get(position).getMiles() != 9999) {
                String miles = Utils.roundTwoDigits(mValues.get(position).getMiles());

                holder.miles.setText(", " + miles + " Miles");
                holder.miles.setVisibility(View.VISIBLE);
            } else {
                holder.miles.setVisibility(View.GONE);
            }
        } else {
            holder.miles.setVisibility(View.GONE);
        }

        holder.name.setText(mValues.get(position).getDisplayName());

        // Only the first status entry counts, so the status list must be non-empty. "online" gives
        // green, "buzy" gives red and anything else gives black, all compared ignoring case.
        if (mValues.get(position).getStatus().get(0).equalsIgnoreCase("online")) {
            holder.statusView.setBackgroundResource(R.drawable.circle_green);
        } else if (mValues.get(position).getStatus().get(0).equalsIgnoreCase("buzy")) {
            holder.statusView.setBackgroundResource(R.drawable.circle_red);
        } else {
            holder.statusView.setBackgroundResource(R.drawable.circle_black);
        }
        // E.g. 3 active trips shows "3 Trips"; zero or fewer leaves the text empty.
        if (mValues.get(position).getActiveTrips() > 0) {
            holder.status.setText(mValues.get(position).getActiveTrips() + " Trips");
        } else {
            holder.status.setText("");
        }
        // The radio button is always hidden here, though its checked state below still follows
        // isSelected.
        holder.selection.setVisibility(View.GONE);
        holder.fwd.setVisibility(View.VISIBLE);
        holder.fwd.setImageResource(R.drawable.ic_mini_fwd);

        holder.type.setText(mValues.get(position).getDriverCar());
        holder.carRegistration.setText(mValues.get(position).getDriverCarModel()+" "+mValues.get(position).getDriverCarNumber());

        // No load starts for a null or empty URL; any pending load is cancelled and the default
        // picture is shown instead.
        if (mValues.get(position).getProfileImageURL() != null && mValues.get(position).getProfileImageURL().length() > 0) {
            Picasso.get().load(mValues.get(position).getProfileImageURL()).
                    placeholder(R.drawable.profile_pic).into(holder.driverImage);
        } else {
            Picasso.get().cancelRequest(holder.driverImage);
            holder.driverImage.setImageResource(R.drawable.profile_pic);
        }

        if (mValues.get(position).isSelected()) {
            holder.selection.setChecked(true);
        } else {
            holder.selection.setChecked(false);
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a dispatcher profile opens the trips screen, and only when this driver has
                // at least one active trip; other taps do nothing.
                if (UserData.getProfileInfo(holder.itemView.getContext()).getProfileRole().equalsIgnoreCase("dispatcher")) {
                    if (mValues.get(position).getActiveTrips() > 0) {
                        ActivityUtils.startActiveDriverTripsActivity(holder.itemView.getContext(), mValues.get(position).get_id(), mValues.get(position).getDisplayName());
                    }
                }
            }
        });
        // Hands the bound position and record to the subclass, tagged "FWD".
        holder.fwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListner(position, mValues.get(position), "FWD");
            }
        });

        if (isShowIndicator) {
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        holder.googleMiles.setVisibility(View.VISIBLE);
        // Shows the stored Google-miles text if present; otherwise it shows the prompt string that
        // the click handler below checks for.
        if (mValues.get(position).getGoogleMiles() != null && mValues.get(position).getGoogleMiles().length() > 0) {
            holder.googleMiles.setText(mValues.get(position).getGoogleMiles());
        } else {
            holder.googleMiles.setText(holder.itemView.getContext().getResources().getString(R.string.see_gogle_miles));
        }

        holder.googleMiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports "MILES" only while the label still shows the prompt, so once a distance
                // is displayed further taps are ignored.
                if (holder.googleMiles.getText().toString().equalsIgnoreCase(holder.itemView.getContext().getResources().getString(R.string.see_gogle_miles))) {
                    onClickListner(position, mValues.get(position), "MILES");
                }
            }
        });
    }

    /**
     * showMiles or not
     * @param showMiles
     */
    public void showMiles(boolean showMiles) {
        // Does not call notifyDataSetChanged, so rows already on screen change only when they are
        // next bound.
        this.showMiles = showMiles;
    }

    public void setFilter(List<AssignDriverModel> dataFilter) {
        // Uses the given list itself, not a copy, and then redraws every row.
        mValues = new ArrayList<>();
        mValues = dataFilter;
        notifyDataSetChanged();
    }

    public abstract void onClickListner(int pos, AssignDriverModel assignDriverModel, String from);

    public void showIndicator(boolean showIndicator) {
        // Unlike showMiles, this redraws all rows at once so each status circle is shown or
        // hidden.
        isShowIndicator = showIndicator;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public AssignDriverModel mItem;

        public final View statusView;

        public final TextView name, miles, status, carRegistration, type, googleMiles;

        public RelativeLayout rootLayout;
        public final ImageView driverImage;
        public RadioButton selection;
        public ImageView fwd;

        /**
         * Every view comes from findViewById: the forward icon is the view with id R.id.call, and
         * the radio button is the one with R.id.selected.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            statusView = view.findViewById(R.id.status_view);
            name = (TextView) view.findViewById(R.id.name);
            miles = (TextView) view.findViewById(R.id.miles);
            carRegistration = (TextView) view.findViewById(R.id.car_registration);
            type = (TextView) view.findViewById(R.id.type);

            googleMiles = view.findViewById(R.id.google_miles);

            status = (TextView) view.findViewById(R.id.status);

            driverImage = (ImageView) view.findViewById(R.id.driver_image);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root);
            selection = (RadioButton) view.findViewById(R.id.selected);
            fwd = (ImageView) view.findViewById(R.id.call);
        }
    }
}
