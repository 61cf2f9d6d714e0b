/*
 * Turns a list of trip jobs into a flat list of rows for a `RecyclerView`, inserting a date header
 * before each run of jobs that share a local date string. `setUpHeaders` builds `mHeaderData`, and
 * every other method reads it: the row count, the view types, the sticky-header lookups and the
 * bound job for each row. Header rows show a visible/total count by comparing the rows here with
 * the full job list held by the `TodayTripsFragment`. Job rows set colours, buttons and swipe
 * state from the job's status fields, and send taps to the fragment, the listener or the abstract
 * `changeTime` hook that a subclass must supply. `setFilter` rebuilds the rows and refreshes the
 * view, while `setAllTripsMain` only rebuilds them.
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

import driver.cab.com.CompaniesNameList;
import driver.cab.com.DispatcherModule.ui.fragments.TodayTripsFragment;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.stick_header_item_decoration.StickHeaderItemDecoration;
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

public abstract class AllTripsListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickHeaderItemDecoration.StickyHeaderInterface {

    /**
     * View type for date header rows; job rows use 0, and `onCreateViewHolder`, `isHeader` and
     * `getItemViewType` all rely on this split.
     */
    private static final int HEADER_TYPE_1 = 1;
    private Activity activity;
    private TodayTripsFragment fragment;
    private Typeface font;
    /**
     * Optional placeholder view whose visibility follows the row count each time `getItemCount`
     * runs.
     */
    private View empty;

    /**
     * May stay null; each swipe-button tap checks it before calling.
     */
    private OnAssignJobClickListener listener;

    public AllTripsListAdapterNew(Activity activity, TodayTripsFragment fragment, List<AssignListItems.AssignsJob> items) {
        this.activity = activity;
        this.fragment = fragment;
        // The font is loaded once per adapter and reused for every bound row rather than on each
        // bind.
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/helviteca.otf");
        // Rows are built straight away, so `items` must be non-null; each job's
        // `getStringDateLocal` must also be non-null for the comparisons below.
        setUpHeaders(items);
    }

    /**
     * One entry per displayed row, each wrapping one job; a header entry carries the first job of
     * its date so that the date text can be read from it.
     */
    private List<Data> mHeaderData = new ArrayList<>();

    /**
     * Walks the jobs in order and compares each date only with the previous job's date. Example:
     * dates A, A, B give H(A), A, A, H(B), B, which is five rows. Unsorted input A, B, A gives
     * three headers, one per change. An empty list leaves no rows.
     */
    private void setUpHeaders(List<AssignListItems.AssignsJob> assignsJobs) {
        // Clearing first lets this method be called again on each filter or reload without keeping
        // old rows.
        if (mHeaderData.size() > 0) {
            mHeaderData.clear();
        }
        for (int i = 0; i < assignsJobs.size(); i++) {
            if (i == 0) {
                // for header
                mHeaderData.add(new Data(HEADER_TYPE_1, assignsJobs.get(i)));
                // for first item under header
                mHeaderData.add(new Data(0, assignsJobs.get(i)));
            } else {
                // Dates are compared ignoring case; a match continues the current run with no new
                // header.
                if (assignsJobs.get(i - 1).getStringDateLocal().equalsIgnoreCase(assignsJobs.get(i).getStringDateLocal())) {
                    mHeaderData.add(new Data(0, assignsJobs.get(i)));
                } else {
                    // for again header
                    mHeaderData.add(new Data(HEADER_TYPE_1, assignsJobs.get(i)));
                    // for next first item under header
                    mHeaderData.add(new Data(0, assignsJobs.get(i)));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows and job rows inflate different layouts; the type comes from
        // `getItemViewType` for the same position.
        if (viewType == HEADER_TYPE_1) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header1_item_recycler, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_dispatch_trips_items, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, not the stored view type, picks which bind method runs.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindData(((ViewHolder) holder), position);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderData.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // This runs whenever `RecyclerView` asks for the count, so the placeholder shows exactly
        // when there are no rows, including right after `setFilter` empties the list.
        if(empty != null){
            empty.setVisibility(mHeaderData.size() == 0 ? View.VISIBLE : View.GONE);
        }
        return mHeaderData.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Steps backwards from the given row to the nearest header. Example with rows H, A, A, H,
        // B: position 4 is not a header, position 3 is, so 3 is returned. If no header is found it
        // falls back to 0.
        int headerPosition = 0;
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // The sticky header reuses the same layout as the in-list header rows, so both show
        // `date_tv` and `count_tv`.
        return R.layout.header1_item_recycler;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Draws the pinned header the same way `HeaderViewHolder.bindData` draws an in-list
        // header, from the first job of the header row.
        TextView date_tv = header.findViewById(R.id.date_tv);
        TextView count_tv = header.findViewById(R.id.count_tv);
        date_tv.setText(mHeaderData.get(headerPosition).getItems().get(0).getStringDateLocal());
        count_tv.setText(getCountText(mHeaderData.get(headerPosition).getItems().get(0).getStringDateLocal()));
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Throws if the position is outside `mHeaderData`, so callers must pass valid row indices.
        return mHeaderData.get(itemPosition).getViewType() == HEADER_TYPE_1;
    }

    public interface OnAssignJobClickListener {
        void onSwipeRight(int position);

        void onSwipeLeft(int position);

        /**
         * `position` is an adapter row index that counts header rows; `type` is "READY",
         * "CONFIRMED" or "VIP", and `status` is the value requested after the toggle.
         */
        void onSwipeButtonsClick(int position, String type, boolean status);

        void onClick(int position, int viewType);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView date_tv, count_tv;

        HeaderViewHolder(View itemView) {
            super(itemView);
            date_tv = itemView.findViewById(R.id.date_tv);
            count_tv = itemView.findViewById(R.id.count_tv);
        }

        void bindData(int position) {
            date_tv.setText(mHeaderData.get(position).getItems().get(0).getStringDateLocal());
            count_tv.setText(getCountText(mHeaderData.get(position).getItems().get(0).getStringDateLocal()));
        }

    }

    /**
     * Builds the "( shown/total )" label for one date. `total` counts that date's jobs in the
     * fragment's full list; `count` counts that date's rows here. Example: the fragment holds 5
     * jobs on a date and the filter leaves 3, so there are 4 rows, giving "( 3/5 )".
     */
    private String getCountText(String date) {
        int total = 0;
        // The fragment's list is read on every iteration, so it must not change while headers are
        // bound.
        for (int i = 0; i < fragment.getAllData().size(); i++) {
            if (date.equalsIgnoreCase(fragment.getAllData().get(i).getStringDateLocal())) {
                total += 1;
            }
        }
        int count = 0;
        for (int i = 0; i < mHeaderData.size(); i++) {
            if (date.equalsIgnoreCase(mHeaderData.get(i).getItems().get(0).getStringDateLocal())) {
                count += 1;
            }

        }
        // the header row of this date is counted too
        count = count - 1;
        // Spaces inside the parentheses are part of the shown text.
        return "( " + count + "/" + total + " )";
    }

    /**
     * One row entry. The constructor always puts exactly one job into `items`; only `setItems` can
     * change its size.
     */
    class Data {
        int viewType;
        List<AssignListItems.AssignsJob> items = new ArrayList<>();

        public Data(int viewType, AssignListItems.AssignsJob items) {
            this.viewType = viewType;
            this.items.add(items);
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

    /**
     * Rebuilds rows from the filtered list and redraws the whole list, which also recomputes every
     * header count.
     */
    public void setFilter(List<AssignListItems.AssignsJob> mAssignsJobsList) {
        setUpHeaders(mAssignsJobsList);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds rows without `notifyDataSetChanged`, so the caller must refresh the view itself.
     */
    public void setAllTripsMain(List<AssignListItems.AssignsJob> assignsAllJobs) {
        setUpHeaders(assignsAllJobs);
    }

    public void setEmpty(View empty) {
        this.empty = empty;
    }

    public void setListener(OnAssignJobClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the row's job; for a header row that is the first job under it. Null occurs only if
     * `setItems` left the entry empty.
     */
    public AssignListItems.AssignsJob getItem(int position) {
        if (mHeaderData.get(position).getItems().size() > 0) {
            return mHeaderData.get(position).getItems().get(0);
        } else {
            return null;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private TextView jobTime, forwarded, invoiceId, addressPickup, addressDes, status;
        private TextView jobType, distance;
        private TextView cancelTrip;
        private TextView appointmentTime;
        private LinearLayout forwardBtn;
        private ImageView is_corporate;
        private LinearLayout mainLayout, l4, l3;
        private AssignListItems.AssignsJob mItem;

        @BindView(R.id.main_view)
        LinearLayout mainView;
        @BindView(R.id.main_card)
        CardView mainCard;
        @BindView(R.id.top_bar)
        LinearLayout mainHeader;
        @BindView(R.id.swipeLayout)
        SwipeLayout swipeLayout;

        @BindView(R.id.vip)
        ImageView vipMark;
        @BindView(R.id.confirmed_mark)
        ImageView confirmedMark;
        @BindView(R.id.wav_mark)
        ImageView wavMark;

        @BindView(R.id.ready_btn)
        CardView readyBtn;
        @BindView(R.id.confirm_btn)
        CardView confirmBtn;
        @BindView(R.id.vip_btn)
        CardView vipBtn;

        @BindView(R.id.timestamp)
        RelativeTimeTextView timeStamp;
        @BindView(R.id.ts_layout)
        LinearLayout tsLayout;
        @BindView(R.id.company_name)
        TextView companyName;
        @BindView(R.id.action_time)
        TextView actionTime;

        @BindView(R.id.reason_layout)
        LinearLayout reasonLayout;
        @BindView(R.id.cancel_reason)
        TextView reasonTV;

        @BindView(R.id.has_escorts)
        LinearLayout hasEscorts;
        @BindView(R.id.escorts_tv)
        TextView escortsTV;

        @BindView(R.id.has_notes)
        LinearLayout hasNotes;

        public ViewHolder(View mView) {
            super(mView);
            // Binding runs before the manual lookups, and a missing required id throws here.
            ButterKnife.bind(this, itemView);
            this.mView = mView;

            jobType = (TextView) mView.findViewById(R.id.job_type);
            actionTime = (TextView) mView.findViewById(R.id.action_time);
            distance = (TextView) mView.findViewById(R.id.distance);
            jobTime = (TextView) mView.findViewById(R.id.job_time);
            addressDes = (TextView) mView.findViewById(R.id.address_des);
            addressPickup = (TextView) mView.findViewById(R.id.pick_address);
            invoiceId = (TextView) mView.findViewById(R.id.invoice);
            status = (TextView) mView.findViewById(R.id.status);
            mainLayout = (LinearLayout) mView.findViewById(R.id.main);
            l3 = (LinearLayout) mView.findViewById(R.id.l3);
            is_corporate = (ImageView) mView.findViewById(R.id.is_corporate);
            forwarded = (TextView) mView.findViewById(R.id.forwarded);
            cancelTrip = (TextView) mView.findViewById(R.id.cancel_trip);
            forwardBtn = (LinearLayout) mView.findViewById(R.id.forward_btn);
            appointmentTime = (TextView) mView.findViewById(R.id.appointment_date);
            l4 = (LinearLayout) mView.findViewById(R.id.l4);

        }

        /**
         * `onBindViewHolder` passes this same holder as `holder`, so `mItem` and `holder.mItem`
         * are the same field. The click lambdas below read `mItem` at tap time, so they act on
         * whichever job the recycled holder shows then, but they keep the `position` captured at
         * bind time.
         */
        void bindData(ViewHolder holder, int position) {

            // The job must be stored first because every step below reads `mItem`.
            holder.mItem = mHeaderData.get(position).getItems().get(0);

            holder.forwarded.setTypeface(font);
            holder.invoiceId.setTypeface(font);

            // The job type match ignores case; the job type must be non-null here and in the
            // checks further down.
            if (mItem.getJobType().equalsIgnoreCase("cooperate")) {
                is_corporate.setVisibility(View.VISIBLE);
            } else {
                is_corporate.setVisibility(View.GONE);
            }

            holder.forwarded.setVisibility(View.VISIBLE);

            // Assumes every job has a priority client; a null one throws during bind.
            holder.jobType.setText(mItem.getPriorityClient().getDisplayName());

            if (mItem.getDriver() != null) {
                holder.forwarded.setText(mItem.getDriver().getDisplayName());
            } else {
                holder.forwarded.setText("");
            }

            // If the schedule time cannot be formatted, the time text is blanked instead of
            // failing the whole bind.
            try {
                String time = DateUtils.standardFormat(mItem.getScheduleTime());

                // a 10 PM schedule time is shown as a will-call trip
                if (time.contains("2200") || time.contains("10:00 PM") || time.contains("10:00 pm") || time.contains("10:00 Pm")) {
                    time = "Will Call";
                }

                holder.jobTime.setText(time);
            } catch (Exception exp) {
                exp.printStackTrace();
                holder.jobTime.setText("");
            }

            try {
                // If the appointment time fails to format, the line is cleared rather than showing
                // a partial "Appointment:" label.
                String aaTime = DateUtils.standardFormatJustTime(mItem.getAppointmentTime());
                holder.appointmentTime.setText(MessageFormat.format("Appointment: {0}", aaTime));
            } catch (Exception exp) {
                exp.printStackTrace();
                holder.appointmentTime.setText("");
            }

            holder.addressDes.setText(mItem.getJobDestinationAddress());
            holder.addressPickup.setText(mItem.getJobOriginAddress());
            holder.invoiceId.setText(mItem.getTripId());
            // The action time view is hidden when its value cannot be formatted, so no stale text
            // from a recycled row stays visible.
            try {
                String atime = DateUtils.standardFormat(mItem.getLastActionTime());
                holder.actionTime.setText(atime);
                holder.actionTime.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                holder.actionTime.setVisibility(View.GONE);
            }

            // A header tap offers a time change only for jobs that are not ready, whose job status
            // is not finished, and whose status is not cancelled, and then only for the listed
            // editable job statuses.
            holder.mainHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!mItem.isReadyForPickup() && !mItem.getJobStatus().equalsIgnoreCase("finished") && !mItem.getStatus().equalsIgnoreCase("cancelled")) {
                        if (mItem.getJobStatus().equalsIgnoreCase("pending") || mItem.getJobStatus().equalsIgnoreCase("Offered") || mItem.getJobStatus().equalsIgnoreCase("accepted") || mItem.getJobStatus().equalsIgnoreCase("Marketplaced") || (mItem.getJobStatus().equalsIgnoreCase("cancelled") && !mItem.getStatus().equalsIgnoreCase("cancelled"))) {
                            changeTime(mItem);
                        }
                    }
                }
            });

            // Reset first because holders are reused; the branches below show the reason again
            // only for cancelled or declined jobs.
            holder.reasonLayout.setVisibility(View.GONE);

            // Closed jobs (job status finished, or status cancelled) lose the forward and cancel
            // buttons and swiping, and show their status on a white bar.
            if (mItem.getJobStatus().equalsIgnoreCase("finished") || mItem.getStatus().equalsIgnoreCase("cancelled")) {
                holder.cancelTrip.setVisibility(View.GONE);
                holder.forwardBtn.setVisibility(View.GONE);

                holder.swipeLayout.setSwipeEnabled(false);

                holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

                holder.tsLayout.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
                holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));

                // Only a job status of "Cancelled" shows a reason; a job with status cancelled but
                // a different job status shows just its job status.
                if (mItem.getJobStatus().equalsIgnoreCase("Cancelled")) {
                    String reasonToShow = mItem.getChangeReason();
                    holder.reasonLayout.setVisibility(View.VISIBLE);
                    holder.reasonTV.setText(Utils.everyFirstLetterOfWordCap(reasonToShow));
                    holder.status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                } else {
                    holder.reasonLayout.setVisibility(View.GONE);
                    holder.status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                }

            } else {
                holder.cancelTrip.setVisibility(View.VISIBLE);
                holder.forwardBtn.setVisibility(View.VISIBLE);

                // Forward opens driver assignment for this job through the fragment, passing its
                // origin coordinates and rates.
                holder.forwardBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startAssignDriverListActivityResult(fragment, mItem.getId(),
                                mItem.getJobType(), true, false, false,
                                mItem.getJobOriginLatitude(), mItem.getJobOriginLongitude(), mItem.getPreSpecialRate(), mItem.getSpecialRate());

                    }
                });

                // Cancel asks the fragment to show its drop/forward dialog for this job id.
                holder.cancelTrip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.showTripDropFwdDialog(mItem.getId());
                    }
                });

                holder.swipeLayout.setSwipeEnabled(true);


                // Ready trips show a green bar and the time elapsed since ready. If parsing fails,
                // the timestamp text is cleared.
                if (mItem.isReadyForPickup()) {
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green_ready));
                    try {
                        handleDate(holder.timeStamp, mItem.getReadySince());
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.timeStamp.setText("");
                    }

                    holder.status.setVisibility(View.GONE);
                    holder.tsLayout.setVisibility(View.VISIBLE);

                    holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    holder.tsLayout.setVisibility(View.GONE);
                    holder.status.setVisibility(View.VISIBLE);

                    // A job whose job status is cancelled but whose status is declined is labelled
                    // "Rejected" and shows the change reason.
                    if (mItem.getJobStatus().equalsIgnoreCase("cancelled") && mItem.getStatus().equalsIgnoreCase("declined")) {
                        holder.reasonLayout.setVisibility(View.VISIBLE);
                        String reasonText = mItem.getChangeReason();
                        holder.reasonTV.setText(Utils.everyFirstLetterOfWordCap(reasonText));
                        holder.status.setText("Rejected");
                    } else {
                        holder.reasonLayout.setVisibility(View.GONE);
                        holder.status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                    }
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));

                    // The edit icon beside the time appears only for open, not-ready jobs,
                    // matching the rows whose header tap can call `changeTime`.
                    holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.edit_details, 0);

                }

                // A past or unparsable schedule time turns the bar red unless the job is ready. A
                // later branch can repaint it white.
                if (isExpire(mItem.getScheduleTime()) && !mItem.isReadyForPickup()) {
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red_expire));
                }

                // This second status check overrides the visibility and swipe settings made above.
                // An empty job status or an empty status also counts as editable, and only on this
                // path do the ready-green or expired-red bars survive.
                if (mItem.getJobStatus().equalsIgnoreCase("pending") || mItem.getJobStatus().equalsIgnoreCase("Offered") || mItem.getJobStatus().equalsIgnoreCase("accepted") || mItem.getJobStatus().equalsIgnoreCase("Marketplaced")
                        || mItem.getJobStatus().equalsIgnoreCase("charged") || mItem.getJobStatus().equalsIgnoreCase("") || mItem.getStatus().equalsIgnoreCase("") || (mItem.getJobStatus().equalsIgnoreCase("cancelled") && !mItem.getStatus().equalsIgnoreCase("cancelled"))) {
                    holder.forwardBtn.setVisibility(View.VISIBLE);
                    holder.cancelTrip.setVisibility(View.VISIBLE);

                    holder.swipeLayout.setSwipeEnabled(true);
                } else {
                    // In-progress statuses keep swiping but hide the buttons and repaint the bar
                    // white, replacing any green or red set above.
                    if (mItem.getJobStatus().equalsIgnoreCase("arrived") || mItem.getJobStatus().equalsIgnoreCase("started") || mItem.getJobStatus().equalsIgnoreCase("completed") || mItem.getJobStatus().equalsIgnoreCase("onway")) {
                        holder.swipeLayout.setSwipeEnabled(true);
                        holder.forwardBtn.setVisibility(View.GONE);
                        holder.cancelTrip.setVisibility(View.GONE);
                        holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

                        holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    } else {
                        // Any other status disables swiping and removes the edit icon.
                        holder.forwardBtn.setVisibility(View.GONE);
                        holder.cancelTrip.setVisibility(View.GONE);

                        holder.swipeLayout.setSwipeEnabled(false);

                        holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    }
                }
            }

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


            // Closes any swipe panel left open by the job this recycled holder showed before.
            holder.swipeLayout.animateReset();
            // Each swipe button sends the opposite of the job's current flag, then closes the
            // panel even when no listener is set.
            holder.readyBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSwipeButtonsClick(position, "READY", !mItem.isReadyForPickup());
                }

                holder.swipeLayout.animateReset();
            });

            holder.confirmBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSwipeButtonsClick(position, "CONFIRMED", !mItem.isConfirmed());
                }

                holder.swipeLayout.animateReset();
            });

            holder.vipBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSwipeButtonsClick(position, "VIP", !mItem.isVIP());
                }

                holder.swipeLayout.animateReset();
            });

            // All callbacks are empty, replacing any listener from an earlier bind with one that
            // does nothing.
            holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
                @Override
                public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                }

                @Override
                public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
                }

                @Override
                public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
                }

                @Override
                public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
                }
            });

            // Company type is matched ignoring case against each known company value; if several
            // match, the last title wins, and none leaves it empty.
            List<CompaniesNameList> companyNameList = MyApplication.getCompanyNameList();
            String compTitle = "";
            for (int i = 0; i < companyNameList.size(); i++) {
                if (mItem.getCompanyType().equalsIgnoreCase(companyNameList.get(i).getValue())) {
                    compTitle = companyNameList.get(i).getTitle();
                }
            }
            // Non-priority jobs with a known company, and every "cooperate" job, show a company
            // name; others show the dispatch-order string. "American Logistics" becomes "ALC
            // Marketplace" when the job has a non-empty file type, otherwise "ALC Bolt".
            if ((!mItem.getJobType().equalsIgnoreCase("priority") && !TextUtils.isEmpty(compTitle)) || mItem.getJobType().equalsIgnoreCase("cooperate")) {
                if (compTitle.equals("American Logistics") && mItem.getFileType() != null && !mItem.getFileType().isEmpty()) {
                    holder.companyName.setText("ALC Marketplace");
                } else if (compTitle.equals("American Logistics")) {
                    holder.companyName.setText("ALC Bolt");
                } else {
                    holder.companyName.setText(compTitle);
                }
            } else {
                holder.companyName.setText(R.string.dispatch_order);
            }

            holder.l3.setVisibility(View.VISIBLE);
            holder.l4.setVisibility(View.VISIBLE);

            if (mItem.getNoOfEscorts() > 0) {
                holder.hasEscorts.setVisibility(View.VISIBLE);

                holder.escortsTV.setText("Escorts: " + mItem.getNoOfEscorts());
            } else {
                holder.hasEscorts.setVisibility(View.GONE);
            }

            String trimmedReq = "";

            // Hidden by default so that a recycled row does not keep the previous job's mark.
            holder.wavMark.setVisibility(View.GONE);

            if (mItem.getTripRequirement() != null
                    && mItem.getTripRequirement().length() > 0) {

                // Wheelchair codes must equal one of the three strings ignoring case, while the
                // stretcher check is a case-sensitive substring match.
                if (mItem.getTripRequirement().equalsIgnoreCase("W") ||
                        mItem.getTripRequirement().equalsIgnoreCase("WAV") ||
                        mItem.getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.wheel_chair_water_mark);
                } else if (mItem.getTripRequirement().contains("Stretcher")) {
                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.bls_water_mark);
                } else {
                    holder.wavMark.setVisibility(View.GONE);
                }

                // Mileage uses two decimals: requirement "WAV" with mileage 7.5 gives "WAV, 7.50
                // miles", and zero or negative mileage gives "WAV, Mileage: N/A".
                if (mItem.getMilage() > 0.0) {
                    trimmedReq = mItem.getTripRequirement() + ", " + String.format("%.2f", mItem.getMilage()) + " miles";
                } else {
                    trimmedReq = mItem.getTripRequirement() + ", Mileage: N/A";
                }

            } else {
                if (mItem.getMilage() > 0.0) {
                    trimmedReq = String.format("%.2f", mItem.getMilage()) + " miles";
                } else {
                    trimmedReq = "Mileage: N/A";
                }
            }

            holder.distance.setText(trimmedReq);

            // Opens the job's detail screen only when a connection is available; otherwise it
            // shows the not-enabled error on the card.
            holder.mainCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isInternetAvailable(holder.mainCard.getContext())) {
                        ActivityUtils.startMarketplaceDetailWithCallback(holder.mainCard.getContext(),
                                fragment,
                                mItem.getId(),
                                false,
                                mItem.getChangeReason());
                    } else
                        Utils.showError(holder.mainCard, holder.mainCard.getContext().getResources().getString(R.string.internet_not_enabled));
                }
            });

            // The notes marker shows only for non-null, non-empty combined notes.
            if (mItem.getCombineNotes() != null &&
                    mItem.getCombineNotes().length() > 0) {
                holder.hasNotes.setVisibility(View.VISIBLE);
            } else {
                holder.hasNotes.setVisibility(View.GONE);
            }


        }

    }

    /**
     * True when the schedule time is now or earlier, or when it cannot be parsed, so a bad time
     * also paints the bar red.
     */
    private boolean isExpire(String schTime) {
        DateTime scheduleTime = null;
        try {
            scheduleTime = DateUtils.parseIso(schTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return scheduleTime == null || scheduleTime.isAfterNow() != true;
    }

    /**
     * Parse errors propagate to the caller, which clears the timestamp; on success the ready time
     * and the current time go to `DateUtils.printDifference222`.
     */
    private void handleDate(RelativeTimeTextView timeStamp, String readyTime) throws Exception {
        DateTime pickTime = DateUtils.parseIso(readyTime);
        timeStamp.setText(DateUtils.printDifference222(new Date(pickTime.getMillis()), new Date()));
    }

    /**
     * Called from a job row's header tap with the bound job, only for the editable statuses
     * checked in `bindData`.
     */
    public abstract void changeTime(AssignListItems.AssignsJob assignsJob);

    public abstract void onClickListener(AssignListItems.AssignsJob assignsJob);

}
