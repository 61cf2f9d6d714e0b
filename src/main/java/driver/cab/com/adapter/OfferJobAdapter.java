/*
 * Fills a RecyclerView with job cards for a driver, one row per AssignsJob, and turns taps and
 * swipe-button presses into callbacks. onBindViewHolder reads the job at the row position and sets
 * the card's text, icons, colours and margins. Urgent and non-urgent jobs get different layouts,
 * and the date helpers decide the waiting, due or expired labels. The adapter shares state with
 * its fragment: fragment.progressIndex marks the row whose drive time is being fetched, and taps
 * on that area call fragment.emitTripETA. Callers should set the listener before rows bind,
 * because each holder copies it at bind time. setFilter swaps the data list and redraws every row.
 */
package driver.cab.com.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class OfferJobAdapter extends RecyclerView.Adapter<OfferJobAdapter.ViewHolder> {

    /**
     * Read during binding for progressIndex, and used as the target of the drive-time request.
     */
    private AssignJobListFragment fragment;
    /**
     * Every adapter position indexes straight into this list. setFilter replaces it, and the list
     * is never copied.
     */
    private List<AssignListItems.AssignsJob> data;
    /**
     * May be null. Every use checks it before calling, so rows still work without one and taps are
     * simply ignored.
     */
    private OnAssignJobClickListener listener;
    private LinearLayout.LayoutParams params;
    /**
     * Read once when the adapter is built. It maps a job's company type to the display title by
     * comparing against each entry's value.
     */
    private List<CompaniesNameList> companyNameList = MyApplication.getCompanyNameList();
    /**
     * Never null after construction, so the role check during binding can call equalsIgnoreCase
     * directly.
     */
    private String driverRole;

    public OfferJobAdapter(AssignJobListFragment fragment, List<AssignListItems.AssignsJob> data, String driverRole) {
        this.fragment = fragment;
        this.data = data;
        if (driverRole == null) {
            this.driverRole = "";
        } else {
            this.driverRole = driverRole;
        }
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself. The parent
        // is passed only so the layout params resolve.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.co_pay_list_item_new, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        System.out.println("==offer=" + data.get(position).getJobType());

        // Only the job type "cooperate", in any letter case, shows the corporate icon. Every other
        // type hides it, which also resets a recycled row.
        if (data.get(position).getJobType().equalsIgnoreCase("cooperate")) {
            holder.is_corporate.setVisibility(View.VISIBLE);

        } else {

            holder.is_corporate.setVisibility(View.GONE);

        }

        holder.name.setText(Utils.everyFirstLetterOfWordCap(data.get(position).getPriorityClient().getDisplayName()));
        holder.tripID.setText(data.get(position).getTripId());
        // A formatting failure is only logged. The date and status views are cleared first, so
        // they show nothing rather than the recycled holder's previous values.
        holder.pickDate.setText("");
        holder.timeStamp.setText("");
        holder.tv1.setText("");
        try {
            final String pickFomrm = data.get(position).getJobOriginAddress();
            holder.pickFrom.setText(pickFomrm);
            String formated = DateUtils.standardFormat(data.get(position).getScheduleTime());
            // A formatted schedule time that contains "2200" or a 10:00 PM form in one of the
            // three listed casings is shown as "Will Call" instead of a time.
            if (formated.contains("2200") || formated.contains("10:00 PM") || formated.contains("10:00 pm") || formated.contains("10:00 Pm")) {
                formated = "Will Call";
            }

            holder.pickDate.setText(formated);
            // A job ready for pickup passes its ready-since time, so the label reads "Waiting
            // Since". Otherwise the schedule time is passed and the label reads "Due In" or
            // "Expired". If parsing throws, the catch below leaves the cleared views empty.
            handleDate(data.get(position).isReadyForPickup(), holder.tv1, holder.timeStamp, data.get(position).isReadyForPickup() ? data.get(position).getReadySince() : data.get(position).getScheduleTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A count of zero or less hides the escorts row. Three escorts, for example, shows
        // "Escorts: 3".
        if (data.get(position).getNoOfEscorts() > 0) {
            holder.hasEscorts.setVisibility(View.VISIBLE);
            holder.escortsTV.setText("Escorts: " + data.get(position).getNoOfEscorts());
        } else {
            holder.hasEscorts.setVisibility(View.GONE);
        }

        // The mark is hidden up front, so a recycled row only shows it again when this job's
        // requirement matches. Urgent jobs therefore never show it.
        holder.wavMark.setVisibility(View.GONE);
        // Non-urgent jobs show the full pickup, drop-off and appointment layout. Urgent jobs
        // collapse it to a call row in the else branch.
        if (!data.get(position).isUrgentTrip()) {
            holder.l1_3.setVisibility(View.VISIBLE);
            holder.l1_4.setVisibility(View.VISIBLE);
            String distance;
            if (data.get(position).getTripRequirement() != null && data.get(position).getTripRequirement().length() > 0) {
                // W, WAV and Wheelchair must match the whole string in any letter case, while the
                // stretcher mark appears whenever the text contains "Stretcher" with that exact
                // casing.
                if (data.get(position).getTripRequirement().equalsIgnoreCase("W") || data.get(position).getTripRequirement().equalsIgnoreCase("WAV") ||
                        data.get(position).getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.wheel_chair_water_mark);
                } else if (data.get(position).getTripRequirement().contains("Stretcher")){
                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.bls_water_mark);
                }else {
                    holder.wavMark.setVisibility(View.GONE);
                }
                // The mileage text is built with String.format in the default locale. For example,
                // requirement "WAV" with mileage 3.456 gives "WAV, 3.46 miles", and mileage 0
                // gives "WAV, Mileage: N/A".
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

            try {
                // If formatting throws, the appointment text is cleared, so a recycled row never
                // keeps another job's appointment.
                holder.appointmentDate.setText("Appointment: " + DateUtils.standardFormatJustTime(data.get(position).getAppointmentTime()));

            } catch (Exception e) {
                holder.appointmentDate.setText("");
                e.printStackTrace();
            }

            holder.line.setVisibility(View.VISIBLE);
            holder.circle_to.setBackgroundResource(R.drawable.drop_off);
            // The margin values go to setMargins as raw pixels. The non-urgent layout adds no top
            // margin, while the urgent branch below uses 16 on top.
            setMargins(holder.l1_2, 16, 0, 0, 0);
            String toAdd = data.get(position).getJobDestinationAddress();
            holder.dropTo.setText(toAdd);
            // The chronometer icon set in the urgent branch is removed here, so a recycled
            // non-urgent row does not keep it.
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.l1_3.setVisibility(View.GONE);
            holder.l1_4.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the line's space in the layout. The drop-off text
            // then shows the client's contact number instead of an address.
            holder.line.setVisibility(View.INVISIBLE);
            holder.circle_to.setBackgroundResource(R.drawable.call);
            setMargins(holder.l1_2, 16, 16, 0, 0);
            holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chronometer, 0, 0, 0);
            holder.dropTo.setText(data.get(position).getPriorityClient().getContactNumber());
        }

        //ready for pickup
        if (data.get(position).isReadyForPickup()) {
            holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green_ready));

        } else if (isExpire(data.get(position).getScheduleTime())) {
            holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red_expire));
        } else {
            holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));

        }

        // Swiping to reveal the READY, CONFIRMED and VIP buttons is enabled only for the role
        // "dispatcher", in any letter case.
        if (driverRole.equalsIgnoreCase("dispatcher")) {
            holder.swipeLayout.setSwipeEnabled(true);
        } else {
            holder.swipeLayout.setSwipeEnabled(false);
        }

        // The row whose position matches the fragment's progressIndex shows a spinner and empty
        // text while its drive time loads. Other rows show the stored drive time, or a prompt to
        // fetch it.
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

        // The lambda captures the position at bind time and sends the job id with it, so the
        // fragment can mark that row through progressIndex.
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

        // Each swipe button sends the opposite of the current flag. For example, a job already
        // marked ready sends "READY" with false. The swipe is then animated closed whether or not
        // a listener exists.
        holder.readyBtn.setOnClickListener(view -> {
            if (listener != null) listener.onSwipeButtonsClick(position, "READY", !data.get(position).isReadyForPickup());
            holder.swipeLayout.animateReset();
        });

        holder.confirmBtn.setOnClickListener(view -> {
            if (listener != null) listener.onSwipeButtonsClick(position, "CONFIRMED", !data.get(position).isConfirmed());
            holder.swipeLayout.animateReset();
        });

        holder.vipBtn.setOnClickListener(view -> {
            if (listener != null) listener.onSwipeButtonsClick(position, "VIP", !data.get(position).isVIP());
            holder.swipeLayout.animateReset();
        });


        // Setting a listener with empty callbacks on every bind replaces whatever listener the
        // swipe layout had before.
        holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

            }
        });

        // The holder's own click handlers read the holder's listener field, so the adapter's
        // current listener is copied into the holder on every bind.
        holder.setListener(listener);


        if (data.get(position).getCombineNotes() != null &&
                data.get(position).getCombineNotes().length() > 0) {
            holder.hasNotes.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the notes indicator's space, so the row layout does not shift
            // between jobs with and without notes.
            holder.hasNotes.setVisibility(View.INVISIBLE);
        }

        String title = "";
        // The loop does not stop at the first hit, so when several entries match the company type,
        // ignoring case, the last match supplies the title.
        for (int i = 0; i < companyNameList.size(); i++) {
            if (data.get(position).getCompanyType().equalsIgnoreCase(companyNameList.get(i).getValue())) {
                title = companyNameList.get(i).getTitle();
            }
        }

        // Priority jobs, or jobs with no matching title, show the dispatch order label unless the
        // type is "cooperate". A cooperate job with no title therefore reaches the else branch and
        // shows an empty name.
        if ((data.get(position).getJobType().equalsIgnoreCase("priority") ||
                TextUtils.isEmpty(title))
                && !data.get(position).getJobType().equalsIgnoreCase("cooperate")
        ) {
            holder.companyName.setText(R.string.dispatch_order);
        } else {

            // Only the one title tested here gets one of two fixed labels, depending on whether
            // the job has a non-empty file type. Every other title is shown unchanged.
            if (title.equals("American Logistics") && data.get(position).getFileType() != null && !data.get(position).getFileType().isEmpty()) {
                holder.companyName.setText("ALC Marketplace");
            } else if (title.equals("American Logistics")) {
                holder.companyName.setText("ALC Bolt");
            } else {
                holder.companyName.setText(title);
            }

        }


    }

    /**
     * Parses the given time and fills the status and timestamp views in one of three states. A
     * parse failure is thrown to the caller, and no view is touched before the parse. Both dates
     * are always passed to DateUtils.printDifference222 with the earlier one first.
     */
    private void handleDate(boolean isWaiting, TextView statusTV, RelativeTimeTextView timeStampTV, String scheduleTime) throws Exception {

        DateTime dateTime = DateUtils.parseIso(scheduleTime);
        if (isWaiting) {
            Date startTime = new Date(dateTime.getMillis());
            Date endTime = new Date();
            timeStampTV.setText(DateUtils.printDifference222(startTime, endTime));
            timeStampTV.setTextColor(ActivityCompat.getColor(timeStampTV.getContext(), R.color.green_text));
            statusTV.setText("Waiting Since");
            statusTV.setTextColor(ActivityCompat.getColor(timeStampTV.getContext(), R.color.green_text));
        } else {
            // A scheduled time equal to or before now falls through to "Expired", and the status
            // text is blanked.
            if (dateTime.isAfterNow()) {
                Date startTime = new Date();
                Date endTime = new Date(dateTime.getMillis());
                timeStampTV.setText(DateUtils.printDifference222(startTime, endTime));
                timeStampTV.setTextColor(ActivityCompat.getColor(timeStampTV.getContext(), R.color.text_color));
                statusTV.setText("Due In");
                statusTV.setTextColor(ActivityCompat.getColor(timeStampTV.getContext(), R.color.text_color));
            } else {
                timeStampTV.setText("Expired");
                timeStampTV.setTextColor(ActivityCompat.getColor(timeStampTV.getContext(), R.color.red));
                statusTV.setText("");
                statusTV.setTextColor(ActivityCompat.getColor(timeStampTV.getContext(), R.color.text_color));
            }
        }
    }

    /**
     * Changes margins only when the view's layout params support them, and silently does nothing
     * otherwise. requestLayout is needed so the new margins take effect.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Treats any time that fails to parse as expired, so such a row turns red unless the job is
     * ready for pickup.
     */
    private boolean isExpire(String scheduleTime) {
        DateTime dateTime = null;
        try {
            dateTime = DateUtils.parseIso(scheduleTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // isAfterNow is false for a time exactly equal to now, so that time also counts as
        // expired.
        return dateTime == null || !dateTime.isAfterNow();

    }

    /**
     * Stores the given list as is, so later changes the caller makes to it show in the adapter.
     * Every row is then rebound.
     */
    public void setFilter(List<AssignListItems.AssignsJob> data) {
        this.data = new ArrayList<>();
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * RecyclerView calls this often, and each call also shows the empty view for zero items and
     * hides it otherwise. This only happens once setEmpty has been called.
     */
    @Override
    public int getItemCount() {
        if (empty != null) {
            empty.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        }
        return data.size();
    }


    /**
     * Optional and null until setEmpty is called.
     */
    private View empty;

    public void setEmpty(View empty) {
        this.empty = empty;
    }

    /**
     * Its fields are filled by the generated binding during construction. The card, accept and
     * reject views all report taps through the one onClick callback.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header)
        TextView name;
        @BindView(R.id.is_corporate)
        ImageView is_corporate;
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
        @BindView(R.id.accept)
        Button accept;
        @BindView(R.id.reject)
        Button reject;
        @BindView(R.id.distance)
        TextView distance;
        @BindView(R.id.l2)
        LinearLayout l1_2;
        @BindView(R.id.l3)
        LinearLayout l1_3;
        @BindView(R.id.l4)
        LinearLayout l1_4;
        @BindView(R.id.circle_to)
        ImageView circle_to;
        @BindView(R.id.has_notes)
        LinearLayout hasNotes;
        @BindView(R.id.fetch_driver_time)
        LinearLayout fetchDriverTime;
        @BindView(R.id.driver_time_tv)
        TextView driverTimeTV;
        @BindView(R.id.fetch_time_progress)
        ProgressBar fetchTimeProgress;
        @BindView(R.id.swipeLayout)
        SwipeLayout swipeLayout;
        @BindView(R.id.main_card)
        CardView mainCard;
        @BindView(R.id.line)
        ImageView line;
        @BindView(R.id.timestamp)
        RelativeTimeTextView timeStamp;
        @BindView(R.id.tv1)
        TextView tv1;
        @BindView(R.id.wav_mark)
        ImageView wavMark;
        @BindView(R.id.main_header)
        RelativeLayout mainHeader;
        @BindView(R.id.vip)
        ImageView vipMark;
        @BindView(R.id.confirmed_mark)
        ImageView confirmedMark;
        @BindView(R.id.ready_btn)
        CardView readyBtn;
        @BindView(R.id.confirm_btn)
        CardView confirmBtn;
        @BindView(R.id.vip_btn)
        CardView vipBtn;

        @BindView(R.id.company_name)
        TextView companyName;
        @BindView(R.id.has_escorts)
        LinearLayout hasEscorts;
        @BindView(R.id.escorts_tv)
        TextView escortsTV;

        /**
         * Separate from the adapter's listener. It is null until the first bind copies the
         * adapter's listener in.
         */
        private OnAssignJobClickListener listener;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // All three handlers send the clicked view's id, so the receiver tells card, accept
            // and reject apart by id. getAdapterPosition can be RecyclerView.NO_POSITION while the
            // list is changing.
            mainCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(getAdapterPosition(), view.getId());
                    }
                }
            });
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(getAdapterPosition(), view.getId());
                    }
                }
            });
            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(getAdapterPosition(), view.getId());
                    }
                }
            });
        }

        public void setListener(OnAssignJobClickListener listener) {
            this.listener = listener;


        }
    }

    /**
     * Holders pick this up only when they are next bound, so rows already on screen keep their
     * previous listener until they rebind.
     */
    public void setListener(OnAssignJobClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reads straight from the current list, so a position outside it throws
     * IndexOutOfBoundsException.
     */
    public AssignListItems.AssignsJob getItem(int position) {
        return data.get(position);
    }

    public interface OnAssignJobClickListener {
        void onClick(int pos, int id);

        void onSwipeRight(int pos);

        void onSwipeLeft(int pos);

        /**
         * type is "READY", "CONFIRMED" or "VIP", and status is the new value the user asked for,
         * which is the opposite of the job's current flag.
         */
        void onSwipeButtonsClick(int pos, String type, boolean status);
    }

}
