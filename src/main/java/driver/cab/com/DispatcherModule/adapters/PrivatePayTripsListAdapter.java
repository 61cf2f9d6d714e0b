/*
 * Feeds a RecyclerView with dispatch trip rows, each wrapping one job from the list given at
 * construction or later through setFilter or setAllTripsMain. setUpHeaders rebuilds the internal
 * entry list with one type-0 entry per job. onCreateViewHolder always inflates the trip row
 * layout, and bindData fills it from the job's status values, times, addresses, company and
 * mileage. Taps go out through the fragment, the abstract changeTime hook and the optional
 * OnAssignJobClickListener. The optional empty view is shown or hidden each time getItemCount
 * runs.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import driver.cab.com.CompaniesNameList;
import driver.cab.com.DispatcherModule.ui.fragments.PrivatePayTripsFragment;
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

public abstract class PrivatePayTripsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row entry holding a view type and a list of jobs. The constructor seeds the list with one
     * job, and binding reads element 0.
     */
    class Data {
        int viewType;
        List<AssignListItems.AssignsJob> items = new ArrayList<>();

        public Data(int viewType, AssignListItems.AssignsJob item) {
            this.viewType = viewType;
            items.add(item);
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

    private static final int HEADER_TYPE_1 = 1;
    /**
     * Backing list for every adapter position. setUpHeaders clears and refills it in place rather
     * than replacing it.
     */
    private List<Data> mHeaderData = new ArrayList<>();
    private Activity activity;
    private PrivatePayTripsFragment fragment;

    /**
     * Optional. The swipe button handlers check it for null, so before setListener those taps only
     * close the swipe.
     */
    private OnAssignJobClickListener listener;

    private Typeface font;

    /**
     * Row action callbacks. In this adapter only onSwipeButtonsClick is invoked, with the row
     * position, a command name (READY, CONFIRMED or VIP) and the toggled flag value.
     */
    public interface OnAssignJobClickListener {
        void onClick(int position, int action);

        void onSwipeLeft(int position);

        void onSwipeRight(int position);

        void onSwipeButtonsClick(int position, String commandString, boolean actionValue);
    }

    public abstract void onClickListener(AssignListItems.AssignsJob item);

    /**
     * Called from the header tap, but only for jobs that pass the reschedule condition in
     * bindData.
     */
    public abstract void changeTime(AssignListItems.AssignsJob item);

    public PrivatePayTripsListAdapter(Activity activity, PrivatePayTripsFragment fragment, List<AssignListItems.AssignsJob> mOrder) {
        this.activity = activity;
        this.fragment = fragment;
        // Loaded from assets once per adapter and applied to the forwarded and invoice text on
        // every bind.
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/helviteca.otf");
        setUpHeaders(mOrder);
    }

    /**
     * Clears and refills mHeaderData with one type-0 entry per job, keeping list order. It does
     * not notify the RecyclerView; callers decide whether to refresh.
     */
    private void setUpHeaders(List<AssignListItems.AssignsJob> mOrder) {
        if (mHeaderData.size() > 0) {
            mHeaderData.clear();
        }
        for (int i = 0; i < mOrder.size(); i++) {
            mHeaderData.add(new Data(0, mOrder.get(i)));
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every view type, so the value from getItemViewType does not change the
        // holder built.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.new_dispatch_trips_items, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Every holder comes from onCreateViewHolder as a ViewHolder, so the cast holds. The holder is
     * passed to its own bindData for its context in color lookups.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindData(((ViewHolder) holder), position);
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderData.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // Side effect of each count query: shows the empty view when there are no rows and hides
        // it otherwise, provided one was set.
        if (empty != null) {
            empty.setVisibility(mHeaderData.size() == 0 ? View.VISIBLE : View.GONE);
        }
        return mHeaderData.size();
    }

    /**
     * Row holder. ButterKnife binds the annotated fields, and the constructor finds the remaining
     * views by id.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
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

        private final View mView;
        private TextView jobType;
        private TextView jobTime;
        private TextView invoiceId;
        private TextView addressPickup;
        private TextView addressDes;
        private TextView status;
        private LinearLayout mainLayout;
        private LinearLayout l3;
        private LinearLayout l4;
        private TextView appointmentTime;
        private ImageView is_corporate;
        private TextView cancelTrip;
        private TextView forwarded;
        private LinearLayout forwardBtn;
        private TextView distance;
        /**
         * Job last bound to this holder. The click handlers read this field when tapped, so they
         * act on the job the holder shows at tap time.
         */
        private AssignListItems.AssignsJob mItem;


        public ViewHolder(View view) {
            super(view);
            // Binding runs first. The findViewById below then assigns actionTime again from the
            // same id.
            ButterKnife.bind(this, itemView);
            mView = view;
            jobType = (TextView) view.findViewById(R.id.job_type);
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
         * Recycled holders keep the previous job's visibility, colors, icons and listeners, so
         * every branch below sets them explicitly. The position captured by the swipe-button
         * lambdas is the one at bind time, not at tap time.
         */
        void bindData(ViewHolder holder, int position) {
            List<CompaniesNameList> data = MyApplication.getCompanyNameList();
            mItem = mHeaderData.get(position).getItems().get(0);
            forwarded.setTypeface(font);
            invoiceId.setTypeface(font);
            if (mItem.getJobType().equalsIgnoreCase("cooperate")) {
                is_corporate.setVisibility(View.VISIBLE);
            } else {
                is_corporate.setVisibility(View.GONE);
            }
            forwarded.setVisibility(View.VISIBLE);
            // The job type label shows the priority client's display name, not the job type.
            jobType.setText(mItem.getPriorityClient().getDisplayName());
            // The forwarded label shows the assigned driver's name, or is blank when there is no
            // driver.
            if (mItem.getDriver() != null) {
                forwarded.setText(mItem.getDriver().getDisplayName());
            } else {
                forwarded.setText("");
            }
            // A parse failure here is logged, and jobTime is cleared.
            try {
                String date = DateUtils.standardFormat(mItem.getScheduleTime());
                // A 10 PM schedule time marks a will-call trip
                if (date.contains("2200") || date.contains("10:00 PM") || date.contains("10:00 pm") || date.contains("10:00 Pm")) {
                    date = "Will Call";
                }
                jobTime.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
                jobTime.setText("");
            }
            try {
                // Text is "Appointment: " followed by the value from standardFormatJustTime. On
                // any exception the text is left blank.
                String md = MessageFormat.format("Appointment: {0}", DateUtils.standardFormatJustTime(mItem.getAppointmentTime()));
                appointmentTime.setText(md);
            } catch (Exception e) {
                e.printStackTrace();
                appointmentTime.setText("");
            }
            addressDes.setText(mItem.getJobDestinationAddress());
            addressPickup.setText(mItem.getJobOriginAddress());
            invoiceId.setText(mItem.getTripId());
            // When formatting throws, the last action time is hidden rather than blanked.
            try {
                String date2 = DateUtils.standardFormat(mItem.getLastActionTime());
                actionTime.setText(date2);
                actionTime.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                actionTime.setVisibility(View.GONE);
            }

            System.out.println(position + "==getJobStatus=" + mItem.getJobStatus());
            System.out.println(position + "==getStatus=" + mItem.getStatus());
            System.out.println(position + "==getTripId=" + mItem.getTripId());
            System.out.println(position + "==getTrackId=" + mItem.getTrackId());
            System.out.println(position + "==getId=" + mItem.getId());

            // The header tap reschedules only if the job is not ready for pickup, its job status
            // is not finished, its status is not cancelled, and its job status is pending,
            // Offered, accepted, Marketplaced or cancelled. For example, job status cancelled with
            // status declined calls changeTime.
            mainHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mItem.isReadyForPickup() && !mItem.getJobStatus().equalsIgnoreCase("finished") &&
                            !mItem.getStatus().equalsIgnoreCase("cancelled") &&
                            (mItem.getJobStatus().equalsIgnoreCase("pending") || mItem.getJobStatus().equalsIgnoreCase("Offered") || mItem.getJobStatus().equalsIgnoreCase("accepted") || mItem.getJobStatus().equalsIgnoreCase("Marketplaced") || (mItem.getJobStatus().equalsIgnoreCase("cancelled") && !mItem.getStatus().equalsIgnoreCase("cancelled")))) {
                        changeTime(mItem);
                    }
                }
            });

            // Hidden up front so that only the branches below that need a reason show it.
            reasonLayout.setVisibility(View.GONE);
            // Closed rows (job status finished, or status cancelled) lose forwarding, cancelling,
            // swiping and the edit icon. They show the capitalised job status on a white header.
            if (mItem.getJobStatus().equalsIgnoreCase("finished") || mItem.getStatus().equalsIgnoreCase("cancelled")) {
                cancelTrip.setVisibility(View.GONE);
                forwardBtn.setVisibility(View.GONE);
                swipeLayout.setSwipeEnabled(false);
                jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                tsLayout.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                // Only a job status of Cancelled shows the change reason. A finished job whose
                // status is cancelled shows just its job status.
                if (mItem.getJobStatus().equalsIgnoreCase("Cancelled")) {
                    String changeReason = mItem.getChangeReason();
                    reasonLayout.setVisibility(View.VISIBLE);
                    reasonTV.setText(Utils.everyFirstLetterOfWordCap(changeReason));
                    status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                } else {
                    reasonLayout.setVisibility(View.GONE);
                    status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                }
            } else {
                // Open rows get forward and cancel actions wired to the fragment. The job status
                // checks further down may hide them again.
                cancelTrip.setVisibility(View.VISIBLE);
                forwardBtn.setVisibility(View.VISIBLE);
                forwardBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the driver assignment screen for a result through the fragment,
                        // passing the job id, type, origin coordinates and both rate values.
                        ActivityUtils.startAssignDriverListActivityResult(fragment,
                                mItem.getId(), mItem.getJobType(), true, false,
                                false, mItem.getJobOriginLatitude(), mItem.getJobOriginLongitude(), mItem.getPreSpecialRate(), mItem.getSpecialRate());
                    }
                });
                cancelTrip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the job id to the fragment's dialog for dropping or forwarding the
                        // trip.
                        fragment.showTripDropFwdDialog(mItem.getId());
                    }
                });
                swipeLayout.setSwipeEnabled(true);
                // A ready row gets a green header and the time elapsed since getReadySince. If
                // that fails to parse, the timestamp is cleared.
                if (mItem.isReadyForPickup()) {
                    mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green_ready));
                    try {
                        handleDate(timeStamp, mItem.getReadySince());
                    } catch (Exception e) {
                        e.printStackTrace();
                        timeStamp.setText("");
                    }
                    status.setVisibility(View.GONE);
                    tsLayout.setVisibility(View.VISIBLE);
                    jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tsLayout.setVisibility(View.GONE);
                    status.setVisibility(View.VISIBLE);
                    // A cancelled job with a declined status is labelled Rejected and shows its
                    // change reason.
                    if (mItem.getJobStatus().equalsIgnoreCase("cancelled") && mItem.getStatus().equalsIgnoreCase("declined")) {
                        reasonLayout.setVisibility(View.VISIBLE);
                        String changeReason = mItem.getChangeReason();
                        reasonTV.setText(Utils.everyFirstLetterOfWordCap(changeReason));
                        status.setText("Rejected");
                    } else {
                        reasonLayout.setVisibility(View.GONE);
                        status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                    }
                    mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    // The edit icon on the time goes only on open rows that are not ready.
                    jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.edit_details, 0);
                }
                // Overrides the header color set above for rows not ready for pickup. isExpire
                // treats an unparseable time as expired, so such rows also turn red.
                if (isExpire(mItem.getScheduleTime()) && !mItem.isReadyForPickup())
                    mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red_expire));
                // Final pass by job status. Open statuses, including an empty job status or
                // status, keep both actions and swiping. Arrived, started, completed and onway
                // keep swiping, but lose the actions and edit icon and reset the header to white,
                // even over green or red. Any other job status disables all three.
                if (mItem.getJobStatus().equalsIgnoreCase("pending") ||
                        mItem.getJobStatus().equalsIgnoreCase("Offered") ||
                        mItem.getJobStatus().equalsIgnoreCase("accepted") ||
                        mItem.getJobStatus().equalsIgnoreCase("Marketplaced") ||
                        mItem.getJobStatus().equalsIgnoreCase("charged") ||
                        mItem.getJobStatus().equalsIgnoreCase("") ||
                        mItem.getStatus().equalsIgnoreCase("") ||
                        (mItem.getJobStatus().equalsIgnoreCase("cancelled") && !mItem.getStatus().equalsIgnoreCase("cancelled"))) {
                    forwardBtn.setVisibility(View.VISIBLE);
                    cancelTrip.setVisibility(View.VISIBLE);
                    swipeLayout.setSwipeEnabled(true);
                } else if (mItem.getJobStatus().equalsIgnoreCase("arrived") ||
                        mItem.getJobStatus().equalsIgnoreCase("started") ||
                        mItem.getJobStatus().equalsIgnoreCase("completed") ||
                        mItem.getJobStatus().equalsIgnoreCase("onway")) {
                    swipeLayout.setSwipeEnabled(true);
                    forwardBtn.setVisibility(View.GONE);
                    cancelTrip.setVisibility(View.GONE);
                    jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                } else {
                    forwardBtn.setVisibility(View.GONE);
                    cancelTrip.setVisibility(View.GONE);
                    swipeLayout.setSwipeEnabled(false);
                    jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                }
            }
            // The VIP and confirmed marks follow the job's flags on every bind, so a recycled row
            // never keeps a stale mark.
            if (mItem.isVIP()) {
                vipMark.setVisibility(View.VISIBLE);
            } else {
                vipMark.setVisibility(View.GONE);
            }
            if (mItem.isConfirmed()) {
                confirmedMark.setVisibility(View.VISIBLE);
            } else {
                confirmedMark.setVisibility(View.GONE);
            }
            // Snaps back any swipe left open by the holder's previous job.
            swipeLayout.animateReset();
            // Each swipe button sends the inverse of the current flag, so a tap toggles it, then
            // closes the swipe. For example, a job already ready sends READY with false.
            readyBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSwipeButtonsClick(position, "READY", !mItem.isReadyForPickup());
                }
                swipeLayout.animateReset();
            });
            confirmBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSwipeButtonsClick(position, "CONFIRMED", !mItem.isConfirmed());
                }
                swipeLayout.animateReset();
            });
            vipBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSwipeButtonsClick(position, "VIP", !mItem.isVIP());
                }
                swipeLayout.animateReset();
            });
            // All four callbacks are empty, so swipe gestures themselves never reach the listener.
            swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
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
            // Finds the company title whose value matches the job's company type,
            // case-insensitively. The loop does not stop early, so the last match wins; with no
            // match the title stays empty.
            String companyTitle = "";
            for (int i = 0; i < data.size(); i++) {
                if (mItem.getCompanyType().equalsIgnoreCase(data.get(i).getValue())) {
                    companyTitle = data.get(i).getTitle();
                }
            }
            // A known title is shown for any non-priority job. Cooperate jobs always take this
            // branch, so an empty title shows empty text there. Every other case uses the dispatch
            // order string.
            if ((!mItem.getJobType().equalsIgnoreCase("priority") && !TextUtils.isEmpty(companyTitle)) || mItem.getJobType().equalsIgnoreCase("cooperate")) {
                // One company title is split into two labels depending on whether the job has a
                // non-empty file type.
                if (companyTitle.equals("American Logistics")) {
                    if (mItem.getFileType() != null && !mItem.getFileType().isEmpty()) {
                        companyName.setText("ALC Marketplace");
                    } else {
                        companyName.setText("ALC Bolt");
                    }
                } else {
                    companyName.setText(companyTitle);
                }
            } else {
                companyName.setText(R.string.dispatch_order);
            }
            l3.setVisibility(View.VISIBLE);
            l4.setVisibility(View.VISIBLE);
            if (mItem.getNoOfEscorts() > 0) {
                hasEscorts.setVisibility(View.VISIBLE);
                escortsTV.setText("Escorts: " + mItem.getNoOfEscorts());
            } else {
                hasEscorts.setVisibility(View.GONE);
            }
            wavMark.setVisibility(View.GONE);
            String distance2 = "";
            // Distance text combines the trip requirement with mileage rounded to two places.
            // Requirement WAV with 12.3 miles gives "WAV, 12.30 miles"; no requirement and zero
            // miles gives "Mileage: N/A". The wheelchair mark shows for W, WAV or Wheelchair in
            // any letter case.
            if (mItem.getTripRequirement() != null && mItem.getTripRequirement().length() > 0) {
                if (mItem.getTripRequirement().equalsIgnoreCase("W") || mItem.getTripRequirement().equalsIgnoreCase("WAV") || mItem.getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                    wavMark.setVisibility(View.VISIBLE);
                } else {
                    wavMark.setVisibility(View.GONE);
                }
                if (mItem.getMilage() > 0) {
                    String milage = String.format("%.2f", mItem.getMilage());
                    distance2 = mItem.getTripRequirement() + ", " + milage + " miles";
                } else {
                    distance2 = mItem.getTripRequirement() + ", Mileage: N/A";
                }
            } else {
                if (mItem.getMilage() > 0) {
                    String milage = String.format("%.2f", mItem.getMilage());
                    distance2 = milage + " miles";
                } else {
                    distance2 = "Mileage: N/A";
                }
            }
            distance.setText(distance2);
            // A card tap opens the job detail screen only when a connection is available;
            // otherwise it shows an error on the card.
            mainCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("==onClick===");
                    if (Utils.isInternetAvailable(mainCard.getContext())) {
                        ActivityUtils.startMarketplaceDetail(mainCard.getContext(), mItem.getId(), false, mItem.getChangeReason());
                    } else {
                        Utils.showError(mainCard, mainCard.getContext().getResources().getString(R.string.internet_not_enabled));
                    }

                }
            });
            // The notes marker shows for any non-empty combined notes.
            if (mItem.getCombineNotes() != null && mItem.getCombineNotes().length() > 0) {
                hasNotes.setVisibility(View.VISIBLE);
            } else {
                hasNotes.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Builds "( current/total )" for a date label. Total counts jobs in the fragment's full list
     * with that local date string; current counts this adapter's rows with it, minus one. For
     * example, 5 jobs on the date overall and 3 rows here give "( 2/5 )".
     */
    private String getCountText(String date) {
        int totalCount = 0;
        int currentCount = 0;
        for (int i = 0; i < fragment.getAllData().size(); i++) {
            AssignListItems.AssignsJob item = fragment.getAllData().get(i);
            if (date.equalsIgnoreCase(item.getStringDateLocal())) {
                totalCount = totalCount + 1;
            }
        }
        for (int i = 0; i < mHeaderData.size(); i++) {
            AssignListItems.AssignsJob item = mHeaderData.get(i).getItems().get(0);
            if (date.equalsIgnoreCase(item.getStringDateLocal())) {
                currentCount = currentCount + 1;
            }
        }
        currentCount = currentCount - 1;
        return "( " + currentCount + "/" + totalCount + " )";
    }

    /**
     * Date header row holder. It reads element 0 of the entry at the position for both the date
     * text and the count text.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView date_tv;
        TextView count_tv;

        HeaderViewHolder(View view) {
            super(view);
            date_tv = (TextView) view.findViewById(R.id.date_tv);
            count_tv = (TextView) view.findViewById(R.id.count_tv);
        }

        void bindData(int position) {
            date_tv.setText(mHeaderData.get(position).getItems().get(0).getStringDateLocal());
            count_tv.setText(getCountText(mHeaderData.get(position).getItems().get(0).getStringDateLocal()));
        }
    }

    /**
     * Rebuilds the rows and redraws the whole list.
     */
    public void setFilter(List<AssignListItems.AssignsJob> list) {
        setUpHeaders(list);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows without notifying the RecyclerView, so the display changes only on a later
     * refresh.
     */
    public void setAllTripsMain(List<AssignListItems.AssignsJob> list) {
        setUpHeaders(list);
    }

    private View empty;

    public void setEmpty(View empty) {
        this.empty = empty;
    }

    public void setListener(OnAssignJobClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the row's job, or null when the entry holds no jobs. A position outside the list
     * throws from List.get.
     */
    public AssignListItems.AssignsJob getItem(int position) {
        if (mHeaderData.get(position).getItems().size() > 0) {
            return mHeaderData.get(position).getItems().get(0);
        }
        return null;
    }


    /**
     * Returns true when the schedule time is not after now, and also when parsing throws or gives
     * null, so a bad time counts as expired. For example, a time one minute ago gives true.
     */
    private boolean isExpire(String scheduleTime) {
        DateTime appointment = null;

        try {
            appointment = DateUtils.parseIso(scheduleTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appointment == null || !appointment.isAfterNow();
    }

    /**
     * Shows the difference between the parsed time and now as the text from
     * DateUtils.printDifference222. Parse errors propagate to the caller, which clears the text.
     */
    private void handleDate(RelativeTimeTextView timeTextView, String readyUntil) throws Exception {
        DateTime appointment = DateUtils.parseIso(readyUntil);
        Date d1 = new Date(appointment.getMillis());
        Date d2 = new Date();
        String result = DateUtils.printDifference222(d1, d2);
        timeTextView.setText(result);
    }
}
