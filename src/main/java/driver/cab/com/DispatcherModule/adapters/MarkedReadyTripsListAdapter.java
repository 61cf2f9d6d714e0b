/*
 * Binds trips that have been marked ready into cards built from the common_static_card layout.
 * Each card has a green top bar, the assigned driver's name, a relative "ready since" time, and
 * buttons to forward the trip to a driver or drop it. The adapter holds the job list it is given,
 * and setFilter swaps that list and rebinds every item. Forward opens the driver assignment screen
 * through ActivityUtils, drop calls back into the owning ReadyTripsListFragment, and tapping a
 * card opens the trip detail when a connection is available. An optional empty view, given through
 * setEmpty, is shown or hidden on each item count query.
 */
package driver.cab.com.DispatcherModule.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import driver.cab.com.CompaniesNameList;
import driver.cab.com.DispatcherModule.ui.fragments.ReadyTripsListFragment;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.models.AssignDriverModel;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.LocationUtils;
import driver.cab.com.utils.Utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Subclasses must supply onClickListener; all click handling on the card itself is done here.
 */
public abstract class MarkedReadyTripsListAdapter extends RecyclerView.Adapter<MarkedReadyTripsListAdapter.ViewHolder> {

    /**
     * The list on screen, held by reference as passed in or to setFilter, so changes the caller
     * makes to it appear at the next bind or notify.
     */
    private List<AssignListItems.AssignsJob> data;
    private Activity activity;
    /**
     * Receives drop requests from each card's cancel button.
     */
    private ReadyTripsListFragment fragment;
    /**
     * Optional view toggled by getItemCount; while it is null nothing is toggled.
     */
    private View empty;

    /**
     * data must be non-null, since getItemCount calls size on it.
     */
    public MarkedReadyTripsListAdapter(Activity activity, ReadyTripsListFragment fragment, List<AssignListItems.AssignsJob> data) {
        this.activity = activity;
        this.data = data;
        this.fragment = fragment;
    }

