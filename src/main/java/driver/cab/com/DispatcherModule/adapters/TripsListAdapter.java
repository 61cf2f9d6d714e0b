/*
 * Binds trip jobs into cards built from the common_static_card layout. Each card shows the job
 * status, the assigned driver and the formatted time of the last action, with the forward button
 * hidden. The adapter holds the given list by reference; setFilter swaps it and rebinds every
 * item, and getItemCount toggles the optional empty view. Most card views are looked up by id,
 * while actionTime is bound through ButterKnife with the TripsListAdapter$ViewHolder_ViewBinding
 * class. Tapping a card opens the trip detail when a connection is available.
 */
package driver.cab.com.DispatcherModule.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import driver.cab.com.CompaniesNameList;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply onClickListener; card clicks are handled here.
 */
public abstract class TripsListAdapter extends RecyclerView.Adapter<TripsListAdapter.ViewHolder> {

    /**
     * The list on screen, held as passed in; it must be non-null because getItemCount calls size
     * on it.
     */
    private List<AssignListItems.AssignsJob> data;
    /**
     * Optional view toggled by getItemCount; while it is unset nothing is toggled.
     */
    private View empty;

    public TripsListAdapter(List<AssignListItems.AssignsJob> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_static_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = data.get(position);
        AssignListItems.AssignsJob assignsJob = data.get(position);

        holder.actionTime.setVisibility(View.VISIBLE);

        if (data.get(position).getJobType().equalsIgnoreCase("cooperate")) {
            holder.is_corporate.setVisibility(View.VISIBLE);
        } else {
            holder.is_corporate.setVisibility(View.GONE);
        }

        // In this list the status label is shown and the forward button is hidden.
        holder.forwarded.setVisibility(View.VISIBLE);
        holder.status.setVisibility(View.VISIBLE);
        holder.forwardBtn.setVisibility(View.GONE);

        // The job type label shows the priority client's display name.
        holder.jobType.setText(assignsJob.getPriorityClient().getDisplayName());

        // A formatted schedule time containing "2200" or 10:00 PM in one of the three casings
        // listed shows "Will Call". A formatting failure leaves the text blank.
        try {
            String date = data.get(position).getScheduleTime();
            date = DateUtils.standardFormat(date);
            if (date.contains("2200") || date.contains("10:00 PM") || date.contains("10:00 pm") || date.contains("10:00 Pm")) {
                date = "Will Call";
            }
            holder.jobTime.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
            holder.jobTime.setText("");
        }

        // A missing, unformattable or empty last action time hides the action time view,
        // overriding the VISIBLE set earlier in this method.
        String lastDate = "";
        try {
            lastDate = data.get(position).getLastActionTime();
            lastDate = DateUtils.standardFormat(lastDate);
        } catch (Exception e) {
            e.printStackTrace();
            lastDate = "";
        }

        if (TextUtils.isEmpty(lastDate)) {
            holder.actionTime.setVisibility(View.GONE);
        } else {
            holder.actionTime.setVisibility(View.VISIBLE);
            holder.actionTime.setText(lastDate);
        }
        holder.addressDes.setText(data.get(position).getJobDestinationAddress());
        holder.addressPickup.setText(data.get(position).getJobOriginAddress());
        holder.invoiceId.setText(data.get(position).getTripId());
        // The status text is the job status passed through Utils.everyFirstLetterOfWordCap.
        holder.status.setText(Utils.everyFirstLetterOfWordCap(data.get(position).getJobStatus()));

        if (data.get(position).getDriver() != null) {
            holder.forwarded.setText(data.get(position).getDriver().getDisplayName());
        } else {
            holder.forwarded.setText("");
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.l3.setVisibility(View.VISIBLE);
        // Hidden first so that jobs without a trip requirement show no wheelchair mark.
        holder.wavMark.setVisibility(View.GONE);
        String distance;
        // The distance text joins the requirement and the mileage at two decimals in the default
        // locale. For example, "W" with 1.5 gives "W, 1.50 miles" and the wheelchair mark, and
        // zero mileage gives "W, Mileage: N/A". No requirement gives "1.50 miles" or "Mileage:
        // N/A".
        if (data.get(position).getTripRequirement() != null && data.get(position).getTripRequirement().length() > 0) {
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

        // Opens the detail screen for the job at the position captured during bind, but only when
        // Utils reports a connection; otherwise an error is shown on the card.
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

        if (data.get(position).getCombineNotes() != null && data.get(position).getCombineNotes().length() > 0) {
            holder.hasNotes.setVisibility(View.VISIBLE);
        } else {
            holder.hasNotes.setVisibility(View.GONE);
        }

        // Matches the job's company type against each entry's value, ignoring case. With no break
        // the last match wins, and no match leaves the title empty.
        String companyTitle = "";
        List<CompaniesNameList> list = MyApplication.getCompanyNameList();
        for (int k = 0; k < list.size(); k++) {
            if (data.get(position).getCompanyType().equalsIgnoreCase(list.get(k).getValue())) {
                companyTitle = list.get(k).getTitle();
            }
        }
        // && binds tighter than ||, so this is (not priority and a title was found) or cooperate.
        // A priority job gets the dispatch order text, and a cooperate job with no match shows an
        // empty name.
        if (!data.get(position).getJobType().equalsIgnoreCase("priority") && TextUtils.isEmpty(companyTitle) == false || data.get(position).getJobType().equalsIgnoreCase("cooperate")) {
            // One company title maps to two labels, depending on whether a non-empty file type is
            // present.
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

        // The escort row appears only for a positive count, e.g. 3 gives "Escorts: 3".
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
     * Swaps in the given list by reference and rebinds every item; the list must be non-null.
     */
    public void setFilter(List<AssignListItems.AssignsJob> filterdNames) {
        data = new ArrayList<>();
        data = filterdNames;
        notifyDataSetChanged();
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
     * Fields are resolved in the constructor: ButterKnife.bind fills actionTime, then findViewById
     * fills the rest. An id absent from the layout leaves its field null, except for actionTime,
     * whose binding fails instead.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private TextView jobType;
        private TextView jobTime;
        private TextView addressDes;
        private TextView addressPickup;
        private TextView invoiceId;
        private TextView status;
        /**
         * Package-private, not private, so the binding class in this package can assign it.
         */
        @BindView(R.id.action_time)
        TextView actionTime;
        private LinearLayout mainLayout;
        private ImageView is_corporate;
        private TextView forwarded;
        private LinearLayout forwardBtn;
        private LinearLayout l3;
        private TextView distance;
        private ImageView wavMark;
        private LinearLayout hasNotes;
        private TextView companyName;
        LinearLayout hasEscorts;
        TextView escortsTV;
        ImageView vipMark;
        ImageView confirmedMark;

        /**
         * The job last bound to this holder.
         */
        private AssignListItems.AssignsJob mItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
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
            forwardBtn = (LinearLayout) itemView.findViewById(R.id.forward_btn);
            l3 = (LinearLayout) itemView.findViewById(R.id.l3);
            distance = (TextView) itemView.findViewById(R.id.distance);
            hasNotes = (LinearLayout) itemView.findViewById(R.id.has_notes);
            companyName = (TextView) itemView.findViewById(R.id.company_name);
            wavMark = (ImageView) itemView.findViewById(R.id.wav_mark);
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
