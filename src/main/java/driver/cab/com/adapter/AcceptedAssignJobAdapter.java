/*
 * Fills a RecyclerView with jobs that the driver has accepted or been assigned. Each row is a card
 * with swipe actions. onBindViewHolder reads one AssignListItems.AssignsJob and sets the client
 * name, trip id, pickup address, a ready, due or expired countdown, requirement and mileage,
 * urgent or regular layout, header colour, badges and company label. The adapter shares state with
 * its AssignJobListFragment: it reads progressIndex to show a drive-time spinner, and it asks the
 * fragment for an ETA or opens the driver picker from the fragment's activity. Clicks on the card
 * and on the swipe buttons go to one OfferJobAdapter.OnAssignJobClickListener. It must be set with
 * setListener before rows are bound, because each holder receives its copy during binding.
 */
package driver.cab.com.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import driver.cab.com.CompaniesNameList;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.ui.fragments.AssignJobListFragment;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class AcceptedAssignJobAdapter extends RecyclerView.Adapter<AcceptedAssignJobAdapter.ViewHolder> {

    /**
     * Read at click time by the swipe buttons, and handed to each holder during binding for card
     * clicks; while it is null, clicks only reset the swipe.
     */
    private OfferJobAdapter.OnAssignJobClickListener listener;

    private List<AssignListItems.AssignsJob> data;
    /**
     * Optional placeholder that getItemCount shows when the list is empty and hides otherwise.
     */
    private View empty;

    /**
     * Never null after construction; only the value "dispatcher", matched case-insensitively,
     * enables swiping and the forward button.
     */
    private String driverRole;
    /**
     * When true, dispatchers do not see the forward button, even on rows that are ready for
     * pickup.
     */
    private boolean forcedAcceptTrips = false;
    private AssignJobListFragment fragment;
    private LinearLayout.LayoutParams params;
    /**
     * Fetched once in the constructor and searched in every bind to turn a job's company type into
     * a display title.
     */
    private List<CompaniesNameList> companyNameList;

    /**
     * A null role is stored as "" so the role comparison in onBindViewHolder cannot throw.
     */
    public AcceptedAssignJobAdapter(AssignJobListFragment fragment, List<AssignListItems.AssignsJob> data, String role, boolean isForcedTrip) {
        this.data = data;
        this.forcedAcceptTrips = isForcedTrip;
        if (role == null) {
            driverRole = "";
        } else {
            driverRole = role;
        }
        this.fragment = fragment;
        companyNameList = MyApplication.getCompanyNameList();
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Every row is redrawn because forward-button visibility depends on this flag.
     */
    public void setForcedAcceptTrips(boolean isForcedTrip) {
        this.forcedAcceptTrips = isForcedTrip;
        AcceptedAssignJobAdapter.this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.co_pay_accepted_list_items_new, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        System.out.println("==upcoming=" + data.get(position).getJobType());
        // A null job type would throw NullPointerException here, before any view of the row is
        // set.
        if (data.get(position).getJobType().equalsIgnoreCase("cooperate")) {
            holder.is_corporate.setVisibility(View.VISIBLE);
        } else {
            holder.is_corporate.setVisibility(View.GONE);
        }

        holder.name.setText(Utils.everyFirstLetterOfWordCap(data.get(position).getPriorityClient().getDisplayName()));
        holder.tripID.setText(data.get(position).getTripId());

        // If parsing fails, the rest of this block is skipped, including the pick date text. The
        // row then shows blank pick date and countdown text.
        try {
            String originAddress = data.get(position).getJobOriginAddress();
            holder.pickFrom.setText(originAddress);

            // Rows that are ready count up from their ready-since time, while all other rows count
            // against the scheduled time.
            if (data.get(position).isReadyForPickup()) {
                handleDate(data.get(position).isReadyForPickup(), holder.tv1, holder.timeStamp, data.get(position).getReadySince());
            } else {
                handleDate(false, holder.tv1, holder.timeStamp, data.get(position).getScheduleTime());
            }

            // Any formatted schedule containing "2200" or 10:00 PM in one of three spellings is
            // shown as "Will Call" instead of a time; a value such as "Mon 10:00 PM" becomes "Will
            // Call".
            String scheduleTime = DateUtils.standardFormat(data.get(position).getScheduleTime());
            if (scheduleTime.contains("2200") || scheduleTime.contains("10:00 PM") || scheduleTime.contains("10:00 pm")
                    || scheduleTime.contains("10:00 Pm")) {
                scheduleTime = "Will Call";
            }
            holder.pickDate.setText(scheduleTime);

        } catch (Exception e) {
            e.printStackTrace();
            holder.pickDate.setText("");
            holder.timeStamp.setText("");
            holder.tv1.setText("");
        }

        if (data.get(position).getNoOfEscorts() > 0) {
            holder.hasEscorts.setVisibility(View.VISIBLE);
            holder.escortsTV.setText("Escorts: " + data.get(position).getNoOfEscorts());
        } else {
            holder.hasEscorts.setVisibility(View.GONE);
        }

        // Reset first because holders are recycled; the urgent branch never touches this mark, so
        // without the reset a badge from an earlier row would stay.
        holder.wavMark.setVisibility(View.GONE);
        // Regular trips show the appointment and drop-off rows, the connecting line and the
        // drop-off icon. Urgent trips hide them and put the client's contact number where the
        // drop-off address would be.
        if (!data.get(position).isUrgentTrip()) {
            holder.l1_3.setVisibility(View.VISIBLE);
            holder.l1_4.setVisibility(View.VISIBLE);

            String labelText;
            // Builds the label from the requirement and mileage. For example, "WAV" with 12.345
            // miles gives "WAV, 12.35 miles", "WAV" with 0 gives "WAV, Mileage: N/A", and no
            // requirement with 3.1 gives "3.10 miles". The %.2f output follows the default locale.
            if (data.get(position).getTripRequirement() != null && data.get(position).getTripRequirement().length() > 0) {
                if (data.get(position).getTripRequirement().equalsIgnoreCase("W") ||
                        data.get(position).getTripRequirement().equalsIgnoreCase("WAV") ||
                        data.get(position).getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.wheel_chair_water_mark);
                } else if (data.get(position).getTripRequirement().contains("Stretcher")) {
                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.bls_water_mark);
                } else {
                    holder.wavMark.setVisibility(View.GONE);
                }
                if (data.get(position).getMilage() > 0) {
                    labelText = data.get(position).getTripRequirement() + ", " + String.format("%.2f", data.get(position).getMilage()) + " miles";
                } else {
                    labelText = data.get(position).getTripRequirement() + ", " + "Mileage: " + "N/A";
                }
            } else {
                if (data.get(position).getMilage() > 0) {
                    labelText = String.format("%.2f", data.get(position).getMilage()) + " miles";
                } else {
                    labelText = "Mileage: " + "N/A";
                }
            }
            holder.distance.setText(labelText);

            // A failed time format is only logged, so appointmentDate keeps whatever text the view
            // already held.
            try {
                holder.appointmentDate.setText("Appointment: " + DateUtils.standardFormatJustTime(data.get(position).getAppointmentTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.line.setVisibility(View.VISIBLE);
            holder.circle_to.setBackgroundResource(R.drawable.drop_off);
            // setMargins takes raw pixel values; the regular layout has only a left margin, while
            // the urgent layout below adds 16 on top as well.
            setMargins(holder.l1_2, 16, 0, 0, 0);
            holder.dropTo.setText(data.get(position).getJobDestinationAddress());
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.l1_3.setVisibility(View.GONE);
            holder.l1_4.setVisibility(View.GONE);
            holder.line.setVisibility(View.INVISIBLE);
            holder.circle_to.setBackgroundResource(R.drawable.call);
            setMargins(holder.l1_2, 16, 16, 0, 0);

            holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chronometer, 0, 0, 0);
            holder.dropTo.setText(data.get(position).getPriorityClient().getContactNumber());
        }
        // Colour priority for the header: ready (green) first, then expired (red), then white.
        // isExpire also counts an unparsable schedule time as expired.
        if (data.get(position).isReadyForPickup()) {
            holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green_ready));
        } else if (isExpire(data.get(position).getScheduleTime())) {
            holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red_expire));
        } else {
            holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
        }

        // Non-dispatchers cannot swipe and never see the forward button. Dispatchers see it only
        // when the trip is ready and forced-accept mode is off.
        if (driverRole.equalsIgnoreCase("dispatcher")) {
            holder.swipeLayout.setSwipeEnabled(true);
            if (!data.get(position).isReadyForPickup() || forcedAcceptTrips) {
                holder.forwardBtn.setVisibility(View.GONE);
            } else {
                holder.forwardBtn.setVisibility(View.VISIBLE);
            }
        } else {
            holder.swipeLayout.setSwipeEnabled(false);
            holder.forwardBtn.setVisibility(View.GONE);
        }

        holder.forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound, so the job it opens is
                // whatever sits at that index in data at click time.
                ActivityUtils.startAssignDriverListActivityResult(
                        fragment.getActivity(),
                        data.get(position).getId(),
                        data.get(position).getJobType(),
                        true,
                        false,
                        data.get(position).getJobOriginLatitude(),
                        data.get(position).getJobOriginLongitude(),
                        data.get(position).getPreSpecialRate(),
                        data.get(position).getSpecialRate()
                );
            }
        });

        // The fragment marks one row index as fetching its ETA. That row shows a spinner with
        // empty text, and every other row shows its stored drive time or, if empty, the prompt
        // string.
        if (fragment.progressIndex == position) {
            holder.fetchTimeProgress.setVisibility(View.VISIBLE);
            holder.driverTimeTV.setText("");
        } else {
            holder.fetchTimeProgress.setVisibility(View.GONE);
            if (data.get(position).getDriveTime() != null && !data.get(position).getDriveTime().isEmpty()) {
                holder.driverTimeTV.setText(data.get(position).getDriveTime());
            } else {
                holder.driverTimeTV.setText(R.string.fetch_drive_time);
            }
        }

        // Passes both the job id and the row position, so the fragment can tie the ETA reply to
        // this row.
        holder.fetchDriverTime.setOnClickListener(view -> fragment.emitTripETA(data.get(position).getId(), position));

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

        // Each swipe button sends its flag name together with the negation of the current value as
        // the requested new state. For example, a row with isVIP() true sends "VIP" with false.
        // The swipe is reset even when no listener is set.
        holder.readyBtn.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSwipeButtonsClick(position, "READY", !data.get(position).isReadyForPickup());
            }
            holder.swipeLayout.animateReset();
        });
        holder.confirmBtn.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSwipeButtonsClick(position, "CONFIRMED", !data.get(position).isConfirmed());
            }
            holder.swipeLayout.animateReset();
        });
        holder.vipBtn.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSwipeButtonsClick(position, "VIP", !data.get(position).isVIP());
            }
            holder.swipeLayout.animateReset();
        });

        // The empty callbacks replace any listener left on a recycled SwipeLayout from an earlier
        // bind.
        holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean isMoveToRight) {

            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean isMoveToRight) {

            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean isMoveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean isMoveToRight) {

            }
        });

        // The holder keeps its own listener reference for card clicks, so a listener set after
        // this bind reaches the card only when the row is bound again.
        holder.setListener(listener);

        if (data.get(position).getCombineNotes() != null && data.get(position).getCombineNotes().length() > 0) {
            holder.hasNotes.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the notes indicator's space, so row layout does not
            // shift between jobs with and without notes.
            holder.hasNotes.setVisibility(View.INVISIBLE);
        }

        // There is no break, so when several entries share a value the last matching title wins. A
        // null company type throws NullPointerException.
        String companyType = "";
        for (int i = 0; i < companyNameList.size(); i++) {
            if (data.get(position).getCompanyType().equalsIgnoreCase(companyNameList.get(i).getValue())) {
                companyType = companyNameList.get(i).getTitle();
            }
        }
        // && binds tighter than ||, so a label is chosen when the job is not "priority" and a
        // title was found, or whenever the job is "cooperate". A cooperate job with no matching
        // title therefore shows empty text, and every other case shows the dispatch-order string.
        if (!data.get(position).getJobType().equalsIgnoreCase("priority") && !TextUtils.isEmpty(companyType) ||
                data.get(position).getJobType().equalsIgnoreCase("cooperate")) {
            // One company title is replaced by one of two fixed labels, chosen by whether the
            // job's file type is non-empty.
            if (companyType.equals("American Logistics") && data.get(position).getFileType() != null && !data.get(position).getFileType().isEmpty()) {
                holder.companyName.setText("ALC Marketplace");
            } else if (companyType.equals("American Logistics")) {
                holder.companyName.setText("ALC Bolt");
            } else {
                holder.companyName.setText(companyType);
            }
        } else {
            holder.companyName.setText(R.string.dispatch_order);
        }
    }

    /**
     * Does nothing when the view's layout params do not support margins; otherwise it changes them
     * in place and requests a new layout so they take effect.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Indexes the current list directly, so an out-of-range pos throws IndexOutOfBoundsException.
     */
    public AssignListItems.AssignsJob getItem(int pos) {
        return data.get(pos);
    }

    /**
     * Parse errors from parseIso are not caught here, so the caller's catch blanks the row's time
     * texts. For a ready trip the elapsed time runs from the given date to now, and an empty
     * result shows "1 Sec". For a future date the text is "Due In" with the time from now until
     * then. A past date shows "Expired" in red and clears tv1.
     */
    private void handleDate(boolean readyForPickup, TextView tv1, RelativeTimeTextView timeStamp, String date) throws Exception {
        DateTime time = DateUtils.parseIso(date);
        if (readyForPickup) {
            System.out.println("===ws====" + DateUtils.printDifference222(new Date(time.getMillis()), new Date()));
            String aWeekAgo = DateUtils.printDifference222(new Date(time.getMillis()), new Date());
            if (aWeekAgo == null || aWeekAgo.isEmpty()) {
                aWeekAgo = "1 Sec";
            }
            timeStamp.setText(aWeekAgo);
            timeStamp.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.green_text));
            tv1.setText("Waiting Since");
            tv1.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.green_text));

        } else {
            if (time.isAfterNow()) {
                timeStamp.setText(DateUtils.printDifference222(new Date(), new Date(time.getMillis())));
                timeStamp.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.text_color));
                tv1.setText("Due In");
                tv1.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.text_color));
            } else {
                timeStamp.setText("Expired");
                timeStamp.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.red));
                tv1.setText("");
                tv1.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.text_color));
            }
        }

    }


    private void handleDate(boolean readyForPickup, RelativeTimeTextView timeStamp, String date) throws Exception {
        DateTime time = DateUtils.parseIso(date);
        if (readyForPickup) {
            String aWeekAgo = DateUtils.printDifference222(new Date(time.getMillis()), new Date());
            timeStamp.setText("Waiting Since" + "\n" + aWeekAgo);
            timeStamp.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.green_text));
        } else {
            if (time.isAfterNow()) {
                String difference = DateUtils.printDifference222(new Date(time.getMillis()), new Date());
                timeStamp.setText("Due In" + "\n" + Html.fromHtml("<b>" + difference + "</b> "));
                timeStamp.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.text_color));
            } else {
                timeStamp.setPrefix("");
                timeStamp.setText("Expired");
                timeStamp.setTextColor(ActivityCompat.getColor(timeStamp.getContext(), R.color.red));
            }
        }

    }


    /**
     * Returns true when the date cannot be parsed (time stays null) and when it is not after the
     * current instant, so a time equal to now already counts as expired.
     */
    private boolean isExpire(String date) {
        DateTime time = null;
        try {
            time = DateUtils.parseIso(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time == null || !time.isAfterNow();

    }

    /**
     * The adapter keeps the given list itself, not a copy, and redraws every row against it.
     */
    public void setFilter(List<AssignListItems.AssignsJob> data1) {
        data = new ArrayList<>();
        data = data1;
        notifyDataSetChanged();
    }

    /**
     * Called often by RecyclerView, so the empty view is updated as a side effect each time the
     * count is read.
     */
    @Override
    public int getItemCount() {
        if (empty != null) {
            empty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        }
        return data.size();
    }

    public void setEmpty(View emptyView) {
        empty = emptyView;
    }

    /**
     * The swipe buttons read this field when clicked, so they see a change at once. Card clicks
     * see it only after their row is bound again.
     */
    public void setListener(OfferJobAdapter.OnAssignJobClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.company_name)
        TextView companyName;
        @BindView(R.id.header)
        TextView name;
        @BindView(R.id.status)
        TextView tripID;

        @BindView(R.id.pick_from)
        FontTextView pickFrom;
        @BindView(R.id.pick_date)
        FontTextView pickDate;
        @BindView(R.id.appointment_date)
        FontTextView appointmentDate;
        @BindView(R.id.drop_to)
        FontTextView dropTo;
        @BindView(R.id.drop_date)
        FontTextView dropDate;
        @BindView(R.id.distance)
        TextView distance;

        @BindView(R.id.timestamp)
        RelativeTimeTextView timeStamp;

        @BindView(R.id.swipeLayout)
        SwipeLayout swipeLayout;

        @BindView(R.id.escorts_tv)
        TextView escortsTV;

        @BindView(R.id.l2)
        LinearLayout l1_2;
        @BindView(R.id.l3)
        LinearLayout l1_3;
        @BindView(R.id.l4)
        LinearLayout l1_4;
        @BindView(R.id.circle_to)
        ImageView circle_to;

        @BindView(R.id.forward_btn)
        LinearLayout forwardBtn;

        @BindView(R.id.has_escorts)
        LinearLayout hasEscorts;

        @BindView(R.id.has_notes)
        LinearLayout hasNotes;

        @BindView(R.id.vip)
        ImageView vipMark;

        @BindView(R.id.wav_mark)
        ImageView wavMark;

        @BindView(R.id.confirmed_mark)
        ImageView confirmedMark;

        @BindView(R.id.main_card)
        CardView mainCard;
        @BindView(R.id.line)
        ImageView line;
        @BindView(R.id.is_corporate)
        ImageView is_corporate;
        @BindView(R.id.main_header)
        RelativeLayout mainHeader;
        @BindView(R.id.tv1)
        TextView tv1;

        @BindView(R.id.driver_time_tv)
        TextView driverTimeTV;

        @BindView(R.id.fetch_driver_time)
        LinearLayout fetchDriverTime;

        @BindView(R.id.fetch_time_progress)
        ProgressBar fetchTimeProgress;

        @BindView(R.id.ready_btn)
        CardView readyBtn;

        @BindView(R.id.confirm_btn)
        CardView confirmBtn;

        @BindView(R.id.vip_btn)
        CardView vipBtn;

        /**
         * Assigned by the adapter on every bind. The card click is ignored while it is null.
         */
        private OfferJobAdapter.OnAssignJobClickListener listener;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must run before the card listener is attached, since mainCard is null until binding
            // fills it.
            ButterKnife.bind(this, itemView);
            mainCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row
                        // is being removed or before layout, so the listener can receive -1. The
                        // id passed is always the card's own id.
                        listener.onClick(getAdapterPosition(), v.getId());
                    }
                }
            });
        }


        public void setListener(OfferJobAdapter.OnAssignJobClickListener listener) {
            this.listener = listener;
        }
    }
}
