/*
 * Shows past trip jobs in a RecyclerView, one card per job, and chooses each card's look and
 * actions from the job's status fields. The constructor and the setters wrap each job in a Data
 * entry. onBindViewHolder hands the row's position to ViewHolder.bindData, which reads that entry
 * and sets text, colors, icons, swipe state and click handlers. Taps go out through the owning
 * PastTripsFragment, the abstract changeTime hook, an optional OnAssignJobClickListener and static
 * ActivityUtils starters. An optional empty view is shown or hidden whenever the list asks for the
 * item count.
 */
package driver.cab.com.DispatcherModule.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import driver.cab.com.DispatcherModule.ui.fragments.PastTripsFragment;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public abstract class PastTripsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_TYPE_1 = 1;
    private Activity activity;
    private PastTripsFragment fragment;
    /**
     * One entry per job, in the order given. Every entry built here has view type 0 and holds one
     * job.
     */
    private List<Data> mHeaderData = new ArrayList<>();
    /**
     * Optional placeholder view. getItemCount shows it when there are no entries.
     */
    private View empty;
    /**
     * Receives the swipe-button taps. It may stay null, in which case those taps only close the
     * swipe.
     */
    private OnAssignJobClickListener listener;
    /**
     * Loaded once per adapter in the constructor and applied to the forwarded and invoice text of
     * each bound row.
     */
    private Typeface font;

    /**
     * The entries are built before any binding, so getItemCount is already correct when the
     * adapter is attached.
     */
    public PastTripsListAdapter(Activity activity, PastTripsFragment fragment, List<AssignListItems.AssignsJob> jobs) {
        this.activity = activity;
        this.fragment = fragment;
        this.font = Typeface.createFromAsset(activity.getAssets(), "fonts/helviteca.otf");
        setUpHeaders(jobs);
    }

    /**
     * Rebuilds the entries from scratch. The old list is cleared first, so a repeated call
     * replaces the entries instead of appending to them. An empty job list leaves no entries. This
     * method does not notify the RecyclerView.
     */
    private void setUpHeaders(List<AssignListItems.AssignsJob> jobs) {
        if (mHeaderData.size() > 0) {
            mHeaderData.clear();
        }
        for (int i = 0; i < jobs.size(); i++) {
            mHeaderData.add(new Data(0, jobs.get(i)));
        }
    }

    /**
     * Every row, whatever its view type, is inflated from the same trip-item layout and wrapped in
     * ViewHolder. attachToRoot is false because the RecyclerView adds the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_dispatch_trips_items, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ViewHolder. The holder is passed
        // to its own bindData, so inside bindData "holder" and "this" are the same object, and
        // mItem and holder.mItem refer to the same field.
        ViewHolder viewHolder = ((ViewHolder) holder);
        viewHolder.bindData(viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type stored in the entry. For entries built by setUpHeaders this is 0.
        return mHeaderData.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // Side effect on every count query: the empty view becomes visible when there are zero
        // entries and gone otherwise. It therefore follows the list without a separate update
        // call.
        if (empty != null) {
            empty.setVisibility(mHeaderData.size() == 0 ? View.VISIBLE : View.GONE);
        }
        return mHeaderData.size();
    }


    /**
     * Holder for a date header row that shows a date and a count. Both are read from the first job
     * of the entry at the given position.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView date_tv;
        TextView count_tv;

        HeaderViewHolder(View view) {
            super(view);
            date_tv = (TextView) view.findViewById(R.id.date_tv);
            count_tv = view.findViewById(R.id.count_tv);
        }

        void bindData(int position) {
            date_tv.setText(mHeaderData.get(position).getItems().get(0).getStringDateLocal());
            count_tv.setText(getCountText(mHeaderData.get(position).getItems().get(0).getStringDateLocal()));
        }
    }


    /**
     * Counts jobs whose local date string matches the given date, ignoring case, in two places.
     * The total comes from the fragment's full data set, and the current count comes from this
     * adapter's entries minus one. For example, 5 matching jobs in the fragment and 3 here give "(
     * 2/5 )".
     */
    private String getCountText(String date) {
        int total = 0;

        for (int i = 0; i < fragment.getAllData().size(); i++) {
            if (date.equalsIgnoreCase(fragment.getAllData().get(i).getStringDateLocal())) {
                total++;
            }
        }

        int current = 0;

        for (int i = 0; i < mHeaderData.size(); i++) {
            if (date.equalsIgnoreCase(mHeaderData.get(i).getItems().get(0).getStringDateLocal())) {
                current++;
            }
        }
        current = current - 1;
        return "( " + current + "/" + total + " )";
    }

    /**
     * Pairs a job list with a view type. The constructor starts the list with exactly one job, and
     * the rest of the adapter reads only that first job.
     */
    class Data {
        List<AssignListItems.AssignsJob> items = new ArrayList<>();
        int viewType;

        public Data(int viewType, AssignListItems.AssignsJob assignsJob) {
            this.viewType = viewType;

            items.add(assignsJob);
        }

        public List<AssignListItems.AssignsJob> getItems() {
            return items;
        }

        public void setItems(List<AssignListItems.AssignsJob> items) {
            this.items = items;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView jobType, addressDes, addressPickup, status, forwarded, invoiceId, cancelTrip, distance, jobTime, appointmentTime;
        private LinearLayout mainLayout, forwardBtn, l3, l4;
        private ImageView is_corporate;
        private final View mView;
        /**
         * The job from the last bind. The click handlers set in bindData read this field when
         * tapped, so they act on whichever job was bound most recently.
         */
        private AssignListItems.AssignsJob mItem;

        @BindView(R.id.main_view)
        LinearLayout mainView;
        @BindView(R.id.main_card)
        CardView mainCard;
        @BindView(R.id.top_bar)
        LinearLayout mainHeader;
        @BindView(R.id.swipeLayout)
        SwipeLayout swipeLayout;
        @BindView(R.id.timestamp)
        RelativeTimeTextView timeStamp;
        @BindView(R.id.ts_layout)
        LinearLayout tsLayout;
        @BindView(R.id.company_name)
        TextView companyName;
        @BindView(R.id.wav_mark)
        ImageView wavMark;
        @BindView(R.id.action_time)
        TextView actionTime;
        @BindView(R.id.has_notes)
        LinearLayout hasNotes;
        @BindView(R.id.reason_layout)
        LinearLayout reasonLayout;
        @BindView(R.id.cancel_reason)
        TextView reasonTV;
        @BindView(R.id.has_escorts)
        LinearLayout hasEscorts;
        @BindView(R.id.escorts_tv)
        TextView escortsTV;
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

        public ViewHolder(View view) {
            super(view);
            // Binding runs before the manual lookups and uses the same root view. The row layout
            // must hold every bound id, or the binding fails here.
            ButterKnife.bind(this, itemView);
            mView = view;
            jobType = (TextView) view.findViewById(R.id.job_type);
            // Looks up the same id the binding already filled, so actionTime keeps pointing at the
            // same view.
            actionTime = (TextView) view.findViewById(R.id.action_time);
            jobTime = (TextView) view.findViewById(R.id.job_time);
            addressDes = (TextView) view.findViewById(R.id.address_des);
            addressPickup = (TextView) view.findViewById(R.id.pick_address);
            invoiceId = (TextView) view.findViewById(R.id.invoice);
            status = (TextView) view.findViewById(R.id.status);
            mainLayout = (LinearLayout) view.findViewById(R.id.main);
            is_corporate = (ImageView) view.findViewById(R.id.is_corporate);
            forwarded = (TextView) view.findViewById(R.id.forwarded);

            cancelTrip = (TextView) view.findViewById(R.id.cancel_trip);
            forwardBtn = (LinearLayout) view.findViewById(R.id.forward_btn);

            distance = (TextView) view.findViewById(R.id.distance);
            l3 = (LinearLayout) view.findViewById(R.id.l3);
            appointmentTime = (TextView) view.findViewById(R.id.appointment_date);
            l4 = (LinearLayout) view.findViewById(R.id.l4);
        }


        /**
         * Sets every view whose state varies by job, because holders are recycled and would
         * otherwise keep the previous job's look. It reads the job from the entry at position. In
         * order, it sets: labels and times, the header click, status-driven styling and buttons,
         * the marks, the swipe buttons, the company name, escorts, requirement and mileage, the
         * card click, and the notes flag.
         */
        void bindData(ViewHolder holder, int position) {


            holder.mItem = mHeaderData.get(position).getItems().get(0);
            holder.forwarded.setTypeface(font);
            holder.invoiceId.setTypeface(font);

            // Only a job type of "cooperate", in any case, shows the corporate icon. Every other
            // value hides it.
            if (mItem.getJobType().equalsIgnoreCase("cooperate")) {
                holder.is_corporate.setVisibility(View.VISIBLE);
            } else {
                holder.is_corporate.setVisibility(View.GONE);
            }
            holder.forwarded.setVisibility(View.VISIBLE);
            holder.jobType.setText(mItem.getPriorityClient().getDisplayName());

            // A job with no driver gets an empty label, so the previous row's name does not
            // remain.
            if (mItem.getDriver() != null) {
                holder.forwarded.setText(mItem.getDriver().getDisplayName());
            } else {
                holder.forwarded.setText("");
            }
            // Any exception while reading or formatting the schedule time leaves the time blank
            // instead of failing the bind.
            try {
                String time = mItem.getScheduleTime();
                String convertedTime = DateUtils.standardFormat(time);
                // A formatted time containing 2200, or 10:00 PM in one of three casings, is
                // replaced by the text "Will Call". For example, a schedule formatted as "10:00
                // PM" displays "Will Call".
                if (convertedTime.contains("2200") || convertedTime.contains("10:00 PM") || convertedTime.contains("10:00 pm") || convertedTime.contains("10:00 Pm")) {
                    convertedTime = "Will Call";
                }
                holder.jobTime.setText(convertedTime);
            } catch (Exception ex) {
                ex.printStackTrace();
                holder.jobTime.setText("");
            }
            // The appointment line shows only the time part, prefixed with "Appointment: ". A
            // formatting failure blanks the line.
            try {
                String at = mItem.getAppointmentTime();
                String atConvertedTime = DateUtils.standardFormatJustTime(at);
                holder.appointmentTime.setText(MessageFormat.format("Appointment: {0}", atConvertedTime));
            } catch (Exception ex) {
                ex.printStackTrace();
                holder.appointmentTime.setText("");
            }
            holder.addressDes.setText(mItem.getJobDestinationAddress());

            holder.addressPickup.setText(mItem.getJobOriginAddress());
            holder.invoiceId.setText(mItem.getTripId());

            // The last action time is shown only if it formats. On failure the view is hidden
            // rather than blanked.
            try {
                String lastActiontime = mItem.getLastActionTime();
                String lastactiontimeat = DateUtils.standardFormat(lastActiontime);
                holder.actionTime.setText(lastactiontimeat);
                holder.actionTime.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
                holder.actionTime.setVisibility(View.GONE);
            }

            System.out.println(position + "==getJobStatus=" + mItem.getJobStatus());
            System.out.println(position + "==getStatus=" + mItem.getStatus());

            System.out.println(position + "==getTripId=" + mItem.getTripId());
            System.out.println(position + "==getTrackId=" + mItem.getTrackId());
            System.out.println(position + "==getId=" + mItem.getId());


            // The header opens the changeTime hook only when the job is not ready, not finished by
            // job status and not cancelled by status, and its job status is one of the editable
            // states.
            holder.mainHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Java gives && priority over ||, so the last term of the inner group reads as
                    // "job status cancelled and status not cancelled", while pending, offered,
                    // accepted and marketplaced each pass on their own. For example, a job with
                    // job status accepted, not ready, and status pending calls changeTime. The
                    // same job marked ready does not.
                    if (!(mItem.isReadyForPickup() || mItem.getJobStatus().equalsIgnoreCase("finished") || mItem.getStatus().equalsIgnoreCase("cancelled"))
                            &&
                            (mItem.getJobStatus().equalsIgnoreCase("pending") || mItem.getJobStatus().equalsIgnoreCase("Offered") ||
                                    mItem.getJobStatus().equalsIgnoreCase("accepted") || mItem.getJobStatus().equalsIgnoreCase("Marketplaced") || mItem.getJobStatus().equalsIgnoreCase("cancelled") &&
                                            !mItem.getStatus().equalsIgnoreCase("cancelled")
                            )

                    ) {
                        changeTime(mItem);
                    }
                }
            });

            // The reason panel starts hidden on each bind so a recycled row does not keep an
            // earlier reason. Only the cancelled branches below show it again.
            holder.reasonLayout.setVisibility(View.GONE);

            // A job that is finished by job status or cancelled by status gets a read-only card:
            // no cancel or forward buttons, no swipe, no edit icon, no ready timestamp, a white
            // header and a visible status.
            if (mItem.getJobStatus().equalsIgnoreCase("finished") || mItem.getStatus().equalsIgnoreCase("cancelled")) {
                holder.cancelTrip.setVisibility(View.GONE);
                holder.forwardBtn.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnabled(false);
                holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                holder.tsLayout.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
                holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));

                // Only a job status of cancelled adds the change reason. In both cases the status
                // text is capitalised word by word.
                if (mItem.getJobStatus().equalsIgnoreCase("Cancelled")) {
                    String rejectReason = mItem.getChangeReason();
                    holder.reasonLayout.setVisibility(View.VISIBLE);
                    holder.reasonTV.setText(Utils.everyFirstLetterOfWordCap(rejectReason));
                    holder.status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                } else {
                    holder.reasonLayout.setVisibility(View.GONE);
                    holder.status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                }
            } else {

                // For open jobs, forward starts the driver-assignment screen with this job's id,
                // type, pickup coordinates and rates. Cancel asks the fragment to show its drop
                // dialog for the job id.
                holder.cancelTrip.setVisibility(View.VISIBLE);
                holder.forwardBtn.setVisibility(View.VISIBLE);
                holder.forwardBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.startAssignDriverListActivityResult(fragment, mItem.getId(), mItem.getJobType(), true, false, false, mItem.getJobOriginLatitude(), mItem.getJobOriginLongitude(), mItem.getPreSpecialRate(), mItem.getSpecialRate());
                    }
                });
                holder.cancelTrip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.showTripDropFwdDialog(mItem.getId());
                    }
                });

                holder.swipeLayout.setSwipeEnabled(true);
                // A ready job gets a green header and shows the elapsed time since it became ready
                // in place of the status. A parse failure leaves that text blank.
                if (mItem.isReadyForPickup()) {

                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green_ready));
                    try {
                        handleDate(holder.timeStamp, mItem.getReadySince());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        holder.timeStamp.setText("");
                    }
                    holder.status.setVisibility(View.GONE);
                    holder.tsLayout.setVisibility(View.VISIBLE);
                    holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    holder.tsLayout.setVisibility(View.GONE);
                    holder.status.setVisibility(View.VISIBLE);

                    // A job cancelled by job status but declined by status is labelled "Rejected"
                    // and shows its change reason. Other open jobs show their job status, a white
                    // header and the edit icon beside the time.
                    if (mItem.getJobStatus().equalsIgnoreCase("cancelled") && mItem.getStatus().equalsIgnoreCase("declined")) {
                        holder.reasonLayout.setVisibility(View.VISIBLE);
                        String rejectReason = mItem.getChangeReason();
                        holder.reasonTV.setText(Utils.everyFirstLetterOfWordCap(rejectReason));
                        holder.status.setText("Rejected");
                    } else {
                        holder.reasonLayout.setVisibility(View.GONE);
                        holder.status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                    }
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.edit_details, 0);
                }


                // An expired job overrides the header color: a schedule time that is missing,
                // unparsable or not after now turns the header red. Ready jobs are exempt.
                if (PastTripsListAdapter.this.isExpire(mItem.getScheduleTime()) && !mItem.isReadyForPickup()) {//expired
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red_expire));
                }

                // Any job status outside the editable set removes the forward and cancel buttons
                // and the edit icon, and resets the header to white, which also replaces the red
                // expired and green ready colors. The editable set is pending, offered, accepted,
                // marketplaced, charged or empty, or an empty status, or a cancelled job status
                // with a non-cancelled status. Swipe stays on only for arrived, started, completed
                // or onway.
                if (!(mItem.getJobStatus().equalsIgnoreCase("pending") || mItem.getJobStatus().equalsIgnoreCase("Offered") ||
                        mItem.getJobStatus().equalsIgnoreCase("accepted") || mItem.getJobStatus().equalsIgnoreCase("Marketplaced") || mItem.getJobStatus().equalsIgnoreCase("charged")

                        || mItem.getJobStatus().equalsIgnoreCase("") || mItem.getStatus().equalsIgnoreCase("")

                        || (mItem.getJobStatus().equalsIgnoreCase("cancelled") && !mItem.getStatus().equalsIgnoreCase("cancelled")))) {
                    if (!(mItem.getJobStatus().equalsIgnoreCase("arrived") || mItem.getJobStatus().equalsIgnoreCase("started")
                            || mItem.getJobStatus().equalsIgnoreCase("completed") || mItem.getJobStatus().equalsIgnoreCase("onway"))) {
                        holder.forwardBtn.setVisibility(View.GONE);
                        holder.cancelTrip.setVisibility(View.GONE);
                        holder.swipeLayout.setSwipeEnabled(false);
                        holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    } else {
                        holder.swipeLayout.setSwipeEnabled(true);
                        holder.forwardBtn.setVisibility(View.GONE);
                        holder.cancelTrip.setVisibility(View.GONE);
                        holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    }
                } else {
                    // Jobs with an editable status keep both buttons and swipe.
                    holder.forwardBtn.setVisibility(View.VISIBLE);
                    holder.cancelTrip.setVisibility(View.VISIBLE);
                    holder.swipeLayout.setSwipeEnabled(true);
                }


            }

            // The VIP and confirmed marks follow the job's flags on every bind.
            if (mItem.isVIP()) {
                holder.vipMark.setVisibility(View.VISIBLE);
            } else {
                holder.vipMark.setVisibility(View.GONE);
            }

            if (mItem.isConfirmed()) {
                holder.confirmedMark.setVisibility(View.VISIBLE);
            } else {
                holder.confirmedMark.setVisibility(View.GONE);
            }

            // Closes any swipe left open on this recycled row before the new button handlers are
            // attached.
            holder.swipeLayout.animateReset();

            // Each swipe button sends the opposite of the current flag, tagged with the position
            // captured at bind time, then closes the swipe. For example, a VIP job sends "VIP"
            // with false. With no listener set, only the swipe closes.
            holder.readyBtn.setOnClickListener(v -> {
                if (listener != null)
                    listener.onSwipeButtonsClick(position, "READY", !mItem.isReadyForPickup());
                holder.swipeLayout.animateReset();
            });

            holder.confirmBtn.setOnClickListener(v -> {
                if (listener != null)
                    listener.onSwipeButtonsClick(position, "CONFIRMED", !mItem.isConfirmed());
                holder.swipeLayout.animateReset();
            });

            holder.vipBtn.setOnClickListener(v -> {
                if (listener != null)
                    listener.onSwipeButtonsClick(position, "VIP", !mItem.isVIP());
                holder.swipeLayout.animateReset();
            });


            // All four swipe callbacks are empty, so swiping itself does nothing here. Only the
            // buttons the swipe reveals act.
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


            /*------------------------------------------------------------------------------
            Corporate Name and Type
            ------------------------------------------------------------------------------*/
            String typeName = "";

            // Scans the app's company list for a value equal to the job's company type, ignoring
            // case. If several match, the last match's title wins. No match leaves the title
            // empty.
            for (int type = 0; type < MyApplication.getCompanyNameList().size(); type++) {
                if (mItem.getCompanyType().equalsIgnoreCase(MyApplication.getCompanyNameList().get(type).getValue())) {
                    typeName = MyApplication.getCompanyNameList().get(type).getTitle();
                }
            }
            // The company title is shown for non-priority jobs that have a title, and for
            // cooperate jobs even when the title is empty. Anything else shows the dispatch-order
            // string. One particular title is replaced by one of two fixed labels, depending on
            // whether the job has a non-empty file type.
            if ((!mItem.getJobType().equalsIgnoreCase("priority") && !TextUtils.isEmpty(typeName)) || mItem.getJobType().equalsIgnoreCase("cooperate")) {
                if (typeName.equals("American Logistics")) {
                    if (mItem.getFileType() != null && !mItem.getFileType().isEmpty()) {
                        holder.companyName.setText("ALC Marketplace");
                    } else {
                        holder.companyName.setText("ALC Bolt");
                    }

                } else {
                    holder.companyName.setText(typeName);
                }
            } else {
                holder.companyName.setText(R.string.dispatch_order);
            }


            // These two rows are shown on every bind, so recycled rows always display them.
            holder.l3.setVisibility(View.VISIBLE);
            holder.l4.setVisibility(View.VISIBLE);

            /*------------------------------------------------------------------------------
            Escorts
            ------------------------------------------------------------------------------*/
            if (mItem.getNoOfEscorts() > 0) {
                // The escorts line appears only for a positive count. For example, 2 shows
                // "Escorts: 2".
                holder.hasEscorts.setVisibility(View.VISIBLE);
                holder.escortsTV.setText("Escorts: " + mItem.getNoOfEscorts());
            } else {
                holder.hasEscorts.setVisibility(View.GONE);
            }

            /*------------------------------------------------------------------------------
            Trip Requirement and mileage
            ------------------------------------------------------------------------------*/
            holder.wavMark.setVisibility(View.GONE);
            // Combines the trip requirement, when present, with the mileage to two decimals. For
            // example, requirement WAV with 12.5 miles gives "WAV, 12.50 miles". No requirement
            // with zero mileage gives "Mileage: N/A".
            String mileageAmount = "";
            // The watermark was hidden just above, so a missing or unrecognised requirement leaves
            // no icon. W, WAV or Wheelchair, in any case, picks the wheelchair mark. A requirement
            // containing Stretcher, matched case-sensitively, picks the other mark.
            if (mItem.getTripRequirement() != null && mItem.getTripRequirement().length() > 0) {
                /**
                 * Handle Trip Requirement icon
                 */
                if (mItem.getTripRequirement().equalsIgnoreCase("W") || mItem.getTripRequirement().equalsIgnoreCase("WAV") || mItem.getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.wheel_chair_water_mark);
                } else if (mItem.getTripRequirement().contains("Stretcher")) {
                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.bls_water_mark);
                } else {
                    holder.wavMark.setVisibility(View.GONE);
                }

                if (mItem.getMilage() > 0) {
                    //Mileage here
                    mileageAmount = mItem.getTripRequirement() + ", " + String.format("%.2f", mItem.getMilage()) + " miles";
                }
                else
                {
                    mileageAmount = mItem.getTripRequirement() + ", " + "Mileage: N/A";
                }
            } else {
                if (mItem.getMilage() > 0) {
                    //Mileage here
                    mileageAmount = String.format("%.2f", mItem.getMilage()) + " miles";
                }
                else
                {
                    mileageAmount = "Mileage: N/A";
                }
            }
            //Setting TR and Mileage
            holder.distance.setText(mileageAmount);

            /*------------------------------------------------------------------------------
             * Click listener to detailed screen
             ------------------------------------------------------------------------------*/

            holder.mainCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("==onClick===");
                    // Opens the job detail only when a network connection is available. Otherwise
                    // an error message is shown on the card.
                    if (Utils.isInternetAvailable(holder.mainCard.getContext())) {
                        ActivityUtils.startMarketplaceDetail(holder.mainCard.getContext(), mItem.getId(), false, mItem.getChangeReason());
                    } else {
                        Utils.showError(holder.mainCard, holder.mainCard.getContext().getResources().getString(R.string.internet_not_enabled));
                    }
                }
            });


            /*------------------------------------------------------------------------------
            * Special Notes Indicator
            ------------------------------------------------------------------------------*/
            if (mItem.getCombineNotes() != null && mItem.getCombineNotes().length() > 0)
                holder.hasNotes.setVisibility(View.VISIBLE);
            else
                holder.hasNotes.setVisibility(View.GONE);

        }
    }

    /**
     * Callbacks for row actions. Within this adapter only onSwipeButtonsClick is called, with
     * READY, CONFIRMED or VIP as the name.
     */
    public interface OnAssignJobClickListener {
        void onClick(int position, int typ);

        void onSwipeLeft(int position);

        void onSwipeRight(int position);

        void onSwipeButtonsClick(int position, String name, boolean toggle);
    }

    /**
     * Subclasses supply these two methods. changeTime is called from the header tap for editable
     * jobs.
     */
    public abstract void onClickListener(AssignListItems.AssignsJob mItem);

    public abstract void changeTime(AssignListItems.AssignsJob mItem);

    /**
     * Replaces the entries and redraws the whole list.
     */
    public void setFilter(List<AssignListItems.AssignsJob> assignListItemsFilter) {
        setUpHeaders(assignListItemsFilter);
        notifyDataSetChanged();
    }


    /**
     * Replaces the entries without notifying the RecyclerView. Visible rows change only after a
     * later notify call.
     */
    public void setAllTripsMain(List<AssignListItems.AssignsJob> assignListItems) {
        setUpHeaders(assignListItems);
    }

    public void setEmpty(View empty) {
        this.empty = empty;
    }

    public void setListener(OnAssignJobClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the first job of the entry, or null if that entry's list has been emptied. An index
     * outside the entries throws.
     */
    public AssignListItems.AssignsJob getItem(int i) {
        if (mHeaderData.get(i).getItems().size() > 0) {
            return mHeaderData.get(i).getItems().get(0);
        } else {
            return null;
        }
    }

    /**
     * Treats a missing or unparsable time as expired: the parse error is printed and dateTime
     * stays null. Otherwise a time equal to or before the current instant counts as expired.
     */
    private boolean isExpire(String datetome) {
        DateTime dateTime = null;
        try {
            dateTime = DateUtils.parseIso(datetome);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dateTime == null || !dateTime.isAfterNow();
    }

    /**
     * Parse errors propagate, so the caller can blank the text. The elapsed text runs from the
     * parsed time to the current time and is set as plain text.
     */
    private void handleDate(RelativeTimeTextView text, String time) throws Exception {
        final DateTime dateTime = DateUtils.parseIso(time);
        Date date1 = new Date(dateTime.getMillis());
        Date date2 = new Date();
        text.setText(DateUtils.printDifference222(date1, date2));
    }
}
