/*
 * Shows a list of TripInfo records as trip rows in a RecyclerView and leaves the tap action to a
 * subclass through the abstract onClickListener. The constructor keeps the given list and reads
 * the company name list from MyApplication once. onBindViewHolder combines both to fill each row's
 * badges, texts and status colour. getItemCount also shows or hides an optional empty-state view
 * given through setEmpty, so that view follows the list size each time RecyclerView asks for the
 * count.
 */
package driver.cab.com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import driver.cab.com.CompaniesNameList;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;

import java.util.List;

public abstract class ActiveTripsAdapter extends RecyclerView.Adapter<ActiveTripsAdapter.ViewHolder> {

    /**
     * Must not be null once rows are counted, because getItemCount calls size() with no check,
     * even though onBindViewHolder does test for null.
     */
    private final List<TripInfo> data;
    private View empty;

    /**
     * Read once in the constructor. Binding scans it to turn a trip's company type into a display
     * title.
     */
    List<CompaniesNameList> companyNameList;

    public ActiveTripsAdapter(List<TripInfo> data) {
        this.data = data;
        this.companyNameList = MyApplication.getCompanyNameList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_trip_list_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (data != null) {
            // getJobType must be non-null here. Only the exact word "cooperate", in any case,
            // shows the corporate badge.
            if (data.get(position).getJobType().equalsIgnoreCase("cooperate")) {
                holder.isCorporate.setVisibility(View.VISIBLE);
            } else {
                holder.isCorporate.setVisibility(View.GONE);
            }
            // The icon is hidden first because rows are recycled. When the requirement is null or
            // empty, the block below is skipped and no icon from an earlier trip is left showing.
            holder.wavMark.setVisibility(View.GONE);
            if (data.get(position).getTripRequirement() != null && data.get(position).getTripRequirement().length() > 0) {
                // W means wheel chair so we need to display wheel chair icon.
                if (data.get(position).getTripRequirement().equalsIgnoreCase("W") ||
                        data.get(position).getTripRequirement().equalsIgnoreCase("WAV") ||
                        data.get(position).getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.wheel_chair_water_mark);
                } else if (data.get(position).getTripRequirement().contains("Stretcher") ) {
                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.bls_water_mark);
                } else {
                    holder.wavMark.setVisibility(View.GONE);
                }
            }

            // Falls back to "N/A" when there is no priority client or it has no display name.
            if (data.get(position).getPriorityClientBean() != null && data.get(position).getPriorityClientBean().getDisplayName() != null)
                holder.name.setText(data.get(position).getPriorityClientBean().getDisplayName());
            else
                holder.name.setText("N/A");

            // The trip id is preferred; a null or empty one falls back to the track id.
            if (data.get(position).getTripId() != null && data.get(position).getTripId().length() > 0) {
                holder.tripID.setText(data.get(position).getTripId());
            } else {
                holder.tripID.setText(data.get(position).getTrackId());
            }
            holder.pick_from.setText(data.get(position).getJobOriginAddress());
            holder.drop_to.setText(data.get(position).getJobDestinationAddress());
            // Both texts are cleared before the try block. If formatting throws, they stay blank
            // instead of keeping text from a recycled row, unless the schedule time was already
            // set.
            holder.time.setText("");
            holder.apptTime.setText("");
            try {
                // A null schedule time means the trip has no fixed time and is labelled "Dispatch
                // Call".
                if (data.get(position).getScheduleTime() != null)
                    holder.time.setText(DateUtils.standardFormat(data.get(position).getScheduleTime()));
                else
                    holder.time.setText("Dispatch Call");

                // The appointment time is formatted even when the schedule time is null. Any
                // exception from DateUtils is caught below and leaves this text blank.
                holder.apptTime.setText("Appointment: " + DateUtils.standardFormatJustTime(data.get(position).getAppointmentTime()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // checkJobStatus sets the status colour as a side effect and returns the label. Each
            // word of that label is then capitalised.
            holder.status.setText(Utils.everyFirstLetterOfWordCap(checkJobStatus(data.get(position).getJobStatus(), holder.itemView.getContext(), holder.status)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click uses the position captured when the row was bound and only fires
                    // while the list has items.
                    if (data != null && data.size() > 0) {
                        onClickListener(data.get(position));
                    }
                }
            });

            // The loop has no break, so when several entries share a value the last one wins. With
            // no match the name stays empty.
            String companyName = "";
            for (int i = 0; i < companyNameList.size(); i++) {
                if (data.get(position).getCompanyType().equalsIgnoreCase(companyNameList.get(i).getValue()))
                    companyName = companyNameList.get(i).getTitle();
            }

            // Because && binds tighter than ||, this reads (not "priority" and a name was found)
            // or "cooperate". A "cooperate" trip with no match shows an empty name, and a
            // "priority" trip shows the dispatch_order string.
            if (!data.get(position).getJobType().equalsIgnoreCase("priority") && !TextUtils.isEmpty(companyName) ||
                    data.get(position).getJobType().equalsIgnoreCase("cooperate")) {
                holder.companyName.setText(companyName);
            } else {
                holder.companyName.setText(R.string.dispatch_order);
            }

            // Both branches set visibility so recycled rows don't keep an earlier trip's marks.
            if (data.get(position).isConfirmed()) {
                holder.confirmedMark.setVisibility(View.VISIBLE);
            } else {
                holder.confirmedMark.setVisibility(View.GONE);
            }
            if (data.get(position).isVIP()) {
                holder.vip.setVisibility(View.VISIBLE);
            } else {
                holder.vip.setVisibility(View.GONE);
            }

        }
    }

    public abstract void onClickListener(TripInfo info);

    /**
     * "finished" in any case is shown in red with the sync_job_short string. Any other status
     * keeps its raw text in the primary colour. jobStatus must be non-null.
     */
    private String checkJobStatus(String jobStatus, Context context, TextView status) {
        if (jobStatus.equalsIgnoreCase("finished")) {
            status.setTextColor(context.getResources().getColor(R.color.red));
            return context.getString(R.string.sync_job_short);
        } else {
            status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            return jobStatus;
        }
    }

    @Override
    public int getItemCount() {
        if (empty != null)
            empty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        return data.size();
    }

    /**
     * Optional; when no view is set, getItemCount only returns the size.
     */
    public void setEmpty(View empty) {
        this.empty = empty;
    }

    /**
     * Looks up every child view once per inflated row, so binding never searches the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public LinearLayout mainHeader;
        public TextView name;
        public TextView tripID;
        public TextView pick_from;
        public TextView drop_to;
        public TextView time;
        public TextView apptTime;
        public TextView status;
        public TextView companyName;
        public ImageView isCorporate;
        public ImageView wavMark;
        public ImageView confirmedMark;
        public ImageView vip;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = (TextView) view.findViewById(R.id.name);
            tripID = (TextView) view.findViewById(R.id.trip_id);
            pick_from = (TextView) view.findViewById(R.id.pick_from);
            drop_to = (TextView) view.findViewById(R.id.drop_to);
            time = (TextView) view.findViewById(R.id.time);
            apptTime = (TextView) view.findViewById(R.id.appt_time);
            status = (TextView) view.findViewById(R.id.status);
            companyName = (TextView) view.findViewById(R.id.company_name);
            isCorporate = (ImageView) view.findViewById(R.id.is_corporate);
            wavMark = (ImageView) view.findViewById(R.id.wav_mark);
            confirmedMark = (ImageView) view.findViewById(R.id.confirmed_mark);
            vip = (ImageView) view.findViewById(R.id.vip);
            mainHeader = (LinearLayout) view.findViewById(R.id.main_header);
        }
    }
}
