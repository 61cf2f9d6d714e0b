/*
 * Lists trip history records (HistoryDataValues) as cards so the user can pick the trip an
 * accident report is about. Each card shows a job label, pickup and destination addresses,
 * creation time, status and track id. Tapping a card saves a new AccidentalReport through
 * SharedPrefers and starts the basic-info activity with the tag "tag_report_new" and the trip's
 * _id. After that it calls onClickItem, which subclasses must implement. The list passed to the
 * constructor is kept as given and is never replaced.
 */
package driver.cab.com.AccidentialReoprtingModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.AccidentialReoprtingModule.models.AccidentalReport;
import driver.cab.com.R;
import driver.cab.com.communication.models.HistoryDataValues;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.Utils;

import java.util.List;

import org.joda.time.DateTime;

public abstract class SelectTripAdapter extends RecyclerView.Adapter<SelectTripAdapter.ViewHolder>  {

    Context context;
    private List<HistoryDataValues> mValues;
    private AccidentalReport lastSavedReport = null;


    public SelectTripAdapter(Context context,List<HistoryDataValues> items) {
        this.context = context;
        mValues = items;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_static_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Stored on the holder so the click listener reads the record this holder shows at click
        // time.
        holder.data = mValues.get(position);
        // A priority client's display name takes precedence over the job type label.
        if(holder.data.getPriorityClient() != null && holder.data.getPriorityClient().getDisplayName() != null) {
            holder.jobType.setText(holder.data.getPriorityClient().getDisplayName());
        }else{
            holder.jobType.setText(Utils.getjob(holder.data.getJobType()));
        }

        holder.addressPickup.setText(holder.data.getJobOriginAddress());
        holder.addressDes.setText(holder.data.getJobDestinationAddress());


        // The created value is handed to the Joda DateTime constructor; only the time-of-day text
        // is put on the card.
        DateTime currentTime = new DateTime(holder.data.getCreated());
        String timeText = currentTime.toString(DateUtils.TIME_FORMAT);
        String dateText = currentTime.toString("dd-MMM");

        holder.jobTime.setText(timeText);
        // getJobStatus is dereferenced with no null check here and in the StringBuilder below, so
        // every record must carry a non-empty status. The match ignores case, so "CANCELLED" also
        // takes this branch.
        if(holder.data.getJobStatus().equalsIgnoreCase("Cancelled")){

            String reason =  holder.data.getJobCancelReason();
            String status ="";
            // With reason "no show" and status "cancelled", the text becomes "no show - cancelled"
            // before capitalising; without a reason only the status is shown.
            if(reason !=null){
                status = reason+" - "+holder.data.getJobStatus();
            }else{
                status = ""+holder.data.getJobStatus();
            }

            holder.status.setText(Utils.everyFirstLetterOfWordCap(status));


        }else{
            holder.status.setText(Utils.everyFirstLetterOfWordCap(holder.data.getJobStatus()));
        }
        StringBuilder sb = new StringBuilder(holder.data.getJobStatus());
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

        holder.mainLayout.setOnClickListener(v -> {
            // Start a fresh report for the selected trip
            SharedPrefers.saveAccidentalReport(context, new AccidentalReport());
            // Passes the trip's _id and true; the activity is started before the subclass callback
            // runs.
            ActivityUtils.startBasicInfoActivity(context,"tag_report_new",holder.data.get_id(),true);
            // getAdapterPosition gives the row's position at click time, which can differ from the
            // position at bind time, and is -1 (NO_POSITION) if the row is no longer in the
            // adapter.
            onClickItem(holder.data, holder.getAdapterPosition());
        });

        holder.invoiceId.setText(holder.data.getTrackId());


    }

    public abstract void onClickItem(HistoryDataValues dataValues,int position);

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the card's views once per inflated card, so binding only sets text.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder  {
        private TextView jobType;
        private TextView jobTime;
        private TextView addressDes;
        private TextView addressPickup;
        private TextView invoiceId;
        private TextView status;
        private LinearLayout mainLayout;
        private final View mView;

        private HistoryDataValues data;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            jobType = (TextView)view.findViewById(R.id.job_type);
            jobTime = (TextView)view.findViewById(R.id.job_time);
            addressDes = (TextView)view.findViewById(R.id.address_des);
            addressPickup = (TextView)view.findViewById(R.id.pick_address);
            invoiceId = (TextView)view.findViewById(R.id.invoice);
            status = (TextView)view.findViewById(R.id.status);

            mainLayout = (LinearLayout)view.findViewById(R.id.main);

        }


    }
}
