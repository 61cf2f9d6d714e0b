/*
 * Turns a list of trip jobs into a RecyclerView list of date header rows and job card rows, and
 * supplies the same headers to a sticky header decoration. setUpHeaders flattens the jobs into
 * mHeaderData. The view type, binding, header and item lookups all index that list by adapter
 * position. Job rows are bound by the inner ViewHolder, which sets texts, colours, visibility and
 * click or swipe handlers from the job's status fields. Header rows show the date and a count
 * checked against the fragment's full data. Subclasses supply changeTime, which is reached when an
 * editable job's time is tapped.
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
import driver.cab.com.DispatcherModule.ui.fragments.ActiveDriverTripsFragment;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.stick_header_item_decoration.StickHeaderItemDecoration;
import driver.cab.com.communication.response.AssignListItems.AssignsJob;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public abstract class ActiveDriverTripsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickHeaderItemDecoration.StickyHeaderInterface {

    /**
     * View type for date header rows. Job rows use 0, and onCreateViewHolder treats any value
     * other than this one as a job row.
     */
    private static final int HEADER_TYPE_1 = 1;
    private Activity activity;
    private OnAssignJobClickListener listener;
    /**
     * Flattened rows in display order, one Data per header or job; setUpHeaders rebuilds it.
     */
    private List<Data> mHeaderData = new ArrayList<>();
    /**
     * Optional placeholder that getItemCount shows when there are no rows; when it is null nothing
     * is toggled.
     */
    private View empty;
    /**
     * Supplies the full, unfiltered job list for header counts, and hosts the assign-driver and
     * drop/forward actions.
     */
    private ActiveDriverTripsFragment fragment;
    private Typeface font;

    public ActiveDriverTripsAdapter(Activity activity, ActiveDriverTripsFragment fragment, List<AssignsJob> mData) {
        this.activity = activity;
        this.fragment = fragment;
        // Loaded once and shared by every job row for the driver and invoice texts.
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/helviteca.otf");
        setUpHeaders(mData);
    }

    /**
     * Builds rows by comparing each job's local date string with the previous job's, ignoring
     * case; a change of date starts a new header. Jobs with the same date must be adjacent to
     * share one header. For dates [A, A, B] the rows become [header A, job, job, header B, job].
     * Each header row carries the first job of its group so it can read the date. An empty list
     * yields no rows.
     */
    private void setUpHeaders(List<AssignsJob> mData) {
        // Rows are replaced, not appended, on every rebuild.
        if (mHeaderData.size() > 0) {
            mHeaderData.clear();
        }
        for (int i = 0; i < mData.size(); i++) {
            // The first job always opens a header, since there is no previous date to compare it
            // with.
            if (i == 0) {
                mHeaderData.add(new Data(HEADER_TYPE_1, mData.get(i)));
                mHeaderData.add(new Data(0, mData.get(i)));
            } else {

                if (mData.get(i - 1).getStringDateLocal().equalsIgnoreCase(mData.get(i).getStringDateLocal())) {
                    mHeaderData.add(new Data(0, mData.get(i)));
                } else {
                    mHeaderData.add(new Data(HEADER_TYPE_1, mData.get(i)));
                    mHeaderData.add(new Data(0, mData.get(i)));
                }
            }
        }

    }

    /**
     * Supplied by a subclass; a job row's time tap calls it for editable jobs.
     */
    public abstract void changeTime(AssignsJob item);


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // Any type other than the header type inflates a job card.
        if (viewType != HEADER_TYPE_1) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_dispatch_trips_items, parent, false));
        } else {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header1_item_recycler, parent, false));
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1,
                                 int position) {

        if (holder1 instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) holder1;
            // The holder passes itself, so holder and this are the same object inside bindData.
            holder.bindData(holder, position);
        } else if (holder1 instanceof HeaderViewHolder) {
            HeaderViewHolder vhItem = (HeaderViewHolder) holder1;
            vhItem.bindData(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderData.get(position).getViewType();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Each count query also shows or hides the empty placeholder, so the placeholder follows
        // the row list without a separate observer.
        if (empty != null) {
            if (mHeaderData.size() == 0) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        }

        return mHeaderData.size();
    }


    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks backwards from itemPosition, inclusive, to the nearest header row. In rows
        // [header, job, job, header, job], position 4 gives 3 and position 2 gives 0. If no header
        // is found the result stays 0, which is the first row whenever setUpHeaders built the
        // list.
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
        // The sticky header uses the same layout as header rows, so bindHeaderData can find
        // date_tv and count_tv in it.
        return R.layout.header1_item_recycler;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Mirrors HeaderViewHolder.bindData, but for the floating header that the decoration
        // draws.
        TextView date_tv = (TextView) header.findViewById(R.id.date_tv);
        TextView count_tv = (TextView) header.findViewById(R.id.count_tv);
        date_tv.setText(mHeaderData.get(headerPosition).getItems().get(0).getStringDateLocal());
        count_tv.setText(getCountText(mHeaderData.get(headerPosition).getItems().get(0).getStringDateLocal()));
    }

    @Override
    public boolean isHeader(int itemPosition) {
        if (mHeaderData.get(itemPosition).getViewType() == HEADER_TYPE_1) {
            return true;
        }
        return false;
    }

    /**
     * Returns "( shown/total )" for a date. count is the number of jobs in fragment.getAllData()
     * with that date. headerCount counts the rows in mHeaderData with that date, which includes
     * the header row itself, so one is subtracted. Example: with 3 jobs on a date in the current
     * list and 5 in the full data, 4 rows match, giving "( 3/5 )".
     */
    private String getCountText(String item) {
        int count = 0;
        for (int i = 0; i < fragment.getAllData().size(); i++) {
            if (item.equalsIgnoreCase(fragment.getAllData().get(i).getStringDateLocal())) {
                count++;
            }
        }

        int headerCount = 0;
        for (int i = 0; i < mHeaderData.size(); i++) {
            if (item.equalsIgnoreCase(mHeaderData.get(i).getItems().get(0).getStringDateLocal())) {
                headerCount++;
            }
        }
        headerCount--;
        return "( " + headerCount + "/" + count + " )";
    }

    /**
     * Rebuilds the rows from a filtered list and redraws the whole list.
     */
    public void setFilter(List<AssignsJob> model) {
        setUpHeaders(model);
        notifyDataSetChanged();
    }


    /**
     * Rebuilds the rows without notifying the RecyclerView, so the list shows the new rows only
     * after a later notify call.
     */
    public void setAllTripsMain(List<AssignsJob> mData) {
        setUpHeaders(mData);
    }

    public void setEmpty(View empty) {
        this.empty = empty;
    }

    public void setListener(OnAssignJobClickListener listener) {
        this.listener = listener;
    }

    /**
     * Position is a row index; for a header row this returns the first job of that date.
     */
    public AssignsJob getItem(int position) {
        return mHeaderData.get(position).getItems().get(0);
    }

    public abstract void onClickListener(AssignsJob activeJob);

    /**
     * The swipe callbacks receive the row position captured when the row was bound.
     */
    public interface OnAssignJobClickListener {
        void onClick(int position, int resId);

        void onSwipeLeft(int position);

        void onSwipeRight(int position);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView date_tv, count_tv;

        HeaderViewHolder(View itemView) {
            super(itemView);
            date_tv = (TextView) itemView.findViewById(R.id.date_tv);
            count_tv = (TextView) itemView.findViewById(R.id.count_tv);
        }

        void bindData(int position) {
            date_tv.setText(mHeaderData.get(position).getItems().get(0).getStringDateLocal());
            count_tv.setText(getCountText(mHeaderData.get(position).getItems().get(0).getStringDateLocal()));
        }
    }

    /**
     * One row: its view type and, from construction, exactly one job, which every reader takes
     * with getItems().get(0).
     */
    class Data {
        List<AssignsJob> items = new ArrayList<>();
        int viewType;

        public Data(int viewType, AssignsJob item) {
            this.viewType = viewType;
            this.items.add(item);
        }

        public List<AssignsJob> getItems() {
            return items;
        }

        public void setItems(List<AssignsJob> items) {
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
     * True when the schedule time is now or in the past, and also when it fails to parse, so an
     * unreadable time counts as expired.
     */
    private boolean isExpire(String scheduleTime) {
        DateTime parsed_time = null;
        try {
            parsed_time = DateUtils.parseIso(scheduleTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (parsed_time == null || !parsed_time.isAfterNow());
    }

    /**
     * Parse failures propagate; the caller catches them and clears the timestamp text.
     */
    private void handleDate(RelativeTimeTextView t, String original) throws Exception {
        // Shows the difference between the ready time and now, as returned by
        // DateUtils.printDifference222.
        DateTime date = DateUtils.parseIso(original);
        CharSequence ss = DateUtils.printDifference222(new Date(date.getMillis()), new Date());
        t.setText(ss);

    }


    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These views are looked up by id in the constructor; ButterKnife fills the annotated
         * fields below.
         */
        private TextView jobType, jobTime, addressDes, addressPickup, invoiceId, status, forwarded, cancelTrip, distance, appointmentTime;
        private ImageView is_corporate;
        private final View mView;
        private LinearLayout l3, l4, forwardBtn, mainLayout;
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
        @BindView(R.id.action_time)
        TextView actionTime;
        @BindView(R.id.has_notes)
        LinearLayout hasNotes;
        @BindView(R.id.has_escorts)
        LinearLayout hasEscorts;
        @BindView(R.id.wav_mark)
        ImageView wavMark;
        @BindView(R.id.escorts_tv)
        TextView escortsTV;
        /**
         * Job currently bound to this row. The click and swipe handlers read it when they fire, so
         * after recycling they act on the newest job.
         */
        private AssignsJob mItem;


        public ViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the annotated fields through the matching ViewBinding class,
            // which throws if any of those ids is missing from the layout.
            ButterKnife.bind(this, itemView);
            mView = view;
            jobType = (TextView) view.findViewById(R.id.job_type);
            // Reassigns a field that ButterKnife already set, using the same id.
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

        void bindData(final ViewHolder holder, final int position) {
            // Reads the job for this row. The rest of the method uses mItem, which is the same
            // field because holder is this. Every branch below sets both the shown and the hidden
            // state of the views it touches, because a recycled holder keeps whatever the previous
            // job left.
            holder.mItem = mHeaderData.get(position).getItems().get(0);
            holder.forwarded.setTypeface(font);
            holder.invoiceId.setTypeface(font);


            // The corporate icon is shown only for the job type "cooperate", compared ignoring
            // case.
            if (mItem.getJobType().equalsIgnoreCase("cooperate")) {
                holder.is_corporate.setVisibility(View.VISIBLE);
            } else {
                holder.is_corporate.setVisibility(View.GONE);
            }
            holder.forwarded.setVisibility(View.VISIBLE);
            holder.jobType.setText(mItem.getPriorityClient().getDisplayName());
            if (mItem.getDriver() != null) {
                holder.forwarded.setText(mItem.getDriver().getDisplayName());
            } else {
                holder.forwarded.setText("");
            }
            String jobTimeString = "";
            try {
                // A formatted schedule time containing any of the listed strings is shown as "Will
                // Call" instead of a time.
                jobTimeString = DateUtils.standardFormat(mItem.getScheduleTime());
                if (jobTimeString.contains("2200") || jobTimeString.contains("10:00 PM") || jobTimeString.contains("10:00 pm") || jobTimeString.contains("10:00 Pm")) {
                    jobTimeString = "Will Call";
                }
                // This is inside the try, so if formatting throws, jobTime is cleared instead.
                holder.jobTime.setText(jobTimeString);

            } catch (Exception e) {
                e.printStackTrace();
                holder.jobTime.setText("");
            }
            // The appointment text is cleared when the time cannot be formatted.
            try {
                holder.appointmentTime.setText(MessageFormat.format("Appointment: {0}", DateUtils.standardFormatJustTime(mItem.getAppointmentTime())));
            } catch (Exception e) {
                e.printStackTrace();
                holder.appointmentTime.setText("");
            }
            holder.addressDes.setText(mItem.getJobDestinationAddress());
            holder.addressPickup.setText(mItem.getJobOriginAddress());
            holder.invoiceId.setText(mItem.getTripId());

            // The last action time is hidden, not blanked, when formatting fails.
            try {
                String ss = DateUtils.standardFormat(mItem.getLastActionTime());
                holder.actionTime.setText(ss);
                holder.actionTime.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                holder.actionTime.setVisibility(View.GONE);
            }
            System.out.println(position + "==getJobStatus=" + mItem.getJobStatus());
            System.out.println(position + "==getStatus=" + mItem.getStatus());
            System.out.println(position + "==getTripId=" + mItem.getTripId());
            System.out.println(position + "==getTrackId=" + mItem.getTrackId());
            System.out.println(position + "==getId=" + mItem.getId());

            // Tapping the time calls changeTime only for jobs that are not ready for pickup, whose
            // job status is not finished and status is not cancelled, and whose job status is
            // pending, offered, accepted, marketplaced, or cancelled while status is not. Other
            // jobs keep the listener, but tapping does nothing.
            holder.jobTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mItem.isReadyForPickup()
                            && !mItem.getJobStatus().equalsIgnoreCase("finished")
                            && !mItem.getStatus().equalsIgnoreCase("cancelled")
                            && (mItem.getJobStatus().equalsIgnoreCase("pending")
                            || mItem.getJobStatus().equalsIgnoreCase("Offered")
                            || mItem.getJobStatus().equalsIgnoreCase("accepted")
                            || mItem.getJobStatus().equalsIgnoreCase("Marketplaced")
                            || (mItem.getJobStatus().equalsIgnoreCase("cancelled")
                            && !mItem.getStatus().equalsIgnoreCase("cancelled")))) {
                        changeTime(mItem);
                    }
                }
            });
            // Closed jobs, meaning job status finished or status cancelled, lose the actions and
            // swipe and show a status text on a white header.
            if (mItem.getJobStatus().equalsIgnoreCase("finished")
                    || mItem.getStatus().equalsIgnoreCase("cancelled")) {
                holder.cancelTrip.setVisibility(View.GONE);
                holder.forwardBtn.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnabled(false);
                holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                holder.tsLayout.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
                holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                // Only a job status of cancelled gets the change reason prefixed, as "reason -
                // status"; a null reason leaves just the status.
                if (mItem.getJobStatus().equalsIgnoreCase("Cancelled")) {
                    String cr = null;
                    cr = mItem.getChangeReason();
                    String statusText = cr != null ? cr + " - " + mItem.getJobStatus() : "" + mItem.getJobStatus();
                    holder.status.setText(Utils.everyFirstLetterOfWordCap(statusText));
                } else {
                    holder.status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                }
            } else {
                // Open jobs: actions and swipe start out enabled here, and the status checks
                // further down narrow them.
                holder.cancelTrip.setVisibility(View.VISIBLE);
                holder.forwardBtn.setVisibility(View.VISIBLE);
                holder.forwardBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Opens the assign-driver list for a result in the fragment, passing the
                        // job id, type, origin coordinates and both rate values; the three
                        // booleans are fixed.
                        ActivityUtils.startAssignDriverListActivityResult(
                                fragment,
                                holder.mItem.getId(),
                                holder.mItem.getJobType(),
                                true,
                                false,
                                false,
                                mItem.getJobOriginLatitude(),
                                mItem.getJobOriginLongitude(),
                                mItem.getPreSpecialRate(),
                                mItem.getSpecialRate());

                    }
                });
                holder.cancelTrip.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Lets the fragment show the drop/forward dialog for this job id.
                        fragment.showTripDropFwdDialog(holder.mItem.getId());

                    }
                });

                holder.swipeLayout.setSwipeEnabled(true);
                // Ready jobs get a green header and a relative "ready since" timestamp instead of
                // the status text and edit icon.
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
                    holder.status.setText(Utils.everyFirstLetterOfWordCap(mItem.getJobStatus()));
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.edit_details, 0);
                }

                // Order matters for the header colour. Ready sets green and not ready sets white,
                // then an expired schedule turns a non-ready job red, and the status branch below
                // may reset it to white. For example, a pending job past its time stays red, while
                // an arrived job past its time ends up white.
                if (isExpire(mItem.getScheduleTime()) && !mItem.isReadyForPickup()) {
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red_expire));
                }

                // Assignable statuses, including an empty job status or status, keep forward,
                // cancel and swipe.
                if (mItem.getJobStatus().equalsIgnoreCase("pending") || mItem.getJobStatus().equalsIgnoreCase("Offered") ||
                        mItem.getJobStatus().equalsIgnoreCase("accepted") || mItem.getJobStatus().equalsIgnoreCase("Marketplaced") ||
                        mItem.getJobStatus().equalsIgnoreCase("") || mItem.getStatus().equalsIgnoreCase("") ||
                        (mItem.getJobStatus().equalsIgnoreCase("cancelled") && !mItem.getStatus().equalsIgnoreCase("cancelled"))
                        ) {
                    holder.forwardBtn.setVisibility(View.VISIBLE);
                    holder.cancelTrip.setVisibility(View.VISIBLE);
                    holder.swipeLayout.setSwipeEnabled(true);
                } else if (mItem.getJobStatus().equalsIgnoreCase("arrived")
                        || mItem.getJobStatus().equalsIgnoreCase("started") ||
                        mItem.getJobStatus().equalsIgnoreCase("completed") ||
                        mItem.getJobStatus().equalsIgnoreCase("onway")) {
                    // In-progress statuses keep swipe but lose forward, cancel and the edit icon.
                    holder.swipeLayout.setSwipeEnabled(true);
                    holder.forwardBtn.setVisibility(View.GONE);
                    holder.cancelTrip.setVisibility(View.GONE);
                    holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                } else {
                    // Any other status disables every action.
                    holder.forwardBtn.setVisibility(View.GONE);
                    holder.cancelTrip.setVisibility(View.GONE);
                    holder.swipeLayout.setSwipeEnabled(false);
                    holder.jobTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    holder.mainHeader.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                }
            }


            // The swipe listener is replaced on every bind so that it reports this row's position.
            holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
                @Override
                public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                }

                @Override
                public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
                    // A swipe to the right calls onSwipeLeft and a swipe to the left calls
                    // onSwipeRight. The row then springs back, so a swipe only fires a callback
                    // and never leaves the row open.
                    if (moveToRight) {
                        if (listener != null) {
                            listener.onSwipeLeft(position);
                        }
                    } else {
                        if (listener != null) {
                            listener.onSwipeRight(position);
                        }
                    }
                    holder.swipeLayout.animateReset();
                }

                @Override
                public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

                }

                @Override
                public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

                }
            });
            // Matches the job's company type, ignoring case, against each entry's value. There is
            // no break, so the title of the last matching entry wins; no match leaves an empty
            // name.
            List<CompaniesNameList> americanCompanyNameList = MyApplication.getCompanyNameList();
            String companyName = "";
            for (int i = 0; i < americanCompanyNameList.size(); i++) {
                if (mItem.getCompanyType().equalsIgnoreCase(americanCompanyNameList.get(i).getValue())) {
                    System.out.println("===companyName==" + mItem.getCompanyType() + "----" + americanCompanyNameList.get(i).getValue());
                    companyName = americanCompanyNameList.get(i).getTitle();

                }
            }
            System.out.println("===companyName==" + companyName);


            // A company label is shown for cooperate jobs, or for non-priority jobs with a matched
            // company; everything else shows the dispatch order string. One specific company title
            // is split into two labels, depending on whether the job has a non-empty file type.
            if ((!mItem.getJobType().equalsIgnoreCase("priority") && !TextUtils.isEmpty(companyName))
                    || mItem.getJobType().equalsIgnoreCase("cooperate")) {
                if (companyName.equals("American Logistics") && mItem.getFileType() != null && !mItem.getFileType().isEmpty()) {
                    holder.companyName.setText("ALC Marketplace");
                } else if (companyName.equals("American Logistics")) {
                    holder.companyName.setText("ALC Bolt");
                } else {
                    holder.companyName.setText(companyName);
                }
            } else {
                holder.companyName.setText(R.string.dispatch_order);
            }

            // These two rows are forced visible on every bind.
            holder.l3.setVisibility(View.VISIBLE);
            holder.l4.setVisibility(View.VISIBLE);

            // The escort line appears only for a positive escort count.
            if (mItem.getNoOfEscorts() > 0) {
                holder.hasEscorts.setVisibility(View.VISIBLE);
                holder.escortsTV.setText("Escorts: " + mItem.getNoOfEscorts());
            } else {
                holder.hasEscorts.setVisibility(View.GONE);
            }
            holder.wavMark.setVisibility(View.GONE);
            String distanceString;
            // The requirement drives a watermark and prefixes the distance text. "W", "WAV" and
            // "Wheelchair" match ignoring case, while "Stretcher" is a case-sensitive substring
            // match. Mileage is formatted to two decimals in the default locale: requirement WAV
            // with mileage 3.5 gives "WAV, 3.50 miles", and mileage 0 gives "WAV, Mileage: N/A".
            if (mItem.getTripRequirement() != null && mItem.getTripRequirement().length() > 0) {
                if (mItem.getTripRequirement().equalsIgnoreCase("W") || mItem.getTripRequirement().equalsIgnoreCase("WAV") || mItem.getTripRequirement().equalsIgnoreCase("Wheelchair")) {
                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.wheel_chair_water_mark);
                } else if (mItem.getTripRequirement().contains("Stretcher")) {

                    holder.wavMark.setVisibility(View.VISIBLE);
                    holder.wavMark.setImageResource(R.drawable.bls_water_mark);
                } else {

                    holder.wavMark.setVisibility(View.GONE);
                }
                distanceString = mItem.getMilage() > 0 ? mItem.getTripRequirement()
                        + ", " + String.format("%.2f", mItem.getMilage()) + " miles" : mItem.getTripRequirement()
                        + ", Mileage: N/A";
            } else {
                // Without a requirement the text is only the distance, for example "3.50 miles".
                distanceString = mItem.getMilage() > 0 ? String.format("%.2f", mItem.getMilage()) + " miles" : "Mileage: N/A";

            }

            holder.distance.setText(distanceString);

            holder.mainCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    System.out.println("==onClick===");

                    // The detail screen opens only when the network is available; otherwise an
                    // error is shown on the card.
                    if (Utils.isInternetAvailable(holder.mainCard.getContext())) {
                        ActivityUtils.startMarketplaceDetail(holder.mainCard.getContext(), holder.mItem.getId(), false, holder.mItem.getChangeReason());
                    } else {
                        Utils.showError(holder.mainCard, holder.mainCard.getContext().getResources().getString(R.string.internet_not_enabled));
                    }
                }
            });

            // The notes indicator appears only when the combined notes are non-null and non-empty.
            if (mItem.getCombineNotes() != null && mItem.getCombineNotes().length() > 0) {
                holder.hasNotes.setVisibility(View.VISIBLE);
            } else {
                holder.hasNotes.setVisibility(View.GONE);
            }

        }
    }
}