    @Override
    public MarkedReadyTripsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_static_card, parent, false);
        return new MarkedReadyTripsListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = data.get(position);
        final AssignListItems.AssignsJob assignsJob = data.get(position);
        // In this list the bar is always green, the status label is hidden, and the driver name
        // and drop button are shown.
        holder.topBar.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green_ready));
        holder.status.setVisibility(View.GONE);
        holder.forwarded.setVisibility(View.VISIBLE);
        holder.cancelTrip.setVisibility(View.VISIBLE);
        // A job with no driver gets an empty name, not the text left from the holder's previous
        // job.
        AssignDriverModel driverData = data.get(position).getDriver();
        if (driverData != null) {
            holder.forwarded.setText(data.get(position).getDriver().getDisplayName());
        } else {
            holder.forwarded.setText("");
        }
        holder.tsLayout.setVisibility(View.VISIBLE);
        // handleDate throws when readySince cannot be parsed. The failure is logged and the
        // timestamp is cleared.
        try {
            handleDate(holder.timeStamp, assignsJob.getReadySince());
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeStamp.setText("");
        }
        holder.forwardBtn.setVisibility(View.VISIBLE);
        // Job type "cooperate", in any casing, shows the corporate icon.
        if (assignsJob.getJobType().equalsIgnoreCase("cooperate")) {
            holder.is_corporate.setVisibility(View.VISIBLE);
        } else {
            holder.is_corporate.setVisibility(View.GONE);
        }

        // The job type label shows the priority client's display name, not the job type string.
        holder.jobType.setText(assignsJob.getPriorityClient().getDisplayName());

        // A schedule time whose formatted text contains "2200" or 10:00 PM is shown as "Will Call"
        // instead of a clock time. The match is on the formatted string in exactly these casings.
        // A formatting failure clears the text.
        try {
            String date = assignsJob.getScheduleTime();
            date = DateUtils.standardFormat(date);
            if (date.contains("2200") || date.contains("10:00 PM") || date.contains("10:00 pm") || date.contains("10:00 Pm")) {
                date = "Will Call";
            }
            holder.jobTime.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
            holder.jobTime.setText("");
        }

        holder.addressDes.setText(assignsJob.getJobDestinationAddress());
        holder.addressPickup.setText(assignsJob.getJobOriginAddress());
        holder.invoiceId.setText(assignsJob.getTripId());

        // Forward starts the driver assignment screen with activity as the caller. It passes the
        // job id, job type, pickup coordinates and both rate values.
        holder.forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startAssignDriverListActivityResult(activity, assignsJob.getId(), assignsJob.getJobType(), true, false, assignsJob.getJobOriginLatitude(), assignsJob.getJobOriginLongitude(), assignsJob.getPreSpecialRate(),assignsJob.getSpecialRate());

            }
        });
        // Dropping is left to the fragment, which gets only the job id.
        holder.cancelTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showTripDropFwdDialog(assignsJob.getId());
            }
        });
        holder.l3.setVisibility(View.VISIBLE);
        // Hidden first so that jobs with no trip requirement end up with no wheelchair mark.
        holder.wavMark.setVisibility(View.GONE);
        String distance;
        // Builds the distance text from the requirement and the mileage, with mileage at two
        // decimals in the default locale. For example, requirement "WAV" with mileage 3.456 gives
        // "WAV, 3.46 miles" and the wheelchair mark, and mileage 0 gives "WAV, Mileage: N/A". A
        // null or empty requirement gives "3.46 miles" or "Mileage: N/A".
        if (data.get(position).getTripRequirement() != null && data.get(position).getTripRequirement().length() > 0) {
            // Only W, WAV or Wheelchair, in any casing, count as wheelchair trips.
            if (data.get(position).getTripRequirement().equalsIgnoreCase("W") || data.get(position).getTripRequirement().equalsIgnoreCase("WAV") || data.get(position).getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                holder.wavMark.setVisibility(View.VISIBLE);
            } else {
                holder.wavMark.setVisibility(View.GONE);
            }
            if (data.get(position).getMilage() > 0) {
                distance = data.get(position).getTripRequirement() + ", " + String.format("%.2f", data.get(position).getMilage()) + " miles";
            } else {
                distance = data.get(position).getTripRequirement() + ", Mileage: N/A";
            }

        } else {
            if (data.get(position).getMilage() > 0) {
                distance = String.format("%.2f", data.get(position).getMilage()) + " miles";
            } else {
                distance = "Mileage: N/A";
            }
        }
        holder.distance.setText(distance);

        // The listener reads the job from data at the position captured during bind. It opens the
        // detail screen only when Utils reports a connection; otherwise an error is shown on the
        // card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(holder.itemView.getContext())) {
                    ActivityUtils.startMarketplaceDetail(holder.itemView.getContext(), data.get(position).getId(), false, data.get(position).getChangeReason());

                } else {
                    Utils.showError(holder.itemView, holder.itemView.getContext().getResources().getString(R.string.internet_not_enabled));
                }
            }
        });

        LocationUtils.getLastKnownLocation(holder.itemView.getContext());
        // The notes marker appears only for non-empty combined notes.
        if (data.get(position).getCombineNotes() != null && data.get(position).getCombineNotes().length() > 0) {
            holder.hasNotes.setVisibility(View.VISIBLE);
        } else {
            holder.hasNotes.setVisibility(View.GONE);
        }
        // Finds the company title by matching the job's company type against each entry's value,
        // ignoring case. There is no break, so with duplicate values the last match wins; no match
        // leaves the title empty.
        String companyTitle = "";
        List<CompaniesNameList> list = MyApplication.getCompanyNameList();
        for (int k = 0; k < list.size(); k++) {
            if (data.get(position).getCompanyType().equalsIgnoreCase(list.get(k).getValue())) {
                companyTitle = list.get(k).getTitle();
            }
        }

        // Because && binds tighter than ||, this reads as (not priority and a title was found) or
        // cooperate. A priority job with a known title still gets the dispatch order text, while a
        // cooperate job with no matching company shows an empty name.
        if (!data.get(position).getJobType().equalsIgnoreCase("priority") && TextUtils.isEmpty(companyTitle) == false || data.get(position).getJobType().equalsIgnoreCase("cooperate")) {
            // One company title is split into two labels by whether the job has a non-empty file
            // type.
            if (companyTitle.equals("American Logistics") && data.get(position).getFileType() != null && !data.get(position).getFileType().isEmpty()) {
                holder.companyName.setText("ALC Marketplace");
            } else if (companyTitle.equals("American Logistics")) {
                holder.companyName.setText("ALC Bolt");
            } else {
                holder.companyName.setText(companyTitle);
            }
        } else {
            holder.companyName.setText(R.string.dispatch_order);
        }

        holder.l4.setVisibility(View.VISIBLE);
        // If the appointment time fails to format, the appointment text is cleared.
        try {
            String date = data.get(position).getAppointmentTime();
            holder.appointmentTime.setText(MessageFormat.format("Appointment: {0}", DateUtils.standardFormatJustTime(date)));
        } catch (Exception e) {
            e.printStackTrace();
            holder.appointmentTime.setText("");
        }

        // The escort row appears only for a positive count, e.g. 2 gives "Escorts: 2".
        if (data.get(position).getNoOfEscorts() > 0) {
            holder.hasEscorts.setVisibility(View.VISIBLE);
            holder.escortsTV.setText("Escorts: "+data.get(position).getNoOfEscorts());
        } else {
            holder.hasEscorts.setVisibility(View.GONE);
        }

        if (data.get(position).isVIP()) {
            holder.vipMark.setVisibility(View.VISIBLE);
        } else {
            holder.vipMark.setVisibility(View.GONE);
        }

        if (data.get(position).isConfirmed()) {
            holder.confirmedMark.setVisibility(View.VISIBLE);
        } else {
            holder.confirmedMark.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list reference, not a copy, with the given list and rebinds all items. The list
     * must be non-null because getItemCount calls size on it.
     */
    public void setFilter(List<AssignListItems.AssignsJob> filterdNames) {
        data = new ArrayList<>();
        data = filterdNames;
        notifyDataSetChanged();
    }

    /**
     * Parses the ISO timestamp with DateUtils, turns it into a Date, and sets the text DateUtils
     * builds from that instant and the current time. Any parse failure propagates to the catch in
     * onBindViewHolder.
     */
    private void handleDate(RelativeTimeTextView view, String date) throws Exception {
        DateTime formatterWithZone = DateUtils.parseIso(date);
        CharSequence timeAgo = DateUtils.printDifference222(new Date(formatterWithZone.getMillis()), new Date());
        view.setText(timeAgo);
    }

    @Override
    public int getItemCount() {
        if (empty != null) {
            empty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        }
        return data.size();
    }

    public abstract void onClickListener(AssignListItems.AssignsJob assignJob);


    /**
     * Looks up every card view once by id in the constructor. findViewById gives null for an id
     * missing from the layout, so each field used in binding must exist in common_static_card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private TextView jobType;
        private TextView jobTime;
        private TextView addressDes;
        private TextView addressPickup;
        private TextView invoiceId;
        private TextView status;
        private LinearLayout mainLayout;
        private ImageView is_corporate;
        private TextView forwarded;
        private LinearLayout topBar;
        private RelativeTimeTextView timeStamp;
        private LinearLayout tsLayout;
        private TextView cancelTrip;
        private LinearLayout forwardBtn;
        private LinearLayout l3;
        private TextView distance;
        private ImageView wavMark;
        private LinearLayout hasNotes;
        private TextView companyName;
        private LinearLayout l4;
        private TextView appointmentTime;
        LinearLayout hasEscorts;
        TextView escortsTV;
        ImageView vipMark;
        ImageView confirmedMark;

        /**
         * The job last bound to this holder, set at the start of onBindViewHolder.
         */
        private AssignListItems.AssignsJob mItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            jobType = (TextView) itemView.findViewById(R.id.job_type);
            jobTime = (TextView) itemView.findViewById(R.id.job_time);
            addressDes = (TextView) itemView.findViewById(R.id.address_des);
            addressPickup = (TextView) itemView.findViewById(R.id.pick_address);
            invoiceId = (TextView) itemView.findViewById(R.id.invoice);
            status = (TextView) itemView.findViewById(R.id.status);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.main);
            is_corporate = (ImageView) itemView.findViewById(R.id.is_corporate);
            forwarded = (TextView) itemView.findViewById(R.id.forwarded);
            topBar = (LinearLayout) itemView.findViewById(R.id.top_bar);
            timeStamp = (RelativeTimeTextView) itemView.findViewById(R.id.timestamp);
            tsLayout = (LinearLayout) itemView.findViewById(R.id.ts_layout);
            cancelTrip = (TextView) itemView.findViewById(R.id.cancel_trip);
            forwardBtn = (LinearLayout) itemView.findViewById(R.id.forward_btn);
            l3 = (LinearLayout) itemView.findViewById(R.id.l3);
            distance = (TextView) itemView.findViewById(R.id.distance);
            hasNotes = (LinearLayout) itemView.findViewById(R.id.has_notes);
            companyName = (TextView) itemView.findViewById(R.id.company_name);
            wavMark = (ImageView) itemView.findViewById(R.id.wav_mark);
            l4 = (LinearLayout) itemView.findViewById(R.id.l4);
            appointmentTime = (TextView) itemView.findViewById(R.id.appointment_date);
            hasEscorts = (LinearLayout) itemView.findViewById(R.id.has_escorts);
            escortsTV = (TextView) itemView.findViewById(R.id.escorts_tv);
            vipMark = (ImageView) itemView.findViewById(R.id.vip);
            confirmedMark = (ImageView) itemView.findViewById(R.id.confirmed_mark);
        }
    }

    /**
     * Call this before the list is shown so the first count query can toggle the view.
     */
    public void setEmpty(View empty) {
        this.empty = empty;
    }
}
