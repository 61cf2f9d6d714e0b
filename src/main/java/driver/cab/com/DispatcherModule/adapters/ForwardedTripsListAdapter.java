/*
 * Renders forwarded trips as cards. Each card has a time bar, the priority client, the schedule
 * time, both addresses, the trip id, the driver, the trip requirement and mileage, a notes flag
 * and a company label. The forward button starts driver assignment for a result through the
 * fragment. Tapping the card opens the trip detail when the internet is available. handleDate sets
 * the bar's text and colours from either the ready time or the schedule time. getItemCount toggles
 * an optional empty view, and setFilter replaces the list.
 */
package driver.cab.com.DispatcherModule.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import driver.cab.com.CompaniesNameList;
import driver.cab.com.DispatcherModule.ui.fragments.ForwardedTripsListFragment;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public abstract class ForwardedTripsListAdapter extends RecyclerView.Adapter<ForwardedTripsListAdapter.ViewHolder> {

    private ForwardedTripsListFragment mFragment;
    private List<AssignListItems.AssignsJob> data;
    private View empty;

    /**
     * The fragment is kept so that the driver-assignment screen can be started for a result on it.
     */
    public ForwardedTripsListAdapter(ForwardedTripsListFragment Fragment , List<AssignListItems.AssignsJob> data) {
        this.data = data;
        this.mFragment = Fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_static_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The local data shadows the list field for the rest of this method, so this.data is the
        // list and data is the current trip.
        holder.mItem = data.get(position);
        AssignListItems.AssignsJob data = this.data.get(position);

        // The time bar is always shown. The catch below blanks it and turns it white if parsing
        // fails.
        holder.tsLayout.setVisibility(View.VISIBLE);
        // A ready trip counts up from its ready time, and any other trip counts against its
        // schedule time. Parse or format failures are logged and the time views are cleared.
        try {
            if (this.data.get(position).isReadyForPickup())
                handleDate(data.isReadyForPickup(), holder.topBar, holder.tv1, holder.timeStamp, this.data.get(position).getReadySince());
            else
                handleDate(false, holder.topBar, holder.tv1, holder.timeStamp, this.data.get(position).getScheduleTime());
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeStamp.setText("");
            holder.tv1.setText("");
            holder.topBar.setBackgroundColor(ActivityCompat.getColor(holder.itemView.getContext(), R.color.white));
        }

        // The card layout is shared with other lists, so this adapter hides the status line and
        // shows the forwarded driver and the forward button instead.
        holder.status.setVisibility(View.GONE);
        holder.forwarded.setVisibility(View.VISIBLE);

        // The name is cleared when there is no driver, because a recycled holder would otherwise
        // show the last driver.
        if (this.data.get(position).getDriver() != null)
            holder.forwarded.setText(this.data.get(position).getDriver().getDisplayName());
        else
            holder.forwarded.setText("");

        holder.forwardBtn.setVisibility(View.VISIBLE);

        // Only the job type "cooperate", in any case, shows the corporate marker.
        if (data.getJobType().equalsIgnoreCase("cooperate"))
            holder.is_corporate.setVisibility(View.VISIBLE);
        else
            holder.is_corporate.setVisibility(View.GONE);

        holder.jobType.setText(data.getPriorityClient().getDisplayName());
        try {

            // A formatted time that contains "2200" or "10:00 PM" in any of the three casings
            // shown is displayed as "Will Call". For example, a trip scheduled at 10:00 PM reads
            // "Will Call". A parse failure leaves the field empty.
            String timeStamp = DateUtils.standardFormat(data.getScheduleTime());

            if (timeStamp.contains("2200") || timeStamp.contains("10:00 PM") || timeStamp.contains("10:00 pm") || timeStamp.contains("10:00 Pm"))
                timeStamp = "Will Call";

            holder.jobTime.setText(timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            holder.jobTime.setText("");
        }

        holder.addressDes.setText(data.getJobDestinationAddress());
        holder.addressPickup.setText(data.getJobOriginAddress());
        holder.invoiceId.setText(data.getTripId());

        holder.forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the trip id, its job type, the pickup coordinates and both rates, so the
                // assign screen can list drivers for this trip.
                ActivityUtils.startAssignDriverListActivityResult(mFragment,data.getId(), data.getJobType(), true,
                        false,false, data.getJobOriginLatitude(),
                        data.getJobOriginLongitude(), data.getPreSpecialRate(),data.getSpecialRate());
            }
        });

        // The watermark is reset to hidden first, so a recycled card cannot keep a previous trip's
        // icon.
        holder.l3.setVisibility(View.VISIBLE);
        holder.wavMark.setVisibility(View.GONE);
        String tripMileage="";
        if (this.data.get(position).getTripRequirement() != null && this.data.get(position).getTripRequirement().length() > 0) {
            // "W", "WAV" and "Wheelchair" match ignoring case and get the wheelchair watermark.
            // Any requirement containing "Stretcher", matched case-sensitively, gets the other
            // watermark.
            if (this.data.get(position).getTripRequirement().equalsIgnoreCase("W") ||
                    this.data.get(position).getTripRequirement().equalsIgnoreCase("WAV") ||
                    this.data.get(position).getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                holder.wavMark.setVisibility(View.VISIBLE);
                holder.wavMark.setImageResource(R.drawable.wheel_chair_water_mark);
            } else if (this.data.get(position).getTripRequirement().contains("Stretcher")) {
                holder.wavMark.setVisibility(View.VISIBLE);
                holder.wavMark.setImageResource(R.drawable.bls_water_mark);
            } else
                holder.wavMark.setVisibility(View.GONE);
            // Mileage uses two decimals in the default locale. Requirement "WAV" with 12.345 miles
            // gives "WAV, 12.35 miles", and a mileage of 0 gives "WAV, Mileage: N/A".
            if (this.data.get(position).getMilage() >0) {
                tripMileage = (this.data.get(position).getTripRequirement() + ", " + String.format("%.2f", this.data.get(position).getMilage())
                        + " miles");
            } else {
                tripMileage = (this.data.get(position).getTripRequirement() + ", " + "Mileage: N/A");
            }

        }
        else {
            // With no requirement, only the mileage part is shown, for example "12.35 miles" or
            // "Mileage: N/A".
            if (this.data.get(position).getMilage() >0) {
                tripMileage =  (String.format("%.2f", this.data.get(position).getMilage()) + " miles");
            } else {
                tripMileage =  ("Mileage: N/A");
            }
        }


        holder.distance.setText(tripMileage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity before opening the detail screen. When offline, it shows an
                // error on the card instead.
                if (Utils.isInternetAvailable(holder.itemView.getContext())) {
                    ActivityUtils.startMarketplaceDetail(holder.itemView.getContext(), ForwardedTripsListAdapter.this.data.get(position).getId(), false,
                            ForwardedTripsListAdapter.this.data.get(position).getChangeReason());
                } else {
                    Utils.showError(holder.itemView, holder.itemView.getContext().getResources().getString(R.string.internet_not_enabled));
                }
            }
        });
        // The notes marker appears only for non-empty combined notes.
        if (this.data.get(position).getCombineNotes() != null && this.data.get(position).getCombineNotes().length()> 0) {
            holder.hasNotes.setVisibility(View.VISIBLE);
        } else {
            holder.hasNotes.setVisibility(View.GONE);
        }

        List<CompaniesNameList> companyList= MyApplication.getCompanyNameList();

        String name= "";

        // Scans every entry and matches the company type to its value ignoring case, so the last
        // match wins. name stays empty when nothing matches.
        for (int i=0;i<companyList.size();i++){

            if (this.data.get(position).getCompanyType().equalsIgnoreCase(companyList.get(i).getValue())){
             name= companyList.get(i).getTitle();
            }
        }


        // A known company on a non-priority job, or any "cooperate" job, shows the company title.
        // One specific title is replaced by one of two labels, depending on whether fileType is
        // non-empty. Every other case shows the dispatch_order string. A "cooperate" job with no
        // match shows an empty label.
        if (((!this.data.get(position).getJobType().equalsIgnoreCase("priority") && !TextUtils.isEmpty(name)))||this.data.get(position).getJobType().equalsIgnoreCase("cooperate")) {
            if (name.equals("American Logistics") &&  (this.data.get(position).getFileType() != null && !this.data.get(position).getFileType().isEmpty())) {
                ((ViewHolder) holder).companyName.setText("ALC Marketplace");
            }else if(name.equals("American Logistics")) {
                ((ViewHolder) holder).companyName.setText("ALC Bolt");
            } else {
                ((ViewHolder) holder).companyName.setText(name);
            }
        } else {
            holder.companyName.setText(R.string.dispatch_order);
        }

    }

    /**
     * Sets only the elapsed text from the date to now, and leaves colours and labels unchanged.
     */
    private void handleDate(RelativeTimeTextView timeStamp, String date) throws Exception {
        // Time Stamp
        DateTime dt = DateUtils.parseIso(date);
        timeStamp.setText(DateUtils.printDifference222(new Date(dt.getMillis()), new Date()));

    }

    /**
     * Chooses one of three states. A ready trip shows green "Waiting Since" with the time since
     * the date. A future schedule shows "Due In" with the time remaining. A schedule at or before
     * now shows red "Expired" and clears the label. The earlier date is always passed first, so
     * the difference is positive. Parse errors go up to the caller's catch.
     */
    private void handleDate(boolean readyForPickup, LinearLayout topBar, TextView tv1, RelativeTimeTextView timeStamp, String date) throws Exception {
        // Time Stamp
        DateTime dt = DateUtils.parseIso(date);
        if (readyForPickup) {
            timeStamp.setText(DateUtils.printDifference222(new Date(dt.getMillis()), new Date()));
            timeStamp.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.green_text));
            tv1.setText("Waiting Since");
            tv1.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.green_text));
            topBar.setBackgroundColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.green_ready));
        } else {
            if (dt.isAfterNow()) {
                timeStamp.setText(DateUtils.printDifference222(new Date(), new Date(dt.getMillis())));
                timeStamp.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.text_color));
                tv1.setText("Due In");
                tv1.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.text_color));
                topBar.setBackgroundColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.white));
            } else {
                timeStamp.setText("Expired");
                timeStamp.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.red));
                tv1.setText("");
                tv1.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.text_color));
                topBar.setBackgroundColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.red_expire));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Runs on every count query, so the empty view follows the list size: it is visible only
        // at 0.
        if (empty != null) {
            empty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);

        }

        return data.size();
    }

    /**
     * Abstract hook that subclasses must implement.
     */
    public abstract void onClickListener(AssignListItems.AssignsJob data);

    /**
     * Makes newList the backing list and redraws all cards.
     */
    public void setFilter(List<AssignListItems.AssignsJob> newList) {
        data = new ArrayList<>();
        data = newList;
        notifyDataSetChanged();

    }

    /**
     * Private fields are still reachable from the outer adapter because this is an inner class.
     * mItem records the trip bound to this card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private TextView jobType, jobTime, addressDes, addressPickup, invoiceId, status, forwarded;
        private ImageView is_corporate;
        private LinearLayout mainLayout, forwardBtn, l3;
        private AssignListItems.AssignsJob mItem;
        private ImageView wavMark;
        private TextView tv1;
        private LinearLayout topBar;
        private LinearLayout tsLayout;
        private RelativeTimeTextView timeStamp;
        private LinearLayout hasNotes;
        private TextView distance;
        private TextView companyName;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            jobType = (TextView) view.findViewById(R.id.job_type);
            jobTime = (TextView) view.findViewById(R.id.job_time);
            addressDes = (TextView) view.findViewById(R.id.address_des);
            addressPickup = (TextView) view.findViewById(R.id.pick_address);
            invoiceId = (TextView) view.findViewById(R.id.invoice);
            status = (TextView) view.findViewById(R.id.status);
            mainLayout = (LinearLayout) view.findViewById(R.id.main);
            is_corporate = (ImageView) view.findViewById(R.id.is_corporate);
            forwarded = (TextView) view.findViewById(R.id.forwarded);
            forwardBtn = (LinearLayout) view.findViewById(R.id.forward_btn);
            wavMark = (ImageView) view.findViewById(R.id.wav_mark);

            tv1 = (TextView) view.findViewById(R.id.tv1);
            topBar = (LinearLayout) view.findViewById(R.id.top_bar);
            tsLayout = (LinearLayout) view.findViewById(R.id.ts_layout);
            timeStamp = (RelativeTimeTextView) view.findViewById(R.id.timestamp);

            distance = (TextView) view.findViewById(R.id.distance);

            l3 = (LinearLayout) view.findViewById(R.id.l3);
            hasNotes = (LinearLayout) view.findViewById(R.id.has_notes);
            companyName = (TextView) view.findViewById(R.id.company_name);

        }

    }

    /**
     * Registers the view shown when the list is empty. If it is null, getItemCount skips the
     * toggling.
     */
    public void setEmpty(View empty) {
        this.empty = empty;
    }


}
