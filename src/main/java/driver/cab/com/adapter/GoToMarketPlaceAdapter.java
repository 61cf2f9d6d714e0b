/*
 * Fills each marketplace trip row from a list of MarketPlaceModel records and sends row taps to
 * the matching detail screen. onBindViewHolder picks one of two layouts per row. Regular trips
 * show drop-off address, mileage, appointment time, co-pay, vehicle-type icon and watermark.
 * Urgent trips hide those sections and show the client's phone number instead. Views that both
 * layouts use, such as circle_to, line and the name's drawable, are set in both branches because
 * rows are recycled between the two kinds. setFilter swaps the row list, and getItemCount keeps an
 * optional empty-state view in step with the list size.
 */
package driver.cab.com.adapter;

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
import driver.cab.com.communication.models.FareParameters;
import driver.cab.com.communication.models.MarketPlaceModel;
import driver.cab.com.communication.models.ServerFareCalculation;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public abstract class GoToMarketPlaceAdapter extends RecyclerView.Adapter<GoToMarketPlaceAdapter.ViewHolder> {

    private List<MarketPlaceModel> data;
    /**
     * Read from MyApplication once, when the adapter is built. onBindViewHolder uses it to turn a
     * row's company type into a display title.
     */
    private List<CompaniesNameList> companyNameList = MyApplication.getCompanyNameList();

    /**
     * Optional empty-state view; it stays null until setEmpty is called, and getItemCount skips it
     * while null.
     */
    private View empty;

    public GoToMarketPlaceAdapter(List<MarketPlaceModel> items) {
        data = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.marketplace_lits_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.pick_from.setText(data.get(position).getJobOriginAddress());

        // Shows "N/A" when the priority client or its display name is null, so rows without a
        // client still bind.
        if (data.get(position).getPriorityClient() != null && data.get(position).getPriorityClient().getDisplayName() != null) {
            holder.name.setText(data.get(position).getPriorityClient().getDisplayName());
        } else {
            holder.name.setText("N/A");
        }
        holder.tripID.setText(data.get(position).getTripId());

        try {
            // Any formatted schedule time containing "2200" or 10:00 PM in any of the listed
            // casings is shown as "Will Call" instead. If formatting throws, pick_date is
            // cleared.
            String dateAfterChange = DateUtils.standardFormat(data.get(position).getScheduleTime());

            if (dateAfterChange.contains("2200") || dateAfterChange.contains("10:00 PM") || dateAfterChange.contains("10:00 pm") || dateAfterChange.contains("10:00 Pm")) {
                dateAfterChange = "Will Call";
            }

            holder.pick_date.setText(dateAfterChange);
        } catch (Exception e) {
            e.printStackTrace();
            holder.pick_date.setText("");
        }

        // Hidden first because the urgent branch never touches the watermark; this keeps an urgent
        // row from showing one left over from a recycled regular row.
        holder.wavMark.setVisibility(View.GONE);
        if (!data.get(position).isUrgentTrip()) {
            holder.l1_3.setVisibility(View.VISIBLE);
            holder.l5.setVisibility(View.GONE);
            // Mileage above zero is shown with two decimals, e.g. requirement "AMB" with 3.5 gives
            // "AMB, 3.50 miles". Zero or negative mileage gives "AMB, Mileage: N/A".
            if (data.get(position).getMilage() > 0)
                holder.distance.setText(data.get(position).getTripRequirement() + ", " + String.format("%.2f", data.get(position).getMilage()) + " miles");
            else
                holder.distance.setText(data.get(position).getTripRequirement() + ", Mileage: N/A");

            // If the appointment time can't be formatted, the field is blanked and the bind still
            // completes.
            try {
                holder.time.setText("Appointment: " + DateUtils.standardFormatJustTime(data.get(position).getAppointmentTime()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.time.setText("");
            }
            holder.circle_to.setBackgroundResource(R.drawable.drop_off);
            holder.line.setVisibility(View.VISIBLE);
            holder.drop_to.setText(data.get(position).getJobDestinationAddress());
            // Clears the chronometer drawable that an urgent row may have left on this recycled
            // view.
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            String copay = "Co-pay ( $" + Utils.roundTwoDigits(data.get(position).getCopay()) + " )";
            holder.copay_tv.setText(copay);

            // Matching ignores case. WAV, W and Wheelchair get the wheelchair icon; LIV and L get
            // the livery icon; AMB, A, Standard, Premium and SUV share the ambulatory icon; any
            // other value clears the icon. The requirement must be non-null, since
            // equalsIgnoreCase is called on it.
            if (data.get(position).getTripRequirement().equalsIgnoreCase("WAV") || data.get(position).getTripRequirement().equalsIgnoreCase("W") || data.get(position).getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                holder.type_icon.setImageResource(R.drawable.ic_wheel_chair);
            } else if (data.get(position).getTripRequirement().equalsIgnoreCase("LIV") || data.get(position).getTripRequirement().equalsIgnoreCase("L")) {
                holder.type_icon.setImageResource(R.drawable.ic_livery);
            } else if (data.get(position).getTripRequirement().equalsIgnoreCase("AMB") || data.get(position).getTripRequirement().equalsIgnoreCase("A")) {
                holder.type_icon.setImageResource(R.drawable.ic_ambulatory);
            } else if (data.get(position).getTripRequirement().equalsIgnoreCase("Standard")) {
                holder.type_icon.setImageResource(R.drawable.ic_ambulatory);
            } else if (data.get(position).getTripRequirement().equalsIgnoreCase("Premium")) {
                holder.type_icon.setImageResource(R.drawable.ic_ambulatory);
            } else if (data.get(position).getTripRequirement().equalsIgnoreCase("SUV")) {
                holder.type_icon.setImageResource(R.drawable.ic_ambulatory);
            } else {
                holder.type_icon.setImageDrawable(null);
            }
            holder.type.setText(data.get(position).getTripRequirement());
            // The watermark uses the same three wheelchair values. Otherwise a case-sensitive
            // substring test for "Stretcher" picks the second watermark, so a lower-case
            // "stretcher" shows none.
            if (data.get(position).getTripRequirement().equalsIgnoreCase("W") || data.get(position).getTripRequirement().equalsIgnoreCase("WAV") || data.get(position).getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                holder.wavMark.setVisibility(View.VISIBLE);
                holder.wavMark.setImageResource(R.drawable.wheel_chair_water_mark);
            } else if (data.get(position).getTripRequirement().contains("Stretcher")) {
                holder.wavMark.setVisibility(View.VISIBLE);
                holder.wavMark.setImageResource(R.drawable.bls_water_mark);
            } else {
                holder.wavMark.setVisibility(View.GONE);
            }

        } else {
            // Urgent rows hide the l1_3 and l5 sections, swap the marker for a call icon and show
            // the client's contact number in the drop-off slot. The priority client is read here
            // without a null check, so urgent records need one.
            holder.l1_3.setVisibility(View.GONE);
            holder.l5.setVisibility(View.GONE);
            holder.circle_to.setBackgroundResource(R.drawable.call);
            holder.line.setVisibility(View.INVISIBLE);
            holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chronometer, 0, 0, 0);
            holder.drop_to.setText(data.get(position).getPriorityClient().getContactNumber());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps need a network connection; without one, an error is shown on the row and
                // nothing opens.
                if (Utils.isInternetAvailable(holder.itemView.getContext())) {
                    if (data.get(position).isUrgentTrip()) {
                        // Urgent trips are packed into a ServerFareCalculation. The trip's record
                        // id goes into the user id field, and pickup coordinates are stored as a
                        // two-element [latitude, longitude] list. The appointment time becomes the
                        // pickup time, and the current time in milliseconds serves as the alarm
                        // id.
                        String tripId = data.get(position).get_id();

                        ServerFareCalculation fareCalculation = new ServerFareCalculation();
                        fareCalculation.setUserId(tripId);
                        fareCalculation.setName(data.get(position).getPriorityClient().getDisplayName());
                        fareCalculation.setContactNo(data.get(position).getPriorityClient().getContactNumber());

                        FareParameters.JobPickUpBean jobPickUpBean = new FareParameters.JobPickUpBean();
                        List<Double> coords = new ArrayList<>();

                        coords.add(data.get(position).getJobOriginLatitude());
                        coords.add(data.get(position).getJobOriginLongitude());

                        jobPickUpBean.setAddress(data.get(position).getJobOriginAddress());
                        jobPickUpBean.setCoords(coords);

                        fareCalculation.setPickUpBean(jobPickUpBean);
                        fareCalculation.setPickUpTime(data.get(position).getAppointmentTime());
                        fareCalculation.setUrgentTrip(true);
                        fareCalculation.setAlarmId(DateTime.now().getMillis());

                        ActivityUtils.startUrgentTripDetailActivity(holder.itemView.getContext(), fareCalculation, false, false, true);
                    } else {
                        // Regular trips open the marketplace detail screen with only the record
                        // id.
                        ActivityUtils.startMarketplaceDetail(holder.itemView.getContext(), data.get(position).get_id(), true, "");
                    }
                } else {
                    Utils.showError(holder.itemView, holder.itemView.getContext().getResources().getString(R.string.internet_not_enabled));
                }
            }
        });
        // Scans the whole company list and compares each entry's value to the row's company type,
        // ignoring case. If several entries match, the last one wins; with no match the title
        // stays empty.
        String companyName = "";
        for (int i = 0; i < companyNameList.size(); i++) {
            if (data.get(position).getCompanyType().equalsIgnoreCase(companyNameList.get(i).getValue())) {
                companyName = companyNameList.get(i).getTitle();
            }
        }
        // The title is shown when the job type is not "priority" and a title was found, or
        // whenever the job type is "cooperate", even if the title is empty. Every other case shows
        // the dispatch-order string, so a "priority" job always reads as a dispatch order.
        if ((!data.get(position).getJobType().equalsIgnoreCase("priority") && !TextUtils.isEmpty(companyName)) || data.get(position).getJobType().equalsIgnoreCase("cooperate")) {
            // For this one company title, a non-empty file type is shown in place of the title.
            if (companyName.equals("American Logistics") && (data.get(position).getFileType() != null && !data.get(position).getFileType().isEmpty())) {
                holder.companyName.setText(data.get(position).getFileType());
            } else {
                holder.companyName.setText(companyName);
            }
        } else {
            holder.companyName.setText(R.string.dispatch_order);
        }

        // Each badge is set in both directions, so a recycled row never keeps a badge from its
        // previous record.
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

    public abstract void onClickListener(MarketPlaceModel item);

    /**
     * Uses the given list itself as the backing list and redraws every row. The list must be
     * non-null, because getItemCount reads its size.
     */
    public void setFilter(List<MarketPlaceModel> dataFilter) {
        data = new ArrayList<>();
        data = dataFilter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // Besides returning the size, this shows the empty view when the list is empty and hides
        // it otherwise. RecyclerView asks for the count after data changes, so the empty view
        // follows each change.
        if (empty != null) {
            empty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        }

        return data.size();
    }

    public void setEmpty(View empty) {
        // Takes effect at the next getItemCount call; it does not refresh the view by itself.
        this.empty = empty;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.l3)
        LinearLayout l1_3;
        @BindView(R.id.l4)
        LinearLayout l1_4;
        @BindView(R.id.l5)
        LinearLayout l5;

        public TextView time, name, tripID, pick_from, drop_to, companyName, type, distance, copay_tv, pick_date;
        public ImageView type_icon, copay_icon;

        @BindView(R.id.circle_to)
        ImageView circle_to;

        @BindView(R.id.wav_mark)
        ImageView wavMark;

        @BindView(R.id.confirmed_mark)
        ImageView confirmedMark;

        @BindView(R.id.vip)
        ImageView vip;

        private View line;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Must run before any annotated field is read. It needs every annotated id to exist in
            // the inflated layout, or it throws.
            ButterKnife.bind(this, itemView);
            time = view.findViewById(R.id.time);
            pick_date = view.findViewById(R.id.pick_date);
            name = view.findViewById(R.id.header);
            tripID = view.findViewById(R.id.status);
            pick_from = view.findViewById(R.id.pick_from);
            drop_to = view.findViewById(R.id.drop_to);
            companyName = view.findViewById(R.id.company_name);
            type = view.findViewById(R.id.type);
            distance = view.findViewById(R.id.distance);
            copay_tv = view.findViewById(R.id.copay_tv);
            type_icon = view.findViewById(R.id.type_icon);
            copay_icon = view.findViewById(R.id.copay_icon);
            line = view.findViewById(R.id.line);
        }
    }
}
